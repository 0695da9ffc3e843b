package com.garlanor.melodia

/**
 * Reloads the music list using the legacy method and refreshes adapters.
 */
fun MainActivity.reloadLegacyMusicList() {
    // The legacy scan runs without a permission check, so callers must make sure access is granted
    // first.
    MainActivity.musicListMA = getAllAudioFilesLegacy()
    refreshAdapters()
}

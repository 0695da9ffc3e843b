package com.garlanor.melodia

import android.util.Log

/**
 * Handles reloading MainActivity's onResume logic as an extension function.
 *
 * @param musicList The list of music files (passed from MainActivity)
 * @param stillHasPermission Whether storage permission is still granted
 */
fun MainActivity.reloadOnResume(
    musicList: ArrayList<Music>,
    stillHasPermission: Boolean
) {
    // A non-empty result fully redraws the fragments instead of only refreshing adapters.
    if (musicList.isNotEmpty()) {
        MainActivity.musicListMA = musicList
        forceUpdateAllFragments()
        if (PlayerActivity.musicService != null) refreshNowPlayingFragment()
        Log.d("MainActivity", "Reloaded ${musicList.size} music files on resume")
    } else {
        Log.d("MainActivity", "No music files found during reload")
        // An empty result clears the list only when permission was lost. With permission still
        // granted, the current list is kept.
        if (!stillHasPermission) {
            MainActivity.musicListMA = arrayListOf()
            refreshAdapters()
        } else {
            Log.d("MainActivity", "No music files found but permission is granted")
        }
    }
}

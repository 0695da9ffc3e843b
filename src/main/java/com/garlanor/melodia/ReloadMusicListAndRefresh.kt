package com.garlanor.melodia

import android.util.Log

/**
 * Reloads the music list and refreshes all adapters and fragments.
 */
fun MainActivity.reloadMusicListAndRefresh(musicList: ArrayList<Music>) {
    MainActivity.musicListMA = musicList
    refreshAdapters()
    // The now-playing view is refreshed only while a player service exists.
    if (PlayerActivity.musicService != null) refreshNowPlayingFragment()
    Log.d("MainActivity", "Reloaded ${musicList.size} music files")
}

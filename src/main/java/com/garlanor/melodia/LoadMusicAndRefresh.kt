package com.garlanor.melodia

import android.util.Log
import android.view.View

/**
 * Loads music list and refreshes all fragments and adapters.
 */
fun loadMusicAndRefresh(musicList: ArrayList<Music>, activity: MainActivity) {
    MainActivity.musicListMA = musicList
    activity.refreshAdapters()
    // The now-playing fragment is refreshed only when a player service exists.
    if (PlayerActivity.musicService != null) activity.refreshNowPlayingFragment()

    // Hide loading overlay
    activity.findViewById<View>(R.id.loadingOverlay).visibility = View.GONE

    Log.d("MainActivity", "Found ${musicList.size} music files")
}

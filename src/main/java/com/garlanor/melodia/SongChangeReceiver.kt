/*
 * Handles the "SONG_CHANGED" broadcast by refreshing MainActivity's adapters, its now-playing
 * fragment, its background gradient, its visible fragment and the mini player colour. The work is
 * posted to the front of the main looper queue, so it runs on the UI thread ahead of other pending
 * messages. When MainActivity.instance is null, the safe calls skip every step except the mini
 * player colour. Errors are logged and never rethrown.
 */
package com.garlanor.melodia

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.util.Log

class SongChangeReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        Log.d("SongChangeReceiver", "Received broadcast: ${intent?.action}")
        // Broadcasts with any other action are only logged.
        if (intent?.action == "SONG_CHANGED") {
            try {
                val mainActivity = MainActivity.instance
                Handler(Looper.getMainLooper()).postAtFrontOfQueue {
                    try {
                        // Force refresh of adapters
                        mainActivity?.refreshAdapters()
                        mainActivity?.refreshNowPlayingFragment()

                        // Force background gradient update
                        mainActivity?.updateBackgroundGradient()

                        // Update mini player color for the current song
                        val isPlaylistValid = try {
                            // If musicListPA has not been assigned yet, reading it throws
                            // UninitializedPropertyAccessException, and that case counts as an
                            // invalid playlist.
                            val localList = PlayerActivity.musicListPA
                            localList.isNotEmpty() &&
                                    PlayerActivity.songPosition >= 0 &&
                                    PlayerActivity.songPosition < localList.size
                        } catch (e: UninitializedPropertyAccessException) {
                            Log.e("SongChangeReceiver", "musicListPA is not initialized", e)
                            false
                        }

                        if (isPlaylistValid) {
                            // Recolours the mini player from the artUri of the song at
                            // songPosition.
                            NowPlaying.updateMiniPlayerColorStatic(
                                PlayerActivity.musicListPA[PlayerActivity.songPosition].artUri
                            )
                        }

                        // Force UI redraw on currently visible fragment
                        mainActivity?.forceCurrentFragmentRedraw()

                        Log.d("SongChangeReceiver", "Forced UI refresh completed")
                    } catch (e: Exception) {
                        // A failure here is logged with its message only, and the steps after the
                        // failing one are skipped.
                        Log.e("SongChangeReceiver", "Error in UI thread refresh: ${e.message}")
                    }
                }
            } catch (e: Exception) {
                // This catch covers only the instance lookup and the posting; the posted block
                // runs later under its own try.
                Log.e("SongChangeReceiver", "Error refreshing: ${e.message}")
            }
        }
    }
}

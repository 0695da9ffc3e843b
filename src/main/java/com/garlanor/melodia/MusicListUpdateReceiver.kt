package com.garlanor.melodia

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class MusicListUpdateReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        // Log that the receiver was called
        android.util.Log.d("MusicListUpdateReceiver", "Received broadcast: ${intent?.action}")
        
        // Check if the broadcast is for music list updates
        if (intent?.action == "MUSIC_LIST_UPDATED") {
            try {
                // Get a reference to the MainActivity instance
                val mainActivity = MainActivity.instance
                
                // Use a handler to ensure this runs on the main thread
                android.os.Handler(android.os.Looper.getMainLooper()).postAtFrontOfQueue {
                    try {
                        // Force UI refresh on the main thread
                        mainActivity?.refreshAdapters() // Force refresh of all adapters
                        mainActivity?.forceCurrentFragmentRedraw()
                        android.util.Log.d("MusicListUpdateReceiver", "Forced UI refresh completed")
                    } catch (e: Exception) {
                        android.util.Log.e("MusicListUpdateReceiver", "Error in UI thread refresh: ${e.message}")
                    }
                }
                
            } catch (e: Exception) {
                android.util.Log.e("MusicListUpdateReceiver", "Error refreshing: ${e.message}")
            }
        }
    }
}

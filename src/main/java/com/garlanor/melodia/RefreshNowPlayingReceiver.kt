/*
 * Relays a REFRESH_NOW_PLAYING broadcast to the live MainActivity instance, asking it to refresh
 * its now-playing fragment and background gradient.
 */
package com.garlanor.melodia

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log

class RefreshNowPlayingReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent?) {
        Log.d("RefreshReceiver", "Received broadcast: ${intent?.action}")

        if (intent?.action == "REFRESH_NOW_PLAYING") {
            try {
                // A null instance turns both calls into no-ops; any exception is only logged.
                val instance = MainActivity.instance
                instance?.refreshNowPlayingFragment()
                instance?.updateBackgroundGradient()
            } catch (e: Exception) {
                Log.e("RefreshReceiver", "Error refreshing: ${e.message}")
            }
        }
    }
}

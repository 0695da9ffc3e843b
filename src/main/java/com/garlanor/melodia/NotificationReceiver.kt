/*
 * Handles broadcasts whose action is "play", "previous", "next" or "exit" and passes each one to
 * the music service held statically by PlayerActivity, once it has checked that the context,
 * intent, service and song list are usable. Helper methods drive the player directly. They set the
 * shared isPlaying flag and start, pause, stop or recreate the player. They then push the playback
 * state into the media session, redraw the notification with a play or pause icon and broadcast
 * "SONG_CHANGED" so the player screen can refresh. The context from the latest onReceive call is
 * kept in a field because playMusic and pauseMusic send their broadcasts through it.
 */
package com.garlanor.melodia

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import android.util.Log

class NotificationReceiver : BroadcastReceiver() {
    
    /**
     * Written on every onReceive call and read by playMusic and pauseMusic; while it is null,
     * their broadcasts are skipped by the safe call.
     */
    private var context: Context? = null

    override fun onReceive(context: Context?, intent: Intent?) {
        // Stored before the null checks, so a null context from this call replaces any earlier
        // one.
        this.context = context
        
        try {
            // Each guard below only logs and returns, so a broadcast that arrives before the
            // service or the song list exists has no effect.
            if (context == null || intent == null || intent.action == null) {
                Log.e("NotificationReceiver", "Invalid context or intent")
                return
            }
            
            Log.d("NotificationReceiver", "Received action: ${intent.action}")
            
            // Check if music service is available
            if (PlayerActivity.musicService == null) {
                Log.e("NotificationReceiver", "Music service is null")
                return
            }
            
            // Check if music list is available using a safe approach
            var isMusicListAvailable = false
            // If reading musicListPA throws UninitializedPropertyAccessException, it is replaced
            // with an empty list. The flag stays false, so this broadcast still returns at the
            // check below, but later reads no longer throw.
            try {
                isMusicListAvailable = PlayerActivity.musicListPA.isNotEmpty()
            } catch (e: UninitializedPropertyAccessException) {
                Log.e("NotificationReceiver", "musicListPA is not initialized", e)
                // Initialize it to prevent further errors
                PlayerActivity.musicListPA = arrayListOf()
            }
            
            if (!isMusicListAvailable) {
                Log.e("NotificationReceiver", "Music list is empty or not initialized")
                return
            }
            
            // Handle different actions
            when (intent.action) {
                "play" -> {
                    Log.d("NotificationReceiver", "Processing PLAY action, current state: ${if (PlayerActivity.isPlaying) "playing" else "paused"}")
                    // The toggle itself is left to the service's handlePlayPause; isPlaying is
                    // only read here for the log line.
                    PlayerActivity.musicService?.handlePlayPause()
                }
                "previous" -> {
                    Log.d("NotificationReceiver", "Processing PREVIOUS action")
                    // Only navigate when the playlist has more than one song
                    if (PlayerActivity.musicService != null && PlayerActivity.musicListPA.size > 1) {
                        // This calls the service's prevNextSong, not the private method of the
                        // same name below. With a one-song list both navigation actions are
                        // ignored.
                        PlayerActivity.musicService?.prevNextSong(false, context)
                    }
                }
                "next" -> {
                    Log.d("NotificationReceiver", "Processing NEXT action")
                    // Only navigate when the playlist has more than one song
                    if (PlayerActivity.musicService != null && PlayerActivity.musicListPA.size > 1) {
                        PlayerActivity.musicService?.prevNextSong(true, context)
                    }
                }
                "exit" -> {
                    Log.d("NotificationReceiver", "Processing EXIT action")
                    // On success this ends the process, so nothing after it in onReceive runs.
                    exitApplication()
                }
                else -> {
                    Log.e("NotificationReceiver", "Unknown action: ${intent.action}")
                }
            }
        } catch (e: Exception) {
            // Any exception from the handling above is logged and swallowed here, so none of it
            // escapes onReceive.
            Log.e("NotificationReceiver", "Error in onReceive: ${e.message}")
            e.printStackTrace()
        }
    }

    /**
     * Resumes the current song. If the player is absent or released, it only asks the service to
     * create a new one and returns. Otherwise it sets isPlaying first, so the later session and
     * notification calls run after the flag already holds the new value, then starts the player
     * and refreshes the session, the notification and the UI in that order.
     */
    private fun playMusic() {
        try {
            // Recreate the player if it is missing or released
            if (PlayerActivity.musicService?.exoPlayerManager == null || 
                PlayerActivity.musicService?.exoPlayerManager?.isReleased() == true) {
                Log.e("NotificationReceiver", "ExoPlayerManager is null or released in playMusic")
                // Playback is not started after the player is recreated here; the method returns
                // right after createMediaPlayer.
                PlayerActivity.musicService?.createMediaPlayer()
                return
            }
            
            // songPosition must be a valid index into musicListPA; otherwise this log line throws
            // and the outer catch skips everything after it, including start.
            Log.d("NotificationReceiver", "Playing music: ${PlayerActivity.musicListPA[PlayerActivity.songPosition].title}")
            
            // Update state before playing
            PlayerActivity.isPlaying = true
            
            // Start playback
            PlayerActivity.musicService!!.exoPlayerManager!!.start()
            
            // Explicitly update media session with playing state
            PlayerActivity.musicService!!.mediaSession.setPlaybackState(PlayerActivity.musicService!!.getPlayBackState())
            
            // Update notification
            PlayerActivity.musicService!!.showNotification(R.drawable.material_pause_icon)
            
            // Update UI through broadcast
            try {
                // The broadcast has its own try, so a failure to send it is logged without undoing
                // the playback that has already started.
                val updateIntent = Intent("SONG_CHANGED")
                updateIntent.addCategory(Intent.CATEGORY_DEFAULT)
                context?.sendBroadcast(updateIntent)
                Log.d("NotificationReceiver", "Sent SONG_CHANGED broadcast for UI update")
            } catch (e: Exception) {
                Log.e("NotificationReceiver", "Error sending broadcast: ${e.message}")
            }
        } catch (e: Exception) {
            Log.e("NotificationReceiver", "Error in playMusic: ${e.message}")
            e.printStackTrace()
        }
    }

    /**
     * Pausing counterpart of playMusic: it does nothing when the player is absent or released, and
     * otherwise clears isPlaying, pauses, and refreshes the session, the notification (now with
     * the play icon) and the UI.
     */
    private fun pauseMusic() {
        try {
            // Nothing to pause if the player is missing or released
            if (PlayerActivity.musicService?.exoPlayerManager == null || 
                PlayerActivity.musicService?.exoPlayerManager?.isReleased() == true) {
                Log.e("NotificationReceiver", "ExoPlayerManager is null or released in pauseMusic")
                return
            }
            
            // As in playMusic, an out-of-range songPosition throws here and the pause never
            // happens.
            Log.d("NotificationReceiver", "Pausing music: ${PlayerActivity.musicListPA[PlayerActivity.songPosition].title}")
            
            // Update state before pausing
            PlayerActivity.isPlaying = false
            
            // Pause playback
            PlayerActivity.musicService!!.exoPlayerManager!!.pause()
            
            // Explicitly update media session with paused state
            PlayerActivity.musicService!!.mediaSession.setPlaybackState(PlayerActivity.musicService!!.getPlayBackState())
            
            // Update notification
            PlayerActivity.musicService!!.showNotification(R.drawable.material_play_icon)
            
            // Update UI through broadcast
            try {
                val updateIntent = Intent("SONG_CHANGED")
                updateIntent.addCategory(Intent.CATEGORY_DEFAULT)
                context?.sendBroadcast(updateIntent)
                Log.d("NotificationReceiver", "Sent SONG_CHANGED broadcast for UI update")
            } catch (e: Exception) {
                Log.e("NotificationReceiver", "Error sending broadcast: ${e.message}")
            }
        } catch (e: Exception) {
            Log.e("NotificationReceiver", "Error in pauseMusic: ${e.message}")
            e.printStackTrace()
        }
    }

    /**
     * Stops the live player, has the service create a new one, broadcasts "SONG_CHANGED" twice
     * with a session-state update between the two broadcasts, then calls playMusic. It also
     * schedules notification refreshes on the main looper: one after 100 ms and, on API 33 and
     * above, a second after 500 ms that also resets the session state.
     */
    private fun prevNextSong(increment: Boolean, context: Context) {
        try {
            // Check if music service is available
            if (PlayerActivity.musicService == null) {
                Log.e("NotificationReceiver", "Music service is null in prevNextSong")
                return
            }
            
            // Stop any existing playback first
            try {
                // The stop has its own try, so a failing stop does not block the new player from
                // being created.
                if (PlayerActivity.musicService?.exoPlayerManager != null && 
                    PlayerActivity.musicService?.exoPlayerManager?.isReleased() == false) {
                    PlayerActivity.musicService?.exoPlayerManager?.stop()
                    Log.d("NotificationReceiver", "Stopped existing playback before changing song")
                }
            } catch (e: Exception) {
                Log.e("NotificationReceiver", "Error stopping existing playback: ${e.message}")
            }
            
            // Kept only for the log line below.
            val previousPosition = PlayerActivity.songPosition
            // Position update lambda; it is created here but never invoked
            val updateSongPosition: () -> Unit = {
                if (PlayerActivity.musicListPA.isNotEmpty() && !PlayerActivity.repeat) {
                    // With 5 songs, next from position 4 wraps to 0 and previous from 0 goes to 4.
                    // Nothing moves while repeat is on or the list is empty.
                    if (increment) {
                        if (PlayerActivity.songPosition < PlayerActivity.musicListPA.size - 1) {
                            PlayerActivity.songPosition++
                        } else {
                            PlayerActivity.songPosition = 0
                        }
                    } else if (PlayerActivity.songPosition > 0) {
                        PlayerActivity.songPosition--
                    } else {
                        PlayerActivity.songPosition = PlayerActivity.musicListPA.size - 1
                    }
                }
            }
            
            // songPosition must be a valid index here, or the outer catch skips the player
            // recreation and every step after it.
            Log.d("NotificationReceiver", "Changing song: $previousPosition -> ${PlayerActivity.songPosition}, " +
                  "song: ${PlayerActivity.musicListPA[PlayerActivity.songPosition].title}")
            
            // Create a new media player for the new song
            PlayerActivity.musicService!!.createMediaPlayer()
            
            // First send a broadcast to update UI immediately
            try {
                // First broadcast, sent right after the new player is created and before the
                // session state is updated.
                val updateIntent = Intent("SONG_CHANGED")
                updateIntent.addCategory(Intent.CATEGORY_DEFAULT)
                context.sendBroadcast(updateIntent)
                Log.d("NotificationReceiver", "Sent SONG_CHANGED broadcast for UI update")
            } catch (e: Exception) {
                Log.e("NotificationReceiver", "Error sending broadcast: ${e.message}")
            }
            
            // Explicitly update media session state
            try {
                // The session state is read from the service only after the new player exists, so
                // the session gets the state that getPlayBackState reports once the player has
                // been recreated.
                PlayerActivity.musicService!!.mediaSession.setPlaybackState(PlayerActivity.musicService!!.getPlayBackState())
                Log.d("NotificationReceiver", "Updated MediaSession state in prevNextSong")
            } catch (e: Exception) {
                Log.e("NotificationReceiver", "Error updating MediaSession state: ${e.message}")
            }
            
            // Send broadcast to update PlayerActivity
            try {
                // Second broadcast, sent after the session update and before playMusic starts
                // playback.
                val updateIntent = Intent("SONG_CHANGED")
                updateIntent.addCategory(Intent.CATEGORY_DEFAULT)
                context.sendBroadcast(updateIntent)
                Log.d("NotificationReceiver", "Sent SONG_CHANGED broadcast")
            } catch (e: Exception) {
                Log.e("NotificationReceiver", "Error sending broadcast: ${e.message}")
            }
            
            // Start playing the new song
            playMusic()
            
            // Update the notification again after a short delay
            android.os.Handler(android.os.Looper.getMainLooper()).postDelayed({
                // Runs on the main thread 100 ms later and reads musicService again at that time;
                // if it has been cleared by then, the resulting exception is caught and logged.
                try {
                    PlayerActivity.musicService!!.showNotification(R.drawable.material_pause_icon)
                    Log.d("NotificationReceiver", "Forced notification update after delay")
                } catch (e: Exception) {
                    Log.e("NotificationReceiver", "Error in delayed notification update: ${e.message}")
                }
            }, 100)
            
            // On Android 13+ update session and notification once more after a longer delay
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // Only on API 33 (TIRAMISU) and above, after 500 ms, the session state and the
                // pause-icon notification are pushed once more.
                android.os.Handler(android.os.Looper.getMainLooper()).postDelayed({
                    try {
                        PlayerActivity.musicService!!.mediaSession.setPlaybackState(PlayerActivity.musicService!!.getPlayBackState())
                        PlayerActivity.musicService!!.showNotification(R.drawable.material_pause_icon)
                        Log.d("NotificationReceiver", "Additional notification update for Android 13+")
                    } catch (e: Exception) {
                        Log.e("NotificationReceiver", "Error in additional notification update: ${e.message}")
                    }
                }, 500)
            }
        } catch (e: Exception) {
            Log.e("NotificationReceiver", "Error in prevNextSong: ${e.message}")
            e.printStackTrace()
        }
    }

    /**
     * Scans MainActivity.favouriteList in order by id and returns the index of the first match, or
     * -1 when none matches; a null id matches only an entry whose id is also null.
     */
    private fun favouriteChecker(id: String?): Int {
        MainActivity.favouriteList.forEachIndexed { index, music ->
            if (id == music.id) {
                return index
            }
        }
        return -1
    }
    
    // Stops playback and the service, then exits the process
    private fun exitApplication() {
        // Steps run in order: stop and release the player, leave the foreground (passing true also
        // removes the notification), stop the service, clear isPlaying, then exit. If any step
        // throws, the later steps, including System.exit, are skipped.
        try {
            // Stop playback
            if (PlayerActivity.musicService?.exoPlayerManager != null) {
                // The player is stopped before it is released, and neither call runs when the
                // reference is null.
                PlayerActivity.musicService?.exoPlayerManager?.stop()
                PlayerActivity.musicService?.exoPlayerManager?.release()
            }
            
            // Stop the service
            PlayerActivity.musicService?.stopForeground(true)
            PlayerActivity.musicService?.stopSelf()
            
            // Reset player state
            PlayerActivity.isPlaying = false
            
            // Log exit action
            Log.d("NotificationReceiver", "Exiting application")
            
            // Exit the app
            System.exit(0)
        } catch (e: Exception) {
            Log.e("NotificationReceiver", "Error in exitApplication: ${e.message}")
            e.printStackTrace()
        }
    }
}

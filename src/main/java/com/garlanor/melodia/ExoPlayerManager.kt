/*
 * Wraps a Media3 ExoPlayer and a MediaSession whose session activity opens PlayerActivity, and
 * adds a completion callback, a LoudnessEnhancer on the player's audio session, and a stored
 * volume and speed. Callers run initialize, then setDataSource and start; setDataSource applies
 * the stored volume and speed again to each new item. Each operation and getter except
 * isReleased() checks the one-way isReleased flag first, so once release has run, the instance
 * cannot be used again. Errors are caught and logged, not thrown, and getters then return 0 or
 * false. The end of playback travels from the player listener to completionListener on the main
 * thread.
 */
package com.garlanor.melodia

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.audiofx.LoudnessEnhancer
import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.session.MediaSession

class ExoPlayerManager(private val context: Context) {
    private var player: ExoPlayer? = null
    private var mediaSession: MediaSession? = null
    /**
     * Set by setOnCompletionListener and cleared by release; run on the main looper each time the
     * player reaches STATE_ENDED.
     */
    private var completionListener: (() -> Unit)? = null
    /**
     * The last path loaded by setDataSource; together with STATE_READY it lets a repeated call for
     * the same path skip reloading.
     */
    private var currentDataSource: String? = null
    /**
     * The single gain worked out by setVolume; kept here so that each later setDataSource applies
     * it to the new item.
     */
    private var lastVolume: Float = 1.0f
    /**
     * Speed passed to setPlaybackSpeed in setDataSource each time a new item is loaded.
     */
    private var lastPlaybackSpeed: Float = 1.0f
    /**
     * Set to true only at the end of release and never set back to false.
     */
    private var isReleased = false
    /**
     * Built by setAudioSessionId, replaced on each successful call, and released by release.
     */
    private var loudnessEnhancer: LoudnessEnhancer? = null

    /**
     * Must run before the other calls; until it does, player is null and they do nothing silently.
     * Calling it again replaces the player and releases the earlier MediaSession.
     */
    fun initialize() {
        try {
            // The flag never resets, so a released manager cannot be brought back by initializing
            // it again.
            if (isReleased) {
                Log.e("ExoPlayerManager", "Cannot initialize after release")
                return
            }

            // Release any existing player and its session
            player?.release()
            mediaSession?.release()

            // Create new player
            player = ExoPlayer.Builder(context)
                .setHandleAudioBecomingNoisy(true)
                .build()

            // Create media session
            mediaSession = MediaSession.Builder(context, player!!)
                .setSessionActivity(
                    PendingIntent.getActivity(
                        context,
                        0,
                        Intent(context, PlayerActivity::class.java),
                        PendingIntent.FLAG_IMMUTABLE
                    )
                )
                .build()

            // Set up player listener
            player?.addListener(object : Player.Listener {
                override fun onPlaybackStateChanged(playbackState: Int) {
                    // Only STATE_ENDED triggers work; the other states are only logged.
                    when (playbackState) {
                        Player.STATE_ENDED -> {
                            Log.d("ExoPlayerManager", "Playback completed, invoking listener")
                            // Ensure listener is invoked on the main thread
                            Handler(Looper.getMainLooper()).post {
                                // The posted block reads completionListener when it runs, not when
                                // it is posted, so a listener that was replaced or cleared by
                                // release in between is the one used, or nothing runs.
                                completionListener?.invoke()
                            }
                        }
                        Player.STATE_READY -> {
                            Log.d("ExoPlayerManager", "Player is ready")
                        }
                        Player.STATE_BUFFERING -> {
                            Log.d("ExoPlayerManager", "Player is buffering")
                        }
                        Player.STATE_IDLE -> {
                            Log.d("ExoPlayerManager", "Player is idle")
                        }
                    }
                }

                override fun onIsPlayingChanged(isPlaying: Boolean) {
                    Log.d("ExoPlayerManager", "isPlaying changed to: $isPlaying")
                }

                // Failures are only logged; completionListener is not called when a track fails.
                override fun onPlayerError(error: PlaybackException) {
                    Log.e("ExoPlayerManager", "Player error: ${error.message}")
                }
            })

            Log.d("ExoPlayerManager", "ExoPlayer initialized successfully")
        } catch (e: Exception) {
            Log.e("ExoPlayerManager", "Error initializing ExoPlayer: ${e.message}")
        }
    }

    /**
     * Loads one item and prepares it, but does not call play itself; call start afterwards to
     * begin playback.
     */
    fun setDataSource(path: String) {
        try {
            if (isReleased) {
                Log.e("ExoPlayerManager", "Cannot set data source after release")
                return
            }

            // Don't reset if the path is the same and the player is ready
            if (path == currentDataSource && player?.playbackState == Player.STATE_READY) {
                // Reached only when the path matches and the state is READY; a repeated call
                // during BUFFERING, IDLE or ENDED reloads the item from the start.
                Log.d("ExoPlayerManager", "Already playing this source: $path")
                return
            }

            // Stop current playback
            player?.stop()

            // Clear existing media items
            player?.clearMediaItems()

            // Create and set new media item
            val mediaItem = MediaItem.fromUri(path)
            player?.setMediaItem(mediaItem)
            player?.prepare()

            // Recorded only after setMediaItem and prepare succeed, so if either throws, the
            // earlier path stays stored.
            currentDataSource = path

            // Restore saved settings
            player?.volume = lastVolume
            // The stored values are applied after every load, so a volume chosen for one song
            // carries over to the next.
            player?.setPlaybackSpeed(lastPlaybackSpeed)

            Log.d("ExoPlayerManager", "Data source set: $path")
        } catch (e: Exception) {
            Log.e("ExoPlayerManager", "Error setting data source: ${e.message}")
        }
    }

    fun start() {
        try {
            if (isReleased) {
                Log.e("ExoPlayerManager", "Cannot start after release")
                return
            }

            // play only requests playback; before setDataSource has prepared an item, nothing is
            // heard.
            player?.play()
            Log.d("ExoPlayerManager", "Playback started")
        } catch (e: Exception) {
            Log.e("ExoPlayerManager", "Error starting playback: ${e.message}")
        }
    }

    fun pause() {
        try {
            if (isReleased) {
                Log.e("ExoPlayerManager", "Cannot pause after release")
                return
            }

            player?.pause()
            Log.d("ExoPlayerManager", "Playback paused")
        } catch (e: Exception) {
            Log.e("ExoPlayerManager", "Error pausing playback: ${e.message}")
        }
    }

    fun stop() {
        try {
            if (isReleased) {
                Log.e("ExoPlayerManager", "Cannot stop after release")
                return
            }

            // The media item stays loaded but must be prepared again; reset below also clears the
            // items.
            player?.stop()
            Log.d("ExoPlayerManager", "Playback stopped")
        } catch (e: Exception) {
            Log.e("ExoPlayerManager", "Error stopping playback: ${e.message}")
        }
    }

    fun reset() {
        try {
            if (isReleased) {
                Log.e("ExoPlayerManager", "Cannot reset after release")
                return
            }

            // After this, currentDataSource still holds the old path, but the state is IDLE, so
            // the same path passed to setDataSource reloads.
            player?.stop()
            player?.clearMediaItems()
            Log.d("ExoPlayerManager", "Player reset")
        } catch (e: Exception) {
            Log.e("ExoPlayerManager", "Error resetting player: ${e.message}")
        }
    }

    fun release() {
        try {
            if (isReleased) {
                Log.d("ExoPlayerManager", "Already released")
                return
            }

            // isReleased is set last, so if one of these releases throws, the flag stays false and
            // later calls are still accepted.
            player?.release()
            player = null
            mediaSession?.release()
            mediaSession = null
            loudnessEnhancer?.release()
            loudnessEnhancer = null
            completionListener = null
            isReleased = true
            Log.d("ExoPlayerManager", "Resources released")
        } catch (e: Exception) {
            Log.e("ExoPlayerManager", "Error releasing resources: ${e.message}")
        }
    }

    /**
     * Milliseconds; 0 after release, when there is no player, or while the player reports
     * C.TIME_UNSET.
     */
    val duration: Long get() {
        return try {
            if (isReleased) {
                Log.e("ExoPlayerManager", "Cannot get duration after release")
                return 0L
            }
            // Until the player is ready its duration is unset.
            player?.duration?.takeIf { it != C.TIME_UNSET } ?: 0L
        } catch (e: Exception) {
            Log.e("ExoPlayerManager", "Error getting duration: ${e.message}")
            0L
        }
    }

    val currentPosition: Long get() {
        return try {
            if (isReleased) {
                Log.e("ExoPlayerManager", "Cannot get position after release")
                return 0L
            }
            // Milliseconds; 0 when initialize has not created a player.
            player?.currentPosition ?: 0L
        } catch (e: Exception) {
            Log.e("ExoPlayerManager", "Error getting current position: ${e.message}")
            0L
        }
    }

    /**
     * A seek from the notification passes fromNotification = true and sends no broadcast; for
     * example, seekTo(30000) with no other argument sends POSITION_CHANGED carrying position
     * 30000.
     */
    fun seekTo(position: Long, fromNotification: Boolean = false) {
        try {
            if (isReleased) {
                Log.e("ExoPlayerManager", "Cannot seek after release")
                return
            }

            player?.seekTo(position)

            // Broadcast position change if not from notification
            if (!fromNotification) {
                // Wrapped in its own try so that a failed broadcast does not hide that the seek
                // itself went through.
                try {
                    val intent = Intent("POSITION_CHANGED")
                    intent.putExtra("position", position)
                    intent.addCategory(Intent.CATEGORY_DEFAULT)
                    context.sendBroadcast(intent)
                } catch (e: Exception) {
                    Log.e("ExoPlayerManager", "Error broadcasting position change: ${e.message}")
                }
            }

            Log.d("ExoPlayerManager", "Seeked to position: $position")
        } catch (e: Exception) {
            Log.e("ExoPlayerManager", "Error seeking to position: ${e.message}")
        }
    }

    fun setVolume(leftVolume: Float, rightVolume: Float) {
        try {
            if (isReleased) {
                Log.e("ExoPlayerManager", "Cannot set volume after release")
                return
            }

            // ExoPlayer takes one gain for both channels, so the two are averaged: setVolume(1.0f,
            // 0.0f) gives 0.5f. The value is stored even when no player exists yet.
            val newVolume = (leftVolume + rightVolume) / 2
            lastVolume = newVolume
            player?.volume = newVolume
            Log.d("ExoPlayerManager", "Volume set to: $newVolume")
        } catch (e: Exception) {
            Log.e("ExoPlayerManager", "Error setting volume: ${e.message}")
        }
    }

    fun setAudioSessionId(sessionId: Int) {
        try {
            if (isReleased) {
                Log.e("ExoPlayerManager", "Cannot set audio session ID after release")
                return
            }

            // Get the actual audio session ID from the player
            val actualSessionId = player?.audioSessionId ?: 0

            // The id is read from the player itself; 0 covers both a missing player and a player
            // with no session yet, and then no enhancer is built.
            if (actualSessionId != 0) {
                // Release existing loudness enhancer if any
                loudnessEnhancer?.release()

                // Create new loudness enhancer with the actual session ID
                loudnessEnhancer = LoudnessEnhancer(actualSessionId).apply {
                    setEnabled(true)
                }
                Log.d("ExoPlayerManager", "LoudnessEnhancer set up with session ID: $actualSessionId")
            } else {
                Log.e("ExoPlayerManager", "Invalid audio session ID: $actualSessionId")
            }
        } catch (e: Exception) {
            Log.e("ExoPlayerManager", "Error setting audio session ID: ${e.message}")
        }
    }

    val audioSessionId: Int get() {
        return try {
            if (isReleased) {
                Log.e("ExoPlayerManager", "Cannot get audio session ID after release")
                return 0
            }
            player?.audioSessionId ?: 0
        } catch (e: Exception) {
            Log.e("ExoPlayerManager", "Error getting audio session ID: ${e.message}")
            0
        }
    }

    /**
     * Replaces any earlier listener; it runs on the main thread after playback ends, never on
     * error.
     */
    fun setOnCompletionListener(listener: () -> Unit) {
        try {
            if (isReleased) {
                Log.e("ExoPlayerManager", "Cannot set completion listener after release")
                return
            }
            completionListener = listener
            Log.d("ExoPlayerManager", "Completion listener set")
        } catch (e: Exception) {
            Log.e("ExoPlayerManager", "Error setting completion listener: ${e.message}")
        }
    }

    val isPlaying: Boolean get() {
        return try {
            if (isReleased) {
                Log.e("ExoPlayerManager", "Cannot check if playing after release")
                return false
            }
            player?.isPlaying ?: false
        } catch (e: Exception) {
            Log.e("ExoPlayerManager", "Error checking if playing: ${e.message}")
            false
        }
    }

    /**
     * null before initialize or after release; callers that drive this player directly bypass the
     * stored volume and speed.
     */
    fun getPlayer(): ExoPlayer? {
        return if (isReleased) null else player
    }

    /**
     * Same rule as getPlayer: null before initialize or after release.
     */
    fun getMediaSession(): MediaSession? {
        return if (isReleased) null else mediaSession
    }

    fun setLoudnessEnhancerGain(targetGain: Int) {
        try {
            if (isReleased) {
                Log.e("ExoPlayerManager", "Cannot set loudness enhancer gain after release")
                return
            }
            // LoudnessEnhancer gain is in millibels; this has no effect until setAudioSessionId
            // has built an enhancer.
            loudnessEnhancer?.setTargetGain(targetGain)
            Log.d("ExoPlayerManager", "Loudness enhancer gain set to: $targetGain")
        } catch (e: Exception) {
            Log.e("ExoPlayerManager", "Error setting loudness enhancer gain: ${e.message}")
        }
    }

    /**
     * Reads the flag directly, with no release check, so it stays usable after release.
     */
    fun isReleased(): Boolean {
        return isReleased
    }

    private val playerErrorListener = object : Player.Listener {
        override fun onPlayerError(error: PlaybackException) {
            Log.e("ExoPlayerManager", "Player error: ${error.message}")
        }
    }
}

/*
 * Runs music playback as an Android service that owns the ExoPlayerManager, a MediaSessionCompat
 * and the foreground media notification. Playback state is kept in shared PlayerActivity fields
 * (musicListPA, songPosition, isPlaying, repeat, nowPlayingId), which this service both reads and
 * changes. createMediaPlayer is the central path: it builds a new player for the current
 * songPosition, then refreshes session metadata and the notification, starts the seekbar polling
 * loop, and starts or pauses according to isPlaying. Skipping, song completion and play/pause all
 * update the shared fields first, then call createMediaPlayer or the player, then republish
 * session state and the notification. The UI hears about changes only through broadcasts, and
 * initializeMediaSession must succeed before mediaSession is read.
 */
package com.garlanor.melodia

import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.media.AudioManager
import android.media.audiofx.LoudnessEnhancer
import android.os.Binder
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.util.Log

import androidx.core.app.NotificationCompat

/**
 * Bound through MyBinder and also started, with START_STICKY, through onStartCommand; it also
 * serves as its own audio focus listener.
 */
class MusicService : Service(), AudioManager.OnAudioFocusChangeListener {
    /**
     * Returned from every onBind, so all bound clients get a reference to this same service
     * instance.
     */
    private var myBinder = MyBinder()
    /**
     * Replaced with a new instance on every createMediaPlayer call and set to null in onDestroy;
     * most callers use ?. so player calls are skipped while it is null.
     */
    var exoPlayerManager: ExoPlayerManager? = null
    /**
     * Assigned in seekBarSetup; it re-posts itself, so it must be assigned before the first post.
     */
    private lateinit var runnable: Runnable
    /**
     * lateinit: reading it before initializeMediaSession succeeds throws, which is why several
     * callers check isMediaSessionInitialized or ::mediaSession.isInitialized first.
     */
    lateinit var mediaSession: MediaSessionCompat
    var audioManager: AudioManager? = null
    /**
     * Becomes true only after both the constructor and setFlags succeed; a failed attempt leaves
     * it false, so the next initializeMediaSession call tries again.
     */
    private var isMediaSessionInitialized = false

    /**
     * Shared by the player's completion listener and the seekbar end check; it stays true for 1000
     * ms after a completion is taken, so a second signal for the same song end is dropped.
     */
    private var isHandlingCompletion = false
    /**
     * Main-thread handler that drives the seekbar loop; it is recreated by seekBarSetup and
     * cleared in onDestroy.
     */
    private var seekBarHandler: Handler? = null
    /**
     * Poll period in milliseconds: 50 ms gives about 20 seekbar updates per second.
     */
    private var seekBarUpdateInterval: Long = 50
    /**
     * Setting this changes the volume of the current player at once; createMediaPlayer and
     * playMusic apply it again because every song gets a new player.
     */
    var isMuted: Boolean = false
        set(value) {
            field = value
            if (value) {
                exoPlayerManager?.setVolume(0f, 0f)
            } else {
                exoPlayerManager?.setVolume(1f, 1f)
            }
        }
    /**
     * Bound to one player's audio session id, so it is released and rebuilt whenever
     * createMediaPlayer makes a new player.
     */
    private var loudnessEnhancer: LoudnessEnhancer? = null

    /**
     * Lets a bound client call methods on the service directly, since the binder hands back the
     * outer instance.
     */
    inner class MyBinder : Binder() {
        fun currentService(): MusicService {
            return this@MusicService
        }
    }

    /**
     * Idempotent: once the flag is set, later calls do nothing, so any entry point can call it
     * before touching mediaSession.
     */
    private fun initializeMediaSession() {
        if (!isMediaSessionInitialized) {
            try {

                mediaSession = MediaSessionCompat(baseContext, "Melodia_Music_Session")

                // Asks the session to accept media button and transport control events; they
                // arrive through the callback that showNotification installs.
                mediaSession.setFlags(
                    MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS or
                            MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS
                )
                isMediaSessionInitialized = true
                Log.d("MusicService", "MediaSession initialized successfully")
            } catch (e: Exception) {
                // The flag stays false here, so showNotification returns early and the activation
                // checks in createMediaPlayer and onStartCommand are skipped.
                Log.e("MusicService", "Error initializing MediaSession: ${e.message}")
            }
        }
    }

    /**
     * Initializing here lets a client that binds before any song is loaded still find a usable
     * mediaSession.
     */
    override fun onBind(intent: Intent?): IBinder {
        initializeMediaSession()
        Log.d("MusicService", "onBind called")
        return myBinder
    }

    /**
     * Builds the media notification for the current song and makes the service foreground;
     * playPauseBtn is a drawable id used as the icon of the second action, while that action
     * always sends "play". On Android 10+ each call also replaces the session's duration metadata
     * and callback.
     */
    fun showNotification(playPauseBtn: Int) {
        try {

            initializeMediaSession()

            if (!isMediaSessionInitialized) {
                Log.e("MusicService", "Cannot show notification: MediaSession not initialized")
                return
            }

            // Every later index into musicListPA depends on this check; an empty list or
            // songPosition of -1 means no notification is shown.
            if (PlayerActivity.musicListPA.isEmpty() ||
                PlayerActivity.songPosition < 0 ||
                PlayerActivity.songPosition >= PlayerActivity.musicListPA.size
            ) {
                Log.e("MusicService", "Cannot show notification: Invalid song position or empty list")
                return
            }


            Log.d("MusicService", "Updating notification for song: ${PlayerActivity.musicListPA[PlayerActivity.songPosition].title}, isPlaying: ${PlayerActivity.isPlaying}")

            // Tapping the notification opens MainActivity with these task flags and a
            // FROM_NOTIFICATION extra set to true.
            val intent = Intent(baseContext, MainActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or
                    Intent.FLAG_ACTIVITY_SINGLE_TOP or
                    Intent.FLAG_ACTIVITY_CLEAR_TASK
            intent.putExtra("FROM_NOTIFICATION", true)

            // From Android 12 a PendingIntent must state its mutability, so FLAG_IMMUTABLE is
            // added only there; FLAG_UPDATE_CURRENT updates the extras of a matching existing
            // PendingIntent.
            val flag = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
            } else {
                PendingIntent.FLAG_UPDATE_CURRENT
            }

            val contentIntent =
                PendingIntent.getActivity(this, 0, intent, flag)

            // All four broadcast PendingIntents use request code 0 but have different actions, so
            // the system keeps them as separate intents for NotificationReceiver.
            val prevIntent = Intent(baseContext, NotificationReceiver::class.java)
                .setAction("previous")
            val prevPendingIntent =
                PendingIntent.getBroadcast(
                    baseContext,
                    0,
                    prevIntent,
                    flag
                )

            val playIntent = Intent(baseContext, NotificationReceiver::class.java)
                .setAction("play")
            val playPendingIntent =
                PendingIntent.getBroadcast(
                    baseContext,
                    0,
                    playIntent,
                    flag
                )

            val nextIntent = Intent(baseContext, NotificationReceiver::class.java)
                .setAction("next")
            val nextPendingIntent =
                PendingIntent.getBroadcast(
                    baseContext,
                    0,
                    nextIntent,
                    flag
                )

            val exitIntent = Intent(baseContext, NotificationReceiver::class.java)
                .setAction("exit")
            val exitPendingIntent =
                PendingIntent.getBroadcast(
                    baseContext,
                    0,
                    exitIntent,
                    flag
                )

            // A thrown error or null art falls back to the bundled icon below, so the large icon
            // is never left unset.
            val imgArt = try {
                getImgArt(PlayerActivity.musicListPA[PlayerActivity.songPosition].path)
            } catch (e: Exception) {
                null
            }
            val image = if (imgArt != null) {
                BitmapFactory.decodeByteArray(imgArt, 0, imgArt.size)
            } else {
                BitmapFactory.decodeResource(
                    resources,
                    R.drawable.music_player_icon_slash_screen
                )
            }

            // Set before building so the MediaStyle notification shows the current playing or
            // paused state.
            mediaSession.setPlaybackState(getPlayBackState())

            Log.d("MusicService", "Creating notification with playback state: ${PlayerActivity.isPlaying}")

            // Action indexes 0, 1 and 2 (previous, play/pause, next) show in the compact view;
            // Exit shows only when the notification is expanded.
            val notificationBuilder = NotificationCompat.Builder(baseContext, "MusicNotification")
                .setContentIntent(contentIntent) //opens currently playing song
                .setContentTitle(PlayerActivity.musicListPA[PlayerActivity.songPosition].title)
                .setContentText(PlayerActivity.musicListPA[PlayerActivity.songPosition].artist)
                .setSmallIcon(R.drawable.music_icon)
                .setLargeIcon(image)
                .setStyle(
                    androidx.media.app.NotificationCompat.MediaStyle()
                        .setMediaSession(mediaSession.sessionToken)
                        .setShowActionsInCompactView(0, 1, 2)
                )
                .setPriority(NotificationCompat.PRIORITY_HIGH) //keeps notification at the top
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC) // Ensure visibility
                .setOnlyAlertOnce(true) // Only alert the user once
                .setSound(null) // Explicitly set no sound
                .setVibrate(null) // Explicitly disable vibration
                .setSilent(true)
                .setOngoing(true) //not swipeable
                .addAction(R.drawable.material_skip_previous_icon, "Previous", prevPendingIntent)
                .addAction(playPauseBtn, "Play", playPendingIntent)
                .addAction(R.drawable.material_skip_next_icon, "Next", nextPendingIntent)
                .addAction(R.drawable.exit_icon, "Exit", exitPendingIntent)


            // On Android 13+ this asks the system to show the foreground notification at once
            // instead of delaying it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                notificationBuilder.setForegroundServiceBehavior(NotificationCompat.FOREGROUND_SERVICE_IMMEDIATE)
            }

            val builtNotification = notificationBuilder.build()

            // On Android 10+ the system media controls take the song length from the session
            // metadata and route their buttons through the session callback, so both are set here.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                try {

                    exoPlayerManager?.let { player ->
                        mediaSession.setMetadata(
                            MediaMetadataCompat.Builder()
                                .putLong(
                                    MediaMetadataCompat.METADATA_KEY_DURATION,
                                    player.duration
                                )
                                .build()
                        )
                    }

                    mediaSession.setPlaybackState(getPlayBackState())

                    // onPlay and onPause both call handlePlayPause, which toggles by
                    // PlayerActivity.isPlaying rather than by the command received.
                    mediaSession.setCallback(object : MediaSessionCompat.Callback() {
                        override fun onPlay() {
                            super.onPlay()

                            handlePlayPause()
                        }

                        override fun onPause() {
                            super.onPause()
                            handlePlayPause()
                        }

                        override fun onSkipToNext() {
                            super.onSkipToNext()
                            prevNextSong(true, baseContext)
                        }

                        override fun onSkipToPrevious() {
                            super.onSkipToPrevious()
                            prevNextSong(false, baseContext)
                        }

                        // The default handling turns each media button into onPlay, onPause or a
                        // skip above, which do the work.
                        override fun onMediaButtonEvent(mediaButtonEvent: Intent?): Boolean {
                            return super.onMediaButtonEvent(mediaButtonEvent)
                        }

                        // Moves the player, broadcasts POSITION_CHANGED so in-app seekbars follow,
                        // then republishes state so the system bar reads the new position.
                        override fun onSeekTo(pos: Long) {
                            super.onSeekTo(pos)

                            exoPlayerManager?.seekTo(pos, true)

                            val positionIntent = Intent("POSITION_CHANGED").apply {
                                putExtra("position", pos)
                                addCategory(android.content.Intent.CATEGORY_DEFAULT)
                            }
                            sendBroadcast(positionIntent)

                            mediaSession.setPlaybackState(getPlayBackState())
                        }
                    })
                } catch (e: Exception) {
                    Log.e("MusicService", "Error setting up media session: ${e.message}")
                }
            }

            // Makes the service foreground with notification id 100; calling it again with the
            // same id updates that notification.
            startForeground(100, builtNotification)


            // On Android 13+ the same notification is also posted through NotificationManager
            // under the same id, which replaces it in place.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                val notificationManager =
                    getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                notificationManager.notify(100, builtNotification)
            }

        } catch (e: Exception) {
            Log.e("MusicService", "Error showing notification: ${e.message}")
        }
    }


    /**
     * Makes a new player for PlayerActivity.songPosition and sets everything that depends on it:
     * enhancer, metadata, notification, seekbar loop, saved state and the start or pause.
     */
    fun createMediaPlayer() {
        try {

            // An UninitializedPropertyAccessException here shows musicListPA has not been assigned
            // yet; it is set to an empty list, so later checks return early instead of throwing.
            val isListInitialized = try {
                PlayerActivity.musicListPA.isNotEmpty() &&
                        PlayerActivity.songPosition >= 0 &&
                        PlayerActivity.songPosition < PlayerActivity.musicListPA.size
            } catch (e: UninitializedPropertyAccessException) {
                Log.e("MusicService", "musicListPA is not initialized in createMediaPlayer", e)

                PlayerActivity.musicListPA = arrayListOf()
                false
            }

            if (!isListInitialized) {
                Log.e(
                    "MusicService",
                    "Cannot create media player: Invalid song position or empty list"
                )
                return
            }

            Log.d(
                "MusicService",
                "Creating media player for song: ${PlayerActivity.musicListPA[PlayerActivity.songPosition].title}"
            )


            // The old player is released first so that only one player holds audio and its
            // completion listener can no longer fire.
            if (exoPlayerManager != null) {
                Log.d("MusicService", "Releasing existing ExoPlayerManager")
                exoPlayerManager?.release()
                exoPlayerManager = null
            }

            exoPlayerManager = ExoPlayerManager(this)
            exoPlayerManager?.initialize()

            val path = PlayerActivity.musicListPA[PlayerActivity.songPosition].path
            Log.d("MusicService", "Setting data source: $path")

            exoPlayerManager?.setDataSource(path)

            // The completion listener defers its work to the main thread, and the
            // isHandlingCompletion check there stops a duplicate advance.
            exoPlayerManager?.setOnCompletionListener {
                Log.d("MusicService", "ExoPlayer onCompletion triggered for song: ${PlayerActivity.musicListPA[PlayerActivity.songPosition].title}")

                android.os.Handler(android.os.Looper.getMainLooper()).removeCallbacksAndMessages(null)

                android.os.Handler(android.os.Looper.getMainLooper()).post {
                    // Guards against the completion being handled twice (listener and seekbar check)
                    if (!isHandlingCompletion) {
                        isHandlingCompletion = true
                        Log.d("MusicService", "Handling completion in service")


                        handleSongCompletionInService()


                        // Example: the seekbar check fires at 179850 of 180000 and the listener
                        // fires 150 ms later; the second signal is within the 1000 ms window and
                        // is ignored.
                        android.os.Handler(android.os.Looper.getMainLooper()).postDelayed({
                            isHandlingCompletion = false
                            Log.d("MusicService", "Reset completion handling flag in ExoPlayer listener")
                        }, 1000)
                    } else {
                        Log.d("MusicService", "Already handling completion, ignoring duplicate call")
                    }
                }
            }


            initializeMediaSession()

            // && short-circuits, so isActive is read only after the lateinit session exists.
            if (isMediaSessionInitialized && !mediaSession.isActive) {
                mediaSession.isActive = true
                Log.d("MusicService", "Activated MediaSession in createMediaPlayer")
            }

            try {
                PlayerActivity.nowPlayingId =
                    PlayerActivity.musicListPA[PlayerActivity.songPosition].id


                // No enhancer is made when the player reports an audio session id of 0.
                val audioSessionId = exoPlayerManager!!.audioSessionId
                if (audioSessionId != 0) {
                    try {
                        // The enhancer of the previous song is released before the new one is
                        // made; no target gain is set on it.
                        loudnessEnhancer?.release()
                        loudnessEnhancer = LoudnessEnhancer(audioSessionId).apply { enabled = true }
                        Log.d(
                            "MusicService",
                            "LoudnessEnhancer created with session ID: $audioSessionId"
                        )

                    } catch (e: Exception) {
                        Log.e("MusicService", "Error setting up LoudnessEnhancer: ${e.message}")
                    }
                }
            } catch (e: Exception) {
                Log.e("MusicService", "Error updating PlayerActivity UI: ${e.message}")
            }

            // Metadata is set before the notification so the session and the notification show the
            // same title and artist.
            updateMediaSessionMetadata()

            // This first notification always has the pause icon; the update 500 ms below changes
            // it to match isPlaying.
            showNotification(R.drawable.material_pause_icon)

            // A muted player stays muted on the next song.
            if (isMuted) exoPlayerManager?.setVolume(0f, 0f) else exoPlayerManager?.setVolume(1f, 1f)

            // The seekbar loop starts 200 ms after the player is set up.
            val mainHandler = Handler(Looper.getMainLooper())
            mainHandler.postDelayed({

                seekBarSetup()
            }, 200)


            // Whether the new song plays is taken from the shared flag, so a paused player stays
            // paused after a rebuild unless a caller starts it.
            val shouldPlay = PlayerActivity.isPlaying

            Log.d(
                "MusicService",
                "Checking playback state in createMediaPlayer: shouldPlay=$shouldPlay"
            )


            // Saves the flag under PLAYER_STATE / was_playing; apply() writes to disk in the
            // background.
            val sharedPref = baseContext.getSharedPreferences("PLAYER_STATE", MODE_PRIVATE)
            sharedPref.edit().apply {
                putBoolean("was_playing", shouldPlay)
                apply()
            }

            Log.d(
                "MusicService",
                "Saved playback state to SharedPreferences: isPlaying=$shouldPlay"
            )


            if (shouldPlay) {
                Log.d("MusicService", "Starting playback as isPlaying=true")
                exoPlayerManager?.start()
            } else {
                Log.d("MusicService", "Not starting playback as isPlaying=false")
                exoPlayerManager?.pause()
            }

            // State is published after start or pause so the reported state and position match the
            // new player.
            mediaSession.setPlaybackState(getPlayBackState())

            // Runs after the 200 ms seekbar start; by then callers such as prevNextSong have set
            // isPlaying, so the icon reflects the real state.
            android.os.Handler(android.os.Looper.getMainLooper()).postDelayed({
                try {
                    showNotification(
                        if (PlayerActivity.isPlaying) R.drawable.material_pause_icon
                        else R.drawable.material_play_icon
                    )
                    Log.d(
                        "MusicService",
                        "Forced notification update after service initialization"
                    )
                } catch (e: Exception) {
                    Log.e("MusicService", "Error in delayed notification update: ${e.message}")
                }
            }, 500)

        } catch (e: Exception) {
            Log.e("MusicService", "Error in createMediaPlayer: ${e.message}")
            e.printStackTrace()
        }
    }


    /**
     * Starts, or restarts, the polling loop that detects song end and sends progress broadcasts.
     */
    fun seekBarSetup() {
        try {

            // Pending callbacks of the earlier handler are removed so repeated calls never leave
            // two loops running.
            if (seekBarHandler != null) {
                seekBarHandler?.removeCallbacksAndMessages(null)
                seekBarHandler = null
            }


            seekBarHandler = Handler(Looper.getMainLooper())

            // Every branch, including the catch, posts the runnable again after
            // seekBarUpdateInterval, so the loop runs until the handler's callbacks are removed.
            runnable = Runnable {
                try {

                    if (exoPlayerManager == null || exoPlayerManager!!.isReleased()) {
                        Log.d(
                            "MusicService",
                            "ExoPlayerManager is null or released, stopping seekbar updates"
                        )
                        seekBarHandler?.removeCallbacksAndMessages(null)
                        seekBarHandler?.postDelayed(runnable, seekBarUpdateInterval)
                        return@Runnable
                    }

                    // Skips this tick while the shared list or position is out of range, without
                    // ending the loop.
                    if (PlayerActivity.musicListPA.isEmpty() ||
                        PlayerActivity.songPosition < 0 ||
                        PlayerActivity.songPosition >= PlayerActivity.musicListPA.size
                    ) {
                        seekBarHandler?.postDelayed(runnable, seekBarUpdateInterval)
                        return@Runnable
                    }


                    // Example for the end test below: with duration 180000 and position 179850,
                    // 179850 >= 179800, so a playing song counts as finished.
                    val duration = exoPlayerManager!!.duration
                    val position = exoPlayerManager!!.currentPosition


                    // Treat the last 200 ms as the end of the song in case the completion callback is missed
                    if (exoPlayerManager!!.isPlaying && duration > 0 && position >= duration - 200) {
                        Log.d(
                            "MusicService",
                            "Detected end of song via seekbar at position: $position/$duration"
                        )


                        try {
                            // Takes the completion only if the listener has not already done so;
                            // the same one-second flag window applies.
                            if (!isHandlingCompletion) {
                                isHandlingCompletion = true
                                Log.d("MusicService", "Manually triggering completion in service")


                                // The completion work is posted so it runs after this tick returns
                                // rather than inside it.
                                android.os.Handler(android.os.Looper.getMainLooper()).post {
                                    handleSongCompletionInService()


                                    android.os.Handler(android.os.Looper.getMainLooper())
                                        .postDelayed({
                                            isHandlingCompletion = false
                                        }, 1000)
                                }
                            }
                        } catch (e: Exception) {
                            Log.e("MusicService", "Error triggering manual completion: ${e.message}")
                            // The flag is cleared on failure so a later tick can try the
                            // completion again.
                            isHandlingCompletion = false
                        }

                        seekBarHandler?.postDelayed(runnable, seekBarUpdateInterval)
                    } else {
                        // Outside the last 200 ms, each tick sends progress to the mini player.
                        updatePlayerActivitySeekBar()


                        updateMiniPlayerSeekBar()

                        seekBarHandler?.postDelayed(runnable, seekBarUpdateInterval)
                    }
                } catch (e: Exception) {
                    Log.e("MusicService", "Error in seekbar update: ${e.message}")
                    seekBarHandler?.postDelayed(runnable, seekBarUpdateInterval)
                }
            }


            seekBarHandler?.post(runnable)
        } catch (e: Exception) {
            Log.e("MusicService", "Error setting up seekbar: ${e.message}")
        }
    }


    /**
     * Sends the player's position and duration as an UPDATE_SEEKBAR broadcast; it goes out without
     * a target package, so only receivers registered for that action get it.
     */
    private fun updateMiniPlayerSeekBar() {
        try {


            exoPlayerManager?.let { player ->
                try {
                    val position = player.currentPosition
                    val duration = player.duration


                    val intent =
                        Intent("UPDATE_SEEKBAR").apply {
                            putExtra("current_position", position)
                            putExtra("duration", duration)
                        }
                    applicationContext.sendBroadcast(intent)
                } catch (e: Exception) {
                    Log.e("MusicService", "Error sending seekbar update broadcast: ${e.message}")
                }
            }
        } catch (e: Exception) {
            Log.e("MusicService", "Error in updateMiniPlayerSeekBar: ${e.message}")
        }
    }

    /**
     * The state comes from PlayerActivity.isPlaying, not from the player: speed 1 while playing, 0
     * while paused, and position 0 when there is no player.
     */
    fun getPlayBackState(): PlaybackStateCompat {

        // The actions set below decide which transport controls the system offers; ACTION_SEEK_TO
        // lets it show a draggable seek bar.
        val speed = if (PlayerActivity.isPlaying) 1f else 0f
        val state =
            if (PlayerActivity.isPlaying) PlaybackStateCompat.STATE_PLAYING else PlaybackStateCompat.STATE_PAUSED


        Log.d(
            "MusicService",
            "Setting MediaSession playback state: $state (isPlaying=${PlayerActivity.isPlaying})"
        )

        return PlaybackStateCompat.Builder()
            .setState(
                state,
                exoPlayerManager?.currentPosition ?: 0L,
                speed
            )
            .setActions(
                PlaybackStateCompat.ACTION_PLAY_PAUSE or
                        PlaybackStateCompat.ACTION_SKIP_TO_NEXT or
                        PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS or
                        PlaybackStateCompat.ACTION_SEEK_TO
            )
            .build()
    }

    /**
     * Publishes title, artist, album and, when a player exists, duration for the current song,
     * followed by a fresh playback state.
     */
    private fun updateMediaSessionMetadata() {
        try {
            // Returns quietly when the session has not been made yet or the position is out of
            // range.
            if (!::mediaSession.isInitialized || PlayerActivity.musicListPA.isEmpty() || PlayerActivity.songPosition < 0 || PlayerActivity.songPosition >= PlayerActivity.musicListPA.size) {
                return
            }

            val currentSong = PlayerActivity.musicListPA[PlayerActivity.songPosition]

            val metadataBuilder = MediaMetadataCompat.Builder()
                .putString(MediaMetadataCompat.METADATA_KEY_TITLE, currentSong.title)
                .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, currentSong.artist)
                .putString(MediaMetadataCompat.METADATA_KEY_ALBUM, currentSong.album)


            exoPlayerManager?.let { player ->
                metadataBuilder.putLong(
                    MediaMetadataCompat.METADATA_KEY_DURATION,
                    player.duration
                )
            }


            mediaSession.setMetadata(metadataBuilder.build())

            Log.d("MusicService", "Updated MediaSession metadata for: ${currentSong.title}")

            mediaSession.setPlaybackState(getPlayBackState())
        } catch (e: Exception) {
            Log.e("MusicService", "Error updating MediaSession metadata: ${e.message}")
        }
    }

    /**
     * Toggles playback by the shared isPlaying flag; it is used by both the session callback and
     * the service's clients.
     */
    fun handlePlayPause() {
        Log.d(
            "MusicService",
            "handlePlayPause called, current state: ${if (PlayerActivity.isPlaying) "playing" else "paused"}"
        )


        // PLAYBACK_STATE_CHANGED is sent before the toggle; broadcast delivery is asynchronous, so
        // receivers normally run after it.
        try {
            val updateIntent =
                Intent("PLAYBACK_STATE_CHANGED")
                    .addCategory(Intent.CATEGORY_DEFAULT)
            applicationContext.sendBroadcast(updateIntent)
            Log.d("MusicService", "Sent PLAYBACK_STATE_CHANGED broadcast")
        } catch (e: Exception) {
            Log.e("MusicService", "Error sending broadcast: ${e.message}")
        }

        if (PlayerActivity.isPlaying) {
            pauseMusic()
        } else {
            playMusic()
        }

        // playMusic and pauseMusic already publish state; this repeats it with the final flag
        // value.
        mediaSession.setPlaybackState(getPlayBackState())
    }

    /**
     * Moves songPosition one step with wrap-around, rebuilds the player and, 100 ms later, always
     * starts playback, so skipping while paused also resumes.
     */
    fun prevNextSong(increment: Boolean, context: Context) {
        try {
            if (PlayerActivity.musicListPA.isEmpty()) {
                Log.e("MusicService", "Cannot change song: Music list is empty")
                return
            }


            // The current song is stopped before the position changes, so it does not keep playing
            // while the new player is built.
            exoPlayerManager?.stop()

            val oldPosition = PlayerActivity.songPosition


            // With repeat on, the position stays the same and the current song restarts from the
            // beginning.
            if (!PlayerActivity.repeat) {
                if (increment) {
                    if (PlayerActivity.songPosition < PlayerActivity.musicListPA.size - 1) {
                        PlayerActivity.songPosition++
                    } else {
                        // Example: with 5 songs, next from index 4 goes to 0, and previous from
                        // index 0 goes to 4.
                        PlayerActivity.songPosition = 0 // Wrap around to the first song
                    }
                } else {
                    if (PlayerActivity.songPosition > 0) {
                        PlayerActivity.songPosition--
                    } else {
                        PlayerActivity.songPosition = PlayerActivity.musicListPA.size - 1
                    }
                }
            }

            Log.d(
                "MusicService",
                "Song position changed: $oldPosition -> ${PlayerActivity.songPosition}"
            )


            // nowPlayingId is set here as well as in createMediaPlayer, so it is updated even if
            // the rebuild returns early.
            PlayerActivity.nowPlayingId =
                PlayerActivity.musicListPA[PlayerActivity.songPosition].id
            Log.d(
                "MusicService",
                "Updated nowPlayingId to ${PlayerActivity.nowPlayingId} for song ${PlayerActivity.musicListPA[PlayerActivity.songPosition].title}"
            )


            // createMediaPlayer may pause the new song when isPlaying is false; the delayed block
            // below then starts it.
            createMediaPlayer()


            // The UI is told about the new song and state through SONG_CHANGED and
            // PLAYBACK_STATE_CHANGED, sent through the caller's context.
            try {
                val updateIntent =
                    Intent("SONG_CHANGED")
                        .addCategory(Intent.CATEGORY_DEFAULT)
                context.sendBroadcast(updateIntent)
                Log.d("MusicService", "Sent SONG_CHANGED broadcast for UI update")


                val playbackIntent =
                    Intent("PLAYBACK_STATE_CHANGED")
                        .addCategory(Intent.CATEGORY_DEFAULT)
                context.sendBroadcast(playbackIntent)
                Log.d("MusicService", "Sent PLAYBACK_STATE_CHANGED broadcast")
            } catch (e: Exception) {
                Log.e("MusicService", "Error sending broadcast: ${e.message}")
            }


            // Runs 100 ms later, after the rebuild and its first notification, and sets isPlaying
            // to true before publishing state so the session reports playing.
            Handler(Looper.getMainLooper()).postDelayed({
                try {
                    PlayerActivity.isPlaying = true
                    exoPlayerManager?.start()
                    mediaSession.setPlaybackState(getPlayBackState())
                    showNotification(R.drawable.pause_icon_clean)
                } catch (e: Exception) {
                    Log.e(
                        "MusicService",
                        "Error starting playback after song change: ${e.message}"
                    )
                }
            }, 100)
        } catch (e: Exception) {
            Log.e("MusicService", "Error in prevNextSong: ${e.message}")
        }
    }


    /**
     * AudioManager focus-loss codes are negative (loss, transient loss, transient loss that allows
     * ducking) and gains are positive, so any loss pauses and a regained focus does not resume.
     */
    override fun onAudioFocusChange(focusChange: Int) {
        if (focusChange <= 0) {
            pauseMusic()

        }
    }


    /**
     * Sets isPlaying before starting and publishing, so getPlayBackState reports playing and the
     * notification shows the pause icon.
     */
    private fun playMusic() {


        try {
            val updateIntent =
                Intent("SONG_CHANGED")
                    .addCategory(Intent.CATEGORY_DEFAULT)
            applicationContext.sendBroadcast(updateIntent)
        } catch (e: Exception) {
            Log.e("MusicService", "Error sending broadcast: ${e.message}")
        }

        PlayerActivity.isPlaying = true
        exoPlayerManager?.start()
        mediaSession.setPlaybackState(getPlayBackState())
        showNotification(R.drawable.pause_icon_clean)

        // Mute is applied again on every play so a muted user stays silent after resuming.
        if (isMuted) {
            exoPlayerManager?.setVolume(0f, 0f)
        } else {
            exoPlayerManager?.setVolume(1f, 1f)

        }
    }


    /**
     * Mirrors playMusic: clears isPlaying, pauses the player and shows the play icon in the
     * notification.
     */
    private fun pauseMusic() {

        try {
            val updateIntent =
                Intent("SONG_CHANGED")
                    .addCategory(Intent.CATEGORY_DEFAULT)
            applicationContext.sendBroadcast(updateIntent)
        } catch (e: Exception) {
            Log.e("MusicService", "Error sending broadcast: ${e.message}")
        }

        PlayerActivity.isPlaying = false
        exoPlayerManager?.pause()
        mediaSession.setPlaybackState(getPlayBackState())
        showNotification(R.drawable.play_icon_clean)
    }

    /**
     * Reached only through the completion guard; it replays the song when repeat is on, otherwise
     * moves to the next index with wrap, rebuilds the player and starts it.
     */
    private fun handleSongCompletionInService() {
        try {

            // An empty list or out-of-range position ends here, so playback simply stops after the
            // last completion.
            if (PlayerActivity.musicListPA.isEmpty() ||
                PlayerActivity.songPosition < 0 ||
                PlayerActivity.songPosition >= PlayerActivity.musicListPA.size
            ) {
                Log.e(
                    "MusicService",
                    "Invalid song position or empty list in handleSongCompletionInService"
                )
                return
            }

            Log.d(
                "MusicService",
                "Handling song completion in service for song: ${PlayerActivity.musicListPA[PlayerActivity.songPosition].title}"
            )

            // The finished player is stopped before any rebuild.
            exoPlayerManager?.stop()


            if (PlayerActivity.repeat) {
                Log.d("MusicService", "Repeat is enabled, replaying current song")
                // Rebuilding at the same songPosition creates a new player for the same file,
                // which is then started right away.
                createMediaPlayer()
                PlayerActivity.isPlaying = true
                exoPlayerManager?.start()
                mediaSession.setPlaybackState(getPlayBackState())
                showNotification(R.drawable.pause_icon_clean)
            } else {

                val currentPosition = PlayerActivity.songPosition


                // Example: with 4 songs, index 3 wraps to 0; every other index goes up by one.
                if (PlayerActivity.songPosition < PlayerActivity.musicListPA.size - 1) {
                    PlayerActivity.songPosition++
                } else {
                    PlayerActivity.songPosition = 0
                }


                // Only a one-song list gets here, because index 0 wraps back to 0; the size check
                // then keeps position 0, so that song plays again.
                if (currentPosition == PlayerActivity.songPosition) {
                    Log.e("MusicService", "Song position did not change after increment")

                    if (PlayerActivity.musicListPA.size > 1) {
                        PlayerActivity.songPosition =
                            (currentPosition + 1) % PlayerActivity.musicListPA.size
                    }
                }

                Log.d(
                    "MusicService",
                    "Moving to next song: $currentPosition -> ${PlayerActivity.songPosition}"
                )


                // Updated before the broadcasts below so receivers can read the new id.
                PlayerActivity.nowPlayingId =
                    PlayerActivity.musicListPA[PlayerActivity.songPosition].id


                try {
                    // This method runs on the main thread, so the block runs after it returns;
                    // postAtFrontOfQueue puts it ahead of the delayed start and other queued
                    // messages.
                    android.os.Handler(android.os.Looper.getMainLooper()).postAtFrontOfQueue {
                        val updateIntent =
                            Intent("SONG_CHANGED")
                                .addCategory(Intent.CATEGORY_DEFAULT)
                        applicationContext.sendBroadcast(updateIntent)
                        Log.d("MusicService", "Sent SONG_CHANGED broadcast")


                        val playbackIntent =
                            Intent("PLAYBACK_STATE_CHANGED")
                                .addCategory(Intent.CATEGORY_DEFAULT)
                        applicationContext.sendBroadcast(playbackIntent)
                        Log.d("MusicService", "Sent PLAYBACK_STATE_CHANGED broadcast")
                    }
                } catch (e: Exception) {
                    Log.e("MusicService", "Error sending broadcast: ${e.message}")
                }


                // Builds the next song's player; the start is left to the delayed block, since
                // createMediaPlayer may pause when isPlaying is false.
                createMediaPlayer()


                // Starts the next song 200 ms after the rebuild; if that throws, one more attempt
                // is made 500 ms later.
                Handler(Looper.getMainLooper()).postDelayed({
                    try {
                        PlayerActivity.isPlaying = true
                        exoPlayerManager?.start()
                        mediaSession.setPlaybackState(getPlayBackState())
                        showNotification(R.drawable.pause_icon_clean)
                        Log.d(
                            "MusicService",
                            "Started playback of next song: ${PlayerActivity.musicListPA[PlayerActivity.songPosition].title}"
                        )
                    } catch (e: Exception) {
                        Log.e("MusicService", "Error starting playback after delay: ${e.message}")


                        Handler(Looper.getMainLooper()).postDelayed({
                            try {
                                PlayerActivity.isPlaying = true
                                exoPlayerManager?.start()
                                showNotification(R.drawable.pause_icon_clean)
                                Log.d(
                                    "MusicService",
                                    "Second attempt to start playback of next song"
                                )
                            } catch (e2: Exception) {
                                Log.e("MusicService", "Second attempt failed: ${e2.message}")
                            }
                        }, 500)
                    }
                }, 200)
            }
        } catch (e: Exception) {
            // If something fails, the code makes one recovery attempt: advance with wrap and play.
            // Example: with 3 songs at index 2, the position becomes 0.
            Log.e("MusicService", "Error handling song completion: ${e.message}")

            e.printStackTrace()

            try {

                // A one-song list is not retried here, so playback stays stopped.
                if (PlayerActivity.musicListPA.size > 1) {
                    PlayerActivity.songPosition =
                        (PlayerActivity.songPosition + 1) % PlayerActivity.musicListPA.size


                    createMediaPlayer()
                    PlayerActivity.isPlaying = true
                    exoPlayerManager?.start()
                    showNotification(R.drawable.pause_icon_clean)

                    Log.d("MusicService", "Recovery attempt: Started next song after error")
                }
            } catch (e2: Exception) {
                Log.e("MusicService", "Recovery attempt failed: ${e2.message}")
            }
        }
    }

    private fun darkenColor(color: Int): Int {
        val hsv = FloatArray(3)
        Color.colorToHSV(color, hsv)
        hsv[2] = hsv[2] * 0.8f
        return Color.HSVToColor(hsv)
    }

    /**
     * Each start request makes sure the session exists and is active, and shows the notification
     * again when a player is already loaded.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        Log.d("MusicService", "onStartCommand called")

        initializeMediaSession()

        if (isMediaSessionInitialized && !mediaSession.isActive) {
            mediaSession.isActive = true
            Log.d("MusicService", "MediaSession activated in onStartCommand")
        }

        // Reading an unassigned musicListPA throws UninitializedPropertyAccessException; it is set
        // to an empty list so later checks in the service do not throw.
        val isListInitialized = try {
            PlayerActivity.musicListPA.isNotEmpty()
        } catch (e: UninitializedPropertyAccessException) {
            Log.e("MusicService", "musicListPA is not initialized in onStartCommand", e)

            PlayerActivity.musicListPA = arrayListOf()
            false
        }


        // The notification is shown again here only on Android 12+, and only when a player exists
        // and the position is in range.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && isListInitialized) {
            try {
                if (exoPlayerManager != null &&
                    PlayerActivity.songPosition >= 0 &&
                    PlayerActivity.songPosition < PlayerActivity.musicListPA.size
                ) {

                    showNotification(
                        if (PlayerActivity.isPlaying) R.drawable.pause_icon_clean
                        else R.drawable.play_icon_clean
                    )
                    Log.d("MusicService", "Re-showing notification in onStartCommand for Android 12+")
                }
            } catch (e: Exception) {
                Log.e("MusicService", "Error showing notification in onStartCommand: ${e.message}")
            }
        }

        // START_STICKY asks the system to restart the service after it is killed; the intent is
        // then null, and this method never reads it.
        return START_STICKY
    }

    /**
     * The seekbar loop is stopped first so its runnable does not reach the player after the
     * session and player are released.
     */
    override fun onDestroy() {
        try {
            Log.d("MusicService", "onDestroy called")


            if (seekBarHandler != null) {
                seekBarHandler?.removeCallbacksAndMessages(null)
                seekBarHandler = null
                Log.d("MusicService", "Seekbar handler removed in onDestroy")
            }

            // The lateinit check keeps this from throwing when the session was never created.
            if (::mediaSession.isInitialized) {
                mediaSession.isActive = false
                mediaSession.release()
                Log.d("MusicService", "MediaSession released in onDestroy")
            }

            if (exoPlayerManager != null) {
                exoPlayerManager?.release()
                exoPlayerManager = null
                Log.d("MusicService", "ExoPlayerManager released in onDestroy")
            }


            Handler(Looper.getMainLooper()).removeCallbacksAndMessages(null)

            // super.onDestroy is called on both the normal path and the error path.
            super.onDestroy()
        } catch (e: Exception) {
            Log.e("MusicService", "Error in onDestroy: ${e.message}")
            e.printStackTrace()
            super.onDestroy()
        }
    }


    private fun updatePlayerActivitySeekBar() {

        return
    }
}

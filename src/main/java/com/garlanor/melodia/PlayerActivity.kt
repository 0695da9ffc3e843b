/*
 * Drives the full-screen player for one list of songs, held in companion fields that MusicService
 * and other screens share. Launch fills musicListPA either from a content URI or from a source
 * list named by the "class" extra, then binds and starts MusicService; onServiceConnected creates
 * the player and may restore a saved position. Buttons, swipes and the seek bar go through
 * playMusic, pauseMusic and prevNextSong, which moves songPosition, redraws through setLayout and
 * asks the service for a new player. While playing, a 50 ms scheduled task polls the player to
 * move the seek bar and to step to the next song near the end, and broadcasts from elsewhere
 * refresh the button, layout and position. Background gradients are taken from Palette colors of
 * the album art, and on swipes they are preloaded for the target song.
 */
package com.garlanor.melodia

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.ServiceConnection
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.media.MediaMetadataRetriever
import android.media.audiofx.AudioEffect
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.provider.MediaStore
import android.util.Log
import android.view.ContextThemeWrapper
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.AccelerateInterpolator
import android.view.animation.AnticipateInterpolator
import android.view.animation.OvershootInterpolator
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupMenu
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.content.edit
import androidx.core.view.GestureDetectorCompat
import androidx.palette.graphics.Palette
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.garlanor.melodia.databinding.ActivityPlayerBinding
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.gson.GsonBuilder

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit

import kotlin.system.exitProcess

/**
 * The activity is its own ServiceConnection, so this one object is what bindService and
 * unbindService get, and onServiceConnected is the only place here that sets musicService from a
 * binder.
 */
class PlayerActivity : AppCompatActivity(), ServiceConnection {

    /**
     * These fields live in the companion, so they outlast any one PlayerActivity. A new instance
     * sees the list, position and flags left by the last one, and the sleep-timer threads still
     * read them after the screen is gone.
     */
    companion object {
        /**
         * Set to the id of the current song each time createMediaPlayer succeeds; it stays empty
         * until the first player is created.
         */
        var nowPlayingId: String = ""
        /**
         * Replaced with a fresh ArrayList by each launch path instead of being cleared. Reading it
         * before any launch path has run throws UninitializedPropertyAccessException, which is why
         * callers check it through isMusicListEmpty first.
         */
        lateinit var musicListPA: ArrayList<Music>
        /**
         * Index into musicListPA. setSongPosition wraps it at both ends, and most handlers reject
         * values outside 0 until size minus one before they index the list.
         */
        var songPosition: Int = 0
        /**
         * Written by playMusic and pauseMusic. It decides the play/pause icon, whether onResume
         * restarts polling, and whether onServiceConnected restores a saved position.
         */
        var isPlaying: Boolean = false
        /**
         * Set in onServiceConnected and cleared in onServiceDisconnected and exitApplication. Most
         * calls through it use !!, so a null here becomes an exception that the surrounding try
         * block logs.
         */
        var musicService: MusicService? = null
        /**
         * Toggled only by the repeat button in this class, where it sets the tint of that button.
         */
        var repeat: Boolean = false
        /**
         * Each timer menu item sets its own flag without clearing the others, and "timer off"
         * clears all three. setLayout tints the timer button whenever any of the three is set.
         */
        var min15: Boolean = false
        var min30: Boolean = false
        var min60: Boolean = false
        // The thread of the timer last armed; an older one that wakes finds another here.
        var sleepTimer: Thread? = null
        /**
         * Index of the current song in MainActivity.favouriteList, or -1 when it is absent, as
         * returned by favouriteChecker.
         */
        var favouriteIndex: Int = -1
        var isFavourite: Boolean = false
        /**
         * Overwritten together with currentVibrantColor each time setGradientBackground gets a
         * palette result.
         */
        var prevVibrantColor: Int = Color.parseColor("#000000")
        var prevDarkVibrantColor: Int = Color.parseColor("#000000")
    }

    /**
     * Inflated in onCreate before any listener or receiver is set up, so every later access finds
     * it initialized.
     */
    lateinit var binding: ActivityPlayerBinding
    /**
     * True from onStartTrackingTouch to onStopTrackingTouch. The broadcast update and the polling
     * task both skip the seek bar while it is set, so the thumb does not jump back under the
     * user's finger.
     */
    private var isSeeking: Boolean = false
    private lateinit var gestureDetector: GestureDetectorCompat
    /**
     * Created on the first swipe, added once to albumCardView, and reused on later swipes as the
     * layer that fades in the next cover.
     */
    var tempAlbumImageView: ImageView? = null
    /**
     * Paired with preloadedPosition: the bitmap is valid only for that index of musicListPA, and
     * -1 means nothing is preloaded. setLayout uses it once and then clears both fields.
     */
    private var preloadedAlbumArt: Bitmap? = null
    private var preloadedPosition = -1

    // Broadcast receiver for updates
    private val playbackStateReceiver = object : BroadcastReceiver() {
        // A receiver registered without a handler runs on the main thread, so setLayout and the
        // seek bar can be touched directly from here.
        override fun onReceive(context: Context?, intent: Intent?) {
            when (intent?.action) {
                "PLAYBACK_STATE_CHANGED" -> {
                    Log.d("PlayerActivity", "Received PLAYBACK_STATE_CHANGED broadcast")
                    updatePlayPauseButton()
                }

                "SONG_CHANGED" -> {
                    Log.d("PlayerActivity", "Received SONG_CHANGED broadcast")
                    setLayout()
                }

                "POSITION_CHANGED" -> {
                    Log.d("PlayerActivity", "Received POSITION_CHANGED broadcast")
                    // A POSITION_CHANGED intent without a "position" extra moves the seek bar to
                    // 0.
                    val position = intent.getLongExtra("position", 0L)
                    updateSeekBarPosition(position)
                }
            }
        }
    }

    /**
     * Skips the update while the bar is pressed or a drag is in progress, so an incoming broadcast
     * cannot override the user's drag. Any view error is logged instead of thrown back into the
     * receiver.
     */
    private fun updateSeekBarPosition(position: Long) {
        try {
            if (!binding.seekBarPA.isPressed && !isSeeking) {
                binding.seekBarPA.progress = position.toInt()
                binding.tvSeekBarStart.text = formatDuration(position)
                binding.seekBarPA.invalidate()
                Log.d("PlayerActivity", "Updated seekbar position to $position")
            }
        } catch (e: Exception) {
            Log.e("PlayerActivity", "Error updating seekbar position: ${e.message}")
        }
    }


    /**
     * Null whenever polling is stopped. startSeekBarUpdates shuts down any previous executor
     * before making a new one, so at most one polling task runs from this field.
     */
    private var seekBarUpdateExecutor: ScheduledExecutorService? = null
    /**
     * Set when the polling task detects the last 200 ms of a song and cleared one second after the
     * check that follows. Ticks that arrive in between cannot start a second advance.
     */
    private var isHandlingEndOfSong = false


    /**
     * Keeps the last gradient drawn by either color animator.
     */
    private var currentGradientDrawable: GradientDrawable? = null
    /**
     * True while colors preloaded for a swipe target are waiting to be animated in. While it is
     * set, setGradientBackground returns early, so the palette of the new song is not computed a
     * second time.
     */
    private var isColorPreloaded = false
    /**
     * The colors the background currently shows; both animators start from these values, so they
     * must be updated whenever a transition finishes.
     */
    private var currentVibrantColor = Color.parseColor("#000000")
    private var currentDarkVibrantColor = Color.parseColor("#000000")
    /**
     * Filled by the background palette in preloadNextSongColors and copied into the current colors
     * by startColorTransition when its animation ends.
     */
    private var preloadedVibrantColor = Color.parseColor("#000000")
    private var preloadedDarkVibrantColor = Color.parseColor("#000000")

    /**
     * Order matters here: the theme is set before the layout is inflated, the binding exists
     * before gestures and listeners use it, and the list is loaded before the click listeners can
     * read it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The theme has to be in place before inflation for the inflated views to use it.
        setTheme(MainActivity.currentTheme[MainActivity.themeIndex])
        binding = ActivityPlayerBinding.inflate(layoutInflater)
        setContentView(binding.root)
        supportActionBar?.hide()

        setupGestureDetector()

        // A content URI means another app handed over a single file; any other launch carries an
        // index and a source name in its extras.
        if (intent.data?.scheme == "content") {
            handleContentIntent()
        } else {
            initializeLayout()
        }

        setupClickListeners()

        // Register broadcast receiver with proper flags for Android 13+ (API 33+)
        val intentFilter = IntentFilter().apply {
            addAction("PLAYBACK_STATE_CHANGED")
            addAction("SONG_CHANGED")
            addAction("POSITION_CHANGED")
            addCategory(Intent.CATEGORY_DEFAULT)
        }

        // Register as not exported where the flag is available
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            // Android 14+ (API 34+)
            registerReceiver(playbackStateReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED)
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Android 13 (API 33)
            registerReceiver(playbackStateReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            // Android 12 and below
            registerReceiver(playbackStateReceiver, intentFilter)
        }
        Log.d("PlayerActivity", "Registered playbackStateReceiver")
    }

    /**
     * Posting through runOnUiThread lets this be called from any thread; the icon follows the
     * shared isPlaying flag, not the player's own state.
     */
    private fun updatePlayPauseButton() {
        runOnUiThread {
            try {
                Log.d("PlayerActivity", "Updating play/pause button, isPlaying=$isPlaying")
                if (isPlaying) {
                    binding.playPauseBtnPA.setImageResource(R.drawable.material_pause_icon)
                } else {
                    binding.playPauseBtnPA.setImageResource(R.drawable.material_play_icon)
                }
            } catch (e: Exception) {
                Log.e("PlayerActivity", "Error updating play/pause button: ${e.message}")
            }
        }
    }

    /**
     * The detector is fed from a touch listener on playerRoot, so flings are recognised only where
     * touches reach that view and are not consumed by a child.
     */
    private fun setupGestureDetector() {
        gestureDetector =
            GestureDetectorCompat(this, object : GestureDetector.SimpleOnGestureListener() {
                override fun onFling(
                    e1: MotionEvent?,
                    e2: MotionEvent,
                    velocityX: Float,
                    velocityY: Float
                ): Boolean {
                    // The differences fall back to 0 when e1 is missing, but the null check that
                    // follows returns false before they are used.
                    val diffX = e2.x - (e1?.x ?: 0f)
                    val diffY = e2.y - (e1?.y ?: 0f)

                    if (e1 == null) return false

                    // Downward swipe (vertical drag down)
                    if (diffY > 100 && velocityY > 100 && Math.abs(diffX) < Math.abs(diffY)) {
                        Log.d(
                            "PlayerActivity",
                            "Swipe down detected with velocity: $velocityY, triggering back button"
                        )
                        // Trigger the same back button behavior
                        onBackPressed()
                        return true
                    }

                    // Horizontal swipe (left/right)
                    if (Math.abs(diffX) > 100 && Math.abs(velocityX) > 100) {
                        if (Math.abs(diffX) > Math.abs(diffY)) {
                            if (diffX > 0) {
                                Log.d("PlayerActivity", "Swipe right detected, playing previous song")
                                animateSwipe(false, FlingPreviousAction(this@PlayerActivity))
                            } else {
                                Log.d("PlayerActivity", "Swipe left detected, playing next song")
                                animateSwipe(true, FlingNextAction(this@PlayerActivity))
                            }
                            return true
                        }
                    }
                    return false
                }

                // GestureDetector only follows a touch sequence whose down event was accepted, so
                // returning true here is what lets onFling fire at all.
                override fun onDown(e: MotionEvent): Boolean {
                    return true
                }
            })

        // The listener returns the detector's result, so a recognised gesture consumes the touch
        // and anything else is passed on.
        binding.playerRoot.setOnTouchListener { _, event ->
            gestureDetector.onTouchEvent(event)
        }
    }

    /**
     * Builds a one-song list from the URI and binds to the service. onServiceConnected then calls
     * createMediaPlayer, which starts playing songPosition 0.
     */
    private fun handleContentIntent() {
        songPosition = 0
        val serviceIntent = Intent(this, MusicService::class.java)
        // Binding gives access to the service object; the explicit start keeps the service running
        // after onDestroy unbinds.
        bindService(serviceIntent, this, BIND_AUTO_CREATE)
        startService(serviceIntent)
        musicListPA = ArrayList()
        // The !! relies on onCreate having routed here only after finding a content scheme on
        // intent.data.
        musicListPA.add(getMusicDetails(intent.data!!))

        // The path may be the URI itself or a file that cannot be read; the placeholder shows then.
        Glide.with(this)
            .load(try { getImgArt(musicListPA[songPosition].path) } catch (e: Exception) { null })
            .apply(RequestOptions().placeholder(R.drawable.music_player_icon_slash_screen).centerCrop())
            .into(binding.songImgPA)

        binding.songNamePA.text = musicListPA[songPosition].title
    }

    /**
     * The "index" extra defaults to 0. The "class" extra picks the source list; a missing or
     * unknown value matches no branch, so musicListPA and the service are left as they were.
     */
    private fun initializeLayout() {
        songPosition = intent.getIntExtra("index", 0)
        when (intent.getStringExtra("class")) {
            "NowPlaying" -> {
                // NowPlaying does not bind: it reuses the service already stored in the companion.
                // If that is null, the !! below throws and the catch logs it, leaving the seek bar
                // as setLayout left it.
                setLayout()
                try {
                    val currentPosition = musicService!!.exoPlayerManager!!.currentPosition
                    val totalDuration = musicService!!.exoPlayerManager!!.duration

                    Log.d(
                        "PlayerActivity",
                        "NowPlaying case - Position: $currentPosition, Duration: $totalDuration"
                    )

                    binding.tvSeekBarStart.text = formatDuration(currentPosition)
                    binding.tvSeekBarEnd.text = formatDuration(totalDuration)

                    // A duration of 0 or less leaves the seek bar max and progress untouched,
                    // while the two text labels have already been set.
                    if (totalDuration > 0) {
                        binding.seekBarPA.max = totalDuration.toInt()
                        binding.seekBarPA.progress = currentPosition.toInt()
                    } else {
                        Log.w("PlayerActivity", "Invalid duration: $totalDuration")
                    }

                    binding.seekBarPA.invalidate()

                } catch (e: Exception) {
                    Log.e(
                        "PlayerActivity",
                        "Error updating seekbar in NowPlaying case: ${e.message}"
                    )
                }

                // Polling starts only while music plays; a paused song shows a fixed position
                // until play is pressed.
                if (isPlaying) {
                    binding.playPauseBtnPA.setImageResource(R.drawable.material_pause_icon)
                    startSeekBarUpdates()
                } else {
                    binding.playPauseBtnPA.setImageResource(R.drawable.material_play_icon)
                }
            }

            "MusicAdapter", "MainActivity" -> initServiceAndPlaylist(MainActivity.musicListMA)
            "MusicAdapterSearch" -> initServiceAndPlaylist(MainActivity.musicListSearch)
            "PlaylistDetailsAdapter" -> initServiceAndPlaylist(
                PlaylistActivity.musicPlaylist.ref[PlaylistDetails.currentPlaylistPos].playlist
            )

            "PlaylistDetailsShuffle" -> initServiceAndPlaylist(
                PlaylistActivity.musicPlaylist.ref[PlaylistDetails.currentPlaylistPos].playlist,
                shuffle = true
            )

            "AlbumDetailsAdapter" -> {
                // An album launch without a name plays the whole library instead.
                val albumName = intent.getStringExtra("albumName") ?: ""
                if (albumName.isNotEmpty()) {
                    initServiceAndPlaylist(AlbumDetailsActivity.getAlbumSongs(albumName))
                } else {
                    initServiceAndPlaylist(MainActivity.musicListMA)
                }
            }

            "AlbumDetailsShuffle" -> {
                val albumName = intent.getStringExtra("albumName") ?: ""
                if (albumName.isNotEmpty()) {
                    initServiceAndPlaylist(
                        playlist = AlbumDetailsActivity.getAlbumSongs(albumName),
                        shuffle = true
                    )
                } else {
                    initServiceAndPlaylist(playlist = MainActivity.musicListMA, shuffle = true)
                }
            }

            "FavouriteAdapter" -> initServiceAndPlaylist(MainActivity.favouriteList)
            "PlayNext" -> initServiceAndPlaylist(PlayNext.playNextList, playNext = true)
            "AlbumDetails" -> initServiceAndPlaylist(MainActivity.musicListMA)
        }
    }

    /**
     * Wires every control on the screen. Handlers that read the current song check
     * isMusicListEmpty first, so a tap before any song is loaded only shows a toast.
     */
    private fun setupClickListeners() {
        // The closed flag is written here before animateSwipeDown, which writes it again, so it is
        // stored even if the animation throws early.
        binding.backBtnPA.setOnClickListener {
            Log.d("PlayerActivity", "Back button clicked")
            try {
                // Set that the player was closed
                val sharedPref = getSharedPreferences("PLAYER_STATE", Context.MODE_PRIVATE)
                sharedPref.edit {
                    putBoolean("player_was_open", false)
                }
                Log.d("PlayerActivity", "Saved player_was_open=false from back button")

                // Animate the player closing
                animateSwipeDown()
            } catch (e: Exception) {
                Log.e("PlayerActivity", "Error in back button click: ${e.message}", e)

                // Fallback if animation fails
                val sharedPref = getSharedPreferences("PLAYER_STATE", Context.MODE_PRIVATE)
                sharedPref.edit {
                    putBoolean("player_was_open", false)
                }
                finish()
                overridePendingTransition(0, android.R.anim.fade_out)
            }
        }

        binding.addToPlaylistBtnPA.setOnClickListener {
            showAddToPlaylistDialog()
        }

        binding.playPauseBtnPA.setOnClickListener {
            try {
                // Play and pause are chosen from the shared isPlaying flag, not from the player's
                // own state.
                if (isMusicListEmpty()) {
                    Log.e(
                        "PlayerActivity",
                        "Cannot play/pause: musicListPA is not initialized or empty"
                    )
                    Toast.makeText(this, "Please play a track", Toast.LENGTH_SHORT).show()
                    return@setOnClickListener
                }
                if (isPlaying) {
                    pauseMusic()
                } else {
                    playMusic()
                }
            } catch (e: Exception) {
                Log.e("PlayerActivity", "Error in play/pause button click: ${e.message}", e)
                Toast.makeText(this, "Error controlling playback", Toast.LENGTH_SHORT).show()
            }
        }

        binding.previousBtnPA.setOnClickListener {
            try {
                if (isMusicListEmpty()) {
                    Log.e(
                        "PlayerActivity",
                        "Cannot play previous: musicListPA is not initialized or empty"
                    )
                    Toast.makeText(this, "Please play a track", Toast.LENGTH_SHORT).show()
                    return@setOnClickListener
                }
                prevNextSong(false)
            } catch (e: Exception) {
                Log.e("PlayerActivity", "Error in previous button click: ${e.message}", e)
                Toast.makeText(this, "Error playing previous song", Toast.LENGTH_SHORT).show()
            }
        }

        binding.nextBtnPA.setOnClickListener {
            try {
                if (isMusicListEmpty()) {
                    Log.e("PlayerActivity", "Cannot play next: musicListPA is not initialized or empty")
                    Toast.makeText(this, "Please play a track", Toast.LENGTH_SHORT).show()
                    return@setOnClickListener
                }
                prevNextSong(true)
            } catch (e: Exception) {
                Log.e("PlayerActivity", "Error in next button click: ${e.message}", e)
                Toast.makeText(this, "Error playing next song", Toast.LENGTH_SHORT).show()
            }
        }

        binding.seekBarPA.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                if (fromUser) {
                    // While dragging, only the label follows the thumb; the player itself is moved
                    // once the finger lifts, except near the end of the song.
                    binding.tvSeekBarStart.text = formatDuration(progress.toLong())

                    // Check if user is seeking to the end of the song
                    try {
                        if (musicService?.exoPlayerManager != null) {
                            val totalDuration = musicService!!.exoPlayerManager!!.duration.toInt()
                            // For example, with a duration of 200000 ms the threshold is 199500,
                            // so dragging to 199600 seeks the player straight to 200000 and marks
                            // the drag as a seek to the end.
                            if (progress >= totalDuration - 500) { // Within 500ms of the end
                                Log.d(
                                    "PlayerActivity",
                                    "User seeking to end of song, handling specially"
                                )
                                // Pre-emptively handle end-of-song for manual seeking
                                isManualSeekToEnd = true
                                // Seek straight to the end
                                musicService!!.exoPlayerManager!!.seekTo(totalDuration.toLong())
                            } else {
                                isManualSeekToEnd = false
                            }
                        }
                    } catch (e: Exception) {
                        Log.e("PlayerActivity", "Error in seekbar change: ${e.message}")
                        isManualSeekToEnd = false
                    }
                }
            }

            // Belongs to this listener object and is shared between onProgressChanged, which sets
            // it during the drag, and onStopTrackingTouch, which acts on it when the finger lifts.
            private var isManualSeekToEnd = false

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                isSeeking = true
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                isSeeking = false
                try {
                    // Special handling for manual seek to end
                    if (isManualSeekToEnd) {
                        Log.d("PlayerActivity", "Handling manual seek to end in onStopTrackingTouch")
                        // After 200 ms the player is read again, and the next song is started only
                        // if its position is still within 500 ms of its duration. The flag is
                        // cleared on either outcome.
                        Handler(Looper.getMainLooper()).postDelayed({
                            try {
                                val finalDuration = musicService!!.exoPlayerManager!!.duration
                                val finalPosition = musicService!!.exoPlayerManager!!.currentPosition

                                // If we're still at or near the end, play next song
                                if (finalPosition >= finalDuration - 500) {
                                    Log.d("PlayerActivity", "Confirmed at end position, playing next song")
                                    prevNextSong(true)
                                }
                                isManualSeekToEnd = false
                            } catch (e: Exception) {
                                Log.e("PlayerActivity", "Error in delayed seek end handling: ${e.message}")
                                isManualSeekToEnd = false
                            }
                        }, 200)
                    } else {
                        // Normal seeking operation
                        musicService?.exoPlayerManager?.seekTo(seekBar?.progress?.toLong() ?: 0L)
                        musicService?.showNotification(if (isPlaying) R.drawable.material_pause_icon else R.drawable.material_play_icon)
                    }
                } catch (e: Exception) {
                    Log.e("PlayerActivity", "Error seeking: ${e.message}")
                }
            }
        })

        // The flag is shared through the companion, so setLayout shows the same tint when the
        // screen is redrawn.
        binding.repeatBtnPA.setOnClickListener {
            repeat = !repeat
            if (repeat) {
                binding.repeatBtnPA.setColorFilter(
                    ContextCompat.getColor(
                        applicationContext,
                        R.color.purple_500
                    )
                )
            } else {
                binding.repeatBtnPA.setColorFilter(
                    ContextCompat.getColor(
                        applicationContext,
                        R.color.cool_grey
                    )
                )
            }
        }

        // The system effect panel is given the player's audio session. A missing service or
        // player, or no app that handles the action, throws, and the catch turns every such
        // failure into the same toast.
        binding.equalizerBtnPA.setOnClickListener {
            try {
                val eqIntent = Intent(AudioEffect.ACTION_DISPLAY_AUDIO_EFFECT_CONTROL_PANEL)
                eqIntent.putExtra(
                    AudioEffect.EXTRA_AUDIO_SESSION,
                    musicService!!.exoPlayerManager!!.audioSessionId
                )
                eqIntent.putExtra(AudioEffect.EXTRA_PACKAGE_NAME, baseContext.packageName)
                eqIntent.putExtra(AudioEffect.EXTRA_CONTENT_TYPE, AudioEffect.CONTENT_TYPE_MUSIC)
                startActivityForResult(eqIntent, 13)
            } catch (e: Exception) {
                Toast.makeText(this, "Equalizer not supported", Toast.LENGTH_SHORT).show()
            }
        }

        // Toggles the current song in the shared favourites list, then copies that list into
        // FavouriteActivity, saves it, and tries to refresh the visible fragment.
        binding.favouriteBtnPA.setOnClickListener {
            try {
                if (isMusicListEmpty()) {
                    Log.e(
                        "PlayerActivity",
                        "Cannot toggle favorite: musicListPA is not initialized or empty"
                    )
                    Toast.makeText(this, "Please play a track", Toast.LENGTH_SHORT).show()
                    return@setOnClickListener
                }

                // Ensure songPosition is valid
                if (songPosition < 0 || songPosition >= musicListPA.size) {
                    Log.e(
                        "PlayerActivity",
                        "Invalid song position for favorite: $songPosition, max: ${musicListPA.size - 1}"
                    )
                    Toast.makeText(this, "Invalid song position", Toast.LENGTH_SHORT).show()
                    return@setOnClickListener
                }

                // favouriteIndex is the song's index in favouriteList, or −1 when it is absent, so
                // removeAt deletes the exact entry found. The list is then mirrored to
                // FavouriteActivity and saved as JSON.
                favouriteIndex = favouriteChecker(musicListPA[songPosition].id)
                if (favouriteIndex == -1) {
                    // Add to favorites
                    MainActivity.favouriteList.add(musicListPA[songPosition])
                    binding.favouriteBtnPA.setImageResource(R.drawable.material_favorite_icon)
                    isFavourite = true
                    Toast.makeText(this, "Added to Favorites", Toast.LENGTH_SHORT).show()
                    Log.d(
                        "PlayerActivity",
                        "Added to favorites: ${musicListPA[songPosition].title}"
                    )
                } else {
                    // Remove from favorites
                    MainActivity.favouriteList.removeAt(favouriteIndex)
                    binding.favouriteBtnPA.setImageResource(R.drawable.material_favorite_border_icon)
                    isFavourite = false
                    Toast.makeText(this, "Removed from Favorites", Toast.LENGTH_SHORT).show()
                    Log.d(
                        "PlayerActivity",
                        "Removed from favorites: ${musicListPA[songPosition].title}"
                    )
                }

                // Update FavouriteActivity's list to ensure consistency
                FavouriteActivity.favouriteSongs.clear()
                FavouriteActivity.favouriteSongs.addAll(MainActivity.favouriteList)
                FavouriteActivity.favouritesChanged = true

                // Save favorites to SharedPreferences
                val editor = getSharedPreferences("FAVOURITES", MODE_PRIVATE).edit()
                // The whole list is written as one JSON string under "FavouriteSongs" in the
                // "FAVOURITES" preferences file, which also holds the playlists under
                // "MusicPlaylist".
                val jsonStringFavourite = GsonBuilder().create().toJson(MainActivity.favouriteList)
                editor.putString("FavouriteSongs", jsonStringFavourite)
                editor.apply()

                // Refresh FavouritesFragment if it's currently visible
                try {
                    // When MainActivity.instance is null, neither the fragment refresh nor the
                    // FAVORITES_CHANGED broadcast happens; the saved preference is still written.
                    val mainActivity = MainActivity.instance
                    if (mainActivity != null) {
                        val fragment =
                            mainActivity.supportFragmentManager.findFragmentByTag("f1") // Tag for FavouritesFragment
                        if (fragment is FavouritesFragment && fragment.isVisible) {
                            fragment.refreshAdapter()
                        }
                        // Send broadcast to notify fragments of the change
                        val intent = Intent("FAVORITES_CHANGED")
                        intent.addCategory(Intent.CATEGORY_DEFAULT)
                        sendBroadcast(intent)
                        Log.d("PlayerActivity", "Favorites updated and broadcast sent")
                    }
                } catch (e: Exception) {
                    Log.e("PlayerActivity", "Error refreshing FavouritesFragment: ${e.message}")
                }
            } catch (e: Exception) {
                Log.e("PlayerActivity", "Error in favorite button click: ${e.message}", e)
                Toast.makeText(this, "Error updating favorites", Toast.LENGTH_SHORT).show()
            }
        }

        // Hands only the title and artist of the current song to the bottom sheet; both come from
        // musicListPA, so a content-URI launch passes whatever getMusicDetails stored.
        binding.lyricsBtnPA.setOnClickListener {
            try {
                if (isMusicListEmpty()) {
                    Log.e("PlayerActivity", "Cannot show lyrics: musicListPA is not initialized or empty")
                    Toast.makeText(this, "Please play a track", Toast.LENGTH_SHORT).show()
                    return@setOnClickListener
                }

                // Validate song position
                if (songPosition < 0 || songPosition >= musicListPA.size) {
                    Log.e("PlayerActivity", "Invalid song position for lyrics: $songPosition, max: ${musicListPA.size - 1}")
                    Toast.makeText(this, "Invalid song position", Toast.LENGTH_SHORT).show()
                    return@setOnClickListener
                }

                // Get current song details
                val currentSong = musicListPA[songPosition]
                val songTitle = currentSong.title
                val artistName = currentSong.artist

                // Create and show the simplified lyrics bottom sheet
                val lyricsBottomSheet = SimpleLyricsBottomSheet.newInstance(songTitle, artistName)
                lyricsBottomSheet.show(supportFragmentManager, "lyrics_bottom_sheet")

                Log.d("PlayerActivity", "Showing lyrics for: $songTitle by $artistName")
            } catch (e: Exception) {
                Log.e("PlayerActivity", "Error showing lyrics: ${e.message}")
                Toast.makeText(this, "Error showing lyrics: ${e.message}", Toast.LENGTH_SHORT).show()
            }
        }

        binding.menuBtnPA.setOnClickListener { view ->
            showPopupMenu(view)
        }
        // Volume button toggles mute
        binding.volumeBtnPA.setOnClickListener {
            try {
                // Use the service's method to toggle mute
                if (musicService == null) {
                    Log.e("PlayerActivity", "Cannot toggle mute: musicService is null")
                    Toast.makeText(this, "Music service not available", Toast.LENGTH_SHORT).show()
                    return@setOnClickListener
                }

                // Toggle mute state
                val shouldMute = !musicService!!.isMuted
                musicService!!.isMuted = shouldMute

                // Update UI to reflect mute state
                if (shouldMute) {
                    binding.volumeBtnPA.setImageResource(R.drawable.volume_mute_icon)
                    binding.volumeBtnPA.setColorFilter(ContextCompat.getColor(applicationContext, R.color.purple_500))
                    Toast.makeText(this, "Muted", Toast.LENGTH_SHORT).show()
                } else {
                    binding.volumeBtnPA.setImageResource(R.drawable.volume_icon)
                    binding.volumeBtnPA.setColorFilter(ContextCompat.getColor(applicationContext, R.color.white))
                    Toast.makeText(this, "Unmuted", Toast.LENGTH_SHORT).show()
                }
            } catch (e: Exception) {
                Log.e("PlayerActivity", "Error in volume button click: ${e.message}", e)
                Toast.makeText(this, "Error toggling mute", Toast.LENGTH_SHORT).show()
            }
        }

        // The popup's window background is swapped through reflection on private fields. Any
        // failure there is printed and the menu still opens with its default look.
        binding.timerBtnPA.setOnClickListener { view ->
            val wrapper = ContextThemeWrapper(this, R.style.TimerMenuStyle)
            val popupMenu = PopupMenu(wrapper, view)
            popupMenu.inflate(R.menu.timer_menu)

            try {
                val field = PopupMenu::class.java.getDeclaredField("mPopup")
                field.isAccessible = true
                val menuPopupHelper = field.get(popupMenu)
                val popupWindow =
                    menuPopupHelper.javaClass.getDeclaredField("mPopup").get(menuPopupHelper)
                val getBackgroundMethod = popupWindow.javaClass.getDeclaredMethod("getBackground")
                // The drawable is replaced only when the popup window already has a background.
                if (getBackgroundMethod.invoke(popupWindow) != null) {
                    val setBackgroundDrawableMethod =
                        popupWindow.javaClass.getDeclaredMethod(
                            "setBackgroundDrawable",
                            Drawable::class.java
                        )
                    setBackgroundDrawableMethod.invoke(
                        popupWindow,
                        resources.getDrawable(R.drawable.popup_menu_background, theme)
                    )
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            // Picking a timer arms a new thread and records it in sleepTimer; the thread from any
            // earlier choice keeps sleeping but finds another thread stored there when it wakes.
            popupMenu.setOnMenuItemClickListener { menuItem ->
                when (menuItem.itemId) {
                    R.id.timer_15 -> {
                        Toast.makeText(this, "Sleep timer: 15 minutes", Toast.LENGTH_SHORT).show()
                        binding.timerBtnPA.setColorFilter(
                            ContextCompat.getColor(
                                applicationContext,
                                R.color.purple_500
                            )
                        )
                        min15 = true
                        // Each timer is a sleeping thread that exits only if its flag is still set
                        // and it is still the timer last armed when it wakes.
                        sleepTimer = Thread {
                            // 15 * 60 * 1000 is 900000 ms. The thread calls exitApplication only
                            // if min15 is still set and sleepTimer still refers to this thread.
                            Thread.sleep(15 * 60 * 1000L)
                            if (min15 && sleepTimer === Thread.currentThread()) exitApplication()
                        }.apply { start() }
                    }

                    R.id.timer_30 -> {
                        Toast.makeText(this, "Sleep timer: 30 minutes", Toast.LENGTH_SHORT).show()
                        binding.timerBtnPA.setColorFilter(
                            ContextCompat.getColor(
                                applicationContext,
                                R.color.purple_500
                            )
                        )
                        min30 = true
                        sleepTimer = Thread {
                            // 30 * 60 * 1000 is 1800000 ms, checked against min30 and sleepTimer
                            // in the same way.
                            Thread.sleep(30 * 60 * 1000L)
                            if (min30 && sleepTimer === Thread.currentThread()) exitApplication()
                        }.apply { start() }
                    }

                    R.id.timer_60 -> {
                        Toast.makeText(this, "Sleep timer: 60 minutes", Toast.LENGTH_SHORT).show()
                        binding.timerBtnPA.setColorFilter(
                            ContextCompat.getColor(
                                applicationContext,
                                R.color.purple_500
                            )
                        )
                        min60 = true
                        sleepTimer = Thread {
                            // 60 * 60 * 1000 is 3600000 ms, checked against min60 and sleepTimer
                            // in the same way.
                            Thread.sleep(60 * 60 * 1000L)
                            if (min60 && sleepTimer === Thread.currentThread()) exitApplication()
                        }.apply { start() }
                    }

                    // Acts only when some timer is set. Clearing sleepTimer makes every sleeping
                    // thread fail its identity check when it wakes, so none of them exits the app.
                    R.id.timer_off -> {
                        if (min15 || min30 || min60) {
                            Toast.makeText(this, "Sleep timer off", Toast.LENGTH_SHORT).show()
                            min15 = false
                            min30 = false
                            min60 = false
                            sleepTimer = null
                            binding.timerBtnPA.setColorFilter(
                                ContextCompat.getColor(
                                    applicationContext,
                                    R.color.white
                                )
                            )
                        }
                    }

                    else -> return@setOnMenuItemClickListener false
                }
                true
            }
            popupMenu.show()
        }
    }

    /**
     * Through reflection on the popup's private helper, forces menu icons to show, swaps the
     * background and sets a fixed width. Any failure is printed and the menu opens with its
     * defaults.
     */
    private fun showPopupMenu(view: View) {
        val wrapper = ContextThemeWrapper(this, R.style.PopupMenuStyle)
        val popupMenu = PopupMenu(wrapper, view)
        popupMenu.inflate(R.menu.player_menu)

        try {
            val field = PopupMenu::class.java.getDeclaredField("mPopup")
            field.isAccessible = true
            val menuPopupHelper = field.get(popupMenu)
            val setForceShowIcon = menuPopupHelper.javaClass.getDeclaredMethod(
                "setForceShowIcon",
                Boolean::class.java
            )
            setForceShowIcon.invoke(menuPopupHelper, true)

            val popupWindow =
                menuPopupHelper.javaClass.getDeclaredField("mPopup").get(menuPopupHelper)
            val getBackgroundMethod = popupWindow.javaClass.getDeclaredMethod("getBackground")
            if (getBackgroundMethod.invoke(popupWindow) != null) {
                val setBackgroundDrawableMethod = popupWindow.javaClass.getDeclaredMethod(
                    "setBackgroundDrawable",
                    Drawable::class.java
                )
                setBackgroundDrawableMethod.invoke(
                    popupWindow,
                    resources.getDrawable(R.drawable.popup_menu_background, theme)
                )
            }

            val setWidth = popupWindow.javaClass.getDeclaredMethod("setWidth", Int::class.java)
            setWidth.invoke(popupWindow, resources.getDimensionPixelSize(R.dimen.popup_menu_width))
        } catch (e: Exception) {
            e.printStackTrace()
        }

        popupMenu.setOnMenuItemClickListener { menuItem ->
            when (menuItem.itemId) {
                // A click with no valid song still returns true, so the menu counts it as handled
                // after showing the toast.
                R.id.action_share -> {
                    if (isMusicListEmpty() || songPosition < 0 || songPosition >= musicListPA.size) {
                        Toast.makeText(this, "Please play a track", Toast.LENGTH_SHORT).show()
                        return@setOnMenuItemClickListener true
                    }
                    val shareIntent = Intent().apply {
                        action = Intent.ACTION_SEND
                        type = "text/plain"
                        putExtra(
                            Intent.EXTRA_TEXT,
                            "Listen to ${musicListPA[songPosition].title} by ${musicListPA[songPosition].artist}"
                        )
                    }
                    // The chooser lets the user pick any app that accepts plain text; only the
                    // title and artist of the current song are sent.
                    startActivity(Intent.createChooser(shareIntent, "Share via"))
                    true
                }

                R.id.action_track_details -> {
                    if (isMusicListEmpty() || songPosition < 0 || songPosition >= musicListPA.size) {
                        Toast.makeText(this, "Please play a track", Toast.LENGTH_SHORT).show()
                        return@setOnMenuItemClickListener true
                    }
                    showTrackDetailsDialog()
                    true
                }

                R.id.action_delete -> {
                    if (isMusicListEmpty() || songPosition < 0 || songPosition >= musicListPA.size) {
                        Toast.makeText(this, "Please play a track", Toast.LENGTH_SHORT).show()
                        return@setOnMenuItemClickListener true
                    }
                    showDeleteDialog()
                    true
                }

                else -> false
            }
        }
        popupMenu.show()
    }

    /**
     * Checks the list and position again because it can be reached from places other than the menu
     * guard.
     */
    private fun showTrackDetailsDialog() {
        if (isMusicListEmpty() || songPosition < 0 || songPosition >= musicListPA.size) {
            Toast.makeText(this, "Please play a track", Toast.LENGTH_SHORT).show()
            return
        }

        val music = musicListPA[songPosition]
        // trimIndent removes the common leading spaces of the raw string, so the dialog shows one
        // field per line without indentation.
        val details = """
            Title: ${music.title}
            Artist: ${music.artist}
            Album: ${music.album}
            Duration: ${formatDuration(music.duration)}
            Path: ${music.path}
        """.trimIndent()

        AlertDialog.Builder(this)
            .setTitle("Track Details")
            .setMessage(details)
            .setPositiveButton("OK", null)
            .show()
    }

    /**
     * On confirmation the file at the current song's path is handed to FileOperations. When that
     * returns true, setLayout redraws with the same songPosition; musicListPA is not changed in
     * this method.
     */
    private fun showDeleteDialog() {
        if (isMusicListEmpty() || songPosition < 0 || songPosition >= musicListPA.size) {
            Toast.makeText(this, "Please play a track", Toast.LENGTH_SHORT).show()
            return
        }

        AlertDialog.Builder(this)
            .setTitle("Delete Song")
            .setMessage("Are you sure you want to delete this song? This action cannot be undone.")
            .setPositiveButton("Delete") { _, _ ->
                if (FileOperations.deleteMusicFile(this, musicListPA[songPosition].path, this)) setLayout()
            }
            .setNegativeButton("Cancel", null)
            .show()
    }

    /**
     * Treats an uninitialized list like an empty one, so every caller can use a single check
     * before indexing.
     */
    private fun isMusicListEmpty(): Boolean {
        return try {
            musicListPA.isEmpty()
        } catch (e: UninitializedPropertyAccessException) {
            Log.e("PlayerActivity", "musicListPA is not initialized", e)
            true
        }
    }

    /**
     * Redraws every part of the screen that depends on the current song: cover, texts, button
     * tints and background.
     */
    private fun setLayout() {
        try {
            if (isMusicListEmpty()) {
                Log.e(
                    "PlayerActivity",
                    "Cannot set layout: musicListPA is not initialized or empty"
                )
                // With no list, the screen is reset to placeholder text and image and a flat
                // gradient made from the default color and its darkened form.
                binding.songNamePA.text = "No song available"
                binding.artistNamePA.text = ""
                binding.songImgPA.setImageResource(R.drawable.music_player_icon_slash_screen)
                binding.favouriteBtnPA.setImageResource(R.drawable.material_favorite_border_icon)
                val defaultColor = Color.parseColor("#000000")
                window?.statusBarColor = defaultColor
                val gradientDrawable = GradientDrawable(
                    GradientDrawable.Orientation.TOP_BOTTOM,
                    intArrayOf(defaultColor, darkenColor(defaultColor))
                )
                binding.playerRoot.background = gradientDrawable
                return
            }

            // Ensure songPosition is valid
            if (songPosition < 0 || songPosition >= musicListPA.size) {
                Log.e(
                    "PlayerActivity",
                    "Invalid song position: $songPosition, max: ${musicListPA.size - 1}"
                )
                songPosition = 0
                if (musicListPA.isEmpty()) return
            }

            // Check if this song is a favorite
            favouriteIndex = favouriteChecker(musicListPA[songPosition].id)
            isFavourite = favouriteIndex != -1

            // Use preloaded album art if available for current position
            if (preloadedAlbumArt != null && preloadedPosition == songPosition) {
                binding.songImgPA.setImageBitmap(preloadedAlbumArt)
                Log.d("PlayerActivity", "Using preloaded album art for position $songPosition")

                // Clear the preloaded art after using it
                preloadedAlbumArt = null
                preloadedPosition = -1
            } else {
                // Regular Glide loading if no preloaded art
                Glide.with(applicationContext)
                    .load(musicListPA[songPosition].artUri)
                    .apply(RequestOptions().placeholder(R.drawable.music_player_icon_slash_screen).centerCrop())
                    .into(binding.songImgPA)
            }

            binding.songNamePA.text = musicListPA[songPosition].title
            binding.artistNamePA.text = musicListPA[songPosition].artist

            if (repeat) {
                binding.repeatBtnPA.setColorFilter(
                    ContextCompat.getColor(
                        applicationContext,
                        R.color.purple_500
                    )
                )
            } else {
                binding.repeatBtnPA.setColorFilter(
                    ContextCompat.getColor(
                        applicationContext,
                        R.color.cool_grey
                    )
                )
            }

            // The timer tint follows the three shared flags, so a timer set on an earlier visit
            // still shows as active.
            if (min15 || min30 || min60) {
                binding.timerBtnPA.setColorFilter(
                    ContextCompat.getColor(
                        applicationContext,
                        R.color.purple_500
                    )
                )
            } else {
                binding.timerBtnPA.setColorFilter(
                    ContextCompat.getColor(
                        applicationContext,
                        R.color.white
                    )
                )
            }

            // Set favorite button state based on isFavourite flag
            if (isFavourite) {
                binding.favouriteBtnPA.setImageResource(R.drawable.material_favorite_icon)
                Log.d("PlayerActivity", "Song is favorite: ${musicListPA[songPosition].title}")
            } else {
                binding.favouriteBtnPA.setImageResource(R.drawable.material_favorite_border_icon)
                Log.d(
                    "PlayerActivity",
                    "Song is not favorite: ${musicListPA[songPosition].title}"
                )
            }

            // Called last because it returns early when colors were preloaded, and everything
            // above must be drawn either way.
            setGradientBackground()
        } catch (e: Exception) {
            Log.e("PlayerActivity", "Error in setLayout: ${e.message}", e)
            binding.songNamePA.text = "Error loading song"
            binding.artistNamePA.text = ""
            binding.songImgPA.setImageResource(R.drawable.music_player_icon_slash_screen)
        }
    }

    /**
     * Extracts colors from the cover of the current song and animates the background toward them.
     * It does nothing while a preloaded transition is pending.
     */
    private fun setGradientBackground() {
        try {
            if (isMusicListEmpty()) {
                Log.e(
                    "PlayerActivity",
                    "Cannot set gradient background: musicListPA is not initialized or empty"
                )
                return
            }

            if (songPosition < 0 || songPosition >= musicListPA.size) {
                Log.e(
                    "PlayerActivity",
                    "Invalid song position for gradient: $songPosition, max: ${musicListPA.size - 1}"
                )
                return
            }

            // When we already have the preloaded colors, don't regenerate them
            if (isColorPreloaded) {
                Log.d("PlayerActivity", "Using preloaded colors for gradient background")
                return
            }

            // getImgArt returns the embedded picture bytes or null; without them the placeholder
            // resource is decoded, so Palette always gets a bitmap.
            val image =
                getImgArt(musicListPA[songPosition].path)
            val bitmap = if (image != null) {
                BitmapFactory.decodeByteArray(image, 0, image.size)
            } else {
                BitmapFactory.decodeResource(resources, R.drawable.music_player_icon_slash_screen)
            }

            // The palette is generated asynchronously; the transition starts from
            // currentVibrantColor, which may have moved by the time the result arrives.
            Palette.from(bitmap).generate { palette ->
                try {
                    // When the image has no vibrant swatch, the default color passed in is used,
                    // and the ?: covers a null palette.
                    val vibrantColorInt =
                        palette?.getVibrantColor(Color.parseColor("#000000"))
                            ?: Color.parseColor("#000000")
                    val darkVibrantColorInt =
                        palette?.getDarkVibrantColor(Color.parseColor("#000000"))
                            ?: Color.parseColor("#000000")

                    // Animate color transition
                    animateBackgroundColorChange(
                        currentVibrantColor, vibrantColorInt,
                        currentDarkVibrantColor, darkVibrantColorInt
                    )

                    // Store current colors for future transitions
                    currentVibrantColor = vibrantColorInt
                    currentDarkVibrantColor = darkVibrantColorInt

                    // Store vibrant color for use in animations
                    prevVibrantColor = vibrantColorInt
                    prevDarkVibrantColor = darkVibrantColorInt

                    // Update UI elements
                    val nameTV = findViewById<TextView>(R.id.songNamePA)
                    nameTV?.setTextColor(Color.WHITE) // Ensure song name is white
                } catch (e: Exception) {
                    Log.e("PlayerActivity", "Error in palette callback: ${e.message}")
                }
            }
        } catch (e: Exception) {
            Log.e("PlayerActivity", "Error setting gradient background: ${e.message}")
        }
    }

    /**
     * Runs an 800 ms animation from the first pair of colors to the second; the first pair is the
     * top of the gradient and the status bar, the second the bottom.
     */
    private fun animateBackgroundColorChange(
        fromColor1: Int, toColor1: Int,
        fromColor2: Int, toColor2: Int
    ) {
        // Animate colors over 800ms for smooth transitions
        val animator = ValueAnimator.ofFloat(0f, 1f)
        // For example, at fraction 0.5 the top color is halfway between fromColor1 and toColor1 in
        // each channel.
        animator.duration = 800
        animator.interpolator = AccelerateDecelerateInterpolator()

        animator.addUpdateListener { animation ->
            val fraction = animation.animatedValue as Float

            // Interpolate between colors
            val topColor = interpolateColor(fromColor1, toColor1, fraction)
            val bottomColor = interpolateColor(fromColor2, toColor2, fraction)

            // Update gradient with interpolated colors
            val gradientDrawable = GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM,
                intArrayOf(topColor, bottomColor)
            )
            // A new GradientDrawable is built on every frame, since the colors change each time.
            binding.playerRoot.background = gradientDrawable

            // Also update status bar color
            window?.statusBarColor = topColor

            // Store current gradient for potential future use
            currentGradientDrawable = gradientDrawable
        }

        animator.start()
    }

    /**
     * Blends each ARGB channel on its own and truncates. For example, red 0 to 200 at fraction
     * 0.25 gives 50, and 15 to 16 at 0.5 gives 15.
     */
    private fun interpolateColor(startColor: Int, endColor: Int, fraction: Float): Int {
        val startA = Color.alpha(startColor)
        val startR = Color.red(startColor)
        val startG = Color.green(startColor)
        val startB = Color.blue(startColor)

        val endA = Color.alpha(endColor)
        val endR = Color.red(endColor)
        val endG = Color.green(endColor)
        val endB = Color.blue(endColor)

        return Color.argb(
            (startA + (endA - startA) * fraction).toInt(),
            (startR + (endR - startR) * fraction).toInt(),
            (startG + (endG - startG) * fraction).toInt(),
            (startB + (endB - startB) * fraction).toInt()
        )
    }

    /**
     * Keeps hue and saturation and multiplies the brightness by 0.7; a color with brightness 1.0
     * ends at 0.7, while one with brightness 0 is unchanged.
     */
    private fun darkenColor(color: Int): Int {
        val hsv = FloatArray(3)
        Color.colorToHSV(color, hsv)
        hsv[2] *= 0.7f
        return Color.HSVToColor(hsv)
    }

    /**
     * Linear search by id; the first match wins. An empty list or any exception gives -1, which
     * callers read as not a favourite.
     */
    private fun favouriteChecker(id: String): Int {
        return try {
            if (MainActivity.favouriteList.isEmpty()) {
                Log.d("PlayerActivity", "favouriteChecker: favouriteList is empty")
                return -1
            }
            for ((index, music) in MainActivity.favouriteList.withIndex()) {
                if (id == music.id) return index
            }
            -1
        } catch (e: Exception) {
            Log.e("PlayerActivity", "Error in favouriteChecker: ${e.message}", e)
            -1
        }
    }

    /**
     * Splits milliseconds into whole minutes and leftover seconds, with no hours field. For
     * example, 125000 gives 2 and 5, so "02:05", and 3725000 gives "62:05".
     */
    private fun formatDuration(duration: Long): String {
        val minutes = TimeUnit.MILLISECONDS.toMinutes(duration)
        val seconds =
            TimeUnit.MILLISECONDS.toSeconds(duration) - TimeUnit.MINUTES.toSeconds(minutes)
        return String.format("%02d:%02d", minutes, seconds)
    }

    /**
     * Slides the current cover aside while the target cover fades in on a temporary view; when the
     * animation ends it runs the song change and redraws. If anything throws, the song change runs
     * without animation.
     */
    private fun animateSwipe(isNext: Boolean, onAnimationComplete: () -> Unit) {
        // Use a softer, more elegant animation with sliding effect
        try {
            // Read from the laid-out view; before layout it is 0, and the slide then covers no
            // distance.
            val screenWidth = binding.playerRoot.width.toFloat()

            // Preload colors for the target song before animation starts
            preloadNextSongColors(isNext)

            // Create a temporary ImageView for the next/previous album art
            if (tempAlbumImageView == null) {
                tempAlbumImageView = ImageView(this).apply {
                    layoutParams = binding.songImgPA.layoutParams
                    scaleType = binding.songImgPA.scaleType
                    visibility = View.INVISIBLE
                    alpha = 0f
                }
                binding.albumCardView.addView(tempAlbumImageView)
            }

            // Get the position we're animating toward
            val targetPosition = if (isNext) {
                if (musicListPA.size - 1 == songPosition) 0 else songPosition + 1
            } else {
                if (songPosition == 0) musicListPA.size - 1 else songPosition - 1
            }

            // Use preloaded album art if available
            if (preloadedAlbumArt != null && preloadedPosition == targetPosition) {
                tempAlbumImageView?.setImageBitmap(preloadedAlbumArt)
            } else {
                // Otherwise fetch album art for smooth transition
                val nextImg = getImgArt(musicListPA[targetPosition].path)
                if (nextImg != null) {
                    val bitmap = BitmapFactory.decodeByteArray(nextImg, 0, nextImg.size)
                    tempAlbumImageView?.setImageBitmap(bitmap)
                } else {
                    tempAlbumImageView?.setImageResource(R.drawable.music_player_icon_slash_screen)
                }
            }

            tempAlbumImageView?.visibility = View.VISIBLE
            tempAlbumImageView?.alpha = 0f

            // Subtle animation that slides old image out while fading new one in
            val slideOut =
                ObjectAnimator.ofFloat(
                    binding.albumCardView,
                    "translationX",
                    0f,
                    if (isNext) -screenWidth * 0.6f else screenWidth * 0.6f
                )
            slideOut.duration = 180
            slideOut.interpolator = AccelerateInterpolator(1.2f)

            // Fade out current album while fading in new one
            val fadeOutOld = ObjectAnimator.ofFloat(binding.songImgPA, "alpha", 1f, 0.1f)
            fadeOutOld.duration = 150

            // The new cover only reaches 70% opacity, and it starts 30 ms after the old one begins
            // to fade.
            val fadeInNew = ObjectAnimator.ofFloat(tempAlbumImageView, "alpha", 0f, 0.7f)
            fadeInNew.duration = 150
            fadeInNew.startDelay = 30

            val animatorSet = AnimatorSet()
            animatorSet.playTogether(slideOut, fadeOutOld, fadeInNew)
            animatorSet.addListener(object : AnimatorListenerAdapter() {
                // The card and old image are reset first so the redraw is not offset or faded,
                // then the song change is triggered, then setLayout draws the new song.
                override fun onAnimationEnd(animation: Animator) {
                    // Reset properties
                    binding.albumCardView.translationX = 0f
                    binding.songImgPA.alpha = 1f

                    // Update the song change after animation
                    SwipeAnimationListener(onAnimationComplete, this@PlayerActivity, isNext, screenWidth).onAnimationEnd(animation)

                    // Apply the new layout
                    setLayout()
                }
            })
            animatorSet.start()

        } catch (e: Exception) {
            Log.e("PlayerActivity", "Animation error: ${e.message}")
            // When the animation cannot run, the song change still happens at once.
            onAnimationComplete()
        }
    }

    /**
     * Computes the swipe target the same way as animateSwipe and, off the main thread, decodes its
     * cover and extracts its colors. It then starts the color transition on the main thread.
     */
    private fun preloadNextSongColors(isNext: Boolean) {
        try {
            // Calculate the next position
            val nextPosition = if (isNext) {
                if (musicListPA.size - 1 == songPosition) 0 else songPosition + 1
            } else {
                if (songPosition == 0) musicListPA.size - 1 else songPosition - 1
            }

            // Check if we already have preloaded data for this position
            if (nextPosition == preloadedPosition && preloadedAlbumArt != null) {
                Log.d("PlayerActivity", "Using cached preloaded data for position $nextPosition")
                startColorTransition()
                return
            }

            // Run color preloading in background thread
            Thread {
                try {
                    val image = getImgArt(musicListPA[nextPosition].path)
                    val bitmap = if (image != null) {
                        BitmapFactory.decodeByteArray(image, 0, image.size)
                    } else {
                        BitmapFactory.decodeResource(resources, R.drawable.music_player_icon_slash_screen)
                    }
                    // These two fields are written together on the UI thread, where setLayout and
                    // animateSwipe read them and match the stored position against the target
                    // before using the bitmap.
                    runOnUiThread {
                        preloadedAlbumArt = bitmap
                        preloadedPosition = nextPosition
                    }

                    // Palette works asynchronously and calls back with its result; the fields it
                    // writes are touched only inside runOnUiThread.
                    Palette.from(bitmap).generate { palette ->
                        val defaultColor = Color.parseColor("#000000")
                        val vibrantColorInt = palette?.getVibrantColor(defaultColor) ?: defaultColor
                        val darkVibrantColorInt =
                            palette?.getDarkVibrantColor(Color.parseColor("#000000"))
                                ?: Color.parseColor("#000000")

                        runOnUiThread {
                            preloadedVibrantColor = vibrantColorInt
                            preloadedDarkVibrantColor = darkVibrantColorInt
                            // The flag is set before startColorTransition, which returns at once
                            // without it.
                            isColorPreloaded = true
                            startColorTransition()
                            Log.d(
                                "PlayerActivity",
                                "Preloaded colors for next song: ${Integer.toHexString(preloadedVibrantColor)}"
                            )
                        }
                    }
                } catch (e: Exception) {
                    Log.e("PlayerActivity", "Error in background thread: ${e.message}")
                    // Clearing the flag on failure lets the next setGradientBackground compute
                    // colors itself.
                    runOnUiThread {
                        isColorPreloaded = false
                    }
                }
            }.start()
        } catch (e: Exception) {
            Log.e("PlayerActivity", "Error preloading next song colors: ${e.message}")
            isColorPreloaded = false
        }
    }

    /**
     * Animates the background for 400 ms from the current colors to the preloaded ones. It does
     * nothing unless a preload has completed and has not yet been used.
     */
    private fun startColorTransition() {
        if (!isColorPreloaded) return

        try {
            // Animate color transition
            val animator = ValueAnimator.ofFloat(0f, 1f)
            animator.duration = 400
            animator.interpolator = AccelerateDecelerateInterpolator()

            animator.addUpdateListener { animation ->
                val fraction = animation.animatedValue as Float

                val topColor =
                    interpolateColor(currentVibrantColor, preloadedVibrantColor, fraction)
                val bottomColor =
                    interpolateColor(currentDarkVibrantColor, preloadedDarkVibrantColor, fraction)

                val gradientDrawable = GradientDrawable(
                    GradientDrawable.Orientation.TOP_BOTTOM,
                    intArrayOf(topColor, bottomColor)
                )
                binding.playerRoot.background = gradientDrawable
                window?.statusBarColor = topColor
                currentGradientDrawable = gradientDrawable
            }

            // Committing the colors and clearing the flag at the end lets later
            // setGradientBackground calls compute their own palette again.
            animator.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    // Update current colors
                    currentVibrantColor = preloadedVibrantColor
                    currentDarkVibrantColor = preloadedDarkVibrantColor
                    isColorPreloaded = false
                }
            })

            animator.start()
        } catch (e: Exception) {
            Log.e("PlayerActivity", "Error in color transition: ${e.message}")
        }
    }

    /**
     * Plays the closing animation and finishes the activity when it ends. Before that it
     * broadcasts PLAYER_CLOSED, marks the player closed and colors the window so nothing
     * mismatched shows behind the fading view.
     */
    private fun animateSwipeDown() {
        Log.d("PlayerActivity", "animateSwipeDown called")

        try {
            // Notify listeners that the player is closing
            try {
                val intent = Intent("PLAYER_CLOSED")
                intent.addCategory(Intent.CATEGORY_DEFAULT)
                sendBroadcast(intent)
                Log.d("PlayerActivity", "Broadcast sent: PLAYER_CLOSED")
            } catch (e: Exception) {
                Log.e("PlayerActivity", "Error sending broadcast: ${e.message}")
            }

            // Set player state to closed immediately
            val sharedPref = getSharedPreferences("PLAYER_STATE", Context.MODE_PRIVATE)
            sharedPref.edit {
                putBoolean("player_was_open", false)
            }
            Log.d("PlayerActivity", "Saved player_was_open=false")

            // Force set window background to match player background color
            try {
                // The window behind playerRoot is painted with the current top color, so it
                // matches the background while the root view fades out.
                val playerColor = currentVibrantColor
                window.setBackgroundDrawable(ColorDrawable(playerColor))
                Log.d("PlayerActivity", "Set window background to match player color: ${Integer.toHexString(playerColor)}")
            } catch (e: Exception) {
                Log.e("PlayerActivity", "Error setting window background color: ${e.message}")
            }

            val screenHeight = binding.playerRoot.height.toFloat()
            val animatorSet = AnimatorSet()

            // Animation for moving down
            val translateDown =
                ObjectAnimator.ofFloat(binding.playerRoot, "translationY", 0f, screenHeight * 0.3f)
            translateDown.duration = 300
            translateDown.interpolator = OvershootInterpolator(0.8f)

            // Animation for fading out
            val fadeOut = ObjectAnimator.ofFloat(binding.playerRoot, "alpha", 1f, 0f)
            fadeOut.duration = 300
            fadeOut.interpolator = AccelerateInterpolator(1.2f)

            // Scale down slightly for depth effect
            val scaleDownX = ObjectAnimator.ofFloat(binding.playerRoot, "scaleX", 1f, 0.92f)
            scaleDownX.duration = 300
            scaleDownX.interpolator = AnticipateInterpolator(0.8f)

            val scaleDownY = ObjectAnimator.ofFloat(binding.playerRoot, "scaleY", 1f, 0.92f)
            scaleDownY.duration = 300
            scaleDownY.interpolator = AnticipateInterpolator(0.8f)

            // Animate rotation for visual effect
            val rotation = ObjectAnimator.ofFloat(binding.albumCardView, "rotationX", 0f, 15f)
            rotation.duration = 300
            rotation.interpolator = AccelerateInterpolator()

            // Fade out player controls
            val fadeControls =
                ObjectAnimator.ofFloat(binding.playerControlsLayout, "alpha", 1f, 0f)
            fadeControls.duration = 200

            // Play all animations together
            animatorSet.playTogether(
                translateDown, fadeOut, scaleDownX, scaleDownY, rotation, fadeControls
            )

            // Add animation listener to finish activity after animation
            animatorSet.addListener(object : AnimatorListenerAdapter() {
                // finish is called only after every animation in the set has ended; the fade
                // passed to overridePendingTransition then covers the exit.
                override fun onAnimationEnd(animation: Animator) {
                    Log.d("PlayerActivity", "Animation ended, finishing activity")
                    finish()
                    // Apply a smooth transition when closing
                    overridePendingTransition(0, android.R.anim.fade_out)
                }

                // The window background is set again at the start of the animation, in case it
                // changed after the first call.
                override fun onAnimationStart(animation: Animator) {
                    // Make sure window background is set when animation starts
                    try {
                        val playerColor = currentVibrantColor
                        window.setBackgroundDrawable(ColorDrawable(playerColor))
                        Log.d("PlayerActivity", "Animation start: Set window background to match player color")
                    } catch (e: Exception) {
                        Log.e("PlayerActivity", "Error setting window background color in animation start: ${e.message}")
                    }
                }
            })

            // Start the animation
            animatorSet.start()

        } catch (e: Exception) {
            Log.e("PlayerActivity", "Animation error: ${e.message}", e)

            // Fallback to simple exit with same transition as swipe down
            val sharedPref = getSharedPreferences("PLAYER_STATE", Context.MODE_PRIVATE)
            sharedPref.edit { putBoolean("player_was_open", false) }
            // If finish or the transition throws, finishAffinity closes this task's activities
            // instead.
            try {
                // Set window background to match player background color in fallback too
                try {
                    val playerColor = currentVibrantColor
                    window.setBackgroundDrawable(ColorDrawable(playerColor))
                } catch (e: Exception) {
                    Log.e("PlayerActivity", "Error setting window background color in fallback: ${e.message}")
                }

                finish()
                overridePendingTransition(0, android.R.anim.fade_out)
            } catch (e: Exception) {
                Log.e("PlayerActivity", "Error in finish: ${e.message}", e)
                finishAffinity()
            }
        }
    }

    /**
     * Each guard shows a toast and returns without touching the flag. Only after all pass is
     * isPlaying set and the player started, then the icon, notification and polling follow.
     */
    private fun playMusic() {
        try {
            if (isMusicListEmpty()) {
                Log.e(
                    "PlayerActivity",
                    "Cannot play music: musicListPA is not initialized or empty"
                )
                Toast.makeText(this, "Please play a track", Toast.LENGTH_SHORT).show()
                return
            }

            // Check if song position is valid
            if (songPosition < 0 || songPosition >= musicListPA.size) {
                Log.e(
                    "PlayerActivity",
                    "Invalid song position: $songPosition, max: ${musicListPA.size - 1}"
                )
                Toast.makeText(this, "Invalid song position", Toast.LENGTH_SHORT).show()
                return
            }

            if (musicService == null || musicService!!.exoPlayerManager == null) {
                Log.e(
                    "PlayerActivity",
                    "Cannot play music: musicService or exoPlayerManager is null"
                )
                Toast.makeText(this, "Cannot play music at this time", Toast.LENGTH_SHORT).show()
                return
            }

            isPlaying = true
            musicService!!.exoPlayerManager!!.start()
            binding.playPauseBtnPA.setImageResource(R.drawable.material_pause_icon)
            musicService!!.showNotification(R.drawable.material_pause_icon)
            startSeekBarUpdates()
        } catch (e: Exception) {
            Log.e("PlayerActivity", "Error in playMusic: ${e.message}", e)
            Toast.makeText(this, "Error playing music", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Reads the position before pausing so the seek bar, label and saved preference all show the
     * point where playback stopped.
     */
    private fun pauseMusic() {
        try {
            if (musicService == null || musicService!!.exoPlayerManager == null) {
                Log.e(
                    "PlayerActivity",
                    "Cannot pause music: musicService or exoPlayerManager is null"
                )
                Toast.makeText(this, "Cannot pause music at this time", Toast.LENGTH_SHORT).show()
                return
            }

            // Get current position before pausing
            val currentPosition = musicService!!.exoPlayerManager!!.currentPosition
            Log.d("PlayerActivity", "Pausing at position: $currentPosition")

            // Mark as paused and pause playback
            isPlaying = false
            musicService!!.exoPlayerManager!!.pause()
            binding.playPauseBtnPA.setImageResource(R.drawable.material_play_icon)
            musicService!!.showNotification(R.drawable.material_play_icon)

            // Update seekbar with exact position
            binding.tvSeekBarStart.text = formatDuration(currentPosition)
            binding.seekBarPA.progress = currentPosition.toInt()
            binding.seekBarPA.invalidate()

            // Stop seekbar updates immediately
            stopSeekBarUpdates()

            // Explicitly save the position to SharedPreferences to ensure it's available
            val sharedPref = getSharedPreferences("PLAYER_STATE", Context.MODE_PRIVATE)
            // onServiceConnected reads this "last_position" value the next time the service
            // connects.
            sharedPref.edit { putLong("last_position", currentPosition) }
            Log.d("PlayerActivity", "Saved position to preferences: $currentPosition")
        } catch (e: Exception) {
            Log.e("PlayerActivity", "Error in pauseMusic: ${e.message}", e)
            Toast.makeText(this, "Error pausing music", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Public so code outside this class can step the list. The order matters: the index moves
     * first, setLayout draws the new song, then createMediaPlayer asks the service to play
     * musicListPA[songPosition].
     */
    fun prevNextSong(increment: Boolean) {
        try {
            if (isMusicListEmpty()) {
                Log.e(
                    "PlayerActivity",
                    "Cannot change song: musicListPA is not initialized or empty"
                )
                Toast.makeText(this, "Please play a track", Toast.LENGTH_SHORT).show()
                return
            }

            setSongPosition(increment)
            setLayout()
            createMediaPlayer()
        } catch (e: Exception) {
            Log.e("PlayerActivity", "Error in prevNextSong: ${e.message}", e)
            Toast.makeText(this, "Error changing song", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Wraps at both ends: with 5 songs, next from 4 gives 0 and previous from 0 gives 4; other
     * values step by one.
     */
    private fun setSongPosition(increment: Boolean) {
        try {
            if (isMusicListEmpty()) {
                Log.e(
                    "PlayerActivity",
                    "Cannot set song position: musicListPA is not initialized or empty"
                )
                return
            }

            if (increment) {
                if (musicListPA.size - 1 == songPosition) songPosition = 0
                else ++songPosition
            } else {
                if (songPosition == 0) songPosition = musicListPA.size - 1
                else --songPosition
            }
        } catch (e: Exception) {
            Log.e("PlayerActivity", "Error in setSongPosition: ${e.message}", e)
        }
    }

    /**
     * Does nothing until the service is connected. After the service builds the player, the seek
     * bar is reset and sized from the new duration, and the polling task corrects the max later if
     * the duration it reads differs.
     */
    private fun createMediaPlayer() {
        try {
            if (musicService != null) {
                musicService!!.createMediaPlayer()

                // Reset and update seekbar
                binding.tvSeekBarStart.text = formatDuration(0)
                binding.tvSeekBarEnd.text = formatDuration(musicService!!.exoPlayerManager!!.duration)
                binding.seekBarPA.progress = 0
                binding.seekBarPA.max = musicService!!.exoPlayerManager!!.duration.toInt()

                // Read before playMusic so the id belongs to the song the service was asked to
                // create.
                nowPlayingId = musicListPA[songPosition].id
                playMusic()
                // Notify other components of song change
                updateNowPlaying()
            }
        } catch (e: Exception) {
            Log.e("PlayerActivity", "Error creating media player: ${e.message}")
            Toast.makeText(this, "Error playing song", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Broadcasts SONG_CHANGED; this activity's own receiver is registered for that action too, so
     * it can also run setLayout from it.
     */
    private fun updateNowPlaying() {
        // Notify other components that the song has changed
        try {
            val intent = Intent("SONG_CHANGED")
            intent.addCategory(Intent.CATEGORY_DEFAULT)
            sendBroadcast(intent)
        } catch (e: Exception) {
            Log.e("PlayerActivity", "Error updating Now Playing: ${e.message}")
        }
    }

    /**
     * Lists the saved playlists in a dialog; picking one adds the current song to it, and the
     * create row switches to the create dialog.
     */
    private fun showAddToPlaylistDialog() {
        try {
            if (isMusicListEmpty()) {
                Log.e(
                    "PlayerActivity",
                    "Cannot add to playlist: musicListPA is not initialized or empty"
                )
                Toast.makeText(this, "Please play a track", Toast.LENGTH_SHORT).show()
                return
            }

            // Ensure songPosition is valid
            if (songPosition < 0 || songPosition >= musicListPA.size) {
                Log.e(
                    "PlayerActivity",
                    "Invalid song position for add to playlist: $songPosition, max: ${musicListPA.size - 1}"
                )
                Toast.makeText(this, "Invalid song position", Toast.LENGTH_SHORT).show()
                return
            }

            val dialog = Dialog(this)
            dialog.setContentView(R.layout.playlist_dialog)

            // Apply theme to dialog
            dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)

            // Initialize views
            val createPlaylistLayout = dialog.findViewById<LinearLayout>(R.id.createPlaylistLayout)
            val playlistRecyclerView = dialog.findViewById<RecyclerView>(R.id.playlistRecyclerView)
            val noPlaylistsText = dialog.findViewById<TextView>(R.id.noPlaylistsText)

            // Get existing playlists
            val existingPlaylists = getExistingPlaylists()

            if (existingPlaylists.isEmpty()) {
                noPlaylistsText.visibility = View.VISIBLE
                playlistRecyclerView.visibility = View.GONE
            } else {
                noPlaylistsText.visibility = View.GONE
                playlistRecyclerView.visibility = View.VISIBLE

                // Setup adapter
                playlistRecyclerView.layoutManager = LinearLayoutManager(this)
                // The callback position indexes the sorted name list, and the name, not the index,
                // is then used to find the playlist.
                val adapter = PlaylistDialogAdapter(this, existingPlaylists) { position ->
                    val selectedPlaylist = existingPlaylists[position]
                    addSongToPlaylist(selectedPlaylist)
                    dialog.dismiss()
                }
                playlistRecyclerView.adapter = adapter
            }

            // Setup create playlist click
            createPlaylistLayout.setOnClickListener {
                dialog.dismiss()
                showCreatePlaylistDialog()
            }

            dialog.show()
        } catch (e: Exception) {
            Log.e("PlayerActivity", "Error showing playlist dialog: ${e.message}")
            Toast.makeText(this, "Error showing playlists", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Cancel reopens the selection dialog; create passes the trimmed name on and closes, while a
     * blank name only shows a toast.
     */
    private fun showCreatePlaylistDialog() {
        try {
            val dialog = Dialog(this)
            dialog.setContentView(R.layout.create_playlist_dialog)

            // Apply theme to dialog
            dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)

            // Initialize views
            val playlistNameInput = dialog.findViewById<EditText>(R.id.playlistNameInput)
            val cancelButton = dialog.findViewById<Button>(R.id.cancelButton)
            val createButton = dialog.findViewById<Button>(R.id.createButton)

            // Setup button listeners
            cancelButton.setOnClickListener {
                dialog.dismiss()
                showAddToPlaylistDialog() // Go back to playlist selection
            }

            createButton.setOnClickListener {
                val playlistName = playlistNameInput.text.toString().trim()
                if (playlistName.isEmpty()) {
                    Toast.makeText(this, "Please enter a playlist name", Toast.LENGTH_SHORT).show()
                } else {
                    createPlaylist(playlistName)
                    dialog.dismiss()
                }
            }

            dialog.show()

        } catch (e: Exception) {
            Log.e("PlayerActivity", "Error showing create playlist dialog: ${e.message}")
            Toast.makeText(this, "Error creating playlist", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Loads playlists from preferences only when none are in memory, then returns their names
     * sorted. Any error is logged and yields an empty list, which the dialog shows as no
     * playlists.
     */
    private fun getExistingPlaylists(): ArrayList<String> {
        val playlists = ArrayList<String>()
        try {
            // Load playlists if not already loaded
            if (PlaylistActivity.musicPlaylist.ref.isEmpty()) {
                loadPlaylists()
            }

            // Add playlist names
            for (playlist in PlaylistActivity.musicPlaylist.ref) {
                playlists.add(playlist.name)
            }
            playlists.sort()
        } catch (e: Exception) {
            Log.e("PlayerActivity", "Error getting playlists: ${e.message}")
        }
        return playlists
    }

    /**
     * Replaces the whole shared MusicPlaylist object with the saved copy; when nothing is saved,
     * the current object is left as it is.
     */
    private fun loadPlaylists() {
        val sharedPref = getSharedPreferences("FAVOURITES", MODE_PRIVATE)
        val jsonString = sharedPref.getString("MusicPlaylist", null)
        if (jsonString != null) {
            PlaylistActivity.musicPlaylist = GsonBuilder().create()
                .fromJson(jsonString, MusicPlaylist::class.java)
        }
    }

    /**
     * Refuses a name that matches an existing one exactly, since the comparison is case-sensitive.
     * Otherwise it appends a playlist holding the current song, saves, and broadcasts
     * PLAYLIST_UPDATED.
     */
    private fun createPlaylist(playlistName: String) {
        try {
            if (isMusicListEmpty()) {
                Log.e(
                    "PlayerActivity",
                    "Cannot create playlist: musicListPA is not initialized or empty"
                )
                Toast.makeText(this, "Please play a track", Toast.LENGTH_SHORT).show()
                return
            }

            // Ensure songPosition is valid
            if (songPosition < 0 || songPosition >= musicListPA.size) {
                Log.e(
                    "PlayerActivity",
                    "Invalid song position for create playlist: $songPosition, max: ${musicListPA.size - 1}"
                )
                Toast.makeText(this, "Invalid song position", Toast.LENGTH_SHORT).show()
                return
            }

            // Check if playlist already exists
            for (existingPlaylist in PlaylistActivity.musicPlaylist.ref) {
                if (playlistName == existingPlaylist.name) {
                    Toast.makeText(this, "Playlist already exists", Toast.LENGTH_SHORT).show()
                    return
                }
            }

            // Create new playlist
            val newPlaylist = Playlist()
            newPlaylist.name = playlistName
            newPlaylist.playlist = ArrayList()
            newPlaylist.createdBy = "You"

            // An English locale is fixed here, so the month name in the stored date does not
            // depend on the device language.
            val currentDate =
                SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH).format(Calendar.getInstance().time)
            newPlaylist.createdOn = currentDate

            // Add to playlist collection
            PlaylistActivity.musicPlaylist.ref.add(newPlaylist)

            // Add current song to playlist
            val currentSong = musicListPA[songPosition]
            // The index size minus one is the playlist appended just above.
            PlaylistActivity.musicPlaylist.ref[PlaylistActivity.musicPlaylist.ref.size - 1].playlist.add(
                currentSong
            )

            // Save to preferences
            savePlaylists()

            Toast.makeText(this, "Playlist created and song added", Toast.LENGTH_SHORT).show()

            // Send broadcast to update playlist fragments
            val intent = Intent("PLAYLIST_UPDATED")
            intent.addCategory(Intent.CATEGORY_DEFAULT)
            sendBroadcast(intent)
        } catch (e: Exception) {
            Log.e("PlayerActivity", "Error creating playlist: ${e.message}")
            Toast.makeText(this, "Error creating playlist", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Writes the whole playlist collection as JSON under "MusicPlaylist", the same key
     * loadPlaylists reads.
     */
    private fun savePlaylists() {
        val editor = getSharedPreferences("FAVOURITES", MODE_PRIVATE).edit()
        val jsonString = GsonBuilder().create().toJson(PlaylistActivity.musicPlaylist)
        editor.putString("MusicPlaylist", jsonString)
        editor.apply()
    }

    /**
     * Finds the first playlist with this name and rejects the song when one with the same id is
     * already in it. Otherwise it appends the song, saves, and broadcasts.
     */
    private fun addSongToPlaylist(playlistName: String) {
        try {
            if (isMusicListEmpty()) {
                Log.e(
                    "PlayerActivity",
                    "Cannot add to playlist: musicListPA is not initialized or empty"
                )
                Toast.makeText(this, "Please play a track", Toast.LENGTH_SHORT).show()
                return
            }

            // Ensure songPosition is valid
            if (songPosition < 0 || songPosition >= musicListPA.size) {
                Log.e(
                    "PlayerActivity",
                    "Invalid song position for add to playlist: $songPosition, max: ${musicListPA.size - 1}"
                )
                Toast.makeText(this, "Invalid song position", Toast.LENGTH_SHORT).show()
                return
            }

            val currentSong = musicListPA[songPosition]

            // Find the selected playlist
            val playlistIndex = PlaylistActivity.musicPlaylist.ref.indexOfFirst {
                it.name == playlistName
            }

            if (playlistIndex == -1) {
                Toast.makeText(this, "Playlist not found", Toast.LENGTH_SHORT).show()
                return
            }

            // Check if song is already in playlist
            val isSongInPlaylist =
                PlaylistActivity.musicPlaylist.ref[playlistIndex].playlist.any { it.id == currentSong.id }
            if (isSongInPlaylist) {
                Toast.makeText(this, "Song already in playlist", Toast.LENGTH_SHORT).show()
                return
            }

            // Add song to playlist
            PlaylistActivity.musicPlaylist.ref[playlistIndex].playlist.add(currentSong)

            // Save changes
            savePlaylists()

            // Send broadcast to update playlist fragments
            val intent = Intent("PLAYLIST_UPDATED")
            intent.addCategory(Intent.CATEGORY_DEFAULT)
            sendBroadcast(intent)

            Toast.makeText(this, "Added to playlist: $playlistName", Toast.LENGTH_SHORT).show()
        } catch (e: Exception) {
            Log.e("PlayerActivity", "Error adding song to playlist: ${e.message}")
            Toast.makeText(this, "Error adding song to playlist", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Replaces any running poll with a new single-thread executor that ticks every 50 ms from time
     * 0. Each tick only posts work to the UI thread, so every view and player access happens
     * there.
     */
    private fun startSeekBarUpdates() {
        stopSeekBarUpdates() // Stop any existing updates first
        seekBarUpdateExecutor = Executors.newSingleThreadScheduledExecutor()
        seekBarUpdateExecutor?.scheduleAtFixedRate({
            runOnUiThread {
                try {
                    if (musicService?.exoPlayerManager != null && !isSeeking) {
                        val currentPosition = musicService!!.exoPlayerManager!!.currentPosition
                        val totalDuration = musicService!!.exoPlayerManager!!.duration

                        binding.tvSeekBarStart.text = formatDuration(currentPosition)

                        // The bar is left alone while pressed, and also when the duration is not
                        // yet positive; the start label has already been updated above.
                        if (!binding.seekBarPA.isPressed && currentPosition >= 0 && totalDuration > 0) {
                            // Resizes the bar only when the duration changed, for example when a
                            // new song's length becomes known after createMediaPlayer.
                            if (binding.seekBarPA.max != totalDuration.toInt()) {
                                binding.seekBarPA.max = totalDuration.toInt()
                                binding.tvSeekBarEnd.text = formatDuration(totalDuration)
                            }

                            binding.seekBarPA.progress = currentPosition.toInt()

                            // Check if song playback is approaching end (within 200ms)
                            if (musicService!!.exoPlayerManager!!.isPlaying &&
                                currentPosition >= totalDuration - 200 &&
                                !isHandlingEndOfSong) {

                                Log.d("PlayerActivity", "Detected end of song via seekbar at position: $currentPosition/$totalDuration")

                                // Set flag to avoid duplicate handling
                                isHandlingEndOfSong = true

                                // Confirm the end of the song after a short delay
                                Handler(Looper.getMainLooper()).postDelayed({
                                    try {
                                        // Double check position before action
                                        val currentPos = musicService!!.exoPlayerManager!!.currentPosition
                                        if (currentPos >= musicService!!.exoPlayerManager!!.duration - 200) {
                                            Log.d("PlayerActivity", "Confirmed at end position, playing next song")
                                            prevNextSong(true)
                                        }

                                        // Reset flag after a delay to allow for new song to start
                                        Handler(Looper.getMainLooper()).postDelayed({
                                            isHandlingEndOfSong = false
                                        }, 1000)
                                    } catch (e: Exception) {
                                        Log.e("PlayerActivity", "Error in end of song handling: ${e.message}")
                                        isHandlingEndOfSong = false
                                    }
                                }, 100)
                            }
                        }
                    }
                } catch (e: Exception) {
                    Log.e("PlayerActivity", "Error updating seekbar: ${e.message}")
                }
            }
        }, 0, 50, TimeUnit.MILLISECONDS)
    }

    /**
     * shutdown stops future ticks, but tasks already posted to the UI thread can still run once
     * more.
     */
    private fun stopSeekBarUpdates() {
        seekBarUpdateExecutor?.shutdown()
        seekBarUpdateExecutor = null
    }

    /**
     * Asks the resolver for the file path and duration. The stored name is the file name without
     * folder or extension, so "/music/Track One.mp3" gives "Track One". When the DATA column is
     * present but DURATION is missing, getColumnIndexOrThrow throws.
     */
    private fun getMusicDetails(contentUri: Uri): Music {
        contentResolver.query(
            contentUri,
            arrayOf(MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DURATION),
            null,
            null,
            null
        )?.use { cursor ->
            // A provider may have no file path column, or no path in it; the URI is used then.
            val pathColumn = cursor.getColumnIndex(MediaStore.Audio.Media.DATA)
            if (cursor.moveToFirst() && pathColumn >= 0 && !cursor.isNull(pathColumn)) {
                val path = cursor.getString(pathColumn)
                val duration =
                    cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION))
                val fileName = path.substringAfterLast('/').substringBeforeLast('.')
                return Music("Unknown", fileName, "Unknown", "Unknown", duration, path, "Unknown")
            }
        }
        // When the query finds no path, the URI string itself is stored as the path.
        return Music(
            "Unknown",
            "Unknown",
            "Unknown",
            "Unknown",
            0,
            contentUri.toString(),
            "Unknown"
        )
    }

    /**
     * Binds and starts the service, copies the chosen list into musicListPA and redraws. Search
     * launches are first mapped back to the main library, and shuffle reorders the copy without
     * moving songPosition.
     */
    private fun initServiceAndPlaylist(
        playlist: ArrayList<Music>,
        shuffle: Boolean = false,
        playNext: Boolean = false
    ) {
        val serviceIntent = Intent(this, MusicService::class.java)
        bindService(serviceIntent, this, BIND_AUTO_CREATE)
        startService(serviceIntent)

        // Check if we're playing from search results
        if (intent.getStringExtra("class") == "MusicAdapterSearch" && MainActivity.musicListMA.isNotEmpty()) {
            Log.d("PlayerActivity", "Playing from search, attempting to use main music list")

            // Try to find the current song in the main list
            val currentSong = playlist[songPosition]
            val indexInMainList =
                MainActivity.musicListMA.indexOfFirst { it.id == currentSong.id }

            if (indexInMainList != -1) {
                // Found in main list - use the entire main list instead of search results
                musicListPA = ArrayList()
                musicListPA.addAll(MainActivity.musicListMA)
                songPosition = indexInMainList
                Log.d("PlayerActivity", "Found song in main list at position $indexInMainList")
            } else {
                // Only if we can't find the song in the main list, try to match the search results
                var foundCurrent = false
                var newPosition = 0
                val searchList = ArrayList<Music>()

                // For example, results A, B, C with position 2, where only B is missing from the
                // library, give A, C with the new position 1.
                for (i in playlist.indices) {
                    val searchSong = playlist[i]
                    // Try to find matching song in main list
                    val mainListIndex =
                        MainActivity.musicListMA.indexOfFirst { it.id == searchSong.id }
                    if (mainListIndex != -1) {
                        // Add the main list version of the song
                        searchList.add(MainActivity.musicListMA[mainListIndex])

                        // Remember where the current song ends up
                        if (i == songPosition) {
                            newPosition = searchList.size - 1
                            foundCurrent = true
                        }
                    }
                }

                // If the current song was matched, use the matched songs instead of search results
                if (foundCurrent && searchList.isNotEmpty()) {
                    musicListPA = ArrayList()
                    musicListPA.addAll(searchList)
                    songPosition = newPosition
                    Log.d("PlayerActivity", "Created playlist from search results found in main list")
                } else {
                    // Fall back to the original search results if we couldn't match
                    musicListPA = ArrayList()
                    musicListPA.addAll(playlist)
                    Log.d("PlayerActivity", "Using search results only as songs weren't found in main list")
                }
            }
        } else {
            // Standard behavior for other cases
            musicListPA = ArrayList()
            musicListPA.addAll(playlist)
            // songPosition is not changed, so after shuffling it points to whichever song landed
            // at that index.
            if (shuffle) musicListPA.shuffle()
        }

        setLayout()
        // Clearing happens for every source except PlayNext.
        if (!playNext) PlayNext.playNextList = ArrayList()
    }

    /**
     * Runs once the bind completes. It stores the service, creates the player for the current
     * song, then may restore a saved position and marks the player open.
     */
    override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
        musicService = (service as MusicService.MyBinder).currentService()

        // Get saved position from SharedPreferences
        val sharedPref = getSharedPreferences("PLAYER_STATE", Context.MODE_PRIVATE)
        // -1 means nothing was saved; only a value above 0 is restored.
        val savedPosition = sharedPref.getLong("last_position", -1)

        createMediaPlayer()

        // Only restore position if service is not playing and position is valid
        if (savedPosition > 0 && !isPlaying && musicService?.exoPlayerManager != null) {
            try {
                Log.d("PlayerActivity", "Restoring saved position: $savedPosition")
                // Seek to the saved position immediately
                musicService!!.exoPlayerManager!!.seekTo(savedPosition)

                // Update UI immediately
                binding.tvSeekBarStart.text = formatDuration(savedPosition)
                binding.seekBarPA.progress = savedPosition.toInt()
                binding.seekBarPA.invalidate()
            } catch (e: Exception) {
                Log.e("PlayerActivity", "Error restoring saved position: ${e.message}")
            }
        }

        // Mark that player has been opened
        sharedPref.edit { putBoolean("player_was_open", true) }
    }

    /**
     * Called when the service connection is lost, not when unbindService runs, so musicService
     * stays set after onDestroy.
     */
    override fun onServiceDisconnected(name: ComponentName?) {
        musicService = null
    }

    /**
     * Draws the player's current position and duration at once, without waiting for the first
     * tick, then restarts polling if the shared flag says music is playing.
     */
    override fun onResume() {
        super.onResume()

        try {
            // Force immediate seekbar update with current position
            if (musicService?.exoPlayerManager != null) {
                val currentPosition = musicService!!.exoPlayerManager!!.currentPosition
                val totalDuration = musicService!!.exoPlayerManager!!.duration

                Log.d(
                    "PlayerActivity",
                    "onResume - Position: $currentPosition, Duration: $totalDuration"
                )

                // Update UI immediately
                binding.tvSeekBarStart.text = formatDuration(currentPosition)
                binding.tvSeekBarEnd.text = formatDuration(totalDuration)

                // A non-positive duration sets the labels but leaves the bar untouched.
                if (totalDuration > 0) {
                    binding.seekBarPA.max = totalDuration.toInt()
                    binding.seekBarPA.progress = currentPosition.toInt()
                    binding.seekBarPA.invalidate()
                }
            }
        } catch (e: Exception) {
            Log.e("PlayerActivity", "Error updating seekbar in onResume: ${e.message}")
        }

        // Start regular updates if playing
        if (isPlaying) {
            startSeekBarUpdates()
        }
    }

    /**
     * Polling stops whenever the screen is not in the foreground; onResume starts it again.
     */
    override fun onPause() {
        super.onPause()
        stopSeekBarUpdates()

        // Save that player was opened when activity is paused
        val sharedPref = getSharedPreferences("PLAYER_STATE", Context.MODE_PRIVATE)
        // onPause and onDestroy mark the player as open, unless it is closing: back and close
        // handlers have marked it closed then.
        if (!isFinishing) sharedPref.edit { putBoolean("player_was_open", true) }
        Log.d("PlayerActivity", "onPause: Saved player_was_open=true")
    }

    /**
     * Stops polling and unregisters the receiver before unbinding; each step logs its own failure
     * so the later steps still run.
     */
    override fun onDestroy() {
        super.onDestroy()
        stopSeekBarUpdates()
        // Unregister broadcast receiver
        try {
            unregisterReceiver(playbackStateReceiver)
            Log.d("PlayerActivity", "Unregistered playbackStateReceiver")
        } catch (e: Exception) {
            Log.e("PlayerActivity", "Error unregistering receiver: ${e.message}")
        }

        // Make sure preference is updated when player is destroyed
        val sharedPref = getSharedPreferences("PLAYER_STATE", Context.MODE_PRIVATE)
        if (!isFinishing) sharedPref.edit { putBoolean("player_was_open", true) }
        // The binding made by initServiceAndPlaylist or handleContentIntent ends with the screen;
        // the started service plays on.
        try {
            unbindService(this)
        } catch (e: Exception) {
            Log.e("PlayerActivity", "Error unbinding service: ${e.message}")
        }
    }

    /**
     * Closes the same way as the back button: the flag is written first, then the closing
     * animation runs, with a plain finish if it throws.
     */
    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        Log.d("PlayerActivity", "onBackPressed called")
        try {
            // Ensure player_was_open is set to false immediately
            val sharedPref = getSharedPreferences("PLAYER_STATE", Context.MODE_PRIVATE)
            sharedPref.edit {
                putBoolean("player_was_open", false)
            }
            Log.d("PlayerActivity", "Saved player_was_open=false from onBackPressed")
            // Always call our animateSwipeDown method to ensure proper state is set
            animateSwipeDown()
        } catch (e: Exception) {
            Log.e("PlayerActivity", "Error in onBackPressed: ${e.message}", e)

            // Fallback if animation fails
            val sharedPref = getSharedPreferences("PLAYER_STATE", Context.MODE_PRIVATE)
            sharedPref.edit { putBoolean("player_was_open", false) }
            try {
                finish()
                overridePendingTransition(0, android.R.anim.fade_out)
            } catch (e2: Exception) {
                Log.e("PlayerActivity", "Error in finish: ${e2.message}", e2)
                finishAffinity()
            }
        }
    }

    /**
     * Runs on a sleep-timer thread. The service is taken out of the foreground, its player is
     * released and the reference cleared, and exitProcess then ends the whole app process.
     */
    private fun exitApplication() {
        try {
            // Stop foreground service
            if (musicService != null) {
                musicService!!.stopForeground(true)
                musicService!!.exoPlayerManager?.release()
                musicService = null
            }
            // Force quit application completely
            exitProcess(0)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}

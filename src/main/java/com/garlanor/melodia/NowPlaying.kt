package com.garlanor.melodia

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.SeekBar
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.core.graphics.toColorInt
import androidx.core.view.GestureDetectorCompat
import androidx.fragment.app.Fragment

import com.garlanor.melodia.databinding.FragmentNowPlayingBinding
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

class NowPlaying : Fragment() {

     companion object {
        lateinit var binding: FragmentNowPlayingBinding
        var isMuted: Boolean = false


        /**
         * Static method to update the mini player color from other activities
         */
        fun updateMiniPlayerColorStatic(artUri: String) {
            // Always update main activity gradient first
            updateMainActivityGradient()
            
            try {
                // Skip if binding is not initialized
                if (!this::binding.isInitialized) {
                    Log.d("NowPlaying", "Binding not initialized in updateMiniPlayerColorStatic")
                    return
                }
                
                val handler = Handler(Looper.getMainLooper())
                // postAtFrontOfQueue runs this runnable ahead of any messages already waiting on
                // the main looper, so the background is set before queued layout or draw work for
                // the same frame.
                handler.postAtFrontOfQueue {
                    try {
                        // This gray stays the color whenever the art URI is empty, the service is
                        // null, the song position is out of range or color extraction throws.
                        var baseColor: Int = "#2D2D2D".toColorInt() // Default gray color
                        
                        // Try to extract dominant color from album artwork if available
                        if (artUri.isNotEmpty() && PlayerActivity.musicService != null) {
                            try {
                                // Check if music list is not empty before accessing songPosition
                                if (PlayerActivity.musicListPA.isNotEmpty() && 
                                    PlayerActivity.songPosition >= 0 && 
                                    PlayerActivity.songPosition < PlayerActivity.musicListPA.size) {
                                    
                                    // The bounds check above keeps this index access from throwing
                                    // when songPosition is stale after the list shrinks or is
                                    // replaced.
                                    val currentSong = PlayerActivity.musicListPA[PlayerActivity.songPosition]
                                    baseColor = getMainColorFromSong(currentSong.path)
                                }
                            } catch (e: Exception) {
                                // Ignore error, use default color
                            }
                        }
                        
                        // Create darker version for gradient end
                        val endColor = darkenColor(baseColor)
                        
                        // Create a more visible gradient with 3 colors for better transition
                        val gradientDrawable = GradientDrawable(
                            GradientDrawable.Orientation.LEFT_RIGHT,
                            intArrayOf(
                                // Left side: main color
                                Color.rgb(Color.red(baseColor), Color.green(baseColor), Color.blue(baseColor)),
                                // Middle: darker color
                                Color.rgb(Color.red(endColor), Color.green(endColor), Color.blue(endColor)),
                                // Right side: fade to black
                                Color.rgb(26, 26, 26)
                            )
                        )
                        
                        // Any failure while styling the gradient falls back to the static
                        // drawable, so the root never keeps a half-applied background.
                        try {
                            gradientDrawable.cornerRadius = binding.root.resources.getDimension(R.dimen.mini_player_corner_radius)
                            
                            binding.root.background = gradientDrawable
                            binding.root.invalidate()
                            
                            // Double-ensure UI update with delayed call
                            binding.root.postInvalidate()
                            // A second invalidate and layout pass runs 50 ms later through the
                            // same main-thread handler, after the current frame has been handled.
                            handler.postDelayed({
                                try {
                                    binding.root.invalidate()
                                    binding.root.requestLayout()
                                } catch (e: Exception) {
                                    // Ignore any errors
                                }
                            }, 50L)
                        } catch (e: Exception) {
                            // If there's any error in gradient application, use a simple fallback
                            binding.root.setBackgroundResource(R.drawable.mini_player_blur_background)
                        }
                    } catch (e: Exception) {
                        // Ignore all errors in the post runnable
                    }
                }
            } catch (e: Exception) {
                // Ignore any errors
            }
        }
        
        // Helper method to darken a color
        private fun darkenColor(color: Int): Int {
            val hsv = FloatArray(3)
            Color.colorToHSV(color, hsv)
            // Scaling the HSV value by 0.8 keeps hue and saturation; for example, a value of 0.5
            // becomes 0.4. Pure black stays black.
            hsv[2] *= 0.8f // Reduce brightness by 20%
            return Color.HSVToColor(hsv)
        }

        /**
         * Update the main activity gradient to match the current song
         */
        fun updateMainActivityGradient() {
            // If binding is not yet initialized, reading it throws, and the catch below turns that
            // into an error log instead of a crash.
            try {
                // Get the main activity from the context
                val context = binding.root.context
                // Only a MainActivity host gets its gradient refreshed. Any other host context is
                // skipped with no log entry.
                if (context is MainActivity) {
                    context.updateBackgroundGradient()
                    Log.d("GradientDebug", "Successfully updated main activity gradient")
                }
            } catch (e: Exception) {
                Log.e("GradientDebug", "Error updating main activity gradient: ${e.message}")
            }
        }
    }

    // Flag to prevent unwanted UI updates during animations
    var isSwiping = false

    /**
     * The position saved at pause is only compared with the seekbar for logging. Resuming always
     * continues from the player's own position.
     */
    private var savedPosition: Long = 0

    // When the last swipe started; clicks within 300 ms of it are ignored
    private var swipeStartTime: Long = 0

    // Broadcast receiver for seekbar updates
    private val seekBarReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            when (intent?.action) {
                "UPDATE_SEEKBAR" -> {
                    try {
                        val currentPosition = intent.getLongExtra("current_position", 0L)
                        val duration = intent.getLongExtra("duration", 0L)
                        // Broadcasts with a zero or missing duration are ignored, so the seekbar
                        // max is never set to 0.
                        if (duration > 0) {
                            binding.seekBarNP.apply {
                                // Millisecond values are narrowed to Int. The max is assigned only
                                // when it changes, which avoids redundant updates on every tick.
                                if (max != duration.toInt()) max = duration.toInt()
                                progress = currentPosition.toInt()
                                invalidate() // Force redraw
                            }
                        }
                    } catch (e: Exception) {
                        Log.e("NowPlaying", "Error updating seekbar from broadcast: ${e.message}")
                    }
                }
                "POSITION_CHANGED" -> {
                    try {
                        val position = intent.getLongExtra("position", 0L)
                        // Position 0 is skipped, and so is any update while the user holds the
                        // thumb, so a broadcast does not yank the thumb away from a drag in
                        // progress.
                        if (position > 0 && !binding.seekBarNP.isPressed) {
                            binding.seekBarNP.progress = position.toInt()
                            binding.seekBarNP.invalidate() // Force redraw
                            Log.d("NowPlaying", "Updated mini player seekbar position to $position")
                        }
                    } catch (e: Exception) {
                        Log.e("NowPlaying", "Error updating seekbar from position change: ${e.message}")
                    }
                }
            }
        }
    }

    private lateinit var gestureDetector: GestureDetectorCompat

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Ensure fragment inherits the same theme as main activity
        val currentTheme = MainActivity.currentTheme[MainActivity.themeIndex]
        // The theme style is applied to the context before inflation so the inflated views resolve
        // the main activity's theme attributes.
        requireContext().theme.applyStyle(currentTheme, true)

        val view = inflater.inflate(R.layout.fragment_now_playing, container, false)
        // The binding is shared through the companion object, so the static color update always
        // targets the most recently created view.
        binding = FragmentNowPlayingBinding.bind(view)

        // Always start visible
        binding.root.visibility = View.VISIBLE

        // Set default song name
        binding.songNameNP.text = "No queued tracks"

        // Don't apply system window insets
        binding.root.fitsSystemWindows = false

        // Register broadcast receiver with proper flags
        val filter = IntentFilter().apply {
            // These action strings must match what the service broadcasts. Receipt also depends on
            // the sender's intent carrying the DEFAULT category added below.
            addAction("UPDATE_SEEKBAR")
            addAction("POSITION_CHANGED")
            addCategory(Intent.CATEGORY_DEFAULT)
        }

        // Use appropriate flag for Android 13+
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            // For Android 14+
            requireContext().registerReceiver(
                seekBarReceiver,
                filter,
                Context.RECEIVER_NOT_EXPORTED
            )
        } else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
            // For Android 13
            requireContext().registerReceiver(
                seekBarReceiver,
                filter,
                Context.RECEIVER_NOT_EXPORTED
            )
        } else {
            // For older versions
            requireContext().registerReceiver(seekBarReceiver, filter)
        }

        // Update mini player color
        updateMiniPlayerColor("")

        // Initialize GestureDetector for tap and swipe
        gestureDetector = GestureDetectorCompat(requireContext(), object : GestureDetector.SimpleOnGestureListener() {
            override fun onSingleTapUp(e: MotionEvent): Boolean {
                // Ignore taps during or right after a swipe
                if (isSwiping || System.currentTimeMillis() - swipeStartTime <= 300) {
                    return false
                }
                // Tap detected, open PlayerActivity without autoplay
                openFullPlayer(false)
                return true
            }

            // A long press opens the play-next queue.
            override fun onLongPress(e: MotionEvent) {
                startActivity(Intent(requireContext(), PlayNext::class.java))
            }

            override fun onFling(
                e1: MotionEvent?,
                e2: MotionEvent,
                velocityX: Float,
                velocityY: Float
            ): Boolean {
                // Set flag to prevent accidental taps during swipe
                isSwiping = true
                // The swipe timestamp is recorded before the direction checks, so even a fling
                // that matches no gesture suppresses the following tap.
                swipeStartTime = System.currentTimeMillis()

                // Detect upward swipe
                if (e1 != null && e2.y - e1.y < -30 && Math.abs(velocityY) > 80) {
                    Log.d("NowPlaying", "Upward swipe detected: ${e1.y - e2.y}, velocity: $velocityY")
                    // Swipe up detected, open PlayerActivity without autoplay
                    openFullPlayer(false)
                    return true
                }

                // Detect horizontal swipes for next/previous song
                if (e1 != null && Math.abs(e2.y - e1.y) < 150 && Math.abs(velocityX) > 100) {
                    if (e2.x - e1.x > 100) {
                        // Swipe right: previous song
                        animateSwipe(false) { playPreviousSong() }
                        return true
                    } else if (e1.x - e2.x > 100) {
                        // Swipe left: next song
                        animateSwipe(true) { playNextSong() }
                        return true
                    }
                }
                return false
            }

            // Returning true from onDown is required, or GestureDetector never delivers the later
            // fling and tap callbacks for this touch stream.
            override fun onDown(e: MotionEvent): Boolean {
                // Always return true for onDown to allow gestures to be detected properly
                return true
            }
        })

        binding.root.setOnTouchListener { _, event ->
            val handled = gestureDetector.onTouchEvent(event)

            // Reset swipe flag after some time
            if (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) {
                // The swipe flag clears 100 ms after the finger lifts. The tap guard also checks
                // the 300 ms window, so the two timings work together.
                Handler(Looper.getMainLooper()).postDelayed({
                    isSwiping = false
                }, 100)
            }

            handled
        }

        // Setup SeekBar
        binding.seekBarNP.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            // This flag carries the "seeked to the end" state from onProgressChanged over to
            // onStopTrackingTouch.
            private var handlingManualSeekToEnd = false

            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                if (fromUser && PlayerActivity.musicService != null && PlayerActivity.musicService!!.exoPlayerManager != null) {
                    try {
                        val duration = PlayerActivity.musicService!!.exoPlayerManager!!.duration.toInt()

                        // Handle seeking to end of song
                        if (progress >= duration - 500) {
                            Log.d("NowPlaying", "User seeking to end of song, handling specially")
                            handlingManualSeekToEnd = true

                            // Jump to end and let ExoPlayer handle completion
                            PlayerActivity.musicService!!.exoPlayerManager!!.seekTo(duration.toLong())
                        } else {
                            // Normal seek operation
                            handlingManualSeekToEnd = false
                            PlayerActivity.musicService!!.exoPlayerManager!!.seekTo(progress.toLong())

                            // Update notification
                            val playPauseBtn = if (PlayerActivity.isPlaying) R.drawable.pause_icon_clean else R.drawable.play_icon_clean
                            PlayerActivity.musicService!!.showNotification(playPauseBtn)

                            // Force seekbar redraw
                            binding.seekBarNP.invalidate()
                        }
                    } catch (e: Exception) {
                        Log.e("NowPlaying", "Error in seekbar change: ${e.message}")
                        handlingManualSeekToEnd = false
                    }
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {}

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                try {
                    if (handlingManualSeekToEnd) {
                        Log.d("NowPlaying", "Handling manual seek to end in onStopTrackingTouch")
                        // The 200 ms delay gives the player time to settle at the end. The next
                        // track is started only if the position is still within 500 ms of the end.
                        Handler(Looper.getMainLooper()).postDelayed({
                            try {
                                val duration = PlayerActivity.musicService!!.exoPlayerManager!!.duration
                                val currentPosition = PlayerActivity.musicService!!.exoPlayerManager!!.currentPosition

                                // Confirm we're at the end
                                if (currentPosition >= duration - 500) {
                                    Log.d("NowPlaying", "Confirmed at end position, playing next song")
                                    playNextSong()
                                }

                                handlingManualSeekToEnd = false
                            } catch (e: Exception) {
                                Log.e("NowPlaying", "Error in delayed seek end handling: ${e.message}")
                                handlingManualSeekToEnd = false
                            }
                        }, 200)
                    }

                    // Update position regardless
                    if (PlayerActivity.musicService != null) {
                        // seekBarSetup runs after every drag, whether or not the seek reached the
                        // end.
                        PlayerActivity.musicService!!.seekBarSetup()
                    }
                } catch (e: Exception) {
                    Log.e("NowPlaying", "Error in onStopTrackingTouch: ${e.message}")
                    handlingManualSeekToEnd = false
                }
            }
        })

        // Play/pause button click handler that handles state after seeking
        binding.playPauseBtnNP.setOnClickListener {
            try {
                // Check if music is loaded and ready
                val hasMusicService = PlayerActivity.musicService != null
                // The list is read by reflection, so any lookup or cast failure counts as "no
                // list" rather than throwing out of the click handler.
                val hasMusicList = try {
                    PlayerActivity::class.java.getDeclaredField("musicListPA").let { field ->
                        field.isAccessible = true
                        val musicList = field.get(null) as? ArrayList<*>
                        musicList?.isNotEmpty() == true
                    }
                } catch (e: Exception) {
                    false
                }

                // Without both a service and a non-empty queue, a tap on play opens PlayerActivity
                // at index 0 instead of toggling playback.
                if (hasMusicService && hasMusicList) {
                    if (PlayerActivity.isPlaying) {
                        // Save current position before pausing
                        savedPosition = if (PlayerActivity.musicService != null && 
                                           PlayerActivity.musicService!!.exoPlayerManager != null) {
                            PlayerActivity.musicService!!.exoPlayerManager!!.currentPosition
                        } else {
                            0L
                        }
                        Log.d("NowPlaying", "Saving position before pause: $savedPosition")
                        pauseMusic()
                    } else {
                        // Get current seekbar position before playing
                        if (PlayerActivity.musicService?.exoPlayerManager != null &&
                            !PlayerActivity.musicService?.exoPlayerManager!!.isReleased()) {
                            val currentSeekPosition = binding.seekBarNP.progress.toLong()
                            Log.d("NowPlaying", "Current seekbar position: $currentSeekPosition")

                            // A seekbar moved while paused is only logged
                            if (currentSeekPosition != savedPosition) {
                                Log.d("NowPlaying", "Seekbar was moved while paused, using new position")
                            }

                            // Play from the player's current position
                            playMusic()
                            return@setOnClickListener
                        }

                        playMusic()
                    }
                } else {
                    // No music loaded, open PlayerActivity with first song
                    if (MainActivity.musicListMA.isNotEmpty()) {
                        val intent = Intent(requireContext(), PlayerActivity::class.java)
                        intent.putExtra("index", 0)
                        intent.putExtra("class", "MainActivity")
                        ContextCompat.startActivity(requireContext(), intent, null)
                    } else {
                        Toast.makeText(requireContext(), "No music files found", Toast.LENGTH_SHORT).show()
                    }
                }
            } catch (e: Exception) {
                // Fallback - try to open PlayerActivity
                try {
                    if (MainActivity.musicListMA.isNotEmpty()) {
                        val intent = Intent(requireContext(), PlayerActivity::class.java)
                        intent.putExtra("index", 0)
                        intent.putExtra("class", "MainActivity")
                        ContextCompat.startActivity(requireContext(), intent, null)
                    } else {
                        Toast.makeText(requireContext(), "No music files found", Toast.LENGTH_SHORT).show()
                    }
                } catch (innerEx: Exception) {
                    Toast.makeText(requireContext(), "Cannot play music at this time", Toast.LENGTH_SHORT).show()
                }
            }
        }

        // Next button click handler
        binding.nextBtnNP.setOnClickListener {
            // Show animation and play next song immediately
            animateSwipe(true) {
                playNextSong()
            }
        }

        // Previous button click handler
        binding.prevBtnNP.setOnClickListener {
            // Show animation and play previous song immediately
            animateSwipe(false) {
                playPreviousSong()
            }
        }

        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        try {
            // Unregister broadcast receiver
            requireContext().unregisterReceiver(seekBarReceiver)
        } catch (e: Exception) {
            Log.e("NowPlaying", "Error unregistering receiver: ${e.message}")
        }
    }

    override fun onResume() {
        super.onResume()
        // Ensure the mini player is visible
        binding.root.visibility = View.VISIBLE
        if(PlayerActivity.musicService != null && PlayerActivity.songPosition in PlayerActivity.musicListPA.indices){
            binding.songNameNP.isSelected = true
            Glide.with(requireContext())
                .load(PlayerActivity.musicListPA[PlayerActivity.songPosition].artUri)
                .apply(RequestOptions().placeholder(R.drawable.music_player_icon_slash_screen).centerCrop())
                .into(binding.songImgNP)
            binding.songNameNP.text = PlayerActivity.musicListPA[PlayerActivity.songPosition].title
            if(PlayerActivity.isPlaying) binding.playPauseBtnNP.setImageResource(R.drawable.pause_icon_clean)
            else binding.playPauseBtnNP.setImageResource(R.drawable.play_icon_clean)

            // Update background color for mini player
            updateMiniPlayerColor(PlayerActivity.musicListPA[PlayerActivity.songPosition].artUri)
        } else {
            // No song is playing, or the queue no longer holds it: default text and proper visibility
            binding.songNameNP.text = "No queued tracks"
            binding.songNameNP.isSelected = true
            binding.playPauseBtnNP.setImageResource(R.drawable.play_icon_clean)
        }
    }

    // Resumes playback, or opens PlayerActivity if nothing is loaded
    private fun playMusic() {
        try {
            // songPosition is checked only against the upper bound, and exoPlayerManager is
            // force-unwrapped. Any exception here falls through to opening PlayerActivity.
            if (PlayerActivity.musicService != null && 
                PlayerActivity.musicListPA.isNotEmpty() && 
                PlayerActivity.songPosition < PlayerActivity.musicListPA.size) {
                
                // isPlaying is set before start(), so other readers see the playing state even if
                // start() throws.
                PlayerActivity.isPlaying = true
                PlayerActivity.musicService!!.exoPlayerManager!!.start()
                binding.playPauseBtnNP.setImageResource(R.drawable.pause_icon_clean)
                PlayerActivity.musicService!!.showNotification(R.drawable.pause_icon_clean)
            } else {
                // Try to start from the beginning if no music is currently playing
                if (MainActivity.musicListMA.isNotEmpty()) {
                    val intent = Intent(requireContext(), PlayerActivity::class.java)
                    intent.putExtra("index", 0)
                    intent.putExtra("class", "MainActivity")
                    startActivity(intent)
                } else {
                    Toast.makeText(requireContext(), "No music files found", Toast.LENGTH_SHORT).show()
                }
            }
        } catch (e: Exception) {
            // Try to recover by opening the PlayerActivity
            try {
                if (MainActivity.musicListMA.isNotEmpty()) {
                    val intent = Intent(requireContext(), PlayerActivity::class.java)
                    intent.putExtra("index", 0)
                    intent.putExtra("class", "MainActivity")
                    startActivity(intent)
                } else {
                    Toast.makeText(requireContext(), "No music files found", Toast.LENGTH_SHORT).show()
                }
            } catch (innerEx: Exception) {
                Toast.makeText(requireContext(), "Cannot play music. Please try again.", Toast.LENGTH_SHORT).show()
            }
        }
    }

    private fun pauseMusic() {
        try {
            if (PlayerActivity.musicService != null && PlayerActivity.musicService!!.exoPlayerManager != null) {
                PlayerActivity.isPlaying = false
                PlayerActivity.musicService!!.exoPlayerManager!!.pause()
                binding.playPauseBtnNP.setImageResource(R.drawable.play_icon_clean)
                PlayerActivity.musicService!!.showNotification(R.drawable.play_icon_clean)
            } else {
                Toast.makeText(requireContext(), "No music is currently playing", Toast.LENGTH_SHORT).show()
            }
        } catch (e: Exception) {
            Toast.makeText(requireContext(), "Cannot pause music: ${e.message}", Toast.LENGTH_SHORT).show()
        }
    }

    // Update the mini player gradient through the shared static method
    private fun updateMiniPlayerColor(artUri: String) {
        // While no service exists, this schedules itself again every 3 seconds for as long as the
        // service stays null.
        NowPlaying.updateMiniPlayerColorStatic(artUri)
        
        // Force another update after initialization if needed
        if (PlayerActivity.musicService == null) {
            // When no song is playing, retry the color update after a delay
            binding.root.postDelayed({
                updateMiniPlayerColor("")
            }, 3000)
        }
    }

    private fun setSongPosition(increment: Boolean) {
        try {
            if (PlayerActivity.musicListPA.isNotEmpty()) {
                // Store current position for debugging
                val oldPosition = PlayerActivity.songPosition
                
                // With repeat on, the position is left unchanged in both directions.
                if(!PlayerActivity.repeat){
                    if(increment){
                        // Positions wrap at both ends. For example, with 5 songs, next from index
                        // 4 goes to 0, and previous from index 0 goes to 4.
                        if(PlayerActivity.songPosition < PlayerActivity.musicListPA.size - 1)
                            PlayerActivity.songPosition++
                        else
                            PlayerActivity.songPosition = 0
                    } else {
                        if(PlayerActivity.songPosition > 0)
                            PlayerActivity.songPosition--
                        else
                            PlayerActivity.songPosition = PlayerActivity.musicListPA.size - 1
                    }
                }
                
                Log.d("NowPlaying", "Song position changed: $oldPosition -> ${PlayerActivity.songPosition}")
            } else {
                Toast.makeText(requireContext(), "No music files available", Toast.LENGTH_SHORT).show()
            }
        } catch (e: Exception) {
            Log.e("NowPlaying", "Error in setSongPosition: ${e.message}")
            Toast.makeText(requireContext(), "Error changing song", Toast.LENGTH_SHORT).show()
        }
    }

    // Helper method to darken a color
    private fun darkenColor(color: Int): Int {
        val hsv = FloatArray(3)
        Color.colorToHSV(color, hsv)
        hsv[2] *= 0.8f
        return Color.HSVToColor(hsv)
    }

    private fun animateSwipe(isNext: Boolean, onAnimationComplete: () -> Unit) {
        try {
            val width = binding.root.width.toFloat()
            val animationDuration = 250L

            // Moving to the next song slides the view out to the left and back in from the right,
            // and moving to the previous song does the opposite. The distance is the root's
            // current width.
            val slideOutAnim = ObjectAnimator.ofFloat(
                binding.root, "translationX",
                0f, if (isNext) -width else width
            ).apply {
                duration = animationDuration
                interpolator = AccelerateInterpolator()
            }

            val slideInAnim = ObjectAnimator.ofFloat(
                binding.root, "translationX",
                if (isNext) width else -width, 0f
            ).apply {
                duration = animationDuration
                interpolator = DecelerateInterpolator()
            }

            val fadeOutAnim = ObjectAnimator.ofFloat(
                binding.root, "alpha",
                1f, 0.5f
            ).apply {
                duration = animationDuration
            }

            val fadeInAnim = ObjectAnimator.ofFloat(
                binding.root, "alpha",
                0.5f, 1f
            ).apply {
                duration = animationDuration
            }

            // Animation sequence with immediate callbacks
            val outAnimSet = AnimatorSet().apply {
                play(slideOutAnim).with(fadeOutAnim)
                // The listener is on the slide, not on the set, so the song change fires exactly
                // when the view is fully off screen.
                slideOutAnim.addListener(object : android.animation.AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: android.animation.Animator) {
                        // Call the callback immediately
                        onAnimationComplete()
                        
                        // Start the second half of the animation
                        val inAnimSet = AnimatorSet().apply {
                            play(slideInAnim).with(fadeInAnim)
                            addListener(object : android.animation.AnimatorListenerAdapter() {
                                override fun onAnimationEnd(animation: android.animation.Animator) {
                                    // Only the end of the slide-in clears isSwiping when the
                                    // animation completes normally.
                                    // Make sure to reset swipe state
                                    isSwiping = false
                                }
                            })
                            start()
                        }
                    }
                })
            }
            outAnimSet.start()
        } catch (e: Exception) {
            // If animation fails for any reason, still call the callback
            Log.e("NowPlaying", "Animation error: ${e.message}")
            // If the animation cannot be built, the song still changes and the swipe state is
            // cleared right away.
            onAnimationComplete()
            isSwiping = false  // Reset swipe state on error
        }
    }
    
    fun playNextSong() {
        try {
            if (PlayerActivity.musicService != null && PlayerActivity.musicListPA.isNotEmpty()) {
                Log.d("NowPlaying", "Playing next song from mini player")
                
                PlayerActivity.musicService!!.prevNextSong(increment = true, context = requireContext())
                
                // Update UI shortly after the song change
                Handler(Looper.getMainLooper()).postDelayed({
                    try {
                        updateSongUI()
                        
                        // Update the play/pause button to show the pause icon
                        binding.playPauseBtnNP.setImageResource(R.drawable.pause_icon_clean)
                    } catch (e: Exception) {
                        Log.e("NowPlaying", "Error updating UI after next song: ${e.message}")
                    }
                }, 100)
                
                // Note: We're not resetting isSwiping flag here - it's handled by the animation system
            } else {
                // If no music service exists, try to start music playback
                if (MainActivity.musicListMA.isNotEmpty()) {
                    // Start the first song as a fallback
                    val intent = Intent(requireContext(), PlayerActivity::class.java)
                    intent.putExtra("index", 0)
                    intent.putExtra("class", "MainActivity")
                    startActivity(intent)
                } else {
                    Toast.makeText(requireContext(), "No music files found", Toast.LENGTH_SHORT).show()
                }
            }
        } catch (e: Exception) {
            Log.e("NowPlaying", "Error playing next song: ${e.message}")
            Toast.makeText(requireContext(), "Cannot play next song", Toast.LENGTH_SHORT).show()
        }
    }
    
    fun playPreviousSong() {
        try {
            if (PlayerActivity.musicService != null && PlayerActivity.musicListPA.isNotEmpty()) {
                Log.d("NowPlaying", "Playing previous song from mini player")
                
                PlayerActivity.musicService!!.prevNextSong(increment = false, context = requireContext())
                
                // Update UI shortly after the song change
                Handler(Looper.getMainLooper()).postDelayed({
                    try {
                        updateSongUI()
                        
                        // Update the play/pause button to show the pause icon
                        binding.playPauseBtnNP.setImageResource(R.drawable.pause_icon_clean)
                    } catch (e: Exception) {
                        Log.e("NowPlaying", "Error updating UI after previous song: ${e.message}")
                    }
                }, 100)
                
                // Note: We're not resetting isSwiping flag here - it's handled by the animation system
            } else {
                // If no music service exists, try to start music playback
                if (MainActivity.musicListMA.isNotEmpty()) {
                    // Start the first song as a fallback
                    val intent = Intent(requireContext(), PlayerActivity::class.java)
                    intent.putExtra("index", 0)
                    intent.putExtra("class", "MainActivity")
                    startActivity(intent)
                } else {
                    Toast.makeText(requireContext(), "No music files found", Toast.LENGTH_SHORT).show()
                }
            }
        } catch (e: Exception) {
            Log.e("NowPlaying", "Error playing previous song: ${e.message}")
            Toast.makeText(requireContext(), "Cannot play previous song", Toast.LENGTH_SHORT).show()
        }
    }
    /**
     * Every field is read at the shared songPosition. An out-of-range index is caught and logged,
     * leaving the previous UI on screen.
     */
    private fun updateSongUI() {
        try {
            // Update album art
            GlideHelper.loadImage(
                requireContext(),
                PlayerActivity.musicListPA[PlayerActivity.songPosition].artUri,
                binding.songImgNP
            )

            // Update song title
            binding.songNameNP.text = PlayerActivity.musicListPA[PlayerActivity.songPosition].title

            // Update the mini player gradient to match the new song
            updateMiniPlayerColor(PlayerActivity.musicListPA[PlayerActivity.songPosition].artUri)
        } catch (e: Exception) {
            Log.e("NowPlaying", "Error updating UI: ${e.message}")
        }
    }

    private fun openFullPlayer(shouldPlayImmediately: Boolean = false) {
        openFullPlayerInternal(shouldPlayImmediately)
    }

    // Opens PlayerActivity, passing whether playback should start immediately
    private fun openFullPlayerInternal(shouldPlayImmediately: Boolean = false) {
        try {
            // Make sure we have music to play
            if (MainActivity.musicListMA.isEmpty()) {
                Toast.makeText(requireContext(), "No music files found", Toast.LENGTH_SHORT).show()
                return
            }

            // If we don't have a music service yet, start from the first song
            if (PlayerActivity.musicService == null) {
                val intent = Intent(requireContext(), PlayerActivity::class.java)
                intent.putExtra("index", 0)
                intent.putExtra("class", "MainActivity")  // Using MainActivity as class for consistency
                intent.putExtra("play_immediately", shouldPlayImmediately)
                ContextCompat.startActivity(requireContext(), intent, null)
                return
            }

            // Try to open the current song in the appropriate context
            try {
                // If PlayerActivity already has songs loaded, continue from where we are
                val intent = Intent(requireContext(), PlayerActivity::class.java)
                // The "NowPlaying" class extra tells PlayerActivity to continue from the current
                // queue rather than reload from MainActivity's list.
                intent.putExtra("index", PlayerActivity.songPosition)
                intent.putExtra("class", "NowPlaying")  // Using NowPlaying as indicator this came from mini player
                intent.putExtra("play_immediately", shouldPlayImmediately)

                // Pre-set isPlaying to true if we want to play immediately
                if (shouldPlayImmediately) {
                    // isPlaying is set before the activity starts, so PlayerActivity already sees
                    // the playing state when it reads the flag.
                    PlayerActivity.isPlaying = true
                    Log.d("NowPlaying", "Setting isPlaying to true before opening player")
                }

                // Save that we're opening the PlayerActivity
                val sharedPref = requireActivity().getSharedPreferences("PLAYER_STATE", Context.MODE_PRIVATE)
                with(sharedPref.edit()) {
                    // This flag is stored in the "PLAYER_STATE" preferences just before the
                    // activity launches, and it is never cleared here.
                    putBoolean("player_was_open", true)
                    apply()
                }

                ContextCompat.startActivity(requireContext(), intent, null)
            } catch (e: Exception) {
                // If that fails, try starting from the first song
                val intent = Intent(requireContext(), PlayerActivity::class.java)
                intent.putExtra("index", 0)
                intent.putExtra("class", "MainActivity")  // Safe fallback
                intent.putExtra("play_immediately", shouldPlayImmediately)
                ContextCompat.startActivity(requireContext(), intent, null)
            }
        } catch (e: Exception) {
            // Last resort fallback
            Toast.makeText(requireContext(), "Cannot play music at this time", Toast.LENGTH_SHORT).show()
        }
    }
}

/*
 * Shows lyrics for the song that was playing when the sheet opened, in a translucent bottom sheet
 * over PlayerActivity. onViewCreated records the current song id, seeds the background gradient
 * from album art and starts fetchLyrics. fetchLyrics searches LRCLib on the IO dispatcher with
 * cleaned title and artist, retries with the title alone, and hands the result to showLyrics for
 * plain text or to showSyncedLyrics for timed lines. Synced lyrics start a 50 ms main-thread loop
 * that reads the player from PlayerActivity's static fields, highlights and scrolls to the
 * matching line, and dismisses the sheet when the song changes or ends while paused. A separate
 * Handler runnable re-derives the gradient every second, and onPause, onResume and onDestroyView
 * start and stop these timers.
 */
package com.garlanor.melodia

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Toast

import androidx.lifecycle.lifecycleScope
import androidx.palette.graphics.Palette
import androidx.recyclerview.widget.LinearLayoutManager

import com.garlanor.melodia.api.DirectLrcLibService
import com.garlanor.melodia.databinding.LyricsBottomSheetBinding
import com.garlanor.melodia.lyrics.LrcParser
import com.garlanor.melodia.lyrics.SyncedLyrics
import com.garlanor.melodia.lyrics.SyncedLyricsAdapter
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import kotlin.math.abs

/**
 * Every playback-dependent step checks that the host activity is PlayerActivity and returns early
 * otherwise. In another host the sheet still fetches and shows lyrics, but it never reads the
 * player position, never closes on a song change and keeps the default colors.
 */
class SimpleLyricsBottomSheet : BottomSheetDialogFragment() {

    /**
     * The dialog is built with this style, and onCreateDialog then also clears the window
     * background on top of it.
     */
    override fun getTheme(): Int {
        return R.style.TranslucentBottomSheetDialogTheme
    }

    /**
     * _binding is non-null only between onCreateView and onDestroyView, and the binding getter
     * throws outside that window, so delayed callbacks check _binding instead of using binding.
     */
    private var _binding: LyricsBottomSheetBinding? = null
    private val binding get() = _binding!!

    /**
     * showSyncedLyrics sets both of these and onDestroyView clears them. updateCurrentLyricLine
     * does nothing while either is null, so plain-text lyrics never get line highlighting.
     */
    private var syncedLyrics: SyncedLyrics? = null
    private var syncedLyricsAdapter: SyncedLyricsAdapter? = null
    /**
     * A snapshot of the player, refreshed by updatePlaybackState. currentPosition is the value
     * that updateCurrentLyricLine looks up in the synced lyrics.
     */
    private var currentPosition: Long = 0
    private var isPlaying: Boolean = false
    /**
     * Holds the polling coroutine. startLyricsUpdate cancels any previous job first, so at most
     * one loop runs at a time.
     */
    private var updateJob: Job? = null
    /**
     * These are filled either by newInstance or from the arguments in onCreateView, and they are
     * the raw input that cleanupSearchTerm trims before searching.
     */
    private var currentSongTitle: String = ""
    private var currentSongArtist: String = ""

    /**
     * A dark, translucent default (alpha CC, about 80 percent opacity) used until album art or
     * player colors replace it. It has three entries while createColorArray returns five, so the
     * first computed palette never compares equal to it.
     */
    private var gradientColors = intArrayOf(
        Color.parseColor("#CC000000"),
        Color.parseColor("#CC222222"),
        Color.parseColor("#CC000000")
    )

    /**
     * Interval for the gradient refresh timer.
     */
    private val COLOR_UPDATE_INTERVAL_MS = 1000L
    private val colorUpdateHandler = Handler(Looper.getMainLooper())
    /**
     * The runnable posts itself again after each run. Once initializeGradientColors schedules it,
     * it fires every 1000 ms on the main thread until onDestroyView removes it.
     */
    private val colorUpdateRunnable = object : Runnable {
        override fun run() {
            updateGradientColors()
            colorUpdateHandler.postDelayed(this, COLOR_UPDATE_INTERVAL_MS)
        }
    }

    // Track the initial song being played when lyrics were opened
    private var initialSongId: String = ""

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = LyricsBottomSheetBinding.inflate(inflater, container, false)
        // Arguments take precedence over fields set by newInstance. The elvis keeps the existing
        // value when a key is missing, so a sheet created without arguments keeps empty strings.
        currentSongTitle = arguments?.getString("title") ?: currentSongTitle
        currentSongArtist = arguments?.getString("artist") ?: currentSongArtist
        return binding.root
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): android.app.Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.window?.apply {
            // A transparent window background lets the animated gradient show through the sheet,
            // and the content behind the dialog is dimmed by half.
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setDimAmount(0.5f)
            addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        }
        return dialog
    }

    override fun onStart() {
        super.onStart()
        // Looks up the Material sheet container inside the shown dialog. If it is not found, no
        // sizing or callback is applied.
        dialog?.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)?.let { bottomSheet ->
            BottomSheetBehavior.from(bottomSheet).apply {
                state = BottomSheetBehavior.STATE_EXPANDED
                skipCollapsed = true
                isDraggable = true
                // peekHeight and height both use 80 percent of the screen height. On a 2400 px
                // tall display both become 1920 px, and the gradient view is given the same height
                // so it fills the sheet.
                peekHeight = (resources.displayMetrics.heightPixels * 0.8).toInt()
                bottomSheet.layoutParams.let {
                    it.height = (resources.displayMetrics.heightPixels * 0.8).toInt()
                    bottomSheet.layoutParams = it
                    binding.lyricsAnimatedBackground.layoutParams.height = it.height
                }
                addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
                    override fun onStateChanged(bottomSheetView: View, newState: Int) {
                        // Together with skipCollapsed, snapping back from COLLAPSED to EXPANDED
                        // undoes any drag that settles in the collapsed state.
                        if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                            this@apply.state = BottomSheetBehavior.STATE_EXPANDED
                        }
                    }

                    override fun onSlide(view: View, slideOffset: Float) {
                        // slideOffset is 1 when expanded and 0 at the collapsed point, so alpha
                        // runs from 255 down to 127. For example, an offset of 0.4 gives 0.7 and
                        // an alpha of 178. Negative offsets reach 0 at -1.
                        val alpha = 0.5f + slideOffset * 0.5f
                        view.background?.alpha = (alpha * 255).toInt()
                    }
                })
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This call runs before the try below and catches its own errors, so a failure there is
        // only logged and never shows the error view.
        initializeGradientColors()

        try {
            binding.lyricsTitleTV.text = currentSongTitle
            binding.lyricsArtistTV.text = currentSongArtist
            // The source label is built from a string resource with the service name as its format
            // argument.
            binding.lyricsSourceTV.text = getString(R.string.lyrics_source, "LRCLib")

            binding.lyricsSourceTV.setOnClickListener {
                try {
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://lrclib.net/")))
                } catch (e: Exception) {
                    Log.e(TAG, "Error opening URL", e)
                }
            }

            // Store the initial song ID to detect song changes
            if (activity is PlayerActivity) {
                // The id is captured before the fetch starts. A song change during the network
                // request therefore still counts as a change on the first tick of the synced loop.
                initialSongId = PlayerActivity.nowPlayingId
                Log.d(TAG, "Initial song ID set to: $initialSongId")
            }

            // showLoading hides every content view, and fetchLyrics later replaces the progress
            // bar with one content view or the error view.
            showLoading()
            fetchLyrics()
        } catch (e: Exception) {
            // Any exception in this setup, including from the binding views, falls back to the
            // error view and shows the message in a toast.
            Log.e(TAG, "Error in onViewCreated", e)
            Toast.makeText(context, "Error: ${e.message}", Toast.LENGTH_SHORT).show()
            showError()
        }
    }

    /**
     * showLoading, showError, showLyrics and showSyncedLyrics each set all four of these views and
     * leave exactly one visible, so the last call decides what the sheet shows.
     */
    private fun showLoading() {
        binding.lyricsProgressBar.visibility = View.VISIBLE
        binding.lyricsErrorTV.visibility = View.GONE
        binding.lyricsScrollView.visibility = View.GONE
        binding.lyricsRecyclerView.visibility = View.GONE
    }

    /**
     * The error text is not set here. The fetch failure path sets lyricsErrorTV afterwards; other
     * callers leave the layout's text in place.
     */
    private fun showError() {
        binding.lyricsProgressBar.visibility = View.GONE
        binding.lyricsErrorTV.visibility = View.VISIBLE
        binding.lyricsScrollView.visibility = View.GONE
        binding.lyricsRecyclerView.visibility = View.GONE
    }

    private fun fetchLyrics() {
        // The network calls run on Dispatchers.IO in the fragment's lifecycleScope, and every view
        // change switches back to Main through withContext.
        lifecycleScope.launch(Dispatchers.IO) {
            try {
                val apiService = DirectLrcLibService.getInstance()

                // Clean up search terms for better results
                val cleanTitle = cleanupSearchTerm(currentSongTitle)
                val cleanArtist = cleanupSearchTerm(currentSongArtist)

                Log.d(TAG, "Searching for lyrics: '$cleanTitle' by '$cleanArtist' (original: '$currentSongTitle' by '$currentSongArtist')")

                // Results come back as a list of maps keyed by field name, and only the first
                // entry is used.
                val results = apiService.searchLyrics(cleanTitle, cleanArtist)
                Log.d(TAG, "Found ${results.size} results from LRCLib")

                if (results.isNotEmpty()) {
                    val firstResult = results.first()
                    // The id is cast strictly to String, so any other type throws
                    // ClassCastException, which the outer catch turns into the error view. The
                    // name fields fall back to empty strings.
                    val lyricsId = firstResult["id"] as String
                    val trackName = firstResult["trackName"] as? String ?: ""
                    val artistName = firstResult["artistName"] as? String ?: ""

                    Log.d(TAG, "Selected result: '$trackName' by '$artistName' (ID: $lyricsId)")

                    val lyricsResponse = apiService.getLyrics(lyricsId)
                    Log.d(TAG, "Retrieved lyrics data for ID: $lyricsId")

                    // A missing key reads as null, and instrumental counts as false when it is
                    // absent.
                    val syncedLyricsText = lyricsResponse["syncedLyrics"] as String?
                    val plainLyricsText = lyricsResponse["plainLyrics"] as String?
                    val isInstrumental = lyricsResponse["instrumental"] as Boolean? ?: false

                    // Log what we found
                    if (!syncedLyricsText.isNullOrBlank()) {
                        Log.d(TAG, "Found synchronized lyrics (${syncedLyricsText.length} chars)")
                    } else if (!plainLyricsText.isNullOrBlank()) {
                        Log.d(TAG, "Found plain lyrics (${plainLyricsText.length} chars)")
                    } else if (isInstrumental) {
                        Log.d(TAG, "This is an instrumental track")
                    } else {
                        Log.d(TAG, "No lyrics content found in the response")
                    }

                    withContext(Dispatchers.Main) {
                        // Priority order: the instrumental flag, then synced text, then plain
                        // text, then a not-found message. A response that has both syncedLyrics
                        // and plainLyrics shows only the timed version.
                        if (isInstrumental) {
                            showLyrics("This is an instrumental track.")
                        } else if (!syncedLyricsText.isNullOrBlank()) {
                            val parsedLyrics = LrcParser.parse(syncedLyricsText)
                            Log.d(TAG, "Parsed ${parsedLyrics.lines.size} synchronized lyric lines")
                            showSyncedLyrics(parsedLyrics)
                        } else if (!plainLyricsText.isNullOrBlank()) {
                            showLyrics(plainLyricsText)
                        } else {
                            showLyrics("No lyrics found for this song.")
                        }
                    }
                } else {
                    // If artist+title search had no results, try with just the title
                    Log.d(TAG, "No results found with artist, trying with title only: '$cleanTitle'")
                    // This retry runs only when the first search returned an empty list. An
                    // exception from the first search skips the retry and goes straight to the
                    // catch.
                    val titleOnlyResults = apiService.searchLyrics(cleanTitle, "")

                    if (titleOnlyResults.isEmpty()) {
                        Log.d(TAG, "No lyrics found for this song with any search method")
                        withContext(Dispatchers.Main) {
                            showLyrics("No lyrics found for this song.")
                        }
                        // Leaves the coroutine after the not-found message, so the result handling
                        // below is never reached with an empty list.
                        return@launch
                    }

                    // Process the results from the title-only search
                    val firstResult = titleOnlyResults.first()
                    val lyricsId = firstResult["id"] as String
                    val trackName = firstResult["trackName"] as? String ?: ""
                    val artistName = firstResult["artistName"] as? String ?: ""

                    Log.d(TAG, "Found result with title only: '$trackName' by '$artistName' (ID: $lyricsId)")

                    val lyricsResponse = apiService.getLyrics(lyricsId)
                    val syncedLyricsText = lyricsResponse["syncedLyrics"] as String?
                    val plainLyricsText = lyricsResponse["plainLyrics"] as String?
                    val isInstrumental = lyricsResponse["instrumental"] as Boolean? ?: false

                    // Uses the same priority order as the first branch, but without the extra log
                    // lines.
                    withContext(Dispatchers.Main) {
                        if (isInstrumental) {
                            showLyrics("This is an instrumental track.")
                        } else if (!syncedLyricsText.isNullOrBlank()) {
                            val parsedLyrics = LrcParser.parse(syncedLyricsText)
                            showSyncedLyrics(parsedLyrics)
                        } else if (!plainLyricsText.isNullOrBlank()) {
                            showLyrics(plainLyricsText)
                        } else {
                            showLyrics("No lyrics found for this song.")
                        }
                    }
                }
            } catch (e: Exception) {
                Log.e(TAG, "Error fetching lyrics: ${e.message}", e)
                withContext(Dispatchers.Main) {
                    // showError runs first and the message is written after it, both on Main. The
                    // message replaces whatever text the layout held.
                    showError()
                    binding.lyricsErrorTV.text = "Error fetching lyrics: ${e.message}"
                }
            }
        }
    }

    /**
     * The cleanup steps run in a set order. Bracketed parts go first, then everything from a
     * "feat"-style marker, or from a " - " before a version keyword, to the end of the string.
     * After that, punctuation becomes spaces and runs of spaces are collapsed. For example,
     * "Song (Live) - Radio Edit" becomes "Song", while "Radio Song" stays. A title made only of
     * these parts comes out as an empty string.
     */
    private fun cleanupSearchTerm(term: String): String {
        // Remove common suffixes, parentheses content, feat artists, etc.
        var cleaned = term
            .replace(Regex("\\([^)]*\\)"), "")     // Remove parentheses and contents
            .replace(Regex("\\[[^\\]]*\\]"), "")   // Remove square brackets and contents
            .replace(Regex("\\{[^}]*\\}"), "")     // Remove curly braces and contents
            .replace(Regex("(?i)ft\\..*|feat\\..*|featuring.*"), "") // Remove featuring suffixes
            .replace(Regex("(?i)\\s-\\s*(original|radio|extended|remix|edit|version|remaster(ed)?)\\b.*"), "") // Remove common suffixes after " - "

        // Remove extra special characters while preserving letters, numbers and spaces
        cleaned = cleaned.replace(Regex("[^\\w\\s]"), " ")

        // Replace multiple spaces with a single space
        cleaned = cleaned.replace(Regex("\\s+"), " ").trim()

        return cleaned
    }

    private fun showLyrics(lyricsText: String) {
        try {
            binding.lyricsProgressBar.visibility = View.GONE
            binding.lyricsErrorTV.visibility = View.GONE
            binding.lyricsScrollView.visibility = View.VISIBLE
            binding.lyricsRecyclerView.visibility = View.GONE
            // The plain text, instrumental notice or not-found message all go into the same
            // TextView inside the scroll view.
            binding.lyricsContentTV.text = lyricsText
            binding.lyricsContentTV.visibility = View.VISIBLE

            Log.d(TAG, "Set lyrics text, length: ${lyricsText.length}")

            // Forces the sheet back to EXPANDED, whatever state it was dragged to while the lyrics
            // were loading.
            dialog?.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)?.let { bottomSheet ->
                BottomSheetBehavior.from(bottomSheet).apply { state = BottomSheetBehavior.STATE_EXPANDED }
            }

            // The checks below run 100 ms later on the main looper, so they see the views after
            // the text change.
            Handler(Looper.getMainLooper()).postDelayed({
                // The sheet may have been dismissed within the delay; its views are gone then.
                if (_binding == null) return@postDelayed
                binding.root.invalidate()
                binding.lyricsScrollView.invalidate()
                binding.lyricsContentTV.invalidate()
                binding.lyricsScrollView.scrollTo(0, 0)
                Log.d(TAG, "Forced layout refresh")

                // If the TextView still measures zero height, it gets a minimum of 60 percent of
                // the 80 percent sheet height. On a 2400 px screen that is 1152 px.
                if (binding.lyricsContentTV.height <= 0) {
                    Log.w(TAG, "Lyrics TextView has zero height!")
                    binding.lyricsContentTV.minHeight = (resources.displayMetrics.heightPixels * 0.8 * 0.6).toInt()
                }

                dialog?.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)?.let { bottomSheet ->
                    val sheetHeight = bottomSheet.layoutParams.height
                    // Keeps the gradient view the same height as the sheet container that onStart
                    // resized.
                    binding.lyricsAnimatedBackground.layoutParams.height = sheetHeight
                }
            }, 100)
        } catch (e: Exception) {
            Log.e(TAG, "Error showing lyrics", e)
            // Any failure while showing the text replaces the content with the error view.
            showError()
        }
    }

    private fun showSyncedLyrics(lyrics: SyncedLyrics) {
        try {
            // The lyrics are stored first, so updateCurrentLyricLine, onResume and onDestroyView
            // all see that synced lyrics are loaded.
            syncedLyrics = lyrics
            binding.lyricsProgressBar.visibility = View.GONE
            binding.lyricsErrorTV.visibility = View.GONE
            binding.lyricsScrollView.visibility = View.GONE
            binding.lyricsRecyclerView.visibility = View.VISIBLE

            // Each call builds a new adapter that replaces any earlier one on the RecyclerView.
            syncedLyricsAdapter = SyncedLyricsAdapter(lyrics)

            binding.lyricsRecyclerView.apply {
                layoutManager = LinearLayoutManager(context)
                adapter = syncedLyricsAdapter
                isNestedScrollingEnabled = true
            }

            // Reads the player once before the loop starts, so the first tick works from the
            // current position rather than 0.
            updatePlaybackState()
            // The loop also runs while paused, so the highlight follows once play is pressed.
            startLyricsUpdate()

            Log.d(TAG, "Set up synced lyrics with ${lyrics.lines.size} lines")
        } catch (e: Exception) {
            Log.e(TAG, "Error showing synced lyrics", e)
            showError()
        }
    }

    private fun updatePlaybackState() {
        try {
            if (activity !is PlayerActivity) return
            // A missing service or player manager reads as position 0.
            val newPosition = PlayerActivity.musicService?.exoPlayerManager?.currentPosition ?: 0L
            val newIsPlaying = PlayerActivity.isPlaying
            // Logs only when the position jumps by more than 500 or the playing flag flips, so
            // ordinary ticks stay quiet. A move from 10000 to 10050 is not logged, but a seek to
            // 30000 is.
            if (abs(newPosition - currentPosition) > 500 || newIsPlaying != isPlaying) {
                Log.d(TAG, "Updated playback state: position=$newPosition, playing=$newIsPlaying")
            }
            // The fields are always updated, whether or not anything was logged.
            currentPosition = newPosition
            isPlaying = newIsPlaying
        } catch (e: Exception) {
            Log.e(TAG, "Error updating playback state", e)
        }
    }

    private fun startLyricsUpdate() {
        // Cancelling first means calls from both showSyncedLyrics and onResume never leave two
        // loops running.
        updateJob?.cancel()
        // The loop runs on Main because it touches the adapter and the RecyclerView directly.
        updateJob = lifecycleScope.launch(Dispatchers.Main) {
            try {
                while (isActive) {
                    updatePlaybackState()
                    updateCurrentLyricLine()
                    // At 50 per tick, the loop runs about 20 times a second while the fragment is
                    // resumed.
                    delay(UPDATE_INTERVAL_MS)
                }
            } catch (e: Exception) {
                Log.e(TAG, "Error in lyrics update loop", e)
            }
        }
    }

    private fun stopLyricsUpdate() {
        updateJob?.cancel()
        // Clearing the handle lets a later startLyricsUpdate begin from a clean state.
        updateJob = null
    }

    private fun updateCurrentLyricLine() {
        val lyrics = syncedLyrics ?: return
        val adapter = syncedLyricsAdapter ?: return

        // Negative indexes are ignored, so the existing highlight stays as it is.
        val currentLineIndex = lyrics.findLineAtPosition(currentPosition)
        if (currentLineIndex >= 0) {
            // The old index is read before updating, so the smooth scroll fires only when the line
            // actually changes, not on every tick.
            val previousIndex = adapter.currentLineIndex
            adapter.updateCurrentLine(currentLineIndex)
            if (currentLineIndex != previousIndex) {
                try {
                    // post defers the scroll to the RecyclerView's message queue, after the
                    // adapter update above.
                    binding.lyricsRecyclerView.post {
                        binding.lyricsRecyclerView.smoothScrollToPosition(currentLineIndex)
                        Log.d(TAG, "Scrolling to line $currentLineIndex: ${lyrics.lines[currentLineIndex].text}")
                    }
                } catch (e: Exception) {
                    Log.e(TAG, "Error scrolling to current line", e)
                }
            }
        }

        // Check for song ending
        checkIfSongEnded()
    }

    /**
     * This runs on every tick of the lyrics loop, so only while synced lyrics are shown. It closes
     * the sheet once the player has moved to a different song id than the one recorded when the
     * sheet opened.
     */
    private fun checkIfSongEnded() {
        try {
            if (activity !is PlayerActivity) return
            // Without a music service, neither check runs and the sheet stays open.
            val musicService = PlayerActivity.musicService ?: return

            val currentSongId = PlayerActivity.nowPlayingId
            val isCurrentlyPlaying = PlayerActivity.isPlaying
            val currentPosition = musicService.exoPlayerManager?.currentPosition ?: 0L
            val duration = musicService.exoPlayerManager?.duration ?: 0L

            // Check if we're now playing a different song than when lyrics were opened
            if (currentSongId != initialSongId) {
                // Song changed - close the lyrics sheet
                Log.d(TAG, "Song changed from $initialSongId to $currentSongId, closing lyrics sheet")
                // Returning right after dismiss keeps the end-of-song check below from dismissing
                // a second time.
                dismiss()
                return
            }

            // Also check if we're close to the end of the song and not playing
            if (duration > 0 && currentPosition > 0 &&
                duration - currentPosition < 1000 && !isCurrentlyPlaying) {
                // We're at the end of the song - close the lyrics sheet
                Log.d(TAG, "Song ended, closing lyrics sheet")
                // Example: with a duration of 200000 and position 199500 while paused, the
                // remaining 500 is below 1000, so the sheet closes. A position of 0 never triggers
                // this check.
                dismiss()
            }
        } catch (e: Exception) {
            Log.e(TAG, "Error checking if song changed", e)
        }
    }

    override fun onResume() {
        super.onResume()
        // Refreshes the snapshot on every resume. The loop restarts only when synced lyrics were
        // loaded, because plain text has no lines to track.
        updatePlaybackState()
        if (syncedLyrics != null) {
            startLyricsUpdate()
        }
    }

    override fun onPause() {
        super.onPause()
        // Polling stops while the sheet is not in the foreground. onResume restarts it if synced
        // lyrics are loaded.
        stopLyricsUpdate()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        stopLyricsUpdate()
        // Removing the runnable stops the self-reposting color timer, which would otherwise keep
        // posting itself.
        colorUpdateHandler.removeCallbacks(colorUpdateRunnable)
        // After this point the binding getter throws, so the Palette and postDelayed callbacks
        // check _binding.
        _binding = null
        syncedLyrics = null
        syncedLyricsAdapter = null
    }

    private fun initializeGradientColors() {
        try {
            if (activity !is PlayerActivity) return
            val position = PlayerActivity.songPosition
            // musicListPA is indexed by songPosition. An out-of-range index throws and is only
            // logged, which leaves the default colors and never starts the color timer at the end
            // of this method.
            val songPath = PlayerActivity.musicListPA[position].path
            val albumArt = getAlbumArt(songPath)

            if (albumArt != null) {
                // Palette.generate with a listener works asynchronously and calls back on the main
                // thread, possibly after the view is gone, so the view is reached through _binding
                // with safe calls.
                Palette.from(albumArt).generate { palette ->
                    val vibrantColor = palette?.getVibrantColor(Color.parseColor("#000000"))
                        ?: Color.parseColor("#000000")
                    val darkVibrantColor = palette?.getDarkVibrantColor(Color.parseColor("#000000"))
                        ?: Color.parseColor("#000000")
                    gradientColors = createColorArray(vibrantColor, darkVibrantColor)
                    _binding?.lyricsAnimatedBackground?.setGradientColors(gradientColors)
                    Log.d(TAG, "Initialized gradient colors from album art")
                }
            } else {
                // Without embedded art, the colors come from the player's previous vibrant and
                // dark vibrant colors.
                gradientColors = createColorArray(
                    PlayerActivity.prevVibrantColor,
                    PlayerActivity.prevDarkVibrantColor
                )
                binding.lyricsAnimatedBackground.setGradientColors(gradientColors)
                Log.d(TAG, "Initialized gradient colors from player (fallback)")
            }
            // The refresh timer starts only after the first colors were applied or requested.
            colorUpdateHandler.postDelayed(colorUpdateRunnable, COLOR_UPDATE_INTERVAL_MS)
        } catch (e: Exception) {
            Log.e(TAG, "Error initializing gradient colors", e)
        }
    }

    private fun getAlbumArt(path: String): Bitmap? {
        return try {
            MediaMetadataRetriever().run {
                try {
                    // A path that cannot be opened throws here. The outer catch logs it and
                    // returns null, which sends callers to the player-color fallback.
                    setDataSource(path)
                    // The result is null when the file has no embedded picture. decodeByteArray
                    // can also return null for bytes it cannot decode.
                    embeddedPicture?.let {
                        BitmapFactory.decodeByteArray(it, 0, it.size)
                    }
                } finally {
                    // finally releases the retriever even when setDataSource or decoding throws.
                    release()
                }
            }
        } catch (e: Exception) {
            Log.e(TAG, "Error getting album art: ${e.message}")
            null
        }
    }

    private fun createColorArray(vibrantColor: Int, darkVibrantColor: Int): IntArray {
        val lighterVibrant = lightenColor(vibrantColor, 0.2f)
        val darkerVibrant = darkenColor(vibrantColor, 0.2f)
        val blendedColor = blendColors(vibrantColor, darkVibrantColor, 0.5f)

        // The five stops run from vibrant, through lighter and the blend, to darker and then dark
        // vibrant. For a vibrant color with HSV value 0.5, the second stop has value 0.6 and the
        // fourth has 0.4.
        return intArrayOf(
            vibrantColor,
            lighterVibrant,
            blendedColor,
            darkerVibrant,
            darkVibrantColor
        )
    }

    private fun updateGradientColors() {
        try {
            if (activity !is PlayerActivity) return
            // The timer can fire after the fragment is detached. This check, together with the
            // activity check above, stops the work in that case.
            if (!isAdded) return // Check if fragment is still attached

            val position = PlayerActivity.songPosition
            val songPath = PlayerActivity.musicListPA[position].path
            // The album art is re-read from the current song's file on every tick, so a song
            // change shows up within about one second.
            val albumArt = getAlbumArt(songPath)

            if (albumArt != null) {
                Palette.from(albumArt).generate { palette ->
                    val vibrantColor = palette?.getVibrantColor(Color.parseColor("#000000"))
                        ?: Color.parseColor("#000000")
                    val darkVibrantColor = palette?.getDarkVibrantColor(Color.parseColor("#000000"))
                        ?: Color.parseColor("#000000")
                    val newColors = createColorArray(vibrantColor, darkVibrantColor)

                    // setGradientColors is called only when one of the five colors differs from
                    // the current array.
                    if (!colorsEqual(gradientColors, newColors)) {
                        gradientColors = newColors
                        _binding?.lyricsAnimatedBackground?.setGradientColors(gradientColors)
                        Log.d(TAG, "Updated gradient colors from album art")
                    }
                }
            } else {
                val newColors = createColorArray(
                    PlayerActivity.prevVibrantColor,
                    PlayerActivity.prevDarkVibrantColor
                )
                if (!colorsEqual(gradientColors, newColors)) {
                    gradientColors = newColors
                    // This fallback path uses binding directly, because it runs synchronously
                    // inside the timer while the fragment is still added.
                    binding.lyricsAnimatedBackground.setGradientColors(gradientColors)
                    Log.d(TAG, "Updated gradient colors from player (fallback)")
                }
            }
        } catch (e: Exception) {
            Log.e(TAG, "Error updating gradient colors", e)
        }
    }

    /**
     * Compares the arrays element by element. The three-entry default and any five-entry array are
     * never equal, so the first refresh always applies.
     */
    private fun colorsEqual(colors1: IntArray, colors2: IntArray): Boolean {
        if (colors1.size != colors2.size) return false
        return colors1.contentEquals(colors2)
    }

    /**
     * Moves the HSV value part of the way toward 1 and keeps hue, saturation and alpha. For
     * example, a value of 0.5 with factor 0.2 becomes 0.6, and a value of 1 stays 1.
     */
    private fun lightenColor(color: Int, factor: Float): Int {
        val hsv = FloatArray(3)
        Color.colorToHSV(color, hsv)
        hsv[2] += (1f - hsv[2]) * factor
        return Color.HSVToColor(Color.alpha(color), hsv)
    }

    /**
     * Scales the HSV value down by the factor. For example, 0.5 with factor 0.2 becomes 0.4, and
     * black stays black.
     */
    private fun darkenColor(color: Int, factor: Float): Int {
        val hsv = FloatArray(3)
        Color.colorToHSV(color, hsv)
        hsv[2] *= (1f - factor)
        return Color.HSVToColor(Color.alpha(color), hsv)
    }

    /**
     * Interpolates each ARGB channel linearly, with ratio as the weight of color2. Red 200 and 0
     * at 0.5 give 100, and toInt truncates, so 100.5 becomes 100.
     */
    private fun blendColors(color1: Int, color2: Int, ratio: Float): Int {
        val inverseRatio = 1f - ratio

        val a = (Color.alpha(color1) * inverseRatio + Color.alpha(color2) * ratio).toInt()
        val r = (Color.red(color1) * inverseRatio + Color.red(color2) * ratio).toInt()
        val g = (Color.green(color1) * inverseRatio + Color.green(color2) * ratio).toInt()
        val b = (Color.blue(color1) * inverseRatio + Color.blue(color2) * ratio).toInt()

        return Color.argb(a, r, g, b)
    }

    /**
     * Returns a fixed block of lines with the shared leading indentation removed by trimIndent.
     * The blank lines between stanzas stay as empty lines.
     */
    private fun getHardcodedLyrics(): String {
        return """
            I'm tired of being what you want me to be
            Feeling so faithless, lost under the surface
            I don't know what you're expecting of me
            Put under the pressure of walking in your shoes
            
            Caught in the undertow, just caught in the undertow
            Every step that I take is another mistake to you
            Caught in the undertow, just caught in the undertow
            
            I've become so numb, I can't feel you there
            Become so tired, so much more aware
            I'm becoming this, all I want to do
            Is be more like me and be less like you
            
            Can't you see that you're smothering me?
            Holding too tightly, afraid to lose control
            'Cause everything that you thought I would be
            Has fallen apart right in front of you
            
            Caught in the undertow, just caught in the undertow
            Every step that I take is another mistake to you
            Caught in the undertow, just caught in the undertow
            And every second I waste is more than I can take!
            
            I've become so numb, I can't feel you there
            Become so tired, so much more aware
            I'm becoming this, all I want to do
            Is be more like me and be less like you
            
            And I know I may end up failing too
            But I know you were just like me with someone disappointed in you
            
            I've become so numb, I can't feel you there
            Become so tired, so much more aware
            I'm becoming this, all I want to do
            Is be more like me and be less like you
            
            I've become so numb, I can't feel you there
            I'm tired of being what you want me to be
            I've become so numb, I can't feel you there
            I'm tired of being what you want me to be
        """.trimIndent()
    }

    companion object {
        private const val TAG = "SimpleLyricsSheet"
        /**
         * The delay between ticks of the synced-lyrics loop, also used in the logging threshold
         * example above.
         */
        private const val UPDATE_INTERVAL_MS = 50L

        /**
         * Title and artist are also kept as arguments, so a fragment the system recreates reads
         * them back in onCreateView.
         */
        fun newInstance(songTitle: String, songArtist: String): SimpleLyricsBottomSheet {
            // The fields are set directly as well as through arguments, so the values are present
            // on the instance before onCreateView reads the arguments back.
            return SimpleLyricsBottomSheet().apply {
                currentSongTitle = songTitle
                currentSongArtist = songArtist
                arguments = Bundle().apply { putString("title", songTitle); putString("artist", songArtist) }
            }
        }
    }
}

/*
 * Shows a song's title, artist and lyrics in a transparent bottom sheet that opens fully expanded.
 * It holds a scrolling text view for plain lyrics and a RecyclerView whose adapter highlights one
 * line of synced lyrics. The title and artist travel through fragment arguments set by newInstance
 * and are read in onCreate. onViewCreated binds the views and calls fetchLyrics, which shows the
 * loading state and then posts the text update to the main looper. A main-thread loop polls the
 * playback position every 100 ms and moves the highlight, but only while playing and while synced
 * lyrics exist; onDestroyView stops the loop before dropping the view binding.
 */
package com.garlanor.melodia

import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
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
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garlanor.melodia.databinding.LyricsBottomSheetBinding
import com.garlanor.melodia.databinding.LyricsLineItemBinding
import com.garlanor.melodia.models.LrcLine
import com.garlanor.melodia.models.LyricsData
import com.garlanor.melodia.repository.LyricsRepository
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * Bottom sheet that displays song lyrics
 */
class LyricsBottomSheet : BottomSheetDialogFragment() {

    /**
     * Non-null only between onCreateView and onDestroyView; the binding getter throws a
     * NullPointerException outside that window, including inside runnables that run after the view
     * is gone.
     */
    private var _binding: LyricsBottomSheetBinding? = null
    private val binding get() = _binding!!

    private lateinit var lyricsAdapter: LyricsAdapter
    private var lyricsRepository: LyricsRepository? = null
    /**
     * Written on the main thread by the posted lyrics update. updateRunnable and
     * updateCurrentLyricLine read its syncedLyrics, so while this is null or has no synced lyrics
     * the loop never reschedules.
     */
    private var lyricsData: LyricsData? = null

    private var currentSongTitle: String = ""
    private var currentSongArtist: String = ""

    /**
     * Bound to the main looper so the loop can touch views. The same instance must post and remove
     * updateRunnable, otherwise removeCallbacks could not cancel a pending run.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Passed unchanged to findLineAtPosition, so it must be in the same unit as the player
     * manager's currentPosition it is copied from.
     */
    private var currentPosition: Long = 0
    /**
     * Gates updateRunnable: the loop reschedules itself only while this is true.
     */
    private var isPlaying: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        lyricsRepository = LyricsRepository(requireContext())

        // Arguments are null when the fragment is built without newInstance; title and artist then
        // stay empty. getString with a default also yields empty strings for a missing key.
        arguments?.let {
            currentSongTitle = it.getString(ARG_TITLE, "")
            currentSongArtist = it.getString(ARG_ARTIST, "")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToParent is false because the fragment manager inserts the returned root into the
        // dialog itself.
        _binding = LyricsBottomSheetBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun getTheme(): Int {
        return R.style.TranslucentBottomSheetDialogTheme
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)

        // Make the bottom sheet background completely transparent so only content shows
        dialog.window?.let { window ->
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // With the window background transparent and dimming cleared, the screen behind the
            // sheet stays fully visible around the content.
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        }

        return dialog
    }

    override fun onStart() {
        super.onStart()

        // By onStart the view sits inside the dialog's sheet container, so its parent carries the
        // behavior. BottomSheetBehavior.from throws IllegalArgumentException if the parent's
        // layout params hold no BottomSheetBehavior.
        val bottomSheet = requireView().parent as View
        val behavior = BottomSheetBehavior.from(bottomSheet)

        behavior.apply {
            state = BottomSheetBehavior.STATE_EXPANDED
            skipCollapsed = false
            // Half the screen height, e.g. 2400 px gives a 1200 px peek. Because skipCollapsed is
            // false, dragging down from expanded can settle at this height before hiding.
            peekHeight = resources.displayMetrics.heightPixels / 2
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // All setup shares this try, so one failing step skips every later step and only logs and
        // toasts instead of crashing.
        try {
            super.onViewCreated(view, savedInstanceState)

            // Set song info
            binding.lyricsTitleTV.text = currentSongTitle
            binding.lyricsArtistTV.text = currentSongArtist

            // Set up click listener for source link
            binding.lyricsSourceTV.text = getString(R.string.lyrics_source, "LRCLib")
            // ACTION_VIEW hands the URL to any app that can open it. When none exists,
            // startActivity throws, and the catch reports this in a toast.
            binding.lyricsSourceTV.setOnClickListener {
                try {
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://lrclib.net/"))
                    startActivity(intent)
                } catch (e: Exception) {
                    Log.e("LyricsBottomSheet", "Error opening source URL", e)
                    Toast.makeText(context, "Error opening URL: ${e.message}", Toast.LENGTH_SHORT)
                        .show()
                }
            }

            // Set up RecyclerView for synced lyrics
            lyricsAdapter = LyricsAdapter()
            // The adapter is assigned before fetchLyrics and startLyricsUpdate run, because
            // updateCurrentLyricLine dereferences the lateinit property and would throw
            // UninitializedPropertyAccessException earlier.
            binding.lyricsRecyclerView.apply {
                layoutManager = LinearLayoutManager(context)
                adapter = lyricsAdapter
            }

            // Make sure the original TextView is visible for testing
            binding.lyricsContentTV.visibility = View.VISIBLE

            // Display hardcoded lyrics directly from the app
            binding.lyricsContentTV.setOnClickListener {
                // Passes fixed title and artist strings rather than currentSongTitle and
                // currentSongArtist.
                showHardcodedLyrics("Numb", "Linkin Park")
            }
            
            // Also add a click listener on the title
            binding.lyricsTitleTV.setOnClickListener {
                // Tapping the title runs the same load as the initial one: loading state first,
                // then the posted lyrics text.
                fetchLyrics()
            }

            // Start fetching lyrics
            fetchLyrics()

            // Get current playback position if available
            try {
                // Reads playback state from PlayerActivity's companion only when the host is that
                // activity. A null musicService or exoPlayerManager yields position 0. Both the
                // lyrics update and updateRunnable go to the main queue in that order, so the
                // runnable sees the lyricsData already set.
                activity?.let { activity ->
                    if (activity is PlayerActivity) {
                        currentPosition = PlayerActivity.musicService?.exoPlayerManager?.currentPosition ?: 0
                        isPlaying = PlayerActivity.isPlaying

                        // Start updating lyrics based on playback position
                        if (isPlaying) {
                            startLyricsUpdate()
                        }
                    }
                }
            } catch (e: Exception) {
                Log.e("LyricsBottomSheet", "Error getting playback position", e)
            }
        } catch (e: Exception) {
            Log.e("LyricsBottomSheet", "Error in onViewCreated", e)
            // Nested try so that a failure building the toast, for example with a null context
            // after detach, is only logged.
            try {
                Toast.makeText(
                    context,
                    "Error initializing lyrics: ${e.message}",
                    Toast.LENGTH_SHORT
                ).show()
            } catch (e2: Exception) {
                Log.e("LyricsBottomSheet", "Error showing toast", e2)
            }
        }
    }

    /**
     * Test method that displays hardcoded lyrics without repository or ViewModel
     */
    private fun showHardcodedLyrics(title: String, artist: String) {
        // Both parameters appear only in the toast. The LyricsData built below uses its own fixed
        // fields, has syncedLyrics null and is not instrumental, so the highlight loop never runs
        // for it.
        try {
            Toast.makeText(context, "Testing lyrics fetch for $title by $artist", Toast.LENGTH_SHORT).show()
            
            // Show loading state
            showLoading()
            
            // HARDCODED LYRICS TO TEST
            val hardcodedLyrics = """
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
            
            // Create a simple LyricsData object with the hardcoded lyrics
            val testLyricsData = LyricsData(
                title = "Numb",
                artist = "Linkin Park",
                lyrics = hardcodedLyrics,
                sourceUrl = "https://lrclib.net/",
                syncedLyrics = null,
                thumbnailUrl = null,
                instrumental = false
            )
            
            // Update UI directly
            Handler(Looper.getMainLooper()).post {
                // Runs after the current main-thread work finishes. lyricsData is assigned here,
                // before any later queued updateRunnable reads it.
                try {
                    // Update the lyricsData
                    this.lyricsData = testLyricsData
                    
                    // Hide loading
                    binding.lyricsProgressBar.visibility = View.GONE
                    
                    // Hide error view
                    binding.lyricsErrorTV.visibility = View.GONE
                    
                    // Show source
                    binding.lyricsSourceTV.visibility = View.VISIBLE
                    
                    // Show ScrollView and set lyrics text
                    binding.lyricsScrollView.visibility = View.VISIBLE
                    // The RecyclerView is hidden, so only the plain text in the scroll view is
                    // shown.
                    binding.lyricsRecyclerView.visibility = View.GONE
                    
                    // Set hardcoded lyrics directly to the TextView
                    binding.lyricsContentTV.text = hardcodedLyrics
                    
                    Log.d("LyricsBottomSheet", "TEST: Set hardcoded lyrics to TextView")
                    
                    // Force a redraw
                    binding.root.invalidate()
                    binding.lyricsScrollView.invalidate()
                    binding.lyricsContentTV.invalidate()
                } catch (e: Exception) {
                    Log.e("LyricsBottomSheet", "Error updating UI with hardcoded lyrics", e)
                    Toast.makeText(context, "Error: ${e.message}", Toast.LENGTH_SHORT).show()
                }
            }
        } catch (e: Exception) {
            Log.e("LyricsBottomSheet", "TEST: Error in test method", e)
            Toast.makeText(context, "Error: ${e.message}", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Extract plain lyrics text from LRC content
     * Keeps the text after the first closing bracket of each line and drops empty lines
     */
    private fun extractPlainTextFromLrc(lrcContent: String?): String {
        // Null, empty or whitespace-only input returns a fixed message instead of an empty string.
        if (lrcContent.isNullOrBlank()) {
            return "No lyrics content available"
        }
        
        val lines = lrcContent.lines()
        // For example, "[00:12.34]Hello" has its ']' at index 9 and becomes "Hello". "[ar:Name]"
        // ends at its ']' and is dropped. A line with no ']' at all, or one starting with ']', is
        // also dropped. "[00:01.00][00:05.00]Hi" keeps "[00:05.00]Hi", because only the first tag
        // is cut.
        val processedLines = lines.mapNotNull { line ->
            val tagEnd = line.indexOf(']')
            if (tagEnd > 0 && tagEnd < line.length - 1) {
                line.substring(tagEnd + 1).trim()
            } else {
                null
            }
        }.filter { it.isNotBlank() }
        
        return processedLines.joinToString("\n")
    }

    /**
     * Fetch lyrics; currently displays the hardcoded test lyrics
     */
    private fun fetchLyrics() {
        // showHardcodedLyrics also calls showLoading, so the loading state is set twice. Any
        // exception here switches to the error layout.
        try {
            // Show loading state
            showLoading()
            
            // Use the direct test implementation
            showHardcodedLyrics(currentSongTitle, currentSongArtist)
        } catch (e: Exception) {
            Log.e("LyricsBottomSheet", "Error in fetchLyrics", e)
            try {
                showError()
                Toast.makeText(context, "Error fetching lyrics: ${e.message}", Toast.LENGTH_SHORT).show()
            } catch (e2: Exception) {
                Log.e("LyricsBottomSheet", "Error showing error state", e2)
            }
        }
    }

    private fun showLoading() {
        // The RecyclerView and the source link keep whatever visibility they already had.
        binding.lyricsProgressBar.visibility = View.VISIBLE
        binding.lyricsScrollView.visibility = View.GONE
        binding.lyricsErrorTV.visibility = View.GONE
    }

    /**
     * An instrumental track shows a fixed message and returns early. Otherwise the lyrics text, or
     * a placeholder when it is empty, goes into the scroll view. The RecyclerView is hidden in
     * both cases.
     */
    private fun showLyrics(lyricsData: LyricsData) {
        try {
            // Log the lyrics data for debugging
            Log.d("LyricsBottomSheet", "Showing lyrics: ${lyricsData.lyrics.take(50)}...")
            Log.d("LyricsBottomSheet", "Lyrics length: ${lyricsData.lyrics.length} characters")
            
            binding.lyricsProgressBar.visibility = View.GONE
            binding.lyricsErrorTV.visibility = View.GONE
            binding.lyricsSourceTV.visibility = View.VISIBLE
            
            // Verify lyrics content is not empty
            if (lyricsData.lyrics.isNotEmpty()) {
                Log.d("LyricsBottomSheet", "Lyrics content is not empty, length: ${lyricsData.lyrics.length}")
            } else {
                Log.e("LyricsBottomSheet", "Lyrics content is empty!")
            }

            // Checked after the emptiness logging, so the instrumental flag wins even when lyrics
            // text is present.
            if (lyricsData.instrumental) {
                // Show instrumental message
                binding.lyricsScrollView.visibility = View.VISIBLE
                binding.lyricsRecyclerView.visibility = View.GONE
                binding.lyricsContentTV.text = "This is an instrumental track."
                binding.lyricsContentTV.visibility = View.VISIBLE
                
                Log.d("LyricsBottomSheet", "Showing instrumental message")
                return
            }

            // Using simple TextView approach with ScrollView
            binding.lyricsScrollView.visibility = View.VISIBLE
            binding.lyricsRecyclerView.visibility = View.GONE
            
            // Make sure the TextView is visible
            binding.lyricsContentTV.visibility = View.VISIBLE
            
            // Verify lyrics content again before displaying
            if (lyricsData.lyrics.isNotEmpty()) {
                // Display lyrics content directly
                binding.lyricsContentTV.text = lyricsData.lyrics
                Log.d("LyricsBottomSheet", "Set lyrics text to TextView: ${lyricsData.lyrics.take(50)}...")
            } else {
                binding.lyricsContentTV.text = "No lyrics content available"
                Log.e("LyricsBottomSheet", "Lyrics content is empty!")
            }
            
            // Force a redraw of the TextView
            binding.root.invalidate()
            binding.lyricsScrollView.invalidate()
            binding.lyricsContentTV.invalidate()

            // Add a delayed check to verify TextView visibility
            Handler(Looper.getMainLooper()).postDelayed({
                try {
                    Log.d("LyricsBottomSheet", "DELAYED CHECK: ScrollView visibility: ${binding.lyricsScrollView.visibility == View.VISIBLE}")
                    Log.d("LyricsBottomSheet", "DELAYED CHECK: TextView visibility: ${binding.lyricsContentTV.visibility == View.VISIBLE}")
                    Log.d("LyricsBottomSheet", "DELAYED CHECK: TextView text length: ${binding.lyricsContentTV.text.length}")
                    
                    // Force TextView to be visible
                    if (binding.lyricsContentTV.text.isNotEmpty()) {
                        binding.lyricsContentTV.visibility = View.VISIBLE
                        Log.d("LyricsBottomSheet", "DELAYED CHECK: Forced TextView to be visible")
                    }
                } catch (e: Exception) {
                    Log.e("LyricsBottomSheet", "Error in delayed check", e)
                }
            }, 500)
            
        } catch (e: Exception) {
            Log.e("LyricsBottomSheet", "Error showing lyrics", e)
            try {
                // Show error view
                binding.lyricsProgressBar.visibility = View.GONE
                binding.lyricsErrorTV.visibility = View.VISIBLE
                binding.lyricsScrollView.visibility = View.GONE
                binding.lyricsRecyclerView.visibility = View.GONE
                binding.lyricsSourceTV.visibility = View.GONE
            } catch (e2: Exception) {
                Log.e("LyricsBottomSheet", "Error showing error state", e2)
            }
        }
    }

    private fun showError() {
        binding.lyricsProgressBar.visibility = View.GONE
        // The RecyclerView's visibility is left unchanged here, unlike in showLyrics' catch path.
        binding.lyricsScrollView.visibility = View.GONE // Hide the ScrollView
        binding.lyricsErrorTV.visibility = View.VISIBLE
        binding.lyricsSourceTV.visibility = View.GONE
    }

    private fun startLyricsUpdate() {
        // Removing first keeps repeated starts, such as two updatePlaybackState(..., true) calls,
        // from running two loops that each post every 100 ms.
        handler.removeCallbacks(updateRunnable)
        handler.post(updateRunnable)
    }

    private fun stopLyricsUpdate() {
        handler.removeCallbacks(updateRunnable)
    }

    private val updateRunnable = object : Runnable {
        override fun run() {
            // The check runs before updateCurrentLyricLine refreshes isPlaying, so a pause is
            // noticed on the next tick. Once the check fails, nothing reposts, and only
            // startLyricsUpdate restarts the loop.
            if (isPlaying && lyricsData?.syncedLyrics != null) {
                updateCurrentLyricLine()
                handler.postDelayed(this, 100) // Update every 100ms
            }
        }
    }

    private fun updateCurrentLyricLine() {
        lyricsData?.syncedLyrics?.let { syncedLyrics ->
            // Update current position
            activity?.let { activity ->
                if (activity is PlayerActivity) {
                    // When hosted by PlayerActivity, this replaces any value pushed through
                    // updatePlaybackState. Under any other host, the last pushed values remain in
                    // use.
                    currentPosition = PlayerActivity.musicService?.exoPlayerManager?.currentPosition ?: 0
                    isPlaying = PlayerActivity.isPlaying
                }
            }

            // Find the current line index
            val currentIndex = syncedLyrics.findLineAtPosition(currentPosition)

            // Negative results are ignored, so the previous line stays highlighted.
            if (currentIndex >= 0) {
                lyricsAdapter.updateCurrentLine(currentIndex)
            }
        }
    }

    /**
     * Lets the host push playback state. Playing restarts the loop at once, while paused cancels
     * any pending tick.
     */
    fun updatePlaybackState(position: Long, playing: Boolean) {
        this.currentPosition = position
        this.isPlaying = playing

        if (playing) {
            startLyricsUpdate()
        } else {
            stopLyricsUpdate()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The loop is stopped before the binding is cleared, because updateCurrentLine scrolls
        // through the fragment binding and would throw once the binding is null.
        stopLyricsUpdate()
        _binding = null
    }

    // RecyclerView Adapter for synced lyrics
    private inner class LyricsAdapter : RecyclerView.Adapter<LyricsAdapter.LyricsViewHolder>() {

        private var lyrics: List<LrcLine> = emptyList()
        /**
         * -1 means no row is highlighted. onBindViewHolder compares each row's position against
         * this value.
         */
        private var currentLineIndex: Int = -1

        /**
         * Inside the holder, binding refers to the row's LyricsLineItemBinding and hides the
         * fragment's binding.
         */
        inner class LyricsViewHolder(private val binding: LyricsLineItemBinding) :
            RecyclerView.ViewHolder(binding.root) {

            /**
             * Both the colour and the typeface are set on every bind, because a recycled holder
             * still carries the styling of the row it last showed.
             */
            fun bind(line: LrcLine, isCurrentLine: Boolean) {
                binding.lineText.text = line.text

                if (isCurrentLine) {
                    binding.lineText.setTextColor(
                        ContextCompat.getColor(
                            requireContext(),
                            R.color.cool_pink
                        )
                    )
                    // Typeface.create derives a bold or normal variant from the row's current
                    // typeface instead of switching to a default font.
                    binding.lineText.setTypeface(Typeface.create(binding.lineText.typeface, Typeface.BOLD))
                } else {
                    binding.lineText.setTextColor(Color.WHITE)
                    binding.lineText.setTypeface(Typeface.create(binding.lineText.typeface, Typeface.NORMAL))
                }
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LyricsViewHolder {
            val binding = LyricsLineItemBinding.inflate(
                LayoutInflater.from(parent.context), parent, false
            )
            return LyricsViewHolder(binding)
        }

        override fun onBindViewHolder(holder: LyricsViewHolder, position: Int) {
            holder.bind(lyrics[position], position == currentLineIndex)
        }

        override fun getItemCount(): Int = lyrics.size

        /**
         * notifyDataSetChanged rebinds every row. currentLineIndex is not reset, so the old
         * highlighted index carries over to the new list.
         */
        fun updateLyrics(newLyrics: List<LrcLine>) {
            lyrics = newLyrics
            notifyDataSetChanged()
        }

        fun updateCurrentLine(index: Int) {
            // Returning early stops the 100 ms loop from rebinding and re-scrolling while the line
            // stays the same.
            if (index == currentLineIndex) return

            val oldIndex = currentLineIndex
            currentLineIndex = index

            // Update the old highlighted item
            if (oldIndex >= 0 && oldIndex < itemCount) {
                notifyItemChanged(oldIndex)
            }

            // Update the new highlighted item
            if (currentLineIndex >= 0 && currentLineIndex < itemCount) {
                notifyItemChanged(currentLineIndex)

                // Scroll to make the current line visible
                binding.lyricsRecyclerView.smoothScrollToPosition(currentLineIndex)
            }
        }
    }

    companion object {
        private const val TAG = "LyricsBottomSheet"
        private const val ARG_TITLE = "title"
        private const val ARG_ARTIST = "artist"

        fun newInstance(title: String, artist: String): LyricsBottomSheet {
            val fragment = LyricsBottomSheet()
            // Arguments are saved with the fragment's state, so the title and artist survive
            // recreation and are read back in onCreate.
            val args = Bundle().apply {
                putString(ARG_TITLE, title)
                putString(ARG_ARTIST, artist)
            }
            fragment.arguments = args
            return fragment
        }
    }
}

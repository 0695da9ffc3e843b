package com.garlanor.melodia

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import com.garlanor.melodia.databinding.FragmentTracksBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Fragment for displaying the list of audio files/tracks in the app
 */
class TracksFragment : Fragment() {

    private lateinit var binding: FragmentTracksBinding
    private lateinit var musicAdapter: MusicAdapter

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentTracksBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Set performance optimizations
        binding.tracksRV.setHasFixedSize(true)
        binding.tracksRV.setItemViewCacheSize(20)  // Cache more items
        binding.tracksRV.setLayerType(View.LAYER_TYPE_HARDWARE, null)  // Use hardware acceleration

        // Set a layout manager with prefetch capability
        val layoutManager = LinearLayoutManager(requireContext()).apply {
            initialPrefetchItemCount = 10  // Prefetch more items
        }
        binding.tracksRV.layoutManager = layoutManager

        // Disable change animations
        (binding.tracksRV.itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false

        // The adapter starts with the shared static list; later refreshes replace it through
        // updateMusicList.
        musicAdapter = MusicAdapter(requireContext(), MainActivity.musicListMA)
        binding.tracksRV.adapter = musicAdapter

        // Set up pull-to-refresh
        binding.refreshLayout.setOnRefreshListener {
            // Show overlay during refresh
            binding.progressOverlay.visibility = View.VISIBLE
            
            // Run the refresh on a background thread
            lifecycleScope.launch(Dispatchers.IO) {
                try {
                    // Reload the music list
                    val activity = requireActivity() as MainActivity
                    val newMusicList = activity.getAllAudioFiles()
                    
                    // Update UI on main thread
                    withContext(Dispatchers.Main) {
                        // The shared list is replaced on the main thread before the adapter gets
                        // it, so readers of musicListMA never see it change mid-layout.
                        MainActivity.musicListMA = newMusicList
                        musicAdapter.updateMusicList(MainActivity.musicListMA)
                        Log.d("TracksFragment", "Refresh complete, found ${newMusicList.size} songs")
                    }
                } catch (e: Exception) {
                    Log.e("TracksFragment", "Error refreshing music list: ${e.message}")
                    e.printStackTrace()
                } finally {
                    // Always make sure to reset the refresh layout and hide overlay
                    withContext(Dispatchers.Main) {
                        // Runs after success or failure alike, so the spinner and overlay never
                        // stay up. View access must stay on Main, hence the withContext.
                        binding.refreshLayout.isRefreshing = false
                        binding.progressOverlay.visibility = View.GONE
                    }
                }
            }
        }

        updateMusicList()
    }

    override fun onResume() {
        super.onResume()
        // Re-applies the current list, because it may have been refreshed or filtered elsewhere
        // while this fragment was paused.
        updateMusicList()

        // Update mini player color when the music service is running
        if (PlayerActivity.musicService != null) {
            try {
                // Posted so the colour change runs after the current main-thread work finishes,
                // not during resume.
                Handler(Looper.getMainLooper()).post {
                    try {
                        NowPlaying.updateMiniPlayerColorStatic("")
                    } catch (e: Exception) {
                        // Ignore color update errors
                    }
                }
            } catch (e: Exception) {
                // Ignore any remaining errors
            }
        }
    }

    /**
     * Calling this before onViewCreated throws on the uninitialized adapter; that is caught and
     * only logged.
     */
    fun updateMusicList() {
        try {
            // While a search is active the filtered list is shown, so a resume keeps the search
            // results instead of resetting to the full list.
            if (MainActivity.search) {
                musicAdapter.updateMusicList(MainActivity.musicListSearch)
            } else {
                musicAdapter.updateMusicList(MainActivity.musicListMA)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Refresh the adapter to update colors of all visible items
     * This forces each MyHolder to update its color based on the position
     */
    fun refreshAdapter() {
        try {
            // Can be called before onViewCreated has run. Since binding is set first in
            // onCreateView, an initialized adapter also means binding is usable.
            if (::musicAdapter.isInitialized) {
                // Get visible items range
                val layoutManager = binding.tracksRV.layoutManager as LinearLayoutManager
                // Both positions are RecyclerView.NO_POSITION (-1) when nothing is laid out. The
                // loop then runs once with i = -1, and the bounds check below skips it.
                val firstVisible = layoutManager.findFirstVisibleItemPosition()
                val lastVisible = layoutManager.findLastVisibleItemPosition()
                
                Log.d("TracksFragment", "Refreshing visible items from $firstVisible to $lastVisible")
                
                // Force refresh all visible items to update their colors
                musicAdapter.notifyDataSetChanged()
                
                // Directly update colors for visible items
                for (i in firstVisible..lastVisible) {
                    if (i >= 0 && i < musicAdapter.itemCount) {
                        // Null for positions whose views are not bound yet, which
                        // notifyDataSetChanged above can cause; those rows get their colours when
                        // they are rebound.
                        val holder = binding.tracksRV.findViewHolderForAdapterPosition(i) as? MusicAdapter.MyHolder
                        if (holder != null) {
                            try {
                                // Use the existing function to update colors
                                musicAdapter.updateSongColors(holder, i)
                                Log.d("TracksFragment", "Forced color update for item $i")
                            } catch (e: Exception) {
                                Log.e("TracksFragment", "Error updating colors for item $i: ${e.message}")
                            }
                        }
                    }
                }
                
                // Invalidate the RecyclerView to ensure all views are redrawn
                binding.tracksRV.invalidate()
                
                Log.d("TracksFragment", "Refreshed adapter with forced color updates")
            }
        } catch (e: Exception) {
            Log.e("TracksFragment", "Error refreshing adapter: ${e.message}")
        }
    }

    // Method to update the music list with filtered songs
    fun updateMusicList(filteredList: ArrayList<Music>) {
        try {
            musicAdapter.updateMusicList(filteredList)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}

/*
 * Shows the favourite songs in a RecyclerView that is driven by the shared
 * MainActivity.favouriteList, with a sort dialog and a Play All button that opens PlayerActivity
 * at index 0. The shared list is rebuilt from FavouriteActivity.favouriteSongs on resume and when
 * "Recently Added" is chosen. It is sorted in place for the other two choices. Every path then
 * runs updateMusicList, which narrows the list to the current search results, hands it to the
 * adapter, and toggles the empty-state instruction view. The adapter only exists after
 * onViewCreated has run, so refreshAdapter checks for it first.
 */
package com.garlanor.melodia

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import com.garlanor.melodia.databinding.FragmentFavouritesBinding
import com.google.android.material.dialog.MaterialAlertDialogBuilder

class FavouritesFragment : Fragment() {
    /**
     * Assigned in onViewCreated. refreshAdapter checks isInitialized before using it, while
     * updateMusicList relies on its try/catch if it is called too early.
     */
    private lateinit var adapter: FavouriteAdapter
    private lateinit var binding: FragmentFavouritesBinding


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager attaches the returned root view
        // itself.
        binding = FragmentFavouritesBinding.inflate(inflater,container,false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // RecyclerView optimizations
        binding.favouriteRV.setHasFixedSize(true)
        // Keeps up to 20 scrolled-off item views ready for reuse without rebinding them.
        binding.favouriteRV.setItemViewCacheSize(20)
        
        // Hardware acceleration for smooth scrolling
        binding.favouriteRV.setLayerType(View.LAYER_TYPE_HARDWARE, null)
        
        // Use LinearLayoutManager with optimizations for better performance
        val layoutManager = LinearLayoutManager(requireContext())
        layoutManager.initialPrefetchItemCount = 10
        binding.favouriteRV.layoutManager = layoutManager
        
        // Optimize item animations for smoother scrolling
        (binding.favouriteRV.itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false
        
        // The adapter starts on the shared list itself, and later changes reach it through
        // updateFavourites.
        adapter = FavouriteAdapter(requireContext(), MainActivity.favouriteList)
        binding.favouriteRV.adapter = adapter

        // This only ever shows the hint. Hiding it again is left to updateMusicList.
        if (MainActivity.favouriteList.isEmpty()) binding.instructionFV.visibility = View.VISIBLE

        binding.sortLayout.setOnClickListener {
            // The position of each label is the `which` index that sortFavorites switches on: 0, 1
            // or 2.
            val menuList = arrayOf("Recently Added", "Song Title", "Artist Name")
            val builder = MaterialAlertDialogBuilder(requireContext())
            builder.setTitle("Sort Favorites By")
                .setItems(menuList) { dialog, which ->
                    sortFavorites(which)
                }
            builder.create().show()
        }

        // Play All button functionality
        binding.playAllBtnFV.setOnClickListener {
            // Nothing happens when the list is empty. Otherwise it passes start index 0 and the
            // source tag "FavouriteAdapter" to PlayerActivity.
            if (MainActivity.favouriteList.isNotEmpty()) {
                // Start playing from the first song in the list
                val intent = Intent(requireContext(), PlayerActivity::class.java)
                intent.putExtra("index", 0)
                intent.putExtra("class", "FavouriteAdapter")
                startActivity(intent)
            }
        }
    }

    /**
     * Sorting mutates MainActivity.favouriteList in place, so every other reader of that list sees
     * the new order. sortBy is stable, and lowercasing makes the order case-insensitive, so
     * "apple" comes before "Banana". Choice 0 restores insertion order by copying the list again
     * rather than sorting it.
     */
    private fun sortFavorites(sortChoice: Int) {
        when (sortChoice) {
            0 -> {
                // Recently Added: FavouriteActivity.favouriteSongs keeps the order songs were added
                MainActivity.favouriteList.clear()
                MainActivity.favouriteList.addAll(FavouriteActivity.favouriteSongs)
                binding.customOrderTV.text = "Recently Added"
            }
            1 -> {
                // Song Title
                if (MainActivity.favouriteList.size > 1) {
                    MainActivity.favouriteList.sortBy { track -> track.title.lowercase() }
                }
                binding.customOrderTV.text = "Song Title"
            }
            2 -> {
                // Artist Name
                if (MainActivity.favouriteList.size > 1) {
                    MainActivity.favouriteList.sortBy { track -> track.artist.lowercase() }
                }
                binding.customOrderTV.text = "Artist Name"
            }
        }
        // Keeps an active search filter on the newly sorted list.
        updateMusicList()
    }

    override fun onResume() {
        super.onResume()
        // Refresh the adapter when returning to this fragment
        refreshAdapter()
    }
    
    /**
     * Copies favouriteSongs back over the shared list, so returning to this fragment discards any
     * title or artist sort. Exceptions are only logged.
     */
    fun refreshAdapter() {
        try {
            if (::adapter.isInitialized) {
                // Get the latest list from FavouriteActivity
                MainActivity.favouriteList.clear()
                MainActivity.favouriteList.addAll(FavouriteActivity.favouriteSongs)
                
                // Update the adapter with the current filtered list
                updateMusicList()
                // Forces a full rebind after updateMusicList has swapped in the list.
                adapter.notifyDataSetChanged()
                Log.d("FavouritesFragment", "Refreshed adapter")
            }
        } catch (e: Exception) {
            Log.e("FavouritesFragment", "Error refreshing adapter: ${e.message}")
        }
    }
    
 /**
  * With search on and results present, it keeps only the favourites whose id appears in
  * musicListSearch, in favourite order. For example, favourites [A, B, C] with results {C, A} give
  * [A, C]. Search on with no results shows all favourites. The hint view follows the adapter's
  * resulting item count.
  */
 fun updateMusicList(){
        try {
            if (MainActivity.search && MainActivity.musicListSearch.isNotEmpty()) {
                val filteredList = ArrayList<Music>()
                for (music in MainActivity.favouriteList) {
                    // Scans the search list once per favourite, so the cost grows as favourites ×
                    // results.
                    if (MainActivity.musicListSearch.any { it.id == music.id }) {
                        filteredList.add(music)
                    }
                }
                adapter.updateFavourites(filteredList)
            } else {
                adapter.updateFavourites(MainActivity.favouriteList)
            }
            
            if (adapter.itemCount > 0) {
                binding.instructionFV.visibility = View.GONE
            } else {
                binding.instructionFV.visibility = View.VISIBLE
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}

package com.garlanor.melodia

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter

/**
 * Adapter for the ViewPager2 that handles fragment navigation in the app.
 * This class is responsible for creating the fragments that are displayed
 * in the main screen's pages.
 */
class ViewPagerAdapter(
    fragmentManager: FragmentManager,
    lifecycle: Lifecycle
) : FragmentStateAdapter(fragmentManager, lifecycle) {

    /**
     * @return The number of fragments to be displayed
     */
    override fun getItemCount(): Int {
        // Must equal the number of handled positions in createFragment (0 to 3).
        return 4
    }

    /**
     * Creates and returns the appropriate fragment based on the position index
     * @param position The position of the fragment in the ViewPager:
     *            0 - TracksFragment (list of all tracks)
     *            1 - FavouritesFragment
     *            2 - PlaylistsFragment
     *            3 - AlbumsFragment
     * @return The fragment instance corresponding to the position
     */
    override fun createFragment(position: Int): Fragment {
        // Each call must return a new instance, because FragmentStateAdapter owns and restores
        // these fragments. Positions beyond 3 cannot occur with a count of 4.
        return when (position) {
            0 -> TracksFragment()
            1 -> FavouritesFragment()
            2 -> PlaylistsFragment()
            3 -> AlbumsFragment()
            else -> TracksFragment()
        }
    }
}

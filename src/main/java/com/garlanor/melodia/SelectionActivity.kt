/*
 * Lets the user pick songs from the full library for the playlist at
 * PlaylistDetails.currentPlaylistPos, with a search box that filters the list. It works on shared
 * static state: songs come from MainActivity.musicListMA, and search results go into
 * MainActivity.musicListSearch with MainActivity.search as the flag. Playlists live in
 * PlaylistActivity.musicPlaylist. The playlist index is checked on create and on resume, and the
 * back button saves every playlist to SharedPreferences before finishing.
 */
package com.garlanor.melodia

import android.os.Bundle
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SearchView
import androidx.core.content.ContextCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.recyclerview.widget.LinearLayoutManager

import com.garlanor.melodia.databinding.ActivitySelectionModernBinding
import com.google.gson.GsonBuilder

class SelectionActivity : AppCompatActivity() {

    private lateinit var binding: ActivitySelectionModernBinding
    private var adapter: SelectionAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivitySelectionModernBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Content is drawn edge to edge behind transparent system bars. The light-appearance flags
        // are off, so the bar icons are drawn light.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        window.statusBarColor = ContextCompat.getColor(this, android.R.color.transparent)
        window.navigationBarColor = ContextCompat.getColor(this, android.R.color.transparent)

        val windowInsetsController = WindowCompat.getInsetsController(window, window.decorView)
        windowInsetsController.isAppearanceLightStatusBars = false
        windowInsetsController.isAppearanceLightNavigationBars = false
        windowInsetsController.systemBarsBehavior =
            WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE

        // An index outside ref, such as -1 or ref.size, leaves no playlist to edit, so the screen
        // closes before the adapter is built.
        if (PlaylistDetails.currentPlaylistPos < 0 ||
            PlaylistDetails.currentPlaylistPos >= PlaylistActivity.musicPlaylist.ref.size) {
            Toast.makeText(this, "Playlist not available", Toast.LENGTH_SHORT).show()
            finish()
            return
        }

        // Keeps up to 30 off-screen rows cached so they can be reused without rebinding.
        binding.selectionRV.setItemViewCacheSize(30)
        binding.selectionRV.setHasFixedSize(true)
        binding.selectionRV.layoutManager = LinearLayoutManager(this)

        adapter = SelectionAdapter(this, MainActivity.musicListMA)
        binding.selectionRV.adapter = adapter

        binding.backBtnSA.setOnClickListener {
            savePlaylists()
            finish()
        }

        binding.searchViewSA.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String?): Boolean {
                return true
            }

            override fun onQueryTextChange(newText: String?): Boolean {
                // A fresh list is made on every change, so results never carry over from one query
                // to the next.
                MainActivity.musicListSearch = ArrayList()
                if (newText != null) {
                    // An empty query is non-null and matches every song, so the full library shows
                    // while search stays true; only a null query clears the flag.
                    val userInput = newText.lowercase()
                    for (song in MainActivity.musicListMA) {
                        if (song.title.lowercase().contains(userInput) ||
                            song.album.lowercase().contains(userInput) ||
                            song.artist.lowercase().contains(userInput)) {
                            MainActivity.musicListSearch.add(song)
                        }
                    }
                    MainActivity.search = true
                    adapter?.updateMusicList(MainActivity.musicListSearch)
                } else {
                    MainActivity.search = false
                    adapter?.updateMusicList(MainActivity.musicListMA)
                }
                return true
            }
        })
    }

    private fun savePlaylists() {
        val playlistPos = PlaylistDetails.currentPlaylistPos

        // The index is read again from shared state at click time and checked before it is used.
        if (playlistPos < 0 || playlistPos >= PlaylistActivity.musicPlaylist.ref.size) {
            Toast.makeText(this, "Playlist not found", Toast.LENGTH_SHORT).show()
            return
        }

        val playlistName = PlaylistActivity.musicPlaylist.ref[playlistPos].name
        val songCount = PlaylistActivity.musicPlaylist.ref[playlistPos].playlist.size

        val editor = getSharedPreferences("FAVOURITES", MODE_PRIVATE).edit()
        // Serializes the whole musicPlaylist object, with every playlist and not only the current
        // one, as JSON under the key MusicPlaylist in the FAVOURITES prefs.
        val jsonStringPlaylist = GsonBuilder().create().toJson(PlaylistActivity.musicPlaylist)
        editor.putString("MusicPlaylist", jsonStringPlaylist)
        editor.apply()

        Toast.makeText(this, "Playlist '$playlistName' saved with $songCount songs", Toast.LENGTH_SHORT).show()
    }

    override fun onResume() {
        super.onResume()
        if (PlaylistDetails.currentPlaylistPos < 0 ||
            PlaylistDetails.currentPlaylistPos >= PlaylistActivity.musicPlaylist.ref.size) {
            Toast.makeText(this, "Playlist no longer available", Toast.LENGTH_SHORT).show()
            finish()
            return
        }
        // Reapplies the filter on return. With search on and results present it shows the results;
        // otherwise it shows the full library, including when a search found nothing.
        adapter?.let {
            if (MainActivity.search && MainActivity.musicListSearch.isNotEmpty()) {
                adapter?.updateMusicList(MainActivity.musicListSearch)
            } else {
                adapter?.updateMusicList(MainActivity.musicListMA)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The search here sets MainActivity's search state; leaving ends it, so the main screen
        // lists and plays from the whole library again.
        MainActivity.search = false
    }
}

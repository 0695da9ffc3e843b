/*
 * Shows all playlists in a two-column grid and keeps the shared `PlaylistActivity.musicPlaylist`
 * in step with its JSON copy in the "FAVOURITES" preferences. The saved state is reloaded when the
 * view is created with an empty list, on every resume, on pull-to-refresh and on a
 * "PLAYLIST_UPDATED" broadcast. Each reload is followed by an adapter resync and a visibility
 * update of the empty-state hint. New playlists come from `customAlertDialog` through
 * `addPlaylist`, which appends to the shared list and saves it. The broadcast receiver is
 * registered in `onViewCreated` and unregistered in `onDestroy`.
 */
package com.garlanor.melodia

import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.EditText
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import com.garlanor.melodia.databinding.FragmentPlaylistsBinding
import com.google.gson.GsonBuilder
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class PlaylistsFragment : Fragment() {

    /**
     * Assigned in `onCreateView`; any use before that throws.
     */
    private lateinit var binding: FragmentPlaylistsBinding
    /**
     * Assigned in `onViewCreated`; the `isInitialized` checks elsewhere let the receiver,
     * `onResume` and `refreshAdapter` skip the resync when no adapter exists yet.
     */
    private lateinit var adapter: PlaylistViewAdapter

    private val playlistUpdateReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            // Reloads from preferences first, so the adapter resyncs from the freshly loaded
            // shared list rather than the stale one.
            if (intent?.action == "PLAYLIST_UPDATED") {
                Log.d("PlaylistsFragment", "Received PLAYLIST_UPDATED broadcast")
                loadPlaylists()
                if (::adapter.isInitialized) {
                    adapter.refreshPlaylist()
                    adapter.notifyDataSetChanged()
                }
                updateVisibility()
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        binding = FragmentPlaylistsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.playlistRV.setHasFixedSize(true)
        // Keeps up to 13 off-screen cards bound, so scrolling back to them skips rebinding and
        // reloading art.
        binding.playlistRV.setItemViewCacheSize(13)
        binding.playlistRV.layoutManager = GridLayoutManager(requireContext(), 2)
        // `setPadding` takes raw pixels, so this inset is 8 px on every density.
        binding.playlistRV.setPadding(8, 8, 8, 8)

        // Loads only when the shared list is empty, so a list already in memory is not replaced
        // when the view is recreated.
        if (PlaylistActivity.musicPlaylist.ref.isEmpty()) {
            loadPlaylists()
        }

        // The adapter receives the shared list object itself, which it keeps until its first
        // `refreshPlaylist`.
        adapter = PlaylistViewAdapter(requireContext(), PlaylistActivity.musicPlaylist.ref)
        binding.playlistRV.adapter = adapter
        updateVisibility()

        // The `finally` block stops the spinner even when loading throws, for example on stored
        // JSON that Gson cannot parse.
        binding.refreshLayout.setOnRefreshListener {
            try {
                loadPlaylists()
                adapter.refreshPlaylist()
                updateVisibility()
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                binding.refreshLayout.isRefreshing = false
            }
        }

        val intentFilter = IntentFilter().apply {
            addAction("PLAYLIST_UPDATED")
            addCategory(Intent.CATEGORY_DEFAULT)
        }

        when {
            // API 33 and later take an export flag. `RECEIVER_NOT_EXPORTED` limits delivery to
            // broadcasts from this app, and older versions register without it.
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE -> {
                requireActivity().registerReceiver(
                    playlistUpdateReceiver,
                    intentFilter,
                    Context.RECEIVER_NOT_EXPORTED
                )
            }
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU -> {
                requireActivity().registerReceiver(
                    playlistUpdateReceiver,
                    intentFilter,
                    Context.RECEIVER_NOT_EXPORTED
                )
            }
            else -> {
                requireActivity().registerReceiver(
                    playlistUpdateReceiver,
                    intentFilter
                )
            }
        }
        Log.d("PlaylistsFragment", "Registered playlistUpdateReceiver")
    }

    /**
     * With nothing saved, the current object is left as is. Otherwise the whole `MusicPlaylist` is
     * replaced with a new instance, so callers must resync the adapter afterwards to drop the old
     * list.
     */
    private fun loadPlaylists() {
        val prefs = requireActivity().getSharedPreferences("FAVOURITES", AppCompatActivity.MODE_PRIVATE)
        val jsonString = prefs.getString("MusicPlaylist", null)
        if (jsonString != null) {
            PlaylistActivity.musicPlaylist = GsonBuilder().create().fromJson(jsonString, MusicPlaylist::class.java)
        }
    }

    private fun updateVisibility() {
        // The hint shows only when the shared list is empty.
        binding.instructionPA.visibility = if (PlaylistActivity.musicPlaylist.ref.isEmpty()) View.VISIBLE else View.GONE
    }

    fun customAlertDialog() {
        val customAlertDialog = Dialog(requireContext())
        customAlertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        customAlertDialog.setContentView(R.layout.custom_playlist_dialog)
        customAlertDialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        val playlistNameEditText = customAlertDialog.findViewById<EditText>(R.id.playlistNameEditText)
        val yourNameEditText = customAlertDialog.findViewById<EditText>(R.id.yourNameEditText)
        val addButton = customAlertDialog.findViewById<Button>(R.id.addButton)
        val cancelButton = customAlertDialog.findViewById<Button>(R.id.cancelButton)

        addButton.setOnClickListener {
            val playlistName = playlistNameEditText.text.toString()
            val yourName = yourNameEditText.text.toString()

            // The fields are not trimmed, so a name of only spaces passes this check.
            if (playlistName.isNotEmpty() && yourName.isNotEmpty()) {
                addPlaylist(playlistName, yourName)
                customAlertDialog.dismiss()
            } else {
                Toast.makeText(requireContext(), "Please fill all fields", Toast.LENGTH_SHORT).show()
            }
        }

        cancelButton.setOnClickListener {
            customAlertDialog.dismiss()
        }

        customAlertDialog.show()
    }

    private fun addPlaylist(name: String, createdBy: String) {
        // Matching is exact and case-sensitive: "Rock" is blocked by an existing "Rock" but not by
        // "rock".
        val playlistExists = PlaylistActivity.musicPlaylist.ref.any { it.name == name }

        if (playlistExists) {
            Toast.makeText(requireContext(), "Playlist Exist!!", Toast.LENGTH_SHORT).show()
        } else {
            val tempPlaylist = Playlist().apply {
                this.name = name
                this.playlist = ArrayList()
                this.createdBy = createdBy
                val today = Calendar.getInstance().time
                // Stored as a two-digit day, English short month and four-digit year, independent
                // of the device locale.
                val sdf = SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH)
                this.createdOn = sdf.format(today)
            }
            // Appends to the shared list, then resyncs the adapter copy, updates the hint and
            // persists. Saving last stores the list that includes the new playlist.
            PlaylistActivity.musicPlaylist.ref.add(tempPlaylist)
            adapter.refreshPlaylist()
            updateVisibility()
            savePlaylists()
        }
    }

    /**
     * Must use the same file and key that `loadPlaylists` reads, or saved playlists would not come
     * back.
     */
    private fun savePlaylists() {
        val editor = requireActivity().getSharedPreferences("FAVOURITES", AppCompatActivity.MODE_PRIVATE).edit()
        val jsonString = GsonBuilder().create().toJson(PlaylistActivity.musicPlaylist)
        editor.putString("MusicPlaylist", jsonString)
        editor.apply()
    }

    /**
     * Reloading on every resume picks up playlists saved by other screens while this one was
     * paused.
     */
    override fun onResume() {
        super.onResume()
        loadPlaylists()
        if (::adapter.isInitialized) {
            adapter.refreshPlaylist()
            adapter.notifyDataSetChanged()
        }
        updateVisibility()
    }

    /**
     * Lets other code resync the grid; errors are logged rather than thrown.
     */
    fun refreshAdapter() {
        try {
            if (::adapter.isInitialized) {
                adapter.refreshPlaylist()
                adapter.notifyDataSetChanged()
                Log.d("PlaylistsFragment", "Refreshed adapter")
            }
        } catch (e: Exception) {
            Log.e("PlaylistsFragment", "Error refreshing adapter: ${e.message}")
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        try {
            // `requireActivity` throws if the fragment is no longer attached, and unregistering a
            // receiver that is not registered also throws; both are caught and logged.
            requireActivity().unregisterReceiver(playlistUpdateReceiver)
            Log.d("PlaylistsFragment", "Unregistered playlistUpdateReceiver")
        } catch (e: Exception) {
            Log.e("PlaylistsFragment", "Error unregistering receiver: ${e.message}")
        }
    }
}

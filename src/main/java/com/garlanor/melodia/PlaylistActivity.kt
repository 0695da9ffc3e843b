/*
 * Adds one album song to a playlist that the user picks or creates here, then closes. onCreate
 * resolves the song from the intent and fills musicPlaylist from preferences when it holds nothing
 * yet. It then lists the playlist names. A row click and a successful create in the dialog both
 * end in addSong, which saves the whole musicPlaylist as JSON and finishes. musicPlaylist lives in
 * the companion, so it outlives this activity and is the copy that gets read and changed.
 */
package com.garlanor.melodia

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import com.garlanor.melodia.databinding.ActivityPlaylistBinding
import com.garlanor.melodia.databinding.CreatePlaylistDialogBinding
import com.google.gson.GsonBuilder
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * Picks a playlist for one album song (extras "albumName" and "songPosition" from
 * AlbumSongAdapter), adds the song and closes.
 */
class PlaylistActivity : AppCompatActivity() {

    private lateinit var binding: ActivityPlaylistBinding
    private lateinit var song: Music

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTheme(MainActivity.currentTheme[MainActivity.themeIndex])
        binding = ActivityPlaylistBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // A missing albumName falls back to an empty name and a missing songPosition to 0. The
        // position must index the list that getAlbumSongs returns for that name.
        song = AlbumDetailsActivity.getAlbumSongs(intent.getStringExtra("albumName") ?: "")[
            intent.getIntExtra("songPosition", 0)]

        // Preferences are read only while memory holds no playlist, so a musicPlaylist that is
        // already loaded is kept rather than replaced.
        if (musicPlaylist.ref.isEmpty()) loadPlaylists()

        // Names are listed in ref order, so the clicked position is also the index into ref.
        val names = ArrayList(musicPlaylist.ref.map { it.name })
        binding.playlistRV.setHasFixedSize(true)
        binding.playlistRV.layoutManager = LinearLayoutManager(this)
        binding.playlistRV.adapter = PlaylistDialogAdapter(this, names) { position -> addSong(position) }
        // The hint shows only when there is no playlist to pick.
        binding.instructionPA.visibility = if (names.isEmpty()) View.VISIBLE else View.GONE

        binding.addPlaylistBtn.setOnClickListener { showCreatePlaylistDialog() }
        binding.backBtnPLA.setOnClickListener { finish() }
    }

    private fun showCreatePlaylistDialog() {
        val dialog = Dialog(this)
        val dialogBinding = CreatePlaylistDialogBinding.inflate(layoutInflater)
        dialog.setContentView(dialogBinding.root)
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)

        dialogBinding.cancelButton.setOnClickListener { dialog.dismiss() }
        dialogBinding.createButton.setOnClickListener {
            val playlistName = dialogBinding.playlistNameInput.text.toString().trim()
            if (playlistName.isEmpty()) {
                Toast.makeText(this, "Please enter a playlist name", Toast.LENGTH_SHORT).show()
            } else if (musicPlaylist.ref.any { it.name == playlistName }) {
                Toast.makeText(this, "Playlist already exists", Toast.LENGTH_SHORT).show()
            } else {
                musicPlaylist.ref.add(Playlist().apply {
                    name = playlistName
                    playlist = ArrayList()
                    createdBy = "You"
                    // Locale.ENGLISH keeps the three-letter month abbreviation the same whatever
                    // the device locale is.
                    createdOn = SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH).format(Calendar.getInstance().time)
                })
                // The new playlist is only in memory at this point. Because it is empty, addSong
                // always adds the song and saves, which persists the playlist as well.
                dialog.dismiss()
                // The new playlist is last in ref and gets the song straight away.
                addSong(musicPlaylist.ref.size - 1)
            }
        }

        dialog.show()
    }

    private fun addSong(index: Int) {
        val target = musicPlaylist.ref[index]
        // Songs are matched by id rather than by object, so a copy read back from JSON still
        // counts as a duplicate. A duplicate leaves the preferences untouched.
        if (target.playlist.any { it.id == song.id }) {
            Toast.makeText(this, "Song already in playlist", Toast.LENGTH_SHORT).show()
        } else {
            target.playlist.add(song)
            savePlaylists()
            Toast.makeText(this, "Added to playlist: ${target.name}", Toast.LENGTH_SHORT).show()
        }
        // The picker closes after one choice whether or not the song was added.
        finish()
    }

    private fun loadPlaylists() {
        val jsonString = getSharedPreferences("FAVOURITES", MODE_PRIVATE).getString("MusicPlaylist", null)
        if (jsonString != null) {
            // When the key is absent, the empty musicPlaylist stays in place.
            musicPlaylist = GsonBuilder().create().fromJson(jsonString, MusicPlaylist::class.java)
        }
    }

    private fun savePlaylists() {
        val editor = getSharedPreferences("FAVOURITES", MODE_PRIVATE).edit()
        // The whole collection is rewritten on each save. apply() makes the in-memory preferences
        // see the new value at once and writes to disk in the background.
        editor.putString("MusicPlaylist", GsonBuilder().create().toJson(musicPlaylist))
        editor.apply()
    }

    companion object {
        /**
         * All user playlists, stored as JSON under "MusicPlaylist" in "FAVOURITES".
         */
        var musicPlaylist: MusicPlaylist = MusicPlaylist()
    }
}

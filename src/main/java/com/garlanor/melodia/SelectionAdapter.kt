/*
 * Shows a list of songs and lets the user add each one to, or remove it from, the playlist chosen
 * by PlaylistDetails.currentPlaylistPos. Binding reads membership from the shared
 * PlaylistActivity.musicPlaylist.ref list, and a click changes that same list in place. After each
 * change, the whole musicPlaylist is written as JSON to SharedPreferences and notifyDataSetChanged
 * makes every row re-read its state. If the position is out of range, rows show as unselected and
 * clicks only show an "Invalid playlist" toast.
 */
package com.garlanor.melodia

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.android.material.imageview.ShapeableImageView
import com.google.gson.GsonBuilder

class SelectionAdapter(
    private val context: Context,
    private var musicList: ArrayList<Music>
) : RecyclerView.Adapter<SelectionAdapter.ViewHolder>() {

    /**
     * Looks up the row's views once per inflated row, so binding does not search the view tree
     * again.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val songImage: ShapeableImageView = itemView.findViewById(R.id.songImgSS)
        val songName: TextView = itemView.findViewById(R.id.songNameSS)
        val songAlbum: TextView = itemView.findViewById(R.id.songAlbumSS)
        val songDuration: TextView = itemView.findViewById(R.id.songDurationSS)
        val selectionIndicator: ImageView = itemView.findViewById(R.id.selectionIndicator)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.selection_song_item, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val song = musicList[position]

        // Basic data binding
        holder.songName.text = song.title
        holder.songAlbum.text = song.album
        holder.songDuration.text = formatDuration(song.duration)

        Glide.with(context).load(song.artUri)
            .apply(RequestOptions().placeholder(R.drawable.music_player_icon_slash_screen).centerCrop())
            .into(holder.songImage)

        // Highlight selected songs in the current playlist
        val isSelected = isAlreadyInPlaylist(song.id)

        // Update UI based on selection state
        if (isSelected) {
            // Both branches set visibility and alpha because a recycled row keeps the values from
            // the song it showed before; selected rows get the check icon and half opacity.
            holder.selectionIndicator.visibility = View.VISIBLE
            holder.selectionIndicator.setImageResource(R.drawable.check_icon)
            holder.itemView.alpha = 0.5f
        } else {
            holder.selectionIndicator.visibility = View.GONE
            holder.itemView.alpha = 1.0f
        }

        // Click handler - toggle between add/remove
        holder.itemView.setOnClickListener {
            // isSelected is the value captured when this row was bound, so the click toggles from
            // that state and relies on the rebind below to capture the new one.
            val currentPlaylistPos = PlaylistDetails.currentPlaylistPos
            if (currentPlaylistPos >= 0 && currentPlaylistPos < PlaylistActivity.musicPlaylist.ref.size) {
                val playlistName = PlaylistActivity.musicPlaylist.ref[currentPlaylistPos].name

                if (isSelected) {
                    // Remove from playlist
                    val playlistSongs = PlaylistActivity.musicPlaylist.ref[currentPlaylistPos].playlist
                    // Matches by id and removes only the first entry with that id; with no match
                    // (-1) nothing is saved and no toast appears, but the list is still refreshed.
                    val index = playlistSongs.indexOfFirst { it.id == song.id }
                    if (index != -1) {
                        playlistSongs.removeAt(index)
                        savePlaylistsToSharedPreferences()
                        Toast.makeText(context, "'${song.title}' removed from playlist '$playlistName'", Toast.LENGTH_SHORT).show()
                    }
                } else {
                    // Add to playlist
                    PlaylistActivity.musicPlaylist.ref[currentPlaylistPos].playlist.add(song)
                    // Saves right away, so each toggle is persisted without waiting for
                    // finalizeChanges.
                    savePlaylistsToSharedPreferences()
                    Toast.makeText(context, "'${song.title}' added to playlist '$playlistName'", Toast.LENGTH_SHORT).show()
                }

                // Refresh all items
                notifyDataSetChanged()
            } else {
                Toast.makeText(context, "Invalid playlist", Toast.LENGTH_SHORT).show()
            }
        }
    }

    override fun getItemCount(): Int = musicList.size

    // Helper method to format duration with leading zeros
    private fun formatDuration(duration: Long): String {
        // Duration is in milliseconds and minutes are not wrapped into hours: 125000 ms gives 125
        // s, which is 2 min 5 s or "02:05", and 3725000 ms gives "62:05".
        val totalSeconds = duration / 1000
        val minutes = totalSeconds / 60
        val seconds = totalSeconds % 60
        return String.format("%02d:%02d", minutes, seconds)
    }

    // Helper method to check if a song is already in the current playlist
    private fun isAlreadyInPlaylist(songId: String): Boolean {
        val currentPlaylistPos = PlaylistDetails.currentPlaylistPos
        // A negative or too-large position counts as not in the playlist, so rows render
        // unselected instead of throwing.
        if (currentPlaylistPos < 0 || currentPlaylistPos >= PlaylistActivity.musicPlaylist.ref.size) {
            return false
        }

        // Compares ids, not object identity, so a different Music instance of the same song still
        // counts.
        return PlaylistActivity.musicPlaylist.ref[currentPlaylistPos].playlist.any { it.id == songId }
    }

    // Helper method to save playlists to SharedPreferences
    private fun savePlaylistsToSharedPreferences() {
        // Serializes the whole musicPlaylist object and overwrites the "MusicPlaylist" key;
        // apply() writes in the background.
        val editor = context.getSharedPreferences("FAVOURITES", Context.MODE_PRIVATE).edit()
        val jsonStringPlaylist = GsonBuilder().create().toJson(PlaylistActivity.musicPlaylist)
        editor.putString("MusicPlaylist", jsonStringPlaylist)
        editor.apply()
    }

    // Method to update the music list when search is used
    fun updateMusicList(searchList: ArrayList<Music>) {
        // Copies into a new list, so later changes to searchList do not reach the adapter.
        musicList = ArrayList()
        musicList.addAll(searchList)

        // Refresh all items, including selection states
        notifyDataSetChanged()
    }

    // Call this when finished with selection mode to save changes
    fun finalizeChanges() {
        // Writes the current state once more; each click has already saved its own change.
        savePlaylistsToSharedPreferences()
    }
}

/*
 * Shows playlist names as a RecyclerView list. Each row shows its name and a song count, and the
 * count is looked up by name in PlaylistActivity.musicPlaylist.ref every time the row is bound.
 * Taps are reported through onItemClick as the row's index into playlists.
 */
package com.garlanor.melodia

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

class PlaylistDialogAdapter(
    private val context: Context,
    private val playlists: ArrayList<String>,
    private val onItemClick: (position: Int) -> Unit
) : RecyclerView.Adapter<PlaylistDialogAdapter.ViewHolder>() {

    /**
     * Holds the row's views, found once for each inflated playlist_item layout so that binding
     * does not repeat findViewById.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val playlistName: TextView = itemView.findViewById(R.id.playlistName)
        val playlistIcon: ImageView = itemView.findViewById(R.id.playlistIcon)
        val playlistSongCount: TextView = itemView.findViewById(R.id.playlistSongCount)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.playlist_item, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val playlistName = playlists[position]
        holder.playlistName.text = playlistName

        // Get playlist song count
        val songCount = getPlaylistSongCount(playlistName)
        // The count is shown as plain text, e.g. a count of 3 becomes "3 songs".
        holder.playlistSongCount.text = "$songCount songs"

        // The callback receives the position captured when this row was bound.
        holder.itemView.setOnClickListener {
            onItemClick(position)
        }
    }

    /**
     * Takes the first playlist whose name equals playlistName exactly. The count is 0 when no
     * playlist matches, when its song list is null, or when the lookup throws; a throw is also
     * logged.
     */
    private fun getPlaylistSongCount(playlistName: String): Int {
        return try {
            val playlist =
                PlaylistActivity.musicPlaylist.ref.find { it.name == playlistName }
            playlist?.playlist?.size ?: 0
        } catch (e: Exception) {
            Log.e("PlaylistDialogAdapter", "Error getting song count: ${e.message}")
            0
        }
    }

    override fun getItemCount(): Int = playlists.size
}

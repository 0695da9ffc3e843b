/*
 * Shows each saved playlist as a card with its name and the first song's art, and lets the user
 * open or delete it. Row positions index both the adapter's own `playlistList` and the shared
 * `PlaylistActivity.musicPlaylist.ref`, so the two lists must hold the same playlists in the same
 * order. `refreshPlaylist` rebuilds the local list from the shared one after any change. A delete
 * edits the shared list first, then resyncs the local list, then writes the whole `MusicPlaylist`
 * as JSON to the "FAVOURITES" preferences under "MusicPlaylist".
 */
package com.garlanor.melodia

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat.startActivity
import androidx.recyclerview.widget.RecyclerView
import com.garlanor.melodia.databinding.PlaylistViewBinding
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.android.material.card.MaterialCardView
import com.google.android.material.imageview.ShapeableImageView
import com.google.gson.GsonBuilder

/**
 * `playlistList` starts as whatever list the caller passes, which may be the shared list object
 * itself; after the first `refreshPlaylist` it is a separate copy.
 */
class PlaylistViewAdapter(private val context: Context, private var playlistList: ArrayList<Playlist>)
    : RecyclerView.Adapter<PlaylistViewAdapter.MyHolder>() {

    /**
     * Looks up the card's views once per holder, so binding a recycled holder only reassigns their
     * content.
     */
    class MyHolder(binding: PlaylistViewBinding) : RecyclerView.ViewHolder(binding.root) {
        val image: ShapeableImageView = binding.playlistImg
        val name: TextView = binding.playlistName
        val root: MaterialCardView = binding.root
        val delete: ImageButton = binding.playlistDeleteBtn
        val playOverlay: ImageView = binding.playOverlay
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyHolder {
        return MyHolder(PlaylistViewBinding.inflate(LayoutInflater.from(context), parent, false))
    }

    override fun onBindViewHolder(holder: MyHolder, position: Int) {
        holder.name.text = playlistList[position].name
        holder.name.isSelected = true

        // A playlist with no songs shows the placeholder, not the art a recycled holder last showed.
        if (playlistList[position].playlist.isNotEmpty()) {
            // Art comes from the first song only, with the placeholder shown while it loads.
            Glide.with(context)
                .load(playlistList[position].playlist[0].artUri)
                .apply(RequestOptions()
                    .placeholder(R.drawable.music_player_icon_slash_screen)
                    .centerCrop())
                .into(holder.image)
        } else {
            // Clearing cancels any load still pending for a recycled holder, so a late result
            // cannot replace the placeholder on an empty playlist.
            Glide.with(context).clear(holder.image)
            holder.image.setImageResource(R.drawable.music_player_icon_slash_screen)
        }

        // `position` is captured at bind time and checked against the shared list's size, not the
        // local list's. For example, if the shared list shrank to 3 while this card still holds
        // position 3, the user gets the toast instead of a details screen.
        holder.playOverlay.setOnClickListener {
            if (PlaylistActivity.musicPlaylist.ref.isNotEmpty() && position < PlaylistActivity.musicPlaylist.ref.size) {
                val intent = Intent(context, PlaylistDetails::class.java)
                intent.putExtra("index", position)
                startActivity(context, intent, null)
            } else {
                Toast.makeText(context, "Playlist not available", Toast.LENGTH_SHORT).show()
            }
        }

        holder.delete.setOnClickListener {
            val customAlertDialog = Dialog(context)
            customAlertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            customAlertDialog.setContentView(R.layout.custom_delete_dialog)
            customAlertDialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

            val title = customAlertDialog.findViewById<TextView>(R.id.deleteDialogTitle)
            val message = customAlertDialog.findViewById<TextView>(R.id.deleteDialogMessage)
            val yesButton = customAlertDialog.findViewById<Button>(R.id.yesButton)
            val noButton = customAlertDialog.findViewById<Button>(R.id.noButton)

            title.text = "Delete Playlist"
            message.text = "Do you want to delete ${playlistList[position].name}?"

            yesButton.setOnClickListener {
                // Removes by the bind-time position from the shared list. The local copy is then
                // rebuilt before saving, so the grid and the stored JSON both match the shared
                // list.
                PlaylistActivity.musicPlaylist.ref.removeAt(position)
                refreshPlaylist()
                savePlaylists()
                customAlertDialog.dismiss()
                Toast.makeText(context, "Playlist deleted", Toast.LENGTH_SHORT).show()
            }

            noButton.setOnClickListener {
                customAlertDialog.dismiss()
            }

            customAlertDialog.show()
        }

        // Tapping the card behaves the same as tapping the play overlay.
        holder.root.setOnClickListener {
            if (PlaylistActivity.musicPlaylist.ref.isNotEmpty() && position < PlaylistActivity.musicPlaylist.ref.size) {
                val intent = Intent(context, PlaylistDetails::class.java)
                intent.putExtra("index", position)
                startActivity(context, intent, null)
            } else {
                Toast.makeText(context, "Playlist not available", Toast.LENGTH_SHORT).show()
            }
        }

        // Loads the art a second time, now read from the shared list at this position. This only
        // runs when that index exists and has songs; otherwise the image set above stays.
        if (position < PlaylistActivity.musicPlaylist.ref.size &&
            PlaylistActivity.musicPlaylist.ref[position].playlist.isNotEmpty()) {
            Glide.with(context)
                .load(PlaylistActivity.musicPlaylist.ref[position].playlist[0].artUri)
                .apply(RequestOptions()
                    .placeholder(R.drawable.music_player_icon_slash_screen)
                    .centerCrop())
                .into(holder.image)
        }
    }

    /**
     * Serializes the whole `MusicPlaylist` object, not just this adapter's list. `apply` writes to
     * disk in the background, and `PlaylistsFragment.loadPlaylists` reads the same file and key
     * back.
     */
    private fun savePlaylists() {
        val editor = context.getSharedPreferences("FAVOURITES", Context.MODE_PRIVATE).edit()
        val jsonString = GsonBuilder().create().toJson(PlaylistActivity.musicPlaylist)
        editor.putString("MusicPlaylist", jsonString)
        editor.apply()
    }

    /**
     * Counts the local copy, so the grid's size follows the last `refreshPlaylist` and not later
     * edits to the shared list.
     */
    override fun getItemCount(): Int {
        return playlistList.size
    }

    @SuppressLint("NotifyDataSetChanged")
    fun refreshPlaylist() {
        playlistList = ArrayList()
        playlistList.addAll(PlaylistActivity.musicPlaylist.ref)
        notifyDataSetChanged()
    }
}

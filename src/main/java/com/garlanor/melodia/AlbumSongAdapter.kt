/*
 * Lists an album's songs in a RecyclerView, binding each row's title, artist and cover art and
 * coloring the row whose id matches PlayerActivity.nowPlayingId. Tapping a row either opens the
 * player for the current song or starts playback through MusicServiceHelper, then rebinds the list
 * shortly afterwards. Each row's menu opens dialogs to add the song to a playlist, toggle it in
 * the shared FavouriteActivity.favouriteSongs list, show its details, or delete its file through
 * FileOperations. songList is the adapter's own state: click handlers index into it by the
 * position captured at bind time, and both updateSongList and a successful delete change it before
 * a full refresh.
 */
package com.garlanor.melodia

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Handler
import android.os.Looper
import android.text.SpannableStringBuilder
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.core.text.bold
import androidx.recyclerview.widget.RecyclerView

import com.garlanor.melodia.databinding.PlaylistSongItemBinding
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.android.material.dialog.MaterialAlertDialogBuilder

/**
 * albumName is never displayed here; it is only passed on to MusicServiceHelper.playSong,
 * PlaylistActivity and PlayerActivity.
 */
class AlbumSongAdapter(
    private val context: Context,
    private var songList: ArrayList<Music>,
    private val albumName: String
) : RecyclerView.Adapter<AlbumSongAdapter.MyHolder>() {

    /**
     * Takes the row views from the binding once, so binds reuse these fields instead of going back
     * to the binding.
     */
    class MyHolder(binding: PlaylistSongItemBinding) : RecyclerView.ViewHolder(binding.root) {
        val title = binding.songNamePS
        val artist = binding.songArtistPS
        val image = binding.songImgPS
        val root = binding.root
        val moreBtn = binding.moreBtnPS
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyHolder {
        val binding = PlaylistSongItemBinding.inflate(LayoutInflater.from(context), parent, false)
        return MyHolder(binding)
    }

    override fun getItemCount(): Int {
        return songList.size
    }

    /**
     * The listeners below capture position, so a click acts on the index the row had when it was
     * last bound. The full notifyDataSetChanged calls elsewhere rebind every row and refresh these
     * captured positions.
     */
    override fun onBindViewHolder(holder: MyHolder, position: Int) {
        holder.title.text = songList[position].title
        holder.artist.text = songList[position].artist
        Glide.with(context).load(songList[position].artUri).apply(
            RequestOptions()
                .placeholder(R.drawable.music_player_icon_slash_screen)
                .centerCrop()
        ).into(holder.image)

        // Update colors
        updateSongColors(holder, position)

        holder.root.setOnClickListener {
            // A tap on the song that is already playing opens the player instead of calling
            // playSong. A tap on any other row starts playback of that index.
            if (songList[position].id == PlayerActivity.nowPlayingId) {
                openPlayerActivity(position)
            } else {
                playSong(position)
            }
        }

        holder.moreBtn.setOnClickListener {
            showMoreOptions(position)
        }
    }

    /**
     * Both branches set both colors because a recycled holder keeps the colors from its previous
     * bind.
     */
    private fun updateSongColors(holder: MyHolder, position: Int) {
        if (songList[position].id == PlayerActivity.nowPlayingId) {
            holder.title.setTextColor(ContextCompat.getColor(context, R.color.now_playing_title))
            holder.artist.setTextColor(ContextCompat.getColor(context, R.color.now_playing_details))
        } else {
            holder.title.setTextColor(ContextCompat.getColor(context, R.color.white))
            holder.artist.setTextColor(Color.parseColor("#AAAAAA"))
        }
    }

    private fun showMoreOptions(position: Int) {
        val view = LayoutInflater.from(context).inflate(R.layout.modern_song_options, null)
        val dialog = MaterialAlertDialogBuilder(context)
            .setView(view)
            .create()
        dialog.show()
        // Clears the dialog window's default background, leaving only the inflated layout's own
        // drawing visible.
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        view.findViewById<TextView>(R.id.dialogTitle).text = songList[position].title

        view.findViewById<LinearLayout>(R.id.deleteOption).setOnClickListener {
            dialog.dismiss()
            showDeleteDialog(position)
        }

        view.findViewById<Button>(R.id.closeButton).setOnClickListener {
            dialog.dismiss()
        }

        view.findViewById<LinearLayout>(R.id.addToPlaylistOption).setOnClickListener {
            dialog.dismiss()
            val intent = Intent(context, PlaylistActivity::class.java)
            // PlaylistActivity receives the row index, the "class" tag and albumName rather than a
            // Music object.
            intent.putExtra("songPosition", position)
            intent.putExtra("class", "AlbumSongAdapter")
            intent.putExtra("albumName", albumName)
            ContextCompat.startActivity(context, intent, null)
        }

        // isFavourite is computed once, when the menu opens. The icon, the label and the click
        // handler below all act on that snapshot and do not check the list again at click time.
        val isFavourite = FavouriteActivity.favouriteSongs.any { it.id == songList[position].id }
        view.findViewById<LinearLayout>(R.id.addToFavoritesOption).apply {
            findViewById<ImageView>(R.id.favoriteIcon).setImageResource(
                if (isFavourite) R.drawable.favourite_icon else R.drawable.favourite_empty_icon
            )
            findViewById<TextView>(R.id.favoriteText).text =
                if (isFavourite) "Remove from Favorites" else "Add to Favorites"

            setOnClickListener {
                if (isFavourite) {
                    // If the id is no longer in favourites when the option is clicked,
                    // favouriteChecker returns -1 and the removal and its toast are skipped.
                    val favIndex = favouriteChecker(songList[position].id)
                    if (favIndex != -1) {
                        FavouriteActivity.favouriteSongs.removeAt(favIndex)
                        Toast.makeText(context, "Removed from Favorites", Toast.LENGTH_SHORT).show()
                    }
                } else {
                    FavouriteActivity.favouriteSongs.add(songList[position])
                    Toast.makeText(context, "Added to Favorites", Toast.LENGTH_SHORT).show()
                }
                // This flag is set on every click of this option, whether or not the list actually
                // changed.
                FavouriteActivity.favouritesChanged = true
                dialog.dismiss()
            }
        }

        view.findViewById<LinearLayout>(R.id.aboutOption).setOnClickListener {
            dialog.dismiss()
            val detailsView =
                LayoutInflater.from(context).inflate(R.layout.modern_details_view, null, false)
            detailsView.findViewById<TextView>(R.id.detailsTitle).text = "DETAILS"
            detailsView.findViewById<TextView>(R.id.detailsTV).text =
                SpannableStringBuilder().apply {
                    bold { append("Name: ") }
                    append(songList[position].title)
                    bold { append("\n\nAlbum: ") }
                    append(songList[position].album)
                    bold { append("\n\nArtist: ") }
                    append(songList[position].artist)
                    bold { append("\n\nDuration: ") }
                    // Duration is in milliseconds, and the integer division drops the remainder.
                    // For example, 215999 ms becomes 215 seconds, which is shown as 3 minutes 35
                    // seconds.
                    append(DateUtils.formatElapsedTime(songList[position].duration / 1000))
                    bold { append("\n\nLocation: ") }
                    append(songList[position].path)
                }

            // Because the dialog is not cancelable, back presses and outside touches do not close
            // it, so the OK button is the way out.
            val detailsDialog = MaterialAlertDialogBuilder(context)
                .setView(detailsView)
                .setCancelable(false)
                .create()

            detailsView.findViewById<Button>(R.id.okButton).setOnClickListener {
                detailsDialog.dismiss()
            }

            detailsDialog.show()
            detailsDialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
    }

    /**
     * Passes the "AlbumDetailsAdapter" tag with the row index and albumName. After a 100 ms delay
     * on the main thread it rebinds every row, so updateSongColors reads
     * PlayerActivity.nowPlayingId again.
     */
    private fun playSong(pos: Int) {
        MusicServiceHelper.playSong(context, "AlbumDetailsAdapter", pos, albumName)
        Handler(Looper.getMainLooper()).postDelayed({
            // Update UI
            notifyDataSetChanged()
        }, 100)
    }

    /**
     * Does a linear search of the shared favourites list by id and returns the first matching
     * index, or -1 if no song matches.
     */
    private fun favouriteChecker(id: String): Int {
        FavouriteActivity.favouriteSongs.forEachIndexed { index, music ->
            if (id == music.id) {
                return index
            }
        }
        return -1
    }

    /**
     * Sends the same tag and albumName that playSong uses, together with the row index.
     */
    private fun openPlayerActivity(pos: Int) {
        val intent = Intent(context, PlayerActivity::class.java)
        intent.putExtra("index", pos)
        intent.putExtra("class", "AlbumDetailsAdapter")
        intent.putExtra("albumName", albumName)
        ContextCompat.startActivity(context, intent, null)
    }

    // Replaces the song list with a copy of newList
    fun updateSongList(newList: ArrayList<Music>) {
        // Allocating a fresh list means later removals in confirmDelete change only this adapter's
        // list, not the caller's newList.
        songList = ArrayList()
        songList.addAll(newList)
        notifyDataSetChanged()
    }

    /**
     * Uses a plain Dialog with a custom layout, so the title bar is removed before the content is
     * set.
     */
    private fun showDeleteDialog(position: Int) {
        val dialog = Dialog(context)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.custom_delete_dialog)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        val message = dialog.findViewById<TextView>(R.id.deleteDialogMessage)
        val yesButton = dialog.findViewById<Button>(R.id.yesButton)
        val noButton = dialog.findViewById<Button>(R.id.noButton)

        message.text = "Are you sure you want to delete ${songList[position].title}?"

        yesButton.setOnClickListener {
            confirmDelete(position, dialog)
        }

        noButton.setOnClickListener {
            dialog.dismiss()
        }

        dialog.show()
    }

    private fun confirmDelete(position: Int, dialog: Dialog) {
        // There are three outcomes: the file is deleted, the deletion fails, or permission is
        // missing.
        if (FileOperations.checkDeletePermission(context)) {
            if (FileOperations.deleteMusicFile(context, songList[position].path)) {
                // The row is removed only after the file deletion reports success, which keeps the
                // list in step with storage.
                songList.removeAt(position)
                notifyDataSetChanged()
                Toast.makeText(context, "File Deleted", Toast.LENGTH_SHORT).show()
            } else {
                Toast.makeText(context, "Failed to delete file", Toast.LENGTH_SHORT).show()
            }
        } else {
            // A permission request needs an Activity. Nothing retries the delete afterwards, and
            // the dialog is dismissed below in every branch, so the user has to choose delete
            // again once permission is granted.
            if (context is Activity) {
                FileOperations.requestDeletePermission(context)
                Toast.makeText(context, "Please grant permission to delete files", Toast.LENGTH_LONG).show()
            } else {
                Toast.makeText(context, "Cannot delete file: Permission denied", Toast.LENGTH_SHORT).show()
            }
        }
        dialog.dismiss()
    }
}

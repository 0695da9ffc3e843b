/*
 * Lists the songs of one playlist, the entry at index playlistPos in
 * PlaylistActivity.musicPlaylist.ref, and lets the user play, inspect, favourite, remove or delete
 * each song. Binding colours the row whose id matches PlayerActivity.nowPlayingId. Tapping that
 * row opens PlayerActivity, and tapping any other row starts playback through MusicServiceHelper
 * and rebinds every row shortly afterwards. The options dialog leads to removal, a delete
 * confirmation, a toggle on FavouriteActivity.favouriteSongs, or a details dialog. A removal first
 * changes the shared playlist, then notifies the RecyclerView, points songList at that playlist
 * and saves the whole musicPlaylist as JSON to shared preferences.
 */
package com.garlanor.melodia

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.os.Handler
import android.os.Looper
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.format.DateUtils
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.garlanor.melodia.databinding.PlaylistSongItemBinding
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.gson.GsonBuilder

/**
 * songList is a var because removeSong, updateSongList and refreshPlaylist replace it. playlistPos
 * must be a valid index into musicPlaylist.ref for removal, refresh and saving to work.
 */
class PlaylistSongAdapter(
    private val context: Context,
    private var songList: ArrayList<Music>,
    private val playlistPos: Int
) : RecyclerView.Adapter<PlaylistSongAdapter.MyHolder>() {

    /**
     * Exposes the views of the playlist_song_item binding; root is the view that receives row
     * taps.
     */
    class MyHolder(binding: PlaylistSongItemBinding) : RecyclerView.ViewHolder(binding.root) {
        val title = binding.songNamePS
        val artist = binding.songArtistPS
        val image = binding.songImgPS
        val root = binding.root
        val moreBtn = binding.moreBtnPS
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyHolder {
        return MyHolder(PlaylistSongItemBinding.inflate(LayoutInflater.from(context), parent, false))
    }

    override fun onBindViewHolder(holder: MyHolder, position: Int) {
        holder.title.text = songList[position].title
        holder.artist.text = songList[position].artist

        // Glide loads artUri into the row image with center cropping, showing the given drawable
        // as a placeholder while the image loads.
        Glide.with(context)
            .load(songList[position].artUri)
            .apply(RequestOptions().placeholder(R.drawable.music_player_icon_slash_screen).centerCrop())
            .into(holder.image)

        // Colours follow PlayerActivity.nowPlayingId as it is at bind time, so a row only
        // recolours when it is rebound, such as by playSong's delayed notifyDataSetChanged.
        updateSongColors(holder, position)

        holder.root.setOnClickListener {
            // The row that is already playing only opens PlayerActivity with this index; any other
            // row goes through playSong.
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
        // The layout is inflated with no parent because the dialog owns it. The window background
        // is then made transparent so that only the layout's own background shows.
        val optionsView = LayoutInflater.from(context).inflate(R.layout.modern_song_options, null)
        val dialog = MaterialAlertDialogBuilder(context).setView(optionsView).create()
        dialog.show()
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        // Set up dialog header
        optionsView.findViewById<TextView>(R.id.dialogTitle).text = songList[position].title
        // Delete first closes this dialog, then asks for confirmation in showDeleteDialog; the
        // file is not touched until the user confirms.
        optionsView.findViewById<LinearLayout>(R.id.deleteOption).setOnClickListener {
            dialog.dismiss()
            showDeleteDialog(position)
        }

        // Set up close button
        optionsView.findViewById<Button>(R.id.closeButton).setOnClickListener {
            dialog.dismiss()
        }

        // Configure Remove from Playlist option
        val playlistOption = optionsView.findViewById<LinearLayout>(R.id.addToPlaylistOption)
        // The addToPlaylistOption row is reused for removal: its icon and label are replaced, and
        // a tap removes the song from this playlist only, leaving the file in place.
        val playlistIcon = playlistOption.findViewById<ImageView>(R.id.playlistIcon)
        val playlistText = playlistOption.findViewById<TextView>(R.id.playlistText)

        playlistIcon.setImageResource(R.drawable.delete_icon)
        playlistText.text = "Remove from Playlist"

        playlistOption.setOnClickListener {
            removeSong(position)
            dialog.dismiss()
        }

        // Configure Add to Favorites option
        val favoritesOption = optionsView.findViewById<LinearLayout>(R.id.addToFavoritesOption)
        val favoriteIcon = favoritesOption.findViewById<ImageView>(R.id.favoriteIcon)
        val favoriteText = favoritesOption.findViewById<TextView>(R.id.favoriteText)

        // isFavorite is computed once, when the dialog opens. The click handler acts on this same
        // snapshot, so the label shown and the action taken match.
        val isFavorite = FavouriteActivity.favouriteSongs.any { it.id == songList[position].id }

        if (isFavorite) {
            favoriteIcon.setImageResource(R.drawable.favourite_icon)
            favoriteText.text = "Remove from Favorites"
        } else {
            favoriteIcon.setImageResource(R.drawable.favourite_empty_icon)
            favoriteText.text = "Add to Favorites"
        }

        favoritesOption.setOnClickListener {
            if (isFavorite) {
                // Remove from favorites
                val favIndex = favouriteChecker(songList[position].id)
                if (favIndex != -1) {
                    FavouriteActivity.favouriteSongs.removeAt(favIndex)
                    Toast.makeText(context, "Removed from Favorites", Toast.LENGTH_SHORT).show()
                }
            } else {
                // Add to favorites
                FavouriteActivity.favouriteSongs.add(songList[position])
                Toast.makeText(context, "Added to Favorites", Toast.LENGTH_SHORT).show()
            }

            // The flag is set after either branch, even when favIndex was -1.
            FavouriteActivity.favouritesChanged = true
            dialog.dismiss()
        }

        // Configure About option
        optionsView.findViewById<LinearLayout>(R.id.aboutOption).setOnClickListener {
            dialog.dismiss()
            val about = LayoutInflater.from(context).inflate(R.layout.modern_details_view, null, false)
            val detailsTitle = about.findViewById<TextView>(R.id.detailsTitle)
            val detailsText = about.findViewById<TextView>(R.id.detailsTV)
            val closeButton = about.findViewById<Button>(R.id.okButton)

            detailsTitle.text = "DETAILS"

            // Each setSpan call appends its label inside its end argument. Kotlin evaluates
            // arguments left to right, so start is the length before the append and end is the
            // length after it. For "Name: ", start is 0 and end is 6, so only the label is bold.
            // The exclusive end keeps the value appended next out of the bold span.
            val spannableString = SpannableStringBuilder()
            spannableString.setSpan(
                StyleSpan(Typeface.BOLD),
                spannableString.length,
                spannableString.append("Name: ").length,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
            spannableString.append(songList[position].title)

            spannableString.setSpan(
                StyleSpan(Typeface.BOLD),
                spannableString.length,
                spannableString.append("\n\nAlbum: ").length,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
            spannableString.append(songList[position].album)

            spannableString.setSpan(
                StyleSpan(Typeface.BOLD),
                spannableString.length,
                spannableString.append("\n\nArtist: ").length,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
            spannableString.append(songList[position].artist)

            spannableString.setSpan(
                StyleSpan(Typeface.BOLD),
                spannableString.length,
                spannableString.append("\n\nDuration: ").length,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
            // duration is divided by 1000 because formatElapsedTime takes seconds, e.g. 215000
            // becomes 215 and is shown as "03:35".
            spannableString.append(
                DateUtils.formatElapsedTime(songList[position].duration / 1000)
            )

            spannableString.setSpan(
                StyleSpan(Typeface.BOLD),
                spannableString.length,
                spannableString.append("\n\nLocation: ").length,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
            spannableString.append(songList[position].path)

            detailsText.text = spannableString

            // The dialog is not cancelable, so only the OK button closes it.
            val detailsDialog = MaterialAlertDialogBuilder(context)
                .setView(about)
                .setCancelable(false)
                .create()

            closeButton.setOnClickListener {
                detailsDialog.dismiss()
            }

            detailsDialog.show()
            detailsDialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
    }

    /**
     * The song is removed from the shared playlist by adapter position, so position must match
     * that playlist's order. The range update then rebinds every row from position onwards, so
     * their click listeners capture their new indices.
     */
    private fun removeSong(position: Int) {
        PlaylistActivity.musicPlaylist.ref[playlistPos].playlist.removeAt(position)
        notifyItemRemoved(position)
        notifyItemRangeChanged(position, songList.size - position)
        // From here on songList is the playlist's own list, so later binds and getItemCount read
        // the shared data directly.
        songList = PlaylistActivity.musicPlaylist.ref[playlistPos].playlist
        savePlaylists()

        if (songList.isEmpty()) {
            Toast.makeText(context, "Playlist is empty", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Passes the tag "PlaylistDetailsAdapter" and pos to MusicServiceHelper.playSong. The full
     * refresh 100 ms later reruns updateSongColors for every row.
     */
    private fun playSong(pos: Int) {
        // Start playback through MusicServiceHelper
        MusicServiceHelper.playSong(context, "PlaylistDetailsAdapter", pos)

        // After starting the song, ensure we update our UI
        Handler(Looper.getMainLooper()).postDelayed({
            notifyDataSetChanged()
        }, 100)
    }

    override fun getItemCount(): Int = songList.size

    /**
     * Scans the list in order and returns the index of the first favourite with this id, or -1
     * when none matches.
     */
    private fun favouriteChecker(id: String): Int {
        for ((index, music) in FavouriteActivity.favouriteSongs.withIndex()) {
            if (music.id == id) {
                return index
            }
        }
        return -1
    }

    /**
     * The extras "index" and "class" carry the position and the same tag that playSong uses.
     */
    private fun openPlayerActivity(pos: Int) {
        val intent = Intent(context, PlayerActivity::class.java)
        intent.putExtra("index", pos)
        intent.putExtra("class", "PlaylistDetailsAdapter")
        ContextCompat.startActivity(context, intent, null)
    }

    /**
     * Copies newList into a fresh list, so later changes to newList do not reach the adapter until
     * this is called again.
     */
    fun updateSongList(newList: ArrayList<Music>) {
        songList = ArrayList()
        songList.addAll(newList)
        notifyDataSetChanged()
    }

    /**
     * Unlike updateSongList, this shares the playlist's own list instead of copying it.
     */
    fun refreshPlaylist() {
        songList = PlaylistActivity.musicPlaylist.ref[playlistPos].playlist
        notifyDataSetChanged()
    }

    /**
     * Serialises the whole musicPlaylist with Gson, not just this playlist, and stores it under
     * "MusicPlaylist" in the "FAVOURITES" preferences file; apply() writes the change
     * asynchronously.
     */
    private fun savePlaylists() {
        val editor = context.getSharedPreferences("FAVOURITES", Context.MODE_PRIVATE).edit()
        val jsonString = GsonBuilder().create().toJson(PlaylistActivity.musicPlaylist)
        editor.putString("MusicPlaylist", jsonString)
        editor.apply()
    }

    /**
     * Confirming deletes the file at the song's path only when
     * FileOperations.checkDeletePermission passes, and the song is removed from the playlist only
     * when deleteMusicFile returns true. Without permission, an Activity context gets a permission
     * request and a hint, while any other context only gets a refusal toast. The dialog closes in
     * every case.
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
            if (FileOperations.checkDeletePermission(context)) {
                if (FileOperations.deleteMusicFile(context, songList[position].path)) {
                    removeSong(position)
                    Toast.makeText(context, "File Deleted", Toast.LENGTH_SHORT).show()
                } else {
                    Toast.makeText(context, "Failed to delete file", Toast.LENGTH_SHORT).show()
                }
            } else {
                // Request permission if not granted
                if (context is Activity) {
                    FileOperations.requestDeletePermission(context)
                    Toast.makeText(
                        context,
                        "Please grant permission to delete files",
                        Toast.LENGTH_LONG
                    ).show()
                } else {
                    Toast.makeText(
                        context,
                        "Cannot delete file: Permission denied",
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }

            dialog.dismiss()
        }

        noButton.setOnClickListener {
            dialog.dismiss()
        }

        dialog.show()
    }
}

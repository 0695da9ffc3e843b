/*
 * Binds song rows showing title, album, duration and cover, and highlights the row whose id equals
 * PlayerActivity.nowPlayingId. A tap on that row reopens PlayerActivity at the same position. A
 * tap on any other row hands the position to MusicServiceHelper.playSong and rebinds every row
 * shortly after, so the highlight moves. Both paths pass the source name from sourceRef, which
 * follows MainActivity.search. The more button opens a dialog that adds the song to
 * PlayNext.playNextList or shows its details.
 */
package com.garlanor.melodia

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.text.SpannableStringBuilder
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.core.text.bold
import androidx.recyclerview.widget.RecyclerView
import com.garlanor.melodia.databinding.DetailsViewBinding
import com.garlanor.melodia.databinding.MoreFeaturesBinding
import com.garlanor.melodia.databinding.MusicViewBinding
import com.google.android.material.dialog.MaterialAlertDialogBuilder

/**
 * The track list. Positions index MainActivity.musicListMA, or MainActivity.musicListSearch while
 * a search is active, because playback looks the song up there by the same position.
 */
class MusicAdapter(private val context: Context, private var musicList: ArrayList<Music>)
    : RecyclerView.Adapter<MusicAdapter.MyHolder>() {

    class MyHolder(binding: MusicViewBinding) : RecyclerView.ViewHolder(binding.root) {
        val title = binding.songNameMV
        val album = binding.songAlbumMV
        val image = binding.imageMV
        val duration = binding.songDuration
        val root = binding.root
        val moreBtn = binding.moreOptionsBtn
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyHolder {
        return MyHolder(MusicViewBinding.inflate(LayoutInflater.from(context), parent, false))
    }

    override fun getItemCount(): Int = musicList.size

    override fun onBindViewHolder(holder: MyHolder, position: Int) {
        holder.title.text = musicList[position].title
        holder.album.text = musicList[position].album
        // Duration is stored in milliseconds; 215000 becomes 215 seconds and shows as "03:35".
        holder.duration.text = DateUtils.formatElapsedTime(musicList[position].duration / 1000)
        GlideHelper.loadImage(context, musicList[position].artUri, holder.image)

        updateSongColors(holder, position)

        holder.root.setOnClickListener {
            // The id comparison happens at tap time, so it sees whichever song is playing by then.
            if (musicList[position].id == PlayerActivity.nowPlayingId) {
                openPlayerActivity(position)
            } else {
                playSong(position)
            }
        }

        holder.moreBtn.setOnClickListener {
            showMoreFeatures(position)
        }
    }

    fun updateSongColors(holder: MyHolder, position: Int) {
        // Both branches set colors because recycled holders keep the previous row's colors.
        if (musicList[position].id == PlayerActivity.nowPlayingId) {
            holder.title.setTextColor(ContextCompat.getColor(context, R.color.now_playing_title))
            holder.album.setTextColor(ContextCompat.getColor(context, R.color.now_playing_details))
        } else {
            holder.title.setTextColor(ContextCompat.getColor(context, R.color.white))
            holder.album.setTextColor(Color.parseColor("#AAAAAA"))
        }
    }

    // Replaces the list with a copy of searchList
    fun updateMusicList(searchList: ArrayList<Music>) {
        // A fresh list, so later changes to searchList do not reach the adapter.
        musicList = ArrayList()
        musicList.addAll(searchList)
        notifyDataSetChanged()
    }

    /**
     * Checked at tap time, so the source name follows the search state as it is at the moment of
     * the tap.
     */
    private fun sourceRef(): String = if (MainActivity.search) "MusicAdapterSearch" else "MusicAdapter"

    private fun playSong(pos: Int) {
        MusicServiceHelper.playSong(context, sourceRef(), pos)
        // Rows are redrawn once nowPlayingId has moved to the new song.
        Handler(Looper.getMainLooper()).postDelayed({
            notifyDataSetChanged()
        }, 100)
    }

    /**
     * PlayerActivity receives the row position as "index" and the source list name as "class".
     */
    private fun openPlayerActivity(pos: Int) {
        val intent = Intent(context, PlayerActivity::class.java)
        intent.putExtra("index", pos)
        intent.putExtra("class", sourceRef())
        ContextCompat.startActivity(context, intent, null)
    }

    private fun showMoreFeatures(position: Int) {
        val bindingMF = MoreFeaturesBinding.inflate(LayoutInflater.from(context))
        val dialog = MaterialAlertDialogBuilder(context).setView(bindingMF.root).create()
        // The dialog is shown first; its buttons only act on later taps, so their listeners can be
        // set afterwards.
        dialog.show()

        bindingMF.AddToPNBtn.setOnClickListener {
            // The queue holds each song once.
            if (PlayNext.playNextList.any { it.id == musicList[position].id }) {
                Toast.makeText(context, "Already in Play Next", Toast.LENGTH_SHORT).show()
            } else {
                PlayNext.playNextList.add(musicList[position])
                Toast.makeText(context, "Added to Play Next", Toast.LENGTH_SHORT).show()
            }
            dialog.dismiss()
        }

        bindingMF.infoBtn.setOnClickListener {
            // The options dialog closes before the details dialog opens, so the two never stack.
            dialog.dismiss()
            val detailsBinding = DetailsViewBinding.inflate(LayoutInflater.from(context))
            // Bold labels with plain values. The duration uses the same seconds format as the row.
            detailsBinding.detailsTV.text = SpannableStringBuilder().apply {
                bold { append("Name: ") }
                append(musicList[position].title)
                bold { append("\n\nAlbum: ") }
                append(musicList[position].album)
                bold { append("\n\nArtist: ") }
                append(musicList[position].artist)
                bold { append("\n\nDuration: ") }
                append(DateUtils.formatElapsedTime(musicList[position].duration / 1000))
                bold { append("\n\nLocation: ") }
                append(musicList[position].path)
            }
            // The OK button only dismisses; the dialog keeps no other state.
            MaterialAlertDialogBuilder(context)
                .setView(detailsBinding.root)
                .setPositiveButton("OK") { self, _ -> self.dismiss() }
                .show()
        }
    }
}

package com.garlanor.melodia

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.garlanor.melodia.databinding.FavouriteViewBinding

/**
 * Lists favourites, or the play-next queue when playNext is true; a tap plays that song from the
 * list the matching "class" names (MainActivity.favouriteList or PlayNext.playNextList).
 */
class FavouriteAdapter(
    private val context: Context,
    private var musicList: ArrayList<Music>,
    private val playNext: Boolean = false
) : RecyclerView.Adapter<FavouriteAdapter.MyHolder>() {

    class MyHolder(binding: FavouriteViewBinding) : RecyclerView.ViewHolder(binding.root) {
        val image = binding.songImgFV
        val name = binding.songNameFV
        val artist = binding.songArtistFV
        val root = binding.root
        val moreBtn = binding.moreBtnFV
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyHolder {
        return MyHolder(FavouriteViewBinding.inflate(LayoutInflater.from(context), parent, false))
    }

    override fun getItemCount(): Int = musicList.size

    override fun onBindViewHolder(holder: MyHolder, position: Int) {
        holder.name.text = musicList[position].title
        holder.artist.text = musicList[position].artist
        GlideHelper.loadImage(context, musicList[position].artUri, holder.image)
        // The rows have no options menu.
        holder.moreBtn.visibility = View.GONE

        holder.root.setOnClickListener {
            // Under a search the rows are a filtered copy, while "FavouriteAdapter" indexes
            // MainActivity.favouriteList.
            val favPos = MainActivity.favouriteList.indexOfFirst { it.id == musicList[position].id }
            when {
                // In play-next mode the rows are the queue itself, so the row position is the
                // queue index.
                playNext -> openPlayerActivity(position, "PlayNext")
                // Tapping the song already playing opens the player instead of restarting it.
                musicList[position].id == PlayerActivity.nowPlayingId ->
                    openPlayerActivity(favPos, "FavouriteAdapter")
                else -> MusicServiceHelper.playSong(context, "FavouriteAdapter", favPos)
            }
        }
    }

    private fun openPlayerActivity(pos: Int, ref: String) {
        val intent = Intent(context, PlayerActivity::class.java)
        // The player reads "index" and "class" together: the position and the list it indexes.
        intent.putExtra("index", pos)
        intent.putExtra("class", ref)
        ContextCompat.startActivity(context, intent, null)
    }

    // Replaces the list with a copy of newList, so passing the adapter's own list is safe
    fun updateFavourites(newList: ArrayList<Music>) {
        musicList = ArrayList()
        musicList.addAll(newList)
        // Redraws every row, since the new list may differ from the old one in any way.
        notifyDataSetChanged()
    }
}

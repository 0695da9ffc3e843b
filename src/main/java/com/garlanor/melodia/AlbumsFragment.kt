/*
 * Builds a two-column grid with one cell per distinct album name in MainActivity.musicListMA and
 * keeps it in step with that list. onViewCreated creates AlbumViewAdapter from getAlbums. Pull to
 * refresh, onResume and MainActivity.refreshAdapters all go through refreshAlbums, which regroups
 * the library and redraws the whole grid. The empty-state hint shows whenever the adapter has no
 * items. Each cell starts AlbumDetailsActivity with the album name as its only extra, "albumName".
 */
package com.garlanor.melodia

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garlanor.melodia.databinding.AlbumViewBinding
import com.garlanor.melodia.databinding.FragmentAlbumsBinding

/**
 * Shows the library grouped by album name in a two-column grid; a tap opens AlbumDetailsActivity.
 */
class AlbumsFragment : Fragment() {

    /**
     * Set in onCreateView; onViewCreated and everything after it use it.
     */
    private lateinit var binding: FragmentAlbumsBinding
    /**
     * Built in onViewCreated; refreshAlbums checks isInitialized because MainActivity can call it
     * earlier.
     */
    private lateinit var adapter: AlbumViewAdapter

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentAlbumsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The grid's own size does not depend on its items, and up to 13 off-screen cells stay
        // bound before they are recycled.
        binding.albumsRV.setHasFixedSize(true)
        binding.albumsRV.setItemViewCacheSize(13)
        binding.albumsRV.layoutManager = GridLayoutManager(requireContext(), 2)
        adapter = AlbumViewAdapter(requireContext(), getAlbums())
        binding.albumsRV.adapter = adapter
        updateVisibility()

        // Regrouping runs synchronously on the main thread, so the spinner can be cleared as soon
        // as it returns.
        binding.refreshLayout.setOnRefreshListener {
            refreshAlbums()
            binding.refreshLayout.isRefreshing = false
        }
    }

    override fun onResume() {
        super.onResume()
        // The library may have been reloaded while this fragment was paused.
        refreshAlbums()
    }

    /**
     * Regroups MainActivity.musicListMA. Does nothing until onViewCreated has built the adapter.
     */
    fun refreshAlbums() {
        if (::adapter.isInitialized) {
            adapter.updateAlbums(getAlbums())
            updateVisibility()
        }
    }

    // One entry per album name: its first song, which supplies the name and the cover.
    private fun getAlbums(): ArrayList<Music> = ArrayList(MainActivity.musicListMA.distinctBy { it.album })

    private fun updateVisibility() {
        // Reads the adapter, so it may only run after onViewCreated has assigned it.
        binding.instructionAlbums.visibility = if (adapter.itemCount == 0) View.VISIBLE else View.GONE
    }
}

/**
 * Each item is the first song of an album, so its album supplies the title and its artUri supplies
 * the cover.
 */
class AlbumViewAdapter(private val context: Context, private var albumList: ArrayList<Music>)
    : RecyclerView.Adapter<AlbumViewAdapter.MyHolder>() {

    class MyHolder(binding: AlbumViewBinding) : RecyclerView.ViewHolder(binding.root) {
        val image = binding.albumImg
        val name = binding.albumName
        val root = binding.root
        val playOverlay = binding.playOverlay
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyHolder {
        return MyHolder(AlbumViewBinding.inflate(LayoutInflater.from(context), parent, false))
    }

    override fun getItemCount(): Int = albumList.size

    override fun onBindViewHolder(holder: MyHolder, position: Int) {
        // A TextView runs a marquee only while it is selected, so long names can scroll if the
        // layout asks for a marquee.
        holder.name.text = albumList[position].album
        holder.name.isSelected = true
        GlideHelper.loadImage(context, albumList[position].artUri, holder.image)

        holder.root.setOnClickListener { openAlbum(albumList[position].album) }
        // The overlay gets its own listener, so a tap on it also opens the album instead of being
        // taken by the overlay.
        holder.playOverlay.setOnClickListener { openAlbum(albumList[position].album) }
    }

    private fun openAlbum(albumName: String) {
        val intent = Intent(context, AlbumDetailsActivity::class.java)
        intent.putExtra("albumName", albumName)
        // The context is the fragment's host activity (requireContext), so no new-task flag is
        // needed.
        ContextCompat.startActivity(context, intent, null)
    }

    /**
     * Keeps newList itself, not a copy. getAlbums builds a fresh list on every call, so no other
     * code holds it.
     */
    fun updateAlbums(newList: ArrayList<Music>) {
        albumList = newList
        notifyDataSetChanged()
    }
}

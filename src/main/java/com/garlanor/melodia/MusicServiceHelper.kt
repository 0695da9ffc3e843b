package com.garlanor.melodia

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.util.Log
import android.view.View
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

/**
 * Helper class to standardize music service interactions across the app.
 * This ensures a consistent approach to starting and controlling the music service.
 */
object MusicServiceHelper {
    
    /**
     * Starts playing a song with the appropriate music list based on the calling context
     * 
     * @param context The context from which this method is called
     * @param ref The reference string identifying the source (e.g., "MusicAdapter")
     * @param pos The position of the song in the list
     * @param album Optional album name for album-specific operations
     */
    fun playSong(context: Context, ref: String, pos: Int, album: String = "") {
        // This is a key action - set isPlaying to true as we're starting playback
        PlayerActivity.isPlaying = true
        Log.d("MusicServiceHelper", "playSong called, setting isPlaying=true")
        
        // Save playback state to SharedPreferences
        val sharedPrefs = context.getSharedPreferences("PLAYER_STATE", Context.MODE_PRIVATE)
        // This flag and isPlaying are set before the list and position are checked, so they stay
        // true even when an unknown ref or a bad pos makes the method return without playing.
        sharedPrefs.edit().putBoolean("was_playing", true).apply()
        Log.d("MusicServiceHelper", "Saved playback state to SharedPreferences: isPlaying=true")
        
        // Set up the appropriate music list based on the calling context
        try {
            // Each branch checks the index before touching PlayerActivity, so an invalid pos
            // leaves the previous musicListPA and nowPlayingId untouched.
            when (ref) {
                "MusicAdapter" -> {
                    if (pos < 0 || pos >= MainActivity.musicListMA.size) return
                    // This assigns the same list object rather than a copy, so later changes to
                    // musicListMA also show up in the player queue.
                    PlayerActivity.musicListPA = MainActivity.musicListMA
                    PlayerActivity.nowPlayingId = MainActivity.musicListMA[pos].id
                }
                "MusicAdapterSearch" -> {
                    if (MainActivity.musicListSearch.isEmpty() || pos < 0 || pos >= MainActivity.musicListSearch.size) return
                    
                    // Find the song's index in the main list
                    val searchSong = MainActivity.musicListSearch[pos]
                    // Matching is by id because the search list and the main list hold different
                    // indexes. For example, search result 2 may be song 40 in the full list.
                    val mainPos = MainActivity.musicListMA.indexOfFirst { it.id == searchSong.id }
                    
                    if (mainPos != -1) {
                        // Song found in main list, play from the full list
                        Log.d("MusicServiceHelper", "Found search song in main list at position $mainPos")
                        // This copies the full list, so next and previous move through the whole
                        // library rather than only the search hits. songPosition is set here
                        // because it differs from pos, which is why the shared assignment below
                        // skips this ref.
                        PlayerActivity.musicListPA = ArrayList(MainActivity.musicListMA)
                        PlayerActivity.songPosition = mainPos
                        PlayerActivity.nowPlayingId = MainActivity.musicListMA[mainPos].id
                    } else {
                        // Song not in main list, keep using search results
                        Log.d("MusicServiceHelper", "Search song not found in main list, using search results")
                        // This is a snapshot copy, so refining the search afterwards does not
                        // change the queue.
                        PlayerActivity.musicListPA = ArrayList(MainActivity.musicListSearch)
                        PlayerActivity.nowPlayingId = MainActivity.musicListSearch[pos].id
                    }
                }
                "FavouriteAdapter" -> {
                    if (MainActivity.favouriteList.isEmpty() || pos < 0 || pos >= MainActivity.favouriteList.size) return
                    PlayerActivity.musicListPA = MainActivity.favouriteList
                    PlayerActivity.nowPlayingId = MainActivity.favouriteList[pos].id
                }
                "AlbumDetailsAdapter" -> {
                    val albumSongs = AlbumDetailsActivity.getAlbumSongs(album)
                    if (albumSongs.isEmpty() || pos < 0 || pos >= albumSongs.size) return
                    PlayerActivity.musicListPA = albumSongs
                    PlayerActivity.nowPlayingId = albumSongs[pos].id
                }
                "PlaylistDetailsAdapter" -> {
                    if (PlaylistDetails.currentPlaylistPos < 0 || 
                        PlaylistDetails.currentPlaylistPos >= PlaylistActivity.musicPlaylist.ref.size ||
                        pos < 0 || 
                        pos >= PlaylistActivity.musicPlaylist.ref[PlaylistDetails.currentPlaylistPos].playlist.size
                    ) return
                    
                    // The guard above validates both currentPlaylistPos and pos against this exact
                    // playlist before indexing.
                    PlayerActivity.musicListPA = PlaylistActivity.musicPlaylist.ref[PlaylistDetails.currentPlaylistPos].playlist
                    PlayerActivity.nowPlayingId = PlaylistActivity.musicPlaylist.ref[PlaylistDetails.currentPlaylistPos].playlist[pos].id
                }
                else -> return
            }
            
            // Always set songPosition except for MusicAdapterSearch which might use a different position in original list
            if (ref != "MusicAdapterSearch") {
                // For the search ref, this line never runs.
                PlayerActivity.songPosition = pos
            }
            
        } catch (e: Exception) {
            // In case of any array bounds or other exceptions, silently fail
            return
        }
        // As in PlayerActivity: playback started from any other list discards the play-next queue.
        PlayNext.playNextList = ArrayList()
        
        // Start or update the music service
        if (PlayerActivity.musicService == null) {
            val intent = Intent(context, MusicService::class.java)
            
            // Bind to the service first
            val connection = object : ServiceConnection {
                override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
                    // This cast assumes the service returns a MusicService.MyBinder from onBind.
                    // Any other binder throws ClassCastException here.
                    val binder = service as MusicService.MyBinder
                    PlayerActivity.musicService = binder.currentService()
                    // This runs later, on the main thread, once binding completes. playSong has
                    // already returned by then, so musicService stays null until this callback.
                    PlayerActivity.musicService!!.createMediaPlayer()
                    PlayerActivity.musicService!!.showNotification(R.drawable.pause_icon_clean)
                    
                    // Set up the seekbar after a short delay
                    Handler(Looper.getMainLooper()).postDelayed({
                        try {
                            PlayerActivity.musicService?.seekBarSetup()
                        } catch (e: Exception) {
                            Log.e("MusicServiceHelper", "Error setting up seekbar: ${e.message}")
                        }
                    }, 200)
                    
                    // Update mini player using the dedicated method
                    updateMiniPlayer(context)
                    // The service is started, so it plays on; the binding only handed it over.
                    context.unbindService(this)
                }

                override fun onServiceDisconnected(name: ComponentName?) {
                    // Clearing the reference sends the next playSong down the bind path again.
                    PlayerActivity.musicService = null
                }
            }
            
            // Bind and start the service
            context.bindService(intent, connection, Context.BIND_AUTO_CREATE)
            // A service that is both bound and started keeps running until it is stopped, even
            // after clients unbind. This connection is unbound once it has connected.
            context.startService(intent)
        } else {
            // Service already exists, just update it
            // Ensure the ExoPlayerManager is properly initialized before using it
            if (PlayerActivity.musicService!!.exoPlayerManager != null) {
                // The old playback is reset before createMediaPlayer loads the new song position.
                PlayerActivity.musicService!!.exoPlayerManager!!.reset()
            }
            PlayerActivity.musicService!!.createMediaPlayer()
            PlayerActivity.musicService!!.showNotification(R.drawable.pause_icon_clean)
            
            // Set up the seekbar after a short delay
            Handler(Looper.getMainLooper()).postDelayed({
                try {
                    PlayerActivity.musicService?.seekBarSetup()
                } catch (e: Exception) {
                    Log.e("MusicServiceHelper", "Error setting up seekbar: ${e.message}")
                }
            }, 200)
            
            // Update mini player using the dedicated method
            updateMiniPlayer(context)
        }
    }
    
    /**
     * Updates the mini player UI with the current playing song information
     * This should be called whenever the song changes or playback starts
     * 
     * @param context The context to use for resource access
     */
    fun updateMiniPlayer(context: Context) {
        try {
            // Even if playback state hasn't changed, we first need to validate
            // that we have a valid song list and position before updating UI
            if (PlayerActivity.musicListPA.isEmpty() || 
                PlayerActivity.songPosition < 0 || 
                PlayerActivity.songPosition >= PlayerActivity.musicListPA.size) {
                // An empty list or an out-of-range position skips the UI update entirely, without
                // a broadcast.
                return
            }
        } catch (e: Exception) {
            // If there's any doubt about data state, refresh via broadcast instead
            refreshNowPlayingInMainActivity(context)
            return
        }
        
        try {
            // First check if binding is initialized to avoid lateinit property crash
            var isBindingInitialized = false
            try {
                // The field is read by reflection because accessing an uninitialized lateinit
                // property directly throws. The raw field simply holds null until it is assigned.
                val bindingField = NowPlaying::class.java.getDeclaredField("binding")
                bindingField.isAccessible = true
                isBindingInitialized = bindingField.get(null) != null
            } catch (e: Exception) {
                isBindingInitialized = false
                Log.e("MusicServiceHelper", "Error checking binding initialization: ${e.message}")
            }
            
            // If the fragment has not created its view, a broadcast is sent instead of touching
            // its views.
            if (isBindingInitialized) {
                // Binding is initialized, we can safely update the UI
                NowPlaying.binding.root.visibility = View.VISIBLE
                NowPlaying.binding.songNameNP.isSelected = true
                
                // Load song image
                Glide.with(context)
                    .load(PlayerActivity.musicListPA[PlayerActivity.songPosition].artUri)
                    .apply(RequestOptions().placeholder(R.drawable.music_player_icon_slash_screen).centerCrop())
                    .into(NowPlaying.binding.songImgNP)
                    
                // Update song title
                NowPlaying.binding.songNameNP.text = PlayerActivity.musicListPA[PlayerActivity.songPosition].title
                
                // Update play/pause button state - ALWAYS set to playing when calling this method
                // since this should only be called after music has started playing
                PlayerActivity.isPlaying = true
                // The icon is forced to pause because this method assumes playback has just
                // started.
                NowPlaying.binding.playPauseBtnNP.setImageResource(R.drawable.pause_icon_clean)
                
                // Update mini player background color based on song's art
                NowPlaying.updateMiniPlayerColorStatic(PlayerActivity.musicListPA[PlayerActivity.songPosition].artUri)
                
                // Ensure the mini player is playing
                if (PlayerActivity.musicService?.exoPlayerManager != null) {
                    // Starting playback here means a UI refresh can also resume a paused player.
                    PlayerActivity.musicService!!.exoPlayerManager!!.start()
                }
            } else {
                // Binding not initialized yet, we'll try to refresh via fragment instead
                Log.d("MusicServiceHelper", "NowPlaying.binding not initialized, refreshing fragment")
                // The fallback broadcast also forces playback to start and reposts the
                // notification.
                refreshNowPlayingInMainActivity(context)
            }
        } catch (e: Exception) {
            // As a fallback, try to refresh via fragment
            refreshNowPlayingInMainActivity(context)
        }
    }
    
    /**
     * Helper method to refresh the NowPlaying fragment via main activity
     */
    private fun refreshNowPlayingInMainActivity(context: Context) {
        try {
            // First ensure the music service has its state set properly
            if (PlayerActivity.musicService != null && PlayerActivity.musicService!!.exoPlayerManager != null) {
                PlayerActivity.isPlaying = true
                // Playback starts only when both the service and its player exist. Otherwise only
                // the broadcast is sent.
                PlayerActivity.musicService!!.exoPlayerManager!!.start()
                PlayerActivity.musicService!!.showNotification(R.drawable.pause_icon_clean)
            }
            
            // Ask the UI to refresh the mini player via broadcast
            val intent = Intent("REFRESH_NOW_PLAYING")
            // Receivers must filter on this action string, and the default category, to get the
            // refresh.
            intent.addCategory(Intent.CATEGORY_DEFAULT)
            context.sendBroadcast(intent)
        } catch (e: Exception) {
            // Silent fail
        }
    }
}

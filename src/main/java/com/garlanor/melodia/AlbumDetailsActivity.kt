/*
 * Shows one album's songs, chosen from MainActivity.musicListMA by the exact name in the
 * "albumName" extra, and takes the header art and artist from the first match. onCreate builds one
 * gesture detector and feeds it touches from the root, app bar, collapsing toolbar and list, so a
 * downward fling closes the screen. Play-all and shuffle start PlayerActivity with index 0, a
 * "class" tag and the album name. Both back paths write the same flags to the "PLAYER_STATE"
 * preferences, then leave with a fade.
 */
package com.garlanor.melodia

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.GestureDetectorCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.garlanor.melodia.databinding.ActivityAlbumDetailsNewBinding
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import kotlin.math.abs

class AlbumDetailsActivity : AppCompatActivity() {
    private lateinit var binding: ActivityAlbumDetailsNewBinding
    private lateinit var adapter: AlbumSongAdapter
    private lateinit var gestureDetector: GestureDetectorCompat
    
    private var albumSongs: ArrayList<Music> = ArrayList()
    private var albumName: String = "Unknown Album"
    private var albumArtUri: String = ""
    private var albumArtist: String = "Unknown Artist"
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The theme is applied before the binding is inflated, so the inflated views resolve their
        // attributes from it.
        setTheme(MainActivity.currentTheme[MainActivity.themeIndex])
        binding = ActivityAlbumDetailsNewBinding.inflate(layoutInflater)
        setContentView(binding.root)
        
        window.statusBarColor = android.graphics.Color.TRANSPARENT
        // Lets the layout draw under the now transparent status bar, so the album header can reach
        // the top edge.
        window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        
        // Set up gesture detector for swipe down to finish activity
        gestureDetector = GestureDetectorCompat(this, object : GestureDetector.SimpleOnGestureListener() {
            override fun onFling(
                e1: MotionEvent?,
                e2: MotionEvent,
                velocityX: Float,
                velocityY: Float
            ): Boolean {
                // A fling closes the screen only when the finger ends more than 50 px lower than
                // it started and the vertical speed exceeds 50 in either direction. For example, a
                // start at y=100, an end at y=180 and a velocity of -300 give 80 > 50 and 300 >
                // 50, so it finishes.
                if (e1 != null && e2.y - e1.y > 50 && abs(velocityY) > 50) {
                    // Swipe down detected
                    Log.d("AlbumDetailsActivity", "Swipe detected: ${e2.y - e1.y}, velocity: $velocityY")
                    finish()
                    return true
                }
                return false
            }
            
            override fun onDown(e: MotionEvent): Boolean {
                return true
            }
        })
        
        // Set up touch listener on appropriate views
        binding.root.setOnTouchListener { _, event ->
            gestureDetector.onTouchEvent(event)
            // The detector only watches the events; returning false leaves scrolling and clicks to
            // the view's own handling.
            false // Return false so other interactions still work
        }
        
        // Add touch listener to the app bar layout for swipe gestures
        binding.appBarLayout.setOnTouchListener { _, event ->
            gestureDetector.onTouchEvent(event)
            false
        }
        
        // Also add to collapsing toolbar to intercept touches
        binding.collapsingToolbar.setOnTouchListener { _, event ->
            gestureDetector.onTouchEvent(event)
            false
        }
        
        // A missing extra falls back to "Unknown Album", and that text is then matched literally
        // against song album names.
        albumName = intent.getStringExtra("albumName") ?: "Unknown Album"
        albumSongs = getSongsForAlbum(albumName)
        
        // With no matching songs, the default artist and empty art URI stay, so updateUI skips
        // loading the image.
        if (albumSongs.isNotEmpty()) {
            albumArtUri = albumSongs[0].artUri
            albumArtist = albumSongs[0].artist
        }
        
        // The back button repeats the onBackPressed bookkeeping: it clears player_was_open, sets
        // returning_from_album and records the current epoch millis, so both exits leave the same
        // state.
        binding.backBtnAD.setOnClickListener {
            // Mark that we are returning from the album screen
            val sharedPreferences = getSharedPreferences("PLAYER_STATE", MODE_PRIVATE)
            sharedPreferences.edit().apply {
                putBoolean("player_was_open", false)
                putBoolean("returning_from_album", true)
                putLong("navigation_timestamp", System.currentTimeMillis())
                apply()
            }
            
            Log.d("AlbumDetailsActivity", "Back button clicked, set returning_from_album=true")
            finish()
            // This is called right after finish so the fade replaces the default exit animation.
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
        }
        
        // Menu butonunu gizle
        binding.menuBtnAD.visibility = View.GONE
        
        binding.albumDetailsRV.setHasFixedSize(true)
        binding.albumDetailsRV.setItemViewCacheSize(13)
        binding.albumDetailsRV.layoutManager = LinearLayoutManager(this)
        // The adapter gets the same list instance that the play buttons check for emptiness.
        adapter = AlbumSongAdapter(this, albumSongs, albumName)
        binding.albumDetailsRV.adapter = adapter
        
        // Add touch listener to RecyclerView for swipe gestures
        binding.albumDetailsRV.setOnTouchListener { _, event ->
            gestureDetector.onTouchEvent(event)
            false
        }
        
        // Starts the player at the first song with the "AlbumDetailsAdapter" tag; an empty album
        // does nothing here and shows no message.
        binding.playAllBtnAD.setOnClickListener {
            if (albumSongs.isNotEmpty()) {
                val intent = Intent(this, PlayerActivity::class.java)
                intent.putExtra("index", 0)
                // Önemli: Adapter class değeri set ediliyor
                intent.putExtra("class", "AlbumDetailsAdapter")
                intent.putExtra("albumName", albumName)
                startActivity(intent)
            }
        }
        
        // The only differences from play-all are the "AlbumDetailsShuffle" tag and the toasts;
        // index 0 is still passed.
        binding.shuffleBtnAD.setOnClickListener {
            if (albumSongs.isNotEmpty()) {
                val intent = Intent(this, PlayerActivity::class.java)
                intent.putExtra("index", 0)
                intent.putExtra("class", "AlbumDetailsShuffle")
                intent.putExtra("albumName", albumName)
                startActivity(intent)
                
                Toast.makeText(this, "Shuffling Album", Toast.LENGTH_SHORT).show()
            } else {
                Toast.makeText(this, "Album is empty", Toast.LENGTH_SHORT).show()
            }
        }
        
        updateUI()
    }
    
    // Get songs for the given album
    private fun getSongsForAlbum(albumName: String): ArrayList<Music> {
        // Matching is exact and case-sensitive, and the songs keep their order from musicListMA.
        val songs = MainActivity.musicListMA.filter { 
            it.album == albumName 
        }
        
        return ArrayList(songs)
    }
    
    private fun updateUI() {
        binding.albumNameAD.text = albumName
        // The info line is built from the artist and the count, e.g. "Artist • 12 songs".
        binding.albumInfoAD.text = "$albumArtist • ${albumSongs.size} songs"
        
        // An empty URI skips Glide; otherwise the placeholder shows until the art loads, then the
        // art is center-cropped into the header.
        if (albumArtUri.isNotEmpty()) {
            Glide.with(this)
                .load(albumArtUri)
                .apply(RequestOptions()
                    .placeholder(R.drawable.music_player_icon_slash_screen)
                    .centerCrop())
                .into(binding.albumImgAD)
        }
    }
    
    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // Mark that we are returning from the album screen
        val sharedPreferences = getSharedPreferences("PLAYER_STATE", MODE_PRIVATE)
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so the flags are readable before super.onBackPressed finishes the screen.
        sharedPreferences.edit().apply {
            putBoolean("player_was_open", false)
            putBoolean("returning_from_album", true)
            putLong("navigation_timestamp", System.currentTimeMillis())
            apply()
        }
        
        Log.d("AlbumDetailsActivity", "onBackPressed called, set returning_from_album=true")
        super.onBackPressed()
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }

    companion object {
        /**
         * Uses the same exact-name filter as getSongsForAlbum, but needs no activity instance and
         * returns a new list on each call.
         */
        fun getAlbumSongs(albumName: String): ArrayList<Music> {
            return ArrayList(MainActivity.musicListMA.filter { 
                it.album == albumName 
            })
        }
    }
}

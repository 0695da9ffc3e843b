/*
 * Hosts the main screen: four pager tabs, a drawer, a search box and the NowPlaying mini player,
 * and keeps the shared library lists in the companion. onCreate applies the saved theme, wires the
 * tabs, restores favourites and playlists from SharedPreferences and registers the app's broadcast
 * receivers. It then loads music or asks for the audio permission, and the answer leads to loading
 * too. Loading shows the cached library first and then a MediaStore scan; each later onResume
 * rescans and hands the result to reloadOnResume. Broadcasts and the public refresh methods push
 * state into the tab fragments, found by tags "f0".."f3", and into the mini player.
 */
package com.garlanor.melodia

import android.Manifest
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SearchView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.view.GravityCompat
import androidx.core.view.children
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.garlanor.melodia.databinding.ActivityMainBinding
import com.garlanor.melodia.utils.MusicCache
import com.google.android.material.tabs.TabLayoutMediator
import com.google.gson.GsonBuilder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File
import kotlin.system.exitProcess

/**
 * The launcher: the four library tabs, the drawer, search and the mini player. The library and the
 * favourites live in the companion, so every screen shares them.
 */
class MainActivity : AppCompatActivity() {

    /**
     * Set in onCreate before any other member touches it.
     */
    lateinit var binding: ActivityMainBinding

    /**
     * The receivers are kept as fields so onDestroy can unregister the same objects that were
     * registered.
     */
    private val songChangeReceiver = SongChangeReceiver()
    private val refreshNowPlayingReceiver = RefreshNowPlayingReceiver()
    private val musicListUpdateReceiver = MusicListUpdateReceiver()

    // FileOperations sends these after deleting the song that was playing: with songs left the
    // position already points at the next one, otherwise the queue is empty.
    private val songDeletedReceiver = object : BroadcastReceiver() {
        // Both actions change the song lists, so the refresh after the when runs for either one.
        override fun onReceive(context: Context, intent: Intent?) {
            when (intent?.action) {
                "SONG_DELETED_PLAY_NEXT" -> {
                    // Marks playback as running, then asks the service to build a player for the
                    // current position.
                    PlayerActivity.isPlaying = true
                    PlayerActivity.musicService?.createMediaPlayer()
                    refreshNowPlayingFragment()
                }
                "SONG_DELETED" -> {
                    // Passing true also removes the notification. Clearing musicService makes
                    // updateBackgroundGradient below fall back to its default colour.
                    PlayerActivity.musicService?.stopForeground(true)
                    PlayerActivity.musicService = null
                    // Reaching NowPlaying.binding can fail before the mini player is built; the
                    // failure is only logged.
                    try {
                        NowPlaying.binding.songNameNP.text = "No queued tracks"
                        NowPlaying.binding.playPauseBtnNP.setImageResource(R.drawable.play_icon_clean)
                    } catch (e: Exception) {
                        Log.e("MainActivity", "Mini player not ready: ${e.message}")
                    }
                }
            }
            refreshAdapters()
            updateBackgroundGradient()
        }
    }

    // Set once the first load has finished, so onResume does not scan twice at start.
    private var musicLoaded = false

    companion object {
        /**
         * The whole library, replaced as a whole by each load. Search filters it into
         * musicListSearch.
         */
        var musicListMA: ArrayList<Music> = ArrayList()
        var musicListSearch: ArrayList<Music> = ArrayList()
        /**
         * A val whose contents are replaced with clear and addAll, so any other reference to this
         * list sees the update.
         */
        val favouriteList: ArrayList<Music> = ArrayList()
        /**
         * True while the query is not empty; MusicAdapter then passes "MusicAdapterSearch" as its
         * source.
         */
        var search: Boolean = false
        /**
         * Read from THEME_PREFS in onCreate. It indexes currentTheme, so only 0..11 are usable.
         */
        var themeIndex: Int = 0

        /**
         * One style per theme of SettingsActivity (theme_index 0..11), the cool* style closest to
         * the colour GradientTabListener gives that theme.
         */
        val currentTheme = intArrayOf(
            R.style.coolGreen, R.style.coolBlack, R.style.coolPurple, R.style.coolBlack,
            R.style.coolPurple, R.style.coolBlack, R.style.coolBlue, R.style.coolBlue,
            R.style.coolBlack, R.style.coolPurple, R.style.coolBlue, R.style.coolBlack
        )

        /**
         * Set in onCreate. onDestroy clears it only while it still points at the activity being
         * destroyed, so a newer instance is not wiped.
         */
        var instance: MainActivity? = null

        /**
         * The audio files MediaStore marks as music, newest first. Rows whose file is gone are
         * skipped.
         */
        fun getAllAudioFiles(context: Context): ArrayList<Music> {
            val list = ArrayList<Music>()
            // The cursor below is read by index 0..6 in this exact order; reordering the array
            // means changing every getString and getLong.
            val projection = arrayOf(
                MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE,
                MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.ARTIST,
                MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.DATA,
                MediaStore.Audio.Media.ALBUM_ID
            )
            // Only rows with IS_MUSIC not zero, newest first. use closes the cursor, and a null
            // cursor leaves the list empty.
            context.contentResolver.query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection,
                MediaStore.Audio.Media.IS_MUSIC + " != 0", null,
                MediaStore.Audio.Media.DATE_ADDED + " DESC"
            )?.use { cursor ->
                while (cursor.moveToNext()) {
                    // DATA can be null, and the existence check touches storage for every row,
                    // which is why callers run this on Dispatchers.IO.
                    val path = cursor.getString(5) ?: continue
                    if (!File(path).exists()) continue
                    // A missing title falls back to the file name, e.g. "/Music/Song.mp3" gives
                    // "Song". Album id 42 gives an art URI ending in "/albumart/42".
                    list.add(
                        Music(
                            id = cursor.getString(0),
                            title = cursor.getString(1) ?: File(path).nameWithoutExtension,
                            album = cursor.getString(2) ?: "",
                            artist = cursor.getString(3) ?: "",
                            duration = cursor.getLong(4),
                            path = path,
                            artUri = "content://media/external/audio/albumart/" + cursor.getLong(6)
                        )
                    )
                }
            }
            return list
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is read and applied before super.onCreate and inflation, so the activity's
        // views use it.
        themeIndex = getSharedPreferences("THEME_PREFS", MODE_PRIVATE).getInt("theme_index", 0)
        setTheme(currentTheme[themeIndex])
        super.onCreate(savedInstanceState)
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Published here so other classes can reach this activity until onDestroy.
        instance = this

        // MusicService posts its playback notification on this channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Channels exist only from API 26. Creating one that already exists does no harm, so
            // this can run on every onCreate.
            getSystemService(NotificationManager::class.java)?.createNotificationChannel(
                NotificationChannel("MusicNotification", "Now Playing", NotificationManager.IMPORTANCE_LOW)
            )
        }

        // tab() depends on the pager adding its fragments under the tags f0..f3.
        binding.viewPager.adapter = ViewPagerAdapter(supportFragmentManager, lifecycle)
        // The title order must match the pager's fragment order, which refreshAdapters also
        // assumes: 0 tracks, 1 favourites, 2 playlists, 3 albums.
        val titles = arrayOf("Tracks", "Favourites", "Playlists", "Albums")
        TabLayoutMediator(binding.tabLayout, binding.viewPager) { tab, position ->
            tab.text = titles[position]
        }.attach()
        // GradientTabListener finds each tab's title by the id R.id.text, which tab views leave unset.
        for (i in 0 until binding.tabLayout.tabCount) {
            // getTabAt cannot return null for an index below tabCount.
            binding.tabLayout.getTabAt(i)!!.view.children.filterIsInstance<TextView>().forEach { it.id = R.id.text }
        }
        // The TabLayout's first child is the strip that holds the tab views.
        val tabListener = GradientTabListener(binding.tabLayout.getChildAt(0) as ViewGroup, this)
        binding.tabLayout.addOnTabSelectedListener(tabListener)
        // Adding the listener does not fire it for the tab already selected, so the first styling
        // is posted to run after layout.
        binding.tabLayout.post { tabListener.onTabSelected(binding.tabLayout.getTabAt(binding.tabLayout.selectedTabPosition)) }

        // After recreation the FragmentManager restores NowPlaying itself, so a new one is added
        // only when none exists.
        if (supportFragmentManager.findFragmentById(R.id.nowPlaying) == null) {
            supportFragmentManager.beginTransaction().replace(R.id.nowPlaying, NowPlaying()).commit()
        }

        // Favourites are restored before any music loads, so the tabs see them on their first
        // refresh.
        loadFavouritesAndPlaylists()
        setupSearch()
        setupDrawer()
        binding.addPlaylistBtn.setOnClickListener {
            binding.viewPager.setCurrentItem(2, false)
            // The post runs after the page switch, and the safe cast skips the dialog if the
            // playlists fragment has not been created yet.
            binding.viewPager.post { (tab(2) as? PlaylistsFragment)?.customAlertDialog() }
        }

        registerAppReceiver(songChangeReceiver, "SONG_CHANGED")
        registerAppReceiver(refreshNowPlayingReceiver, "REFRESH_NOW_PLAYING")
        registerAppReceiver(musicListUpdateReceiver, "MUSIC_LIST_UPDATED")
        // One receiver handles both deletion actions.
        registerAppReceiver(songDeletedReceiver, "SONG_DELETED", "SONG_DELETED_PLAY_NEXT")

        if (hasAudioPermission()) {
            loadMusic()
        } else {
            val permissions = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                // From API 33 notifications need a runtime permission, so it is asked for together
                // with audio.
                arrayOf(audioPermission(), Manifest.permission.POST_NOTIFICATIONS)
            else arrayOf(audioPermission())
            // The same request code, 13, is checked in onRequestPermissionsResult.
            ActivityCompat.requestPermissions(this, permissions, 13)
        }

        // Counts only fresh launches, not recreations such as rotation.
        if (savedInstanceState == null) {
            val ratingManager = RatingManager(this)
            ratingManager.incrementLaunchCount()
            if (ratingManager.shouldShowRatingDialog()) ratingManager.showRatingDialog()
        }

        if (intent.getBooleanExtra("FROM_NOTIFICATION", false)) {
            // commit() above is asynchronous, so the refresh is posted to run after the mini
            // player fragment exists.
            binding.root.post { refreshNowPlayingFragment() }
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent makes later getIntent calls see this intent instead of the one that created
        // the activity.
        setIntent(intent)
        if (intent.getBooleanExtra("FROM_NOTIFICATION", false)) refreshNowPlayingFragment()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode != 13) return
        // Rechecks the audio permission instead of reading grantResults, so a refused notification
        // permission does not block loading.
        if (hasAudioPermission()) {
            loadMusic()
        } else {
            // Denied: empty lists and the overlay hidden.
            loadLegacyOrEmptyMusic(this)
            // Lets later onResume calls run their reload branch.
            musicLoaded = true
        }
    }

    override fun onResume() {
        super.onResume()
        // Another screen edits FavouriteActivity.favouriteSongs and raises the flag. The list is
        // copied in and saved under the same key that loadFavouritesAndPlaylists reads, and the
        // flag is cleared so this happens once per change.
        if (FavouriteActivity.favouritesChanged) {
            favouriteList.clear()
            favouriteList.addAll(FavouriteActivity.favouriteSongs)
            getSharedPreferences("FAVOURITES", MODE_PRIVATE).edit()
                .putString("FavouriteSongs", GsonBuilder().create().toJson(favouriteList)).apply()
            FavouriteActivity.favouritesChanged = false
            refreshAdapters()
        }
        // Skipped until the first load has finished. The permission is read on the main thread,
        // and a revoked permission hands reloadOnResume an empty list.
        if (musicLoaded) {
            val granted = hasAudioPermission()
            lifecycleScope.launch {
                val list = if (granted) withContext(Dispatchers.IO) { getAllAudioFiles() } else arrayListOf()
                reloadOnResume(list, granted)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Each receiver is tried on its own, so one failure, such as a receiver that was never
        // registered, does not stop the others.
        for (receiver in listOf(songChangeReceiver, refreshNowPlayingReceiver, musicListUpdateReceiver, songDeletedReceiver)) {
            try {
                unregisterReceiver(receiver)
            } catch (e: Exception) {
                Log.e("MainActivity", "Error unregistering receiver: ${e.message}")
            }
        }
        if (instance === this) instance = null
    }

    /**
     * Lets callers inside the activity scan without passing a context.
     */
    fun getAllAudioFiles(): ArrayList<Music> = getAllAudioFiles(this)

    /**
     * Runs the same MediaStore scan as getAllAudioFiles().
     */
    fun getAllAudioFilesLegacy(): ArrayList<Music> = getAllAudioFiles(this)

    /** Pushes the current library, favourites and playlists into the tab fragments that exist. */
    fun refreshAdapters() {
        (tab(0) as? TracksFragment)?.let {
            it.updateMusicList()
            it.refreshAdapter()
        }
        (tab(1) as? FavouritesFragment)?.refreshAdapter()
        (tab(2) as? PlaylistsFragment)?.refreshAdapter()
        (tab(3) as? AlbumsFragment)?.refreshAlbums()
    }

    /**
     * Refreshes every existing tab and then asks each of the four views to redraw; tabs without a
     * view are skipped.
     */
    fun forceUpdateAllFragments() {
        refreshAdapters()
        for (i in 0 until 4) tab(i)?.view?.invalidate()
    }

    /**
     * Only the tracks tab gets a rebind; any other tab is just invalidated.
     */
    fun forceCurrentFragmentRedraw() {
        val fragment = tab(binding.viewPager.currentItem)
        if (fragment is TracksFragment) fragment.refreshAdapter()
        fragment?.view?.invalidate()
    }

    /** Shows the playing song in the mini player; does nothing before the mini player exists. */
    fun refreshNowPlayingFragment() {
        // An empty musicListPA or a position out of range throws here, as does a mini player that
        // does not exist yet; every case is logged.
        try {
            val song = PlayerActivity.musicListPA[PlayerActivity.songPosition]
            // The mini player may have been hidden, so it is shown again before filling it.
            NowPlaying.binding.root.visibility = View.VISIBLE
            NowPlaying.binding.songNameNP.text = song.title
            NowPlaying.binding.songNameNP.isSelected = true
            Glide.with(this).load(song.artUri)
                .apply(RequestOptions().placeholder(R.drawable.music_player_icon_slash_screen).centerCrop())
                .into(NowPlaying.binding.songImgNP)
            NowPlaying.binding.playPauseBtnNP.setImageResource(
                if (PlayerActivity.isPlaying) R.drawable.pause_icon_clean else R.drawable.play_icon_clean
            )
            NowPlaying.updateMiniPlayerColorStatic(song.artUri)
        } catch (e: Exception) {
            Log.e("MainActivity", "Cannot refresh mini player: ${e.message}")
        }
    }

    /** Tints the main background with the dominant colour of the playing song's art. */
    fun updateBackgroundGradient() {
        // This dark colour stays when no service is running or when reading the song's colour
        // throws.
        var color = Color.parseColor("#0f2027")
        try {
            if (PlayerActivity.musicService != null) {
                color = getMainColorFromSong(PlayerActivity.musicListPA[PlayerActivity.songPosition].path)
            }
        } catch (e: Exception) {
            Log.d("MainActivity", "Default background: ${e.message}")
        }
        // Fades from the song's colour at the top to a fixed near-black at the bottom.
        binding.mainContainer.background = GradientDrawable(
            GradientDrawable.Orientation.TOP_BOTTOM, intArrayOf(color, Color.parseColor("#121212"))
        )
    }

    private fun tab(position: Int): Fragment? = supportFragmentManager.findFragmentByTag("f$position")

    /**
     * Audio reading moved to READ_MEDIA_AUDIO from API 33.
     */
    private fun audioPermission() = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU)
        Manifest.permission.READ_EXTERNAL_STORAGE else Manifest.permission.READ_MEDIA_AUDIO

    private fun hasAudioPermission() =
        ContextCompat.checkSelfPermission(this, audioPermission()) == PackageManager.PERMISSION_GRANTED

    /** Shows the cached library at once when the cache is valid, then scans and caches the result. */
    private fun loadMusic() {
        // The coroutine is tied to the activity, so it stops if the activity is destroyed.
        // musicLoaded is set last, so onResume does not start a second scan before this one ends.
        lifecycleScope.launch {
            // An empty cache is treated like no cache, so the list never briefly shows as empty
            // before the scan.
            val cached = if (MusicCache.isCacheValid(this@MainActivity)) MusicCache.loadFromCache(this@MainActivity) else null
            if (!cached.isNullOrEmpty()) loadMusicAndRefresh(cached, this@MainActivity)
            try {
                val scanned = withContext(Dispatchers.IO) { getAllAudioFiles() }
                loadMusicAndRefresh(scanned, this@MainActivity)
                // The cache is written only after a scan succeeds.
                MusicCache.saveToCache(this@MainActivity, scanned)
            } catch (e: Exception) {
                Log.e("MainActivity", "Error scanning music: ${e.message}")
                loadLegacyOrEmptyMusic(this@MainActivity)
            }
            showErrorIfNoMusic()
            musicLoaded = true
        }
    }

    private fun loadFavouritesAndPlaylists() {
        val prefs = getSharedPreferences("FAVOURITES", MODE_PRIVATE)
        val gson = GsonBuilder().create()
        // Favourites are replaced only when some were saved. FavouriteActivity's copy is refilled
        // from them either way.
        prefs.getString("FavouriteSongs", null)?.let {
            favouriteList.clear()
            // The type token carries the generic ArrayList<Music> type that Gson cannot get from
            // the class alone.
            favouriteList.addAll(gson.fromJson<ArrayList<Music>>(it, MusicListTypeToken().type))
        }
        FavouriteActivity.favouriteSongs.clear()
        FavouriteActivity.favouriteSongs.addAll(favouriteList)
        // The saved playlists replace PlaylistActivity's only when present.
        prefs.getString("MusicPlaylist", null)?.let {
            PlaylistActivity.musicPlaylist = gson.fromJson(it, MusicPlaylist::class.java)
        }
    }

    private fun setupSearch() {
        binding.searchBtn.setOnClickListener {
            if (binding.searchView.visibility == View.VISIBLE) {
                // Submitting an empty query fires onQueryTextChange with "", which clears search
                // and restores the full lists before the box hides.
                binding.searchView.setQuery("", true)
                binding.searchView.visibility = View.GONE
            } else {
                binding.searchView.visibility = View.VISIBLE
                // Expands the view and lets the user type at once.
                binding.searchView.isIconified = false
            }
        }
        binding.searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            // Filtering already happens on each keystroke, so a submit needs no extra work.
            override fun onQueryTextSubmit(query: String?): Boolean = true

            override fun onQueryTextChange(newText: String?): Boolean {
                // Same match as SelectionActivity: title, album or artist, ignoring case.
                val userInput = newText.orEmpty().lowercase()
                // Builds a new list on each keystroke; for example, "rock" matches a song whose
                // album is "Rock Hits".
                musicListSearch = musicListMA.filterTo(ArrayList()) {
                    it.title.lowercase().contains(userInput) || it.album.lowercase().contains(userInput) ||
                            it.artist.lowercase().contains(userInput)
                }
                search = userInput.isNotEmpty()
                (tab(0) as? TracksFragment)?.updateMusicList()
                (tab(1) as? FavouritesFragment)?.updateMusicList()
                return true
            }
        })
    }

    private fun setupDrawer() {
        binding.navBtn.setOnClickListener { binding.drawerLayout.openDrawer(GravityCompat.START) }
        binding.navView.setNavigationItemSelectedListener { item ->
            when (item.itemId) {
                R.id.navSettings -> startActivity(Intent(this, SettingsActivity::class.java))
                R.id.navPrivacyPolicy -> startActivity(Intent(this, PrivacyPolicyActivity::class.java))
                R.id.navShareApp -> {
                    // Shares a plain-text store link built from packageName.
                    val share = Intent(Intent.ACTION_SEND).setType("text/plain")
                        .putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=$packageName")
                    startActivity(Intent.createChooser(share, "Share Melodia"))
                }
                R.id.navExit -> exitApplication()
            }
            // The drawer closes after any item, and returning true marks the item as handled.
            binding.drawerLayout.closeDrawer(GravityCompat.START)
            true
        }
    }

    // Same exit as the player's: stop the service and its player, then end the process.
    private fun exitApplication() {
        // Stops the service and releases its player before the process ends; exitProcess stops the
        // process without running onDestroy.
        PlayerActivity.musicService?.let {
            it.stopForeground(true)
            it.exoPlayerManager?.release()
            it.stopSelf()
        }
        PlayerActivity.musicService = null
        exitProcess(0)
    }

    /**
     * Registers one filter for all the given actions. From API 33, RECEIVER_NOT_EXPORTED keeps
     * other apps from sending these broadcasts to it.
     */
    private fun registerAppReceiver(receiver: BroadcastReceiver, vararg actions: String) {
        val filter = IntentFilter()
        actions.forEach { filter.addAction(it) }
        filter.addCategory(Intent.CATEGORY_DEFAULT)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            registerReceiver(receiver, filter)
        }
    }
}

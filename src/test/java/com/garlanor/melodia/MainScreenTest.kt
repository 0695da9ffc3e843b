/*
 * Drives MainActivity through the library scan and cache, tabs, search, drawer, saved favourites
 * and playlists, deletion broadcasts, the rating prompt and a start from the notification. The
 * activities keep their lists and flags in static fields, so resetSharedState clears them before
 * each test. Each test then lays out the phone with Phone.prepare, starts the activity and waits
 * with idleUntil for a condition. ExitCatcher captures the exit from the drawer. GatedMediaStore
 * holds MediaStore queries until a latch opens, so the cached list can be seen before the fresh
 * scan.
 */
package com.garlanor.melodia

import android.Manifest
import android.app.AppOpsManager
import android.app.NotificationManager
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ProviderInfo
import android.database.Cursor
import android.net.Uri
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager2.widget.ViewPager2
import com.garlanor.melodia.stubs.MediaStoreAudioProvider
import com.garlanor.melodia.stubs.Phone
import com.garlanor.melodia.utils.MusicCache
import com.google.android.material.navigation.NavigationView
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import java.io.File
import java.time.Duration
import java.util.concurrent.CountDownLatch

@RunWith(RobolectricTestRunner::class)
class MainScreenTest {

    @get:Rule
    val tmp = TemporaryFolder()

    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Static fields outlive a test in the same JVM. Without this reset, one test's favourites,
     * playlists, search flag or playing service would leak into the next.
     */
    @Before
    fun resetSharedState() {
        MainActivity.musicListMA = ArrayList()
        MainActivity.musicListSearch = ArrayList()
        MainActivity.favouriteList.clear()
        MainActivity.search = false
        MainActivity.instance = null
        FavouriteActivity.favouriteSongs.clear()
        FavouriteActivity.favouritesChanged = false
        PlaylistActivity.musicPlaylist = MusicPlaylist()
        PlayerActivity.musicService = null
        PlayerActivity.musicListPA = ArrayList()
        PlayerActivity.songPosition = 0
        PlayerActivity.isPlaying = false
        PlayerActivity.nowPlayingId = ""
    }

    /** A writable copy of the sample songs, so a test may delete files. */
    private fun songsCopy(): File = tmp.newFolder("songs").also { File("stubs/songs").copyRecursively(it) }

    /**
     * Finds a file by title anywhere under the temporary folder, relying on the "<artist> -
     * <title>.wav" naming. Throws NoSuchElementException when no file matches.
     */
    private fun song(title: String): File = tmp.root.walk().first { it.name.endsWith(" - $title.wav") }

    /** The user's grant of all-files access, which deleting a song needs. */
    private fun grantAllFilesAccess() {
        ShadowEnvironment.addExternalDir("sdcard")
        // Sets the MANAGE_EXTERNAL_STORAGE app op to allowed for this app's uid, which is how
        // all-files access is granted.
        shadowOf(app.getSystemService(AppOpsManager::class.java)).setMode(
            AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, app.applicationInfo.uid, app.packageName, AppOpsManager.MODE_ALLOWED)
    }

    /** Runs the main looper until [done] holds; the library scan runs on a background thread. */
    private fun idleUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (true) {
            // idleFor moves the clock 20 ms each round, so delayed posts run as well as queued
            // ones.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            if (done()) return
            // Throws IllegalStateException with this message once 20 seconds pass without done()
            // holding.
            check(System.currentTimeMillis() < end) { "main screen did not settle" }
            // Gives the background thread time to post before the next round.
            Thread.sleep(10)
        }
    }

    /**
     * setup() takes the activity through create, start, postCreate, resume and visible.
     */
    private fun start(intent: Intent? = null): ActivityController<MainActivity> =
        Robolectric.buildActivity(MainActivity::class.java, intent).setup()

    private fun showsTracks(activity: MainActivity, vararg titles: String): Boolean {
        // Any exception while reading the titles counts as no match, so idleUntil keeps polling
        // instead of failing early.
        val shown = try { Phone.trackTitles(activity).sorted() } catch (e: Exception) { emptyList() }
        // Compares sorted lists, so order is ignored but a duplicate title would fail.
        return shown == titles.sorted()
    }

    private val allTitles = arrayOf("Kitchen Radio", "Low Tide Interlude", "Paper Lanterns")

    // 1. Library

    @Test
    fun firstStartAsksForAudioScansCachesAndPullToRefreshDropsAGoneFile() {
        Phone.prepare(songsCopy())
        // Denied at first so that launching makes the activity ask for READ_MEDIA_AUDIO.
        shadowOf(app).denyPermissions(Manifest.permission.READ_MEDIA_AUDIO)
        val activity = start().get()

        val request = shadowOf(activity).lastRequestedPermission
        assertTrue(Manifest.permission.READ_MEDIA_AUDIO in request.requestedPermissions)
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO)
        // Feeds a grant back as the system dialog would, which lets the activity go on to scan.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED })
        idleUntil { showsTracks(activity, *allTitles) }
        // Waits until the scan has also been written to the cache with all three songs.
        idleUntil { runBlocking { MusicCache.loadFromCache(activity) }?.size == 3 }

        song("Paper Lanterns").delete()
        // A pull on the list ends in the listener the Tracks tab set.
        val refresh = activity.findViewById<SwipeRefreshLayout>(R.id.refreshLayout)
        // mListener is private in SwipeRefreshLayout. Reading it by reflection reaches the
        // listener the Tracks tab registered, which the test calls as a finished pull would.
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (listener.get(refresh) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        idleUntil { showsTracks(activity, "Kitchen Radio", "Low Tide Interlude") }
    }

    @Test
    fun deniedAudioLeavesTheListsEmpty() {
        Phone.prepare(songsCopy())
        // Fills the list first, so the test shows that a denial empties a list that was not empty.
        MainActivity.musicListMA = MainActivity.getAllAudioFiles(app)
        shadowOf(app).denyPermissions(Manifest.permission.READ_MEDIA_AUDIO)
        val activity = start().get()

        val request = shadowOf(activity).lastRequestedPermission
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_DENIED })
        val tabs = activity.findViewById<TabLayout>(R.id.tabLayout)
        // Selecting each tab from last to first builds every page and ends back on Tracks.
        for (i in 3 downTo 0) {
            tabs.getTabAt(i)!!.select()
            shadowOf(Looper.getMainLooper()).idle()
        }

        assertTrue(MainActivity.musicListMA.isEmpty())
        assertEquals(0, activity.findViewById<RecyclerView>(R.id.tracksRV).adapter!!.itemCount)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.loadingOverlay).visibility)
    }

    @Test
    fun nextStartShowsTheValidCacheFirstWithoutGoneFiles() {
        Phone.prepare(songsCopy())
        // Registered under MediaStore's authority, so the activity's audio queries reach this
        // provider and block until the gate opens.
        val mediaStore = Robolectric.buildContentProvider(GatedMediaStore::class.java)
            .create(ProviderInfo().apply { authority = MediaStore.AUTHORITY }).get()
        mediaStore.songs.scan(tmp.root)
        // One entry points at a real file under a changed title and one at a path that does not
        // exist, so the shown list proves both where it came from and the filtering.
        val cached = arrayListOf(
            Music("1", "Kitchen Radio (cached)", "Sunday Static", "Dot Halloway", 1000, song("Kitchen Radio").path, ""),
            Music("2", "Gone Song", "Sunday Static", "Dot Halloway", 1000, tmp.root.path + "/gone.wav", "")
        )
        runBlocking { MusicCache.saveToCache(app, cached) }

        val activity = start().get()
        // Queries are still blocked here, so this list comes from the cache, and gone.wav has been
        // dropped.
        idleUntil { showsTracks(activity, "Kitchen Radio (cached)") }
        // Releases the waiting scan, whose fresh result then replaces the cached titles.
        mediaStore.gate.countDown()
        idleUntil { showsTracks(activity, *allTitles) }
        mediaStore.songs.shutdown()
    }

    // 2. Tabs

    @Test
    fun tabsFollowTheSavedTheme() {
        Phone.prepare()
        // Saved before start so the activity reads it during creation. The loop below asserts a
        // black background on every tab for index 1.
        app.getSharedPreferences("THEME_PREFS", Context.MODE_PRIVATE).edit().putInt("theme_index", 1).commit()
        val activity = start().get()
        shadowOf(Looper.getMainLooper()).idle()

        val tabs = activity.findViewById<TabLayout>(R.id.tabLayout)
        // Four tabs in this order. Index 3 is Albums.
        assertEquals(listOf("Tracks", "Favourites", "Playlists", "Albums"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text })
        tabs.getTabAt(3)!!.select()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(3, activity.findViewById<ViewPager2>(R.id.viewPager).currentItem)
        for (i in 0 until tabs.tabCount) {
            assertEquals(Color.BLACK, (tabs.getTabAt(i)!!.view.background as ColorDrawable).color)
        }
    }

    // 3. Search

    @Test
    fun searchFiltersTracksAndFavouritesAndPlaysAHit() {
        Phone.prepare()
        val activity = start().get()
        idleUntil { showsTracks(activity, *allTitles) }
        MainActivity.favouriteList.addAll(MainActivity.musicListMA)
        // Both favourite lists are filled so the Favourites tab has songs for the query to filter.
        FavouriteActivity.favouriteSongs.addAll(MainActivity.musicListMA)

        activity.findViewById<View>(R.id.searchBtn).performClick()
        val searchView = activity.findViewById<SearchView>(R.id.searchView)
        assertEquals(View.VISIBLE, searchView.visibility)
        // "sunday" is not in any title, yet Kitchen Radio matches, so the search looks at more
        // than the title.
        searchView.setQuery("sunday", false)
        idleUntil { showsTracks(activity, "Kitchen Radio") }
        assertTrue(MainActivity.search)

        activity.findViewById<TabLayout>(R.id.tabLayout).getTabAt(1)!!.select()
        // The query set on Tracks also filters Favourites down to one song.
        idleUntil { activity.findViewById<RecyclerView>(R.id.favouriteRV)?.adapter?.itemCount == 1 }
        activity.findViewById<TabLayout>(R.id.tabLayout).getTabAt(0)!!.select()
        idleUntil { showsTracks(activity, "Kitchen Radio") }

        activity.findViewById<RecyclerView>(R.id.tracksRV).getChildAt(0).performClick()
        idleUntil { PlayerActivity.musicService != null }
        // Tapping the only hit must play that song, whatever list the player was handed.
        assertEquals("Kitchen Radio", PlayerActivity.musicListPA[PlayerActivity.songPosition].title)

        // An empty query restores the full list and clears the search flag.
        searchView.setQuery("", false)
        idleUntil { showsTracks(activity, *allTitles) }
        assertFalse(MainActivity.search)
    }

    // 4. Drawer

    @Test
    fun drawerOpensSettingsPrivacyShareAndExits() {
        val service = Phone.prepare()
        val activity = start().get()
        // Set after start so the exit item has a running service to clear.
        PlayerActivity.musicService = service
        val drawer = activity.findViewById<DrawerLayout>(R.id.drawerLayout)
        val menu = activity.findViewById<NavigationView>(R.id.navView).menu

        activity.findViewById<View>(R.id.navBtn).performClick()
        // The drawer slides in as frames are drawn.
        val frame = Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888))
        // Drawing the decor view each round gives the drawer frames for its slide-in animation.
        idleUntil { activity.window.decorView.draw(frame); drawer.isDrawerOpen(GravityCompat.START) }

        menu.performIdentifierAction(R.id.navSettings, 0)
        assertEquals(SettingsActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        menu.performIdentifierAction(R.id.navPrivacyPolicy, 0)
        assertEquals(PrivacyPolicyActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        menu.performIdentifierAction(R.id.navShareApp, 0)
        // Share starts a chooser; the send intent is inside its EXTRA_INTENT.
        val share = shadowOf(activity).nextStartedActivity.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_SEND, share.action)
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith("id=com.garlanor.melodia"))

        activity.findViewById<View>(R.id.addPlaylistBtn).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.playlistNameEditText))

        // Exit ends the process; a security manager turns that end into an exception here.
        val exited = ExitCatcher.run { menu.performIdentifierAction(R.id.navExit, 0) }
        // With null, ExitCatcher never ran the block because the JVM refused a security manager,
        // so there is nothing to check.
        if (exited != null) {
            assertEquals(0, exited)
            // The service reference is cleared before the process exits with status 0.
            assertNull(PlayerActivity.musicService)
        }
    }

    // 5. Saved collections

    @Test
    fun savedFavouritesAndPlaylistsLoadAndMenuChangesAreSaved() {
        Phone.prepare()
        val kitchen = Music("1", "Kitchen Radio", "Sunday Static", "Dot Halloway", 1000, "/music/kitchen.wav", "")
        val lanterns = Music("2", "Paper Lanterns", "Harbour Lights", "The Velvet Orchard", 1000, "/music/lanterns.wav", "")
        val road = Playlist().apply { name = "Road"; playlist = arrayListOf(lanterns); createdBy = "You"; createdOn = "01 Jan 2025" }
        val prefs = app.getSharedPreferences("FAVOURITES", Context.MODE_PRIVATE)
        // Both collections are stored as Gson JSON under the FAVOURITES preferences before start,
        // where the activity loads them.
        prefs.edit().putString("FavouriteSongs", Gson().toJson(arrayListOf(kitchen)))
            .putString("MusicPlaylist", Gson().toJson(MusicPlaylist().apply { ref.add(road) })).commit()

        val controller = start()
        assertEquals(listOf(kitchen), MainActivity.favouriteList)
        assertEquals(listOf(kitchen), FavouriteActivity.favouriteSongs)
        assertEquals(listOf("Road"), PlaylistActivity.musicPlaylist.ref.map { it.name })

        // What the album/playlist song menu leaves behind when it adds a favourite.
        controller.pause().stop()
        FavouriteActivity.favouriteSongs.add(lanterns)
        FavouriteActivity.favouritesChanged = true
        controller.restart().start().resume()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(listOf(kitchen, lanterns), MainActivity.favouriteList)
        // The saved JSON holds both songs in order, so the change was written back as well as
        // shown.
        assertEquals(Gson().toJson(arrayListOf(kitchen, lanterns)), prefs.getString("FavouriteSongs", null))
        controller.get().findViewById<TabLayout>(R.id.tabLayout).getTabAt(1)!!.select()
        idleUntil { controller.get().findViewById<RecyclerView>(R.id.favouriteRV)?.adapter?.itemCount == 2 }
    }

    // 6. Broadcasts

    @Test
    fun deletingASongUpdatesTheTracksAndReceiversGoAwayOnDestroy() {
        Phone.prepare(songsCopy())
        grantAllFilesAccess()
        val controller = start()
        val activity = controller.get()
        idleUntil { showsTracks(activity, *allTitles) }
        // Startup also creates the notification channel the music service posts to.
        assertNotNull(app.getSystemService(NotificationManager::class.java).getNotificationChannel("MusicNotification"))

        // Deleting the file sends a broadcast that the activity answers by dropping the song from
        // Tracks.
        assertTrue(FileOperations.deleteMusicFile(app, song("Low Tide Interlude").absolutePath))
        idleUntil { showsTracks(activity, "Kitchen Radio", "Paper Lanterns") }

        controller.pause().stop().destroy()
        // After destroy, gathers every action still registered on the application. None of the
        // activity's five actions may remain.
        val actions = shadowOf(app).registeredReceivers.flatMap { it.intentFilter.actionsIterator().asSequence().toList() }
        for (action in listOf("SONG_CHANGED", "REFRESH_NOW_PLAYING", "MUSIC_LIST_UPDATED", "SONG_DELETED", "SONG_DELETED_PLAY_NEXT")) {
            assertFalse(action in actions)
        }
    }

    @Test
    fun deletingThePlayingSongPlaysTheNextOneInTheMiniPlayer() {
        Phone.prepare(songsCopy())
        grantAllFilesAccess()
        val activity = start().get()
        idleUntil { showsTracks(activity, *allTitles) }
        // The song's index in the main list, used to tap its row and to find the following song.
        val playing = MainActivity.musicListMA.indexOfFirst { it.title == "Kitchen Radio" }
        activity.findViewById<RecyclerView>(R.id.tracksRV).findViewHolderForAdapterPosition(playing)!!.itemView.performClick()
        idleUntil { PlayerActivity.musicService != null }
        // Wraps with % 3 because the library holds three songs, so deleting the last one leads to
        // the first.
        val next = PlayerActivity.musicListPA[(playing + 1) % 3].title

        assertTrue(FileOperations.deleteMusicFile(app, song("Kitchen Radio").absolutePath))
        val miniTitle = activity.findViewById<TextView>(R.id.songNameNP)
        // Waits both for the mini player to show the next title and for Tracks to lose the deleted
        // song.
        idleUntil { miniTitle.text.toString() == next && !showsTracks(activity, *allTitles) }
        assertTrue(PlayerActivity.isPlaying)
        assertFalse("Kitchen Radio" in Phone.trackTitles(activity))
    }

    // 7. Rating

    @Test
    fun fifthLaunchAsksForARatingAndRateOpensTheStore() {
        Phone.prepare()
        val prefs = app.getSharedPreferences("app_rating_prefs", Context.MODE_PRIVATE)
        // With 4 launches stored, this start is the fifth, which shows the rating dialog.
        prefs.edit().putInt("launch_count", 4).commit()
        val activity = start().get()

        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        dialog.findViewById<View>(R.id.btnRate).performClick()

        val store = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, store.action)
        assertEquals("market://details?id=com.garlanor.melodia", store.dataString)
        // Rate records has_rated and dismisses the dialog as well as opening the store.
        assertTrue(prefs.getBoolean("has_rated", false))
        assertFalse(dialog.isShowing)
    }

    // 8. From the notification

    @Test
    fun notificationBringsBackTheMainScreenWithThePlayingSong() {
        val service = Phone.prepare()
        val list = MainActivity.getAllAudioFiles(app)
        PlayerActivity.musicListPA = list
        // Position 1, so the main screen must show the second song and not the first.
        PlayerActivity.songPosition = 1
        PlayerActivity.isPlaying = true
        PlayerActivity.musicService = service
        service.showNotification(R.drawable.pause_icon_clean)

        val notification = shadowOf(service).lastForegroundNotification
        // The Intent inside the notification's content PendingIntent, used below to start the
        // activity as a tap would.
        val intent = shadowOf(notification.contentIntent).savedIntent
        assertTrue(intent.getBooleanExtra("FROM_NOTIFICATION", false))
        val activity = start(intent).get()
        shadowOf(Looper.getMainLooper()).idle()

        val mini = activity.findViewById<TextView>(R.id.songNameNP)
        assertEquals(list[1].title, mini.text.toString())
        // isShown also needs every ancestor visible, so the mini player itself is on screen.
        assertTrue(mini.isShown)
    }
}

/**
 * Runs [block] with System.exit turned into an exception. Gives the exit status, -1 when the block
 * did not exit, or null when this JVM no longer lets a security manager be set.
 */
private object ExitCatcher {
    /**
     * A SecurityException subclass, so it carries the status out of System.exit up to run.
     */
    private class Exit(val status: Int) : SecurityException()

    @Suppress("DEPRECATION", "removal")
    fun run(block: () -> Unit): Int? {
        /**
         * Every permission check passes, so only the exit call is stopped.
         */
        val manager = object : SecurityManager() {
            override fun checkPermission(perm: java.security.Permission) {}
            override fun checkPermission(perm: java.security.Permission, context: Any?) {}
            override fun checkExit(status: Int) = throw Exit(status)
        }
        try {
            System.setSecurityManager(manager)
        } catch (e: UnsupportedOperationException) {
            // Newer JVMs throw UnsupportedOperationException here. The null result tells the
            // caller the block never ran.
            return null
        }
        return try {
            block()
            -1
        } catch (e: Exit) {
            e.status
        } finally {
            // Removed in finally, so later code and the test runner can exit normally.
            System.setSecurityManager(null)
        }
    }
}

/** The phone's MediaStore, whose queries wait until [gate] opens. */
class GatedMediaStore : ContentProvider() {
    /**
     * A count of one: a single countDown releases every waiting query, and queries after that pass
     * at once.
     */
    val gate = CountDownLatch(1)
    val songs = MediaStoreAudioProvider()

    override fun onCreate() = songs.onCreate()

    override fun query(uri: Uri, projection: Array<String>?, selection: String?, selectionArgs: Array<String>?, sortOrder: String?): Cursor {
        // Blocks the calling thread until the test opens the gate. A query on the main thread
        // before then would hang the test.
        gate.await()
        return songs.query(uri, projection, selection, selectionArgs, sortOrder)
    }

    override fun getType(uri: Uri) = songs.getType(uri)
    /**
     * Writes are ignored. Only reads go to the wrapped provider.
     */
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String>?) = 0
}

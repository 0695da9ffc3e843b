/*
 * Checks playlists end to end through Robolectric. It covers creating them on the main screen and
 * from the player, filling one from the selection screen, using and emptying one in its details
 * screen, and adding an album song through PlaylistActivity. Saved state is read back from the
 * FAVOURITES preferences with savedPlaylists rather than from memory, so each check covers what a
 * restart would see. The Collections object below holds the shared steps: resetting static state,
 * opening the main screen, laying out a list to read its rows, picking a row's option and building
 * the activity the app started last.
 */
package com.garlanor.melodia

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.garlanor.melodia.stubs.Phone
import com.google.gson.GsonBuilder
import org.junit.Assert.assertEquals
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
import org.robolectric.shadows.ShadowPopupMenu
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/** Playlists: create, fill, use, and add album songs, as a user does it from the main screen. */
@RunWith(RobolectricTestRunner::class)
class CollectionsTest {

    /**
     * A fresh folder for each test, so deleting song files in one test leaves Phone.songsFolder
     * untouched.
     */
    @get:Rule
    val temp = TemporaryFolder()

    @Before
    fun freshProcess() = Collections.forgetMemory()

    @Test
    fun createPlaylistInPlaylistsTabAndFromPlayer() {
        Phone.prepare()
        val main = Collections.openMain()

        main.findViewById<View>(R.id.addPlaylistBtn).performClick()
        Collections.idle()
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.playlistNameEditText).setText("Evening")
        dialog.findViewById<Button>(R.id.addButton).performClick()
        // The main-screen dialog needs both a playlist name and a creator name; with only the name
        // it refuses with a toast.
        assertEquals("Please fill all fields", ShadowToast.getTextOfLatestToast())
        dialog.findViewById<EditText>(R.id.yourNameEditText).setText("Ann")
        dialog.findViewById<Button>(R.id.addButton).performClick()
        Collections.idle()

        main.findViewById<View>(R.id.addPlaylistBtn).performClick()
        Collections.idle()
        val again = ShadowDialog.getLatestDialog()
        again.findViewById<EditText>(R.id.playlistNameEditText).setText("Evening")
        again.findViewById<EditText>(R.id.yourNameEditText).setText("Bob")
        again.findViewById<Button>(R.id.addButton).performClick()
        // A second "Evening" is refused even from another creator, and the list still has one
        // entry.
        assertEquals("Playlist Exist!!", ShadowToast.getTextOfLatestToast())
        assertEquals(listOf("Evening"), Collections.texts(main, R.id.playlistRV, R.id.playlistName))

        // Opens the player the way the Tracks list would, on its first song: list "MusicAdapter",
        // position 0.
        val player = Collections.play(main, "MusicAdapter", 0)
        val playing = Collections.playing()
        player.findViewById<View>(R.id.addToPlaylistBtnPA).performClick()
        // From the player, the add dialog offers a create row that opens a dialog asking only for
        // the name.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.createPlaylistLayout).performClick()
        val create = ShadowDialog.getLatestDialog()
        create.findViewById<EditText>(R.id.playlistNameInput).setText("Road")
        create.findViewById<Button>(R.id.createButton).performClick()
        Collections.idle()

        // Both creation paths are expected to stamp the day in this pattern, computed here at
        // check time.
        val today = SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH).format(Calendar.getInstance().time)
        val saved = Collections.savedPlaylists().ref
        // The player's dialog takes no creator name and records "You". The new playlist already
        // holds the song that was playing.
        assertEquals(listOf("Evening" to "Ann", "Road" to "You"), saved.map { it.name to it.createdBy })
        assertEquals(listOf(today, today), saved.map { it.createdOn })
        assertEquals(listOf(playing), saved[1].playlist.map { it.title })

        // A restart: the process forgets everything but what was saved.
        Collections.forgetMemory()
        // Only the preferences survive forgetMemory, so both playlists must come back from JSON in
        // creation order.
        val restarted = Collections.openMain()
        assertEquals(listOf("Evening", "Road"), Collections.texts(restarted, R.id.playlistRV, R.id.playlistName))
    }

    @Test
    fun fillPlaylistFromSelectionScreen() {
        Phone.prepare()
        // Seeded before the main screen opens. No createdOn is set, so it keeps its empty default.
        Collections.savePlaylist("Evening", "Ann", emptyList())
        val main = Collections.openMain()
        Collections.row(main, R.id.playlistRV, R.id.playlistName, "Evening").performClick()
        val details = Collections.next(main, PlaylistDetails::class.java)

        details.get().findViewById<View>(R.id.addBtnPD).performClick()
        val selectionScreen = Collections.next(details.get(), SelectionActivity::class.java)
        val selection = selectionScreen.get()
        // The selection screen lists every song on the phone, whatever the playlist already holds.
        assertEquals(listOf("Kitchen Radio", "Low Tide Interlude", "Paper Lanterns"),
            Collections.texts(selection, R.id.selectionRV, R.id.songNameSS).sorted())
        val search = selection.findViewById<SearchView>(R.id.searchViewSA)
        // "orchard" appears in neither remaining title, so the filter must match on more than the
        // song name.
        search.setQuery("orchard", false)
        assertEquals(listOf("Low Tide Interlude", "Paper Lanterns"),
            Collections.texts(selection, R.id.selectionRV, R.id.songNameSS).sorted())
        Collections.row(selection, R.id.selectionRV, R.id.songNameSS, "Paper Lanterns").performClick()
        Collections.row(selection, R.id.selectionRV, R.id.songNameSS, "Low Tide Interlude").performClick()
        // A second click on a picked row takes it off again, so only Paper Lanterns stays.
        Collections.row(selection, R.id.selectionRV, R.id.songNameSS, "Low Tide Interlude").performClick()
        selection.findViewById<View>(R.id.backBtnSA).performClick()
        // Calling finish alone leaves the controller's activity alive, so the controller drives it
        // through pause, stop and destroy.
        selectionScreen.pause().stop().destroy()

        // The addition is already saved once the selection screen has closed.
        assertEquals(listOf("Paper Lanterns"), Collections.savedPlaylists().ref[0].playlist.map { it.title })
        // The details screen shows the new song only after it resumes.
        details.pause().resume()
        Collections.idle()
        assertEquals(listOf("Paper Lanterns"), Collections.texts(details.get(), R.id.playlistDetailsRV, R.id.songNamePS))

        // The search there ended with its screen: the Tracks tab lists every song again.
        main.findViewById<ViewPager2>(R.id.viewPager).setCurrentItem(0, false)
        Collections.idle()
        // Three rows mean the selection screen's search no longer filters the main list.
        assertEquals(3, Collections.texts(main, R.id.tracksRV, R.id.songNameMV).size)
    }

    @Test
    fun usePlaylistInItsDetailsScreen() {
        val songs = temp.newFolder("songs")
        // The test works on a copy of the songs, because it deletes a song file.
        Phone.songsFolder.copyRecursively(songs)
        Phone.prepare(songs)
        // An entry whose file was never created: lost.wav does not exist in the folder.
        val gone = Music("gone", "Lost Song", "Nowhere", "Nobody", 1000, File(songs, "lost.wav").path, "")
        // Saved as the whole library plus the missing song, four entries in all.
        Collections.savePlaylist("Evening", "Ann", Collections.library() + gone)
        val main = Collections.openMain()
        Collections.row(main, R.id.playlistRV, R.id.playlistName, "Evening").performClick()
        val details = Collections.next(main, PlaylistDetails::class.java).get()
        // Opening the details drops the entry whose file is missing, so three songs are shown and
        // the saved copy shrinks to three as well.
        assertEquals("Created by Ann • 3 songs", details.findViewById<TextView>(R.id.playlistInfoPD).text.toString())
        assertEquals(3, Collections.savedPlaylists().ref[0].playlist.size)

        val titles = Collections.texts(details, R.id.playlistDetailsRV, R.id.songNamePS)
        Collections.songMenu(details, R.id.playlistDetailsRV, titles[0], R.id.aboutOption)
        assertTrue(ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.detailsTV).text.contains("Artist: "))
        Collections.songMenu(details, R.id.playlistDetailsRV, titles[0], R.id.addToPlaylistOption)
        // Deleting needs the folder registered as external storage and the all-files permission
        // granted.
        Collections.allowFileDeletion(songs)
        // Deleting titles[1] removes its file, so the library scan no longer finds it.
        Collections.songMenu(details, R.id.playlistDetailsRV, titles[1], R.id.deleteOption)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.yesButton).performClick()
        assertEquals("File Deleted", ShadowToast.getTextOfLatestToast())
        assertEquals(listOf(titles[0], titles[2]).sorted(), Collections.library().map { it.title }.sorted())
        // titles[0] stays on the phone, but the test expects the list and the saved playlist to
        // hold only titles[2] now.
        assertEquals(listOf(titles[2]), Collections.texts(details, R.id.playlistDetailsRV, R.id.songNamePS))
        assertEquals(listOf(titles[2]), Collections.savedPlaylists().ref[0].playlist.map { it.title })

        Collections.row(details, R.id.playlistDetailsRV, R.id.songNamePS, titles[2]).performClick()
        assertEquals(titles[2], Collections.playing())
        Collections.idle()
        details.findViewById<View>(R.id.shuffleBtnPD).performClick()
        // Shuffle is checked only by the intent it starts, without building the player.
        assertEquals("PlaylistDetailsShuffle", shadowOf(details).nextStartedActivity.getStringExtra("class"))
        details.findViewById<View>(R.id.playAllBtnPD).performClick()
        Collections.next(details, PlayerActivity::class.java).get().finish()
        // Play all hands the player exactly the one remaining song.
        assertEquals(listOf(titles[2]), PlayerActivity.musicListPA.map { it.title })

        details.findViewById<View>(R.id.menuBtnPD).performClick()
        val menu = ShadowPopupMenu.getLatestPopupMenu()
        // The popup menu is driven through its click listener, picking the remove-all item.
        shadowOf(menu).onMenuItemClickListener.onMenuItemClick(menu.menu.findItem(R.id.removeAllItem))
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.yesButton).performClick()
        // The header count and the saved playlist both drop to zero while the playlist itself
        // remains.
        assertEquals("Created by Ann • 0 songs", details.findViewById<TextView>(R.id.playlistInfoPD).text.toString())
        assertEquals(0, Collections.savedPlaylists().ref[0].playlist.size)

        details.finish()
        // The delete button sits on the playlist's card in the main list. Confirming it removes
        // the playlist from the screen and from preferences.
        Collections.row(main, R.id.playlistRV, R.id.playlistName, "Evening").findViewById<View>(R.id.playlistDeleteBtn).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.yesButton).performClick()
        assertEquals(emptyList<String>(), Collections.texts(main, R.id.playlistRV, R.id.playlistName))
        assertEquals(0, Collections.savedPlaylists().ref.size)
    }

    @Test
    fun addAlbumSongToPlaylistOnce() {
        Phone.prepare()
        Collections.savePlaylist("Evening", "Ann", emptyList())
        val main = Collections.openMain(tab = 3)
        Collections.row(main, R.id.albumsRV, R.id.albumName, "Harbour Lights").performClick()
        val album = Collections.next(main, AlbumDetailsActivity::class.java).get()
        val title = Collections.texts(album, R.id.albumDetailsRV, R.id.songNamePS)[0]

        // The same song goes to the same playlist twice, each time through a freshly built picker.
        repeat(2) {
            Collections.songMenu(album, R.id.albumDetailsRV, title, R.id.addToPlaylistOption)
            val picker = Collections.next(album, PlaylistActivity::class.java).get()
            Collections.row(picker, R.id.playlistRV, R.id.playlistName, "Evening").performClick()
            // The picker closes after a pick whether or not the song was added.
            assertTrue(picker.isFinishing)
        }
        assertEquals("Song already in playlist", ShadowToast.getTextOfLatestToast())
        // The song is saved once despite two picks.
        assertEquals(listOf(title), Collections.savedPlaylists().ref[0].playlist.map { it.title })
    }
}

/** What the collection tests share: the app's memory, the main screen and what it shows. */
object Collections {

    /**
     * Runs everything queued on the main looper now, so posted UI work is done before the next
     * check.
     */
    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Clears what a new process would not have (the tests share one JVM). */
    fun forgetMemory() {
        PlaylistActivity.musicPlaylist = MusicPlaylist()
        MainActivity.favouriteList.clear()
        MainActivity.musicListMA = ArrayList()
        MainActivity.search = false
        FavouriteActivity.favouriteSongs.clear()
        FavouriteActivity.favouritesChanged = false
        PlayNext.playNextList = ArrayList()
        PlaylistDetails.currentPlaylistPos = -1
        PlayerActivity.musicService = null
        PlayerActivity.nowPlayingId = ""
        PlayerActivity.isPlaying = false
    }

    /** Opens the main screen on the tab of that position. */
    fun openMain(tab: Int = 2): MainActivity {
        // setup takes the activity through create, start and resume.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
        // As the tests use them, page 0 shows tracksRV, 1 favouriteRV, 2 playlistRV (the default)
        // and 3 albumsRV.
        main.findViewById<ViewPager2>(R.id.viewPager).setCurrentItem(tab, false)
        idle()
        return main
    }

    /** The rows list listId shows, laid out on a tall screen with its animations ended. */
    fun rows(activity: Activity, listId: Int): List<View> {
        val list = activity.findViewById<RecyclerView>(listId)
        list.requestLayout()
        // RecyclerView creates child views only for rows that fit, so exact 1080 by 4000 bounds
        // leave room for every row of these short lists.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 4000)
        // Ending pending item animations keeps rows that are being removed from still counting
        // among the children.
        list.itemAnimator?.endAnimations()
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    /** The texts of view textId in every row of list listId. */
    fun texts(activity: Activity, listId: Int, textId: Int): List<String> =
        rows(activity, listId).map { it.findViewById<TextView>(textId).text.toString() }

    /** The row of list listId whose view textId shows text. */
    fun row(activity: Activity, listId: Int, textId: Int, text: String): View =
        rows(activity, listId).first { it.findViewById<TextView>(textId).text.toString() == text }

    /** Opens the options of the song row showing title and picks the option optionId. */
    fun songMenu(activity: Activity, listId: Int, title: String, optionId: Int) {
        // The row must use the playlist song row's ids: songNamePS for the title and moreBtnPS for
        // its options.
        row(activity, listId, R.id.songNamePS, title).findViewById<View>(R.id.moreBtnPS).performClick()
        idle()
        // The option is taken from whichever dialog opened last.
        ShadowDialog.getLatestDialog().findViewById<View>(optionId).performClick()
        idle()
    }

    /** The activity the app started last, created and shown. */
    fun <T : Activity> next(from: Activity, type: Class<T>): ActivityController<T> {
        // Takes the recorded intent off the activity's queue, so each started activity can be
        // consumed only once.
        val intent = shadowOf(from).nextStartedActivity
        assertEquals(type.name, intent.component?.className)
        // Built from that same intent, so its extras reach the new activity.
        val controller = Robolectric.buildActivity(type, intent).setup()
        idle()
        return controller
    }

    /** The title of the song the player is on. */
    fun playing() = PlayerActivity.musicListPA[PlayerActivity.songPosition].title

    /** The user grants the app all-files access on the phone whose storage holds songs. */
    fun allowFileDeletion(songs: File) {
        // Registers the folder as an external storage directory before granting the permission.
        ShadowEnvironment.addExternalDir(songs.path)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE)
    }

    /** The songs the phone holds, as the app reads them. */
    fun library(): List<Music> = MainActivity.getAllAudioFiles(RuntimeEnvironment.getApplication())

    /**
     * Replaces the whole saved MusicPlaylist entry with this one playlist. commit writes
     * synchronously, before any screen reads it.
     */
    fun savePlaylist(name: String, createdBy: String, songs: List<Music>) {
        val playlists = MusicPlaylist()
        playlists.ref.add(Playlist().also {
            it.name = name
            it.createdBy = createdBy
            // Copies the songs into a new ArrayList, the type Playlist holds.
            it.playlist = ArrayList(songs)
        })
        prefs().edit().putString("MusicPlaylist", GsonBuilder().create().toJson(playlists)).commit()
    }

    /**
     * The same file name and mode that PlaylistActivity uses for playlists.
     */
    fun prefs() = RuntimeEnvironment.getApplication().getSharedPreferences("FAVOURITES", Context.MODE_PRIVATE)

    /** Opens the player as a song list does, playing position pos of the list named ref. */
    fun play(from: Activity, ref: String, pos: Int): PlayerActivity {
        // The same two extras a song list sends: the position and the name of the list it came
        // from.
        val intent = Intent(from, PlayerActivity::class.java).putExtra("index", pos).putExtra("class", ref)
        val player = Robolectric.buildActivity(PlayerActivity::class.java, intent).setup().get()
        idle()
        return player
    }

    /**
     * Reads what was persisted, not what is in memory.
     */
    fun savedPlaylists(): MusicPlaylist = GsonBuilder().create().fromJson(
        prefs().getString("MusicPlaylist", null), MusicPlaylist::class.java
    )
}

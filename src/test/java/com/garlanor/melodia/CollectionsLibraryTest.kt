/*
 * Drives the main screen through Robolectric to check favourites, albums and the play-next queue
 * end to end. Each test starts from Collections.forgetMemory and Phone.prepare, opens MainActivity
 * on a tab and clicks rows and dialog options. It then checks what the lists show, what the
 * player's static list holds and what preferences store. Activities the app starts are built by
 * Collections.next from their recorded intent, because Robolectric records such starts without
 * launching them.
 */
package com.garlanor.melodia

import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SearchView
import androidx.viewpager2.widget.ViewPager2
import com.garlanor.melodia.stubs.Phone
import com.google.gson.GsonBuilder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** Favourites, albums and the play-next queue, as a user reaches them from the main screen. */
@RunWith(RobolectricTestRunner::class)
class CollectionsLibraryTest {

    /**
     * Runs before every test, so no static list left by an earlier test leaks into this one.
     */
    @Before
    fun freshProcess() = Collections.forgetMemory()

    @Test
    fun favouritesTabListsSortsPlaysAndKeepsChanges() {
        Phone.prepare()
        val byTitle = Collections.library().associateBy { it.title }
        val saved = listOf(byTitle.getValue("Paper Lanterns"), byTitle.getValue("Kitchen Radio"))
        // Seeds two favourites as a JSON array under FavouriteSongs before the app starts. commit
        // writes synchronously, so MainActivity reads them during setup.
        Collections.prefs().edit().putString("FavouriteSongs", GsonBuilder().create().toJson(saved)).commit()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        Collections.idle()
        // Page 1 of the pager is the one holding favouriteRV, which the checks below read.
        main.get().findViewById<ViewPager2>(R.id.viewPager).setCurrentItem(1, false)
        Collections.idle()
        val favourites = { Collections.texts(main.get(), R.id.favouriteRV, R.id.songNameFV) }
        assertEquals(listOf("Paper Lanterns", "Kitchen Radio"), favourites())

        val sortBy = { choice: Int ->
            main.get().findViewById<View>(R.id.sortLayout).performClick()
            (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, choice, choice.toLong())
        }
        // The sort dialog is an AlertDialog list. Option 1 is expected to put Kitchen Radio first,
        // and option 0 to bring back the saved order.
        sortBy(1)
        assertEquals(listOf("Kitchen Radio", "Paper Lanterns"), favourites())
        sortBy(0)
        assertEquals(listOf("Paper Lanterns", "Kitchen Radio"), favourites())
        sortBy(1)
        // Play all runs after sort option 1, so the player's list must follow the order on screen
        // rather than the saved one.
        main.get().findViewById<View>(R.id.playAllBtnFV).performClick()
        // The player is built only to consume the started intent and is then finished; musicListPA
        // is static and stays readable afterwards.
        Collections.next(main.get(), PlayerActivity::class.java).get().finish()
        assertEquals(listOf("Kitchen Radio", "Paper Lanterns"), PlayerActivity.musicListPA.map { it.title })

        main.get().findViewById<View>(R.id.searchBtn).performClick()
        // The query is lower case, so the search must ignore case to keep the Kitchen Radio row.
        main.get().findViewById<SearchView>(R.id.searchView).setQuery("kitchen", false)
        Collections.row(main.get(), R.id.favouriteRV, R.id.songNameFV, "Kitchen Radio").performClick()
        // The click alone must set the player's list and position, because playing() is read
        // before any started activity is built.
        assertEquals("Kitchen Radio", Collections.playing())
        Collections.idle()
        // Clearing the query ends the search, so the later favourites check sees the full list
        // again.
        main.get().findViewById<SearchView>(R.id.searchView).setQuery("", false)

        val album = Robolectric.buildActivity(AlbumDetailsActivity::class.java,
            Intent(main.get(), AlbumDetailsActivity::class.java).putExtra("albumName", "Harbour Lights")).setup().get()
        Collections.idle()
        Collections.songMenu(album, R.id.albumDetailsRV, "Low Tide Interlude", R.id.addToFavoritesOption)
        album.finish()
        // Pausing and resuming the main screen is what should bring in the favourite added on the
        // album screen.
        main.pause().resume()
        Collections.idle()
        val expected = listOf("Paper Lanterns", "Kitchen Radio", "Low Tide Interlude")
        assertEquals(expected, favourites())
        // The third favourite must also reach preferences, after the two seeded ones.
        assertEquals(expected, GsonBuilder().create().fromJson(Collections.prefs().getString("FavouriteSongs", null),
            Array<Music>::class.java).map { it.title })
    }

    @Test
    fun albumsTabOpensAnAlbumThatPlaysAndShuffles() {
        Phone.prepare()
        val main = Collections.openMain(tab = 3)
        // The album order is not under test, so the names are sorted before comparing.
        assertEquals(listOf("Harbour Lights", "Sunday Static"), Collections.texts(main, R.id.albumsRV, R.id.albumName).sorted())
        Collections.row(main, R.id.albumsRV, R.id.albumName, "Harbour Lights").performClick()
        val album = Collections.next(main, AlbumDetailsActivity::class.java).get()
        // The album header shows a name and the song count, two for this album.
        assertEquals("The Velvet Orchard • 2 songs", album.findViewById<TextView>(R.id.albumInfoAD).text.toString())
        val songs = Collections.texts(album, R.id.albumDetailsRV, R.id.songNamePS)
        assertEquals(listOf("Low Tide Interlude", "Paper Lanterns"), songs.sorted())

        Collections.row(album, R.id.albumDetailsRV, R.id.songNamePS, songs[1]).performClick()
        assertEquals(songs[1], Collections.playing())
        // A song click gives the player the album's rows in the order they are shown.
        assertEquals(songs, PlayerActivity.musicListPA.map { it.title })
        Collections.idle()
        album.findViewById<View>(R.id.shuffleBtnAD).performClick()
        Collections.next(album, PlayerActivity::class.java).get().finish()
        // Shuffle may reorder the songs, so only the set of titles is compared.
        assertEquals(songs.sorted(), PlayerActivity.musicListPA.map { it.title }.sorted())
        Collections.songMenu(album, R.id.albumDetailsRV, songs[0], R.id.aboutOption)
        // The about dialog of an album song names its album.
        assertTrue(ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.detailsTV).text.contains("Album: Harbour Lights"))
    }

    @Test
    fun playNextQueueFillsOpensFromMiniPlayerAndEmptiesOnOtherPlayback() {
        Phone.prepare()
        val main = Collections.openMain(tab = 0)
        val menu = { title: String, button: Int ->
            Collections.row(main, R.id.tracksRV, R.id.songNameMV, title).findViewById<View>(R.id.moreOptionsBtn).performClick()
            ShadowDialog.getLatestDialog().findViewById<View>(button).performClick()
            Collections.idle()
        }
        menu("Kitchen Radio", R.id.AddToPNBtn)
        menu("Paper Lanterns", R.id.AddToPNBtn)
        menu("Kitchen Radio", R.id.AddToPNBtn)
        // The third add repeats Kitchen Radio, so a toast refuses it and the queue keeps two
        // songs.
        assertEquals("Already in Play Next", ShadowToast.getTextOfLatestToast())
        menu("Kitchen Radio", R.id.infoBtn)
        assertTrue(ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.detailsTV).text.contains("Artist: Dot Halloway"))

        // A long press on the mini player.
        val mini = (main.findViewById<ViewGroup>(R.id.nowPlaying)).getChildAt(0)
        val down = SystemClock.uptimeMillis()
        // A down and an up at the same point, with the looper advanced past the long-press timeout
        // in between, make a long press rather than a click.
        mini.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 20f, 20f, 0))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        mini.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 20f, 20f, 0))
        val queue = Collections.next(main, PlayNext::class.java).get()
        // The queue keeps the order in which songs were added.
        assertEquals(listOf("Kitchen Radio", "Paper Lanterns"), Collections.texts(queue, R.id.playNextRV, R.id.songNameFV))

        Collections.row(queue, R.id.playNextRV, R.id.songNameFV, "Paper Lanterns").performClick()
        val started = shadowOf(queue).peekNextStartedActivity()
        // A queue row starts the player at that row's position, index 1 here, with the list name
        // "PlayNext".
        assertEquals(1 to "PlayNext", started.getIntExtra("index", -1) to started.getStringExtra("class"))
        Collections.next(queue, PlayerActivity::class.java).get().finish()
        assertEquals(listOf("Kitchen Radio", "Paper Lanterns"), PlayerActivity.musicListPA.map { it.title })
        // Playing from the queue copies it into the player's list without emptying the queue.
        assertEquals(2, PlayNext.playNextList.size)

        Collections.row(main, R.id.tracksRV, R.id.songNameMV, "Low Tide Interlude").performClick()
        assertEquals("Low Tide Interlude", Collections.playing())
        // Playing a song from the Tracks list empties the queue.
        assertEquals(0, PlayNext.playNextList.size)
        Collections.idle()
    }
}

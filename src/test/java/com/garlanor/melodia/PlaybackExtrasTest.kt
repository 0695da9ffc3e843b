/*
 * Drives the full player's extra controls through the shared PlaybackScreens harness and checks
 * what the screens show, what the app saves in its "FAVOURITES" preferences and what is left on
 * disk. Each test first plays a song, either with a Tracks tap or with openPlayer, so the player
 * has a current song. It then clicks buttons, picks popup items through Robolectric's
 * ShadowPopupMenu and confirms dialogs. After each step it runs the clock with frame or playUntil,
 * so that work the app posted has run before anything is asserted.
 */
package com.garlanor.melodia

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.media.audiofx.AudioEffect
import android.provider.Settings
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.garlanor.melodia.stubs.PhoneSystem
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPopupMenu
import org.robolectric.shadows.ShadowToast
import java.io.File

/** The full player's extras: favourite, playlists, its ⋮ menu, mute, equalizer and sleep timer. */
class PlaybackExtrasTest : PlaybackScreens() {

    @Test
    fun theFavouriteAndPlaylistButtonsKeepTheSong() {
        // From the Favourites tab, the mini player opens the song playing.
        tapTrack(songs[0])
        // Tab 1 is only selected once a song is playing, so the mini player has a song to open.
        playUntil { playing() }
        main.findViewById<TabLayout>(R.id.tabLayout).getTabAt(1)!!.select()
        // Waits on the clock until the favourites list is on screen, so the mini player tap below
        // happens over that tab.
        playUntil { main.findViewById<View>(R.id.favouriteRV)?.isShown == true }
        tap(NowPlaying.binding.root)
        val player = startedPlayer()

        // Read before the favourite click, so both the list row and the saved JSON can be matched
        // against it.
        val first = text(player, R.id.songNamePA)
        click(player, R.id.favouriteBtnPA)
        // The main screen's favourites list updates while the player is open; the wait ends when
        // it shows exactly this one title.
        playUntil { shownIn(main, R.id.favouriteRV, R.id.songNameFV) == listOf(first) }
        // saved returns the raw stored string, so this is a substring check on the serialised
        // list.
        assertTrue(saved("FavouriteSongs").contains(first))

        click(player, R.id.addToPlaylistBtnPA)
        // The chooser's create row opens a second dialog, so getLatestDialog is read again for the
        // name input.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.createPlaylistLayout).performClick()
        val create = ShadowDialog.getLatestDialog()
        create.findViewById<EditText>(R.id.playlistNameInput).setText("Road Trip")
        create.findViewById<View>(R.id.createButton).performClick()
        // Moving to the next song makes the second add put a different title into the playlist.
        click(player, R.id.nextBtnPA)
        val second = text(player, R.id.songNamePA)
        click(player, R.id.addToPlaylistBtnPA)
        val pick = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.playlistRecyclerView)
        // The picker's rows are laid out on the clock; the one row, the playlist just made, must
        // exist before it is clicked.
        playUntil { pick.childCount == 1 }
        pick.getChildAt(0).performClick()

        // Playlists are stored as a Gson-serialised MusicPlaylist, whose ref holds them in the
        // order they were made.
        val playlists = Gson().fromJson(saved("MusicPlaylist"), MusicPlaylist::class.java).ref
        assertEquals(listOf("Road Trip"), playlists.map { it.name })
        assertEquals(listOf(first, second), playlists[0].playlist.map { it.title })
    }

    @Test
    fun thePlayerMenuSharesShowsDetailsAndDeletesTheSong() {
        // Taken before deleting, so its title, artist and path stay known afterwards.
        val song = MainActivity.musicListMA[0]
        val player = openPlayer(song.title)

        menu(player, R.id.action_share)
        // Share starts a chooser, and the actual send intent is carried inside it as EXTRA_INTENT.
        val share = shadowOf(player).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("Listen to ${song.title} by ${song.artist}", share.getStringExtra(Intent.EXTRA_TEXT))

        menu(player, R.id.action_track_details)
        val details = text(ShadowDialog.getLatestDialog(), android.R.id.message)
        // The details text is the assertion message, so a failure prints what the dialog showed.
        assertTrue(details, details.contains("Title: ${song.title}") && details.contains("Path: ${song.path}"))

        // Without all-files access, Delete sends the user to Settings for it and keeps the file.
        PhoneSystem.allFilesAccess(false)
        menu(player, R.id.action_delete)
        confirm()
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, shadowOf(player).nextStartedActivity.action)
        assertTrue(File(song.path).exists())

        PhoneSystem.allFilesAccess(true)
        menu(player, R.id.action_delete)
        confirm()
        assertFalse(File(song.path).exists())
        // After the delete, playback moves on to the second song.
        playUntil { playing() && text(player, R.id.songNamePA) == songs[1] }
        // The list keeps the remaining songs in their original order.
        assertEquals(songs.drop(1), MainActivity.musicListMA.map { it.title })
    }

    @Test
    fun theMuteEqualizerAndSleepTimerButtons() {
        val player = openPlayer(songs[0])
        click(player, R.id.volumeBtnPA)
        // A delta of 0 makes this an exact check that the mute set the volume to 0.
        assertEquals(0f, volume(), 0f)
        // Paused and played again from the notification, the song stays muted.
        notificationAction("Play")
        // The first Play pauses and the second resumes, with 300 ms between them.
        notificationAction("Play")
        playUntil { playing() }
        assertEquals(0f, volume(), 0f)
        // And so does the next song.
        click(player, R.id.nextBtnPA)
        playUntil { playing() && text(player, R.id.songNamePA) == songs[1] }
        assertEquals(0f, volume(), 0f)
        click(player, R.id.volumeBtnPA)
        assertEquals(1f, volume(), 0f)

        click(player, R.id.equalizerBtnPA)
        // The equalizer is started for a result, so it is read with nextStartedActivityForResult.
        val equalizer = shadowOf(player).nextStartedActivityForResult.intent
        assertEquals(AudioEffect.ACTION_DISPLAY_AUDIO_EFFECT_CONTROL_PANEL, equalizer.action)
        // The panel gets this player's audio session; the 0 default only applies if the extra is
        // missing.
        assertEquals(service.exoPlayerManager!!.audioSessionId, equalizer.getIntExtra(AudioEffect.EXTRA_AUDIO_SESSION, 0))

        timer(player, R.id.timer_15)
        assertEquals("Sleep timer: 15 minutes", ShadowToast.getTextOfLatestToast())
        timer(player, R.id.timer_off)
        assertEquals("Sleep timer off", ShadowToast.getTextOfLatestToast())
        // timer_off must clear min15 as well as show its toast.
        assertFalse(PlayerActivity.min15)
    }

    /**
     * A Dialog overload of the inherited Activity text helper.
     */
    private fun text(dialog: Dialog, id: Int) = dialog.findViewById<TextView>(id).text.toString()

    /**
     * 0f when muted and 1f at full volume, as the mute test expects.
     */
    private fun volume() = service.exoPlayerManager!!.getPlayer()!!.volume

    /** The saved list [key] of the app's "FAVOURITES" preferences. */
    private fun saved(key: String) = main.getSharedPreferences("FAVOURITES", Context.MODE_PRIVATE).getString(key, "")!!

    /** The texts [textId] of the rows [listId] shows. */
    private fun shownIn(activity: Activity, listId: Int, textId: Int): List<String> {
        val list = activity.findViewById<RecyclerView>(listId)
        // Only rows that are laid out (childCount) are read, so this returns the visible rows.
        return (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(textId).text.toString() }
    }

    /** The player's ⋮ menu, choosing [item]. */
    private fun menu(player: PlayerActivity, item: Int) = popup(player, R.id.menuBtnPA, item)

    /** The player's sleep timer menu, choosing [item]. */
    private fun timer(player: PlayerActivity, item: Int) = popup(player, R.id.timerBtnPA, item)

    /** The positive button of the dialog on screen. */
    private fun confirm() {
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Runs what the positive button posted before the caller asserts.
        frame()
    }

    private fun popup(player: PlayerActivity, button: Int, item: Int) {
        click(player, button)
        val popup = ShadowPopupMenu.getLatestPopupMenu()
        // Calls the popup's listener directly with the item looked up by id in the menu the button
        // showed.
        shadowOf(popup).onMenuItemClickListener.onMenuItemClick(popup.menu.findItem(item))
        frame()
    }
}

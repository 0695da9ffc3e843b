package com.garlanor.melodia

import android.app.Activity
import android.app.Notification
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.widget.SeekBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garlanor.melodia.stubs.Phone
import com.garlanor.melodia.stubs.PhoneAudioOutput
import com.garlanor.melodia.stubs.PhoneSystem
import com.garlanor.melodia.stubs.SharingAppProvider
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowLooper
import java.io.File
import java.util.concurrent.TimeUnit

/**
 * Playback as a user runs it from the Tracks tab: MusicService with ExoPlayer, the full player,
 * the mini player, the notification and the system media controls.
 */
class PlaybackTest : PlaybackScreens() {

    @Test
    fun aTapInTracksPlaysTheSongAndASecondTapOpensThePlayer() {
        tapTrack("Kitchen Radio")
        playUntil { playing() }

        // The service runs in the foreground with this notification while it plays.
        val notification = shadowOf(service).lastForegroundNotification
        assertEquals("MusicNotification", notification.channelId)
        assertEquals("Kitchen Radio", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString())
        assertEquals("Kitchen Radio", text(main, R.id.songNameNP))

        // A tap on the song already playing opens the player instead of restarting it.
        tapTrack("Kitchen Radio")
        val player = startedPlayer()
        // The end label is the length as mm:ss, here 2000 ms shown as "00:02", and it is set only
        // once ExoPlayer knows the length.
        playUntil { text(player, R.id.tvSeekBarEnd) == "00:02" && playing() }
        assertEquals("Kitchen Radio", text(player, R.id.songNamePA))
        assertEquals(2000, player.findViewById<SeekBar>(R.id.seekBarPA).max)
    }

    @Test
    fun thePlayerButtonsGesturesAndSeekBarControlPlayback() {
        val player = openPlayer(songs[0])
        click(player, R.id.playPauseBtnPA)
        // Pausing takes effect at once, while resuming needs ExoPlayer's thread and so is waited
        // for.
        assertFalse(playing())
        click(player, R.id.playPauseBtnPA)
        playUntil { playing() }

        // Until the next song is ready its length is not known, and none is shown.
        player.findViewById<View>(R.id.nextBtnPA).performClick()
        // Checked before any frame runs, while the next song is still loading.
        assertEquals("00:00", text(player, R.id.tvSeekBarEnd))
        frame()
        playUntil { playing() && text(player, R.id.songNamePA) == songs[1] }
        click(player, R.id.previousBtnPA)
        playUntil { playing() && text(player, R.id.songNamePA) == songs[0] }

        val root = player.findViewById<View>(R.id.playerRoot)
        // A fling to the left (negative dx) goes to the next song, and one to the right goes back.
        fling(root, -400f, 0f)
        playUntil { playing() && text(player, R.id.songNamePA) == songs[1] }
        fling(root, 400f, 0f)
        playUntil { playing() && text(player, R.id.songNamePA) == songs[0] }

        val seekBar = player.findViewById<SeekBar>(R.id.seekBarPA)
        val listener = shadowOf(seekBar).onSeekBarChangeListener
        // A quarter of the length in ms, for example 2000 / 4 = 500.
        val quarter = (MainActivity.musicListMA[0].duration / 4).toInt()
        // The drag is clamped to the bar's range, which the player sets once the song is ready.
        playUntil { seekBar.max.toLong() == MainActivity.musicListMA[0].duration }
        listener.onStartTrackingTouch(seekBar)
        listener.onProgressChanged(seekBar, quarter, true)
        // The bar given to the stop callback carries the progress a real drag would have left.
        listener.onStopTrackingTouch(seekBar.apply { progress = quarter })
        // At least the sought position, as playback goes on after the seek.
        assertTrue(service.exoPlayerManager!!.currentPosition >= quarter)

        // Swiping down closes the player; the song plays on under the main screen.
        fling(root, 0f, 400f)
        playUntil { player.isFinishing }
        assertTrue(playing())
    }

    @Test
    fun aSongEndingMovesToTheNextOneOrWithRepeatOnRepeatsIt() {
        // The song before the longest one, which repeat is then tried on: MusicService takes no
        // notice of a song ending within a second of the last end it handled.
        val longest = songs.indexOf(MainActivity.musicListMA.maxBy { it.duration }.title)
        // The song before longest, wrapping around: with longest 0 of 3 songs this is index 2.
        tapTrack(songs[(longest + songs.size - 1) % songs.size])
        playUntil { playing() }
        // Played through to its end, that song hands over to the longest.
        playUntil { notificationTitle() == songs[longest] }
        assertEquals(songs[longest], text(main, R.id.songNameNP))

        tapTrack(songs[longest])
        val player = startedPlayer()
        click(player, R.id.repeatBtnPA)
        var last = 0L
        playUntil {
            val position = service.exoPlayerManager!!.currentPosition
            (position < last - 500).also { last = position }
        }
        assertEquals(songs[longest], nowPlaying())
        assertEquals(songs[longest], text(player, R.id.songNamePA))

        // Repeat off again, so the next end moves on to the following song.
        click(player, R.id.repeatBtnPA)
        val next = songs[(longest + 1) % songs.size]
        playUntil { notificationTitle() == next }
        assertEquals(next, text(player, R.id.songNamePA))
        playUntil { playing() }
    }

    @Test
    fun theMiniPlayerControlsPlaybackAndOpensThePlayer() {
        // With nothing loaded, play opens the player on the first song.
        click(main, R.id.playPauseBtnNP)
        val first = startedPlayer()
        playUntil { playing() }
        assertEquals(songs[0], text(first, R.id.songNamePA))
        backToMain(first)
        assertEquals(nowPlaying(), text(main, R.id.songNameNP))

        click(main, R.id.playPauseBtnNP)
        assertFalse(playing())
        click(main, R.id.playPauseBtnNP)
        playUntil { playing() }
        // Paused, the song cannot end and move on by itself before next is pressed.
        click(main, R.id.playPauseBtnNP)
        // Read before next is pressed, as pressing next changes songPosition.
        val next = songs[(PlayerActivity.songPosition + 1) % songs.size]
        click(main, R.id.nextBtnNP)
        playUntil { playing() && text(main, R.id.songNameNP) == next }

        val seekBar = main.findViewById<SeekBar>(R.id.seekBarNP)
        val quarter = (PlayerActivity.musicListPA[PlayerActivity.songPosition].duration / 4).toInt()
        // The mini player seeks on a user's progress change alone, with no start or stop of
        // tracking.
        shadowOf(seekBar).onSeekBarChangeListener.onProgressChanged(seekBar, quarter, true)
        assertTrue(service.exoPlayerManager!!.currentPosition >= quarter)

        tap(NowPlaying.binding.root)
        val player = startedPlayer()
        assertEquals(nowPlaying(), text(player, R.id.songNamePA))
        assertEquals(nowPlaying(), notificationTitle())
        assertTrue(playing())
    }

    @Test
    fun theNotificationAndTheSystemMediaControlsControlPlayback() {
        tapTrack(songs[0])
        playUntil { playing() }

        // The notification's "Play" button toggles, so the first tap pauses.
        notificationAction("Play")
        assertFalse(playing())
        notificationAction("Play")
        playUntil { playing() }
        notificationAction("Next")
        playUntil { playing() && notificationTitle() == songs[1] }
        notificationAction("Previous")
        playUntil { playing() && notificationTitle() == songs[0] }

        mediaControl("pause")
        assertFalse(playing())
        mediaControl("play")
        playUntil { playing() }
        mediaControl("next")
        playUntil { playing() && notificationTitle() == songs[1] }

        // A headset's next button.
        PhoneSystem.mediaButton(service.mediaSession, KeyEvent.KEYCODE_MEDIA_NEXT)
        playUntil { playing() && notificationTitle() == songs[2] }

        // Exit ends the process, after which nothing of the app runs on.
        play(600)
        // exitStatusOf catches the process exit and returns its status, so the test run goes on.
        assertEquals(0, PhoneSystem.exitStatusOf { notificationButton("Exit").send(); frame() })
        assertTrue(shadowOf(service).isStoppedBySelf)
        assertTrue(shadowOf(service).isForegroundStopped)
        assertFalse(playing())
    }

    @Test
    fun anAudioFileOpenedFromAnotherAppPlaysInThePlayer() {
        val uri = SharingAppProvider.share(File(songsFolder, "Sunday Static/Dot Halloway - Kitchen Radio.wav"))
        val view = Intent(Intent.ACTION_VIEW).setDataAndType(uri, "audio/x-wav")
        // The manifest sends an audio ACTION_VIEW to PlayerActivity.
        assertEquals(PlayerActivity::class.java.name, main.packageManager.resolveActivity(view, 0)!!.activityInfo.name)

        val player = Robolectric.buildActivity(PlayerActivity::class.java, view).setup()
        // Kept so closeMelodia destroys it.
        players.add(player)
        frame()
        playUntil { playing() }
        // With a path, the title is the file name without its extension: "Dot Halloway - Kitchen
        // Radio.wav" gives "Dot Halloway - Kitchen Radio".
        assertEquals("Dot Halloway - Kitchen Radio", text(player.get(), R.id.songNamePA))
        assertEquals("Dot Halloway - Kitchen Radio", notificationTitle())

        // An app that shares the file without its path, as a mail attachment is.
        val attachment = SharingAppProvider.share(File(songsFolder, "Harbour Lights/The Velvet Orchard - Paper Lanterns.wav"), withPath = false)
        val second = Robolectric.buildActivity(PlayerActivity::class.java, Intent(Intent.ACTION_VIEW).setDataAndType(attachment, "audio/x-wav")).setup()
        players.add(second)
        frame()
        playUntil { playing() }
        // With no path to take a name from, the title falls back to "Unknown".
        assertEquals("Unknown", text(second.get(), R.id.songNamePA))
    }
}

/**
 * Melodia opened on the main screen over a copy of stubs/songs, and what a user does with it.
 * ExoPlayer decodes the WAV songs and plays them into [PhoneAudioOutput]; both keep time on
 * Robolectric's clock, which [play] and [playUntil] let run.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [PhoneAudioOutput::class], instrumentedPackages = ["androidx.media3"])
abstract class PlaybackScreens {

    /**
     * A fresh folder each test, deleted after it.
     */
    @get:Rule
    val folder = TemporaryFolder()

    lateinit var songsFolder: File
    lateinit var service: MusicService
    lateinit var mainScreen: ActivityController<MainActivity>
    /**
     * Always the controller's current activity, including after backToMain restarts it.
     */
    val main: MainActivity get() = mainScreen.get()
    /**
     * Every player a test opens, so closeMelodia can destroy those still alive.
     */
    val players = ArrayList<ActivityController<PlayerActivity>>()
    lateinit var songs: List<String>

    @Before
    fun openMelodia() {
        // Frames, and the animations drawn in them, only on the clock, which playUntil and play run.
        ShadowChoreographer.setPaused(true)
        // Playback state lives in companions, which outlast a test.
        PlayerActivity.musicService = null
        PlayerActivity.isPlaying = false
        PlayerActivity.repeat = false
        PlayerActivity.nowPlayingId = ""
        // Emptied so favourite and playlist assertions can expect exact lists.
        MainActivity.favouriteList.clear()
        FavouriteActivity.favouriteSongs.clear()
        PlaylistActivity.musicPlaylist = MusicPlaylist()
        // A copy of the sample songs, as deleting one removes its file.
        songsFolder = folder.newFolder("songs")
        // The path is relative to the working directory of the test run.
        File("stubs/songs").copyRecursively(songsFolder)
        service = Phone.prepare(songsFolder)
        mainScreen = Robolectric.buildActivity(MainActivity::class.java).setup()
        play(100)
        // The scan of this test's folder, not a list left by an earlier test.
        playUntil { MainActivity.musicListMA.size == 3 && MainActivity.musicListMA.all { it.path.startsWith(songsFolder.path) } }
        // Titles in list order; tests index songs by this order.
        songs = MainActivity.musicListMA.map { it.title }
    }

    @After
    fun closeMelodia() {
        // An armed sleep timer would end the test run when it wakes.
        PlayerActivity.min15 = false
        PlayerActivity.min30 = false
        PlayerActivity.min60 = false
        // backToMain may already have destroyed some of them.
        players.forEach { if (!it.get().isDestroyed) it.pause().stop().destroy() }
        // Its player may never have been made, hence the null check.
        service.exoPlayerManager?.release()
        PlayerActivity.musicService = null
        PlayerActivity.isPlaying = false
        PlayerActivity.repeat = false
    }

    /** The next frame: what the last action posted, and the screen drawn. */
    fun frame() = play(20)

    /** Lets the clock run in 10 ms steps, giving ExoPlayer's own thread time to keep up, until [done]. */
    fun playUntil(done: () -> Boolean) {
        // 3000 steps of 10 ms make the 30 s of clock named in the failure.
        repeat(3000) {
            // Checked before the first step, so a condition already met costs no clock time.
            if (done()) return
            play(10)
        }
        fail("Not reached within 30 s on the clock")
    }

    fun play(ms: Long) {
        // Whole 10 ms steps only: play(25) runs 20 ms, and anything below 10 runs nothing.
        repeat((ms / 10).toInt()) {
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS)
            // The main clock moves only by idling; this real pause lets ExoPlayer's own thread
            // catch up with it.
            Thread.sleep(1)
        }
    }

    /**
     * False while the service has no player yet.
     */
    fun playing() = service.exoPlayerManager?.isPlaying == true

    fun nowPlaying() = PlayerActivity.musicListPA[PlayerActivity.songPosition].title

    fun notificationTitle() =
        shadowOf(service).lastForegroundNotification.extras.getCharSequence(Notification.EXTRA_TITLE).toString()

    fun text(activity: Activity, id: Int) = activity.findViewById<TextView>(id).text.toString()

    fun click(activity: Activity, id: Int) {
        activity.findViewById<View>(id).performClick()
        frame()
    }

    fun tapTrack(title: String) {
        // Only rows laid out on screen are searched; first throws if no row shows the title.
        val list = main.findViewById<RecyclerView>(R.id.tracksRV)
        (0 until list.childCount).map { list.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.songNameMV).text == title }.performClick()
        frame()
    }

    /** Opens the player the last tap on the main screen started, as the phone would. */
    fun startedPlayer(): PlayerActivity {
        // Takes the intent off the queue, so each started player is read only once.
        val intent = shadowOf(main).nextStartedActivity
        // The player covers the main screen, and backToMain later restarts it.
        mainScreen.pause().stop()
        val player = Robolectric.buildActivity(PlayerActivity::class.java, intent).setup()
        players.add(player)
        frame()
        return player.get()
    }

    /** Plays [title] with a tap in Tracks and opens the player with a second tap. */
    fun openPlayer(title: String): PlayerActivity {
        tapTrack(title)
        playUntil { playing() }
        tapTrack(title)
        return startedPlayer().also { playUntil { playing() } }
    }

    /** Back from [player] to the main screen, as the phone does once the player has finished. */
    fun backToMain(player: PlayerActivity) {
        player.onBackPressed()
        playUntil { player.isFinishing }
        players.first { it.get() === player }.pause().stop().destroy()
        // The reverse of startedPlayer's pause and stop.
        mainScreen.restart().resume()
        frame()
    }

    /**
     * Throws if the notification has no button with that title.
     */
    fun notificationButton(title: String) =
        shadowOf(service).lastForegroundNotification.actions.first { it.title == title }.actionIntent

    /** A tap of the notification's button titled [title], and the 300 ms till a person's next tap. */
    fun notificationAction(title: String) {
        notificationButton(title).send()
        play(300)
    }

    /** A press of the system media control [action], and the 300 ms till a person's next press. */
    fun mediaControl(action: String) {
        PhoneSystem.mediaControl(service.mediaSession, action)
        play(300)
    }

    /** A finger tapping [view]. */
    fun tap(view: View) {
        val touch = shadowOf(view).onTouchListener
        val start = SystemClock.uptimeMillis()
        touch.onTouch(view, MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, 10f, 10f, 0))
        // Down and up at the same spot, 50 ms apart: a tap, not a drag.
        touch.onTouch(view, MotionEvent.obtain(start, start + 50, MotionEvent.ACTION_UP, 10f, 10f, 0))
        frame()
    }

    /** A finger flung across [view] by [dx], [dy] pixels in 100 ms. */
    fun fling(view: View, dx: Float, dy: Float) {
        val touch = shadowOf(view).onTouchListener
        val start = SystemClock.uptimeMillis()
        listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP).forEachIndexed { i, action ->
            touch.onTouch(view, MotionEvent.obtain(start, start + 50L * i, action, 500 + dx * i / 2, 800 + dy * i / 2, 0))
        }
        frame()
    }
}

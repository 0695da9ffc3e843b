package com.garlanor.melodia

import android.content.Intent
import android.graphics.Typeface
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garlanor.melodia.lyrics.LrcParser
import com.garlanor.melodia.lyrics.SyncedLyricsAdapter
import com.garlanor.melodia.models.LrcLine
import com.garlanor.melodia.stubs.LrcLibStubServer
import com.garlanor.melodia.stubs.Phone
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.ByteArrayInputStream
import java.io.File
import java.time.Duration
import javax.sound.sampled.AudioFileFormat
import javax.sound.sampled.AudioFormat
import javax.sound.sampled.AudioInputStream
import javax.sound.sampled.AudioSystem

@RunWith(RobolectricTestRunner::class)
class LyricsSheetTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startLrcLib() {
            // Set before any test builds a lyrics client.
            System.setProperty("melodia.lrclib.url", LrcLibStubServer.start())
        }
    }

    @get:Rule
    val tmp = TemporaryFolder()

    /** Stops the player of an earlier phone, so it cannot act on the next one. */
    @After
    fun stopPlayer() {
        // The service is static and outlives its activity, so its player is released here.
        PlayerActivity.musicService?.exoPlayerManager?.release()
        PlayerActivity.musicService = null
    }

    /**
     * Opens the player as a user does on a phone holding one silent half-minute song: tap it in
     * Tracks to play it, tap it again to open the player. Under Robolectric a playing song ends
     * whenever the clock moves, and with one song the next one is the same song again.
     */
    private fun openPlayer(album: String, artist: String, title: String): PlayerActivity {
        val songs = tmp.newFolder()
        val file = File(songs, "$album/$artist - $title.wav").apply { parentFile.mkdirs() }
        val format = AudioFormat(8000f, 16, 1, true, false)
        // 480,000 bytes of 16-bit mono make 240,000 frames, which is 30 s of silence at 8,000
        // frames a second.
        AudioSystem.write(AudioInputStream(ByteArrayInputStream(ByteArray(480_000)), format, 240_000), AudioFileFormat.Type.WAVE, file)
        stopPlayer()
        // This clears the id an earlier test left, so the first tap plays the song rather than
        // opening the player.
        PlayerActivity.nowPlayingId = ""
        Phone.prepare(songs)

        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Lets the scan's result reach the list before row 0 is read.
        shadowOf(Looper.getMainLooper()).idle()
        val row = main.findViewById<RecyclerView>(R.id.tracksRV).getChildAt(0)
        row.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        row.performClick()
        // The second tap starts the player through an intent, and the activity is built from that
        // same intent.
        return Robolectric.buildActivity(PlayerActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
    }

    /** Taps the lyrics button and waits for the sheet to show LRCLIB's answer. */
    private fun openLyrics(player: PlayerActivity): View {
        player.binding.lyricsBtnPA.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The tag must match the one the sheet is shown under.
        val view = (player.supportFragmentManager.findFragmentByTag("lyrics_bottom_sheet") as SimpleLyricsBottomSheet).requireView()
        // The fetch runs off the main thread, so this waits in real time. On a timeout the view is
        // returned as it is, and the checks that follow fail.
        val deadline = System.currentTimeMillis() + 10_000
        while (view.findViewById<View>(R.id.lyricsProgressBar).visibility == View.VISIBLE && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        return view
    }

    @Test
    fun lyricsButtonShowsSyncedLinesFollowingPlayback() {
        val player = openPlayer("Harbour Lights", "The Velvet Orchard", "Paper Lanterns")
        // Paused at 0:14, between "Carry every name we lost" (0:12.75) and the next line (0:17.40),
        // before the sheet opens: its lines follow the player from then on.
        player.binding.playPauseBtnPA.performClick()
        // The seek happens while paused, so the position stays at 0:14 until the sheet reads it.
        PlayerActivity.musicService!!.exoPlayerManager!!.seekTo(14_000)
        val sheet = openLyrics(player)

        assertEquals("Paper Lanterns", sheet.findViewById<TextView>(R.id.lyricsTitleTV).text)
        val lines = sheet.findViewById<RecyclerView>(R.id.lyricsRecyclerView)
        assertEquals(View.VISIBLE, lines.visibility)
        assertEquals(4, lines.adapter!!.itemCount)

        // Lets the periodic line update run. Index 1 is the 0:12.75 line, the last one started by
        // 0:14.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        assertEquals(1, (lines.adapter as SyncedLyricsAdapter).currentLineIndex)

        sheet.findViewById<View>(R.id.lyricsSourceTV).performClick()
        val web = shadowOf(player).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, web.action)
        assertEquals("https://lrclib.net/", web.dataString)
    }

    @Test
    fun lyricsSheetShowsTransliterationPlainInstrumentalAndNotFound() {
        val kanaPlayer = openPlayer("Hoshi Kara", "Mika Aoyama", "Yoru no Kaze")
        val lines = openLyrics(kanaPlayer).findViewById<RecyclerView>(R.id.lyricsRecyclerView)
        // Playback starts only after the sheet is open.
        kanaPlayer.binding.playPauseBtnPA.performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        val first = lines.getChildAt(0)
        assertEquals("よる の かぜ が うたう", first.findViewById<TextView>(R.id.lyricLineText).text)
        assertEquals("yoru no kaze ga utau", first.findViewById<TextView>(R.id.lyricLineTransliteration).text)
        // LRC fractions are hundredths: [00:09.50] is 9.5 s.
        assertEquals(9500L, LrcLine.parse("[00:09.50] ひかり を さがして")!!.timestamp)

        // "Kitchen Radio" by another artist is found by its title alone.
        listOf(
            listOf("Radio Mixes", "DJ Someone", "Kitchen Radio (Live)", "The kitchen radio hums along\nTo every half-remembered song"),
            listOf("Harbour Lights", "The Velvet Orchard", "Low Tide Interlude", "This is an instrumental track."),
            listOf("Demos", "Nobody", "Untitled Song", "No lyrics found for this song.")
        ).forEach { (album, artist, title, shown) ->
            val sheet = openLyrics(openPlayer(album, artist, title))
            // Plain, instrumental and not-found texts all show in the scroll view, not in the line
            // list.
            assertEquals(View.VISIBLE, sheet.findViewById<View>(R.id.lyricsScrollView).visibility)
            assertEquals(shown, sheet.findViewById<TextView>(R.id.lyricsContentTV).text.toString())
        }
    }

    @Test
    fun aLineThatStopsBeingCurrentLosesItsBold() {
        val adapter = SyncedLyricsAdapter(LrcParser.parse("[00:01.00] First\n[00:02.00] Second\n[00:03.00] Third\n[00:04.00] Fourth"))
        val holder = adapter.onCreateViewHolder(FrameLayout(RuntimeEnvironment.getApplication()), 0)
        // Line 1 is next to the current line, line 3 far from it.
        listOf(1, 3).forEach { current ->
            adapter.updateCurrentLine(0)
            adapter.onBindViewHolder(holder, 0)
            assertEquals(Typeface.BOLD, holder.textView.typeface.style)
            adapter.updateCurrentLine(current)
            adapter.onBindViewHolder(holder, 0)
            assertEquals(Typeface.NORMAL, holder.textView.typeface.style)
        }
    }
}

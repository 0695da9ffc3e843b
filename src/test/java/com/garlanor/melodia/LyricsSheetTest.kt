package com.garlanor.melodia

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garlanor.melodia.lyrics.SyncedLyricsAdapter
import com.garlanor.melodia.models.LrcLine
import com.garlanor.melodia.stubs.LrcLibStubServer
import com.garlanor.melodia.stubs.Phone
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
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
            System.setProperty("melodia.lrclib.url", LrcLibStubServer.start())
        }
    }

    @get:Rule
    val phoneSongs = TemporaryFolder()

    @Before
    fun nothingPlaying() {
        PlayerActivity.musicService = null
        PlayerActivity.isPlaying = false
        PlayerActivity.nowPlayingId = ""
    }

    /**
     * A silent half-minute song, newer than the ones before it. Under Robolectric the player reaches
     * the end as soon as the clock moves while it plays, so the tests move the clock only when paused.
     */
    private fun song(album: String, artist: String, title: String) {
        val format = AudioFormat(8000f, 16, 1, true, false)
        val file = File(phoneSongs.root, "$album/$artist - $title.wav").apply { parentFile.mkdirs() }
        AudioSystem.write(AudioInputStream(ByteArrayInputStream(ByteArray(480_000)), format, 240_000), AudioFileFormat.Type.WAVE, file)
        file.setLastModified(1_700_000_000_000 + 1000L * phoneSongs.root.walk().count())
    }

    /** Taps a song in Tracks twice, as a user does to play it and open the player. */
    private fun openPlayer(title: String): PlayerActivity {
        Phone.prepare(phoneSongs.root)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val tracks = main.findViewById<RecyclerView>(R.id.tracksRV)
        val row = (0 until tracks.childCount).map { tracks.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.songNameMV).text == title }
        row.performClick()
        println("DBG1 " + PlayerActivity.songPosition + " " + android.os.SystemClock.uptimeMillis())
        shadowOf(Looper.getMainLooper()).idle()
        println("DBG2 " + PlayerActivity.songPosition + " " + android.os.SystemClock.uptimeMillis())
        row.performClick()
        val c = Robolectric.buildActivity(PlayerActivity::class.java, shadowOf(main).nextStartedActivity)
        c.create()
        println("DBG3 " + PlayerActivity.songPosition + " " + android.os.SystemClock.uptimeMillis())
        c.start().postCreate(null).resume().visible()
        println("DBG4 " + PlayerActivity.songPosition + " " + android.os.SystemClock.uptimeMillis())
        return c.get()
    }

    /** Taps the lyrics button and waits for the sheet to show LRCLIB's answer. */
    private fun openLyrics(player: PlayerActivity): View {
        player.binding.lyricsBtnPA.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val view = (player.supportFragmentManager.findFragmentByTag("lyrics_bottom_sheet") as SimpleLyricsBottomSheet).requireView()
        val deadline = System.currentTimeMillis() + 10_000
        while (view.findViewById<View>(R.id.lyricsProgressBar).visibility == View.VISIBLE && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        return view
    }

    @Test
    fun lyricsButtonShowsSyncedLinesFollowingPlayback() {
        song("Harbour Lights", "The Velvet Orchard", "Paper Lanterns")
        val player = openPlayer("Paper Lanterns")
        val sheet = openLyrics(player)

        val lines = sheet.findViewById<RecyclerView>(R.id.lyricsRecyclerView)
        assertEquals(View.VISIBLE, lines.visibility)
        assertEquals("Paper Lanterns", sheet.findViewById<TextView>(R.id.lyricsTitleTV).text)
        assertEquals(4, lines.adapter!!.itemCount)

        // Paused at 0:14, between "Carry every name we lost" (0:12.75) and the next line (0:17.40).
        player.binding.playPauseBtnPA.performClick()
        PlayerActivity.musicService!!.exoPlayerManager!!.seekTo(14_000)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        assertEquals(1, (lines.adapter as SyncedLyricsAdapter).currentLineIndex)

        sheet.findViewById<View>(R.id.lyricsSourceTV).performClick()
        val web = shadowOf(player).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, web.action)
        assertEquals("https://lrclib.net/", web.dataString)
    }

    @Test
    fun lyricsSheetShowsTransliterationPlainInstrumentalAndNotFound() {
        song("Radio Mixes", "DJ Someone", "Kitchen Radio (Live)")
        song("Harbour Lights", "The Velvet Orchard", "Low Tide Interlude")
        song("Demos", "Nobody", "Untitled Song")
        song("Hoshi Kara", "Mika Aoyama", "Yoru no Kaze")
        val player = openPlayer("Yoru no Kaze")

        val lines = openLyrics(player).findViewById<RecyclerView>(R.id.lyricsRecyclerView)
        player.binding.playPauseBtnPA.performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        val v = lines.rootView
        println("DBG title=" + player.binding.songNamePA.text + " MA=" + MainActivity.musicListMA.map{it.title} + " rv=" + lines.visibility + " n=" + lines.adapter?.itemCount + " w=" + lines.width + " h=" + lines.height + " attached=" + lines.isAttachedToWindow + " content=" + v.findViewById<TextView>(R.id.lyricsContentTV)?.text + " err=" + v.findViewById<TextView>(R.id.lyricsErrorTV)?.text)
        val kana = lines.getChildAt(0)
        assertEquals("よる の かぜ が うたう", kana.findViewById<TextView>(R.id.lyricLineText).text)
        assertEquals("yoru no kaze ga utau", kana.findViewById<TextView>(R.id.lyricLineTransliteration).text)
        // LRC fractions are hundredths: [00:09.50] is 9.5 s.
        assertEquals(9500L, LrcLine.parse("[00:09.50] ひかり を さがして")!!.timestamp)

        // "Kitchen Radio" by another artist is found by its title alone.
        mapOf(
            "Kitchen Radio (Live)" to "The kitchen radio hums along\nTo every half-remembered song",
            "Low Tide Interlude" to "This is an instrumental track.",
            "Untitled Song" to "No lyrics found for this song."
        ).forEach { (title, shown) ->
            (player.supportFragmentManager.findFragmentByTag("lyrics_bottom_sheet") as SimpleLyricsBottomSheet).dismiss()
            while (player.binding.songNamePA.text != title) player.binding.nextBtnPA.performClick()
            val sheet = openLyrics(player)
            assertEquals(View.VISIBLE, sheet.findViewById<View>(R.id.lyricsScrollView).visibility)
            assertEquals(shown, sheet.findViewById<TextView>(R.id.lyricsContentTV).text.toString())
        }
    }
}

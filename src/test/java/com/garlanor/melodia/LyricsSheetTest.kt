package com.garlanor.melodia

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garlanor.melodia.lyrics.SyncedLyricsAdapter
import com.garlanor.melodia.stubs.LrcLibStubServer
import com.garlanor.melodia.stubs.Phone
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class LyricsSheetTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startLrcLib() {
            System.setProperty("melodia.lrclib.url", LrcLibStubServer.start())
        }
    }

    /** Taps a song twice in Tracks (play, then open the player) and returns the player. */
    private fun openPlayer(title: String): PlayerActivity {
        Phone.prepare()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val tracks = main.findViewById<RecyclerView>(R.id.tracksRV)
        val row = (0 until tracks.childCount).map { tracks.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.songNameMV).text == title }
        row.performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        row.performClick()
        val intent = shadowOf(main).nextStartedActivity
        return Robolectric.buildActivity(PlayerActivity::class.java, intent).setup().get()
    }

    /** Opens the lyrics sheet and waits for its LRCLIB answer to be shown. */
    private fun openLyrics(player: PlayerActivity): View {
        player.binding.lyricsBtnPA.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val sheet = player.supportFragmentManager.findFragmentByTag("lyrics_bottom_sheet") as SimpleLyricsBottomSheet
        val view = sheet.requireView()
        val deadline = System.currentTimeMillis() + 10_000
        while (view.findViewById<View>(R.id.lyricsProgressBar).visibility == View.VISIBLE && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        return view
    }

    @Test
    fun lyricsButtonShowsSyncedLinesFollowingPlayback() {
        val player = openPlayer("Paper Lanterns")
        val view = openLyrics(player)
        val lines = view.findViewById<RecyclerView>(R.id.lyricsRecyclerView)
        println("err=" + view.findViewById<TextView>(R.id.lyricsErrorTV).text + " vis=" + view.findViewById<View>(R.id.lyricsErrorTV).visibility + " content=" + view.findViewById<TextView>(R.id.lyricsContentTV).text+ " title=" + view.findViewById<TextView>(R.id.lyricsTitleTV).text)
        assertEquals(View.VISIBLE, lines.visibility)
        assertEquals(4, lines.adapter!!.itemCount)
        println("pos=" + PlayerActivity.musicService?.exoPlayerManager?.currentPosition + " playing=" + PlayerActivity.isPlaying)

        PlayerActivity.musicService!!.exoPlayerManager!!.seekTo(13_000)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        println("pos=" + PlayerActivity.musicService?.exoPlayerManager?.currentPosition + " playing=" + PlayerActivity.isPlaying)
        assertEquals(1, (lines.adapter as SyncedLyricsAdapter).currentLineIndex)

        view.findViewById<View>(R.id.lyricsSourceTV).performClick()
        val web = shadowOf(player).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, web.action)
        assertEquals("https://lrclib.net/", web.dataString)
    }
}

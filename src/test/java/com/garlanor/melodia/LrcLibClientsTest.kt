/*
 * Runs the LRCLIB clients and LyricsRepository against a local stub server, whose base URL goes
 * into the "melodia.lrclib.url" system property before any test. The direct service is checked for
 * search by title and artist and for lookup by id. The repository is checked for how it turns the
 * first match into synced lines, plain text or a not-found message. Both clients must raise
 * IOException for an id the stub does not know.
 */
package com.garlanor.melodia

import com.garlanor.melodia.api.DirectLrcLibService
import com.garlanor.melodia.api.LrcLibApiService
import com.garlanor.melodia.repository.LyricsRepository
import com.garlanor.melodia.stubs.LrcLibStubServer
import java.io.IOException
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class LrcLibClientsTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startLrcLib() {
            // JUnit runs @BeforeClass before any test instance is created, so the property is
            // already set when the field below is initialised.
            System.setProperty("melodia.lrclib.url", LrcLibStubServer.start())
        }
    }

    private val direct = DirectLrcLibService.getInstance()

    @Test
    fun directServiceFindsSongsAndLyrics() {
        // single() also asserts exactly one hit. The lowercase title still matches, so the title
        // match does not depend on case.
        val hit = direct.searchLyrics("paper lanterns", "Velvet Orchard").single()
        assertEquals("101", hit["id"])
        val lyrics = direct.getLyrics(hit["id"] as String)
        assertTrue((lyrics["syncedLyrics"] as String).startsWith("[00:08.20] Paper lanterns"))
        // instrumental arrives as a Boolean in the map, so it is compared with false and not with
        // a string.
        assertEquals(false, lyrics["instrumental"])

        // An empty artist searches on the title alone.
        assertEquals("103", direct.searchLyrics("Kitchen Radio", "").single()["id"])
        // The right title with the wrong artist gives no hits, so a non-empty artist narrows the
        // search.
        assertTrue(direct.searchLyrics("Paper Lanterns", "Dot Halloway").isEmpty())
    }

    @Test
    fun repositoryBuildsLyricsFromFirstMatch() = runBlocking {
        val repository = LyricsRepository(RuntimeEnvironment.getApplication())

        val found = repository.getLyrics("Yoru no Kaze", "Mika Aoyama")
        assertEquals("Mika Aoyama", found.artist)
        assertEquals(listOf("よる の かぜ が うたう", "ひかり を さがして", "We keep walking"), found.syncedLyrics!!.lines.map { it.text })
        // The plain text is the synced lines' text joined with newlines, in line order.
        assertEquals("よる の かぜ が うたう\nひかり を さがして\nWe keep walking", found.lyrics)

        val plainOnly = repository.getLyrics("Kitchen Radio", "Dot Halloway")
        // With only plain lyrics, syncedLyrics is still non-null but has no lines. Callers must
        // check lines, not null.
        assertTrue(plainOnly.syncedLyrics!!.lines.isEmpty())
        assertTrue(plainOnly.lyrics.startsWith("The kitchen radio hums along"))

        val missing = repository.getLyrics("No Such Song", "Nobody")
        // With no match at all, syncedLyrics is null and lyrics carries a message.
        assertNull(missing.syncedLyrics)
        assertTrue(missing.lyrics.startsWith("No lyrics found"))
    }

    @Test
    fun unknownIdFailsInBothClients() {
        // "999" is an id the stub does not serve.
        assertThrows(IOException::class.java) { direct.getLyrics("999") }
        assertThrows(IOException::class.java) { LrcLibApiService.getInstance().getLyrics("999") }
    }
}

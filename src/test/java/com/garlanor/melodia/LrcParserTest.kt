/*
 * Checks that LrcParser leaves out the [ar:] tag line and the "♪" line and gives one entry per
 * timestamp. It also sorts entries by time and sets a transliteration only for non-Latin text.
 */
package com.garlanor.melodia

import com.garlanor.melodia.lyrics.LrcParser
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LrcParserTest {

    @Test
    fun parsesSortsAndTransliteratesNonLatinLines() {
        val lyrics = LrcParser.parse(
            "[ar:Mika Aoyama]\n[00:09.50] We keep walking\n[00:05.00][00:12.25] よる の かぜ\n[00:07.00] ♪"
        )
        // Trace: the line tagged [00:05.00][00:12.25] yields 5000 and 12250 ms. "We keep walking"
        // at 9500 ms is Latin, so its transliteration is null. It was first in the input but lands
        // in the middle after sorting.
        assertEquals(
            listOf(5000L to "yoru no kaze", 9500L to null, 12250L to "yoru no kaze"),
            lyrics.lines.map { it.timeMs to it.transliteration }
        )
        assertEquals("よる の かぜ", lyrics.lines[0].text)
    }
}

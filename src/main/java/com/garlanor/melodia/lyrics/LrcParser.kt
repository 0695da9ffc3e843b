/*
 * Turns LRC-style text into a SyncedLyrics whose lines are sorted by start time. Each input line
 * is scanned for [mm:ss.cc] stamps, and the text after the last closing bracket becomes one
 * LyricLine per stamp. A transliteration is attached when TransliterationUtil reports non-Latin
 * characters. Lines with no stamp, no text or only a marker are dropped, and a line that throws is
 * logged and skipped.
 */
package com.garlanor.melodia.lyrics

import android.util.Log
import com.garlanor.melodia.utils.TransliterationUtil
import java.util.regex.Pattern

class LrcParser {
    companion object {
        private const val TAG = "LrcParser"
        // Pattern for [mm:ss.cc]
        private val TIMESTAMP_PATTERN = Pattern.compile("""\[(\d{2}):(\d{2})\.(\d{2})\]""")

        fun parse(lrcContent: String): SyncedLyrics {
            if (lrcContent.isBlank()) return SyncedLyrics(emptyList())

            val lines = lrcContent.lines()
            val result = mutableListOf<LyricLine>()

            lines.forEach { line ->
                try {
                    if (line.isBlank()) return@forEach
                    
                    // Matcher to handle multiple timestamps on one line (e.g. [00:01.00][00:05.50] Text)
                    val matcher = TIMESTAMP_PATTERN.matcher(line)
                    
                    if (!matcher.find()) return@forEach
                    // The find() above already consumed the first stamp, and without the reset the
                    // loop below would skip it.
                    matcher.reset()

                    // The lyric text starts after the last closing bracket
                    val lastEndIndex = line.lastIndexOf(']') + 1
                    
                    var textSubstring = if (lastEndIndex < line.length) line.substring(lastEndIndex).trim() else ""

                    // A stamp with no text, or with only these marker strings, yields no entry.
                    if (textSubstring.isBlank() || textSubstring == "♪" || textSubstring == "instrumental") return@forEach

                    // Iterate through all timestamps found in the line
                    while (matcher.find()) {
                        val min = matcher.group(1)?.toIntOrNull() ?: 0
                        val sec = matcher.group(2)?.toIntOrNull() ?: 0
                        val hundredths = matcher.group(3)?.toIntOrNull() ?: 0
                        // For [01:02.50] this gives 60000 + 2000 + 500 = 62500 ms.
                        val timeMs = (min * 60 * 1000 + sec * 1000 + hundredths * 10).toLong()
                        
                        val transliteration = if (TransliterationUtil.containsNonLatinCharacters(textSubstring)) {
                            TransliterationUtil.transliterate(textSubstring)
                        } else null
                        
                        result.add(LyricLine(timeMs, textSubstring, transliteration))
                    }
                } catch (e: Exception) {
                    Log.e(TAG, "Error parsing line: $line", e)
                }
            }

            // Repeated stamps on one line add entries out of time order, so sorting is needed
            // because SyncedLyrics.findLineAtPosition stops at the first later time.
            return SyncedLyrics(result.sortedBy { it.timeMs })
        }
    }
}

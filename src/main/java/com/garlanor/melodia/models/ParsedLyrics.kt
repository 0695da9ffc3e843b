/*
 * Turns LRC text into a list of LrcLine entries sorted by timestamp, and maps a playback position
 * to the index of the line being sung. Blank input or an instrumental flag gives an empty list.
 */
package com.garlanor.melodia.models

import android.util.Log

data class ParsedLyrics(
    val lines: List<LrcLine>,
    val isInstrumental: Boolean = false
) {
    companion object {
        fun parse(lrcContent: String?, isInstrumental: Boolean): ParsedLyrics {
            if (lrcContent.isNullOrBlank() || isInstrumental) {
                return ParsedLyrics(emptyList(), isInstrumental)
            }
            
            Log.d("ParsedLyrics", "Parsing LRC content: ${lrcContent.take(100)}...")
            
            // Lines that LrcLine.parse rejects are dropped. The sort by timestamp is what lets
            // findLineAtPosition scan forward.
            val lines = lrcContent.lines()
                .mapNotNull { line ->
                    val parsed = LrcLine.parse(line)
                    if (parsed != null) {
                        Log.d("ParsedLyrics", "Parsed line: ${parsed.timestamp}ms -> ${parsed.text}")
                    }
                    parsed
                }
                .sortedBy { it.timestamp }
            
            Log.d("ParsedLyrics", "Parsed ${lines.size} lines from LRC content")
            
            return ParsedLyrics(lines, false)
        }
    }
    
    fun findLineAtPosition(position: Long): Int {
        if (lines.isEmpty()) return -1
        
        // Advance while the next line has already started
        var index = 0
        // Returns the last line whose start is at or before position, and 0 when position comes
        // before every start. E.g. starts 0, 5000 and 9000 with position 6000 give 1.
        while (index < lines.size - 1) {
            if (lines[index + 1].timestamp > position) {
                break
            }
            index++
        }
        
        return index
    }
}

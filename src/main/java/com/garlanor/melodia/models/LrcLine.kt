package com.garlanor.melodia.models

import android.util.Log

data class LrcLine(
    val timestamp: Long, // in milliseconds from start
    val text: String
) {
    /**
     * Yields null for anything that is not a timed lyric line, so callers can drop nulls and keep
     * the rest.
     */
    companion object {
        fun parse(line: String): LrcLine? {
            return try {
                // Skip empty lines or metadata lines like [ar:, [ti:, etc.
                if (line.isBlank() || (line.startsWith("[") && line.contains(":") && line.indexOf(":") == line.lastIndexOf(":") && !line[1].isDigit())) {
                    return null
                }

                // Find the start and end of the timestamp
                val endBracketIndex = line.indexOf(']')
                // Rejects lines with no ']' and lines whose ']' comes first.
                if (endBracketIndex <= 0) return null

                // Only the first bracket is read. Any later [..] tags remain part of the text.
                val timestampStr = line.substring(1, endBracketIndex)
                val lyricText = line.substring(endBracketIndex + 1).trim()

                // Skip empty lyric lines
                if (lyricText.isBlank()) return null

                // Parse timestamp (could be [mm:ss.xx] or [mm:ss:xx])
                val timestampParts = if (timestampStr.contains(".")) {
                    timestampStr.split(":", ".")
                } else {
                    timestampStr.split(":")
                }

                if (timestampParts.size < 2) return null

                val minutes = timestampParts[0].toLongOrNull() ?: return null
                val seconds = timestampParts[1].toLongOrNull() ?: return null
                // The part after '.' or the second ':' is a fraction of a second, padded to
                // milliseconds, e.g. [01:02.34] = 60000 + 2000 + 340 = 62340.
                val milliseconds = if (timestampParts.size > 2) {
                    timestampParts[2].padEnd(3, '0').toLongOrNull() ?: 0L
                } else 0L

                val totalMilliseconds = (minutes * 60 * 1000) + (seconds * 1000) + milliseconds

                LrcLine(totalMilliseconds, lyricText)
            } catch (e: Exception) {
                // Any unexpected failure is logged and the line is skipped rather than thrown.
                Log.e("LrcLine", "Error parsing line: $line", e)
                null
            }
        }
    }
}

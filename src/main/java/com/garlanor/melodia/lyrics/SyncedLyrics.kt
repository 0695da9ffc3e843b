package com.garlanor.melodia.lyrics

class SyncedLyrics(val lines: List<LyricLine>) {
    /**
     * Assumes lines are sorted by timeMs, which the early break relies on. Returns -1 when empty
     * or before the first line.
     */
    fun findLineAtPosition(positionMs: Long): Int {
        if (lines.isEmpty()) return -1
        // Index of the last line whose start time has been reached
        var result = -1
        for (i in lines.indices) {
            if (lines[i].timeMs <= positionMs) {
                result = i
            } else {
                break
            }
        }
        return result
    }
}

/*
 * Holds one timed lyric: start milliseconds, text, optional transliteration.
 */
package com.garlanor.melodia.lyrics

data class LyricLine(
    val timeMs: Long,
    val text: String,
    val transliteration: String? = null
)

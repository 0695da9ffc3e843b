/*
 * Groups one song's lyric text with its links; syncedLyrics defaults to null and instrumental to
 * false.
 */
package com.garlanor.melodia.models

data class LyricsData(
    val title: String,
    val artist: String,
    val lyrics: String,
    val sourceUrl: String,
    val thumbnailUrl: String?,
    val syncedLyrics: ParsedLyrics? = null,
    val instrumental: Boolean = false
)

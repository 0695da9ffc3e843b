/*
 * Holds one search hit decoded by Gson. It has the same keys as LrcLyrics but no plainLyrics or
 * syncedLyrics, so it names a track without its text.
 */
package com.garlanor.melodia.models

import com.google.gson.annotations.SerializedName

data class LrcSearchResult(
    @SerializedName("id") val id: String,
    @SerializedName("name") val name: String,
    @SerializedName("artistName") val artistName: String,
    @SerializedName("albumName") val albumName: String?,
    @SerializedName("trackName") val trackName: String,
    @SerializedName("duration") val duration: Int?,
    @SerializedName("instrumental") val instrumental: Boolean,
    @SerializedName("lang") val language: String?
)

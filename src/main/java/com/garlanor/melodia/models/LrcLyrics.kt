/*
 * Holds one lyrics record decoded from JSON by Gson. Each field is bound to its JSON key through
 * @SerializedName, and the record carries both plain and synced lyric text.
 */
package com.garlanor.melodia.models

import com.google.gson.annotations.SerializedName

/**
 * The JSON key "lang" fills language, and nullable fields get null when the key is null or
 * missing.
 */
data class LrcLyrics(
    @SerializedName("id") val id: String,
    @SerializedName("name") val name: String,
    @SerializedName("artistName") val artistName: String,
    @SerializedName("albumName") val albumName: String?,
    @SerializedName("trackName") val trackName: String,
    @SerializedName("duration") val duration: Int?,
    @SerializedName("instrumental") val instrumental: Boolean,
    @SerializedName("lang") val language: String?,
    @SerializedName("plainLyrics") val plainLyrics: String?,
    @SerializedName("syncedLyrics") val syncedLyrics: String?
)

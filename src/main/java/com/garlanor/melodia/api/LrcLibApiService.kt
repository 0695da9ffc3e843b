/*
 * Fetches LRCLIB search results and lyrics as typed models through the same lrcLibGet and
 * lrcLibSearchPath helpers the map-based client uses, so server, timeouts and error handling
 * match.
 */
package com.garlanor.melodia.api

import com.garlanor.melodia.models.LrcLyrics
import com.garlanor.melodia.models.LrcSearchResult
import com.google.gson.Gson
import java.net.URLEncoder

/** Typed LRCLIB client; blocking, so callers run it off the main thread. */
class LrcLibApiService private constructor() {

    companion object {
        private val shared = LrcLibApiService()

        fun getInstance(): LrcLibApiService = shared
    }

    private val gson = Gson()

    fun searchLyrics(title: String, artist: String): List<LrcSearchResult> =
        gson.fromJson(lrcLibGet(lrcLibSearchPath(title, artist)), Array<LrcSearchResult>::class.java).toList()

    fun getLyrics(id: String): LrcLyrics =
        gson.fromJson(lrcLibGet("/api/get/" + URLEncoder.encode(id, "UTF-8")), LrcLyrics::class.java)
}

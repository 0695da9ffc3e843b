package com.garlanor.melodia.api

import com.garlanor.melodia.BuildConfig
import com.google.gson.GsonBuilder
import com.google.gson.ToNumberPolicy
import com.google.gson.reflect.TypeToken
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

/**
 * Sends a GET to the LRCLIB web API and returns the body. The server is https://lrclib.net unless
 * the system property melodia.lrclib.url names another one; it is read on every call.
 * Any answer other than 200, such as 404 for an unknown id, throws an IOException.
 */
internal fun lrcLibGet(pathAndQuery: String): String {
    val base = System.getProperty("melodia.lrclib.url", "https://lrclib.net").trimEnd('/')
    val connection = URL(base + pathAndQuery).openConnection() as HttpURLConnection
    try {
        // Milliseconds: up to 10 s to connect and 15 s for each read.
        connection.connectTimeout = 10_000
        connection.readTimeout = 15_000
        connection.setRequestProperty("User-Agent", "Melodia ${BuildConfig.VERSION_NAME}")
        // Reading responseCode sends the request; a throw here still reaches the finally and
        // disconnects.
        if (connection.responseCode != HttpURLConnection.HTTP_OK) {
            throw IOException("LRCLIB answered ${connection.responseCode} for $pathAndQuery")
        }
        // bufferedReader() decodes as UTF-8, and use closes the stream before the finally runs.
        return connection.inputStream.bufferedReader().use { it.readText() }
    } finally {
        connection.disconnect()
    }
}

/** The search query; an empty artist is left out so the search matches on the title alone. */
internal fun lrcLibSearchPath(trackName: String, artistName: String): String {
    // URLEncoder turns spaces into "+", e.g. "Paper Lanterns" becomes "Paper+Lanterns", which the
    // query string reads as a space.
    val query = StringBuilder("/api/search?track_name=").append(URLEncoder.encode(trackName, "UTF-8"))
    if (artistName.isNotEmpty()) query.append("&artist_name=").append(URLEncoder.encode(artistName, "UTF-8"))
    return query.toString()
}

/** LRCLIB answers as plain maps, with the numeric "id" turned into a String. */
class DirectLrcLibService private constructor() {

    companion object {
        private val shared = DirectLrcLibService()

        /**
         * The one instance is shared, along with its Gson.
         */
        fun getInstance(): DirectLrcLibService = shared
    }

    // Whole numbers stay Long, so an id of 42 becomes "42" rather than "42.0".
    private val gson = GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create()
    private val mapType = object : TypeToken<Map<String, Any?>>() {}.type
    /**
     * The TypeToken keeps the generic element type that a plain class literal would lose.
     */
    private val listType = object : TypeToken<List<Map<String, Any?>>>() {}.type

    fun searchLyrics(trackName: String, artistName: String): List<Map<String, Any?>> {
        val results: List<Map<String, Any?>> = gson.fromJson(lrcLibGet(lrcLibSearchPath(trackName, artistName)), listType)
        return results.map { it + ("id" to it["id"].toString()) }
    }

    /**
     * Unlike searchLyrics, this leaves "id" as the number Gson parsed.
     */
    fun getLyrics(id: String): Map<String, Any?> =
        gson.fromJson(lrcLibGet("/api/get/" + URLEncoder.encode(id, "UTF-8")), mapType)
}

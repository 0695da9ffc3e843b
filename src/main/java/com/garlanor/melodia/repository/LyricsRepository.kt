/*
 * Looks up lyrics for a title and artist in three tiers: an in-memory map, then Gson JSON in a
 * SharedPreferences file, then the LRCLib search and fetch calls. A network result is stored in
 * both caches. Not-found and error results are built fresh and never cached, so they are retried
 * on the next call. getCacheKey builds the key that every tier uses, and clearCache empties both
 * caches.
 */
package com.garlanor.melodia.repository

import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import com.garlanor.melodia.api.LrcLibApiService
import com.garlanor.melodia.models.LyricsData
import com.garlanor.melodia.models.ParsedLyrics
import com.google.gson.Gson
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class LyricsRepository(private val context: Context) {
    
    companion object {
        private const val TAG = "LyricsRepository"
    }
    
    private val apiService = LrcLibApiService.getInstance()
    private val prefs: SharedPreferences = context.getSharedPreferences("lyrics_cache", Context.MODE_PRIVATE)
    private val gson = Gson()
    /**
     * Keyed by getCacheKey. ConcurrentHashMap allows concurrent getLyrics calls on the IO
     * dispatcher to read and write it.
     */
    private val memoryCache = ConcurrentHashMap<String, LyricsData>()
    
    /**
     * Runs entirely on Dispatchers.IO. Any Exception, including one from the API, is caught and
     * returned as a LyricsData whose text carries the message, with null parsed lyrics.
     */
    suspend fun getLyrics(title: String, artist: String): LyricsData = withContext(Dispatchers.IO) {
        try {
            val cacheKey = getCacheKey(title, artist)
            
            // Check memory cache first
            memoryCache[cacheKey]?.let { 
                Log.d(TAG, "Found lyrics in memory cache for $title by $artist")
                return@withContext it 
            }
            
            // Check disk cache
            val cachedJson = prefs.getString(cacheKey, null)
            if (cachedJson != null) {
                try {
                    val cachedLyrics = gson.fromJson(cachedJson, LyricsData::class.java)
                    // Promotes the disk hit to memory, so later calls skip JSON parsing.
                    memoryCache[cacheKey] = cachedLyrics
                    Log.d(TAG, "Found lyrics in disk cache for $title by $artist")
                    return@withContext cachedLyrics
                } catch (e: Exception) {
                    Log.e(TAG, "Error parsing cached lyrics: ${e.message}")
                    // Continue to fetch from API if cache parsing fails
                }
            }
            
            // Fetch from API
            Log.d(TAG, "Fetching lyrics from LRCLib API for $title by $artist")
            val searchResults = apiService.searchLyrics(title, artist)
            
            Log.d(TAG, "Search results count: ${searchResults.size}")
            searchResults.forEachIndexed { index, result ->
                Log.d(TAG, "Result $index: ${result.trackName} by ${result.artistName}")
            }
            
            if (searchResults.isEmpty()) {
                Log.d(TAG, "No lyrics found for $title by $artist")
                return@withContext LyricsData(
                    title,
                    artist,
                    "No lyrics found for this song.\n\nLyrics powered by LRCLib.net",
                    "https://lrclib.net/",
                    null,
                    null,
                    false
                )
            }
            
            // Only the first search result is used. Nothing here checks that it matches the
            // requested title or artist.
            val firstResult = searchResults.first()
            Log.d(TAG, "Found lyrics match: ${firstResult.trackName} by ${firstResult.artistName}, ID: ${firstResult.id}")
            
            val lyricsResponse = apiService.getLyrics(firstResult.id)
            Log.d(TAG, "Got lyrics response for ID: ${firstResult.id}")
            Log.d(TAG, "Has synced lyrics: ${!lyricsResponse.syncedLyrics.isNullOrBlank()}")
            Log.d(TAG, "Has plain lyrics: ${!lyricsResponse.plainLyrics.isNullOrBlank()}")
            
            // Prefer text taken from the synced lyrics, then the plain lyrics
            val plainLyricsText = when {
                // Synced text is stripped of its time tags by extractPlainTextFromLrc, so
                // plainLyrics is only used when syncedLyrics is blank.
                !lyricsResponse.syncedLyrics.isNullOrBlank() -> {
                    Log.d(TAG, "Synced lyrics sample: ${lyricsResponse.syncedLyrics?.take(100)}...")
                    // Extract plain text from synchronized lyrics for fallback
                    extractPlainTextFromLrc(lyricsResponse.syncedLyrics)
                }
                !lyricsResponse.plainLyrics.isNullOrBlank() -> {
                    Log.d(TAG, "Plain lyrics sample: ${lyricsResponse.plainLyrics?.take(100)}...")
                    lyricsResponse.plainLyrics
                }
                else -> "No lyrics content available"
            }
            
            // parse returns an empty list when the synced lyrics are blank or the track is
            // instrumental, so lines may be empty even when plain text exists.
            val parsedLyrics = ParsedLyrics.parse(lyricsResponse.syncedLyrics, lyricsResponse.instrumental)
            Log.d(TAG, "Parsed ${parsedLyrics.lines.size} synchronized lines")
            
            // Title and artist come from the API response rather than the caller's query, but the
            // cache key is still built from the query.
            val lyricsData = LyricsData(
                lyricsResponse.trackName,
                lyricsResponse.artistName,
                plainLyricsText,
                "https://lrclib.net/",
                null,
                parsedLyrics,
                lyricsResponse.instrumental
            )
            
            // Cache the result
            cacheLyrics(cacheKey, lyricsData)
            
            lyricsData
        } catch (e: Exception) {
            Log.e(TAG, "Error fetching lyrics: ${e.message}")
            e.printStackTrace()
            LyricsData(
                title,
                artist,
                "Error fetching lyrics: ${e.message}\n\nPlease try again later.",
                "https://lrclib.net/",
                null,
                null,
                false
            )
        }
    }
    
    private fun cacheLyrics(key: String, lyricsData: LyricsData) {
        try {
            memoryCache[key] = lyricsData
            val json = gson.toJson(lyricsData)
            // apply writes to disk in the background. The memory entry is set first, so a repeat
            // call sees it at once.
            prefs.edit().putString(key, json).apply()
            Log.d(TAG, "Cached lyrics for ${lyricsData.title} by ${lyricsData.artist}")
        } catch (e: Exception) {
            Log.e(TAG, "Error caching lyrics: ${e.message}")
        }
    }
    
    private fun getCacheKey(title: String, artist: String): String {
        // Trimming and lowercasing make queries that differ only in case or surrounding spaces
        // share one entry. E.g. title " Song " by "ARTIST" becomes lyrics_artist_song.
        val cleanTitle = title.trim().lowercase()
        val cleanArtist = artist.trim().lowercase()
        return "lyrics_${cleanArtist}_${cleanTitle}"
    }
    
    fun clearCache() {
        memoryCache.clear()
        // Clears the whole lyrics_cache preferences file, not only the keys with the lyrics_
        // prefix.
        prefs.edit().clear().apply()
        Log.d(TAG, "Lyrics cache cleared")
    }
    
    private fun extractPlainTextFromLrc(lrcContent: String?): String {
        if (lrcContent.isNullOrBlank()) return "No lyrics content available"
        
        val lines = lrcContent.lines()
            .mapNotNull { line ->
                val tagEnd = line.indexOf(']')
                // Keeps only the text after the first ']'. A line with no ']', with ']' at
                // position 0, or with nothing after the tag is dropped. E.g. "[00:12.34]Hello "
                // becomes "Hello". When a line has several tags, the later ones stay in the text.
                if (tagEnd > 0 && tagEnd < line.length - 1) {
                    line.substring(tagEnd + 1).trim()
                } else null
            }
            .filter { it.isNotBlank() }
        
        return lines.joinToString("\n")
    }
}

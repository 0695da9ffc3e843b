package com.garlanor.melodia.utils

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.util.Log
import androidx.core.app.ActivityCompat
import com.garlanor.melodia.Music
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * MusicCache handles caching of music metadata.
 * It stores and retrieves the list of music files from a local cache.
 */
object MusicCache {
    private const val TAG = "MusicCache"
    private const val CACHE_FILE_NAME = "music_cache.json"
    private const val CACHE_VERSION_KEY = "music_cache_version"
    private const val CURRENT_CACHE_VERSION = 1

    /**
     * Save the list of music to the cache file
     * @param context Application context
     * @param musicList List of Music objects to cache
     */
    suspend fun saveToCache(context: Context, musicList: ArrayList<Music>) = withContext(Dispatchers.IO) {
        try {
            val gson = Gson()
            val musicJson = gson.toJson(musicList)

            val file = File(context.cacheDir, CACHE_FILE_NAME)
            // Replaces any previous cache file in full rather than appending to it.
            file.writeText(musicJson)

            // Update cache version
            val sharedPreferences = context.getSharedPreferences("MusicCachePrefs", Context.MODE_PRIVATE)
            // These run only after writeText succeeds, because a throwing write jumps to the
            // catch. So version and timestamp are never updated for a file that failed to write.
            sharedPreferences.edit().putInt(CACHE_VERSION_KEY, CURRENT_CACHE_VERSION).apply()
            sharedPreferences.edit().putLong("cache_timestamp", System.currentTimeMillis()).apply()

            Log.d(TAG, "Saved ${musicList.size} songs to cache")
        } catch (e: Exception) {
            Log.e(TAG, "Error saving music cache: ${e.message}")
        }
    }

    /**
     * Load the list of music from the cache file
     * @param context Application context
     * @return ArrayList of Music objects or null if cache doesn't exist or is invalid
     */
    suspend fun loadFromCache(context: Context): ArrayList<Music>? = withContext(Dispatchers.IO) {
        try {
            // Check if app has permission to access music
            val permissionGranted = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
            } else {
                ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_MEDIA_AUDIO) == PackageManager.PERMISSION_GRANTED
            }
            // Without permission the cached paths are not returned at all, even when a valid cache
            // file exists.
            if (!permissionGranted) {
                Log.d(TAG, "No permission to access music files, not loading from cache")
                return@withContext null
            }

            // Check cache version
            val sharedPreferences = context.getSharedPreferences("MusicCachePrefs", Context.MODE_PRIVATE)
            val cacheVersion = sharedPreferences.getInt(CACHE_VERSION_KEY, 0)

            // A missing key reads as 0, so a cache written without this key, or after
            // invalidateCache, is rejected here before the file is read.
            if (cacheVersion != CURRENT_CACHE_VERSION) {
                Log.d(TAG, "Cache version mismatch: $cacheVersion != $CURRENT_CACHE_VERSION")
                return@withContext null
            }

            val file = File(context.cacheDir, CACHE_FILE_NAME)
            if (!file.exists()) {
                Log.d(TAG, "Cache file doesn't exist")
                return@withContext null
            }

            val musicJson = file.readText()
            // A blank file is treated like a missing one, so callers get null instead of an empty
            // list.
            if (musicJson.isEmpty()) {
                Log.d(TAG, "Cache file is empty")
                return@withContext null
            }

            val gson = Gson()
            val type = object : TypeToken<ArrayList<Music>>() {}.type
            // If the file holds a JSON null, this yields null and the loop below throws. The catch
            // then turns that into a null result.
            val loadedMusicList = gson.fromJson<ArrayList<Music>>(musicJson, type)

            // Filter out any invalid entries (files that no longer exist)
            val validMusic = ArrayList<Music>()
            // Entries whose path no longer exists are dropped. If every entry is gone, the result
            // is an empty list, not null.
            for (music in loadedMusicList) {
                val musicFile = File(music.path)
                if (musicFile.exists()) {
                    validMusic.add(music)
                }
            }

            Log.d(TAG, "Loaded ${validMusic.size} songs from cache (${loadedMusicList.size - validMusic.size} invalid)")
            validMusic
        } catch (e: Exception) {
            Log.e(TAG, "Error loading music cache: ${e.message}")
            null
        }
    }

    /**
     * Check if the cache is valid and up-to-date
     * @param context Application context
     * @return true if cache is valid, false otherwise
     */
    fun isCacheValid(context: Context): Boolean {
        try {
            // Check if app has permission to access music
            val permissionGranted = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
            } else {
                ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_MEDIA_AUDIO) == PackageManager.PERMISSION_GRANTED
            }
            if (!permissionGranted) {
                Log.d(TAG, "No permission to access music files, cache is invalid")
                return false
            }

            val sharedPreferences = context.getSharedPreferences("MusicCachePrefs", Context.MODE_PRIVATE)

            // Check cache version
            val cacheVersion = sharedPreferences.getInt(CACHE_VERSION_KEY, 0)
            // Uses the same version rule as loadFromCache, so both agree on when a cache is
            // unusable.
            if (cacheVersion != CURRENT_CACHE_VERSION) {
                return false
            }

            // Check if cache file exists
            val file = File(context.cacheDir, CACHE_FILE_NAME)
            if (!file.exists()) {
                return false
            }

            // Check cache age (24 hours = 24 * 60 * 60 * 1000 ms)
            val cacheTimestamp = sharedPreferences.getLong("cache_timestamp", 0)
            // A missing timestamp defaults to 0, which makes the age roughly the whole epoch, so a
            // cache that was never saved counts as expired.
            val cacheAge = System.currentTimeMillis() - cacheTimestamp
            // 24 h is 86,400,000 ms, which still fits in an Int, so the comparison below widens it
            // to Long without overflow.
            val maxCacheAge = 24 * 60 * 60 * 1000

            return cacheAge < maxCacheAge
        } catch (e: Exception) {
            Log.e(TAG, "Error checking cache validity: ${e.message}")
            return false
        }
    }

    /**
     * Invalidate the cache
     * @param context Application context
     */
    fun invalidateCache(context: Context) {
        try {
            val file = File(context.cacheDir, CACHE_FILE_NAME)
            if (file.exists()) {
                // The result of delete is not checked. The preference keys are removed anyway, so
                // a leftover file still fails the version check.
                file.delete()
            }

            val sharedPreferences = context.getSharedPreferences("MusicCachePrefs", Context.MODE_PRIVATE)
            sharedPreferences.edit().remove(CACHE_VERSION_KEY).apply()
            sharedPreferences.edit().remove("cache_timestamp").apply()

            Log.d(TAG, "Cache invalidated")
        } catch (e: Exception) {
            Log.e(TAG, "Error invalidating cache: ${e.message}")
        }
    }
}

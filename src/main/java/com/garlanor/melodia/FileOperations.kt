/*
 * Checks and requests storage permission, then deletes an audio file from both MediaStore and
 * disk. When that file is the current track, it also tears down the shared player state.
 * deleteMusicFile is the entry point: it checks permission, removes the MediaStore row and the
 * file, and reloads MainActivity.musicListMA. It then either broadcasts MUSIC_LIST_UPDATED or, for
 * the playing song, hands off to stopCurrentPlayback. That step reads and writes PlayerActivity's
 * companion state (musicService, musicListPA, songPosition, isPlaying) and announces the outcome
 * through broadcasts carrying CATEGORY_DEFAULT.
 */
package com.garlanor.melodia

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.provider.Settings
import android.util.Log
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.garlanor.melodia.PlayerActivity.Companion.isPlaying
import com.garlanor.melodia.PlayerActivity.Companion.musicListPA
import com.garlanor.melodia.PlayerActivity.Companion.musicService
import com.garlanor.melodia.PlayerActivity.Companion.songPosition
import java.io.File

object FileOperations {
    
    /**
     * Request code for requestPermissions. The user's answer comes back to the activity's
     * onRequestPermissionsResult under this code.
     */
    const val REQUEST_WRITE_STORAGE_PERMISSION = 101
    
    /**
     * Chooses the check by API level. On R and later it needs all-files access, and on M through Q
     * the runtime WRITE_EXTERNAL_STORAGE grant. Below M, permissions are granted at install, so it
     * returns true.
     */
    fun checkDeletePermission(context: Context): Boolean {
        return when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.R -> {
                Environment.isExternalStorageManager()
            }
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.M -> {
                ContextCompat.checkSelfPermission(
                    context,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ) == PackageManager.PERMISSION_GRANTED
            }
            else -> true
        }
    }
    
    /**
     * Returns before the user decides, so callers must call checkDeletePermission again
     * afterwards. On R and later it opens this app's all-files-access settings page. If no
     * activity handles that intent, startActivity throws and the general list is opened instead.
     * Below M it does nothing.
     */
    fun requestDeletePermission(activity: Activity) {
        when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.R -> {
                try {
                    val intent = Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION)
                    intent.data = Uri.fromParts("package", activity.packageName, null)
                    activity.startActivity(intent)
                    Toast.makeText(activity, "Please grant permission to delete files", Toast.LENGTH_LONG).show()
                } catch (e: Exception) {
                    // Fallback to general settings
                    val intent = Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION)
                    activity.startActivity(intent)
                    Toast.makeText(activity, "Please grant permission to delete files", Toast.LENGTH_LONG).show()
                }
            }
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.M -> {
                ActivityCompat.requestPermissions(
                    activity,
                    arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                    REQUEST_WRITE_STORAGE_PERMISSION
                )
            }
        }
    }
    
    /**
     * Returns true when either the file or its MediaStore row was removed. It returns false when
     * permission is missing, when the file does not exist, or on any exception, which is shown as
     * a toast. Permission is requested, and the toast shown, only when an activity is passed.
     */
    fun deleteMusicFile(context: Context, filePath: String, activity: Activity? = null): Boolean {
        if (!checkDeletePermission(context)) {
            activity?.let { 
                requestDeletePermission(it)
                Toast.makeText(context, "Permission required to delete files", Toast.LENGTH_SHORT).show()
            }
            return false
        }
        
        try {
            val file = File(filePath)
            if (file.exists()) {
                // Check if this is the currently playing song
                val isCurrentlyPlaying = isCurrentlyPlayingSong(filePath)
                
                if (isCurrentlyPlaying) {
                    Log.d("FileOperations", "Deleting currently playing song")
                    
                    // Stop playback immediately before deleting
                    try {
                        // Playback is stopped before anything is removed. A failure here is only
                        // logged and deletion still goes ahead.
                        PlayerActivity.musicService?.exoPlayerManager?.stop()
                        Log.d("FileOperations", "Stopped playback immediately")
                    } catch (e: Exception) {
                        Log.e("FileOperations", "Error stopping playback: ${e.message}")
                    }
                    
                    // Delete from MediaStore
                    val contentResolver = context.contentResolver
                    val contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                    // Removes the rows whose DATA column equals the file's absolute path, bound
                    // through the "?" placeholder.
                    val deletedRows = contentResolver.delete(contentUri, MediaStore.Audio.Media.DATA + "=?", arrayOf(file.absolutePath))
                    
                    // Then delete actual file; either removal counts as success
                    val deleted = file.delete() || deletedRows > 0
                    if (deleted) {
                        // Update the music list
                        MainActivity.musicListMA = MainActivity.getAllAudioFiles(context)
                        
                        // Runs only after a successful delete. The broadcasts for this case come
                        // from stopCurrentPlayback, not from MUSIC_LIST_UPDATED.
                        stopCurrentPlayback(context)
                    }
                    return deleted
                } else {
                    // Delete from MediaStore
                    val contentResolver = context.contentResolver
                    val contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                    val deletedRows = contentResolver.delete(contentUri, MediaStore.Audio.Media.DATA + "=?", arrayOf(file.absolutePath))
                    
                    // Then delete actual file; either removal counts as success
                    val deleted = file.delete() || deletedRows > 0
                    if (deleted) {
                        // Update the music list
                        MainActivity.musicListMA = MainActivity.getAllAudioFiles(context)
                        // Tells listeners to reload, since the scanned list above no longer
                        // contains the file.
                        context.sendBroadcast(Intent("MUSIC_LIST_UPDATED").addCategory(Intent.CATEGORY_DEFAULT))
                    }
                    return deleted
                }
            }
        } catch (e: Exception) {
            Toast.makeText(context, "Error: ${e.message}", Toast.LENGTH_SHORT).show()
        }
        
        return false
    }
    
    /**
     * Compares musicListPA[songPosition].path with filePath as exact strings. It returns false
     * when there is no service, the list is empty, or the position is at or past the end. A
     * negative position throws inside the try block and also yields false.
     */
    private fun isCurrentlyPlayingSong(filePath: String): Boolean {
        return try {
            if (PlayerActivity.musicService != null) {
                if (PlayerActivity.musicListPA.isNotEmpty() && 
                    PlayerActivity.songPosition < PlayerActivity.musicListPA.size) {
                    
                    val currentSongPath = PlayerActivity.musicListPA[PlayerActivity.songPosition].path
                    val result = currentSongPath == filePath
                    Log.d("FileOperations", "Checking if song is currently playing: $result")
                    Log.d("FileOperations", "Current song path: $currentSongPath")
                    Log.d("FileOperations", "File being deleted: $filePath")
                    Log.d("FileOperations", "Current position: ${PlayerActivity.songPosition}")
                    Log.d("FileOperations", "Is playing: ${PlayerActivity.isPlaying}")
                    result
                } else {
                    Log.d("FileOperations", "Music list is empty or position out of bounds")
                    false
                }
            } else {
                Log.d("FileOperations", "Music service is null")
                false
            }
        } catch (e: Exception) {
            Log.e("FileOperations", "Error checking if song is currently playing: ${e.message}")
            e.printStackTrace()
            false
        }
    }
    
    /**
     * Stops and releases the player, then removes the track at songPosition from musicListPA. If
     * songs remain and the removed track was last, the position wraps to 0. For example, size 3 at
     * position 2 becomes size 2 with 2 >= 2, so the position is 0. Otherwise the unchanged
     * position now names the following track. It broadcasts REFRESH_NOW_PLAYING and
     * SONG_DELETED_PLAY_NEXT, or SONG_DELETED when nothing is left.
     */
    private fun stopCurrentPlayback(context: Context) {
        try {
            // Stop current playback
            musicService?.exoPlayerManager?.stop()
            
            // Release the player
            musicService?.exoPlayerManager?.release()
            // Cleared after release so that later code finds no player instead of a released one.
            musicService?.exoPlayerManager = null
            
            // Update playing state
            isPlaying = false
            
            // Get current position before deletion
            val currentPosition = songPosition
            
            Log.d("FileOperations", "Current position before deletion: $currentPosition")
            Log.d("FileOperations", "Current playlist size: ${musicListPA.size}")
            
            // Remove the file from the music list
            if (currentPosition < musicListPA.size) {
                // removeAt shifts later items down by one, which is why songPosition is left
                // unchanged unless it now falls past the end.
                musicListPA.removeAt(currentPosition)
                Log.d("FileOperations", "Removed song at position $currentPosition")
                Log.d("FileOperations", "New playlist size: ${musicListPA.size}")
            }
            
            // Handle next song or empty playlist
            if (musicListPA.isNotEmpty()) {
                // Adjust position if needed
                if (currentPosition >= musicListPA.size) {
                    songPosition = 0
                    Log.d("FileOperations", "Adjusted position to 0")
                }
                
                // Update music list in MainActivity
                MainActivity.musicListMA = MainActivity.getAllAudioFiles(context)
                
                // Show success message
                Toast.makeText(context, "File Deleted", Toast.LENGTH_SHORT).show()
                
                // Refresh the now playing section
                val refreshIntent = Intent("REFRESH_NOW_PLAYING")
                refreshIntent.addCategory(Intent.CATEGORY_DEFAULT)
                context.sendBroadcast(refreshIntent)
                
                // Call the special broadcast for deleted song with play next
                val songDeletedIntentPlayNext = Intent("SONG_DELETED_PLAY_NEXT")
                songDeletedIntentPlayNext.addCategory(Intent.CATEGORY_DEFAULT)
                context.sendBroadcast(songDeletedIntentPlayNext)
                Log.d("FileOperations", "Sent SONG_DELETED_PLAY_NEXT broadcast")
                
            } else {
                // If no more songs, reset activity
                isPlaying = false
                
                // Call the basic update broadcast
                val songDeletedIntent = Intent("SONG_DELETED")
                songDeletedIntent.addCategory(Intent.CATEGORY_DEFAULT)
                context.sendBroadcast(songDeletedIntent)
                Log.d("FileOperations", "Sent SONG_DELETED broadcast (no more songs)")
                
                Toast.makeText(context, "File Deleted", Toast.LENGTH_SHORT).show()
            }
            
        } catch (e: Exception) {
            // If any error occurs, show a basic success message
            Log.e("FileOperations", "Error in stopCurrentPlayback: ${e.message}")
            e.printStackTrace()
            // The caller only reaches this method after the file was deleted, so the success toast
            // is still shown when cleanup fails.
            Toast.makeText(context, "File Deleted", Toast.LENGTH_SHORT).show()
        }
    }
}

/*
 * Fills the shared MainActivity.musicListMA through getAllAudioFilesLegacy when this Android
 * version's audio read permission is granted, and with an empty list otherwise. It then refreshes
 * the adapters and hides the loading overlay.
 */
package com.garlanor.melodia

import android.content.pm.PackageManager
import android.os.Build
import android.view.View
import androidx.core.app.ActivityCompat

/**
 * Loads music using legacy method if permission granted, otherwise shows empty list.
 */
fun loadLegacyOrEmptyMusic(activity: MainActivity) {
    // From API 33 (Tiramisu) audio access needs READ_MEDIA_AUDIO instead of READ_EXTERNAL_STORAGE.
    val storagePermission = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
        android.Manifest.permission.READ_EXTERNAL_STORAGE
    } else {
        android.Manifest.permission.READ_MEDIA_AUDIO
    }
    val hasPermission = ActivityCompat.checkSelfPermission(activity, storagePermission) == PackageManager.PERMISSION_GRANTED

    if (hasPermission) {
        MainActivity.musicListMA = activity.getAllAudioFilesLegacy()
    } else {
        MainActivity.musicListMA = arrayListOf()
    }
    activity.refreshAdapters()

    activity.findViewById<View>(R.id.loadingOverlay).visibility = View.GONE
}

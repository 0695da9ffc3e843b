package com.garlanor.melodia.stubs

import android.content.ContentProvider
import android.content.ContentValues
import android.content.pm.ProviderInfo
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.provider.MediaStore
import org.robolectric.Robolectric
import java.io.File
import javax.sound.sampled.AudioSystem

/**
 * Another app on the phone (a file manager) that shares audio files with content: URIs,
 * content://[AUTHORITY]/<absolute path>, and answers queries for them with the file's path
 * (_data) and duration, as MediaStore does; or, like a mail app, with no path, handing out the
 * file's content alone.
 */
class SharingAppProvider : ContentProvider() {

    companion object {
        const val AUTHORITY = "com.example.files"

        /** Installs the app and returns the content: URI under which it shares [file]. */
        fun share(file: File, withPath: Boolean = true): Uri {
            Robolectric.buildContentProvider(SharingAppProvider::class.java)
                .create(ProviderInfo().apply { authority = AUTHORITY }).get().givesPath = withPath
            return Uri.parse("content://$AUTHORITY${file.absolutePath}")
        }
    }

    var givesPath = true

    override fun onCreate() = true

    /**
     * Any requested mode opens the file read-only.
     */
    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor =
        ParcelFileDescriptor.open(File(uri.path!!), ParcelFileDescriptor.MODE_READ_ONLY)

    override fun query(uri: Uri, projection: Array<String>?, selection: String?, selectionArgs: Array<String>?, sortOrder: String?): Cursor {
        val file = File(uri.path!!)
        val stream = AudioSystem.getAudioInputStream(file)
        val durationMs = (stream.frameLength * 1000 / stream.format.frameRate).toLong()
        stream.close()
        val columns = projection ?: arrayOf(MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DURATION)
        return MatrixCursor(columns).apply {
            addRow(columns.map {
                when (it) {
                    MediaStore.Audio.Media.DATA -> file.absolutePath.takeIf { givesPath }
                    MediaStore.Audio.Media.DURATION -> durationMs
                    else -> null
                }
            })
        }
    }

    override fun getType(uri: Uri) = "audio/x-wav"
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String>?) = 0
}

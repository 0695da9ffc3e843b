package com.garlanor.melodia.stubs

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import java.io.File
import javax.sound.sampled.AudioSystem

/**
 * Stands in for the phone's MediaStore audio table (authority "media",
 * content://media/external/audio/media): scans a folder of WAV files into an in-memory SQLite
 * table. A file "Artist - Title.wav" gives artist and title, its folder the album, its header the
 * duration.
 */
class MediaStoreAudioProvider : ContentProvider() {
    private val db = SQLiteDatabase.create(null)

    override fun onCreate(): Boolean {
        db.execSQL(
            "CREATE TABLE audio (_id INTEGER PRIMARY KEY, title TEXT, album TEXT, artist TEXT, duration INTEGER," +
                " _data TEXT, album_id INTEGER, date_added INTEGER, is_music INTEGER)"
        )
        return true
    }

    /** Adds every .wav file under [folder] to the table. */
    fun scan(folder: File) {
        val files = folder.walk().filter { it.extension.equals("wav", ignoreCase = true) }.sorted().toList()
        val albums = files.map { it.parentFile.name }.distinct()
        for (file in files) {
            val stream = AudioSystem.getAudioInputStream(file)
            val durationMs = (stream.frameLength * 1000 / stream.format.frameRate).toLong()
            stream.close()
            db.insert("audio", null, ContentValues().apply {
                put("title", file.nameWithoutExtension.substringAfter(" - "))
                put("artist", file.nameWithoutExtension.substringBefore(" - ", "<unknown>"))
                put("album", file.parentFile.name)
                put("duration", durationMs)
                put("_data", file.absolutePath)
                put("album_id", albums.indexOf(file.parentFile.name) + 1)
                put("date_added", file.lastModified() / 1000)
                put("is_music", 1)
            })
        }
    }

    override fun query(uri: Uri, projection: Array<String>?, selection: String?, selectionArgs: Array<String>?, sortOrder: String?): Cursor =
        db.query("audio", projection, selection, selectionArgs, null, null, sortOrder)

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?): Int =
        db.delete("audio", selection, selectionArgs)

    override fun shutdown() = db.close()

    override fun getType(uri: Uri): String = "audio/x-wav"
    /**
     * Insert returns null and update returns 0 without storing anything here, whereas MediaStore
     * writes the given values.
     */
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String>?): Int = 0
}

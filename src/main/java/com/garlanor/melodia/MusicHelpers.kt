package com.garlanor.melodia

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.media.MediaMetadataRetriever
import androidx.palette.graphics.Palette
import java.io.File

/**
 * Returns null when the file has no embedded picture. setDataSource can throw for an
 * unreadable path, and callers rely on their own try blocks for that.
 */
fun getImgArt(path: String): ByteArray? {
    // Each call creates its own MediaMetadataRetriever, so nothing is shared between paths.
    val retriever = MediaMetadataRetriever()
    retriever.setDataSource(path)
    return retriever.embeddedPicture
}

/** The dominant colour of the picture, dark grey when Palette finds none. */
fun getMainColor(img: Bitmap): Int = Palette.from(img).generate().getDominantColor(Color.DKGRAY)

/** Throws when the song has no embedded art; callers then keep their default colour. */
fun getMainColorFromSong(path: String): Int {
    val art = getImgArt(path) ?: throw IllegalStateException("No embedded art in $path")
    // BitmapFactory returns null for bytes it cannot decode, and getMainColor's non-null parameter
    // then throws, so callers see an undecodable picture the same way as a missing one.
    return getMainColor(BitmapFactory.decodeByteArray(art, 0, art.size))
}

/** Drops the songs whose file no longer exists. */
fun checkPlaylist(playlist: ArrayList<Music>): ArrayList<Music> =
    playlist.filterTo(ArrayList()) { File(it.path).exists() }

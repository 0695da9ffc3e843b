package com.garlanor.melodia.stubs

import android.Manifest
import android.app.Activity
import android.content.ComponentName
import android.content.pm.ProviderInfo
import android.provider.MediaStore
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garlanor.melodia.MusicService
import com.garlanor.melodia.R
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import java.io.File

/**
 * Stands in for the phone around Melodia: the user's grant of the audio permission, the MediaStore
 * holding the songs of a folder (see [MediaStoreAudioProvider]), and the system binding
 * MusicService to the screens that bind it (Robolectric creates no service by itself).
 */
object Phone {

    /** The songs folder: -Dmelodia.songs, else stubs/songs. */
    val songsFolder: File get() = File(System.getProperty("melodia.songs") ?: "stubs/songs")

    /** The MediaStore of the last [prepare]; kept so its table is closed, not dropped open. */
    private var mediaStore: MediaStoreAudioProvider? = null

    /** The MusicService of the last [prepare]; destroyed so its player cannot go on playing. */
    private var musicService: ServiceController<MusicService>? = null

    fun prepare(songs: File = songsFolder): MusicService {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO)
        mediaStore?.shutdown()
        mediaStore = Robolectric.buildContentProvider(MediaStoreAudioProvider::class.java)
            .create(ProviderInfo().apply { authority = MediaStore.AUTHORITY }).get()
            .apply { scan(songs) }
        musicService?.destroy()
        musicService = Robolectric.buildService(MusicService::class.java).create()
        val service = musicService!!.get()
        // Every bind gets this one binder, made with a null Intent, where a phone passes the
        // client's Intent to onBind.
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, MusicService::class.java), service.onBind(null))
        // As on a phone, a client that unbinds is not told the service disconnected.
        shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false)
        return service
    }

    /** The song titles the Tracks tab shows. */
    fun trackTitles(activity: Activity): List<String> {
        val list = activity.findViewById<RecyclerView>(R.id.tracksRV)
        return (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.songNameMV).text.toString() }
    }
}

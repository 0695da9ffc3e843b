package com.garlanor.melodia.stubs

import android.app.AppOpsManager
import android.content.Intent
import android.media.session.MediaSession
import android.media.session.MediaSessionManager.RemoteUserInfo
import android.support.v4.media.session.MediaSessionCompat
import android.view.KeyEvent
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment
import java.security.Permission

/**
 * What the phone's system does for Melodia outside the app, where Robolectric does nothing: the
 * system media controls (lock screen, headset, car) calling the app's media session, the Settings
 * switch for all-files access, and the end of the process when the app calls System.exit.
 */
object PhoneSystem {

    /** A system media control pressed: [action] is "play", "pause", "next" or "previous". */
    fun mediaControl(session: MediaSessionCompat, action: String) {
        val dispatch = MediaSession::class.java.getDeclaredMethod(
            "dispatch" + action.replaceFirstChar { it.uppercase() }, RemoteUserInfo::class.java
        )
        dispatch.isAccessible = true
        dispatch.invoke(session.mediaSession, RemoteUserInfo("com.android.systemui", 0, 1000))
    }

    /** A headset button pressed: [keyCode] is a KeyEvent media key, sent to the session as the system does. */
    fun mediaButton(session: MediaSessionCompat, keyCode: Int) {
        val dispatch = MediaSession::class.java.getDeclaredMethod("dispatchMediaButton", RemoteUserInfo::class.java, Intent::class.java)
        dispatch.isAccessible = true
        val press = Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT, KeyEvent(KeyEvent.ACTION_DOWN, keyCode))
        dispatch.invoke(session.mediaSession, RemoteUserInfo("com.android.bluetooth", 0, 1002), press)
    }

    /** The user's switch in Settings > All files access for the app (off on a new phone). */
    fun allFilesAccess(granted: Boolean) {
        val app = RuntimeEnvironment.getApplication()
        // The phone's shared storage, which the access check looks up.
        ShadowEnvironment.addExternalDir("emulated/0")
        shadowOf(app.getSystemService(AppOpsManager::class.java)).setMode(
            AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, app.applicationInfo.uid, app.packageName,
            if (granted) AppOpsManager.MODE_ALLOWED else AppOpsManager.MODE_ERRORED
        )
    }

    /**
     * Runs [block] and returns the status of the System.exit it calls, or null when it calls none.
     * The exit ends the app on a phone; here it throws a SecurityException in the caller instead.
     */
    fun exitStatusOf(block: () -> Unit): Int? {
        var status: Int? = null
        val system = System.getSecurityManager()
        System.setSecurityManager(object : SecurityManager() {
            override fun checkExit(code: Int) {
                status = code
                // On a phone the process ends here. Here the exception unwinds through block, so
                // nothing after the exit call runs, but finally blocks do.
                throw SecurityException("The app ended its process with status $code")
            }
            override fun checkPermission(perm: Permission) {}
            override fun checkPermission(perm: Permission, context: Any?) {}
        })
        try {
            block()
        } finally {
            System.setSecurityManager(system)
        }
        return status
    }
}

package com.garlanor.melodia.stubs

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import com.garlanor.melodia.MainActivity
import com.garlanor.melodia.R
import com.google.android.material.tabs.TabLayout
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * Opens Melodia as a user would on a phone holding the songs of -Dmelodia.songs (default
 * stubs/songs), prints the main screen and saves it as <build dir>/melodia-main.png.
 * Run: mvn -q test -Dtest=MelodiaStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
class MelodiaStart {

    @Test
    fun start() {
        System.setProperty("melodia.lrclib.url", LrcLibStubServer.start())
        Phone.prepare()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()

        val tabs = activity.findViewById<TabLayout>(R.id.tabLayout)
        println("Tabs: " + (0 until tabs.tabCount).joinToString(" | ") { tabs.getTabAt(it)?.text ?: "" })
        println("Tracks: " + Phone.trackTitles(activity).joinToString(" | "))

        val decor = activity.window.decorView
        val bitmap = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)
        decor.draw(Canvas(bitmap))
        val png = File(System.getProperty("build.dir") ?: "target", "melodia-main.png")
        png.parentFile.mkdirs()
        png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: ${png.absolutePath}")
    }
}

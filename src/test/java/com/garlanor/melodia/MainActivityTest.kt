package com.garlanor.melodia

import android.os.Looper
import com.garlanor.melodia.stubs.Phone
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    @Test
    fun tracksTabListsTheSongsOnThePhone() {
        Phone.prepare(File("stubs/songs"))

        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(listOf("Kitchen Radio", "Low Tide Interlude", "Paper Lanterns"), Phone.trackTitles(activity).sorted())
    }
}

/*
 * Checks that the Tracks tab lists the sample songs under stubs/songs once MainActivity starts.
 * The scan finishes on another thread, so the test polls the main looper until three titles appear
 * or 20 seconds pass.
 */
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
        // The scan runs off the main thread; its result reaches the list through the main looper.
        val deadline = System.currentTimeMillis() + 20_000
        do {
            // The sleep gives the background scan time to post its result before the looper runs
            // again.
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        } while (Phone.trackTitles(activity).size < 3 && System.currentTimeMillis() < deadline)

        // Sorted because the order in which the scan yields songs is not part of the check.
        assertEquals(listOf("Kitchen Radio", "Low Tide Interlude", "Paper Lanterns"), Phone.trackTitles(activity).sorted())
    }
}

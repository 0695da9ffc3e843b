/*
 * Inflates every layout resource with a themed context and checks that each layout with a
 * generated binding class can be bound. It then checks that two layouts without bindings contain
 * the ids their Kotlin users look up. The first pass reads R.layout's fields by reflection, turns
 * each name into a binding class name, and calls that class's static inflate. The second pass
 * inflates by resource id and uses findViewById.
 */
package com.garlanor.melodia

import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import androidx.viewbinding.ViewBinding
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class LayoutsTest {

    @Test
    fun everyLayoutInflatesWithTheViewsItsCodeLooksUp() {
        // Inflating through a themed context lets views that read theme attributes resolve them.
        val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.coolPink)
        val inflater = LayoutInflater.from(context)

        // Each binding's bind() throws on a missing id and its casts fail on a wrong view class.
        var bound = 0
        for (field in R.layout::class.java.fields) {
            // Turns a snake-case resource name into the binding class name, so "playlist_item"
            // becomes "PlaylistItem" and then "PlaylistItemBinding".
            val name = field.name.split('_').joinToString("") { it.replaceFirstChar(Char::uppercase) }
            val binding = try {
                Class.forName("com.garlanor.melodia.databinding.${name}Binding")
            } catch (e: ClassNotFoundException) {
                // A layout with no generated binding class is skipped and is not counted.
                continue
            }
            // The receiver is null because inflate is static on the binding class. This picks the
            // overload that takes only a LayoutInflater.
            val inflated = binding.getMethod("inflate", LayoutInflater::class.java).invoke(null, inflater)
            assertNotNull(field.name, (inflated as ViewBinding).root)
            bound++
        }
        // Pins how many layouts have binding classes. Adding or removing a binding, or a name the
        // mapping above gets wrong, changes the count and fails the test.
        assertEquals(52, bound)

        // Layouts without a binding class, with the ids their Kotlin users find.
        mapOf(
            R.layout.playlist_dialog to listOf(R.id.createPlaylistLayout, R.id.playlistRecyclerView, R.id.noPlaylistsText),
            R.layout.playlist_item to listOf(R.id.playlistName, R.id.playlistIcon, R.id.playlistSongCount)
        ).forEach { (layout, ids) ->
            val root = inflater.inflate(layout, null)
            // The resource name is the assertion message, so a failure names the missing id.
            ids.forEach { assertNotNull(context.resources.getResourceName(it), root.findViewById<View>(it)) }
        }
    }
}

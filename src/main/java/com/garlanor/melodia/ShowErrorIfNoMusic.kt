package com.garlanor.melodia

import android.widget.Toast

/**
 * Shows a toast error if the music list is empty.
 */
fun MainActivity.showErrorIfNoMusic() {
    // Checks the shared list, not a list passed in, so call this after it is assigned.
    if (MainActivity.musicListMA.isEmpty()) {
        Toast.makeText(this, "Error loading music", Toast.LENGTH_SHORT).show()
    }
}

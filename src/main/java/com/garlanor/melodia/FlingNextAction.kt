/*
 * Skips to the next song by calling the activity's prevNextSong with increment true.
 */
package com.garlanor.melodia

class FlingNextAction(private val activity: PlayerActivity) : () -> Unit {
    override fun invoke() {
        activity.prevNextSong(increment = true)
    }
}

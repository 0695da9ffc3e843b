/*
 * Goes back one song by calling the activity's prevNextSong with increment false.
 */
package com.garlanor.melodia

class FlingPreviousAction(private val activity: PlayerActivity) : () -> Unit {
    override fun invoke() {
        activity.prevNextSong(increment = false)
    }
}

package com.garlanor.melodia.stubs

import android.media.AudioTrack
import android.os.SystemClock
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowAudioTrack

/**
 * The phone's audio output: Robolectric's AudioTrack takes in all the sound at once, while a
 * phone plays it at its sample rate. Here the play head moves with the clock while the track
 * plays and stops at what was written, so a song lasts as long on the clock as on a phone.
 * Use with @Config(shadows = [PhoneAudioOutput::class], instrumentedPackages = ["androidx.media3"]),
 * so that ExoPlayer keeps its time on that clock too.
 */
@Implements(AudioTrack::class)
class PhoneAudioOutput : ShadowAudioTrack() {
    @RealObject
    private lateinit var track: AudioTrack
    private var playedMs = 0L
    private var playingSince = -1L

    @Implementation
    override fun play() {
        super.play()
        if (playingSince < 0) playingSince = SystemClock.uptimeMillis()
    }

    @Implementation
    protected fun native_pause() {
        if (playingSince >= 0) playedMs += SystemClock.uptimeMillis() - playingSince
        playingSince = -1
    }

    @Implementation
    override fun flush() {
        super.flush()
        playedMs = 0
        if (playingSince >= 0) playingSince = SystemClock.uptimeMillis()
    }

    @Implementation
    override fun getPlaybackHeadPosition(): Int {
        val ms = playedMs + if (playingSince >= 0) SystemClock.uptimeMillis() - playingSince else 0
        // Example: at 44100 Hz, 500 ms of play gives 22050 frames, unless fewer were written.
        return minOf(super.getPlaybackHeadPosition().toLong(), ms * track.sampleRate / 1000).toInt()
    }
}

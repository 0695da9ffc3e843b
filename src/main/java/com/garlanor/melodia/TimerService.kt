/*
 * Runs one countdown timer inside an Android service and mirrors its state into SharedPreferences
 * so that it can be resumed later. A timer is started or cancelled either by intents handled in
 * onStartCommand or directly by clients that bind and obtain the service through TimerBinder. Each
 * start, tick, finish or cancel rewrites the three stored values and then notifies the single
 * registered TimerCallback, if there is one. restoreTimerState reads those values back and
 * restarts the countdown with whatever time is left, or cancels it if the end time has already
 * passed.
 */
package com.garlanor.melodia

import android.app.Service
import android.content.Intent
import android.content.SharedPreferences
import android.os.Binder
import android.os.CountDownTimer
import android.os.IBinder
import android.util.Log

class TimerService : Service() {
    companion object {
        private const val TAG = "TimerService"
        const val ACTION_START_TIMER = "com.garlanor.melodia.action.START_TIMER"
        const val ACTION_CANCEL_TIMER = "com.garlanor.melodia.action.CANCEL_TIMER"
        const val EXTRA_DURATION = "duration"

        // SharedPreferences keys for timer state
        const val TIMER_PREFS = "TIMER_PREFS"
        const val KEY_TIMER_ACTIVE = "timer_active"
        /**
         * The end time is stored as an absolute wall-clock value in milliseconds, so remaining
         * time can be recomputed after the service restarts.
         */
        const val KEY_TIMER_END_TIME = "timer_end_time"
        const val KEY_TIMER_DURATION = "timer_duration"
    }

    private val binder = TimerBinder()
    internal var timerActive = false
    /**
     * Wall-clock millisecond at which the countdown ends; reset to zero whenever the timer
     * finishes or is cancelled.
     */
    internal var timerEndTime = 0L
    /**
     * Holds the full requested length at start, then the milliseconds left after each tick.
     */
    internal var timerDuration = 0L
    private var countDownTimer: CountDownTimer? = null
    /**
     * Only one listener is held, so setting a new callback replaces the previous one.
     */
    internal var timerCallback: TimerCallback? = null

    // Interface for timer callbacks
    interface TimerCallback {
        fun onTimerTick(millisUntilFinished: Long)
        fun onTimerFinished()
        fun onTimerCancelled()
    }

    // Binder for clients
    inner class TimerBinder : Binder() {
        fun getService(): TimerService = this@TimerService
    }

    override fun onBind(intent: Intent?): IBinder {
        return binder
    }

    /**
     * Only a positive duration starts a timer; a missing extra defaults to 0 and is ignored, and a
     * null or unknown action does nothing.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        when (intent?.action) {
            ACTION_START_TIMER -> {
                val duration = intent.getLongExtra(EXTRA_DURATION, 0L)
                if (duration > 0) {
                    startTimer(duration)
                }
            }
            ACTION_CANCEL_TIMER -> {
                cancelTimer()
            }
        }
        // Return START_STICKY to ensure the service stays running
        return START_STICKY
    }

    /**
     * The previous countdown is cleared first, so at most one CountDownTimer runs; as a result,
     * restarting also fires onTimerCancelled on the current callback before the new timer begins.
     */
    fun startTimer(duration: Long) {
        Log.d(TAG, "Starting timer with duration: $duration ms")

        // Cancel any existing timer
        cancelTimer()

        // Set up new timer
        timerDuration = duration
        timerActive = true
        timerEndTime = System.currentTimeMillis() + duration

        // Save state to SharedPreferences for persistence
        saveTimerState()

        // Start new timer
        countDownTimer = object : CountDownTimer(duration, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                timerDuration = millisUntilFinished
                timerEndTime = System.currentTimeMillis() + millisUntilFinished

                // Update SharedPreferences
                saveTimerState()

                // Notify callback
                timerCallback?.onTimerTick(millisUntilFinished)
            }

            override fun onFinish() {
                Log.d(TAG, "Timer finished")
                timerActive = false
                timerDuration = 0L
                timerEndTime = 0L

                // Update SharedPreferences
                saveTimerState()

                // Notify callback
                timerCallback?.onTimerFinished()
            }
        }.start()
    }

    /**
     * With no timer running the cancel call is skipped, but the state is still zeroed and saved,
     * and the callback is still notified.
     */
    fun cancelTimer() {
        Log.d(TAG, "Canceling timer")
        countDownTimer?.cancel()
        countDownTimer = null
        timerActive = false
        timerDuration = 0L
        timerEndTime = 0L

        // Update SharedPreferences
        saveTimerState()

        // Notify callback
        timerCallback?.onTimerCancelled()
    }

    // Save timer state to SharedPreferences
    internal fun saveTimerState() {
        try {
            val prefs = getSharedPreferences(TIMER_PREFS, MODE_PRIVATE)
            // apply() updates the preferences in memory and writes them to disk in the background;
            // any exception is logged and not rethrown.
            prefs.edit().apply {
                putBoolean(KEY_TIMER_ACTIVE, timerActive)
                putLong(KEY_TIMER_END_TIME, timerEndTime)
                putLong(KEY_TIMER_DURATION, timerDuration)
                apply()
            }
            Log.d(TAG, "Timer state saved: active=$timerActive, endTime=$timerEndTime, duration=$timerDuration")
        } catch (e: Exception) {
            Log.e(TAG, "Error saving timer state: ${e.message}")
        }
    }

    // Restore timer state from SharedPreferences
    fun restoreTimerState() {
        try {
            val prefs = getSharedPreferences(TIMER_PREFS, MODE_PRIVATE)
            timerActive = prefs.getBoolean(KEY_TIMER_ACTIVE, false)
            timerEndTime = prefs.getLong(KEY_TIMER_END_TIME, 0L)
            timerDuration = prefs.getLong(KEY_TIMER_DURATION, 0L)

            Log.d(TAG, "Timer state restored: active=$timerActive, endTime=$timerEndTime, duration=$timerDuration")

            // If timer was active, calculate remaining time and restart
            if (timerActive && timerEndTime > 0) {
                val currentTime = System.currentTimeMillis()
                val remainingTime = timerEndTime - currentTime

                Log.d(TAG, "Remaining time: $remainingTime ms")

                if (remainingTime > 0) {
                    // Timer is still running, restart it with remaining time
                    startTimer(remainingTime)
                } else {
                    // Timer already expired
                    cancelTimer()
                    // Notify that timer finished
                    timerCallback?.onTimerFinished()
                }
            }
        } catch (e: Exception) {
            Log.e(TAG, "Error restoring timer state: ${e.message}")
        }
    }

    fun setTimerCallback(callback: TimerCallback) {
        timerCallback = callback
    }

    fun removeTimerCallback() {
        timerCallback = null
    }

    fun isTimerActive(): Boolean {
        return timerActive
    }

    /**
     * Computed from the end time rather than from the last tick, so the value keeps falling
     * between ticks and is clamped at zero.
     */
    fun getRemainingTime(): Long {
        if (!timerActive) return 0L

        val currentTime = System.currentTimeMillis()
        val remaining = timerEndTime - currentTime
        return if (remaining > 0) remaining else 0L
    }

    /**
     * Stops the ticks so that no callbacks arrive after destruction; the stored state is left
     * untouched, so a later restoreTimerState can still resume the timer.
     */
    override fun onDestroy() {
        super.onDestroy()
        countDownTimer?.cancel()
        countDownTimer = null
    }
}

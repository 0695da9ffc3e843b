/*
 * Checks the settings and privacy policy screens reached from the main screen's drawer, and the
 * countdown of TimerService, under Robolectric without the playback harness. fromDrawer builds a
 * fresh main screen on each call and returns the intent its drawer item started. The tests then
 * open that intent with buildActivity, as the phone would. The timer test calls onStartCommand
 * directly, advances the main looper's clock and records the service's callbacks in order.
 */
package com.garlanor.melodia

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.os.Looper
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import com.garlanor.melodia.stubs.Phone
import com.google.android.material.navigation.NavigationView
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SettingsTest {

    private val app get() = RuntimeEnvironment.getApplication()

    /** Opens the main screen and picks [item] in its drawer; returns the screen it starts. */
    private fun fromDrawer(item: Int): Intent {
        // The service is kept in a companion that outlasts a test, so it is cleared before the
        // main screen is built.
        PlayerActivity.musicService = null
        Phone.prepare()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Fires the drawer menu's handler for item as if it had been tapped.
        main.findViewById<NavigationView>(R.id.navView).menu.performIdentifierAction(item, 0)
        return shadowOf(main).nextStartedActivity
    }

    @Test
    fun themeDialogSavesTheChoiceTheTabsUse() {
        val settings = Robolectric.buildActivity(SettingsActivity::class.java, fromDrawer(R.id.navSettings)).setup().get()
        assertEquals("Version: " + BuildConfig.VERSION_NAME, settings.binding.versionName.text)
        // No song is playing, so the screen wears the drawer's gradient.
        assertArrayEquals(intArrayOf(Color.parseColor("#0f2027"), Color.parseColor("#203a43"), Color.parseColor("#2c5364")),
            (settings.binding.root.background as GradientDrawable).colors)

        settings.binding.changeThemeLayout.performClick()
        val group = ShadowDialog.getLatestDialog().findViewById<RadioGroup>(R.id.themeRadioGroup)
        val themes = (0 until group.childCount).map { group.getChildAt(it) as RadioButton }
        // The theme dialog lists 12 radio buttons; with no theme saved, Default is the one
        // checked.
        assertEquals(12, themes.size)
        assertEquals("Default", themes.single { it.isChecked }.text)

        themes.single { it.text == "Purple Vibe" }.performClick()
        // The dialog closes only once 300 ms have passed on the clock after the pick.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        // Picking Purple Vibe saves index 9; the 0 default only applies if nothing was saved.
        assertEquals(9, app.getSharedPreferences("THEME_PREFS", Context.MODE_PRIVATE).getInt("theme_index", 0))
        assertEquals("Current: Purple Vibe", settings.binding.currentThemeDesc.text)
        settings.binding.backBtnSA.performClick()
        assertTrue(settings.isFinishing)

        // The next main screen takes the theme, and a tab change paints the tabs in its colour.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // A new main screen reads the saved index into the themeIndex companion when it is
        // created.
        assertEquals(9, MainActivity.themeIndex)
        val tabs = main.findViewById<TabLayout>(R.id.tabLayout)
        tabs.getTabAt(2)!!.select()
        // Tab 0's colours are read after selecting tab 2 triggered the recolouring.
        assertEquals(Color.parseColor("#1d002c"), (tabs.getTabAt(0)!!.view.background as ColorDrawable).color)
        assertEquals(Color.WHITE, tabs.getTabAt(0)!!.view.findViewById<TextView>(com.google.android.material.R.id.text).currentTextColor)
    }

    @Test
    fun privacyPolicyShowsItsTextAndBackReturns() {
        val policy = Robolectric.buildActivity(PrivacyPolicyActivity::class.java, fromDrawer(R.id.navPrivacyPolicy)).setup().get()
        val text = policy.binding.privacyPolicyText.text.toString()
        assertTrue(text.startsWith("Thank you for using Melodia Music Player."))
        assertTrue("Permissions Used" in text)
        policy.binding.backBtnPP.performClick()
        assertTrue(policy.isFinishing)
    }

    @Test
    fun sleepTimerRunsOutOrIsCancelled() {
        // setPackage makes the action resolve only within this app, and resolveService confirms
        // the manifest declares the service.
        val start = Intent(TimerService.ACTION_START_TIMER).setPackage(app.packageName)
        assertEquals(TimerService::class.java.name, app.packageManager.resolveService(start, 0)!!.serviceInfo.name)

        // The service is only created; onStartCommand is then called by hand with start ids 1 to
        // 4.
        val service = Robolectric.buildService(TimerService::class.java).create().get()
        val events = mutableListOf<String>()
        (service.onBind(null) as TimerService.TimerBinder).getService().setTimerCallback(object : TimerService.TimerCallback {
            override fun onTimerTick(millisUntilFinished: Long) {}
            // Callbacks append in order, which the final list assertion checks.
            override fun onTimerFinished() { events += "finished" }
            override fun onTimerCancelled() { events += "cancelled" }
        })
        val prefs = app.getSharedPreferences(TimerService.TIMER_PREFS, Context.MODE_PRIVATE)

        // Without a duration the request is ignored.
        service.onStartCommand(Intent(start), 0, 1)
        // The start without EXTRA_DURATION leaves the timer inactive and adds no event.
        assertFalse(service.isTimerActive())

        service.onStartCommand(Intent(start).putExtra(TimerService.EXTRA_DURATION, 60_000L), 0, 2)
        assertTrue(prefs.getBoolean(TimerService.KEY_TIMER_ACTIVE, false))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30))
        // After 30 s of a 60 000 ms countdown, up to 1 s of tick slack is allowed.
        assertTrue(service.getRemainingTime() in 29_000..30_000)
        // A total of 61 s passes the end, so the timer finishes and clears its saved state.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31))
        assertFalse(service.isTimerActive())
        assertFalse(prefs.getBoolean(TimerService.KEY_TIMER_ACTIVE, true))
        // The saved end time is reset to 0, not removed, since the -1 default would otherwise be
        // returned.
        assertEquals(0L, prefs.getLong(TimerService.KEY_TIMER_END_TIME, -1))

        service.onStartCommand(Intent(start).putExtra(TimerService.EXTRA_DURATION, 60_000L), 0, 3)
        service.onStartCommand(Intent(TimerService.ACTION_CANCEL_TIMER), 0, 4)
        // Idling past 60 s shows that the cancelled countdown never reports finished.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61))
        // Trace: start 2 cancelled nothing running, then finished; start 3 cancelled again, and
        // the explicit cancel added the last one.
        assertFalse(service.isTimerActive())
        // Starting cancels any earlier countdown, so each start also reports a cancel.
        assertEquals(listOf("cancelled", "finished", "cancelled", "cancelled"), events)
    }
}

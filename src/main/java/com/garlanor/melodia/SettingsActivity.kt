/*
 * Settings screen that shows the current theme name and the app version, and lets the user pick
 * one of twelve themes from a radio-button dialog. The choice is stored as "theme_index" in
 * "THEME_PREFS". This screen only saves the index and updates its label, and a toast tells the
 * user the theme applies after a restart. The index links three things that must stay in the same
 * order: themeNames and the two when blocks that map between indexes and radio ids. As a
 * DynamicColorActivity, it supplies its root view and the views listed in backgroundViews.
 */
package com.garlanor.melodia

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.RadioGroup
import android.widget.Toast
import com.garlanor.melodia.databinding.ActivitySettingsBinding

class SettingsActivity : DynamicColorActivity() {

    lateinit var binding: ActivitySettingsBinding

    /**
     * Index into themeNames; it stays 0 (Default) until onCreate reads the saved value.
     */
    private var currentThemeIndex: Int = 0
    /**
     * The position in this array is the stored theme index. Adding or reordering themes means
     * changing this array and both when blocks in showThemeSelectionDialog together.
     */
    private val themeNames = arrayOf(
        "Default", "Dark", "Obsidian Pulse", "Noir Royale", "Crimson Dusk",
        "Midnight Mirage", "Velvet Audio", "Dark Sapphire", "Charcoal Glow",
        "Purple Vibe", "Neo Galaxy", "Dark Electro"
    )

    // Views used by DynamicColorActivity
    override val rootView: View get() = binding.root

    /**
     * A getter, so the list is built from the current binding each time it is read.
     */
    override val backgroundViews: List<View> get() {
        return listOf(
            binding.changeThemeLayout,
            binding.versionName,
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        binding = ActivitySettingsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Hide ActionBar
        supportActionBar?.hide()
        // binding is assigned before super.onCreate, so rootView and backgroundViews
        // already have a binding if they are called during it.
        super.onCreate(savedInstanceState)

        // Load current theme from SharedPreferences
        val prefs = getSharedPreferences("THEME_PREFS", MODE_PRIVATE)
        // Falls back to 0 when no theme has been saved yet.
        currentThemeIndex = prefs.getInt("theme_index", 0)

        binding.backBtnSA.setOnClickListener {
            finish()
        }

        // Update theme description
        updateCurrentThemeText()

        // Theme selection click listener - shows dialog
        binding.changeThemeLayout.setOnClickListener {
            showThemeSelectionDialog()
        }

        // Set version name
        binding.versionName.text = versionDetails()

        updateColors()
    }

    private fun updateCurrentThemeText() {
        // Indexes themeNames directly, so currentThemeIndex must be between 0 and 11.
        binding.currentThemeDesc.text = "Current: ${themeNames[currentThemeIndex]}"
    }

    private fun showThemeSelectionDialog() {
        // A new dialog is built on each click; it has no title and a transparent window
        // background, so only the layout's own drawing shows.
        val dialog = Dialog(this)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_theme_selection)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        // Set dialog width
        val displayMetrics = resources.displayMetrics
        // The dialog is 80% of the screen width, for example 1080 px gives 864 px; its height
        // wraps the content.
        val width = (displayMetrics.widthPixels * 0.8).toInt()
        dialog.window?.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT)

        val themeRadioGroup = dialog.findViewById<RadioGroup>(R.id.themeRadioGroup)

        // Set current selection
        when (currentThemeIndex) {
            // Pre-checks the saved theme; an index outside 0..11 leaves no button checked.
            0 -> themeRadioGroup.check(R.id.themeDefault)
            1 -> themeRadioGroup.check(R.id.themeDark)
            2 -> themeRadioGroup.check(R.id.themeObsidianPulse)
            3 -> themeRadioGroup.check(R.id.themeNoirRoyale)
            4 -> themeRadioGroup.check(R.id.themeCrimsonDusk)
            5 -> themeRadioGroup.check(R.id.themeMidnightMirage)
            6 -> themeRadioGroup.check(R.id.themeVelvetAudio)
            7 -> themeRadioGroup.check(R.id.themeDarkSapphire)
            8 -> themeRadioGroup.check(R.id.themeCharcoalGlow)
            9 -> themeRadioGroup.check(R.id.themePurpleVibe)
            10 -> themeRadioGroup.check(R.id.themeNeoGalaxy)
            11 -> themeRadioGroup.check(R.id.themeDarkElectro)
        }

        // The listener is set after the pre-check above, so opening the dialog does not trigger a
        // save.
        themeRadioGroup.setOnCheckedChangeListener { _, checkedId ->
            val newIndex = when (checkedId) {
                // Any id not listed here falls back to Default (0).
                R.id.themeDefault -> 0
                R.id.themeDark -> 1
                R.id.themeObsidianPulse -> 2
                R.id.themeNoirRoyale -> 3
                R.id.themeCrimsonDusk -> 4
                R.id.themeMidnightMirage -> 5
                R.id.themeVelvetAudio -> 6
                R.id.themeDarkSapphire -> 7
                R.id.themeCharcoalGlow -> 8
                R.id.themePurpleVibe -> 9
                R.id.themeNeoGalaxy -> 10
                R.id.themeDarkElectro -> 11
                else -> 0
            }

            // Save theme choice
            val prefs = getSharedPreferences("THEME_PREFS", MODE_PRIVATE)
            // apply() saves in the background; the new theme is not applied on this screen.
            prefs.edit().putInt("theme_index", newIndex).apply()

            // Update current theme
            currentThemeIndex = newIndex
            updateCurrentThemeText()

            // Show toast
            Toast.makeText(this, "Theme will be applied when you restart the app", Toast.LENGTH_SHORT).show()

            // Dismiss dialog after a slight delay
            Handler(Looper.getMainLooper()).postDelayed({
                // The 300 ms delay on the main looper lets the user see the new check mark before
                // the dialog closes.
                dialog.dismiss()
            }, 300)
        }

        dialog.show()
    }

    private fun versionDetails(): String {
        // VERSION_NAME comes from the generated BuildConfig class.
        return "Version: ${BuildConfig.VERSION_NAME}"
    }
}

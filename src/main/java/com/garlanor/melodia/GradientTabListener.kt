/*
 * Applies the saved theme to a TabLayout's tab row whenever the selection changes. Both callbacks
 * read an integer from the THEME_PREFS shared preferences on every call, so a new theme takes
 * effect the next time a tab is selected or unselected. Index 0, and any index outside 1 to 11,
 * draws the selected title with a three-color gradient shader on a transparent background. Indexes
 * 1 to 11 clear the shader and paint every tab white on one solid background color. The unselect
 * callback always removes the shader first, so a gradient stays only on the tab that is currently
 * selected.
 */
package com.garlanor.melodia

import android.content.Context
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Shader
import android.view.ViewGroup
import android.widget.TextView
import com.google.android.material.tabs.TabLayout

// Styles tab titles and backgrounds according to the saved theme index.
class GradientTabListener(private val tabStrip: ViewGroup, private val activity: MainActivity) : TabLayout.OnTabSelectedListener {
    /**
     * Finds the selected tab's title view through tabStrip, relying on its children being in the
     * same order as tab positions, then styles that view by the stored theme index.
     */
    override fun onTabSelected(tab: TabLayout.Tab?) {
        // A null tab gives nothing to style, so the method returns before reading preferences.
        tab ?: return
        // Any exception during lookup or styling is caught below and ignored, so the listener
        // never throws back into TabLayout, and styling applied before the failure stays in place.
        try {
            // getChildAt returns null for a position outside the strip's child range, and the safe
            // calls below then skip all styling.
            val child = tabStrip.getChildAt(tab.position)
            // The title TextView is looked up by the Material library's text id; if the tab view
            // has no such child, the let block does not run.
            child?.findViewById<TextView>(com.google.android.material.R.id.text)?.let { tv ->
                val prefs = activity.getSharedPreferences("THEME_PREFS", Context.MODE_PRIVATE)
                // A missing key yields 0, which takes the gradient branch, so with no saved theme
                // the gradient style is used.
                when(prefs.getInt("theme_index", 0)) {
                    // This branch and the else branch are identical, so a change to the gradient
                    // style must be made in both.
                    0 -> {
                        // The gradient spans the measured pixel width of the current title, so its
                        // colors stretch across the whole word whatever its length.
                        val w = tv.paint.measureText(tv.text.toString())
                        // The gradient line runs diagonally from (0,0) to (width, textSize): for a
                        // title 120 px wide at 40 px text size, the middle stop at 0.5 falls at
                        // (60,20), and CLAMP repeats the edge colors outside that box.
                        tv.paint.shader = LinearGradient(0f, 0f, w, tv.textSize, intArrayOf(Color.parseColor("#00FF00"), Color.parseColor("#FFFFFF"), Color.parseColor("#00AAFF")), floatArrayOf(0f, 0.5f, 1f), Shader.TileMode.CLAMP)
                        // A transparent background lets whatever is behind the tab show through
                        // under the gradient title.
                        child.setBackgroundColor(Color.TRANSPARENT)
                    }
                    // Each solid theme first clears any gradient left on this paint by theme 0,
                    // because a paint shader takes the place of the plain text color when drawing.
                    1 -> {
                        tv.paint.shader = null
                        tv.setTextColor(Color.WHITE)
                        // The loop below sets this same child again, reaching it through
                        // getTabAt(i).view on activity.binding.tabLayout rather than through
                        // tabStrip.
                        child.setBackgroundColor(Color.BLACK)
                        // Recolor every tab, not only the selected one
                        for (i in 0 until activity.binding.tabLayout.tabCount) {
                            // getTabAt or its view can be null, and the safe call then skips that
                            // tab without stopping the loop.
                            activity.binding.tabLayout.getTabAt(i)?.view?.let { 
                                it.findViewById<TextView>(com.google.android.material.R.id.text)?.setTextColor(Color.WHITE)
                                it.setBackgroundColor(Color.BLACK)
                            }
                        }
                    }
                    // Cases 2 to 11 repeat case 1 and differ only in the background color string.
                    // A new theme index needs a matching branch here and in onTabUnselected to
                    // keep both callbacks in step.
                    2 -> {
                        tv.paint.shader = null
                        tv.setTextColor(Color.WHITE)
                        child.setBackgroundColor(Color.parseColor("#0f0c29"))
                        for (i in 0 until activity.binding.tabLayout.tabCount) {
                            activity.binding.tabLayout.getTabAt(i)?.view?.let { 
                                it.findViewById<TextView>(com.google.android.material.R.id.text)?.setTextColor(Color.WHITE)
                                it.setBackgroundColor(Color.parseColor("#0f0c29"))
                            }
                        }
                    }
                    3 -> {
                        tv.paint.shader = null
                        tv.setTextColor(Color.WHITE)
                        child.setBackgroundColor(Color.parseColor("#1f1c2c"))
                        for (i in 0 until activity.binding.tabLayout.tabCount) {
                            activity.binding.tabLayout.getTabAt(i)?.view?.let { 
                                it.findViewById<TextView>(com.google.android.material.R.id.text)?.setTextColor(Color.WHITE)
                                it.setBackgroundColor(Color.parseColor("#1f1c2c"))
                            }
                        }
                    }
                    4 -> {
                        tv.paint.shader = null
                        tv.setTextColor(Color.WHITE)
                        child.setBackgroundColor(Color.parseColor("#2c003e"))
                        for (i in 0 until activity.binding.tabLayout.tabCount) {
                            activity.binding.tabLayout.getTabAt(i)?.view?.let { 
                                it.findViewById<TextView>(com.google.android.material.R.id.text)?.setTextColor(Color.WHITE)
                                it.setBackgroundColor(Color.parseColor("#2c003e"))
                            }
                        }
                    }
                    5 -> {
                        tv.paint.shader = null
                        tv.setTextColor(Color.WHITE)
                        child.setBackgroundColor(Color.parseColor("#232526"))
                        for (i in 0 until activity.binding.tabLayout.tabCount) {
                            activity.binding.tabLayout.getTabAt(i)?.view?.let { 
                                it.findViewById<TextView>(com.google.android.material.R.id.text)?.setTextColor(Color.WHITE)
                                it.setBackgroundColor(Color.parseColor("#232526"))
                            }
                        }
                    }
                    6 -> {
                        tv.paint.shader = null
                        tv.setTextColor(Color.WHITE)
                        child.setBackgroundColor(Color.parseColor("#141e30"))
                        for (i in 0 until activity.binding.tabLayout.tabCount) {
                            activity.binding.tabLayout.getTabAt(i)?.view?.let { 
                                it.findViewById<TextView>(com.google.android.material.R.id.text)?.setTextColor(Color.WHITE)
                                it.setBackgroundColor(Color.parseColor("#141e30"))
                            }
                        }
                    }
                    7 -> {
                        tv.paint.shader = null
                        tv.setTextColor(Color.WHITE)
                        child.setBackgroundColor(Color.parseColor("#0d324d"))
                        for (i in 0 until activity.binding.tabLayout.tabCount) {
                            activity.binding.tabLayout.getTabAt(i)?.view?.let { 
                                it.findViewById<TextView>(com.google.android.material.R.id.text)?.setTextColor(Color.WHITE)
                                it.setBackgroundColor(Color.parseColor("#0d324d"))
                            }
                        }
                    }
                    8 -> {
                        tv.paint.shader = null
                        tv.setTextColor(Color.WHITE)
                        child.setBackgroundColor(Color.parseColor("#2e2e2e"))
                        for (i in 0 until activity.binding.tabLayout.tabCount) {
                            activity.binding.tabLayout.getTabAt(i)?.view?.let { 
                                it.findViewById<TextView>(com.google.android.material.R.id.text)?.setTextColor(Color.WHITE)
                                it.setBackgroundColor(Color.parseColor("#2e2e2e"))
                            }
                        }
                    }
                    9 -> {
                        tv.paint.shader = null
                        tv.setTextColor(Color.WHITE)
                        child.setBackgroundColor(Color.parseColor("#1d002c"))
                        for (i in 0 until activity.binding.tabLayout.tabCount) {
                            activity.binding.tabLayout.getTabAt(i)?.view?.let { 
                                it.findViewById<TextView>(com.google.android.material.R.id.text)?.setTextColor(Color.WHITE)
                                it.setBackgroundColor(Color.parseColor("#1d002c"))
                            }
                        }
                    }
                    10 -> {
                        tv.paint.shader = null
                        tv.setTextColor(Color.WHITE)
                        child.setBackgroundColor(Color.parseColor("#000428"))
                        for (i in 0 until activity.binding.tabLayout.tabCount) {
                            activity.binding.tabLayout.getTabAt(i)?.view?.let { 
                                it.findViewById<TextView>(com.google.android.material.R.id.text)?.setTextColor(Color.WHITE)
                                it.setBackgroundColor(Color.parseColor("#000428"))
                            }
                        }
                    }
                    // Index 11 uses the same background string as index 3, so those two themes
                    // look identical in the tab row.
                    11 -> {
                        tv.paint.shader = null
                        tv.setTextColor(Color.WHITE)
                        child.setBackgroundColor(Color.parseColor("#1f1c2c"))
                        for (i in 0 until activity.binding.tabLayout.tabCount) {
                            activity.binding.tabLayout.getTabAt(i)?.view?.let { 
                                it.findViewById<TextView>(com.google.android.material.R.id.text)?.setTextColor(Color.WHITE)
                                it.setBackgroundColor(Color.parseColor("#1f1c2c"))
                            }
                        }
                    }
                    else -> {
                        // Any index above 11 or below 0 lands here and repeats the index 0
                        // gradient styling.
                        val w = tv.paint.measureText(tv.text.toString())
                        tv.paint.shader = LinearGradient(0f, 0f, w, tv.textSize, intArrayOf(Color.parseColor("#00FF00"), Color.parseColor("#FFFFFF"), Color.parseColor("#00AAFF")), floatArrayOf(0f, 0.5f, 1f), Shader.TileMode.CLAMP)
                        child.setBackgroundColor(Color.TRANSPARENT)
                    }
                }
            }
        } catch (e: Exception) {}
    }

    /**
     * Resets the tab that lost selection, using the same position lookup through tabStrip as
     * onTabSelected.
     */
    override fun onTabUnselected(tab: TabLayout.Tab?) {
        // A null tab gives nothing to reset, so the method returns at once.
        tab ?: return
        // As in onTabSelected, exceptions are caught and ignored, so a failed reset leaves the tab
        // as it was styled.
        try {
            val child = tabStrip.getChildAt(tab.position)
            child?.findViewById<TextView>(com.google.android.material.R.id.text)?.let { tv ->
                tv.paint.shader = null
                // The shader has just been cleared for every theme. Under theme 0, the old tab's
                // title therefore returns to its plain text color, and its transparent background
                // is left unchanged.
                val prefs = activity.getSharedPreferences("THEME_PREFS", Context.MODE_PRIVATE)
                // Only indexes 1 to 11 have branches here; for 0 or any other value, nothing is
                // done beyond the shader reset.
                when(prefs.getInt("theme_index", 0)) {
                    // Each branch repaints every tab with the same white text and background as
                    // the matching onTabSelected branch. Under a solid theme, both callbacks leave
                    // the whole row looking the same whichever tab is selected.
                    1 -> { tv.setTextColor(Color.WHITE); child.setBackgroundColor(Color.BLACK); for (i in 0 until activity.binding.tabLayout.tabCount) { activity.binding.tabLayout.getTabAt(i)?.view?.let { it.findViewById<TextView>(com.google.android.material.R.id.text)?.setTextColor(Color.WHITE); it.setBackgroundColor(Color.BLACK) } } }
                    2 -> { tv.setTextColor(Color.WHITE); child.setBackgroundColor(Color.parseColor("#0f0c29")); for (i in 0 until activity.binding.tabLayout.tabCount) { activity.binding.tabLayout.getTabAt(i)?.view?.let { it.findViewById<TextView>(com.google.android.material.R.id.text)?.setTextColor(Color.WHITE); it.setBackgroundColor(Color.parseColor("#0f0c29")) } } }
                    3 -> { tv.setTextColor(Color.WHITE); child.setBackgroundColor(Color.parseColor("#1f1c2c")); for (i in 0 until activity.binding.tabLayout.tabCount) { activity.binding.tabLayout.getTabAt(i)?.view?.let { it.findViewById<TextView>(com.google.android.material.R.id.text)?.setTextColor(Color.WHITE); it.setBackgroundColor(Color.parseColor("#1f1c2c")) } } }
                    4 -> { tv.setTextColor(Color.WHITE); child.setBackgroundColor(Color.parseColor("#2c003e")); for (i in 0 until activity.binding.tabLayout.tabCount) { activity.binding.tabLayout.getTabAt(i)?.view?.let { it.findViewById<TextView>(com.google.android.material.R.id.text)?.setTextColor(Color.WHITE); it.setBackgroundColor(Color.parseColor("#2c003e")) } } }
                    5 -> { tv.setTextColor(Color.WHITE); child.setBackgroundColor(Color.parseColor("#232526")); for (i in 0 until activity.binding.tabLayout.tabCount) { activity.binding.tabLayout.getTabAt(i)?.view?.let { it.findViewById<TextView>(com.google.android.material.R.id.text)?.setTextColor(Color.WHITE); it.setBackgroundColor(Color.parseColor("#232526")) } } }
                    6 -> { tv.setTextColor(Color.WHITE); child.setBackgroundColor(Color.parseColor("#141e30")); for (i in 0 until activity.binding.tabLayout.tabCount) { activity.binding.tabLayout.getTabAt(i)?.view?.let { it.findViewById<TextView>(com.google.android.material.R.id.text)?.setTextColor(Color.WHITE); it.setBackgroundColor(Color.parseColor("#141e30")) } } }
                    7 -> { tv.setTextColor(Color.WHITE); child.setBackgroundColor(Color.parseColor("#0d324d")); for (i in 0 until activity.binding.tabLayout.tabCount) { activity.binding.tabLayout.getTabAt(i)?.view?.let { it.findViewById<TextView>(com.google.android.material.R.id.text)?.setTextColor(Color.WHITE); it.setBackgroundColor(Color.parseColor("#0d324d")) } } }
                    8 -> { tv.setTextColor(Color.WHITE); child.setBackgroundColor(Color.parseColor("#2e2e2e")); for (i in 0 until activity.binding.tabLayout.tabCount) { activity.binding.tabLayout.getTabAt(i)?.view?.let { it.findViewById<TextView>(com.google.android.material.R.id.text)?.setTextColor(Color.WHITE); it.setBackgroundColor(Color.parseColor("#2e2e2e")) } } }
                    9 -> { tv.setTextColor(Color.WHITE); child.setBackgroundColor(Color.parseColor("#1d002c")); for (i in 0 until activity.binding.tabLayout.tabCount) { activity.binding.tabLayout.getTabAt(i)?.view?.let { it.findViewById<TextView>(com.google.android.material.R.id.text)?.setTextColor(Color.WHITE); it.setBackgroundColor(Color.parseColor("#1d002c")) } } }
                    10 -> { tv.setTextColor(Color.WHITE); child.setBackgroundColor(Color.parseColor("#000428")); for (i in 0 until activity.binding.tabLayout.tabCount) { activity.binding.tabLayout.getTabAt(i)?.view?.let { it.findViewById<TextView>(com.google.android.material.R.id.text)?.setTextColor(Color.WHITE); it.setBackgroundColor(Color.parseColor("#000428")) } } }
                    // As in selection, index 11 reuses index 3's background color.
                    11 -> { tv.setTextColor(Color.WHITE); child.setBackgroundColor(Color.parseColor("#1f1c2c")); for (i in 0 until activity.binding.tabLayout.tabCount) { activity.binding.tabLayout.getTabAt(i)?.view?.let { it.findViewById<TextView>(com.google.android.material.R.id.text)?.setTextColor(Color.WHITE); it.setBackgroundColor(Color.parseColor("#1f1c2c")) } } }
                }
            }
        } catch (e: Exception) {}
    }
    /**
     * Reselecting does nothing, so a theme changed while staying on the same tab is not applied
     * until a different tab is selected.
     */
    override fun onTabReselected(tab: TabLayout.Tab?) {}
}

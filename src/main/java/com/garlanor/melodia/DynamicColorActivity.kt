package com.garlanor.melodia

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.WindowCompat
import kotlin.math.max
import kotlin.math.min

/**
 * Base for screens whose root and panel backgrounds follow the current song's album art;
 * subclasses supply rootView and backgroundViews, which must be ready by the time onResume runs.
 */
abstract class DynamicColorActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Make status and navigation bars transparent
        window.statusBarColor = Color.TRANSPARENT
        window.navigationBarColor = Color.TRANSPARENT

        // Enable edge-to-edge mode
        WindowCompat.setDecorFitsSystemWindows(window, false)

        // Light appearance is switched off on both bars so their icons stay light against the dark
        // gradients painted behind them.
        val windowInsetsController = WindowCompat.getInsetsController(window, window.decorView)
        windowInsetsController.isAppearanceLightStatusBars = false
        windowInsetsController.isAppearanceLightNavigationBars = false
    }

    override fun onResume() {
        super.onResume()
        // Recomputed on every resume, because the song may have changed while this screen was in
        // the background.
        updateColors()
    }

    protected fun updateColors() {
        try {
            // Reads shared state on PlayerActivity; an empty list or missing service falls back to
            // the default gradient.
            if (PlayerActivity.musicService != null && PlayerActivity.musicListPA.isNotEmpty()) {
                // Any failure here, such as a stale songPosition outside the list, is caught below
                // and also ends in the default gradient.
                val currentSong = PlayerActivity.musicListPA[PlayerActivity.songPosition]
                val imgArt = getImgArt(currentSong.path)

                imgArt?.let {
                    // If the bytes cannot be decoded, the failure is caught below and the default
                    // gradient is applied.
                    val image = android.graphics.BitmapFactory.decodeByteArray(imgArt, 0, imgArt.size)
                    val mainColor = getMainColor(image)
                    val vibrantColor = increaseBrightness(mainColor, 0.4f)
                    // These colours are darkened again inside the apply helpers, so the final
                    // brightness is the product of both passes.
                    val startColor = darkenColor(vibrantColor, 0.5f)
                    val endColor = darkenColor(vibrantColor, 0.65f)

                    // The root view and the panels share one pair of base colours; only their
                    // extra darkening differs.
                    applyGradientToRootView(startColor, endColor)
                    applyGradientToBackgroundViews(startColor, endColor)
                } ?: run {
                    // Fallback to default drawer-like gradient if no album art
                    applyDefaultGradient()
                }
            } else {
                // Fallback to default drawer-like gradient if no music service
                applyDefaultGradient()
            }
        } catch (e: Exception) {
            Log.e("DynamicColorActivity", "Error updating colors: ${e.message}")
            applyDefaultGradient()
        }
    }

    /**
     * Colours match the drawer gradient so screens without art look like the drawer; any failure
     * here is only logged, and the backgrounds stay as they were.
     */
    private fun applyDefaultGradient() {
        try {
            val drawerGradientColors = intArrayOf(
                Color.parseColor("#0f2027"), // Dark blue-gray (top)
                Color.parseColor("#203a43"), // Mid blue-gray (middle)
                Color.parseColor("#2c5364")  // Lighter blue-gray (bottom)
            )
            // Apply 3-color gradient to root view
            val defaultGradientDrawable = GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM,
                drawerGradientColors
            )
            rootView.background = defaultGradientDrawable

            // Apply lighter 3-color gradient to background views (lighten each color by 0.15f)
            val lighterColors = drawerGradientColors.map { lightenColor(it, 0.15f) }.toIntArray()
            backgroundViews.forEach { view ->
                val gradientDrawable = GradientDrawable(
                    GradientDrawable.Orientation.TOP_BOTTOM,
                    lighterColors
                ).apply {
                    cornerRadius = 16f
                }
                view.background = gradientDrawable
            }
            Log.d("DynamicColorActivity", "Applied drawer-matching gradient")
        } catch (e: Exception) {
            Log.e("DynamicColorActivity", "Error applying default gradient: ${e.message}")
        }
    }

    private fun lightenColor(color: Int, factor: Float): Int {
        val hsv = FloatArray(3)
        Color.colorToHSV(color, hsv)
        // Additive and capped at 1; hue and saturation are kept.
        hsv[2] = min(hsv[2] + factor, 1f) // Increase value to lighten
        // Alpha is not passed here, so the result is always opaque.
        return Color.HSVToColor(hsv)
    }

    /**
     * Increases the brightness of a color based on the provided factor.
     * Uses HSV color space to raise the brightness and boost the saturation while preserving hue.
     * 
     * @param color The input color to be brightened
     * @param factor The brightness increase factor (0.0 to 1.0 typical range)
     * @return A brighter version of the input color
     * 
     * The algorithm works by:
     * 1. Converting RGB to HSV color space to separate brightness
     * 2. Raising brightness proportionally to the remaining headroom and the factor
     * 3. Ensuring minimum brightness threshold
     * 4. Converting back to RGB for display
     */
    private fun increaseBrightness(color: Int, factor: Float): Int {
        // With factor 0.4, value gains 0.48 of its headroom: a value of 0.5 becomes 0.5 + 0.4 ×
        // 0.5 × 1.2 = 0.74. The headroom term means the result can never pass 1.
        val hsv = FloatArray(3)
        Color.colorToHSV(color, hsv)

        // Calculate brightness increase
        // - Uses (1 - current_brightness) to prevent over-brightening
        val brightnessIncrease = factor * (1 - hsv[2])
        
        // Apply 1.2x multiplier to the increase
        hsv[2] += brightnessIncrease * 1.2f

        // Ensure a minimum brightness to avoid very dark colors
        // This helps maintain visibility and prevents colors from becoming too dark
        val minBrightness = 0.3f
        // Floor for near-black art; a value of 0.1 first rises to about 0.53, so with factor 0.4
        // the floor only applies when factor is small.
        if (hsv[2] < minBrightness) {
            hsv[2] = minBrightness
        }

        // Slightly adjust saturation to maintain or enhance color richness
        // - Uses 1.4x multiplier for more pronounced effect
        // - Ensures saturation stays within valid range (0-1)
        hsv[1] = minOf(hsv[1] * 1.4f, 1f)

        return Color.HSVToColor(hsv)
    }
    
    /**
     * Applies a gradient background to the root view using the provided colors.
     * The gradient goes from top to bottom and uses significantly darker versions of the input colors.
     * 
     * @param startColor The color to start the gradient from (top)
     * @param endColor The color to end the gradient at (bottom)
     */
    private fun applyGradientToRootView(startColor: Int, endColor: Int) {
        val gradientDrawable = GradientDrawable(
            GradientDrawable.Orientation.TOP_BOTTOM,
            intArrayOf(darkenColor(startColor, 0.5f), darkenColor(endColor, 0.65f))
        )
        // Both ends end up very dark: darkenColor here multiplies value by 0.125 and 0.1625, on
        // top of the earlier pass in updateColors. Results usually hit the 0.08 floor.
        rootView.background = gradientDrawable
    }
    
    /**
     * Applies a similar gradient to background views with slightly adjusted darkness levels.
     * This maintains visual consistency across different views in the layout.
     * Each view gets the same gradient with corner radius applied.
     * 
     * @param startColor The color to start the gradient from (top)
     * @param endColor The color to end the gradient at (bottom)
     */
    private fun applyGradientToBackgroundViews(startColor: Int, endColor: Int) {
        // Every panel gets its own drawable, since one GradientDrawable cannot be shared safely as
        // a background across views.
        backgroundViews.forEach { view ->
            val gradientDrawable = GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM,
                intArrayOf(darkenColor(startColor, 0.6f), darkenColor(endColor, 0.75f))
            ).apply {
                cornerRadius = 16f
            }
            view.background = gradientDrawable
        }
    }
    
    
    /**
     * Creates a more vibrant version of the input color by adjusting its HSV values.
     * Increases both saturation and brightness while maintaining the original hue.
     * 
     * @param color The input color to enhance
     * @return A more vibrant version of the input color
     * 
     * The algorithm:
     * 1. Converts RGB to HSV color space
     * 2. Increases saturation by 1.4x
     * 3. Increases brightness by 1.2x
     * 4. Ensures brightness doesn't go below 30%
     * 5. Converts back to RGB while preserving alpha
     */
    private fun createUltraVibrantColor(color: Int): Int {
        val hsv = FloatArray(3)
        Color.colorToHSV(color, hsv)

        // Increase saturation (1.4x) and brightness (1.2x)
        // - Higher saturation makes colors more vivid
        // - Higher brightness makes colors more noticeable
        hsv[1] = min(1.0f, hsv[1] * 1.4f)
        hsv[2] = min(1.0f, hsv[2] * 1.2f)

        // Ensure brightness doesn't go below 30% to maintain visibility
        if (hsv[2] < 0.3f) {
            hsv[2] = 0.3f
        }

        // Preserve original alpha value
        return Color.HSVToColor(Color.alpha(color), hsv)
    }
    
    /**
     * Generates a complementary color by shifting the hue by 180 degrees.
     * Also increases saturation and brightness to create a more vibrant contrast.
     * 
     * @param color The input color
     * @return A complementary version of the input color
     * 
     * The algorithm:
     * 1. Converts RGB to HSV color space
     * 2. Shifts hue by 180 degrees
     * 3. Increases saturation by 1.8x
     * 4. Increases brightness by 1.8x
     * 5. Converts back to RGB while preserving alpha
     */
    private fun getComplementaryColor(color: Int): Int {
        val hsv = FloatArray(3)
        Color.colorToHSV(color, hsv)

        // Shift hue by 180 degrees to get complementary color
        hsv[0] = (hsv[0] + 180) % 360

        // Increase saturation and brightness for more vibrant complementary color
        hsv[1] = min(1.0f, hsv[1] * 1.8f)
        hsv[2] = min(1.0f, hsv[2] * 1.8f)

        return Color.HSVToColor(Color.alpha(color), hsv)
    }
    
    /**
     * Creates a darker version of the input color by adjusting its HSV values.
     * Increases saturation and reduces brightness to create a more intense dark color.
     * 
     * @param color The input color to darken
     * @param factor The darkening factor (0.0 to 1.0 typical range)
     * @return A darker version of the input color
     * 
     * The algorithm:
     * 1. Converts RGB to HSV color space
     * 2. Increases saturation by 1.8x
     * 3. Multiplies brightness by factor * 0.25
     * 4. Ensures brightness doesn't go below 8%
     * 5. Converts back to RGB
     */
    private fun darkenColor(color: Int, factor: Float): Int {
        val hsv = FloatArray(3)
        Color.colorToHSV(color, hsv)

        // Enhance color vibrancy
        hsv[1] = min(hsv[1] * 1.8f, 1.0f)          // Saturation increase (up to 1.8x)

        // Darken
        hsv[2] *= factor * 0.25f

        // Ensure the color isn't too dark to see
        val MIN_BRIGHTNESS = 0.08f
        hsv[2] = max(hsv[2], MIN_BRIGHTNESS)

        return Color.HSVToColor(hsv)
    }

    protected abstract val backgroundViews: List<View>
    protected abstract val rootView: View
}

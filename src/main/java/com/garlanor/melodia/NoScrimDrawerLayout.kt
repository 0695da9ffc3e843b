package com.garlanor.melodia

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import androidx.drawerlayout.widget.DrawerLayout

/**
 * Custom DrawerLayout that never shows scrim when opening the drawer
 */
class NoScrimDrawerLayout : DrawerLayout {
    constructor(context: Context) : super(context) {
        // init calls the overridden setScrimColor, so the argument passed here is irrelevant.
        init()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        init()
    }
    
    private fun init() {
        // Disable scrim by setting to fully transparent
        setScrimColor(Color.TRANSPARENT)
    }
    
    /**
     * The argument is ignored, so calls from XML styling, code or DrawerLayout itself all leave
     * the scrim transparent.
     */
    override fun setScrimColor(color: Int) {
        // Override to prevent any scrim color from being set
        super.setScrimColor(Color.TRANSPARENT)
    }
}

package com.lukelorusso.verticalseekbar

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/**
 * Stand-in for the VerticalSeekBar view of the com.lukelorusso:verticalseekbar library, which no
 * package registry here serves. It only lets layouts that name the class inflate: it draws a plain
 * vertical bar and has none of the library's attributes, listeners or progress handling.
 */
class VerticalSeekBar(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    private val paint = Paint().apply { color = Color.GRAY }

    override fun onDraw(canvas: Canvas) {
        val barWidth = width / 4f
        val left = (width - barWidth) / 2f
        canvas.drawRect(left, 0f, left + barWidth, height.toFloat(), paint)
    }
}

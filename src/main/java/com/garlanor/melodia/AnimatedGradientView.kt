package com.garlanor.melodia

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator

/**
 * Draws a diagonal linear gradient of the colours given to [setGradientColors] and slides it
 * slowly back and forth across the view. Nothing is drawn before the first palette arrives.
 */
class AnimatedGradientView(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    private val paint = Paint()
    private val shift = Matrix()
    /**
     * Null until the first palette; onDraw draws nothing until a shader has been built from it.
     */
    private var colors: IntArray? = null

    // 0..1 of a view width; the gradient spans two widths and mirrors, so the drift never shows
    // an edge.
    private val animator = ValueAnimator.ofFloat(0f, 1f).apply {
        duration = 8000L
        repeatCount = ValueAnimator.INFINITE
        repeatMode = ValueAnimator.REVERSE
        interpolator = LinearInterpolator()
        // Each frame repaints, so onDraw reads the new animatedValue.
        addUpdateListener { invalidate() }
    }

    fun setGradientColors(colors: IntArray) {
        // The same palette again leaves the running animation where it is.
        if (this.colors?.contentEquals(colors) == true) return
        // Copied so later writes to the caller's array change neither the palette nor the equality
        // check above.
        this.colors = colors.copyOf()
        updateShader()
        // A detached view waits; onAttachedToWindow starts the animator once it is attached.
        if (isAttachedToWindow && !animator.isStarted) animator.start()
        invalidate()
    }

    private fun updateShader() {
        val stops = colors ?: return
        // At zero size there is nothing to span; onSizeChanged calls this again once the view has
        // a size.
        if (width == 0 || height == 0) return
        // Runs from the top-left corner to twice the width at the bottom, e.g. width 500 gives
        // (0,0) to (1000,h).
        paint.shader = LinearGradient(
            0f, 0f, 2f * width, height.toFloat(), stops, null, Shader.TileMode.MIRROR
        )
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        updateShader()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (colors != null && !animator.isStarted) animator.start()
    }

    override fun onDetachedFromWindow() {
        // Cancelled on detach so the animator stops repainting a view that is off screen.
        animator.cancel()
        super.onDetachedFromWindow()
    }

    override fun onDraw(canvas: Canvas) {
        val shader = paint.shader ?: return
        // Slides the shader up to one width left, e.g. width 400 and value 0.25 shift it by
        // -100px.
        shift.setTranslate(-(animator.animatedValue as Float) * width, 0f)
        shader.setLocalMatrix(shift)
        canvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), paint)
    }
}

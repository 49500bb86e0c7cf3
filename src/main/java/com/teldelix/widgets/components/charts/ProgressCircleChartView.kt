/*
 * Draws two stroked arcs on one oval on every draw: a full ring in the background paint, then an
 * arc over it whose sweep is progress times 360 degrees. Each setter changes the progress or a
 * paint colour and calls invalidate, so onDraw repaints with the new value.
 */
package com.teldelix.widgets.components.charts

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

/**
 * Ring chart: the background colour draws the full circle and the foreground colour the part
 * given by the progress (0 to 1), clockwise from the top.
 */
class ProgressCircleChartView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private var progress = 0f
    private val bgPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE; color = Color.LTGRAY }
    private val fgPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE; color = Color.DKGRAY }
    private val oval = RectF()

    fun setProgress(progress: Float) {
        // Values outside 0 to 1 are clamped, so 1.5 draws a full ring and -0.2 draws no arc.
        this.progress = progress.coerceIn(0f, 1f)
        invalidate()
    }

    fun getProgress(): Float = progress

    fun setFgColor(color: Int) {
        fgPaint.color = color
        invalidate()
    }

    fun setBgColor(color: Int) {
        bgPaint.color = color
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The stroke is a tenth of the shorter side, and the oval is inset by half a stroke so the
        // stroke stays inside the view. A 200 by 100 view gives stroke 10 and an oval from 5,5 to
        // 195,95.
        val stroke = minOf(width, height) / 10f
        bgPaint.strokeWidth = stroke
        fgPaint.strokeWidth = stroke
        oval.set(stroke / 2, stroke / 2, width - stroke / 2, height - stroke / 2)
        canvas.drawArc(oval, 0f, 360f, false, bgPaint)
        // In drawArc's angles, -90 points to the top.
        canvas.drawArc(oval, -90f, 360f * progress, false, fgPaint)
    }
}

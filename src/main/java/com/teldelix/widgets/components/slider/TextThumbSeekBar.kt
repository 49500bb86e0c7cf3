/*
 * Draws a 1-based progress number, followed by the progressText attribute's string, on the seek
 * bar beside its thumb. The thumb drawable is captured through setThumb so that onDraw can place
 * the text from its bounds.
 */
package com.teldelix.widgets.components.slider

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.text.TextPaint
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatSeekBar
import com.teldelix.widgets.R
import com.teldelix.widgets.utils.withStyledAttributes

class TextThumbSeekBar @JvmOverloads constructor(
    context: Context, attributeSet: AttributeSet? = null, defStyle: Int = R.style.SeekBarTheme
) : AppCompatSeekBar(context, attributeSet, defStyle) {

     private lateinit var thumb: Drawable
     private var textPaint: TextPaint

    var propertyProgressText: String = ""

    init {
        if (attributeSet != null) {
            context.withStyledAttributes(attributeSet, R.styleable.TextThumbSeekBar) {
                propertyProgressText = getString(R.styleable.TextThumbSeekBar_progressText) ?: ""
            }
        }

        textPaint = TextPaint().apply {
            color = Color.WHITE
            textSize = resources.getDimensionPixelSize(R.dimen.text_size_17).toFloat()
            setTypeface(Typeface.DEFAULT_BOLD)
            textAlign = Paint.Align.CENTER
        }
    }

    /**
     * onDraw reads thumb, so a non-null drawable must arrive here before the first draw; passing
     * null keeps the previous one.
     */
    override fun setThumb(thumb: Drawable?) {
        super.setThumb(thumb)
        if (thumb != null) {
            this.thumb = thumb
        }
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)

        // Progress 0 with a property text of "km" gives "1 km".
        val progressText = "${progress + 1} $propertyProgressText"
        val bounds = getBounds()
        textPaint.getTextBounds(progressText, 0, progressText.length, bounds)
        // Label is vertically centred and drawn next to the thumb's centre
        val textY = (height / 2f) + (bounds.height() / 2f)
        // Uses integer division on the text width: a 42 px wide label moves the centred text 10 px
        // right of the thumb centre.
        val textX = thumb.bounds.exactCenterX() + (bounds.width() / 4)

        // Raises the baseline by 5 px: a 100 px tall bar and 20 px tall text give 60 - 5 = 55.
        canvas?.drawText(progressText, textX, textY - 5, textPaint)
    }

    private fun getBounds() = Rect()
}

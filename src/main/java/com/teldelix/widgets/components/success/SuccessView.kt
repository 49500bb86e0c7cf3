/*
 * Lays out success items in a vertical container above one button. init rebuilds the view's own
 * children, and setItems replaces the container's contents. A header becomes two centred texts,
 * title above text; a row becomes an optional icon beside its title and text, with a thin divider
 * unless it is the last. The button looks up the listener at click time, so
 * setOnButtonClickListener may be called before or after init.
 */
package com.teldelix.widgets.components.success

import android.content.Context
import android.graphics.Paint
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

/**
 * Success screen of an operation: its items (header and rows) above an accept button.
 */
class SuccessView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val itemsContainer = LinearLayout(context).apply { orientation = VERTICAL }
    private val button = Button(context).apply { text = "Aceptar" }
    private var onButtonClick: (() -> Unit)? = null

    /**
     * Builds the empty screen; setItems fills it.
     */
    fun init() {
        orientation = VERTICAL
        // Lets init run again without adding the container and the button twice. Only the outer
        // children are removed, so items already in the container stay.
        removeAllViews()
        addView(itemsContainer)
        addView(button)
        button.setOnClickListener { onButtonClick?.invoke() }
    }

    fun setOnButtonClickListener(listener: () -> Unit) {
        onButtonClick = listener
    }

    fun setItems(items: List<SuccessItem>) {
        // Old items are cleared first, so each call shows exactly the given list; an empty list
        // leaves only the button.
        itemsContainer.removeAllViews()
        for (item in items) {
            when (item) {
                is SuccessItem.Header -> {
                    itemsContainer.addView(TextView(context).apply { text = item.title; gravity = Gravity.CENTER })
                    itemsContainer.addView(TextView(context).apply { text = item.text; gravity = Gravity.CENTER })
                }
                is SuccessItem.Row -> itemsContainer.addView(rowView(item))
            }
        }
    }

    private fun rowView(row: SuccessItem.Row): View {
        val texts = LinearLayout(context).apply {
            orientation = VERTICAL
            addView(TextView(context).apply { text = row.title })
            addView(TextView(context).apply {
                text = row.text
                // Adds the underline bit to the existing paint flags rather than replacing them.
                if (row.isLink) paintFlags = paintFlags or Paint.UNDERLINE_TEXT_FLAG
            })
        }
        val line = LinearLayout(context).apply {
            orientation = HORIZONTAL
            if (row.showIcon) addView(ImageView(context).apply { setImageResource(row.icon) })
            addView(texts)
            // Only rows with an onClick become clickable, and the listener covers the whole line,
            // icon included.
            row.onClick?.let { action -> setOnClickListener { action() } }
        }
        if (row.isLast) return line
        return LinearLayout(context).apply {
            orientation = VERTICAL
            addView(line)
            // The divider spans the full width, is one pixel high and is filled with translucent
            // black.
            addView(View(context).apply { setBackgroundColor(0x1F000000) }, LayoutParams(LayoutParams.MATCH_PARENT, 1))
        }
    }
}

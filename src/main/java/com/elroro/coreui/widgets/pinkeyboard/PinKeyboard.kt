/*
 * A numeric keypad view that inflates its key layout into itself, reads an optional key tint from
 * XML attributes, and then makes itself the click handler for the digit and back keys. A click
 * turns the key's tag into an integer and forwards it to the listener set through
 * setOnKeyPressedListener.
 */
package com.elroro.coreui.widgets.pinkeyboard

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import androidx.constraintlayout.widget.ConstraintLayout
import com.elroro.R

class PinKeyboard @JvmOverloads constructor(context: Context,
				  attrs: AttributeSet? = null,
				  defStyleAttr: Int = 0) :
	ConstraintLayout(context, attrs, defStyleAttr), View.OnClickListener {

	/**
	 * Stays null until setOnKeyPressedListener is called, so clicks made before then are dropped.
	 */
	private var listener: PinKeyboardListener? = null

	/**
	 * Only prepareKeys reads this, and only during init, so assigning it after construction does
	 * not recolor the keys.
	 */
	var tint: Int = Color.WHITE

	init {
		// Inflation has to come first because prepareKeys finds the inflated children by their
		// ids.
		inflate(context, R.layout.fragment_pin_keyboard, this)

		attrs?.let {
			val obtainStyledAttributes = context.obtainStyledAttributes(it,
																	   R.styleable.PinKeyboard,
																	   0,
																	   0)
			// The tint is replaced only when the attribute is present, so it stays white
			// otherwise.
			if (obtainStyledAttributes.hasValue(R.styleable.PinKeyboard_key_tint)) {
				tint = obtainStyledAttributes.getColor(R.styleable.PinKeyboard_key_tint, Color.WHITE)
			}
			// The TypedArray has to be recycled once its values have been read.
			obtainStyledAttributes.recycle()
		}

		// This runs after the tint is resolved, so the keys get the color set in XML.
		prepareKeys()
	}

	override fun onClick(view: View?) {
		view?.let {
			// Views with a null tag are ignored; otherwise the tag text is parsed, so a tag of "7"
			// passes 7 to the listener.
			if (view.tag != null) {
				val key = (view.tag as String).toInt()
				listener?.keyPressed(key)
			}
		}
	}

	private fun prepareKeys() {
		findViewById<Button>(R.id.ibPinKey00).setOnClickListener(this)
		findViewById<Button>(R.id.ibPinKey01).setOnClickListener(this)
		findViewById<Button>(R.id.ibPinKey02).setOnClickListener(this)
		findViewById<Button>(R.id.ibPinKey03).setOnClickListener(this)
		findViewById<Button>(R.id.ibPinKey04).setOnClickListener(this)
		findViewById<Button>(R.id.ibPinKey05).setOnClickListener(this)
		findViewById<Button>(R.id.ibPinKey06).setOnClickListener(this)
		findViewById<Button>(R.id.ibPinKey07).setOnClickListener(this)
		findViewById<Button>(R.id.ibPinKey08).setOnClickListener(this)
		findViewById<Button>(R.id.ibPinKey09).setOnClickListener(this)
		findViewById<Button>(R.id.ibPinKey00).setOnClickListener(this)
		findViewById<ImageButton>(R.id.ibPinKeyBack).setOnClickListener(this)

		// INVISIBLE hides the placeholder slot but keeps its space, so the grid layout does not
		// shift.
		findViewById<ImageButton>(R.id.ibPinKeyNone).visibility = View.INVISIBLE

		findViewById<Button>(R.id.ibPinKey00).setTextColor(tint)
		findViewById<Button>(R.id.ibPinKey01).setTextColor(tint)
		findViewById<Button>(R.id.ibPinKey02).setTextColor(tint)
		findViewById<Button>(R.id.ibPinKey03).setTextColor(tint)
		findViewById<Button>(R.id.ibPinKey04).setTextColor(tint)
		findViewById<Button>(R.id.ibPinKey05).setTextColor(tint)
		findViewById<Button>(R.id.ibPinKey06).setTextColor(tint)
		findViewById<Button>(R.id.ibPinKey07).setTextColor(tint)
		findViewById<Button>(R.id.ibPinKey08).setTextColor(tint)
		findViewById<Button>(R.id.ibPinKey09).setTextColor(tint)
		findViewById<Button>(R.id.ibPinKey00).setTextColor(tint)
		// The back key shows an image, so its tint is applied through a color filter instead of a
		// text color.
		findViewById<ImageButton>(R.id.ibPinKeyBack).setColorFilter(tint)
	}

	fun setOnKeyPressedListener(listener: PinKeyboardListener) {
		// This replaces any earlier listener, because only one is kept.
		this.listener = listener
	}
}

/*
 * Extends an EditText so that it shows a clear icon at its end while it holds text, and empties
 * the field when that icon is tapped. The constructor reads the single-line setting from styled
 * attributes. It then adds a text watcher that shows or removes the icon on each change, and a
 * touch listener that checks whether a release landed on the icon. The watcher sets clearIcon,
 * which the touch listener reads, so a tap can clear only after text has been typed once.
 */
package com.elroro.coreui.widgets.clearableedittext

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.content.ContextCompat
import com.elroro.R

open class ClearableEditText(context: Context, attrs: AttributeSet) : AppCompatEditText(context, attrs) {

  private var clearIcon: Drawable? = null

  init {
    setupButton(attrs)
  }

  private fun setupButton(attrs: AttributeSet) {

    val ta = context.obtainStyledAttributes(attrs, R.styleable.ClearableEditText, 0, 0)
    // supportMultiline is negated for setSingleLine and defaults to true when the attribute
    // is absent.
    this.setSingleLine(
      !ta.getBoolean(
        R.styleable.ClearableEditText_supportMultiline,
        true
      )
    )
    ta.recycle()

    this.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, clearIcon, null)
    this.addTextChangedListener(object : TextWatcher {

      override fun afterTextChanged(editable: Editable?) {
        editable?.let {
          if (it.isEmpty()) {
            this@ClearableEditText.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null)
          } else {
            clearIcon = ContextCompat.getDrawable(context, R.drawable.ic_edittext_clear)
            this@ClearableEditText.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, clearIcon, null)
          }
        }
      }

      override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int,
                                     after: Int) {
      }

      override fun onTextChanged(s: CharSequence?, start: Int, before: Int,
                                 count: Int) {
      }
    })
    this.setOnTouchListener(object : View.OnTouchListener {

      override fun onTouch(view: View, motionEvent: MotionEvent): Boolean {
        // Focus is requested on every touch, before any of the checks below.
        requestFocus()
        // Index 2 of compoundDrawables is the right drawable. With no icon shown, the touch falls
        // through to normal handling.
        if (compoundDrawables[2] == null) {
          return false
        }
        if (motionEvent.action != MotionEvent.ACTION_UP) {
          return false
        }

        clearIcon?.let {
          // Only a release at the right edge clears the text. With width 300, paddingRight 16 and
          // a 24-wide icon, any x above 260 clears. The emptied text then makes the watcher remove
          // the icon.
          if (motionEvent.x > width - paddingRight - it.intrinsicWidth) {
            setText("")
            return true
          }
          return false
        }

        return false
      }
    })
  }
}

/*
 * Wraps a Material text field in a reusable compound view, with an optional leading image and a
 * clear-text end icon. The constructor inflates the layout into this LinearLayout, and the child
 * views are looked up lazily. Each property setter stores its value and pushes it straight to the
 * edit text, the text layout or the image. When inputClear is on, focus changes attach or detach a
 * text watcher, and that watcher shows or hides the close icon through updateEndIcon.
 */
package com.teldelix.widgets.components.inputs


import es.caixagalicia.activamovil.R
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.inputmethod.EditorInfo
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import com.teldelix.widgets.utils.ColorUtils
import com.teldelix.widgets.utils.withStyledAttributes
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout

class Input
@JvmOverloads
constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    // The lazy lookups only resolve on first use. Every first use comes after the inflate call in
    // init, so the children exist by then.
    private val inputEditText by lazy {
        findViewById<TextInputEditText>(R.id.textInputEditText)
    }
    private val inputLayout by lazy {
        findViewById<TextInputLayout>(R.id.textInputLayout)
    }
    private val imageView by lazy {
        findViewById<ImageView>(R.id.inputImage)
    }
    private val imageLayout by lazy {
        findViewById<FrameLayout>(R.id.imageInputLayout)
    }

    // Plain property initializers never call the setters. Without XML attributes, these defaults
    // are therefore not applied to the views, and the views keep their layout values.
    val DEFAULT_MAX_LINES = 5
    val DEFAULT_MAX_LENGTH = -1
    val DEFAULT_MIN_LINES = 1
    val DEFAULT_LINES = 1
    val DEFAULT_TEXT = ""

    // Reading text ignores the backing field and returns the edit text's current content. Setting
    // it calls setText, which also fires any registered text watchers.
    var text = DEFAULT_TEXT
        get() = inputEditText.text?.toString() ?: DEFAULT_TEXT
        set(value) {
            field = value
            inputEditText.setText(field)
        }

    var hint = DEFAULT_TEXT
        set(value) {
            field = value
            inputLayout.hint = field
        }
    var helperText = DEFAULT_TEXT
        set(value) {
            field = value
            inputLayout.helperText = field
        }
    var endIconMode = TextInputLayout.END_ICON_NONE
        set(value) {
            field = value
            inputLayout.endIconMode = field
        }
    var inputType = InputType.TYPE_CLASS_TEXT
        set(value) {
            field = value
            inputEditText.inputType = field
        }
    var startIconDrawable: Drawable? = null
        set(value) {
            field = value
            imageView.setImageDrawable(field)
        }
    // The image slot is hidden only when there is no start icon and indentation is off. Otherwise
    // it stays visible as an empty spacer. The setter reads startIconDrawable, so init assigns
    // that first.
    var withIdentation = true
        set(value) {
            field = value
            if (startIconDrawable == null && !withIdentation) {
                imageLayout.visibility = GONE
            } else imageLayout.visibility = VISIBLE

        }
    // A null tint leaves any earlier filter in place. Under SRC_ATOP, the TRANSPARENT default from
    // init has zero source alpha, so the image is drawn unchanged.
    var tint: Int? = null
        set(value) {
            field = value
            value?.let {
                imageView.setColorFilter(value, PorterDuff.Mode.SRC_ATOP)
            }
        }

    var hintTextColor: Int? = null
        set(value) {
            field = value
            value?.let {
                inputLayout.setHintTextColor(ColorStateList.valueOf(it))
            }
        }
    var lines = DEFAULT_LINES
        set(value) {
            field = value
            inputEditText.setLines(field)
        }
    var maxLines = DEFAULT_MAX_LINES
        set(value) {
            field = value
            inputEditText.maxLines = field
        }
    // The value -1 means no limit and leaves the filters untouched. Any other value replaces the
    // whole filter array. For example, maxLength = 10 leaves only LengthFilter(10).
    var maxLength = DEFAULT_MAX_LENGTH
        set(value) {
            field = value
            if (value != DEFAULT_MAX_LENGTH) {
                inputEditText.filters = arrayOf(InputFilter.LengthFilter(value))
            }
        }
    var minLines = DEFAULT_MIN_LINES
        set(value) {
            field = value
            inputEditText.minLines = field
        }
    // The field defaults to SEARCH, but init falls back to NEXT when attributes are present and
    // this one is omitted.
    var imeOptions = EditorInfo.IME_ACTION_SEARCH
        set(value) {
            field = value
            inputEditText.imeOptions = field
        }

    // Enabling the clear behaviour forces endIconMode to END_ICON_CUSTOM. It runs last in init, so
    // it overrides the endIconMode attribute read earlier.
    var inputClear = true
        set(value) {
            field = value
            if (value) {
                endIconMode = TextInputLayout.END_ICON_CUSTOM
                // The clear icon is only tracked while the field has focus
                inputEditText.setOnFocusChangeListener { view, isFocused ->
                    if (!isFocused) {
                        inputLayout.endIconDrawable = null
                        removeTextChangedListener(inputClearTextWatcher)
                    } else {
                        // On gaining focus, the current length is passed at once, so text that
                        // already exists shows the icon immediately.
                        addTextChangedListener(inputClearTextWatcher)
                        updateEndIcon(text.length)
                    }
                }
            }
        }

    // The inflate call must come before any setter, because every setter reaches into the inflated
    // children. The attributes are applied only when the view is built from XML.
    init {
        LinearLayout.inflate(context, R.layout.input_view, this)
        attrs?.let {
            context.withStyledAttributes(it, R.styleable.Input) {
                text = getString(R.styleable.Input_android_text) ?: DEFAULT_TEXT
                hint = getString(R.styleable.Input_android_hint) ?: DEFAULT_TEXT
                inputType = getInt(R.styleable.Input_android_inputType, InputType.TYPE_CLASS_TEXT)
                tint = getColor(R.styleable.Input_android_tint, Color.TRANSPARENT)
                hintTextColor = getColor(R.styleable.Input_input_hintTextColor, ColorUtils.defaultHintColor(context))

                lines = getInt(R.styleable.Input_android_lines, DEFAULT_LINES)
                maxLines = getInt(R.styleable.Input_android_maxLines, DEFAULT_MAX_LINES)
                minLines = getInt(R.styleable.Input_android_minLines, DEFAULT_MIN_LINES)
                maxLength = getInt(R.styleable.Input_android_maxLength, DEFAULT_MAX_LENGTH)
                imeOptions = getInt(R.styleable.Input_android_imeOptions, EditorInfo.IME_ACTION_NEXT)
                endIconMode = getInt(R.styleable.Input_endIconMode, TextInputLayout.END_ICON_NONE)
                startIconDrawable = getDrawable(R.styleable.Input_input_startIconDrawable)
                withIdentation = getBoolean(R.styleable.Input_input_withIdentation, false)
                helperText = getString(R.styleable.Input_input_helperText) ?: DEFAULT_TEXT
                inputClear = getBoolean(R.styleable.Input_input_clearText, true)
            }
        }
    }

    // This watcher is initialised after init, but init only captures it inside the focus callback.
    // That callback cannot run until construction has finished.
    private val inputClearTextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            // Passes the total length, so the icon stays while any text remains.
            updateEndIcon(s?.length ?: 0)
        }

        override fun afterTextChanged(s: Editable?) {

        }
    }

    fun setError(error: String) {
        inputEditText.error = error
    }

    // For any non-empty text, the close icon is rebuilt, tinted and given a content description
    // and a click action. A count of zero removes the icon.
    private fun updateEndIcon(count: Int) {
        if (count > 0) {
            val endIcon = AppCompatResources.getDrawable(context, R.drawable.ic_close_24px)
            endIcon?.setTint(
                ContextCompat.getColor(
                    context,
                    R.color.braroto_gray_light
                )
            )
            inputLayout.endIconDrawable = endIcon
            inputLayout.endIconContentDescription = (context.getString(R.string.input_clear_text_button))
            inputLayout.setEndIconOnClickListener {
                // Clearing fires onTextChanged with length 0, so the icon removes itself while
                // focus is held.
                inputEditText.setText(DEFAULT_TEXT)
            }
        } else {
            inputLayout.endIconDrawable = null
        }
    }

    // These methods forward to the inner edit text, which is why the focus handler can register
    // the clear watcher through them.
    fun removeTextChangedListener(oldTextWatcher: TextWatcher) {
        inputEditText.removeTextChangedListener(oldTextWatcher)
    }

    fun addTextChangedListener(newTextWatcher: TextWatcher) {
        inputEditText.addTextChangedListener(newTextWatcher)
    }
}

/*
 * An EditText that shows a clear icon in the right compound-drawable slot while it holds text, and
 * empties itself when that icon is tapped. Both constructors read the maxLength attribute and then
 * install a touch listener plus a text watcher that keep the icon in step with the text. Setting a
 * validator adds a second watcher that refreshes a left validity icon and calls the formatText
 * hook, which subclasses override to reformat the text.
 */
package es.allatro.activamovil.view.screen.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import app.account.InputValidator;

import es.caixagalicia.activamovil.R;

/**
 * Custom EditText with a clear icon. Whenever the text is cleared,
 * either by user action or programmatically, that icon will
 * disappear.
 */
public class ClearEditText extends EditText {
	/**
	 * Field initialisers run before the constructor body, so the drawable is already loaded when
	 * setupClearButton sizes it.
	 */
	private Drawable clearIcon = getResources().getDrawable(R.drawable.clear_edittext);
	private Drawable normalIcon = null;
	private Drawable validIcon = null;
	private InputValidator validator = null;
	/**
	 * Holds the maxLength XML attribute, or -1 when it is absent; subclasses read it to place the
	 * cursor after reformatting.
	 */
	protected int maxLength;
	
	public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setMaxLength(attrs);
		setupClearButton();
	}

	public ClearEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		setMaxLength(attrs);
		setupClearButton();
	}
	
	void setupClearButton() {
		// Set the X icon
		clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight());
		updateClearIcon();

		setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				final ClearEditText et = ClearEditText.this;
				if (et.getCompoundDrawables()[2] == null)
					return false;
				if (event.getAction() != MotionEvent.ACTION_UP)
					return false;
				// A tap only counts in the rightmost strip, one icon wide, inside the right
				// padding. For example, with width 400, padding 10 and icon 40, x must be above
				// 350.
				if (event.getX() > et.getWidth() - et.getPaddingRight() - clearIcon.getIntrinsicWidth()) {
					et.setText("");
					updateClearIcon();
				}
				return false;
			}
		});

		addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				updateClearIcon();
			}

			@Override
			public void afterTextChanged(Editable s) {
			}

		});
	}

	void updateClearIcon() {
		// Slots 0, 1 and 3 are passed back unchanged, so only the right-hand icon is swapped.
		if (!getText().toString().equals("")) {
			setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], clearIcon, getCompoundDrawables()[3]);
		} else {
			setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], null, getCompoundDrawables()[3]);
		}
	}
	
	/**
	 * Matches the attribute name ignoring case and stops at the first match, reading its integer
	 * value with -1 as the default.
	 */
	private void setMaxLength(AttributeSet attrs) {
		maxLength = -1;
		boolean salir = false;
		for (int i = 0; i < attrs.getAttributeCount() && !salir; i ++) {
			if (attrs.getAttributeName(i).equalsIgnoreCase("maxLength")) {
				maxLength = attrs.getAttributeIntValue(i, -1);
				salir = true;
			}
		}
	}
	
	/**
	 * Each call registers one more watcher and keeps the earlier ones attached.
	 */
	public void setTextValidator(InputValidator validator) {
		this.validator = validator;
		addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				updateValidityIcon();
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Runs after the change is applied. An override that calls setText re-enters this
				// watcher, so the subclasses here compare texts first to end the loop.
				formatText(s); // fully format the input if necessary
			}

		});

	}

	public void updateValidityIcon() {
		if (validIcon != null && normalIcon != null) {
			setCompoundDrawables(validator.isValid(getText().toString()) ? validIcon : normalIcon, 
					getCompoundDrawables()[1], getCompoundDrawables()[2], getCompoundDrawables()[3]);
		}
	}
	
	// Override this method if more dynamic format is needed
	protected void formatText(Editable s) {
		return;
	}
}

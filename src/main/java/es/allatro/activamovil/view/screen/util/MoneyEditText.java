/*
 * A money field that shows the raw number while focused and a formatted Spanish-locale amount
 * while unfocused. Gaining focus restores the raw text, empties the caches and installs a
 * DecimalInputFilter built from the decimals, max-length and zero settings. Losing focus wipes
 * invalid text, caches the raw value and shows the formatted one with no filters. The getters
 * return the caches when they are filled, or otherwise check and read the live text, so they work
 * in either state. It also manages a clear icon, and a validity icon when both icons are set.
 */
package es.allatro.activamovil.view.screen.util;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import es.caixagalicia.activamovil.R;

import app.account.InputValidator;

import com.elroro.utils.FormatUtils;

import java.util.Locale;

/**
 * Restrictive edit text that uses a custom formatting method
 */
public class MoneyEditText extends EditText {
	private Drawable clearIcon = getResources().getDrawable(R.drawable.clear_edittext);
	private Drawable normalIcon = null;
	private Drawable validIcon = null;
	private InputValidator validator = null;
	private OnTouchListener clearTouchListener = null;
	private TextWatcher textWatcher = null;
	/**
	 * These three caches are filled on blur or by setNetworkValue on an unfocused field and are emptied on focus. While
	 * they are empty, the getters read the live text instead.
	 */
	private String unformattedValue = "";
	private String networkValue = "";
	private String formattedValue = "";
	private boolean noDecimals = false;
	private boolean showCurrency = false;
	private boolean ceroAllowed = false;
	
	/**
	 * Passed to the DecimalInputFilter each time focus is gained.
	 */
	private int maxLength = 0;
	
	public MoneyEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		setRawInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		// From Android N on, a digits key listener limits typed characters to digits and the
		// comma, the only decimal separator isValidInput accepts.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			setKeyListener(DigitsKeyListener.getInstance("0123456789,"));
		}
		initialize();
	}
	
	void initialize() {
		// Set the X icon
		clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight());
		updateClearIcon();
		this.clearTouchListener = new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				final MoneyEditText et = MoneyEditText.this;
				if (et.getCompoundDrawables()[2] == null)
					return false;
				if (event.getAction() != MotionEvent.ACTION_UP)
					return false;
				if (event.getX() > et.getWidth() - et.getPaddingRight() - clearIcon.getIntrinsicWidth()) {
					et.setText("");
					updateClearIcon();
				}
				return false;
			}
		};
		this.textWatcher = new TextWatcher() {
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

		};
		setOnTouchListener(clearTouchListener);
		addTextChangedListener(textWatcher);
	}
	
	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) { 
	    super.onFocusChanged(focused, direction, previouslyFocusedRect);  
	    if (focused) {
	    	//Poner el unformattedValue y nada más
	      	this.setText("");
	      	this.append(unformattedValue);
	      	// With the caches empty, the getters read the live text for as long as the user is
	      	// editing.
	      	unformattedValue = "";
	      	networkValue = "";
	      	formattedValue = "";
	      	// The filter is rebuilt on every focus gain, so changes to the decimals, max-length or
	      	// zero settings take effect at the next edit.
	      	this.setFilters(new InputFilter[] {new DecimalInputFilter(!isNoDecimals(), getMaxLength(), isCeroAllowed())});
	    }
	    else { 
	      // Text such as "12," or ",00" is wiped before caching, so the field blurs empty.
	      if (!isValidInput(this.getText().toString())) {
	      	this.setText("");
	      }
	      // The raw cache and the network cache always receive the same text, for example
	      // "1234,5".
	      unformattedValue = this.getText().toString();
	      networkValue = this.getText().toString();
	      if (!unformattedValue.equals("")) {
	      	formattedValue = formatAmount(unformattedValue, isShowCurrency());
	      	// Filters are removed first because setText runs input filters, and the decimal filter
	      	// must not act on the formatted amount.
	      	this.setFilters(new InputFilter[] {});
	      	this.setText(formattedValue);
	      }
	    }
	}
	
	public void setIntegerInput() {
		setNoDecimals(true);
		setRawInputType(InputType.TYPE_CLASS_NUMBER);
	}
	
	public String getUnformattedValue() {
		// An empty cache means the field is focused or blurred empty. In that case the live text
		// is checked, wiped if it is invalid, and then returned, so calling this getter can clear
		// the field.
		if (unformattedValue.equals("")) {
			if (!isValidInput(this.getText().toString())) {
				this.setText("");
			}
			return this.getText().toString();
		}
		return unformattedValue;
	}

	/**
	 * Filled and emptied in the same places as unformattedValue, with the same text.
	 */
	public String getNetworkValue() {
		if (networkValue.equals("")) {
			if (!isValidInput(this.getText().toString())) {
				this.setText("");
			}
			return this.getText().toString();
		}
		return networkValue;
	}
	
	public String getFormattedValue() {
		if (formattedValue.equals("")) {
			if (!isValidInput(this.getText().toString())) {
				this.setText("");
			}
			return formatAmount(this.getText().toString(), isShowCurrency());
		}
		return formattedValue;
	}
	
	/**
	 * Uses 2 decimals when withDecimals is true and 0 otherwise. It always formats the raw value and
	 * ignores the cached formattedValue.
	 */
	public String getFormattedValueWithDecimals(boolean withDecimals) {
		// Starts from the raw cache rather than the formatted one, so a different decimal count
		// can be applied to the plain number.
		String value = unformattedValue;
		if (value.equals("")) {
			if (!isValidInput(this.getText().toString())) {
				this.setText("");
			}
			value = this.getText().toString();
		}
		int numberOfDecimals = 0;
		if (withDecimals) {
			numberOfDecimals = 2;
		}
		return formatAmountWithDecimals(value, isShowCurrency(), numberOfDecimals);
	}
	
	/**
	 * Fills all three caches from the raw value. When the field is focused it shows the raw text
	 * and empties the caches again, as onFocusChanged does; otherwise it shows the formatted text.
	 */
	public void setNetworkValue(String networkValueArg) {
		networkValue = networkValueArg;
		unformattedValue = networkValue;
		formattedValue = formatAmount(networkValue, isShowCurrency());
		if (hasFocus()) {
			setText(unformattedValue);
			unformattedValue = "";
			networkValue = "";
			formattedValue = "";
		} else {
			setText(formattedValue);
		}
	}
	
	public void setMaxLength(int valueArg) {
		this.maxLength = valueArg;
		invalidate();
		requestLayout();
	}
	
	private String formatAmount(String amount, boolean showCurrency) {
		// Always uses the Spanish locale, with 0 decimals for integer fields and 2 otherwise.
		return FormatUtils.formatNumber(amount, showCurrency, new Locale("es", "ES"), isNoDecimals() ? 0 : 2);
	}
	
	private String formatAmountWithDecimals(String amount, boolean showCurrency, int numberOfDecimals) {
		return FormatUtils.formatNumber(amount, showCurrency, new Locale("es", "ES"), numberOfDecimals);
	}
	
	/**
	 * Rejects any ".", a lone ",", a trailing "," and a leading "," unless a non-zero digit
	 * follows it. For example, ",05" passes, ",00" fails, "12," fails and the empty string passes.
	 */
	private boolean isValidInput(String textoNuevo) {
        if (textoNuevo.contains(".")) {
            return false;
        }
        if (textoNuevo.equals(",")) {
            return false;
        }
        if (textoNuevo.endsWith(",")) {
            return false;
        }
        if (textoNuevo.endsWith(".")) {
            return false;
        }
        if (textoNuevo.startsWith(",")) {
            for (int i = 1; i < textoNuevo.length(); i ++) {
                if (textoNuevo.charAt(i) != '0') {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

	void updateClearIcon() {
		if (this.getText().toString().equals("")) {
			setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], null, getCompoundDrawables()[3]);
		}
		else {
			setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], clearIcon, getCompoundDrawables()[3]);
		}
	}
	
	/**
	 * Does nothing unless both icons are already set; each accepted call adds one more watcher.
	 */
	public void setTextValidator(InputValidator validator) {
		if (normalIcon != null && validIcon != null) {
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
				}
	
			});
		}

	}

	private void updateValidityIcon() {
		// Checks the value returned by getNetworkValue, so an unfocused field is judged on its raw
		// cached number rather than the formatted display.
		setCompoundDrawables(validator.isValid(getNetworkValue()) ? validIcon : normalIcon, 
				getCompoundDrawables()[1], getCompoundDrawables()[2], getCompoundDrawables()[3]);
	}
	
	public boolean isCeroAllowed() {
		return ceroAllowed;
	}

	/**
	 * Like the other setters, this only redraws. The new value reaches the input filter at the
	 * next focus gain, and reaches formatting at the next blur or getter call.
	 */
	public void setCeroAllowed(boolean ceroAllowed) {
		this.ceroAllowed = ceroAllowed;
		invalidate();
		requestLayout();
	}

	public boolean isNoDecimals() {
		return noDecimals;
	}

	public void setNoDecimals(boolean noDecimals) {
		this.noDecimals = noDecimals;
		invalidate();
		requestLayout();
	}

	public boolean isShowCurrency() {
		return showCurrency;
	}

	public void setShowCurrency(boolean showCurrency) {
		this.showCurrency = showCurrency;
		invalidate();
		requestLayout();
	}

	public int getMaxLength() {
		return maxLength;
	}

}

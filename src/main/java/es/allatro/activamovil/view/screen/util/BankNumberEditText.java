package es.allatro.activamovil.view.screen.util;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.util.AttributeSet;

import app.account.InputValidator;
import app.account.SmartAccountFormatter;

/**
 * Custom EditText with a clear icon. Whenever the text is cleared,
 * either by user action or programmatically, that icon will
 * disappear.
 */
public class BankNumberEditText extends ClearEditText {

	/**
	 * Set only when the validator is a SmartAccountFormatter. It stays null otherwise, and then
	 * formatText changes nothing but the keyboard type.
	 */
	private SmartAccountFormatter accountFormatter = null;

	public BankNumberEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public BankNumberEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setTextValidator(InputValidator validator) {
		super.setTextValidator(validator);
		if (validator instanceof SmartAccountFormatter) {
			accountFormatter = (SmartAccountFormatter) validator;
		}
	}
	
	/**
	 * After this call, formatText keeps choosing the keyboard but no longer reformats the text.
	 */
	public void removeFormatter() {
		accountFormatter = null;
	}
	
	@Override
	protected void formatText(Editable s) {
		// Get the original text
		String textoOriginal = s.toString().toUpperCase();
		String textoFormateadoLocal = textoOriginal;
		// Use the validator class to format the text if the validator is not null
		if (accountFormatter != null) {
			textoFormateadoLocal = accountFormatter.format(textoOriginal);
			// setText fires the text watchers again, which call formatText again. Rewriting only
			// when the formatted text differs ends that loop once the text is stable.
			if (!textoFormateadoLocal.equalsIgnoreCase(this.getText().toString())) {
				// Set the new text
				this.setText(textoFormateadoLocal);
				// Puts the cursor at the end, because setText would otherwise leave it at the
				// start.
				this.setSelection(this.getText().length());
			}
		}
		// Digits, or a leading "ES", get the phone keypad, and anything else gets the text
		// keyboard. For example, "ES76" and "1" give the phone pad, while "X" gives text.
		int length = textoFormateadoLocal.length();
		// Set the input type
		switch (length) {
		case 0:
			setInputType(InputType.TYPE_CLASS_TEXT);
			break;
		case 1:
			if (Character.isDigit(textoFormateadoLocal.charAt(0))) {
				setInputType(InputType.TYPE_CLASS_PHONE);
			}
			else {
				setInputType(InputType.TYPE_CLASS_TEXT);
			}
			break;
		// The text has at least two characters here, so substring(0, 2) cannot go out of range.
		default:
			if (Character.isDigit(textoFormateadoLocal.charAt(0))) {
				setInputType(InputType.TYPE_CLASS_PHONE);
			}
			else if (textoFormateadoLocal.substring(0, 2).startsWith("ES")) {
				setInputType(InputType.TYPE_CLASS_PHONE);
			}
			else {
				setInputType(InputType.TYPE_CLASS_TEXT);
			}
		}
	}
	
}

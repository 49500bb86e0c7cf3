package es.allatro.activamovil.view.screen.util;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.util.AttributeSet;

import app.account.CardNumberValidator;
import app.account.InputValidator;

/**
 * Custom EditText with a clear icon. Whenever the text is cleared,
 * either by user action or programmatically, that icon will
 * disappear.
 */
public class CardNumberEditText extends ClearEditText {

	/**
	 * Set only when the validator is a CardNumberValidator. While it is null, typed text is left
	 * unformatted.
	 */
	private CardNumberValidator cardNumberValidator = null;
	
	public CardNumberEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setInputType(InputType.TYPE_CLASS_PHONE);
	}

	public CardNumberEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		setInputType(InputType.TYPE_CLASS_PHONE);
	}

	@Override
	public void setTextValidator(InputValidator validator) {
		super.setTextValidator(validator);
		if (validator instanceof CardNumberValidator) {
			cardNumberValidator = (CardNumberValidator) validator;
		}
	}
	
	@Override
	protected void formatText(Editable s) {
		// Get the original text
		String textoOriginal = s.toString().toUpperCase();
		// Use the validator class to format the text if the validator is not null
		if (cardNumberValidator != null) {
			String textoFormateado;
			textoFormateado = cardNumberValidator.format(textoOriginal);
			// setText fires afterTextChanged again. Comparing first stops formatText from
			// recursing once the text no longer changes.
			if (!textoFormateado.equalsIgnoreCase(this.getText().toString())) {
				// Set the new text
				this.setText(textoFormateado);
				// A maxLength of -1 means no maxLength attribute was found. With a limit, the
				// cursor is clamped to it: a limit of 19 and formatted text of 20 put the cursor
				// at 19.
				if (maxLength > -1) {
					if (textoFormateado.length() > maxLength) {
						this.setSelection(maxLength);
					}
					else {
						this.setSelection(textoFormateado.length());
					}
				}
				else {
					this.setSelection(textoFormateado.length());
				}
			}
		}
	}

	/**
	 * Returns the number with spaces removed, e.g. "4000 1234" becomes "40001234".
	 */
	public String getCardNumber() {
		if (getText() != null) {
			return getText().toString().replaceAll(" ", "").trim();
		}
		return null;
	}
	
}

package es.allatro.activamovil.view.screen.util;

import android.text.SpannableStringBuilder;
import android.text.Spanned;

/**
 * This custom amount filter handles these situations:
 * try to enter more than 2 decimals - not allowed
 * try to erase decimals: allowed
 * enter a zero digit when the field is empty: not allowed
 */
public class DecimalInputFilter extends AmountKeyListener {
	/**
	 * At most this many digits may follow the ',' separator.
	 */
	private int maxDecimals = 2;
	private boolean decimalsAllowed;
	private int maxLength;
	private boolean allowZero;

	/**
	 * A maxLength of 0 means no length limit. Zero is only checked when decimals are off.
	 */
	public DecimalInputFilter(boolean decimalsAllowed, int maxLength, boolean allowZero) {
		super(false, decimalsAllowed);
		this.decimalsAllowed = decimalsAllowed;
		this.maxLength = maxLength;
		this.allowZero = allowZero;
	}

	@Override
	public CharSequence filter(CharSequence source, int start, int end, Spanned dest,
							   int dstart, int dend) {
		// Super's result is only used in decimal mode. Null there means the source was accepted
		// unchanged.
		CharSequence result = super.filter(source, start, end, dest, dstart, dend);

		// Si hay un límite máximo de caracteres y hemos llegado a él, no se permite introducir mas.
		if( maxLength != 0 && dest.length() == maxLength )
			return "";

		// Si no se alcanza el máximo de caracteres permitidos, solo se impone que sea una cantidad válida.
		if(!decimalsAllowed){
			// No se permite poner un cero.
			if(source.toString().equals("0") && 0 == dstart && 0 == dend && !allowZero)
				return "";

			return result;
		}

		// modify source string according to super.filter
		if(result != null) {
			// When super rewrote the input, the rewritten text is what gets checked below.
			end = result.length();
			source = result;
			start = 0;
		}
		int len = end - start;
		if (len == 0) {
			// result was empty (erasing chars is allowed) or the filtering is disabled
			return source;
		}

		int digitsLength = dest.length();
		if(digitsLength == 0){
			// with an empty field, no zero digit is accepted first: "0" and "05" are refused, "10" is not
			if(source.charAt(start) == '0')
				return "";
		}
		// search separator char left of dstart
		for (int i = 0; i < dstart; i++) {
			if (dest.charAt(i) == ',') {
				// this is a decimal number
				if((digitsLength - (i + 1) + len) > maxDecimals) {
					// no more than 2 decimals
					return "";
				} else {
					// change original source string as it must be inserted here
					return new SpannableStringBuilder(source, start, end);
				}
			}
		}
		// so we have no separator char left of dstart
		// our string dest does contain a number *with no decimal digits*
		// search separator char inside source
		for (int i = start; i < end; i++) {
			if (source.charAt(i) == ',') {
				// must remain zero or up to 2 decimals
				if((digitsLength - dend + (end - (i+1))) > maxDecimals) {
					// TOO MUCH
					return "";
				} else {
					// everything allowed!!
					// change original source string according to pre-existing decimals
					return new SpannableStringBuilder(source, start, end);
				}
			}
		}
		// all we can say about allowing is it to the "super" now
		return new SpannableStringBuilder(source, start, end);
	}
}

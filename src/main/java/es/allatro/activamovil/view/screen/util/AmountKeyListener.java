package es.allatro.activamovil.view.screen.util;

import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.NumberKeyListener;

import java.nio.CharBuffer;

/**
 * Numeric key listener for the amounts. Differentiates between decimal and integer
 */
public class AmountKeyListener extends NumberKeyListener {
	/**
	 * The row index has bit 1 for negative and bit 2 for decimal. For example, negative without
	 * decimal is row 1, and both together are row 3.
	 */
	private static final char[][] acceptedCharSets = {
		new char[] {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9'}, //Integer, no negative
		new char[] {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', '-'}, //Integer, negative
		new char[] {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', ',', '.'}, //Decimal, no negative
		new char[] {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', '-', ',', '.'} //Decimal, negative
	};
	
	private char[] acceptedChars;
	private static AmountKeyListener[] instances = new AmountKeyListener[4];
	private boolean allowNegative;
	private boolean allowDecimal;
	@Override
	protected char[] getAcceptedChars() {
		return acceptedChars;
	}

	public AmountKeyListener() {
		this(false, false);
	}
	
	public AmountKeyListener(boolean allowNegative, boolean allowDecimal) {
		this.allowNegative = allowNegative;
		this.allowDecimal = allowDecimal;
		int index = (allowNegative ? 1 : 0) | (allowDecimal ? 2 : 0);
		acceptedChars = acceptedCharSets[index];
	}
	
	@Override
	public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
		//Translate the "." to ","
		char[] acceptedChars = new char[source.length()];
		// Every '.' becomes ',' before the base filter, so either key enters the single decimal
		// separator.
		for (int i = 0; i < source.length(); i++) {
			if (source.charAt(i) == '.') {
				acceptedChars[i] = ',';
			}
			else {
				acceptedChars[i] = source.charAt(i);
			}
		}
		CharSequence newSource = CharBuffer.wrap(acceptedChars);
		CharSequence filtered = super.filter(newSource, start, end, dest, dstart, dend);
		// Unsigned integers need only the base character check.
		if (!allowNegative && !allowDecimal) {
			return filtered;
		}
		if (filtered != null) {
			newSource = filtered;
			start = 0;
			end = filtered.length();
		}
		int sign = -1;
		int decimal = -1;
		// Records any sign or comma already in the text outside the range being replaced.
		int dlen = dest.length();
		// Find out if the existing text has '-' or ',' characters.
		for (int i = 0; i < dstart; i++) {
			char c = dest.charAt(i);
			if (c == '-') {
				sign = i;
			}
			else if (c == ',') {
				decimal = i;
			}
		}
		for (int i = dend; i < dlen; i++) {
			char c = dest.charAt(i);
			if (c == '-') {
				// Nothing can be inserted in front of a '-'.
				return "";
			}
			else if (c == ',') {
				decimal = i;
			}
		}
		// Strip '-' unless it starts the text and there is no sign yet
		// Strip ',' if we already have one
		SpannableStringBuilder stripped = null;
		// The loop walks backwards so deletions do not shift the indexes still to visit. Pasting
		// "1,2,3" into an empty field keeps the last comma and gives "12,3".
		for (int i = end - 1; i >= start; i--) {
			char c = newSource.charAt(i);
			boolean strip = true;
			if (c == '-') {
				// A '-' is kept only as the first inserted character at position 0 when the text
				// has no sign yet.
				if (i == start && dstart == 0 && sign < 0) {
					sign = i;
					strip = false;
				}
			}
			else if (c == ',') {
				// A comma is kept only if the text, and the inserted characters seen so far, have
				// none.
				if (decimal < 0) {
					decimal = i;
					strip = false;
				}
			}
			else {
				strip = false;
			}
			if (strip) {
				if (end == start + 1) {
					// Only one character, and it was stripped.
					return "";
				}
				if (stripped == null) {
					stripped = new SpannableStringBuilder(newSource, start, end);
				}
				stripped.delete(i - start, i + 1 - start);
			}
		}
		if (stripped != null) {
			return stripped;
		}
		else if (filtered != null) {
			return filtered;
		}
		else {
			if (decimal == 0) {
				return newSource;
			}
			else {
				return null;
			}
		}
	}	
	
	@Override
	public int getInputType() {
		return InputType.TYPE_CLASS_TEXT;
	}
}

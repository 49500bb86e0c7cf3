/*
 * Reformats a phone number in an editable field as the user types, using libphonenumber's
 * as-you-type formatter for one region. After each edit, afterTextChanged feeds the non-separator
 * characters to the formatter, replaces the whole text and moves the cursor to the position the
 * formatter remembered. mReformatting turns formatting off once the user edits separators by hand,
 * until the field is emptied. mResetFlagSuppressed makes the callbacks ignore the watcher's own
 * replacement.
 */
package phonenumber;

import android.telephony.PhoneNumberUtils;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;

import com.google.i18n.phonenumbers.AsYouTypeFormatter;
import com.google.i18n.phonenumbers.PhoneNumberUtil;

import java.util.Locale;

/**
 * Clase para formatear un telefono introducido mientras se escribe
 * 
 */
public class PhoneNumberFormatWatcher implements TextWatcher {
	private AsYouTypeFormatter mFormatter;

	private boolean mReformatting;

	private boolean mResetFlagSuppressed = false;

	public PhoneNumberFormatWatcher(String region) {
		if (region == null)
			throw new IllegalArgumentException();
		mFormatter = PhoneNumberUtil.getInstance().getAsYouTypeFormatter(region);
	}

	public PhoneNumberFormatWatcher() {
		this(Locale.getDefault().getCountry());
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start,
			int count, int after) {
		// Not interested.
		if (mResetFlagSuppressed)
			return;
		// Don't call resetFormatter() just because the user is modifying the
		// formatting of the number.
		if (mReformatting)
			return;
		// If the user removes separator characters, stop formatting.
		if ((count > 0) && (hasNonSeparatorInRange(s, start, count))) {
			// hasNonSeparatorInRange returns true when any character in the range is a separator,
			// so deleting a space or dash switches formatting off.
			resetFormatter();
		}
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Not interested.
		if (mResetFlagSuppressed) {
			return;
		}
		// Don't call resetFormatter() just because the user is modifying the
		// formatting of the number.
		if (mReformatting) {
			return;
		}
		// If the user inserts separator characters, stop formatting.
		if ((count > 0) && (hasNonSeparatorInRange(s, start, count))) {
			resetFormatter();
		}
	}

	@Override
	public synchronized void afterTextChanged(Editable s) {
		// Not interested.
		if (mReformatting) {
			// Formatting stays off while the field has text; emptying it turns formatting back on
			// for the next input.
			mReformatting = (s.length() != 0);
			return;
		}
		if (mResetFlagSuppressed) {
			return;
		}
		String curFormattedText = formatNumber(s, Selection.getSelectionEnd(s));
		if (curFormattedText != null) {
			int rememberedPosition = mFormatter.getRememberedPosition();
			// Set before replace because replace fires this watcher's callbacks again; with the
			// flag set they return early instead of reformatting recursively.
			mResetFlagSuppressed = true;
			s.replace(0, s.length(), curFormattedText, 0,
					curFormattedText.length());
			// If the field's filters altered the replacement, the text no longer matches and the
			// remembered cursor position is not applied.
			if (curFormattedText.equals(s.toString()))
				Selection.setSelection(s, rememberedPosition);
			mResetFlagSuppressed = false;
		}
	}

	private String formatNumber(CharSequence s, int cursor) {
		mFormatter.clear();
		// Turns the selection end into the index of the character just before the cursor. Example:
		// for "612345" with selection end 3, cursor is 2, so the digit '2' is fed with
		// inputDigitAndRememberPosition when the next digit is reached.
		cursor--;
		String formatted = null;
		int i = 0;
		// '\000' means no non-separator has been seen yet; each character is fed one step late so
		// the remember flag lands on the last one at or before the cursor. With no non-separators,
		// null is returned and the text is left alone.
		char lastNonSeparator = '\000';
		boolean rememberPos = false;
		int l = s.length();
		for (i = 0; i < l; i++) {

			char c = s.charAt(i);
			if (PhoneNumberUtils.isNonSeparator(c)) {
				if (lastNonSeparator != '\000') {
					formatted = inputDigit(lastNonSeparator, rememberPos);
					rememberPos = false;
				}
				lastNonSeparator = c;
			}

			if (i == cursor)
				rememberPos = true;
		}
		String curFormatted;
		curFormatted = formatted;

		if (lastNonSeparator != '\000')
			curFormatted = inputDigit(lastNonSeparator, rememberPos);
		return curFormatted;
	}

	private String inputDigit(char c, boolean rememberPos) {
		return rememberPos ? mFormatter.inputDigitAndRememberPosition(c)
				: mFormatter.inputDigit(c);
	}

	private void resetFormatter() {
		mReformatting = true;
		mFormatter.clear();
	}

	private boolean hasNonSeparatorInRange(CharSequence s, int start, int count) {
		for (int i = start; i < start + count; i++) {
			char c = s.charAt(i);
			if (!PhoneNumberUtils.isNonSeparator(c))
				return true;
		}
		return false;
	}

}

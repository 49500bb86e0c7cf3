package app.filter;

import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.Spanned;

import app.account.CccFormatter;
import app.account.IbanLengths;

import app.di2.IbanUtils;

import app.log.DebugLog;

/**
 * Accepts an edit only if the text it would produce still looks like the start of a CCC (leading
 * digit) or an IBAN. Any other edit is dropped.
 */
public class BankAccountFilter implements InputFilter {
  //
  // Members
  //
  CccFormatter cccFormatter;

  //
  // InputFilter implementation.
  //
  public CharSequence filter(
      CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

    // An empty source is a deletion, which is always allowed: returning null keeps the change as
    // it is.
    if (source.length() > 0) {
      // Merge what we have to what we got, to evaluate:
      SpannableStringBuilder sb = new SpannableStringBuilder(dest);
      // Built from dest with the edit applied, so the checks see the whole resulting text, not
      // just the inserted part.
      sb = sb.replace(dstart, dend, source, start, end);

      String mess = sb.toString().toUpperCase();

      // How does it start?
      if (Character.isDigit(mess.charAt(0))) {
        if (seemsToBeValidCcc(mess)) {
          // Keep only digits and hyphens:
          return source.toString().replaceAll("[^\\-\\d]", "");
        }
      } else {
        if (seemsToBeValidIban(mess)) {
          return source.toString().toUpperCase();
        }
      }

      // Returning an empty string drops the inserted text, so the field stays unchanged.
      return "";
    }
    // Default policy: return as is
    return null;
  }

  //
  // Internals
  //
  private boolean seemsToBeValidCcc(String mess) {
    boolean result = false;

    try {
      // First of all, format:
      final String localMess = getCccFormatter().format(mess);
      final int len = localMess.length();

      // Formatting adds up to three hyphens, so 20 digits become 23 characters. A 21st digit gives
      // 24 and is rejected.
      boolean resultAnterior = len > 0 && len < 24;
      for (int i = 0; resultAnterior && i < len; i++) {
        Character c = localMess.charAt(i);
        resultAnterior = resultAnterior && (Character.isDigit(c) || ('-' == c));
      }

      result = resultAnterior && len > 0;

    } catch (Exception e) {
      // On any exception the result stays false and the edit is refused.
      DebugLog.warnWithTrace(
          "BankAccountFilter",
          "Exception in seemsToBeValidCCC [ " + mess + " ] " + e.getMessage(),
          e);
    }
    return result;
  }

  //
  // Return whether mess "seems" to start a valid iban: the first two characters are not digits
  // and the length fits the country's iban length.
  //
  private boolean seemsToBeValidIban(String mess) {
    boolean result = false;

    try {

      IbanUtils.formatIban(mess.toUpperCase());

      final String localMess = mess.toString().replaceAll(" ", "");
      final int len = localMess.length();

      // Maximum length for the country code; 29 while the country code is incomplete.
      int maxStringLength = mess.length() > 1 ? IbanLengths.lengthFor(mess.substring(0, 2)) : 29;

      // Length is counted without spaces, so grouped input is measured by its characters only.
      boolean preliminarMatch = len > 0 && len <= maxStringLength;

      // Are the first two characters valid?
      for (int i = 0; preliminarMatch && i < len; i++) {
        Character c = localMess.charAt(i);

        // Only the first two characters are tested. What follows is limited by length alone.
        if (i == 0) {
          // Digito?
          preliminarMatch = preliminarMatch && (!Character.isDigit(c));
        }

        if (i == 1) {
          // Digito?
          preliminarMatch = preliminarMatch && (!Character.isDigit(c));
        }
      }

      result = preliminarMatch;

    } catch (Exception e) {
      DebugLog.warnWithTrace(
          "BankAccountFilter",
          "Exception in seemsToBeValidIban [ " + mess + " ] " + e.getMessage(),
          e);
    }
    return result;
  }

  //
  // Lazy access
  //
  private CccFormatter getCccFormatter() {
    if (cccFormatter == null) {
      cccFormatter = new CccFormatter();
    }
    return cccFormatter;
  }
}

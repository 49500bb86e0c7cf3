/*
 * Validates IBAN text by the expected country length and the checksum remainder, and formats it
 * through IbanUtils. isValid normalises the text, then uses getIbanLength and checkIbanDigits for
 * its two checks. formatRecord gives plain formatted text from an AccountEntry, while
 * formatAccount uses the HTML variant for a CuentaVO.
 */
package app.account;

import com.elroro.utils.CheckDigitException;
import com.elroro.vo.CuentaVO;

import app.di2.IbanUtils;
import app.log.DebugLog;

import es.allatro.bancamovil.vo.AccountEntry;

public class IbanFormatter implements AccountFormatter {

  //
  // InputValidator
  //
  public boolean isValid(CharSequence mess) {
    boolean result = false;

    try {
      if (mess != null) {
        // No somos tiquismiquis...
        //
        String string = mess.toString().trim().toUpperCase();
        string = string.replaceAll(" ", "");
        final int strLen = string.length();

        // The length above 4 is checked first, so getIbanLength can take the first two characters;
        // a valid IBAN leaves a remainder of exactly 1.
        result =
            (strLen > 4)
                // Length?
                && (strLen == getIbanLength(string))
                && (checkIbanDigits(string) == 1);
      }
    } catch (CheckDigitException e) {
      // A checksum failure is logged and leaves result false, as do null and short text.
      DebugLog.verbose("IbanAccountTextValidator", e.getMessage());
    }

    return result;
  }

  //
  // Internals
  //
  private int getIbanLength(String string) {
    // Starts as the text length, so when no country length is found the length test compares the
    // text with itself and only the checksum decides.
    int result = string.length();

    String countryCode = string.substring(0, 2);

    try {
      result = IbanLengths.lengthFor(countryCode);
    } catch (NullPointerException npe) {
      // Unknown country code: keep the length of the text
    }

    return result;
  }

  private int checkIbanDigits(String string) throws CheckDigitException {
    return IbanUtils.computeCheckRemainder(string);
  }

  // AccountFormatter
  public String format(CharSequence mess) {
    return IbanUtils.formatIban(mess);
  }

  public CharSequence formatIban(CharSequence iban) {
    return IbanUtils.formatIbanHtml(iban);
  }

  //
  // Formatear un registro de cuenta
  //
  public String formatRecord(AccountEntry reg) {
    return format(reg.getIban());
  }

  public CharSequence formatAccount(CuentaVO cuenta) {
    return formatIban(cuenta.getIban());
  }
}

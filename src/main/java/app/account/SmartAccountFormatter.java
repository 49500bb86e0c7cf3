/*
 * Routes each account to the IBAN or the domestic-code formatter. Text whose first character is
 * not a digit is treated as an IBAN, and any other text as a domestic code. Both delegates are
 * created once in the constructor and reused by format and isValid, while formatRecord chooses by
 * whether the record's IBAN validates.
 */
package app.account;

import com.elroro.vo.CuentaVO;

import es.allatro.bancamovil.vo.AccountEntry;

public class SmartAccountFormatter implements AccountFormatter {

  private CccFormatter cccFormatter = null;
  private IbanFormatter ibanFormatter = null;

  public SmartAccountFormatter() {
    cccFormatter = new CccFormatter();
    ibanFormatter = new IbanFormatter();
  }

  //
  // AccountFormatter
  //
  public String format(CharSequence source) {
    String result = "";

    // Null or empty text gives an empty string; text starting with 'E' goes to the IBAN formatter,
    // text starting with '2' to the domestic one.
    if (source != null && source.length() > 0) {
      // How does it start?
      if (!Character.isDigit(source.charAt(0))) {
        result = ibanFormatter.format(source);
      } else {
        result = cccFormatter.format(source);
      }
    }
    return result;
  }

  public String formatRecord(AccountEntry reg) {
    String result;
    // Falls back to the record's domestic account number whenever its IBAN fails the length or
    // checksum test.
    if (ibanFormatter.isValid(reg.getIban())) {
      result = ibanFormatter.formatRecord(reg);
    } else {
      result = cccFormatter.formatRecord(reg);
    }

    return result;
  }

  public CharSequence formatAccount(CuentaVO cuenta) {
    // Always empty, because accountPlaceholder ignores its argument.
    return accountPlaceholder(cuenta);
  }

  //
  // Inputvalidator
  //
  public boolean isValid(CharSequence source) {
    boolean result = false;

    if (source != null && source.length() > 0) {
      // How does it start?
      if (!Character.isDigit(source.charAt(0))) {
        result = ibanFormatter.isValid(source);
      } else {
        result = cccFormatter.isValid(source);
      }
    }
    return result;
  }

  public String accountPlaceholder(CuentaVO cuentaVO) {
    return "";
  }
}

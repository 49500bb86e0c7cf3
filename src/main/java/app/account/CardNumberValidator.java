/*
 * Checks a card number only by its length once spaces are removed, and formats it with the shared
 * IBAN grouping helper.
 */
package app.account;

import app.di2.IbanUtils;

public class CardNumberValidator implements InputValidator {

  /**
   * Public, mutable and static, so changing it changes the check for every instance.
   */
  public static int expectedLength = 16;

  // ********
  // INPUT VALIDATOR
  // ********

  @Override
  public boolean isValid(CharSequence mess) {
    String string = mess.toString();

    string = string.replaceAll(" ", "");
    int strLen = string.length();

    return strLen == expectedLength;
  }

  // ********
  // FORMATER
  // ********

  public String format(CharSequence source) {
    return IbanUtils.formatIban(source);
  }
}

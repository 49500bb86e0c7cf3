/*
 * Accepts any text of at least one character, spaces included.
 */
package app.account;

public class NotEmptyValidator implements InputValidator {

  @Override
  public boolean isValid(CharSequence mess) {
    return mess.length() != 0;
  }
}

/*
 * Accepts non-empty text whose length reaches the minimum given at construction.
 */
package app.account;

public class MinLengthValidator implements InputValidator {

  private int minLength = 0;

  public MinLengthValidator(int minLengthParm) {
    minLength = minLengthParm;
  }

  @Override
  public boolean isValid(CharSequence mess) {
    String string = mess.toString();
    // Empty text fails even when the minimum is 0.
    return !string.equals("") && string.length() >= minLength;
  }
}

/*
 * Single-method check used by validators and formatters to decide whether text is acceptable
 * input.
 */
package app.account;

public interface InputValidator {
  public boolean isValid(CharSequence source);
}

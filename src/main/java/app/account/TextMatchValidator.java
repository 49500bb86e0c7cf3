/*
 * Accepts text only when it is non-empty and equals, ignoring case, the current content of the
 * EditText given at construction.
 */
package app.account;

import android.widget.EditText;

public class TextMatchValidator implements InputValidator {

  private EditText input = null;
  private String lastValue = "";

  public TextMatchValidator(EditText dialogInput) {
    input = dialogInput;
  }

  @Override
  public boolean isValid(CharSequence mess) {
    boolean correct;
    String last = mess.toString();
    // Read on every call, so the comparison follows whatever the field holds at that moment.
    String current = input.getText().toString();

    if (last.equalsIgnoreCase("")) {
      correct = false;
    } else {
      if (!last.equalsIgnoreCase(current)) {
        correct = false;
      } else {
        correct = true;
      }
    }
    return correct;
  }
}

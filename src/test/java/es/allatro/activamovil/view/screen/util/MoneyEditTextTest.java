package es.allatro.activamovil.view.screen.util;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.EditText;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The amount field's rule: a form puts its saved amount back into the focused field at once (a
 * traspaso's amount when the form resumes after Dinero Express), and it stays whole; a 0 put first
 * into the empty field is refused; a typed amount stays shown once the field is left.
 */
@RunWith(RobolectricTestRunner.class)
public class MoneyEditTextTest {

    @Test
    public void aSavedAmountComesBackWholeAndALeadingZeroIsRefused() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout form = new LinearLayout(screen);
        MoneyEditText amount = new MoneyEditText(screen, null);
        EditText next = new EditText(screen);
        form.addView(amount);
        form.addView(next);
        screen.setContentView(form);
        amount.requestFocus();

        amount.setNetworkValue("600");
        assertEquals("600", amount.getText().toString());

        amount.setText("");
        amount.append("0");
        assertEquals("", amount.getText().toString());

        // a typed amount stays shown when the form reads it after the field is left
        amount.setText("2000");
        next.requestFocus();
        String shown = amount.getText().toString();
        assertEquals("2000", amount.getUnformattedValue());
        assertEquals(shown, amount.getText().toString());
    }
}

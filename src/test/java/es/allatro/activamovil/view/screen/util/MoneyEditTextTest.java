package es.allatro.activamovil.view.screen.util;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The amount field's rule: a form puts its saved amount back into the focused field at once (a
 * traspaso's amount when the form resumes after Dinero Express), and it stays whole; a 0 put first
 * into the empty field is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class MoneyEditTextTest {

    @Test
    public void aSavedAmountComesBackWholeAndALeadingZeroIsRefused() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        MoneyEditText amount = new MoneyEditText(screen, null);
        screen.setContentView(amount);
        amount.requestFocus();

        amount.setNetworkValue("600");
        assertEquals("600", amount.getText().toString());

        amount.setText("");
        amount.append("0");
        assertEquals("", amount.getText().toString());
    }
}

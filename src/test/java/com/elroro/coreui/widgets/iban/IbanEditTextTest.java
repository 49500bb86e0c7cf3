/*
 * Checks an IBAN field built in a Robolectric activity, with its validator type passed through the
 * attribute set. The text it was given is regrouped, and isValid and the error follow the chosen
 * type's format. The IBAN case covers groups of four, a check-digit mismatch and an unfinished
 * entry; the account case covers 4-4-2-10 dash grouping and a too-short entry.
 */
package com.elroro.coreui.widgets.iban;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.elroro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The IBAN field formats what is typed and checks it as its validator type says. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class IbanEditTextTest {

    private static IbanEditText field(IbanType type) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light);
        // The validator type reaches the constructor only as the string form of the enum's
        // attribute value, as an inflated layout would pass it.
        return new IbanEditText(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.validator_type, String.valueOf(type.getAttrValue())).build());
    }

    @Test
    public void ibanIsGroupedAndPassesOnlyWithItsCheckDigits() {
        IbanEditText iban = field(IbanType.Iban);

        iban.setText("es9121000418450200051332");
        // The text is read back uppercased and in groups of four, so it differs from the text that
        // was set.
        assertEquals("ES91 2100 0418 4502 0005 1332", iban.getText().toString());
        assertTrue(iban.isValid());
        assertNull(iban.getError());

        // The digits are the same except the last one, so the check digits no longer match.
        iban.setText("ES9121000418450200051333");
        assertFalse(iban.isValid());
        assertNotNull(iban.getError());

        // incomplete: not valid yet, but no error while typing
        iban.setText("ES91 2100");
        assertFalse(iban.isValid());
        assertNull(iban.getError());
    }

    @Test
    public void accountNumberTakesTwentyDigitsInFourFourTwoTen() {
        IbanEditText account = field(IbanType.AccountNumber);

        account.setText("21000418450200051332");
        assertEquals("2100-0418-45-0200051332", account.getText().toString());
        assertTrue(account.isValid());

        account.setText("2100041845");
        assertFalse(account.isValid());
    }
}

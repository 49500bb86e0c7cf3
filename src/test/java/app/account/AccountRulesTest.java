package app.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The account and card number rules the forms use: an IBAN is valid when it is longer than four
 * characters, has its country's length (or any length for a country not in the table) and its
 * check remainder is 1; a card number is valid with 16 characters once spaces are dropped.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AccountRulesTest {

    private final IbanFormatter iban = new IbanFormatter();

    @Test
    public void anIbanIsCheckedByLengthAndRemainderWhateverItsCaseAndSpaces() {
        assertTrue(iban.isValid("ES91 2100 0418 4502 0005 1332"));
        assertTrue(iban.isValid(" es9121000418450200051332 "));
        assertTrue(iban.isValid("DE89370400440532013000"));
        // wrong check digit, and the right digits cut short of Spain's 24
        assertFalse(iban.isValid("ES9121000418450200051333"));
        assertFalse(iban.isValid("ES912100041845020005133"));
        // a country not in the table: only the remainder decides
        assertTrue(iban.isValid("XX0912345678"));
        assertFalse(iban.isValid("XX0812345678"));
        // four characters or fewer, no text
        assertFalse(iban.isValid("ES91"));
        assertFalse(iban.isValid(null));
        assertEquals("ES91 2100 0418 4502 0005 1332", iban.format("ES9121000418450200051332"));
    }

    @Test
    public void aCardNumberHasSixteenCharactersOnceSpacesAreDropped() {
        CardNumberValidator card = new CardNumberValidator();
        assertTrue(card.isValid("4940 1900 0000 1234"));
        assertFalse(card.isValid("4940-1900-0000-1234"));
        assertFalse(card.isValid("494019000000123"));
        assertEquals("4940 1900 0000 1234", card.format("4940190000001234"));
    }
}

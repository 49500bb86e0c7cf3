/*
 * Sends the ATM-limit request for one card twice through the same helper and reads the card's
 * stored row after each. The second check relies on the first call having set 800: the refusal is
 * proven by that value staying unchanged.
 */
package es.allatro.bancamovil.operations.limitecajeros;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import activa.model.ModelAction;
import es.allatro.bancamovil.operations.BankSessionTest;
import es.allatro.bancamovil.vo.CardLimitFavorite;

/** The card's daily ATM limit: the bank takes a new one within the card's maximum; one beyond it is refused. */
public class LimiteCajerosRequestTest extends BankSessionTest {

    private static final String CARD = "4940190000001234";

    /**
     * The other two amounts, 1000 and 1500, stay fixed; only the ATM limit varies between calls.
     */
    private Object[] change(String atm) throws Exception {
        return answerOf(callback -> new LimiteCajerosRequest(new CardLimitFavorite(card(CARD), atm, "1000", "1500"), callback));
    }

    @Test
    public void aLimitWithinTheMaximumIsSetAndTooMuchIsRefused() throws Exception {
        assertNull(change("800")[1]);
        assertEquals("800", storedCard(CARD).get("LIMITE_DIA_CAJERO"));

        Object[] refused = change("5000");
        assertEquals(ModelAction.ScreenAction.BUSINESS_ACTION, refused[1]);
        assertEquals("800", storedCard(CARD).get("LIMITE_DIA_CAJERO"));
    }
}

/*
 * Asks for a card's PIN twice through the same helper, once with the right CVV2 and once with one
 * digit off.
 */
package es.allatro.bancamovil.operations.solicitudpintarjeta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Hashtable;

import activa.model.ModelAction;
import es.allatro.bancamovil.operations.BankSessionTest;
import es.allatro.bancamovil.vo.CardPayment;

/** Asking for a card's PIN with its CVV2: the bank shows it; a wrong CVV2 is refused. */
public class SolicitudPinRequestTest extends BankSessionTest {

    /**
     * Pairs card 5540500000005678 with the given CVV2 in a request and returns answerOf's pair.
     */
    private Object[] ask(String cvv) throws Exception {
        return answerOf(callback -> new SolicitudPinRequest(new CardPayment(card("5540500000005678"), cvv), callback));
    }

    @Test
    public void theCardsPinIsShownAndAWrongCvvIsRefused() throws Exception {
        Object[] shown = ask("456");
        assertNull(shown[1]);
        // Only the PIN's value is checked, under whatever key the screen puts it.
        assertTrue(((Hashtable) shown[0]).containsValue("2222"));

        Object[] refused = ask("457");
        assertEquals(ModelAction.ScreenAction.PREVIOUS_SCREEN_ACTION, refused[1]);
    }
}

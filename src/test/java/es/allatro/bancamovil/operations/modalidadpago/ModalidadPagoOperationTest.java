/*
 * Sends the same fixed-quota change of 150 for two cards and reads each stored mode afterwards.
 * The credit card's mode becomes CUOTAFIJA, while the refused debit card keeps CONTADO, showing
 * the refusal leaves its row untouched.
 */
package es.allatro.bancamovil.operations.modalidadpago;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import activa.model.ModelAction;
import es.allatro.bancamovil.operations.BankSessionTest;
import es.allatro.bancamovil.vo.PaymentModalityFavorite;

/** A credit card's payment mode: the bank takes the new mode; a debit card has none and is refused. */
public class ModalidadPagoOperationTest extends BankSessionTest {

    private Object[] change(String card) throws Exception {
        return answerOf(callback -> new ModalidadPagoOperation(new PaymentModalityFavorite(card(card), "CUOTAFIJA", "150"), callback));
    }

    @Test
    public void aCreditCardChangesItsModeAndADebitCardIsRefused() throws Exception {
        assertNull(change("5540500000005678")[1]);
        assertEquals("CUOTAFIJA", storedCard("5540500000005678").get("MODALIDADPAGO"));

        assertEquals(ModelAction.ScreenAction.BUSINESS_ACTION, change("4940190000001234")[1]);
        assertEquals("CONTADO", storedCard("4940190000001234").get("MODALIDADPAGO"));
    }
}

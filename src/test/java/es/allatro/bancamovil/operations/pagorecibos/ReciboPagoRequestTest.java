/*
 * Sends two receipt payments from the same account through the request, with all receipt data
 * fixed but the amount, and reads the answer's Hashtable title. 45,30 is paid with no screen
 * action, while 9000,00 is refused.
 */
package es.allatro.bancamovil.operations.pagorecibos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import java.util.Hashtable;

import activa.model.ModelAction;
import es.allatro.bancamovil.operations.BankSessionTest;
import es.allatro.bancamovil.vo.BarcodeReceipt;

/** Paying a receipt from an account; one bigger than the balance is refused. */
public class ReciboPagoRequestTest extends BankSessionTest {

    private Object[] pay(String amount) throws Exception {
        // The due date is set 86400000 ms, one day, after the current time, so every run builds a
        // date 24 hours ahead.
        BarcodeReceipt receipt = new BarcodeReceipt(account("20800000761234567890"), amount, "A15000128", "2", "001",
                System.currentTimeMillis() + 86400000L, "0001", "REF1234567890", false);
        return answerOf(cb -> new ReciboPagoRequest(receipt, cb));
    }

    @Test
    public void aReceiptIsPaidAndOneOverTheBalanceIsRefused() throws Exception {
        Object[] paid = pay("45,30");
        assertNull(paid[1]);
        assertEquals("Recibo pagado", ((Hashtable) paid[0]).get("00_TITULO"));

        Object[] refused = pay("9000,00");
        assertEquals(ModelAction.ScreenAction.BUSINESS_ACTION, refused[1]);
        assertEquals("Saldo insuficiente", ((Hashtable) refused[0]).get("00_TITULO"));
    }
}

/*
 * Sends the standing order request twice with the same accounts and a start date one day after
 * now, changing only the amount, then checks the registered answer and the business-action
 * refusal.
 */
package es.allatro.bancamovil.operations.altaotee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import java.util.Hashtable;

import activa.model.ModelAction;
import es.allatro.bancamovil.operations.BankSessionTest;
import es.allatro.bancamovil.vo.AltaOteeVO;

/** A standing order (OTEE) is registered; one under the bank's minimum amount is refused. */
public class AltaOteeRequestTest extends BankSessionTest {

    private Object[] order(String amount) throws Exception {
        // 86400000 ms is one day, so the start date is always the day after the moment the test
        // runs.
        AltaOteeVO otee = new AltaOteeVO("20800000761234567890", account("20800000719876543210"), amount, "Ahorro",
                false, null, String.valueOf(System.currentTimeMillis() + 86400000L), null, null);
        return answerOf(cb -> new AltaOteeRequest(otee, cb));
    }

    @Test
    public void anOrderIsRegisteredAndOneUnderTheMinimumIsRefused() throws Exception {
        Object[] done = order("50,00");
        assertNull(done[1]);
        assertEquals("Orden registrada", ((Hashtable) done[0]).get("00_TITULO"));

        Object[] refused = order("5,00");
        assertEquals(ModelAction.ScreenAction.BUSINESS_ACTION, refused[1]);
        assertEquals("Importe fuera de limites", ((Hashtable) refused[0]).get("00_TITULO"));
    }
}

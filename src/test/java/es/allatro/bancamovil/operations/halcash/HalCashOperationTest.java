/*
 * Sends Hal-Cash orders through the operation with a fixed account, phones, key and concept, and
 * checks the answer's screen action and message.
 */
package es.allatro.bancamovil.operations.halcash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import activa.model.ModelAction;
import es.allatro.bancamovil.operations.BankSessionTest;
import es.allatro.bancamovil.vo.FavoriteAccountHolder;

/** Hal-Cash: cash sent to a mobile; an amount that is not a multiple of 10 EUR is refused. */
public class HalCashOperationTest extends BankSessionTest {

    /**
     * Each call builds a fresh order in which only the amount differs. So 50 passes, while 55, not
     * a multiple of 10, is refused.
     */
    private Object[] send(String amount) throws Exception {
        FavoriteAccountHolder order = new FavoriteAccountHolder(account("20800000761234567890"), true, "600123456", "600111222",
                "4321", amount, "10", "Cena");
        return sentBy(requester -> new HalCashOperation(order, requester));
    }

    @Test
    public void cashIsSentToAMobileAndAnOddAmountIsRefused() throws Exception {
        assertNull(send("50")[1]);

        Object[] refused = send("55");
        assertEquals(ModelAction.ScreenAction.PREVIOUS_SCREEN_ACTION, refused[1]);
        assertEquals("El importe debe ser multiplo de 10 EUR", refused[0]);
    }
}

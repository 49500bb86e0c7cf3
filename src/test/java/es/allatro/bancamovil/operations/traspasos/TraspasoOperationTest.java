/*
 * Moves money between the two own accounts through sentBy, varying only the amount, and checks the
 * answer and the screen action.
 */
package es.allatro.bancamovil.operations.traspasos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import java.util.Hashtable;

import activa.model.ModelAction;
import es.allatro.bancamovil.operations.BankSessionTest;
import es.allatro.bancamovil.vo.PocketTransferVO;

/** Moving money between own accounts: the bank moves it; more than the balance is refused. */
public class TraspasoOperationTest extends BankSessionTest {

    private Object[] send(String amount) throws Exception {
        // Both ends are typed as accounts: the payroll account pays and the second account
        // receives.
        PocketTransferVO traspaso = new PocketTransferVO(account("20800000761234567890"), PocketTransferVO.ACCOUNT_TYPE,
                account("20800000719876543210"), PocketTransferVO.ACCOUNT_TYPE, amount, "Ahorro", false, null, null, null);
        return sentBy(requester -> new TraspasoOperation(traspaso, requester));
    }

    @Test
    public void moneyMovesBetweenOwnAccountsAndTooMuchIsRefused() throws Exception {
        Object[] done = send("300,00");
        assertNull(done[1]);
        // The title sits in a hashtable nested under PANTALLA, not at the answer's top level.
        assertEquals("Traspaso realizado", ((Hashtable) ((Hashtable) done[0]).get("PANTALLA")).get("00_TITULO"));

        Object[] refused = send("90000,00");
        // 90000,00 is above the balance. The refusal comes as a business action, not a return to
        // the previous screen.
        assertEquals(ModelAction.ScreenAction.BUSINESS_ACTION, refused[1]);
    }
}

/*
 * Sends the contribution request twice for the same plan and account, with 150,00 and with 0. Only
 * the first comes back with a null screen action and the done title.
 */
package es.allatro.bancamovil.operations.aportacionplanes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import java.util.Hashtable;

import activa.model.ModelAction;
import es.allatro.bancamovil.operations.BankSessionTest;
import es.allatro.bancamovil.vo.PlanPaymentVO;

/** A contribution to the pension plan from an account; an amount of nothing is refused. */
public class AportacionPlanRequestTest extends BankSessionTest {

    @Test
    public void aContributionIsMadeAndANilAmountIsRefused() throws Exception {
        Object[] done = answerOf(cb -> new AportacionPlanRequest(new PlanPaymentVO("0003-0011111", "20800000761234567890", "150,00"), cb));
        assertNull(done[1]);
        assertEquals("Aportacion realizada", ((Hashtable) done[0]).get("00_TITULO"));

        // An amount of 0 comes back with the previous-screen action, and no title is checked for
        // it.
        Object[] refused = answerOf(cb -> new AportacionPlanRequest(new PlanPaymentVO("0003-0011111", "20800000761234567890", "0"), cb));
        assertEquals(ModelAction.ScreenAction.PREVIOUS_SCREEN_ACTION, refused[1]);
    }
}

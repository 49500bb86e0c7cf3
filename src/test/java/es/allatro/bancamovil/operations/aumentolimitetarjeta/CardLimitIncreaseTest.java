/*
 * Calls the three card-limit actions in order on the bank session: init reads the maximum, the
 * simulation is tried above and within it, and the contract uses the simulation's id. The hire
 * needs that id, so a simulation within the maximum must succeed before the contract call.
 */
package es.allatro.bancamovil.operations.aumentolimitetarjeta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Hashtable;

import activa.model.ModelAction;
import app.cardlimit.CardLimitContractAction;
import app.cardlimit.CardLimitInitAction;
import app.cardlimit.CardLimitSimulationAction;
import es.allatro.bancamovil.operations.BankSessionTest;
import es.allatro.bancamovil.vo.AmpliarLimiteTarjetaContratarRequestVO;
import es.allatro.bancamovil.vo.AmpliarLimiteTarjetaInitRequest;
import es.allatro.bancamovil.vo.AmpliarLimiteTarjetaInitResponseVO;
import es.allatro.bancamovil.vo.AmpliarLimiteTarjetaResponse;
import es.allatro.bancamovil.vo.AmpliarLimiteTarjetaSimulacionResponseVO;
import es.allatro.bancamovil.vo.CardLimitSimulationRequest;

/** Credit limit increase: up to the card's maximum it is simulated and hired; beyond it, refused. */
public class CardLimitIncreaseTest extends BankSessionTest {

    private static final String CARD = "5540500000005678";

    @Test
    public void aLimitUpToTheMaximumIsHiredAndOneBeyondItRefused() throws Exception {
        Hashtable<String, Object> card = new Hashtable<>();
        card.put("TARJETA", CARD);
        AmpliarLimiteTarjetaInitResponseVO init = (AmpliarLimiteTarjetaInitResponseVO) ask(l -> new CardLimitInitAction(new AmpliarLimiteTarjetaInitRequest(card), l))[0];
        // The maximum comes back in cents, so 600000 is 6.000,00; the 700000 below is over it and
        // the 450000 within it.
        assertEquals("600000", init.getLimiteMaximo().getImporteCentimos());

        // A simulation above the maximum comes back with the business action in the second slot
        // instead of a simulation result.
        Object[] refused = ask(l -> new CardLimitSimulationAction(new CardLimitSimulationRequest(CARD, "700000", "EUR", "N"), l));
        assertEquals(ModelAction.ScreenAction.BUSINESS_ACTION, refused[1]);

        AmpliarLimiteTarjetaSimulacionResponseVO sim = (AmpliarLimiteTarjetaSimulacionResponseVO) ask(l -> new CardLimitSimulationAction(new CardLimitSimulationRequest(CARD, "450000", "EUR", "N"), l))[0];
        // The contract request is built from a Hashtable holding the simulation's id and the card
        // number.
        Hashtable<String, Object> hire = new Hashtable<>();
        hire.put("ID_SIMULACION", sim.getIdSimulacion());
        hire.put("TARJETA", CARD);
        assertTrue(ask(l -> new CardLimitContractAction(new AmpliarLimiteTarjetaContratarRequestVO(hire), l))[0] instanceof AmpliarLimiteTarjetaResponse);
    }
}

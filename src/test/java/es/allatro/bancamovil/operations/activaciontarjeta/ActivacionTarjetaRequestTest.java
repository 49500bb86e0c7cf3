/*
 * Activates the same card twice through the card activation request on the test bank session,
 * first with a wrong CVV and then with the right one, and checks each answer's title and screen
 * action.
 */
package es.allatro.bancamovil.operations.activaciontarjeta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.elroro.vo.TarjetaVO;

import org.junit.Test;

import java.util.Hashtable;

import activa.model.ModelAction;
import es.allatro.bancamovil.operations.BankSessionTest;
import es.allatro.bancamovil.vo.CardPayment;

/** Card services: a new card is activated with its CVV; a mistyped CVV is refused first. */
public class ActivacionTarjetaRequestTest extends BankSessionTest {

    /**
     * Builds a new card from a Hashtable each call, with a fixed number, funds flag set and not
     * blocked, so the only difference between the two activations is the CVV passed in.
     */
    private Object[] activate(String cvv) throws Exception {
        Hashtable<String, Object> h = new Hashtable<>();
        h.put("NUMEROTARJETA", "4940190000001234");
        h.put("DESTINOFONDOS", Boolean.TRUE);
        h.put("BLOQUEADA", Boolean.FALSE);
        TarjetaVO card = new TarjetaVO(h);
        return answerOf(cb -> new ActivacionTarjetaRequest(new CardPayment(card, cvv), cb));
    }

    @Test
    public void aWrongCvvIsRefusedAndTheRightOneActivatesTheCard() throws Exception {
        Object[] refused = activate("999");
        assertEquals(ModelAction.ScreenAction.PREVIOUS_SCREEN_ACTION, refused[1]);
        assertEquals("CVV incorrecto", ((Hashtable) refused[0]).get("00_TITULO"));

        Object[] done = activate("123");
        // A null screen action is what success looks like here, while the refusal above came back
        // with the previous-screen action.
        assertNull(done[1]);
        assertEquals("Tarjeta activada", ((Hashtable) done[0]).get("00_TITULO"));
    }
}

/*
 * Sends virtual card requests for a card built from a bare hashtable and checks the screen pair
 * answerOf returns.
 */
package es.allatro.bancamovil.operations.tjvirtual;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.elroro.vo.TarjetaVO;

import org.junit.Test;

import java.util.Hashtable;

import activa.model.ModelAction;
import app.ops.virtualcard.VirtualCardData;
import app.ops.virtualcard.VirtualCardRequest;
import es.allatro.bancamovil.operations.BankSessionTest;

/** A virtual card is created on a real card; a limit of nothing is refused. */
public class VirtualCardRequestTest extends BankSessionTest {

    /**
     * Builds the card from the three fields put in the hashtable, then the request with the alias,
     * the given limit, EUR and "1".
     */
    private Object[] create(String limit) throws Exception {
        Hashtable<String, Object> h = new Hashtable<>();
        h.put("NUMEROTARJETA", "4940190000001234");
        h.put("DESTINOFONDOS", Boolean.FALSE);
        h.put("BLOQUEADA", Boolean.FALSE);
        VirtualCardData data = new VirtualCardData(new TarjetaVO(h), "Compras web", limit, "EUR", "1");
        return answerOf(cb -> new VirtualCardRequest(data, cb));
    }

    @Test
    public void aVirtualCardIsCreatedAndANilLimitIsRefused() throws Exception {
        // A limit of 200 creates the card: a null action and the "Tarjeta virtual creada" title.
        Object[] done = create("200");
        assertNull(done[1]);
        assertEquals("Tarjeta virtual creada", ((Hashtable) done[0]).get("00_TITULO"));

        // A limit of 0 is refused with a return to the previous screen.
        Object[] refused = create("0");
        assertEquals(ModelAction.ScreenAction.PREVIOUS_SCREEN_ACTION, refused[1]);
    }
}

/*
 * Sends mobile top-up requests straight to the bank session and reads the pair answerOf returns:
 * the screen hashtable first, the screen action second.
 */
package es.allatro.bancamovil.operations.recargamoviles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import java.util.Hashtable;

import activa.model.ModelAction;
import es.allatro.bancamovil.operations.BankSessionTest;
import es.allatro.bancamovil.vo.MobileTopUp;

/** Topping up a mobile from an account; a phone number too short is refused. */
public class RecargaMovilesRequestTest extends BankSessionTest {

    @Test
    public void aMobileIsToppedUpAndAShortNumberIsRefused() throws Exception {
        Object[] done = answerOf(cb -> new RecargaMovilesRequest(new MobileTopUp("600123456", "20", account("20800000761234567890"), "MOV"), cb));
        assertNull(done[1]);
        // Success leaves the action null and titles the screen "Recarga realizada".
        assertEquals("Recarga realizada", ((Hashtable) done[0]).get("00_TITULO"));

        // A five-digit number is refused with a return to the previous screen and the "Telefono no
        // valido" title.
        Object[] refused = answerOf(cb -> new RecargaMovilesRequest(new MobileTopUp("60012", "20", account("20800000761234567890"), "MOV"), cb));
        assertEquals(ModelAction.ScreenAction.PREVIOUS_SCREEN_ACTION, refused[1]);
        assertEquals("Telefono no valido", ((Hashtable) refused[0]).get("00_TITULO"));
    }
}

package es.allatro.bancamovil.operations.bloqueotarjetas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import java.util.Hashtable;

import activa.model.ModelAction;
import app.controller.SessionController;
import es.allatro.bancamovil.operations.BankSessionTest;
import es.allatro.bancamovil.vo.CardReplacementVO;

/**
 * Blocking a card, confirmed by the session's token (the PIN kept at login): the bank blocks it;
 * a token that is not the customer's PIN is refused and the card stays as it was.
 */
public class BloqueoTarjetasOperationTest extends BankSessionTest {

    private static final String CARD = "4940190000001234";

    private Object[] block() throws Exception {
        return answerOf(callback -> new BloqueoTarjetasOperation(new CardReplacementVO(card(CARD), "Robo", true, ""), callback));
    }

    @Test
    public void aCardIsBlockedWithTheTokenAndAWrongTokenIsRefused() throws Exception {
        SessionController.getInstance().setToken("9999");
        Object[] refused = block();
        assertEquals(ModelAction.ScreenAction.PREVIOUS_SCREEN_ACTION, refused[1]);
        assertEquals(Boolean.FALSE, storedCard(CARD).get("BLOQUEADA"));

        SessionController.getInstance().setToken("1234");
        Object[] done = block();
        assertNull(done[1]);
        assertEquals("Tarjeta bloqueada", ((Hashtable) done[0]).get("00_TITULO"));
        assertEquals(Boolean.TRUE, storedCard(CARD).get("BLOQUEADA"));
    }
}

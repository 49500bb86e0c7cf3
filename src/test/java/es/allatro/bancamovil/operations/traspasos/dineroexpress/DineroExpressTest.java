/*
 * Quotes a Dinero Express transfer's commission, then sends the transfer and checks the card's
 * available balance and the account's balance held by the bank session. Finally it checks that an
 * amount above what remains on the card is refused. The quote runs asynchronously and is awaited
 * through a latch before either transfer, and both transfers go through sentBy.
 */
package es.allatro.bancamovil.operations.traspasos.dineroexpress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import java.util.Hashtable;
import java.util.concurrent.CountDownLatch;

import activa.model.ModelAction;
import callbacks.ResponseListener;
import es.allatro.bancamovil.operations.BankSessionTest;
import es.allatro.bancamovil.operations.traspasos.TraspasoCommissionOperation;
import es.allatro.bancamovil.operations.traspasos.TraspasoOperation;
import es.allatro.bancamovil.vo.PocketTransferVO;
import es.allatro.bancamovil.vo.TransferFeeVO;

/**
 * Dinero Express: money from the credit card into the account, repaid in months. Its commission
 * (the card's 1,50 %) is asked for the months chosen (as DineroExpressActivity does), then the card
 * pays the account and the commission; more than the card has available is refused.
 */
public class DineroExpressTest extends BankSessionTest {

    private static final String CARD = "5540500000005678";

    /**
     * Builds a card-to-account transfer for the given amount; the trailing 3 matches the "3"
     * passed to the commission quote.
     */
    private static PocketTransferVO express(String amount) {
        return new PocketTransferVO(card(CARD), PocketTransferVO.CARD_TYPE, account("20800000761234567890"),
                PocketTransferVO.ACCOUNT_TYPE, amount, "Vacaciones", false, null, null, 3);
    }

    @Test
    public void theCardPaysTheAccountInMonthsAndTooMuchIsRefused() throws Exception {
        // Either callback releases the latch, so the wait ends whether the quote succeeded or
        // failed, and fee keeps whatever that callback received.
        CountDownLatch quoted = new CountDownLatch(1);
        Object[] fee = new Object[1];
        new TraspasoCommissionOperation(express("600"), "3", new ResponseListener() {
            @Override
            public void onResult(Hashtable screen, ModelAction.ScreenAction action, String tag) {
                fee[0] = action;
                quoted.countDown();
            }

            @Override
            public void onError(Object response, String tag) {
                fee[0] = response;
                quoted.countDown();
            }
        }, "CALCULO").onStart();
        await(quoted);
        // 600 at 1,50 % gives 9,00.
        assertEquals("9,00", ((TransferFeeVO) fee[0]).getAmount());

        Object[] done = sentBy(requester -> new TraspasoOperation(express("600"), requester));
        assertNull(done[1]);
        // The card pays 600 plus the 9,00 commission, 60900 cents in all, which leaves 239100, so
        // it held 300000 before. The account gains 60000 and reaches 310000.
        assertEquals("239100", storedCard(CARD).get("DISPONIBLE_CENTIMOS"));
        assertEquals("310000", server.store().list("cuentas").get(0).get("SALDO_CENTIMOS"));

        // 5000 is more than the 2391,00 left on the card, so index 1 comes back as BUSINESS_ACTION
        // instead of null.
        assertEquals(ModelAction.ScreenAction.BUSINESS_ACTION, sentBy(requester -> new TraspasoOperation(express("5000"), requester))[1]);
    }
}

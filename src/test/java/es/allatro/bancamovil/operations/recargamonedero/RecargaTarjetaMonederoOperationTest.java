/*
 * Exercises the wallet top-up operations against the bank session. The BIN lookup yields the
 * wallet, the commission query comes first, then the recharge. answerOf returns a pair whose
 * second slot is null on success and the screen action on refusal.
 */
package es.allatro.bancamovil.operations.recargamonedero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import java.util.Vector;

import activa.model.ModelAction;
import es.allatro.bancamovil.operations.BankSessionTest;
import es.allatro.bancamovil.vo.CardBin;
import es.allatro.bancamovil.vo.CardWalletsVO;
import es.allatro.bancamovil.vo.TransferFeeVO;
import es.allatro.bancamovil.vo.WalletList;
import es.allatro.bancamovil.vo.WalletRange;
import es.allatro.bancamovil.vo.WalletTransfer;

/**
 * Topping up a wallet card from an account: the card's wallet comes from its BIN, the commission
 * is asked first, then the account pays the top-up; more than the account holds is refused.
 */
public class RecargaTarjetaMonederoOperationTest extends BankSessionTest {

    private static final String WALLET_CARD = "4000 0012 3456 7890";

    @Test
    public void aWalletIsToppedUpAfterItsCommissionAndTooMuchIsRefused() throws Exception {
        WalletRange wallet = ((WalletList) answer(l -> new BinQueryOperation(new CardBin(WALLET_CARD), l))).getWallets().get(0);
        // The card carries only the wallet found for its BIN, the same wallet passed to each
        // transfer.
        CardWalletsVO card = new CardWalletsVO(WALLET_CARD, new Vector<>(java.util.List.of(wallet)));

        TransferFeeVO fee = (TransferFeeVO) answer(l -> RecargaTarjetaMonederoOperation.createQuery(
                new WalletTransfer(account("20800000761234567890"), card, wallet, "50,00"), l));
        assertEquals("0,00", fee.getAmount());

        Object[] done = answerOf(c -> RecargaTarjetaMonederoOperation.createRecharge(
                new WalletTransfer(account("20800000761234567890"), card, wallet, "50,00"), c));
        assertNull(done[1]);
        // 245000 cents is 2.450,00, the account's balance after the 50,00 top-up and its 0,00
        // commission.
        assertEquals("245000", server.store().list("cuentas").get(0).get("SALDO_CENTIMOS"));

        Object[] refused = answerOf(c -> RecargaTarjetaMonederoOperation.createRecharge(
                new WalletTransfer(account("20800000761234567890"), card, wallet, "9000,00"), c));
        // 9000,00 is more than the account holds, so the bank refuses it with a business action
        // rather than a return to the previous screen.
        assertEquals(ModelAction.ScreenAction.BUSINESS_ACTION, refused[1]);
    }
}

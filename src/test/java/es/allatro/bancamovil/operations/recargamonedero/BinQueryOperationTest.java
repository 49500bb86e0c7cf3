package es.allatro.bancamovil.operations.recargamonedero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Hashtable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import activa.model.ModelAction;
import app.callback.ResponseListener;
import bankserver.BankSession;
import es.allatro.bancamovil.vo.CardBin;
import es.allatro.bancamovil.vo.WalletList;
import es.allatro.bancamovil.vo.WalletRange;

/**
 * Wallet top-up: the card number typed is looked up by its BIN (ConsultaBinesTJMonedero) and the
 * wallets it belongs to come back with their top-up bounds.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BinQueryOperationTest {

    private BankSession bank;

    @Before
    public void logInAgainstTheStandIn() throws Exception {
        bank = new BankSession();
    }

    @After
    public void stop() {
        bank.close();
    }

    @Test
    public void aCardNumberFindsTheWalletsOfItsBin() throws Exception {
        CountDownLatch answered = new CountDownLatch(1);
        Object[] answer = new Object[1];
        new BinQueryOperation(new CardBin("4000 0012 3456 7890"), new ResponseListener() {
            @Override
            public void onResponse(Object response) {
                answer[0] = response;
                answered.countDown();
            }

            @Override
            public void onResponse(Hashtable response, ModelAction.ScreenAction action) {
                answer[0] = action;
                answered.countDown();
            }
        }).onStart();

        assertTrue("no answer", answered.await(20, TimeUnit.SECONDS));
        WalletRange wallet = ((WalletList) answer[0]).getWallets().get(0);
        assertEquals("4000000000000000", wallet.getRangeStart());
        assertEquals("300,00", wallet.getMaxAmount());
    }
}

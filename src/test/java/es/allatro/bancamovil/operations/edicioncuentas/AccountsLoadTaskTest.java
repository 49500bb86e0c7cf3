package es.allatro.bancamovil.operations.edicioncuentas;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.concurrent.CountDownLatch;

import activa.model.ModelAction;
import app.callback.ResponseListener;
import es.allatro.bancamovil.operations.BankSessionTest;
import es.allatro.bancamovil.vo.AccountEntry;

/** Edit accounts: the screen starts from the customer's accounts with their current aliases. */
public class AccountsLoadTaskTest extends BankSessionTest {

    @Test
    public void theAccountsComeWithTheirAliases() throws Exception {
        CountDownLatch answered = new CountDownLatch(1);
        Object[] answer = new Object[1];
        new AccountsLoadTask(new ResponseListener() {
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

        await(answered);
        ArrayList<AccountEntry> accounts = (ArrayList<AccountEntry>) answer[0];
        assertEquals(2, accounts.size());
        assertEquals("2080-0000-76-1234567890", accounts.get(0).getAccountNumber());
        assertEquals("Cuenta nomina", accounts.get(0).getAlias());
    }
}

package es.allatro.bancamovil.operations;

import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Hashtable;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import activa.model.ModelAction;
import bankserver.BankServer;
import bankserver.BankSession;

/**
 * Operations run signed in against the bank stand-in (BankSession: the device is provisioned, the
 * PIN is validated, and the session keeps the PIN that signs each operation).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public abstract class BankSessionTest {

    protected BankSession bank;
    protected BankServer server;

    @Before
    public void logIn() throws Exception {
        bank = new BankSession();
        server = bank.server;
    }

    @After
    public void stop() {
        bank.close();
    }

    /** Waits for the latch the operation's callback counts down. */
    protected static void await(CountDownLatch answered) throws InterruptedException {
        assertTrue("no answer from the bank", answered.await(20, TimeUnit.SECONDS));
    }

    /**
     * Runs an operation that reports to a ResultCallback. Answer: [0] the result table (or the
     * error's screen table), [1] the error's screen action, null when the bank said OK.
     */
    protected Object[] answerOf(java.util.function.Function<callbacks.ResultCallback, ModelAction> operation) throws InterruptedException {
        CountDownLatch answered = new CountDownLatch(1);
        Object[] answer = new Object[2];
        operation.apply(new callbacks.ResultCallback() {
            @Override
            public void onResponse(Hashtable table, ModelAction.ScreenAction action) {
                answer[0] = table;
                answer[1] = action;
                answered.countDown();
            }

            @Override
            public void onFavorite(Hashtable table, es.allatro.bancamovil.vo.Favorite favorite) {
                answer[0] = table;
                answered.countDown();
            }
        }).onStart();
        await(answered);
        return answer;
    }

    /** Same for an operation that reports to a Requester: [0] the text or result table, [1] the action. */
    protected Object[] sentBy(java.util.function.Function<app.callback.Requester, ModelAction> operation) throws InterruptedException {
        CountDownLatch answered = new CountDownLatch(1);
        Object[] answer = new Object[2];
        operation.apply(new app.callback.Requester() {
            @Override
            public void send(String title, String text, Hashtable params, ModelAction.ScreenAction action) {
                answer[0] = text;
                answer[1] = action;
                answered.countDown();
            }

            @Override
            public void send(String title, String text, Hashtable params) {
                answer[0] = params;
                answered.countDown();
            }
        }).onStart();
        await(answered);
        return answer;
    }

    /** Same for a request that reports to a RequestListener: [0] the answer's object or the error's title, [1] the error's action. */
    protected Object[] ask(java.util.function.Function<app.callback.RequestListener, ModelAction> request) throws InterruptedException {
        CountDownLatch answered = new CountDownLatch(1);
        Object[] answer = new Object[2];
        request.apply(new app.callback.RequestListener() {
            @Override
            public void send(String title, String text, Hashtable params, ModelAction.ScreenAction action) {
                answer[0] = title;
                answer[1] = action;
                answered.countDown();
            }

            @Override
            public void onResponse(Object dto) {
                answer[0] = dto;
                answered.countDown();
            }
        }).onStart();
        await(answered);
        return answer;
    }

    /** Same for an operation that reports to a ResponseListener: its answer's object, or the error's action. */
    protected Object answer(java.util.function.Function<app.callback.ResponseListener, ModelAction> operation) throws InterruptedException {
        CountDownLatch answered = new CountDownLatch(1);
        Object[] answer = new Object[1];
        operation.apply(new app.callback.ResponseListener() {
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
        return answer[0];
    }

    protected static com.elroro.vo.CuentaVO account(String number) {
        Hashtable<String, Object> h = new Hashtable<>();
        h.put("NUMEROCUENTA", number);
        h.put("DESTINOFONDOS", Boolean.TRUE);
        h.put("DESTINOOTEE", Boolean.TRUE);
        return new com.elroro.vo.CuentaVO(h);
    }

    protected static com.elroro.vo.TarjetaVO card(String number) {
        Hashtable<String, Object> h = new Hashtable<>();
        h.put("NUMEROTARJETA", number);
        h.put("DESTINOFONDOS", Boolean.TRUE);
        h.put("BLOQUEADA", Boolean.FALSE);
        return new com.elroro.vo.TarjetaVO(h);
    }

    /** The stand-in's card with that number. */
    protected Map<String, Object> storedCard(String number) {
        for (Map<String, Object> c : server.store().list("tarjetas")) if (number.equals(c.get("NUMEROTARJETA"))) return c;
        return null;
    }
}

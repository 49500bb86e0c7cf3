package app.command;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.elroro.vo.HashTokenGenerator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.Map;

import bankserver.BankSession;

/**
 * The secure-payment (PSD2) screen's answer: accepting or rejecting sends the operation id and the
 * signature made, as the screen makes it, from the token PIN, the challenge and the licence; the
 * bank keeps the answer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AuthRequestBankTest {

    private BankSession bank;

    @Before
    public void signIn() throws Exception {
        bank = new BankSession();
    }

    @After
    public void stop() {
        bank.close();
    }

    @Test
    public void acceptingAndRejectingReachTheBankSigned() throws Exception {
        String firma = HashTokenGenerator.create("4321", "RETO1", "LIC0000001").generateToken(100);
        new AuthRequest(firma, true, "OP-77").onStart();
        new AuthRequest(firma, false, "OP-78").onStart();

        List<Map<String, Object>> answers = bank.server.store().list("autorizacionesPagoSeguro");
        for (int i = 0; i < 50 && answers.size() < 2; i++) {
            Thread.sleep(100);
        }
        assertEquals(2, answers.size());
        Map<String, Object> accepted = answers.get(0).get("ID_OPERACION").equals("OP-77") ? answers.get(0) : answers.get(1);
        Map<String, Object> rejected = accepted == answers.get(0) ? answers.get(1) : answers.get(0);
        assertEquals("true", accepted.get("CONFIRMAR"));
        assertEquals("false", rejected.get("CONFIRMAR"));
        assertEquals(firma, accepted.get("FIRMA"));
    }
}

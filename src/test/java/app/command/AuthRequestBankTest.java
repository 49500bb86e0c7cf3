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

import com.google.gson.Gson;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import bankserver.BankSession;

/**
 * The secure-payment (PSD2) screen's answer: accepting or rejecting sends the operation id and the
 * signature made, as the screen makes it, from the token PIN, the challenge and the licence; the
 * bank confirms or rejects the payment that waits, and refuses an answer to none.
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
        new AuthRequest(firma, true, payment("12,00")).onStart();
        new AuthRequest(firma, false, payment("30,00")).onStart();
        new AuthRequest(firma, true, "PS0").onStart(); // no payment waits under that id: refused

        List<Map<String, Object>> answers = bank.server.store().list("autorizacionesPagoSeguro");
        List<Map<String, Object>> payments = bank.server.store().list("pagosSeguros");
        for (int i = 0; i < 50 && answers.size() < 2; i++) {
            Thread.sleep(100);
        }
        Thread.sleep(300);
        assertEquals(2, answers.size());
        assertEquals("CONFIRMADA", payments.get(0).get("ESTADO"));
        assertEquals("RECHAZADA", payments.get(1).get("ESTADO"));
        assertEquals(firma, answers.get(0).get("FIRMA"));
    }

    /** A shop's payment that waits for the customer's answer, as the shop asks the bank for it. */
    private String payment(String amount) throws Exception {
        try (InputStream in = new URL(bank.server.baseUrl() + "/api/v2/pagoseguro?importe=" + amount + "&comercio=Libreria").openStream()) {
            return String.valueOf(new Gson().fromJson(new String(in.readAllBytes(), StandardCharsets.UTF_8), Map.class).get("ID_OPERACION"));
        }
    }
}

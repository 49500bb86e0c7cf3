package app.token;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.braroto.tokenpagoseguro.activity.TokenPSD2Activity;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import es.allatro.bancamovil.DeeplinkActivity;
import es.caixagalicia.activamovil.R;
import testsupport.AppSession;
import testsupport.Operations;

/**
 * A shop's card payment that the bank asks the customer to confirm: the bank's secure-payment link
 * (its data ciphered with the device's shared key) closes the open session; signed in again, the
 * payment's screen shows the shop, card and amount, and accepting it confirms the payment at the bank.
 */
@RunWith(RobolectricTestRunner.class)
public class SecurePaymentLinkTest {

    private AppSession session;

    @Before
    public void signIn() throws Exception {
        session = AppSession.signIn();
    }

    @After
    public void close() {
        session.close();
    }

    @Test
    public void theBanksLinkShowsThePaymentAndItsAcceptanceConfirmsIt() throws Exception {
        String answer;
        try (InputStream in = new URL(session.server.baseUrl() + "/api/v2/pagoseguro?importe=42,90&comercio=Libreria%20Central").openStream()) {
            answer = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        String link = String.valueOf(new Gson().fromJson(answer, Map.class).get("ENLACE"));
        Robolectric.buildActivity(DeeplinkActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup();
        // the open session is closed for the payment: signed in again, the login opens it
        session.openLogin();
        session.enterPin(AppSession.PIN);
        Intent opened = Operations.until(() -> {
            Intent i;
            while ((i = shadowOf(session.login).getNextStartedActivity()) != null) {
                if (TokenPSD2Activity.class.getName().equals(i.getComponent().getClassName())) return i;
            }
            return null;
        });
        Activity payment = Robolectric.buildActivity(TokenPSD2Activity.class, opened).setup().get();

        List<String> shown = Operations.texts(payment.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.containsAll(List.of("Libreria Central", "4940 19** **** 1234", "42", ",90 €")));
        Operations.tap(payment.findViewById(R.id.tv_boton_aceptar));
        Map<String, Object> sent = session.server.store().list("pagosSeguros").get(0);
        assertEquals("CONFIRMADA", Operations.until(() -> "PENDIENTE".equals(sent.get("ESTADO")) ? null : sent.get("ESTADO")));
    }
}

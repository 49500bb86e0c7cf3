package app.token;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.braroto.tokenpagoseguro.activity.TokenPSD2Activity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Map;

import activa.model.CipherUtils;
import es.allatro.bancamovil.DeeplinkActivity;
import es.allatro.bancamovil.App;
import es.allatro.bancamovil.home.AlternativeHomeActivity;
import es.caixagalicia.activamovil.R;
import testsupport.AppSession;
import testsupport.Operations;

/**
 * A secure payment's link (braroto://pago_seguro?data=…, the operation ciphered with the device's
 * shared key) closes the open session; signed in again, the home opens its authorization screen
 * with the shop, card and amount, and accepting it answers the bank with the operation's id and
 * the token's signature.
 */
@RunWith(RobolectricTestRunner.class)
public class SecurePaymentLinkTest {

    private static final String SHARED = "0123456789abcdef"; // the device's shared key, as provisioning gives it

    private AppSession session;

    @Before
    public void signIn() throws Exception {
        session = AppSession.signIn();
        App.getPreferences().storeForm("SHARED", SHARED);
    }

    @After
    public void close() {
        session.close();
    }

    private static String data(String operation) throws Exception {
        SimpleDateFormat at = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
        String json = "{\"id_operacion\":\"" + operation + "\",\"desafio\":\"C0FFEE\",\"comercio\":\"LIBRERIA CENTRAL\",\"tarjeta\":\"5540 50** **** 5678\","
                + "\"operacion\":\"Compra en internet\",\"importe\":{\"importe\":\"42,90\",\"moneda\":\"EUR\",\"codigo_moneda\":\"EUR\"},"
                + "\"fecha_operacion\":\"" + at.format(new Date()) + "\",\"fecha_expiracion\":\"" + at.format(new Date(System.currentTimeMillis() + 300000)) + "\"}";
        byte[] key = SHARED.getBytes(StandardCharsets.UTF_8), iv = new byte[16];
        byte[] ciphered = CipherUtils.encrypt(key, iv, json.getBytes(StandardCharsets.UTF_8));
        byte[] message = new byte[16 + ciphered.length];
        System.arraycopy(ciphered, 0, message, 16, ciphered.length);
        return Base64.getEncoder().encodeToString(message);
    }

    @Test
    public void theLinkShowsThePaymentAndItsAcceptanceReachesTheBank() throws Exception {
        Operations ops = new Operations(session);
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("braroto://pago_seguro?data=" + Uri.encode(data("PS-0042"))));
        Robolectric.buildActivity(DeeplinkActivity.class, link).setup();
        // the open session is closed for the payment: signed in again, the home opens it
        session.openLogin();
        session.enterPin(AppSession.PIN);
        Intent home = Operations.until(() -> shadowOf(session.login).getNextStartedActivity());
        App.getPreferences().storeForm("SHARED", SHARED);
        ShadowLooper.idleMainLooper(); // what the login left for the main thread runs before the home is created
        Activity again = Robolectric.buildActivity(AlternativeHomeActivity.class, home).setup().get();
        TokenPSD2Activity payment = ops.started(again, TokenPSD2Activity.class);

        List<String> shown = Operations.texts(payment.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.containsAll(List.of("LIBRERIA CENTRAL", "5540 50** **** 5678", "Compra en internet", "42", ",90 €")));
        Operations.tap(payment.findViewById(R.id.tv_boton_aceptar));
        Map<String, Object> answer = Operations.until(() -> session.server.store().list("autorizacionesPagoSeguro").isEmpty()
                ? null : session.server.store().list("autorizacionesPagoSeguro").get(0));
        assertEquals("PS-0042", answer.get("ID_OPERACION"));
        assertEquals("true", answer.get("CONFIRMAR"));
        assertFalse(String.valueOf(answer.get("FIRMA")).isEmpty());
    }
}

package es.allatro.bancamovil.operations.applazameencuenta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Base64;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.Map;

import app.session.SessionCache;
import es.allatro.bancamovil.DeeplinkActivity;
import es.allatro.bancamovil.home.AlternativeHomeActivity;
import es.caixagalicia.activamovil.R;
import testsupport.AppSession;

/**
 * Pay later in the account: the bank's link to its offer (card, account, amount, months) opens the screen,
 * which shows the commission and, when hired, has the card pay the account in months; an amount
 * over what the card has available ends on the card-limit error step.
 */
@RunWith(RobolectricTestRunner.class)
public class ApplazameEnCuentaTest {

    private AppSession session;

    @Before
    public void signIn() throws Exception {
        session = AppSession.signIn(); // the PIN login's answer loads the global position into the session cache
    }

    @After
    public void close() {
        session.close();
    }

    /** The bank's link to the offer, as a message or another app opens it. */
    private ApplazameEnCuentaActivity offer(String cents) {
        String json = "{\"origen\":\"HASHTJ2\",\"destino\":\"HASHCTA1\",\"meses\":\"3\",\"concepto\":\"Compra\",\"movimientos\":[],"
                + "\"importe\":{\"importe\":\"" + Long.parseLong(cents) / 100 + ",00\",\"importe_centimos\":\"" + cents + "\",\"moneda\":\"EUR\"}}";
        Uri link = Uri.parse("braroto://operacion/applazatuscargos?extra=" + Base64.encodeToString(json.getBytes(), Base64.NO_WRAP));
        Activity opener = Robolectric.buildActivity(DeeplinkActivity.class, new Intent(Intent.ACTION_VIEW, link)).setup().get();
        ShadowLooper.idleMainLooper();
        Intent started = shadowOf(opener).getNextStartedActivity();
        assertEquals(ApplazameEnCuentaActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(ApplazameEnCuentaActivity.class, started).setup().get();
    }

    private Map<String, Object> stored(String list, int i) {
        return session.server.store().list(list).get(i);
    }

    @Test
    public void theCardPaysTheAccountInMonthsAndTooMuchEndsOnTheLimitError() throws Exception {
        ApplazameEnCuentaActivity screen = offer("60000");
        session.waitFor(() -> ((TextView) screen.findViewById(R.id.applazameComision)).getText().length() > 0);
        screen.findViewById(R.id.applazameContratar).performClick();
        session.waitFor(() -> "310000".equals(stored("cuentas", 0).get("SALDO_CENTIMOS")));
        assertEquals("239100", stored("tarjetas", 1).get("DISPONIBLE_CENTIMOS")); // the 600 and their 9,00 commission
        // the hire cleared the session's products: the app goes home, loading them again
        Intent home = session.waitFor(() -> shadowOf(screen).getNextStartedActivity());
        assertEquals(AlternativeHomeActivity.class.getName(), home.getComponent().getClassName());
        session.waitFor(() -> SessionCache.getInstance().getAccounts() != null);

        ApplazameEnCuentaActivity tooMuch = offer("900000");
        ShadowLooper.idleMainLooper();
        tooMuch.findViewById(R.id.applazameContratar).performClick();
        session.waitFor(() -> tooMuch.getSupportFragmentManager().findFragmentByTag(ApplazameEnCuentaActivity.TAG_ERROR_APPLAZAME) != null);
    }
}

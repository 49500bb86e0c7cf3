package es.allatro.bancamovil.operations.contrataciontarjetas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static testsupport.AppSession.shown;
import static testsupport.AppSession.tapOpens;
import static testsupport.Operations.tap;
import static testsupport.Operations.texts;
import static testsupport.Operations.until;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.Map;

import es.allatro.bancamovil.home.AlternativeHomeActivity;
import es.caixagalicia.activamovil.R;
import testsupport.AppSession;
import testsupport.Operations;

/**
 * Hiring a credit card, signed in, from the preauthorization's request button in the home's
 * cards: the limit lowered by two steps, the conditions accepted, the summary read and confirmed,
 * the new card at the bank with that limit, and its delivery address on the way back home.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class ContratacionTarjetasFromHomeTest {

    private AppSession app;

    @Before
    public void signIn() throws Exception {
        app = AppSession.signIn();
    }

    @After
    public void close() {
        app.close();
    }

    /** The step a person sees: the last one added to the steps' container. */
    private static View step(Activity form, int id) throws InterruptedException {
        return until(() -> {
            ViewGroup steps = form.findViewById(R.id.frameContainer);
            View top = steps.getChildAt(steps.getChildCount() - 1);
            View v = top == null ? null : top.findViewById(id);
            return v != null && v.isShown() && v.getWidth() > 0 && v.getHeight() > 0 ? v : null;
        });
    }

    @Test
    public void aCardIsHiredWithTheLimitChosen() throws Exception {
        Operations ops = new Operations(app);
        Activity home = ops.home;
        Activity form = tapOpens(home, shown(home.findViewById(R.id.tarjetasList), R.id.botonSolicitar, 0), ContratacionTarjetasActivity.class);
        tap(step(form, R.id.botonContinuar));

        tap(step(form, R.id.tv_importe_menos));
        tap(step(form, R.id.tv_importe_menos));
        tap(step(form, R.id.cb_condiciones_legales));
        tap(step(form, R.id.botonContinuar));

        tap(step(form, R.id.sw_informacion_legal));
        assertTrue(texts(form.findViewById(R.id.frameContainer)).toString().contains("Limite de credito de 5.800,00 EUR"));
        tap(step(form, R.id.botonContinuar));

        step(form, R.id.tv_contrato_info_texto);
        List<Map<String, Object>> cards = app.server.store().list("tarjetas");
        assertEquals(3, cards.size());
        assertEquals("5.800,00", cards.get(2).get("LIMITECREDITO"));

        // the final step leads to the card's delivery address, whose continue goes home
        tap(step(form, R.id.botonContinuar));
        step(form, R.id.tv_direccion_texto);
        tap(step(form, R.id.botonContinuar));
        ops.started(form, AlternativeHomeActivity.class);
    }
}

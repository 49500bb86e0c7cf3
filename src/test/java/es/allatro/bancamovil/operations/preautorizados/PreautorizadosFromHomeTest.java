package es.allatro.bancamovil.operations.preautorizados;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.SeekBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import es.caixagalicia.activamovil.R;
import testsupport.AppSession;
import testsupport.Operations;

/**
 * The preauthorized loan from the home's offer: configured (amount lowered by two steps, its
 * shortest term the one whose instalment stays within the offer's top), its
 * terms, commissions and documents listed over the configuration (a finger on its Continuar reaches
 * the terms' one, which signs nothing while the legal information is not accepted), signed once it
 * is accepted, and paid into the account less its opening commission (its summary totals the
 * instalments); the home's offer then tells
 * of a next loan, and a second one above what is left of the limit is refused. On a Spanish device,
 * as the loan reads the bank's amounts in the device's number format.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "es-rES")
public class PreautorizadosFromHomeTest {

    private AppSession session;

    @Before
    public void signIn() throws Exception {
        session = AppSession.signIn();
    }

    @After
    public void close() {
        session.close();
    }

    /** The continue button of the step on top (each step is added over the one before). */
    private static View continueOf(PreautorizadosActivity loan, int step) throws InterruptedException {
        return Operations.until(() -> {
            List<View> found = new java.util.ArrayList<>();
            collect(loan.getWindow().getDecorView(), found);
            return found.size() > step ? found.get(step) : null;
        });
    }

    private static void collect(View v, List<View> out) {
        if (v.getId() == R.id.botonContinuar && v.isShown()) out.add(v);
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) collect(((android.view.ViewGroup) v).getChildAt(i), out);
    }

    @Test
    public void theLoanIsConfiguredItsTermsAndDocumentsListedAndSigned() throws Exception {
        Operations ops = new Operations(session);
        Operations.tap(Operations.shown(ops.home, R.id.botonSolicitar));
        PreautorizadosActivity loan = ops.started(ops.home, PreautorizadosActivity.class);
        Operations.tap(continueOf(loan, 0));

        Operations.tap(Operations.shown(loan, R.id.tv_importe_menos));
        Operations.tap(loan.findViewById(R.id.tv_importe_menos));
        // the shortest term offered keeps the instalment within the offer's 400 €: 11.800 € at 6,95% takes 33 months
        assertEquals(33, ((SeekBar) loan.findViewById(R.id.seekBarPlazos)).getMin());
        Operations.tap(continueOf(loan, 1));

        List<String> terms = Operations.until(() -> {
            List<String> shown = Operations.texts(loan.getWindow().getDecorView());
            return shown.contains("Contrato del prestamo") ? shown : null;
        });
        assertTrue(terms.toString(), terms.containsAll(List.of("11.800 €", "60 meses", "233,38 €", "Tipo de interés 6,95%, TAE 7,63%, recargo por impago 20,00€",
                "Informacion normalizada europea")));
        Operations.tap(loan.findViewById(R.id.rl_intereses_calculados));
        assertTrue(Operations.texts(loan.getWindow().getDecorView()).containsAll(List.of("Comision de apertura", "1,00 %")));

        Operations.finger(loan, continueOf(loan, 1)); // the configuration's Continuar, beneath the terms' one
        Operations.until(() -> !loan.isLoading());
        ShadowLooper.idleMainLooper();
        assertFalse(Operations.texts(loan.getWindow().getDecorView()).contains("Ya tienes 11.800,00 € en tu cuenta"));

        Operations.tap(loan.findViewById(R.id.sw_informacion_legal));
        Operations.finger(loan, continueOf(loan, 2));
        Operations.until(() -> Operations.texts(loan.getWindow().getDecorView()).contains("Ya tienes 11.800,00 € en tu cuenta"));
        assertEquals("1418200", session.server.store().list("cuentas").get(0).get("SALDO_CENTIMOS"));
        Operations.tap(loan.findViewById(R.id.btnDetalles)); // the summary's total: 60 instalments of 233,38
        assertTrue(Operations.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("14002,80EUR"));

        Operations.tap(continueOf(loan, 3)); // the final step's, home
        android.app.Activity home = ops.started(loan, es.allatro.bancamovil.home.AlternativeHomeActivity.class);
        Operations.until(() -> Operations.texts(home.getWindow().getDecorView()).contains("Preautorizados home siguiente prestamo una linea"));
        Operations.tap(Operations.shown(home, R.id.botonSolicitar));
        PreautorizadosActivity second = ops.started(home, PreautorizadosActivity.class);
        Operations.tap(continueOf(second, 0));
        Operations.tap(continueOf(second, 1)); // 12.000 €, above the 200 € left
        Operations.until(() -> Operations.texts(second.getWindow().getDecorView()).contains("El importe debe estar entre 1.000,00 y 200,00 EUR"));
    }
}

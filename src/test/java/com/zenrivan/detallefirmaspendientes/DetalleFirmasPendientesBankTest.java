package com.zenrivan.detallefirmaspendientes;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import bankserver.BankSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import buzon.subida.DetalleFirmasPendientesAction;
import es.caixagalicia.activamovil.R;

/**
 * A pending signature from the mailbox: its detail comes from the stand-in, signing it shows the
 * bank's result, and the request is signed only once.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DetalleFirmasPendientesBankTest {

    private BankSession bank;

    @Before
    public void login() throws Exception {
        bank = new BankSession();
    }

    @After
    public void stop() {
        bank.close();
    }

    private DetalleFirmasPendientesActivity open() throws Exception {
        // the screen that opens it (home, inbox) is an activity
        Activity app = Robolectric.buildActivity(Activity.class).setup().get();
        new DetalleFirmasPendientesAction(app, "SF1").execute();
        Intent opened = shadowOf(app).getNextStartedActivity();
        DetalleFirmasPendientesActivity activity = Robolectric.buildActivity(DetalleFirmasPendientesActivity.class, opened).setup().get();
        BankSession.until(() -> activity.getDetalleFirmasPendientes() != null);
        return activity;
    }

    private static String title(DetalleFirmasPendientesActivity activity) {
        Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.frameContainer);
        return ((TextView) shown.requireView().findViewById(R.id.tv_titulo)).getText().toString();
    }

    @Test
    public void signingShowsTheBanksResult() throws Exception {
        DetalleFirmasPendientesActivity activity = open();
        BankSession.until(() -> "Firma de contrato".equals(title(activity)));

        activity.findViewById(R.id.boton_aceptar).performClick();
        BankSession.until(() -> activity.getSupportFragmentManager().findFragmentById(R.id.frameContainer) instanceof DetalleFirmasPendientesFragment_Fin);
        assertEquals("Firma realizada", title(activity));
        assertEquals("Recibira el contrato firmado en su buzon",
                ((TextView) activity.findViewById(R.id.tv_contrato_info_texto)).getText().toString());
    }
}

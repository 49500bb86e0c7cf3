package com.lanvoto.zalbetec;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import app.actions.ZalbeTecAction;
import com.lanvoto.R;
import insurance.InsuranceBankTest;
import insurance.vo.FlatRate;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Job 6, the flat rate: hiring it with the policies that can join it, up to the final screen. */
public class ZalbeTecActivityTest extends InsuranceBankTest {

    @Test
    public void hiringTheFlatRateJoinsThePoliciesThatCanJoinIt() throws Exception {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        new ZalbeTecAction(home, "CONTRATACION_TARIFA_PLANA", null, null).open();
        ZalbeTecActivity hiring = Robolectric.buildActivity(ZalbeTecActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();

        // the first step simulates the fee of the policies that can join (home and life)
        until(() -> hiring.getSimulacion() != null);
        assertEquals(2, hiring.getSimulacion().getInsuranceCount());
        hiring.findViewById(R.id.boton_continuar).performClick();
        until(() -> shown(hiring) instanceof app.zalbetec.ZalbeTecSeleccionCuentaFragment);
        hiring.onSeleccionCuentaClick("ES7620800000761234567890");
        until(() -> shown(hiring) instanceof app.zalbetec.ZalbeTecResumenAdhesionFragment && hiring.findViewById(R.id.sw_informacion_legal) != null);
        hiring.findViewById(R.id.sw_informacion_legal).performClick();
        hiring.findViewById(R.id.boton_continuar).performClick();
        until(() -> shown(hiring) instanceof ZalbeTecFinalFragment);

        loadThePolicies();
        FlatRate flatRate = (FlatRate) position.getFlatRates().get(0);
        assertEquals(2, flatRate.getAllInsurances().size());
    }

    private static Object shown(ZalbeTecActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.frameContainer);
    }
}

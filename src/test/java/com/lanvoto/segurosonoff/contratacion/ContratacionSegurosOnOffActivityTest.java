package com.lanvoto.segurosonoff.contratacion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import app.actions.ContratacionSeguroOnOffActivityAction;
import com.lanvoto.R;
import insurance.InsuranceBankTest;
import insurance.vo.BaseProduct;
import insurance.vo.InsuranceProduct;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Job 5, on/off insurance: hiring the offered insurance (start, paying account, summary). */
public class ContratacionSegurosOnOffActivityTest extends InsuranceBankTest {

    @Test
    public void hiringTheOfferAddsAnOnOffPolicyPaidFromTheChosenAccount() throws Exception {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        // the banner's action fetches the hiring texts, then opens the hiring screen
        new ContratacionSeguroOnOffActivityAction(home, position.getOnOffOffers().get(0), null).execute();
        until(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent started = shadowOf(home).getNextStartedActivity();
        ContratacionSegurosOnOffActivity hiring = Robolectric.buildActivity(ContratacionSegurosOnOffActivity.class, started).setup().get();

        hiring.findViewById(R.id.tv_boton_continuar).performClick();
        until(() -> shown(hiring) instanceof SegurosOnOff_SeleccionCuenta_Fragment);
        hiring.OnSeleccionCuentaClickListener("ES7620800000761234567890");
        until(() -> shown(hiring) instanceof ResumenContratacionFragment && hiring.findViewById(R.id.sw_informacion_legal_seguro) != null);
        hiring.findViewById(R.id.sw_informacion_legal_seguro).performClick();
        hiring.findViewById(R.id.tv_boton_continuar).performClick();
        until(hiring::isFinishing);

        loadThePolicies();
        InsuranceProduct hired = null;
        for (BaseProduct b : position.getInsuranceItems()) {
            if (b.getNuc().startsWith("ONOFF")) hired = (InsuranceProduct) b;
        }
        assertTrue(hired.isOnOffEnabled());
        assertEquals("ES7620800000761234567890", hired.getIban());
    }

    private static Object shown(ContratacionSegurosOnOffActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.frameContainer);
    }
}

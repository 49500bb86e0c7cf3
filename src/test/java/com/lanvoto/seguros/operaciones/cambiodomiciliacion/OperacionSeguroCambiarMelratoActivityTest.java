package com.lanvoto.seguros.operaciones.cambiodomiciliacion;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import app.actions.CambioMelratoAction;
import com.lanvoto.R;
import insurance.InsuranceBankTest;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The account a policy is paid from changes to the one the customer chooses. */
public class OperacionSeguroCambiarMelratoActivityTest extends InsuranceBankTest {

    @Test
    public void thePolicyIsThenPaidFromTheChosenAccount() throws Exception {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        new CambioMelratoAction(home, policy("SEG-0002")).open();
        OperacionSeguroCambiarMelratoActivity change = Robolectric.buildActivity(OperacionSeguroCambiarMelratoActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();

        // the account picker's choice is handed on as the update button does
        change.startOperation("SEG-0002", "ES1120800000719876543210");
        until(() -> change.getSupportFragmentManager().findFragmentById(R.id.frameContainer) instanceof CambioMelratoFinalFragment);

        loadThePolicies();
        assertEquals("ES1120800000719876543210", policy("SEG-0002").getIban());
    }
}

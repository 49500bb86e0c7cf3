/*
 * Walks the policy modification flow: simulation, confirmation and final screen, each a fragment
 * in frameContainer read through shown. After confirming, the reloaded policy must carry the new
 * building capital and premium. The same simulation id is then sent again directly through the
 * capitals action, and the test waits on a latch for the listener to answer.
 */
package com.lanvoto.seguros.operaciones.modificacionpoliza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import activa.model.ModelAction;
import app.actions.ModificacionPolizaAction;
import app.callback.RequestListener;
import com.lanvoto.R;
import com.lanvoto.widgets.SelectorDeImportesConEscala;
import insurance.InsuranceBankTest;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Hashtable;
import java.util.concurrent.CountDownLatch;

import seguros.action.capitales.CambioCapitalesSegurosAction;

/** Modify a policy: new capitals are simulated, confirmed, and the result screen follows; a simulation is confirmed once only. */
public class OperacionSeguroModificacionPolizaActivityTest extends InsuranceBankTest {

    @Test
    public void theConfirmedCapitalsBecomeThePolicys() throws Exception {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        new ModificacionPolizaAction(home, policy("SEG-0001")).open();
        OperacionSeguroModificacionPolizaActivity change = Robolectric.buildActivity(OperacionSeguroModificacionPolizaActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        // Runs posted main-thread work so the simulation fragment is in place before its view is
        // read.
        shadowOf(Looper.getMainLooper()).idle();

        // one step more of building (120.000 -> 121.000 of 150.000 insured): the premium grows in proportion
        View simulation = shown(change).getView();
        SelectorDeImportesConEscala building = simulation.findViewById(R.id.selector_importe_continente);
        assertEquals(120000, building.getImporte(), 0);
        building.findViewById(R.id.tv_importe_mas).performClick();
        // One click on the plus button moves the building amount by one step, from 120000 to
        // 121000.
        assertEquals(121000, building.getImporte(), 0);
        simulation.findViewById(R.id.botonContinuar).performClick();
        until(() -> shown(change) instanceof ConfirmarModificacionPolizaFragment);
        String newPremium = ((TextView) shown(change).getView().findViewById(R.id.tv_prima_nueva)).getText().toString();
        // The new premium's figure is matched inside the shown text, whatever currency sign or
        // spacing surrounds it.
        assertTrue(newPremium, newPremium.contains("246,63"));

        shown(change).getView().findViewById(R.id.botonContinuar).performClick();
        until(() -> shown(change) instanceof ModificacionPolizaFinalFragment);
        loadThePolicies();
        assertEquals(121000, policy("SEG-0001").getContainerAmount(), 0);
        assertEquals("246,63", policy("SEG-0001").getPremium().getImporte());

        // the simulation was used up: confirming it again sends the customer back
        CountDownLatch answered = new CountDownLatch(1);
        Object[] answer = new Object[2];
        // The simulation id is read from the activity after confirming, so it names the one
        // already used.
        new CambioCapitalesSegurosAction("SEG-0001", change.getSimulacion().getSimulationId(), new RequestListener() {
            @Override public void send(String title, String text, Hashtable params, ModelAction.ScreenAction action) {
                answer[0] = title;
                answer[1] = action;
                // Either callback counts the latch down, so the wait ends whether the action sends
                // a screen message or a response; only send fills answer.
                answered.countDown();
            }

            @Override public void onResponse(Object dto) { answered.countDown(); }
        }).onStart();
        await(answered);
        assertEquals("Simulacion desconocida", answer[0]);
        // The used simulation comes back as a titled message with a go-back action instead of a
        // response.
        assertEquals(ModelAction.ScreenAction.PREVIOUS_SCREEN_ACTION, answer[1]);
    }

    private static androidx.fragment.app.Fragment shown(OperacionSeguroModificacionPolizaActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.frameContainer);
    }
}

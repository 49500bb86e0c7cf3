package com.lanvoto.zalbetec;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;

import app.dialogs.GestionZalbeTecDialog;
import com.lanvoto.R;
import insurance.InsuranceBankTest;
import insurance.vo.FlatRate;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/**
 * The flat rate's management: hired with one policy, the other is added from its "Gestionar"
 * menu ("Añadir seguros"); a choice that adds none is refused by the bank (the summary reads the
 * month the added policies join in), and once every policy is in, the menu offers no adding.
 */
public class ZalbeTecGestionTest extends InsuranceBankTest {

    @Test
    public void theOtherPolicyIsAddedFromTheManageMenuWhichThenOffersNoAdding() throws Exception {
        insuranceList().findViewById(R.id.boton_contratar).performClick();
        ZalbeTecActivity hiring = Robolectric.buildActivity(ZalbeTecActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        until(() -> hiring.getSimulacion() != null && hiring.getSimulacion().getInsuranceCount() == 2);
        ZalbeTecActivityTest.tick(hiring, "Seguro Vida");
        until(() -> hiring.getSimulacion() != null && hiring.getSimulacion().getInsuranceCount() == 1);
        ZalbeTecActivityTest.next(hiring, app.zalbetec.ZalbeTecSeleccionCuentaFragment.class);
        ZalbeTecActivityTest.next(hiring, app.zalbetec.ZalbeTecResumenAdhesionFragment.class);
        ZalbeTecActivityTest.sign(hiring);

        manageMenu().findViewById(R.id.seccionAnadir).performClick();
        ZalbeTecActivity adding = Robolectric.buildActivity(ZalbeTecActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        until(() -> adding.getSimulacion() != null && adding.getSimulacion().getInsuranceCount() == 1);
        ZalbeTecActivityTest.tick(adding, "Seguro Vida"); // only the held policy left: nothing joins
        until(() -> shownStep(adding) instanceof ZalbeTecErrorFragment);
        adding.onBackPressed();
        until(() -> shownStep(adding) instanceof ZalbeTecAdhesionContratacionFragment
                && adding.getSimulacion() != null && adding.getSimulacion().getInsuranceCount() == 1);
        ZalbeTecActivityTest.next(adding, app.zalbetec.ZalbeTecResumenAdhesionFragment.class);
        ZalbeTecActivityTest.sign(adding);

        loadThePolicies();
        assertEquals(2, ((FlatRate) position.getFlatRates().get(0)).getAllInsurances().size());
        assertEquals(View.GONE, manageMenu().findViewById(R.id.seccionAnadir).getVisibility());
    }

    /** The menu of the flat rate's "Gestionar" on the home's insurance list. */
    private Dialog manageMenu() throws InterruptedException {
        shown(insuranceList(), R.id.tv_gestionar_tarifa_plana).performClick();
        until(() -> ShadowDialog.getLatestDialog() instanceof GestionZalbeTecDialog && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    private static Object shownStep(ZalbeTecActivity wizard) {
        return wizard.getSupportFragmentManager().findFragmentById(R.id.frameContainer);
    }
}

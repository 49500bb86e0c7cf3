package com.lanvoto.seguros.detalle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import app.actions.DetalleSeguroAction;
import com.lanvoto.R;
import insurance.InsuranceBankTest;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Job 1: the policies come from the bank; opening one shows the detail screen of its kind. */
public class DetalleSeguroActivityTest extends InsuranceBankTest {

    @Test
    public void eachPolicyOpensTheDetailOfItsKind() throws Exception {
        assertEquals("DETALLESEGUROS_HOGAR", openDetail("SEG-0001"));
        assertEquals("DETALLESEGUROS_VIDA", openDetail("SEG-0002"));
        assertEquals("DETALLESEGUROS_AUTO", openDetail("SEG-0003"));
    }

    /** Opens the policy the way the position's rows do; answers the shown fragment's tag. */
    private String openDetail(String nuc) throws Exception {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        new DetalleSeguroAction(home, policy(nuc), position.getPhoneNumber()).open();
        DetalleSeguroActivity detail = Robolectric.buildActivity(DetalleSeguroActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        until(() -> detail.getSupportFragmentManager().findFragmentById(R.id.frameContainer) != null);

        DetalleSeguroBaseFragment shown = (DetalleSeguroBaseFragment) detail.getSupportFragmentManager().findFragmentById(R.id.frameContainer);
        assertTrue(shown.isAdded());
        return shown.getTag();
    }
}

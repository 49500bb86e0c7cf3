/*
 * Opens the beneficiaries screen from a policy's dialog and walks its wizard of tagged fragments.
 * The steps are start, choosing named beneficiaries, the list, editing one name, back to the list,
 * and saving. Once the notification step shows, the server store must hold the named person and
 * the designated type for that policy.
 */
package com.lanvoto.segurosonoff.beneficiarios;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import app.actions.SeguroDialog;
import com.lanvoto.R;
import insurance.InsuranceBankTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.Map;

/** On/off insurance: naming its beneficiaries instead of the legal heirs. */
public class BeneficiariosOnOffActivityTest extends InsuranceBankTest {

    @Test
    public void theNamedBeneficiaryIsKeptByTheBank() throws Exception {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        new SeguroDialog(home, "SEG-0003").show();
        // The dialog appears asynchronously, so its section is clicked only once the dialog is
        // showing.
        until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.seccionBeneficiarios).performClick();
        BeneficiariosOnOffActivity beneficiaries = Robolectric.buildActivity(BeneficiariosOnOffActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();

        // heirs so far: choosing named ones leads to the (empty) list, then to adding a name
        until(() -> shown(beneficiaries, BeneficiariosOnOffActivity.TAG_INICIO) != null);
        shown(beneficiaries, BeneficiariosOnOffActivity.TAG_INICIO).findViewById(R.id.clCustom).performClick();
        until(() -> shown(beneficiaries, BeneficiariosOnOffActivity.TAG_DETALLE) != null);
        shown(beneficiaries, BeneficiariosOnOffActivity.TAG_DETALLE).findViewById(R.id.botonAnadir).performClick();
        until(() -> shown(beneficiaries, BeneficiariosOnOffActivity.TAG_EDICION) != null);
        ((EditText) shown(beneficiaries, BeneficiariosOnOffActivity.TAG_EDICION).findViewById(R.id.editNombre)).setText("ANA LOPEZ RIVAS");
        shown(beneficiaries, BeneficiariosOnOffActivity.TAG_EDICION).findViewById(R.id.botonGuardar).performClick();
        // Saving the edit returns to the list step, whose own save button then sends the change.
        until(() -> shown(beneficiaries, BeneficiariosOnOffActivity.TAG_DETALLE) != null);
        shown(beneficiaries, BeneficiariosOnOffActivity.TAG_DETALLE).findViewById(R.id.botonGuardar).performClick();

        // saved: the screen offers to tell the beneficiary
        until(() -> shown(beneficiaries, BeneficiariosOnOffActivity.TAG_NOTIFICACION) != null);
        assertEquals(Collections.singletonList("ANA LOPEZ RIVAS"), onOff().get("BENEFICIARIOS"));
        assertEquals("DESIGNADOS", onOff().get("TIPO_BENEFICIARIOS"));
    }

    /** The view of the wizard's step shown under that tag, or null. */
    private static View shown(BeneficiariosOnOffActivity activity, String tag) {
        androidx.fragment.app.Fragment f = activity.getSupportFragmentManager().findFragmentByTag(tag);
        // A step left on the back stack is still found by its tag, so only a resumed fragment
        // counts as shown. Otherwise, waiting for TAG_DETALLE after saving would pass at once on
        // the old fragment.
        return f != null && f.isResumed() ? f.getView() : null;
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> onOff() {
        for (Map<String, Object> p : server.store().list("seguros")) {
            // Answers the on/off map of policy SEG-0003 from the server's stored policies, or null
            // when no stored policy has that NUC.
            if ("SEG-0003".equals(p.get("NUC"))) return (Map<String, Object>) p.get("ON_OFF");
        }
        return null;
    }
}

package app.actions;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;

import app.dialogs.GestionOnOffDialog;
import com.lanvoto.R;
import com.lanvoto.SegurosIntegrationHolder;
import insurance.InsuranceBankTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

/** On/off insurance: the row's management menu switches the coverage off, and on again. */
public class SeguroDialogTest extends InsuranceBankTest {

    @Test
    public void theStateOptionSwitchesTheCoverageOffAndOn() throws Exception {
        assertEquals("INACTIVO", switchFromTheMenu());
        loadThePolicies();
        assertEquals("ACTIVO", switchFromTheMenu());
    }

    /** Opens the on/off policy's menu as its row does, taps the state option; answers the bank's state. */
    private String switchFromTheMenu() throws Exception {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        new SeguroDialog(home, "SEG-0003").show();
        until(() -> ShadowDialog.getLatestDialog() instanceof GestionOnOffDialog && ShadowDialog.getLatestDialog().isShowing());
        Dialog menu = ShadowDialog.getLatestDialog();
        menu.findViewById(R.id.seccionDesactivar).performClick();
        // the position is read again once the bank has answered
        until(() -> SegurosIntegrationHolder.getIntegration().getPosicionSeguros() == null);
        return (String) onOffSettings().get("ESTADO");
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> onOffSettings() {
        for (Map<String, Object> p : server.store().list("seguros")) {
            if ("SEG-0003".equals(p.get("NUC"))) return (Map<String, Object>) p.get("DATOS_ON_OFF");
        }
        return null;
    }
}

/*
 * Opens the car policy's detail from its row in the insurance list. It checks that the on/off
 * block spans the content width and that the switch starts off, then turns the switch on by
 * lifting a finger. It waits until the server store holds the coverage as on and the subtitle
 * shows it. The list, home, until and server come from InsuranceBankTest.
 */
package com.lanvoto.seguros.detalle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.view.MotionEvent;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvoto.R;
import insurance.InsuranceBankTest;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;
import java.util.Map;

/**
 * On/off coverages: switching the car policy's travel assistance on from its detail, opened from its row in the list,
 * where the on/off block holds the coverages laid out across the screen.
 */
public class CoberturasOnOffTest extends InsuranceBankTest {

    @Test
    public void theCoverageSwitchTurnsItOnAtTheBank() throws Exception {
        RecyclerView list = insuranceList();
        for (int i = 0; i < list.getChildCount(); i++) { // the car policy's row
            TextView title = list.getChildAt(i).findViewById(R.id.seguroDescripcion);
            // Only the matching row's root is clicked, which starts the detail activity from home.
            if (title != null && "Seguro Coche".contentEquals(title.getText())) list.getChildAt(i).findViewById(R.id.view_root).performClick();
        }
        DetalleSeguroActivity detail = Robolectric.buildActivity(DetalleSeguroActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        until(() -> detail.findViewById(R.id.coverageStateSwitch) != null);
        View block = detail.findViewById(R.id.cl_coberturas_onoff);
        assertEquals(detail.findViewById(android.R.id.content).getWidth(), block.findViewById(R.id.view_coberturas_onoff).getWidth());
        Switch assistance = detail.findViewById(R.id.coverageStateSwitch);
        assertFalse(assistance.isChecked());

        // the switch flips when the finger is lifted
        assistance.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        // The bank's stored state, and not just the switch, must change before the screen's
        // subtitle is checked.
        until(() -> "ENCENDIDO".equals(assistanceAtTheBank().get("ESTADO")));
        until(() -> "Encendida".equals(((TextView) detail.findViewById(R.id.coverageConfigurableSubtitle)).getText().toString()));
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> assistanceAtTheBank() {
        for (Map<String, Object> p : server.store().list("seguros")) {
            // The policy's first on/off coverage is taken as the travel assistance; the method
            // answers null if no stored policy has NUC SEG-0004.
            if ("SEG-0004".equals(p.get("NUC"))) return (Map<String, Object>) ((List<Object>) p.get("COBERTURAS_ON_OFF")).get(0);
        }
        return null;
    }
}

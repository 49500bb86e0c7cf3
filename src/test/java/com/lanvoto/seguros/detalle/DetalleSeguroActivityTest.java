package com.lanvoto.seguros.detalle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvoto.R;
import insurance.InsuranceBankTest;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Jobs 1 and 2: the policies come from the bank, each row prepared for its kind; tapping one in the insurance list opens the detail
 * screen of its kind, its coverages listed across the screen.
 */
public class DetalleSeguroActivityTest extends InsuranceBankTest {

    @Test
    public void eachPolicyOpensTheDetailOfItsKindWithItsCoverages() throws Exception {
        RecyclerView list = insuranceList();
        // a home policy's row shows no data block, as a life one; a car's shows its plate
        assertEquals(View.GONE, row(list, "Seguro Hogar").findViewById(R.id.lyDatosSeguro).getVisibility());
        assertEquals(View.VISIBLE, row(list, "Seguro Coche").findViewById(R.id.lyDatosSeguro).getVisibility());
        assertEquals("DETALLESEGUROS_HOGAR", openDetail(list, "Seguro Hogar", 2));
        assertEquals("DETALLESEGUROS_VIDA", openDetail(list, "Seguro Vida", 1));
        assertEquals("DETALLESEGUROS_AUTO", openDetail(list, "Seguro Coche", 1));
    }

    /** Taps the policy's row as a person does; answers the shown fragment's tag once its coverages are laid out. */
    private String openDetail(RecyclerView list, String title, int coverages) throws Exception {
        row(list, title).performClick();
        DetalleSeguroActivity detail = Robolectric.buildActivity(DetalleSeguroActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        until(() -> detail.getSupportFragmentManager().findFragmentById(R.id.frameContainer) != null);

        DetalleSeguroBaseFragment shown = (DetalleSeguroBaseFragment) detail.getSupportFragmentManager().findFragmentById(R.id.frameContainer);
        assertTrue(shown.isAdded());
        RecyclerView rows = shown.getView().findViewById(R.id.rv_coberturas);
        until(() -> rows.getChildCount() == coverages);
        assertEquals(title, detail.findViewById(android.R.id.content).getWidth(), rows.getWidth());
        // the car's detail shows or hides its coverages with the block that holds them
        if (shown instanceof DetalleSeguroAutoFragment) assertSame(shown.getView().findViewById(R.id.cl_coberturas), rows.getParent());
        return shown.getTag();
    }

    /** The list's row (its card) that shows the title. */
    private static View row(View v, String title) {
        if (v.getId() == R.id.view_root && shows(v, title)) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = row(((ViewGroup) v).getChildAt(i), title);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static boolean shows(View v, String title) {
        if (v instanceof TextView && title.contentEquals(((TextView) v).getText())) return true;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (shows(((ViewGroup) v).getChildAt(i), title)) return true;
        }
        return false;
    }
}

/*
 * Drives the country search screen under Robolectric: a typed prefix goes to the search listener,
 * the main looper runs until the list narrows to one row, and that row is laid out and tapped so
 * that the screen's result carries the chosen country back.
 */
package es.allatro.bancamovil.wizzards.perfilCliente.modificaciontelefono;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import es.caixagalicia.activamovil.R;
import app.contact.CountryInfo;

/**
 * The customer profile's phone step: the country search filters the list by what is typed and a
 * tapped country goes back to the caller.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PaisesSearchActivityTest {

    @Test
    public void aTypedPrefixLeavesItsCountryWhichATapReturns() throws Exception {
        PaisesSearchActivity activity = Robolectric.buildActivity(PaisesSearchActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.listaPaises);

        activity.onQueryTextChange("351");
        // The filtered list is waited for: the loop sleeps 20 ms and runs the main looper's posted
        // work each turn, ending once one row remains or after five seconds.
        long end = SystemClock.uptimeMillis() + 5000;
        while (list.getAdapter().getItemCount() != 1 && SystemClock.uptimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, list.getAdapter().getItemCount());

        // A RecyclerView creates its row views only when measured and laid out, so the single row
        // exists as child 0 only after this.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 2000);
        list.getChildAt(0).findViewById(R.id.contenedorBanderas).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        CountryInfo country = (CountryInfo) shadowOf(activity).getResultIntent().getSerializableExtra("pais_seleccionado");
        // A matching prefix shows that the filter kept the country whose prefix was typed.
        assertEquals("351", country.getPrefix());
    }
}

/*
 * Opens the insurance dialog for policy SEG-0003 from a bare activity and clicks its consumption
 * section. It then builds the history activity from the intent the home activity recorded, lays
 * its list out at a fixed size and checks the flattened row text for a year and an amount.
 */
package com.lanvoto.segurosonoff.historico;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.actions.SeguroDialog;
import com.lanvoto.R;
import insurance.InsuranceBankTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** On/off insurance: its history, a year's months with what each cost. */
public class SegurosOnOffHistoricoActivityTest extends InsuranceBankTest {

    @Test
    public void theHistoryShowsEachMonthTheInsuranceWasOnWithItsCost() throws Exception {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        new SeguroDialog(home, "SEG-0003").show();
        // The click below looks up its view inside the latest dialog, so the test first waits
        // until that dialog exists and is showing.
        until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.seccionConsumos).performClick();
        SegurosOnOffHistoricoActivity history = Robolectric.buildActivity(SegurosOnOffHistoricoActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();

        RecyclerView list = history.findViewById(R.id.listado);
        // The RecyclerView only creates and binds row views during measure and layout; without
        // these two calls the list has no children and shownText finds nothing.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        String shown = shownText(list);
        assertTrue(shown, shown.contains("2024"));
        assertTrue(shown, shown.contains("7,00"));
    }

    /**
     * This is a depth-first walk. A TextView yields its text, a ViewGroup joins its children's
     * texts with a newline after each, and any other view yields an empty string.
     */
    private static String shownText(View v) {
        if (v instanceof TextView) return ((TextView) v).getText().toString();
        StringBuilder s = new StringBuilder();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) s.append(shownText(((ViewGroup) v).getChildAt(i))).append('\n');
        }
        return s.toString();
    }
}

package com.lanvoto.zalbetec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvoto.R;
import insurance.InsuranceBankTest;
import insurance.vo.FlatRate;
import insurance.viewholder.SegurosYZalbeTecAdapter;
import insurance.viewholder.SegurosYZalbeTecViewHolder;
import kotlin.Unit;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/**
 * The flat rate: hired from the insurance list's offer with the policies the customer keeps
 * ticked, paid from the account picked in the accounts' sheet across the screen; the list then shows it with the on/off policy it carries, and another policy is
 * added to it from its row. The offer's "more information" and the discount notices' links hand
 * their web pages to the browser.
 */
public class ZalbeTecActivityTest extends InsuranceBankTest {

    @Test
    public void theFlatRateHiredFromTheListShowsItsOnOffPolicyAndTakesAnotherPolicy() throws Exception {
        RecyclerView offer = insuranceList();
        offer.findViewById(R.id.tv_mas_informacion).performClick();
        assertWebAddress(shadowOf(home).getNextStartedActivity());
        offer.findViewById(R.id.boton_contratar).performClick();
        ZalbeTecActivity hiring = Robolectric.buildActivity(ZalbeTecActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        until(() -> hiring.getSimulacion() != null && hiring.getSimulacion().getInsuranceCount() == 2);
        tick(hiring, "Seguro Vida"); // the life policy stays out
        until(() -> hiring.getSimulacion() != null && hiring.getSimulacion().getInsuranceCount() == 1);
        next(hiring, app.zalbetec.ZalbeTecSeleccionCuentaFragment.class);
        pickTheAccountInTheSheet(hiring, shownStep(hiring));
        next(hiring, app.zalbetec.ZalbeTecResumenAdhesionFragment.class);
        assertEquals(2, ((RecyclerView) shownStep(hiring).findViewById(R.id.rvDocumentos)).getAdapter().getItemCount()); // the conditions and the contract
        sign(hiring);

        RecyclerView list = insuranceList();
        assertNull(shown(list, R.id.boton_contratar));
        assertNotNull(shown(list, R.id.rv_seguros_onoff)); // SEG-0003, on/off, under the flat rate
        tapLink(shown(list, R.id.tv_bonificacion)); // one policy, no discount yet: more about the discount
        shown(list, R.id.btn_anadir).performClick(); // the life policy's row
        ZalbeTecActivity adding = Robolectric.buildActivity(ZalbeTecActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        until(() -> adding.getSimulacion() != null && adding.getSimulacion().getInsuranceCount() == 1);
        next(adding, app.zalbetec.ZalbeTecResumenAdhesionFragment.class);
        sign(adding);

        loadThePolicies();
        assertEquals(2, ((FlatRate) position.getFlatRates().get(0)).getAllInsurances().size());
        tapLink(shown(insuranceList(), R.id.tv_porcentaje_bonificacion)); // a discount below the top one: how to raise it

        // the on/off row made anew, as the list does once its view was dropped in a scroll
        RecyclerView again = insuranceList();
        int onOff = again.getChildAdapterPosition(again.findContainingItemView(shown(again, R.id.rv_seguros_onoff)));
        RecyclerView.Adapter rows = again.getAdapter();
        RecyclerView.ViewHolder made = rows.createViewHolder(again, rows.getItemViewType(onOff));
        rows.bindViewHolder(made, onOff);
        assertNotNull(made.itemView.findViewById(R.id.rv_seguros_onoff));

        // an on/off policy as a list's first row starts its run, with the nested list holding it
        SegurosYZalbeTecAdapter first = new SegurosYZalbeTecAdapter(home, new ArrayList<>(List.of(policy("SEG-0003"))), new ArrayList<>(),
                ad -> { }, () -> { }, ad -> { }, (policy, at) -> Unit.INSTANCE);
        SegurosYZalbeTecViewHolder top = first.createViewHolder(again, first.getItemViewType(0));
        first.bindViewHolder(top, 0);
        assertEquals(1, ((RecyclerView) top.itemView.findViewById(R.id.rv_seguros_onoff)).getAdapter().getItemCount());
    }

    /** The text's link, as a finger on it hands it on; the page it opens is a web address for the browser. */
    private void tapLink(View text) {
        Spanned shown = (Spanned) ((TextView) text).getText();
        ClickableSpan[] links = shown.getSpans(0, shown.length(), ClickableSpan.class);
        assertEquals(1, links.length);
        links[0].onClick(text);
        assertWebAddress(shadowOf(home).getNextStartedActivity());
    }

    private static void assertWebAddress(Intent opened) {
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https", opened.getData().getScheme());
    }

    static void tick(ZalbeTecActivity wizard, String policy) {
        LinearLayout rows = shownStep(wizard).findViewById(R.id.ll_seguros);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (policy.contentEquals(((CheckBox) rows.getChildAt(i)).getText())) rows.getChildAt(i).performClick();
        }
    }

    /** Continue on the step shown, then waits for the next one. */
    static void next(ZalbeTecActivity wizard, Class<?> step) throws InterruptedException {
        shownStep(wizard).findViewById(R.id.boton_continuar).performClick();
        until(() -> step.isInstance(wizard.getSupportFragmentManager().findFragmentById(R.id.frameContainer)));
    }

    /** The summary's legal switch and its button, up to the final screen. */
    static void sign(ZalbeTecActivity wizard) throws InterruptedException {
        shownStep(wizard).findViewById(R.id.sw_informacion_legal).performClick();
        next(wizard, ZalbeTecFinalFragment.class);
    }

    static View shownStep(ZalbeTecActivity wizard) {
        return wizard.getSupportFragmentManager().findFragmentById(R.id.frameContainer).getView();
    }
}

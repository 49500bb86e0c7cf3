package com.rentazo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import com.rentazo.presentation.NewBeneficiaryActivity;
import es.allatro.bancamovil.info.OpenBankingSettingExpandActivity;
import testsupport.AppSession;

/**
 * Trusted beneficiaries, signed in, through their screens (opened from the open banking settings)
 * against the bank stand-in: the list, a new one whose IBAN is checked before it can be saved (a
 * wrong one shows the field's error), and one picked in edit mode and removed.
 */
@RunWith(RobolectricTestRunner.class)
public class BeneficiariesScreensTest {

    private AppSession session;

    @Before
    public void signIn() throws Exception {
        session = AppSession.signIn();
    }

    @After
    public void close() {
        session.close();
    }

    @Test
    public void listAddWithACheckedIbanThenPickOneAndRemoveIt() throws Exception {
        // settings → open banking → beneficiaries, as the app's settings lead there
        OpenBankingSettingExpandActivity settings = Robolectric.buildActivity(OpenBankingSettingExpandActivity.class).setup().get();
        settings.findViewById(es.caixagalicia.activamovil.R.id.ajustesBeneficiarios).performClick();
        ActivityController<BeneficiariesActivity> controller = Robolectric.buildActivity(BeneficiariesActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup();
        BeneficiariesActivity list = controller.get();
        RecyclerView rows = list.findViewById(R.id.rvBeneficiaries);
        session.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 1);
        session.waitFor(() -> rows.getChildCount() == 1);
        assertEquals("JUAN PEREZ", ((TextView) rows.getChildAt(0).findViewById(R.id.tvBeneficiaryAlias)).getText().toString());

        list.findViewById(R.id.btnNewBeneficiary).performClick();
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(NewBeneficiaryActivity.class.getName(), next.getComponent().getClassName());

        NewBeneficiaryActivity form = Robolectric.buildActivity(NewBeneficiaryActivity.class, next).setup().get();
        Button save = form.findViewById(R.id.btnNewBeneficiarySave);
        ((TextView) form.findViewById(R.id.etNewBeneficiaryAlias)).setText("Ana");
        TextView iban = form.findViewById(R.id.etNewBeneficiaryIban);
        iban.setText("ES7620770024003102575767");
        session.waitFor(() -> iban.getError() != null); // the field's own check shows its error
        assertFalse(save.isEnabled());
        iban.setText("ES7921000813610123456789");
        session.waitFor(save::isEnabled);
        save.performClick();
        session.waitFor(form::isFinishing);
        assertEquals(2, session.server.store().list("beneficiarios").size());

        // back on the list it reloads: pick the first one in edit mode and remove it
        controller.pause().resume();
        session.waitFor(() -> rows.getAdapter().getItemCount() == 2);
        shadowOf(list).clickMenuItem(R.id.actionEditBeneficiary);
        session.waitFor(() -> rows.getChildCount() == 2);
        rows.getChildAt(0).findViewById(R.id.cbBeneficiary).performClick();
        shadowOf(list).clickMenuItem(R.id.actionDeleteBeneficiary);
        session.waitFor(() -> session.server.store().list("beneficiarios").size() == 1);
        assertEquals("Ana", session.server.store().list("beneficiarios").get(0).get("NOMBRE"));
        session.waitFor(() -> rows.getAdapter().getItemCount() == 1); // the list reloads on the bank's answer
    }
}

/*
 * Drives the frequent-operations flow against a signed-in session. A deep link starts the list,
 * the add button starts the form, and each form is filled and saved before the list resumes. The
 * session opens before each test and closes after it, and its waitFor polls until a condition
 * holds, since the screens load asynchronously. The test ends by checking the server store and the
 * texts shown in the list's rows.
 */
package com.garlavo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import com.garlavo.presentation.NewMelsaLinActivity;
import es.allatro.bancamovil.DeeplinkActivity;
import testsupport.AppSession;

/**
 * Frequent operations (ValneLin/MelsaLin), signed in: the app's link opens their list, empty at
 * first; an IBAN whose check digits fail is refused with the field's error; two operations added
 * (an IBAN and an amount each) show in it.
 */
@RunWith(RobolectricTestRunner.class)
public class ValneLinScreensTest {

    private AppSession session;

    @Before
    public void signIn() throws Exception {
        // Each test gets a fresh session, and the @After method closes it even when the test
        // fails.
        session = AppSession.signIn();
    }

    @After
    public void close() {
        session.close();
    }

    /** The list's add button, the form filled as a person types (first a refused IBAN, when one is given), and save. */
    private void add(ActivityController<ValneLinActivity> list, String refused, String iban, String amount) throws InterruptedException {
        list.get().findViewById(R.id.btnNewMelsaLin).performClick();
        // The click starts the form through the activity, so the test reads the intent Robolectric
        // recorded and builds the form from it by hand.
        Intent next = session.waitFor(() -> shadowOf(list.get()).getNextStartedActivity());
        assertEquals(NewMelsaLinActivity.class.getName(), next.getComponent().getClassName());
        // Pausing the list mirrors the form covering it; the resume at the end brings it back to
        // the foreground, as after the form closes.
        list.pause();
        NewMelsaLinActivity form = Robolectric.buildActivity(NewMelsaLinActivity.class, next).setup().get();
        TextView ibanField = form.findViewById(R.id.etNewMelsaLinIban);
        ibanField.setText(refused != null ? refused : iban);
        EditText field = form.findViewById(R.id.etNewMelsaLinAmount);
        field.requestFocus();
        // Each character replaces the current selection as a keyboard would, so anything watching
        // the amount field sees one keystroke at a time.
        for (char c : amount.toCharArray()) field.getText().replace(field.getSelectionStart(), field.getSelectionEnd(), String.valueOf(c));
        Button save = form.findViewById(R.id.btnNewMelsaLinSave);
        if (refused != null) {
            // With a refused IBAN, the field must show an error and save must stay disabled; only
            // then is the good IBAN typed in.
            session.waitFor(() -> ibanField.getError() != null);
            assertFalse(save.isEnabled());
            ibanField.setText(iban);
        }
        session.waitFor(save::isEnabled);
        save.performClick();
        session.waitFor(form::isFinishing);
        list.resume();
    }

    @Test
    public void theLinkOpensTheListWhereTwoNewOperationsShow() throws Exception {
        Activity link = Robolectric.buildActivity(DeeplinkActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("braroto://configuracion/openbanking/operaciones"))).setup().get();
        Intent opened = session.waitFor(() -> shadowOf(link).getNextStartedActivity());
        ActivityController<ValneLinActivity> controller = Robolectric.buildActivity(ValneLinActivity.class, opened).setup();
        View empty = controller.get().findViewById(R.id.clValneLinEmpty);
        session.waitFor(() -> empty.getVisibility() == View.VISIBLE);

        // The first add goes through a refused IBAN before its good one; the second types a good
        // IBAN directly.
        add(controller, "ES7620770024003102575767", "ES7921000813610123456789", "2500");
        add(controller, null, "ES9121000418450200051332", "1000");
        assertEquals(2, session.server.store().list("operacionesFrecuentes").size());
        RecyclerView rows = controller.get().findViewById(R.id.rvValneLin);
        session.waitFor(() -> rows.getChildCount() == 2);
        assertEquals(View.GONE, empty.getVisibility());
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) texts(rows.getChildAt(i), shown);
        // texts() turns non-breaking spaces into ordinary ones so the grouped IBAN and the amounts
        // match; the typed 2500 shows as 2.500,00 €.
        assertTrue(shown.toString(), shown.containsAll(List.of("ES79 2100 0813 6101 2345 6789", "2.500,00 €", "1.000,00 €")));
    }

    private static void texts(View v, List<String> out) {
        if (v instanceof TextView) out.add(((TextView) v).getText().toString().replace('\u00a0', ' '));
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
    }
}

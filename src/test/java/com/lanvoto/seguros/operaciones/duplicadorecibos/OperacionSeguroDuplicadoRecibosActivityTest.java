/*
 * Starts the duplicate-receipt screen for one policy from a bare activity, then waits for the
 * latest dialog to show the success text. It then pauses and resumes the screen and checks that
 * the server stored exactly one duplicate request. shownText flattens a view tree into its texts,
 * so the dialog's message can be searched wherever it sits.
 */
package com.lanvoto.seguros.operaciones.duplicadorecibos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import app.actions.DuplicadoRecibosAction;
import insurance.InsuranceBankTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** Asking for a duplicate receipt of a policy; the bank confirms it. */
public class OperacionSeguroDuplicadoRecibosActivityTest extends InsuranceBankTest {

    @Test
    public void theBankConfirmsTheDuplicate() throws Exception {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        new DuplicadoRecibosAction(home, policy("SEG-0001")).open();
        ActivityController<OperacionSeguroDuplicadoRecibosActivity> screen =
                Robolectric.buildActivity(OperacionSeguroDuplicadoRecibosActivity.class, shadowOf(home).getNextStartedActivity()).setup();

        // the request leaves 100 ms after the progress dialog; the dialog then shows the success text
        until(() -> ShadowDialog.getLatestDialog() != null && shownText(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains(home.getString(com.lanvoto.R.string.seguros_texto_operacion_duplicado_ok)));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // coming back to the screen before it closes does not ask the bank again
        screen.pause().resume();
        // Idling the main looper for a second and then sleeping gives any request that a resume
        // might start time to reach the server before the count.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Thread.sleep(500);
        assertEquals(1, server.store().list("duplicadosRecibo").size());
    }

    private static String shownText(android.view.View v) {
        if (v instanceof android.widget.TextView) return ((android.widget.TextView) v).getText().toString();
        StringBuilder s = new StringBuilder();
        if (v instanceof android.view.ViewGroup) {
            // Each child's text is followed by a newline; a view that is neither a TextView nor a
            // ViewGroup gives an empty string.
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) s.append(shownText(((android.view.ViewGroup) v).getChildAt(i))).append('\n');
        }
        return s.toString();
    }
}

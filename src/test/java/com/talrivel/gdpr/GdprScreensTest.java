/*
 * Signs in a session for each test and provides static helpers that GdprCarouselTest also calls.
 * consents launches the consents flow, takes the started intent for GdprActivity and builds that
 * activity. It then waits until the welcome text shows or the activity finishes. step waits for
 * the view of a fragment with a given tag. consent reads an indicator's selected value from the
 * session server's store. The test uses these helpers twice: first accepting all consents from the
 * welcome step, then switching one consent off and confirming it through the pending step.
 */
package com.talrivel.gdpr;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import es.caixagalicia.activamovil.R;
import gdpr.launch.GdprActivityLauncher;
import testsupport.AppSession;

/**
 * Advertising consents as a campaign link opens them, signed in: the welcome (onboarding) step
 * accepting every consent; then the consents list with one switched off, the pending step, and
 * that refusal sent.
 */
@RunWith(RobolectricTestRunner.class)
public class GdprScreensTest {

    /**
     * A new session is made for each test; consent reads the consent values from its server store.
     */
    private AppSession session;

    @Before
    public void signIn() throws Exception {
        session = AppSession.signIn();
    }

    @After
    public void close() {
        session.close();
    }

    /** The consents screen the launcher opens (carousel: the onboarding's way), once its welcome shows. */
    static GdprActivity consents(AppSession session, Activity from, GdprActivityLauncher launcher) throws InterruptedException {
        // launch starts an activity from `from`, and the Robolectric shadow of `from` records it;
        // the loop below reads that record.
        launcher.launch();
        Intent next;
        // waitFor returns only a non-null intent, and each call consumes one recorded start.
        // Intents with no component or with another class are skipped until the GdprActivity one
        // is found.
        do { // skips what was started before (the home the previous consents went back to)
            next = session.waitFor(() -> shadowOf(from).getNextStartedActivity());
        } while (next.getComponent() == null || !GdprActivity.class.getName().equals(next.getComponent().getClassName()));
        // The GdprActivity is built from the captured intent, so it gets the launcher's extras.
        GdprActivity gdpr = Robolectric.buildActivity(GdprActivity.class, next).setup().get();
        // Finishing also ends the wait, because a launch can end with a result without ever
        // showing the welcome.
        session.waitFor(() -> "Tu privacidad es importante para nosotros".equals(welcome(gdpr)) || gdpr.isFinishing());
        return gdpr;
    }

    /**
     * Returns null until the initial fragment and its view exist, so a waitFor using it keeps
     * polling.
     */
    private static String welcome(GdprActivity gdpr) {
        Fragment initial = gdpr.getSupportFragmentManager().findFragmentByTag("GDPR_INITIAL_FRAGMENT");
        return initial == null || initial.getView() == null ? null
                : ((TextView) initial.getView().findViewById(R.id.textoBienvenida)).getText().toString();
    }

    /**
     * waitFor keeps calling until it gets a non-null value, which here is the fragment's view once
     * it has been created.
     */
    static View step(AppSession session, GdprActivity gdpr, String tag) throws InterruptedException {
        return session.waitFor(() -> {
            Fragment f = gdpr.getSupportFragmentManager().findFragmentByTag(tag);
            return f == null ? null : f.getView();
        });
    }

    /**
     * Scans the store linearly and returns null when no indicator has that ID; the tests compare
     * the returned value with "S" and "N".
     */
    static String consent(AppSession session, String id) {
        for (Map<String, Object> i : session.server.store().list("gdprIndicadores")) if (id.equals(i.get("ID"))) return (String) i.get("SELECCIONADO");
        return null;
    }

    @Test
    public void acceptAllFromTheWelcomeThenRefuseOneThroughThePendingStep() throws Exception {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        GdprActivity first = consents(session, home, new GdprActivityLauncher(home, ""));
        step(session, first, "GDPR_INITIAL_FRAGMENT").findViewById(R.id.botoneraBottom).performClick();
        session.waitFor(() -> "S".equals(consent(session, "PUB_PROPIA")));
        assertEquals("S", consent(session, "PUB_TERCEROS"));

        GdprActivity second = consents(session, home, new GdprActivityLauncher(home, ""));
        step(session, second, "GDPR_INITIAL_FRAGMENT").findViewById(R.id.botoneraConsentimientos).performClick();
        View main = step(session, second, "GDPR_MAIN_FRAGMENT");
        RecyclerView rows = main.findViewById(R.id.contenedorPermisos);
        // A RecyclerView creates no child rows until it is measured and laid out; the fixed 1000
        // by 2000 box makes room for the rows, so getChildAt(1) exists.
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 2000);
        rows.getChildAt(1).findViewById(R.id.chkSiNo).performClick(); // third parties' offers
        main.findViewById(R.id.botoneraBottom).performClick();
        // The pending step's button sends the change; the waits below confirm the refusal reached
        // the server.
        step(session, second, "GDPR_PENDIENTE_FRAGMENT").findViewById(R.id.botonActivar).performClick();
        session.waitFor(() -> "N".equals(consent(session, "PUB_TERCEROS")));
        // Switching off the third-party consent leaves the own-offers consent as it was.
        assertEquals("S", consent(session, "PUB_PROPIA"));
    }
}

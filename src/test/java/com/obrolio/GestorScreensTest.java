/*
 * Signs in with phone apps installed and opens the home screen. From the drawer's manager entry it
 * follows the details screen's call and map actions, checking each started intent's action, data
 * and package. A separate chain goes from the reminder to the presentation and back to the
 * details. The static helpers find views by exact text and run the manager query outside any
 * screen; GestorRulesTest reuses them.
 */
package com.obrolio;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import app.navigation.GestorReminderAction;
import com.elroro.coreui.base.BaseError;
import com.obrolio.modelactions.TempGestorModelAction;
import com.obrolio.models.GestorModel;
import listeners2.ErrorModelListener;
import testsupport.AppSession;

/**
 * The customer's manager as the bank stand-in gives it, signed in: the options drawer's manager
 * entry leads to the manager's details, whose "call" dials the manager and whose action row hands the
 * office to the phone's maps app; and the reminder screen,
 * whose contact leads to the presentation, whose "contact" leads to the details.
 */
@RunWith(RobolectricTestRunner.class)
public class GestorScreensTest {

    private AppSession session;

    @Before
    public void signIn() throws Exception {
        // Runs before sign-in so the map intent below can be compared with the PhoneApps.MAPS
        // package.
        testsupport.PhoneApps.install();
        session = AppSession.signIn();
    }

    @After
    public void close() {
        session.close();
    }

    /**
     * Returns the first TextView found depth-first whose text equals the given one, or null.
     * Unlike a visibility check, it ignores whether the view is shown.
     */
    static View withText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The manager as the app asks for it (null: the customer has none). */
    static GestorModel gestor(AppSession session) throws InterruptedException {
        // The one-element array makes the reference non-null once the success callback has run,
        // even when the manager itself is null. Index 0 can then return that null.
        AtomicReference<GestorModel[]> gestor = new AtomicReference<>();
        new TempGestorModelAction("es", new ErrorModelListener<GestorModel>() {
            @Override
            public void onSuccessProcessData(GestorModel data) {
                gestor.set(new GestorModel[]{data});
            }

            // Errors are ignored, so on an error the reference stays unset.
            @Override
            public void onErrorProcessData(BaseError error) {
            }
        }).onStart();
        return session.waitFor(gestor::get)[0];
    }

    /**
     * Each call takes one intent off the shadow's queue of started activities, so successive calls
     * see successive launches.
     */
    private Intent next(Activity activity) throws InterruptedException {
        return session.waitFor(() -> shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void theDrawersEntryOpensTheDetailsWhoseCallDialsAndTheReminderLeadsToThePresentation() throws Exception {
        Activity home = session.openHome();
        View entry = home.findViewById(es.caixagalicia.activamovil.R.id.btnMenuGestor);
        // The entry is clicked only once it is visible and carries the manager's name, that is,
        // once the manager's data has reached the home screen.
        session.waitFor(() -> entry.getVisibility() == View.VISIBLE && withText(entry, "ANA RODRIGUEZ") != null);
        entry.performClick();
        Intent details = next(home);
        assertEquals(GestorMoreInfoActivity.class.getName(), details.getComponent().getClassName());
        GestorMoreInfoActivity more = Robolectric.buildActivity(GestorMoreInfoActivity.class, details).setup().get();
        View moreRoot = more.getWindow().getDecorView();
        session.waitFor(() -> withText(moreRoot, "981000010"));
        withText(moreRoot, "Llamar").performClick();
        Intent dial = next(more);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:981000010", dial.getDataString());
        session.waitFor(() -> withText(moreRoot, "OFICINA PRINCIPAL"));
        AppSession.tap(withText(moreRoot, "Ver la oficina en el mapa")); // the bank's action text
        Intent map = next(more);
        assertEquals(testsupport.PhoneApps.MAPS, map.getPackage());
        assertEquals("http://maps.google.com/maps?q=loc:42.88050079345703,-8.545700073242188 (EXAMPLEBANK)", map.getDataString());

        // The manager is fetched again through the query helper and handed to the reminder action.
        // The reminder screen is then built from the intent that action started.
        GestorModel gestor = gestor(session);
        new GestorReminderAction(home, gestor).launch();
        Activity reminder = Robolectric.buildActivity(GestorReminderActivity.class, next(home)).setup().get();
        session.waitFor(() -> withText(reminder.getWindow().getDecorView(), "ANA RODRIGUEZ"));
        reminder.findViewById(es.caixagalicia.activamovil.R.id.btnGestorReminderContact).performClick();
        GestorInfoActivity info = Robolectric.buildActivity(GestorInfoActivity.class, next(reminder)).setup().get();
        session.waitFor(() -> withText(info.getWindow().getDecorView(), "ana.rodriguez@example.com"));
        withText(info.getWindow().getDecorView(), "Contactar").performClick();
        // The presentation's contact action ends the chain on the same details activity that the
        // drawer entry opened.
        assertEquals(GestorMoreInfoActivity.class.getName(), next(info).getComponent().getClassName());
    }
}

package com.obrolio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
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
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicReference;

import app.navigation.GestorInfoAction;
import app.navigation.GestorReminderAction;
import bankserver.BankSession;
import com.elroro.coreui.base.BaseError;
import com.obrolio.modelactions.TempGestorModelAction;
import com.obrolio.models.GestorModel;
import listeners2.ErrorModelListener;

/**
 * The customer's manager as the bank stand-in gives it: the presentation screen, its "contact"
 * leading to the manager's details, whose "call" dials the manager; and the reminder screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class GestorScreensTest {

    private BankSession bank;

    @Before
    public void open() throws Exception {
        bank = new BankSession();
    }

    @After
    public void close() {
        bank.close();
    }

    private static View withText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static Intent next(Activity activity) throws InterruptedException {
        BankSession.until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The manager as the app asks for it (null: the customer has none). */
    private static GestorModel gestor() throws InterruptedException {
        AtomicReference<GestorModel[]> gestor = new AtomicReference<>();
        new TempGestorModelAction("es", new ErrorModelListener<GestorModel>() {
            @Override
            public void onSuccessProcessData(GestorModel data) {
                gestor.set(new GestorModel[]{data});
            }

            @Override
            public void onErrorProcessData(BaseError error) {
            }
        }).onStart();
        BankSession.until(() -> gestor.get() != null);
        return gestor.get()[0];
    }

    @Test
    public void infoThenDetailsThenCall() throws Exception {
        GestorModel gestor = gestor();
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        new GestorInfoAction(home, gestor).launch();
        GestorInfoActivity info = Robolectric.buildActivity(GestorInfoActivity.class, next(home)).setup().get();
        View root = info.getWindow().getDecorView();
        BankSession.until(() -> withText(root, "ANA RODRIGUEZ") != null);

        withText(root, "Contactar").performClick();
        Intent details = next(info);
        assertEquals(GestorMoreInfoActivity.class.getName(), details.getComponent().getClassName());
        GestorMoreInfoActivity more = Robolectric.buildActivity(GestorMoreInfoActivity.class, details).setup().get();
        View moreRoot = more.getWindow().getDecorView();
        BankSession.until(() -> withText(moreRoot, "981000010") != null);
        withText(moreRoot, "Llamar").performClick();
        Intent dial = next(more);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:981000010", dial.getDataString());
    }

    @Test
    public void theReminderShowsTheManager() throws Exception {
        GestorModel gestor = gestor();
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        new GestorReminderAction(home, gestor).launch();
        Activity reminder = Robolectric.buildActivity(GestorReminderActivity.class, next(home)).setup().get();
        assertNotNull(withText(reminder.getWindow().getDecorView(), "ANA RODRIGUEZ"));
    }

    @Test
    public void noManagerIsAskedAgainAndAKnownOneIsKeptForTheSession() throws Exception {
        bank.server.store().customer().put("TIENE_GESTOR", "N");
        assertNull(gestor());
        bank.server.store().customer().put("TIENE_GESTOR", "S");
        assertEquals("ANA RODRIGUEZ", gestor().getName());
        bank.server.store().map("gestor").put("NOMBRE", "LUIS PEREZ");
        assertEquals("ANA RODRIGUEZ", gestor().getName());
    }
}

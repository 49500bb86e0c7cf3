package com.talrivel.gdpr;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import bankserver.BankSession;
import es.caixagalicia.activamovil.R;
import gdpr.launch.GdprActivityLauncher;

/**
 * Advertising consents as a campaign link opens them: the welcome (onboarding) step accepting
 * every consent; then the consents list with all switched off, the pending step, and the refusal
 * sent.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class GdprScreensTest {

    private BankSession bank;

    @Before
    public void open() throws Exception {
        bank = new BankSession();
    }

    @After
    public void close() {
        bank.close();
    }

    private GdprActivity consents() throws InterruptedException {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        new GdprActivityLauncher(home, "").launch();
        Intent next = shadowOf(home).getNextStartedActivity();
        GdprActivity gdpr = Robolectric.buildActivity(GdprActivity.class, next).setup().get();
        BankSession.until(() -> "Tu privacidad es importante para nosotros".equals(welcome(gdpr)));
        return gdpr;
    }

    private static String welcome(GdprActivity gdpr) {
        Fragment initial = gdpr.getSupportFragmentManager().findFragmentByTag("GDPR_INITIAL_FRAGMENT");
        return initial == null || initial.getView() == null ? null
                : ((TextView) initial.getView().findViewById(R.id.textoBienvenida)).getText().toString();
    }

    private static View step(GdprActivity gdpr, String tag) {
        return gdpr.getSupportFragmentManager().findFragmentByTag(tag).getView();
    }

    private String consent(String id) {
        for (Map<String, Object> i : bank.data("gdprIndicadores")) if (id.equals(i.get("ID"))) return (String) i.get("SELECCIONADO");
        return null;
    }

    @Test
    public void acceptAllFromTheWelcomeThenRefuseAllThroughThePendingStep() throws Exception {
        GdprActivity first = consents();
        step(first, "GDPR_INITIAL_FRAGMENT").findViewById(R.id.botoneraBottom).performClick();
        BankSession.until(() -> "S".equals(consent("PUB_PROPIA")));
        assertEquals("S", consent("PUB_TERCEROS"));

        GdprActivity second = consents();
        step(second, "GDPR_INITIAL_FRAGMENT").findViewById(R.id.botoneraConsentimientos).performClick();
        BankSession.until(() -> second.getSupportFragmentManager().findFragmentByTag("GDPR_MAIN_FRAGMENT") != null);
        View main = step(second, "GDPR_MAIN_FRAGMENT");
        main.findViewById(R.id.chkTodosIndicadores).performClick();
        main.findViewById(R.id.botoneraBottom).performClick();
        BankSession.until(() -> second.getSupportFragmentManager().findFragmentByTag("GDPR_PENDIENTE_FRAGMENT") != null);
        step(second, "GDPR_PENDIENTE_FRAGMENT").findViewById(R.id.botonActivar).performClick();
        BankSession.until(() -> "N".equals(consent("PUB_PROPIA")) && "N".equals(consent("PUB_TERCEROS")));
    }

    @Test
    public void inTheCarouselNoMatchingConsentEndsWith666AndRemindLaterPostponesWith10() throws Exception {
        Activity carousel = Robolectric.buildActivity(Activity.class).setup().get();
        new GdprActivityLauncher(carousel, "NINGUNO", "TAG_CARRUSEL", true, 3).launch();
        GdprActivity none = Robolectric.buildActivity(GdprActivity.class, shadowOf(carousel).getNextStartedActivity()).setup().get();
        BankSession.until(none::isFinishing);
        assertEquals(666, shadowOf(none).getResultCode());

        new GdprActivityLauncher(carousel, "", "TAG_CARRUSEL", true, 3).launch();
        GdprActivity later = Robolectric.buildActivity(GdprActivity.class, shadowOf(carousel).getNextStartedActivity()).setup().get();
        BankSession.until(() -> welcome(later) != null && !welcome(later).isEmpty());
        step(later, "GDPR_INITIAL_FRAGMENT").findViewById(R.id.botoneraConsentimientos).performClick();
        BankSession.until(() -> later.getSupportFragmentManager().findFragmentByTag("GDPR_MAIN_FRAGMENT") != null);
        step(later, "GDPR_MAIN_FRAGMENT").findViewById(R.id.botoneraBottom).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.layRecordar).performClick();
        BankSession.until(() -> bank.data("gdprAplazamientos").size() == 1);
        assertEquals("TAG_CARRUSEL", bank.data("gdprAplazamientos").get(0).get("GDPR_TAG"));
        assertEquals(10, shadowOf(later).getResultCode());
        assertEquals("N", consent("PUB_PROPIA"));
    }
}

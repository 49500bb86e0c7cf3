package com.talrivel.gdpr;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import es.caixagalicia.activamovil.R;
import gdpr.launch.GdprActivityLauncher;
import testsupport.AppSession;

/**
 * The consents step of the onboarding carousel: a campaign whose consents match none ends the
 * step with 666; leaving the consents unchanged and choosing "remind me later" in the options' sheet
 * (across the screen) postpones them (kept by the bank with the campaign's tag) and ends the step with 10.
 */
@RunWith(RobolectricTestRunner.class)
public class GdprCarouselTest {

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
    public void noMatchingConsentEndsWith666AndRemindLaterPostponesWith10() throws Exception {
        Activity carousel = Robolectric.buildActivity(Activity.class).setup().get();
        GdprActivity none = GdprScreensTest.consents(session, carousel, new GdprActivityLauncher(carousel, "NINGUNO", "TAG_CARRUSEL", true, 3));
        session.waitFor(none::isFinishing);
        assertEquals(666, shadowOf(none).getResultCode());

        GdprActivity later = GdprScreensTest.consents(session, carousel, new GdprActivityLauncher(carousel, "", "TAG_CARRUSEL", true, 3));
        GdprScreensTest.step(session, later, "GDPR_INITIAL_FRAGMENT").findViewById(R.id.botoneraConsentimientos).performClick();
        GdprScreensTest.step(session, later, "GDPR_MAIN_FRAGMENT").findViewById(R.id.botoneraBottom).performClick();
        View remindLater = ShadowDialog.getLatestDialog().findViewById(R.id.layRecordar); // in the options' sheet, across the screen
        ShadowLooper.idleMainLooper();
        assertEquals(later.findViewById(android.R.id.content).getWidth(), remindLater.getWidth());
        remindLater.performClick();
        session.waitFor(() -> session.server.store().list("gdprAplazamientos").size() == 1);
        assertEquals("TAG_CARRUSEL", session.server.store().list("gdprAplazamientos").get(0).get("GDPR_TAG"));
        assertEquals(10, shadowOf(later).getResultCode());
        assertEquals("N", GdprScreensTest.consent(session, "PUB_PROPIA"));
    }
}

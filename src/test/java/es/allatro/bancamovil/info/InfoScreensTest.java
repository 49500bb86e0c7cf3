/*
 * Signs in, opens the expanded settings from the login, then taps each help row and builds the
 * screen it starts, checking that screen's text. The tap helper returns the intent the tapped
 * screen started, which the test turns into the next activity itself. The session is kept in a
 * field so the after step can close it, even when the test fails part way through.
 */
package es.allatro.bancamovil.info;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.navigation.ExpandedSettingsAction;
import es.allatro.bancamovil.info.faqs.FaqActivity;
import es.allatro.bancamovil.info.privacidad.PrivacidadActivity;
import es.caixagalicia.activamovil.R;
import testsupport.AppSession;

/**
 * The help settings, signed in: about shows the app's version, the legal notice and the
 * guarantee fund their texts, privacy leads on to the help (FAQ), and "Datos" hands the privacy
 * data page's web address to the browser.
 */
@RunWith(RobolectricTestRunner.class)
public class InfoScreensTest {

    private AppSession session;

    /**
     * If signing in threw before the field was set, there is no session to close, so only Koin's
     * global context is stopped; that lets the next test start Koin again.
     */
    @After
    public void stop() {
        if (session != null) session.close();
        else org.koin.core.context.GlobalContextExtKt.stopKoin();
    }

    /**
     * Robolectric records the started intent without launching it, and reading it takes it off the
     * queue, so each call yields only the intent of its own click.
     */
    private static Intent tap(Activity screen, int id) {
        screen.findViewById(id).performClick();
        return shadowOf(screen).getNextStartedActivity();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void theHelpSettingsOpenAboutLegalGuaranteeFundAndPrivacy() throws Exception {
        session = AppSession.signIn();
        // The action starts the settings screen from the login activity, and that started intent
        // is read back to build the settings screen.
        new ExpandedSettingsAction(session.login, 2).launch();
        Activity settings = Robolectric.buildActivity(SettingsExpandActivity.class,
                shadowOf(session.login).getNextStartedActivity()).setup().get();

        Activity about = Robolectric.buildActivity(AboutActivity.class, tap(settings, R.id.ajustesAbout)).setup().get();
        // The version label must match what the app's own version lookup returns for the same
        // screen.
        assertEquals(es.allatro.activamovil.view.screen.util.DeviceUtils.getAppVersion(about), text(about, R.id.aboutVersion));
        Activity legal = Robolectric.buildActivity(LegalActivity.class, tap(settings, R.id.ajustesLegal)).setup().get();
        assertEquals(about.getString(R.string.messages_AvisoLegal), text(legal, R.id.tvTexto));
        Activity fund = Robolectric.buildActivity(FondoGarantiaActivity.class, tap(settings, R.id.ajustesFondoGarantia)).setup().get();
        assertEquals(about.getString(R.string.messages_AvisoFondoGarantia), text(fund, R.id.tvTexto));

        Activity privacy = Robolectric.buildActivity(PrivacidadActivity.class, tap(settings, R.id.ajustesPrivacidad)).setup().get();
        assertEquals("Oficinas y cajeros", text(privacy, R.id.botonOficinas));
        assertEquals("Preguntas frecuentes", text(privacy, R.id.botonFaqs));
        assertEquals(FaqActivity.class.getName(), tap(privacy, R.id.botonFaqs).getComponent().getClassName());

        // The settings screen is tapped again after the other screens were built; only the browser
        // action and the https scheme are checked, not the full address.
        Intent data = tap(settings, R.id.ajustesPrivacidadDatos); // the privacy data page, in the browser
        assertEquals(Intent.ACTION_VIEW, data.getAction());
        assertEquals("https", data.getData().getScheme());
    }
}

/*
 * Runs three wizards directly from their navigation actions on a bare Activity, with a BankSession
 * whose server store holds the data the wizards read and write. Each test triggers an action, pops
 * the intent the activity recorded, builds the wizard from it and drives its steps. It then checks
 * what the store received: the alert contract, or the newest entry in the operaciones list.
 * BankSession.until is handed each condition to wait on, and the fragment in R.id.frameContainer
 * is taken as the step on show.
 */
package es.allatro.bancamovil.wizzards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import bankserver.BankSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.Map;

import app.navigation.BrarotoRefiereAction;
import app.navigation.ConfiguracionNotificacionesAction;
import app.navigation.OnBoardingGdprAction;
import app.notification.config.NotificationFinalFragment;
import app.session.SessionCache;
import es.allatro.bancamovil.App;
import es.allatro.bancamovil.wizzards.abancarefiere.BrarotoRefiereActivity;
import es.allatro.bancamovil.wizzards.abancarefiere.RefiereFinalFragment;
import es.allatro.bancamovil.wizzards.onboardinggdpr.OnBoardingGdprActivity;
import onboarding.GdprFinalFragment;
import com.talrivel.gdpr.GdprActivity;
import es.allatro.bancamovil.wizzards.configuracionnotificaciones.clienteavisossms.ClienteConAvisosSMSActivity;
import es.caixagalicia.activamovil.R;

/**
 * The wizards as the app opens them, against the bank stand-in: the notification settings
 * wizard the bank's carousel picks (none for CARRUSEL_NO), where an SMS customer activates the
 * alerts; refer a friend, whose contact reaches the bank; and the welcome carousel's GDPR
 * consents, whose answer reaches the bank.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WizardsBankTest {

    /**
     * A new one for each test, closed in stop.
     */
    private BankSession bank;
    private Activity home;

    @Before
    public void login() throws Exception {
        bank = new BankSession();
        // Clearing the cache makes the first test's wait for getConfig depend on its own request,
        // not on a config left by an earlier test.
        SessionCache.getInstance().clearConfig();
        // the screen that opens the wizard (settings, a deep link) is an activity
        home = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void stop() {
        bank.close();
    }

    /**
     * The store hands back Object, so the cast to a string-keyed map is unchecked; it writes
     * CARRUSEL into DATOS_BASICOS.
     */
    @SuppressWarnings("unchecked")
    private void bankCarousel(String carousel) {
        ((Map<String, Object>) bank.server.store().map("configuracionAvisos").get("DATOS_BASICOS")).put("CARRUSEL", carousel);
    }

    @Test
    public void anSmsCustomerActivatesTheAlertsAtTheBank() throws Exception {
        // With CARRUSEL_NO the action loads the config but starts no wizard, which is checked once
        // the config is cached.
        bankCarousel("CARRUSEL_NO");
        new ConfiguracionNotificacionesAction(home).execute();
        BankSession.until(() -> SessionCache.getInstance().getConfig() != null);
        // getNextStartedActivity returns null when nothing was started.
        assertNull(shadowOf(home).getNextStartedActivity());

        bankCarousel("CARRUSEL_MIGRACION_SMS");
        new ConfiguracionNotificacionesAction(home).execute();
        // peek leaves the intent queued, so the next line still gets it.
        BankSession.until(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(ClienteConAvisosSMSActivity.class.getName(), opened.getComponent().getClassName());
        ClienteConAvisosSMSActivity wizard = Robolectric.buildActivity(ClienteConAvisosSMSActivity.class, opened).setup().get();
        BankSession.until(() -> wizard.findViewById(R.id.botonActivar) != null);

        // Activating the SMS alerts hires the contract whose number the store holds afterwards.
        wizard.findViewById(R.id.botonActivar).performClick();
        BankSession.until(() -> shown(wizard) instanceof NotificationFinalFragment);
        assertEquals("AV0000001", ((Map<?, ?>) bank.server.store().map("configuracionAvisos").get("DATOS_CONTRATO")).get("NUC_CONTRATO_ALERTAS"));
    }

    @Test
    @Config(application = App.class)
    public void aReferredFriendsContactReachesTheBank() throws Exception {
        // the customer let the app read the contacts before
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        // The intent is read right after launch, with no wait.
        new BrarotoRefiereAction(home).launch();
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(BrarotoRefiereActivity.class.getName(), opened.getComponent().getClassName());
        BrarotoRefiereActivity wizard = Robolectric.buildActivity(BrarotoRefiereActivity.class, opened).setup().get();
        BankSession.until(() -> wizard.findViewById(R.id.botonComenzar) != null);
        wizard.findViewById(R.id.botonComenzar).performClick();

        // the form takes its options from the bank: Spanish is chosen to start with
        BankSession.until(() -> wizard.findViewById(R.id.tvIdioma) != null
                && "Castellano".equals(((TextView) wizard.findViewById(R.id.tvIdioma)).getText().toString()));
        ((EditText) wizard.findViewById(R.id.refiereNombreEdit)).setText("LUIS PEREZ");
        ((EditText) wizard.findViewById(R.id.refiereMovilEdit)).setText("600222333");
        // Sends the name, the phone and the language chosen on the form.
        wizard.findViewById(R.id.botonContinuar).performClick();

        BankSession.until(() -> shown(wizard) instanceof RefiereFinalFragment);
        // The newest operation in the store is the contact just sent; the es-ES checked below goes
        // with the Castellano the form showed.
        Map<String, Object> sent = lastOperation();
        assertEquals("BrarotoRefiereAltaContacto", sent.get("COMANDO"));
        assertEquals("LUIS PEREZ", sent.get("NOMBRE"));
        assertEquals("600222333", sent.get("TELEFONO"));
        assertEquals("es-ES", sent.get("IDIOMA"));
    }

    @Test
    public void theWelcomeCarouselAsksForTheGdprConsentsAndSendsTheAnswer() throws Exception {
        new OnBoardingGdprAction(home).launch();
        BankSession.until(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(OnBoardingGdprActivity.class.getName(), opened.getComponent().getClassName());
        // The controller is kept so it can drive the lifecycle around the consents result.
        ActivityController<OnBoardingGdprActivity> screen = Robolectric.buildActivity(OnBoardingGdprActivity.class, opened).setup();
        OnBoardingGdprActivity onboarding = screen.get();
        // Idles so the first step is shown before its continue button is tapped.
        shadowOf(Looper.getMainLooper()).idle();
        onboarding.findViewById(R.id.botoneraContinuar).performClick();

        // the bank asks only for the GDPR consents: their screen opens, and its answer goes back to the bank
        Intent consents = shadowOf(onboarding).getNextStartedActivityForResult().intent;
        assertEquals(GdprActivity.class.getName(), consents.getComponent().getClassName());
        // Paused and stopped as while the consents screen is on top; the result is then delivered,
        // and the activity is restarted and resumed as on returning.
        screen.pause().stop();
        shadowOf(onboarding).receiveResult(consents, Activity.RESULT_OK, new Intent());
        screen.restart().resume();
        // Both conditions are awaited: the final step, and the result operation recorded in the
        // store.
        BankSession.until(() -> shown(onboarding) instanceof GdprFinalFragment && "CarrouselBienvenidaResultado".equals(lastOperation().get("COMANDO")));
        assertEquals("S", lastOperation().get("GDPR"));
        assertEquals("BIENVENIDA", lastOperation().get("GDPR_TAG"));
        assertEquals("Carrusel final gdpr ok", ((TextView) shown(onboarding).getView().findViewById(R.id.texto3)).getText().toString());
    }

    /**
     * Returns an empty map while no operation is stored, so get gives null instead of an index
     * error inside a wait condition.
     */
    private Map<String, Object> lastOperation() {
        java.util.List<Map<String, Object>> done = bank.server.store().list("operaciones");
        return done.isEmpty() ? Map.of() : done.get(done.size() - 1);
    }

    /**
     * Null before any step is added; instanceof on null is false, so the waits keep going.
     */
    private static Fragment shown(androidx.fragment.app.FragmentActivity wizard) {
        return wizard.getSupportFragmentManager().findFragmentById(R.id.frameContainer);
    }
}

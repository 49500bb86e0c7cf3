/*
 * Signs in, opens the home and changes the store's alert configuration so that the notification
 * action opens each wizard in turn. It runs the e-mail to push migration first and then, with the
 * contract removed, the hiring wizard for CARRUSEL_ALTA. Each wizard is built from the intent the
 * home records. next waits for a given step in R.id.frameContainer, taps its continue button and
 * idles the looper, so the steps must be named in the order the wizard shows them. The test keeps
 * references to the store's maps and reads them after each wizard to see what it wrote.
 */
package es.allatro.bancamovil.wizzards.configuracionnotificaciones;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.CompoundButton;

import androidx.fragment.app.Fragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.Map;

import app.navigation.ConfiguracionNotificacionesAction;
import app.notification.config.CardNotificationFragment;
import app.notification.config.IncomeNotificationFragment;
import app.notification.config.NotificationFinalFragment;
import app.notification.config.OverdraftNotificationFragment;
import app.notification.config.ReceiptNotificationFragment;
import app.notification.config.ValuesNotificationFragment;
import es.allatro.bancamovil.wizzards.configuracionnotificaciones.contratacionavisos.ContratacionAvisosActivity;
import es.allatro.bancamovil.wizzards.configuracionnotificaciones.contratacionavisos.ContratacionAvisosFragment;
import es.allatro.bancamovil.wizzards.configuracionnotificaciones.migracionemailapush.MigracionEmailFragment;
import es.allatro.bancamovil.wizzards.configuracionnotificaciones.migracionemailapush.MigracionEmailPushActivity;
import es.caixagalicia.activamovil.R;
import testsupport.AppSession;

/**
 * The notification settings wizards the alerts action opens: the bank's e-mail to push carousel,
 * whose confirmation reaches the bank and ends the carousel; and hiring the alerts (as a link
 * with its type opens it) for a customer without a contract, step by step with the overdraft
 * alert switched on, which hires a contract charged to the customer's account. Each summary shows
 * what the bank answered for its carousel.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationWizardsTest {

    /**
     * Created inside the test and closed after it.
     */
    private AppSession session;

    @After
    public void close() {
        session.close();
    }

    @SuppressWarnings("unchecked")
    @Test
    public void theMigrationIsConfirmedAndTheAlertsAreHiredStepByStep() throws Exception {
        session = AppSession.signIn();
        // Held across both wizards: puts here set what the action sees, and later reads check what
        // the wizards wrote.
        Map<String, Object> atBank = session.server.store().map("configuracionAvisos");
        Map<String, Object> basics = (Map<String, Object>) atBank.get("DATOS_BASICOS");
        Activity home = session.openHome();

        basics.put("CARRUSEL", "CARRUSEL_MIGRACION_EMAIL");
        new ConfiguracionNotificacionesAction(home).execute();
        // waitFor hands back the intent once the action has started one.
        MigracionEmailPushActivity migration = Robolectric.buildActivity(MigracionEmailPushActivity.class,
                session.waitFor(() -> shadowOf(home).getNextStartedActivity())).setup().get();
        next(migration, MigracionEmailFragment.class);
        session.waitFor(() -> shown(migration) instanceof NotificationFinalFragment);
        assertEquals("Cliente con avisos sms final texto precio 0,00", text(migration, R.id.tv_precio)); // the bank's net commission
        next(migration, NotificationFinalFragment.class); // closes the wizard
        // Confirming the migration sets the carousel to CARRUSEL_NO in the store.
        assertEquals("CARRUSEL_NO", basics.get("CARRUSEL"));
        assertEquals("AV0000001", ((Map<String, Object>) atBank.get("DATOS_CONTRATO")).get("NUC_CONTRATO_ALERTAS"));

        // Without DATOS_CONTRATO the next wizard runs for a customer who has no contract.
        atBank.remove("DATOS_CONTRATO");
        basics.put("CARRUSEL", "CARRUSEL_ALTA");
        while (shadowOf(home).getNextStartedActivity() != null) ;
        // The loop above empties the started-activity queue, so the next intent read is the one
        // this call starts; the second argument names the carousel directly.
        new ConfiguracionNotificacionesAction(home, "CARRUSEL_ALTA").execute();
        ContratacionAvisosActivity hiring = Robolectric.buildActivity(ContratacionAvisosActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        session.waitFor(() -> shown(hiring) instanceof ContratacionAvisosFragment && hiring.getCustomer() != null); // the alert settings loaded
        ((CompoundButton) hiring.findViewById(R.id.chkSiNo)).setChecked(true);
        // Continues from the first step with the yes/no check set above.
        next(hiring, ContratacionAvisosFragment.class);
        next(hiring, IncomeNotificationFragment.class);
        // Waits for the overdraft step so its switch can be turned on before continuing.
        session.waitFor(() -> shown(hiring) instanceof OverdraftNotificationFragment);
        ((CompoundButton) shown(hiring).getView().findViewById(R.id.switch1)).setChecked(true);
        // Each remaining step is awaited and then continued, in this order.
        for (Class<?> step : List.of(OverdraftNotificationFragment.class, ReceiptNotificationFragment.class, CardNotificationFragment.class, ValuesNotificationFragment.class)) {
            next(hiring, step);
        }
        session.waitFor(() -> shown(hiring) instanceof NotificationFinalFragment);
        // The wizard is no longer loading, so the hiring request has finished before the store is
        // read.
        assertFalse(hiring.isLoading());
        // The same account appears spaced on screen and dashed as the contract's charge account.
        assertEquals("Cliente con avisos sms final texto configurar con cuenta ES76 2080 0000 7612 3456 7890", text(hiring, R.id.tv_info_texto));
        Map<String, Object> contract = (Map<String, Object>) atBank.get("DATOS_CONTRATO");
        assertEquals("AV0000002", contract.get("NUC_CONTRATO_ALERTAS"));
        assertEquals("2080-0000-76-1234567890", contract.get("NUC_CUENTA_CARGO"));
        // Stays null if no alert has the overdraft type, which makes the assertEquals fail; if
        // several have it, the last one wins.
        Object overdraft = null;
        for (Object alert : (List<Object>) atBank.get("DATOS_ALERTAS")) {
            if ("BM_AL_DESCUBIERTOS_CUENTA".equals(((Map<String, Object>) alert).get("TIPO"))) overdraft = ((Map<String, Object>) alert).get("ON");
        }
        assertEquals("S", overdraft);
    }

    /** Waits for the step and taps its continue button. */
    private void next(androidx.fragment.app.FragmentActivity wizard, Class<?> step) throws InterruptedException {
        // Waits until the step on show is an instance of the given class.
        session.waitFor(() -> step.isInstance(shown(wizard)));
        shown(wizard).getView().findViewById(R.id.botoneraContinuar).performClick();
        // Idled so the transaction the click starts runs before the next wait.
        ShadowLooper.idleMainLooper();
    }

    private static String text(androidx.fragment.app.FragmentActivity wizard, int id) {
        // Reads from the current step's view, so that step must be on show.
        return ((android.widget.TextView) shown(wizard).getView().findViewById(id)).getText().toString();
    }

    private static Fragment shown(androidx.fragment.app.FragmentActivity wizard) {
        // Null until the first step is added.
        return wizard.getSupportFragmentManager().findFragmentById(R.id.frameContainer);
    }
}

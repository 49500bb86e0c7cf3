/*
 * Runs two steps against a BankSession. First it sets the carousel in the stored settings, runs
 * ConfiguracionNotificacionesAction from a bare activity and checks which activity that starts.
 * Then it takes the settings the action left in SessionCache, switches the overdraft alert on and
 * sends them with ContractAlertsRequest. It checks both the parsed answer and the alert list
 * stored at the bank.
 */
package alerts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import activa.model.ModelAction;
import alerts2.AlertSettings;
import alerts2.ContractAlerts;
import app.callback.RequestListener;
import app.navigation.ConfiguracionNotificacionesAction;
import app.session.SessionCache;
import bankserver.BankSession;
import es.allatro.bancamovil.wizzards.configuracionnotificaciones.clienteavisossms.ClienteConAvisosSMSActivity;

/**
 * Contract alerts: the notification settings action reads the customer's alert settings from the
 * bank and opens the screen their carousel names; switching the overdraft alert on, as that
 * screen sends it, changes the contract's alerts at the bank.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ContractAlertsTest {

    private BankSession bank;

    @Before
    public void open() throws Exception {
        bank = new BankSession();
    }

    @After
    public void close() {
        bank.close();
    }

    @SuppressWarnings("unchecked")
    @Test
    public void theSettingsAreReadAndAnAlertIsSwitchedOn() throws Exception {
        // The same map is edited before the action runs and read again after the request, so both
        // checks go through the store's data.
        Map<String, Object> settingsAtBank = bank.server.store().map("configuracionAvisos");
        ((Map<String, Object>) settingsAtBank.get("DATOS_BASICOS")).put("CARRUSEL", "CARRUSEL_MIGRACION_SMS");
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        new ConfiguracionNotificacionesAction(home).execute();
        // until polls for the started intent. Using peek leaves it queued for the next line, which
        // takes it.
        BankSession.until(() -> shadowOf(home).peekNextStartedActivity() != null);
        assertEquals(ClienteConAvisosSMSActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // Reads back the settings the action's fetch left in SessionCache. The request below sends
        // that same object after one change.
        AlertSettings settings = SessionCache.getInstance().getConfig();
        assertEquals("AV0000001", settings.getContract().getContractNumber());
        assertFalse(settings.getOverdraftAlert());
        settings.setOverdraftAlert(true);
        // A one-slot array lets the anonymous listener hand back a result. send stores the error
        // text, onResponse stores the response, and the wait ends on either one.
        Object[] answer = new Object[1];
        new ContractAlertsRequest(settings, 1, settings.getAlerts(), false, new RequestListener() {
            @Override
            public void send(String title, String text, Hashtable screen, ModelAction.ScreenAction action) {
                answer[0] = text;
            }

            @Override
            public void onResponse(Object response) {
                answer[0] = response;
            }
        }).onStart();
        BankSession.until(() -> answer[0] != null);
        // If send fired instead of onResponse, the slot holds a String and this cast fails.
        assertEquals("AV0000001", ((ContractAlerts) answer[0]).getContractNumber());
        String overdraft = null;
        // Finds the overdraft alert by TIPO and takes its ON flag. If no alert has that type,
        // overdraft stays null and the assertion fails.
        for (Object alert : (List<Object>) settingsAtBank.get("DATOS_ALERTAS")) {
            if ("BM_AL_DESCUBIERTOS_CUENTA".equals(((Map<String, Object>) alert).get("TIPO"))) overdraft = (String) ((Map<String, Object>) alert).get("ON");
        }
        assertEquals("S", overdraft);
    }
}

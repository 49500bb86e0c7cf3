/*
 * Opens the notification settings screen the way the mailbox's action starts it, with a bank
 * session running for each test. open waits until the integration object holds the loaded
 * settings. The test switches the overdraft alert on and waits for the update to finish. It then
 * clears the cached settings and opens a new screen, which must show the alert on.
 */
package com.zenrivan.configuracionnotificaciones;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.widget.SwitchCompat;

import com.zenrivan.BuzonIntegrationProvider;
import bankserver.BankSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import buzon.subida.NotificationSettingsAction;
import es.caixagalicia.activamovil.R;

/**
 * Notification settings from the mailbox: the switches show the bank's alerts, and switching the
 * overdraft alert on changes the contract at the bank, as a fresh screen then shows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ConfiguracionNotificacionesBankTest {

    /**
     * A new bank session is made before each test and closed after it.
     */
    private BankSession bank;

    @Before
    public void login() throws Exception {
        bank = new BankSession();
    }

    @After
    public void stop() {
        bank.close();
    }

    private ConfiguracionNotificacionesActivity open() throws Exception {
        // the screen that opens it (home, inbox) is an activity
        Activity app = Robolectric.buildActivity(Activity.class).setup().get();
        // The action starts the settings activity from app; the intent is then taken from app's
        // Robolectric shadow.
        new NotificationSettingsAction(app).execute();
        Intent opened = shadowOf(app).getNextStartedActivity();
        ConfiguracionNotificacionesActivity activity = Robolectric.buildActivity(ConfiguracionNotificacionesActivity.class, opened).setup().get();
        // Opening is complete only once the integration singleton holds the settings that were
        // loaded.
        BankSession.until(() -> BuzonIntegrationProvider.getIntegration().getConfiguracionNotificaciones() != null);
        return activity;
    }

    @Test
    public void switchingAnAlertOnChangesTheContract() throws Exception {
        ConfiguracionNotificacionesActivity activity = open();
        SwitchCompat income = activity.findViewById(R.id.swIngresos);
        SwitchCompat overdraft = activity.findViewById(R.id.swDescubiertos);
        // The income switch turns on only after the settings are applied, so the test waits for it
        // before checking the overdraft switch.
        BankSession.until(income::isChecked);
        assertFalse(overdraft.isChecked());

        overdraft.performClick();
        // The update is finished when the switch is visible again and its progress bar is gone.
        BankSession.until(() -> overdraft.getVisibility() == View.VISIBLE
                && activity.findViewById(R.id.pbDescubiertos).getVisibility() == View.GONE);

        // Clearing the cached settings makes the next open load them from the bank again, so the
        // check below reads the bank's state rather than the cache.
        BuzonIntegrationProvider.getIntegration().setConfiguracionNotificaciones(null);
        ConfiguracionNotificacionesActivity again = open();
        assertTrue(((SwitchCompat) again.findViewById(R.id.swDescubiertos)).isChecked());
    }
}

package es.allatro.bancamovil.appchoice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.AppSession.shown;
import static testsupport.AppSession.tapOpens;

import android.app.Activity;
import android.content.Intent;
import android.hardware.biometrics.BiometricManager;
import android.os.Looper;

import androidx.biometric.SystemPrompt;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBiometricManager;
import org.robolectric.shadows.ShadowBiometricPrompt;

import java.security.Security;

import com.alnezo.presentation.ZensaBexActivity;
import devicekeystore.DeviceKeyStore;
import es.allatro.bancamovil.home.AlternativeHomeActivity;
import es.allatro.bancamovil.info.SettingsExpandActivity;
import es.caixagalicia.activamovil.R;
import testsupport.AppSession;

/**
 * Fingerprint login on a device with a fingerprint enrolled: signed in with the PIN, the customer
 * turns the fingerprint on from the security settings' fingerprint row, through the app's setup
 * (its key in the device's key store encrypts the PIN); on the next start the login reads the
 * finger: a finger that doesn't match keeps the login, the enrolled one opens the home.
 */
@RunWith(RobolectricTestRunner.class)
public class FingerprintLoginTest {

    private AppSession session;

    @After
    public void stop() {
        if (session != null) session.close();
        else org.koin.core.context.GlobalContextExtKt.stopKoin();
    }

    @Test
    public void theFingerprintTurnedOnSignsIn() throws Exception {
        Security.addProvider(new DeviceKeyStore());
        ((ShadowBiometricManager) Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(BiometricManager.class)))
                .setCanAuthenticate(true);
        session = AppSession.signIn();

        Activity home = session.openHome();
        shadowOf(home).clickMenuItem(android.R.id.home); // the side menu
        AppSession.frames(home, 500);
        Activity settings = tapOpens(home, shown(home, R.id.ajustesSeguridad, 0), SettingsExpandActivity.class);
        ZensaBexActivity setup = tapOpens(settings, shown(settings, R.id.ajustesHuella, 0), ZensaBexActivity.class);
        for (int step = 0; step < 3; step++) { // introduction, explanation, read the finger
            shadowOf(Looper.getMainLooper()).idle();
            setup.findViewById(R.id.buttonPrimary).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
        SystemPrompt.fingerprintRead(setup);
        shadowOf(Looper.getMainLooper()).idle();
        setup.findViewById(R.id.buttonPrimary).performClick(); // confirm

        session.openLogin();
        session.login.findViewById(R.id.btActivateFingerprint).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowBiometricPrompt.failCurrentSessionOnce();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(session.login).getNextStartedActivity());

        SystemPrompt.fingerprintRead(session.login);
        Intent shown = session.waitFor(() -> shadowOf(session.login).getNextStartedActivity());
        assertEquals(AlternativeHomeActivity.class.getName(), shown.getComponent().getClassName());
    }
}

package es.allatro.bancamovil.provision;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.onboarding.OnboardingEnvironment;
import net.pelbeza.bankenrollment.UI.AutomatedEnrollment.BridgeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import es.allatro.bancamovil.ActivaMovil;
import es.allatro.bancamovil.App;
import es.allatro.bancamovil.info.instalacion.InfoInstalacionActivity;
import es.allatro.bancamovil.maps.MapActivity;
import es.caixagalicia.activamovil.R;
import testsupport.AppSession;

/**
 * Provisioning a new device as the app's start leads to it: the welcome carousel, "I have online
 * banking", user and PIN (ProvisionInit to the bank stand-in), the SMS code (ProvisionCheck) and
 * the final screen, after which the device keeps the licence the bank gave it and the
 * installation pages follow; the SMS step's help asks the bank to call; a wrong PIN stays on
 * the user and PIN step showing the bank's error,
 * from where "I can't get in" opens the help; without online banking, the bank's route (the
 * onboarding) leads to the enrollment; the carousel's map page opens the offices.
 */
@RunWith(RobolectricTestRunner.class)
public class ProvisioningTest {

    private AppSession session;

    @Before
    public void startTheStandIn() throws Exception {
        session = AppSession.standIn();
    }

    @After
    public void stop() {
        session.close();
    }

    /** A new device: the launcher starts provisioning; its carousel's button asks whether one has online banking. */
    private static NewFullProvisionActivity toOnlineBankingQuestion() {
        Activity launcher = Robolectric.buildActivity(ActivaMovil.class).setup().get();
        ShadowLooper.idleMainLooper();
        Intent started = shadowOf(launcher).getNextStartedActivity();
        NewFullProvisionActivity activity = Robolectric.buildActivity(NewFullProvisionActivity.class, started).setup().get();
        activity.findViewById(R.id.botonAccion).performClick();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private static NewFullProvisionActivity toUserAndPin() {
        NewFullProvisionActivity activity = toOnlineBankingQuestion();
        activity.findViewById(R.id.autoprovisionSiTengo).performClick();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private static void login(NewFullProvisionActivity activity, String user, String pin) {
        ((EditText) activity.findViewById(R.id.autoprovisionTarjeta)).setText(user);
        ((EditText) activity.findViewById(R.id.autoprovisionPin)).setText(pin);
        activity.findViewById(R.id.autoprovisionPin).requestFocus();
        activity.findViewById(R.id.autoprovisionOkButton).performClick();
    }

    @Test
    public void userPinAndSmsCodeProvisionTheDevice() throws Exception {
        NewFullProvisionActivity activity = toUserAndPin();
        assertEquals(NewFullProvisionActivity.STEP_USUARIO_PIN, activity.getStep());

        login(activity, "mgarcia", "1234");
        session.waitFor(() -> activity.getStep() == NewFullProvisionActivity.STEP_SMS);
        ShadowLooper.idleMainLooper();
        activity.findViewById(R.id.tv_saber_mas).performClick();
        Activity smsHelp = Robolectric.buildActivity(ProvisionAyudaSMSActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        TextView callMe = smsHelp.findViewById(R.id.tv_boton_llamame);
        assertEquals("No me llega el SMS: llamadme con el código", callMe.getText().toString());
        callMe.performClick();
        session.waitFor(smsHelp::isFinishing);
        ((EditText) activity.findViewById(R.id.autoprovisionSms)).setText("123456");
        activity.findViewById(R.id.autoprovisionOkButton).performClick();

        session.waitFor(() -> activity.getStep() == NewFullProvisionActivity.STEP_FINAL);
        // the licence and shared value the bank registered the device with
        assertTrue(App.getPreferences().getForm("NLICENCIA").matches("L\\d{9}"));
        assertNotNull(App.getPreferences().getForm("SHARED"));
        assertEquals("mgarcia", App.getPreferences().getForm("NACTIVA"));
        assertEquals("4", App.getPreferences().getForm("PIN_LENGTH"));
        // the final screen's button leaves for the installation information (once)
        ShadowLooper.idleMainLooper();
        activity.findViewById(R.id.autoprovisionOkButton).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(InfoInstalacionActivity.class.getName(), next.getComponent().getClassName());
        Activity pages = Robolectric.buildActivity(InfoInstalacionActivity.class, next).setup().get();
        assertNull(App.getPreferences().getForm("VENIMOS_PROVISION"));
        for (int page = 0; page < 4; page++) pages.findViewById(R.id.btnSiguiente).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, pages.findViewById(R.id.btnFinalizar).getVisibility());
    }

    @Test
    public void aWrongPinShowsTheBanksErrorOnTheUserAndPinStep() throws Exception {
        NewFullProvisionActivity activity = toUserAndPin();

        login(activity, "mgarcia", "9999");

        session.waitFor(() -> ((TextView) activity.findViewById(R.id.tv_titulo)).getText().length() > 0);
        assertEquals(NewFullProvisionActivity.STEP_USUARIO_PIN, activity.getStep());
        assertEquals(null, App.getPreferences().getForm("NLICENCIA"));
        // "I can't get in" opens the provisioning help
        activity.findViewById(R.id.rl_no_puedo_acceder).performClick();
        assertEquals(ProvisionAyudaActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withoutOnlineBankingTheApplicantEnrollsInTheApp() throws Exception {
        NewFullProvisionActivity activity = toOnlineBankingQuestion();
        // the bank's route for this platform is the onboarding
        session.waitFor(() -> OnboardingEnvironment.getInstance().isOnboarding());
        activity.findViewById(R.id.autoprovisionNoTengo).performClick();
        assertEquals(BridgeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theCarouselsMapPageOpensTheOffices() {
        Activity launcher = Robolectric.buildActivity(ActivaMovil.class).setup().get();
        ShadowLooper.idleMainLooper();
        NewFullProvisionActivity activity = Robolectric.buildActivity(NewFullProvisionActivity.class, shadowOf(launcher).getNextStartedActivity()).setup().get();
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(2); // the map page, there with Play services (stand-in)
        ShadowLooper.idleMainLooper();
        activity.findViewById(R.id.botonAccion).performClick();
        assertEquals(MapActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}

/*
 * Drives the PIN reset screens under Robolectric, with a bank session opened for each test. Each
 * step is a fragment in the activity's frame container, filled through its PIN keyboard and
 * advanced with Continue. One path starts from the login on a provisioned device, the other from
 * provisioning's help on a device with no activation. Both fill card, expiry and CVV, then the SMS
 * code, and read the final step's title and text. A wrong CVV is accepted on screen and only fails
 * after the SMS code, when the error panel shows.
 */
package es.allatro.bancamovil.pinreset;

import static org.junit.Assert.assertEquals;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import app.navigation.ResetPinActivityAction;
import es.allatro.bancamovil.ActivaMovil;
import es.allatro.bancamovil.provision.NewFullProvisionActivity;
import es.allatro.bancamovil.provision.ProvisionAyudaActivity;
import es.allatro.bancamovil.view.screen.widget.PinFragment;
import es.caixagalicia.activamovil.R;
import testsupport.AppSession;

/**
 * PIN reset on a provisioned device: the first step, the card number, its expiry and CVV (risk
 * evaluation and ReseteoPinPaso1 to the bank stand-in), the SMS code (ReseteoPinPaso2) and the
 * final step with the bank's answer; card data the bank does not know ends on the error panel. On
 * a new device the reset starts from provisioning's help, for the user typed there, and asks the
 * phone.
 */
@RunWith(RobolectricTestRunner.class)
public class ResetPinTest {

    private AppSession session;

    /**
     * Opens a new session for each test; stop closes it after each one.
     */
    @Before
    public void startTheStandIn() throws Exception {
        session = AppSession.standIn();
    }

    @After
    public void stop() {
        session.close();
    }

    /**
     * Idles the main looper first so pending fragment transactions are committed; otherwise the
     * lookup could still find the previous step's fragment.
     */
    private static Fragment step(ResetPinActivity activity) {
        ShadowLooper.idleMainLooper();
        return activity.getSupportFragmentManager().findFragmentById(R.id.frameContainer);
    }

    /** Types the digits on the step's PIN keyboard and presses Continue. */
    private static void type(ResetPinActivity activity, Class<? extends Fragment> expected, String digits) {
        // Fails at once when the flow is on a different step than the caller expects, before any
        // digit is typed.
        Fragment fragment = step(activity);
        assertEquals(expected, fragment.getClass());
        PinFragment keyboard = (PinFragment) fragment.getChildFragmentManager().findFragmentById(R.id.pinKeyboard);
        // Turns each char into its digit value, for example '7' - '0' = 7; every string passed
        // here holds only digits.
        for (char c : digits.toCharArray()) keyboard.onDigitPressed(c - '0');
        fragment.requireView().findViewById(R.id.botonContinuar).performClick();
    }

    /**
     * Reaches the CVV step the way the app does and fills card, expiry and CVV; the SMS step is
     * left to the caller.
     */
    private ResetPinActivity toCvv(String card, String expiry, String cvv) {
        // as the app reaches it: the launcher, the app choice, then "I can't get in"
        session.provision();
        Activity choice = session.openLogin();
        new ResetPinActivityAction(choice).launch();
        Intent reset = shadowOf(choice).getNextStartedActivity();
        ResetPinActivity activity = Robolectric.buildActivity(ResetPinActivity.class, reset).setup().get();
        // The first step has only a Continue button.
        step(activity).requireView().findViewById(R.id.botonContinuar).performClick();
        cardExpiryCvv(activity, card, expiry, cvv);
        return activity;
    }

    private static void cardExpiryCvv(ResetPinActivity activity, String card, String expiry, String cvv) {
        type(activity, PinResetCardFragment.class, card);
        type(activity, PinResetExpiryFragment.class, expiry);
        type(activity, PinResetCvvFragment.class, cvv);
    }

    /** The SMS code, then the final step's title and text. */
    private String smsToTheEnd(ResetPinActivity activity) throws Exception {
        // The SMS fragment appears only after the bank answers the first request, so the test
        // polls for it instead of expecting it at once.
        session.waitFor(() -> step(activity) instanceof PinResetSmsFragment);
        type(activity, PinResetSmsFragment.class, "123456");
        session.waitFor(() -> step(activity) instanceof FinalStepFragment);
        View end = step(activity).requireView();
        // Joins title and text with ": " so that one assertion covers both.
        return ((TextView) end.findViewById(R.id.titulo)).getText() + ": " + ((TextView) end.findViewById(R.id.texto)).getText();
    }

    @Test
    public void cardExpiryCvvAndSmsResetThePin() throws Exception {
        ResetPinActivity activity = toCvv("4940190000001234", "1227", "123");

        assertEquals("PIN restablecido: Ya puede entrar con su nuevo PIN", smsToTheEnd(activity));
    }

    @Test
    public void onANewDeviceTheUserTypedOnProvisioningResetsThePin() throws Exception {
        // No provisioning is done beforehand, so the launcher starts NewFullProvisionActivity, and
        // the test builds it from that intent.
        Activity launcher = Robolectric.buildActivity(ActivaMovil.class).setup().get();
        ShadowLooper.idleMainLooper();
        Activity provisioning = Robolectric.buildActivity(NewFullProvisionActivity.class, shadowOf(launcher).getNextStartedActivity()).setup().get();
        provisioning.findViewById(R.id.botonAccion).performClick();
        ShadowLooper.idleMainLooper();
        provisioning.findViewById(R.id.autoprovisionSiTengo).performClick();
        ShadowLooper.idleMainLooper();
        ((EditText) provisioning.findViewById(R.id.autoprovisionTarjeta)).setText("mgarcia");
        // The user typed above is carried into the help and the reset; no PIN is entered.
        provisioning.findViewById(R.id.rl_no_puedo_acceder).performClick();
        Activity help = Robolectric.buildActivity(ProvisionAyudaActivity.class, shadowOf(provisioning).getNextStartedActivity()).setup().get();
        TextView recover = help.findViewById(R.id.btn_recuperar_pin);
        assertEquals("He olvidado mi PIN", recover.getText().toString());
        recover.performClick();
        ResetPinActivity activity = Robolectric.buildActivity(ResetPinActivity.class, shadowOf(help).getNextStartedActivity()).setup().get();
        // Continue on the first step, then on the next one, which appears because this device
        // keeps no activation; the phone number is typed on the step that follows.
        step(activity).requireView().findViewById(R.id.botonContinuar).performClick();
        // no activation kept: the phone is asked
        step(activity).requireView().findViewById(R.id.botonContinuar).performClick();
        ((EditText) step(activity).requireView().findViewById(R.id.editNumero)).setText("600111222");
        // Submits the phone number, which leads on to the card step.
        step(activity).requireView().findViewById(R.id.botonContinuar).performClick();
        cardExpiryCvv(activity, "4940190000001234", "1227", "123");

        assertEquals("PIN restablecido: Ya puede entrar con su nuevo PIN", smsToTheEnd(activity));
    }

    @Test
    public void aWrongCvvEndsOnTheErrorPanel() throws Exception {
        // 999 differs from the 123 that succeeds in the other tests, yet the flow still reaches
        // the SMS step; the refusal comes afterwards.
        ResetPinActivity activity = toCvv("4940190000001234", "1227", "999");

        session.waitFor(() -> step(activity) instanceof PinResetSmsFragment);
        type(activity, PinResetSmsFragment.class, "123456");

        // The error shows in a separate panel outside frameContainer, so the test polls for its
        // visibility instead of for a step fragment.
        session.waitFor(() -> activity.findViewById(R.id.frameContainerError).getVisibility() == View.VISIBLE);
        View panel = activity.findViewById(R.id.frameContainerError);
        assertEquals("Datos incorrectos", ((TextView) panel.findViewById(R.id.tv_titulo)).getText().toString());
    }
}

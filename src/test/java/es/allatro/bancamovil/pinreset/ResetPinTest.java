package es.allatro.bancamovil.pinreset;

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
import org.robolectric.shadows.ShadowLooper;

import app.navigation.ResetPinActivityAction;
import es.allatro.bancamovil.view.screen.widget.PinFragment;
import es.caixagalicia.activamovil.R;
import testsupport.AppSession;

/**
 * PIN reset on a provisioned device: the first step, the card number, its expiry and CVV (risk
 * evaluation and ReseteoPinPaso1 to the bank stand-in), the SMS code (ReseteoPinPaso2) and the
 * final step with the bank's answer; card data the bank does not know ends on the error panel.
 */
@RunWith(RobolectricTestRunner.class)
public class ResetPinTest {

    private AppSession session;

    @Before
    public void provisionedDevice() throws Exception {
        session = AppSession.standIn();
        session.provision();
    }

    @After
    public void stop() {
        session.close();
    }

    private static Fragment step(ResetPinActivity activity) {
        ShadowLooper.idleMainLooper();
        return activity.getSupportFragmentManager().findFragmentById(R.id.frameContainer);
    }

    /** Types the digits on the step's PIN keyboard and presses Continue. */
    private static void type(ResetPinActivity activity, Class<? extends Fragment> expected, String digits) {
        Fragment fragment = step(activity);
        assertEquals(expected, fragment.getClass());
        PinFragment keyboard = (PinFragment) fragment.getChildFragmentManager().findFragmentById(R.id.pinKeyboard);
        for (char c : digits.toCharArray()) keyboard.onDigitPressed(c - '0');
        fragment.requireView().findViewById(R.id.botonContinuar).performClick();
    }

    private ResetPinActivity toCvv(String card, String expiry, String cvv) {
        // as the app reaches it: the launcher, the app choice, then "I can't get in"
        Activity choice = session.openLogin();
        new ResetPinActivityAction(choice).launch();
        Intent reset = shadowOf(choice).getNextStartedActivity();
        ResetPinActivity activity = Robolectric.buildActivity(ResetPinActivity.class, reset).setup().get();
        step(activity).requireView().findViewById(R.id.botonContinuar).performClick();
        type(activity, PinResetCardFragment.class, card);
        type(activity, PinResetExpiryFragment.class, expiry);
        type(activity, PinResetCvvFragment.class, cvv);
        return activity;
    }

    @Test
    public void cardExpiryCvvAndSmsResetThePin() throws Exception {
        ResetPinActivity activity = toCvv("4940190000001234", "1227", "123");

        session.waitFor(() -> step(activity) instanceof PinResetSmsFragment);
        type(activity, PinResetSmsFragment.class, "123456");

        session.waitFor(() -> step(activity) instanceof FinalStepFragment);
        assertEquals("PIN restablecido", step(activity).getArguments().getString("tituloOK"));
    }

    @Test
    public void aWrongCvvEndsOnTheErrorPanel() throws Exception {
        ResetPinActivity activity = toCvv("4940190000001234", "1227", "999");

        session.waitFor(() -> step(activity) instanceof PinResetSmsFragment);
        type(activity, PinResetSmsFragment.class, "123456");

        session.waitFor(() -> activity.findViewById(R.id.frameContainerError).getVisibility() == View.VISIBLE);
        View panel = activity.findViewById(R.id.frameContainerError);
        assertEquals("Datos incorrectos", ((TextView) panel.findViewById(R.id.tv_titulo)).getText().toString());
    }
}

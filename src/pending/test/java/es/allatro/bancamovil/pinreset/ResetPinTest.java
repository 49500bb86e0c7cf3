package es.allatro.bancamovil.pinreset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.braroto.abancanetwork.utils.UrlManagerHolder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

import bankserver.BankServer;
import es.allatro.bancamovil.App;
import es.allatro.bancamovil.view.screen.widget.PinFragment;
import es.caixagalicia.activamovil.R;

/**
 * PIN reset on a provisioned device: the first step, the card number, its expiry and CVV (risk
 * evaluation and ReseteoPinPaso1 to the bank stand-in), the SMS code (ReseteoPinPaso2) and the
 * final step with the bank's answer; card data the bank does not know ends on the error panel.
 */
@RunWith(RobolectricTestRunner.class)
public class ResetPinTest {

    private BankServer server;

    @Before
    public void provisionedDevice() throws Exception {
        server = BankServer.start(0);
        UrlManagerHolder.getUrlManager().updateURL(server.baseUrl());
        App.getPreferences().storeForm("NLICENCIA", "LIC0000001");
        App.getPreferences().storeForm("NACTIVA", "ACT0000001");
        App.getPreferences().storeForm("SHARED", "SHARED0001");
    }

    @After
    public void stop() {
        server.stop();
        org.koin.core.context.GlobalContextExtKt.stopKoin();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        assertTrue("timed out", condition.getAsBoolean());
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

    private static ResetPinActivity toCvv(String card, String expiry, String cvv) {
        ResetPinActivity activity = Robolectric.buildActivity(ResetPinActivity.class).setup().get();
        step(activity).requireView().findViewById(R.id.botonContinuar).performClick();
        type(activity, PinResetCardFragment.class, card);
        type(activity, PinResetExpiryFragment.class, expiry);
        type(activity, PinResetCvvFragment.class, cvv);
        return activity;
    }

    @Test
    public void cardExpiryCvvAndSmsResetThePin() throws Exception {
        ResetPinActivity activity = toCvv("4940190000001234", "1227", "123");

        waitFor(() -> step(activity) instanceof PinResetSmsFragment);
        type(activity, PinResetSmsFragment.class, "123456");

        waitFor(() -> step(activity) instanceof FinalStepFragment);
        assertEquals("PIN restablecido", step(activity).getArguments().getString("tituloOK"));
    }

    @Test
    public void aWrongCvvEndsOnTheErrorPanel() throws Exception {
        ResetPinActivity activity = toCvv("4940190000001234", "1227", "999");

        waitFor(() -> step(activity) instanceof PinResetSmsFragment);
        type(activity, PinResetSmsFragment.class, "123456");

        waitFor(() -> activity.findViewById(R.id.frameContainerError).getVisibility() == View.VISIBLE);
        assertEquals("Datos incorrectos", ((TextView) activity.findViewById(R.id.tv_titulo)).getText().toString());
    }
}

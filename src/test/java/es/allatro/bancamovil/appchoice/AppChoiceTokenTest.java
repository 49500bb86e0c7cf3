package es.allatro.bancamovil.appchoice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import es.allatro.bancamovil.ActivaMovil;
import es.allatro.bancamovil.App;
import es.allatro.bancamovil.view.screen.widget.PinFragment;
import es.caixagalicia.activamovil.R;

/**
 * The app choice's token option on a provisioned device: the token PIN typed on its keyboard
 * gives the one-time code from the token seed the device keeps (hex digits, zeros shown as Ø).
 */
@RunWith(RobolectricTestRunner.class)
public class AppChoiceTokenTest {

    @After
    public void stop() {
        org.koin.core.context.GlobalContextExtKt.stopKoin();
    }

    @Test
    public void theTokenPinGivesAnEightCharacterCode() {
        App.getPreferences().storeForm("NLICENCIA", "LIC0000001");
        App.getPreferences().storeForm("NACTIVA", "ACT0000001");
        App.getPreferences().storeForm("SHARED", "SHARED0001");
        App.getPreferences().storeForm("NOVEDADES-1.0", "SI");
        App.getPreferences().storeForm("NOTIFICATION_TOKEN", "test-token");
        App.getPreferences().storeForm("PIN_TOKEN", "SEMILLA0001");

        Activity launcher = Robolectric.buildActivity(ActivaMovil.class).setup().get();
        ShadowLooper.idleMainLooper();
        ToxoAppChoiceActivity choice = Robolectric.buildActivity(ToxoAppChoiceActivity.class,
                shadowOf(launcher).getNextStartedActivity()).setup().get();

        choice.findViewById(R.id.btActivateToken).performClick();
        ShadowLooper.idleMainLooper();
        GetTokenFragment token = (GetTokenFragment) choice.getSecondFragment();
        PinFragment keyboard = (PinFragment) token.getChildFragmentManager().findFragmentById(R.id.pinKeyboard);
        for (int digit : new int[] {1, 2, 3, 4}) keyboard.onDigitPressed(digit);
        ShadowLooper.idleMainLooper();

        String code = ((TextView) token.requireView().findViewById(R.id.app_choice_token_result)).getText().toString();
        assertTrue(code, code.matches("[1-9A-FØ]{8}"));
        assertEquals(View.VISIBLE, token.requireView().findViewById(R.id.app_choice_token_result_panel).getVisibility());
    }
}

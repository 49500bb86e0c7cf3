package es.allatro.bancamovil.appchoice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import es.allatro.bancamovil.App;
import es.allatro.bancamovil.view.screen.widget.PinFragment;
import es.caixagalicia.activamovil.R;
import testsupport.AppSession;

/**
 * The app choice's token option on a provisioned device: the token PIN typed on its keyboard
 * gives the one-time code from the token seed the device keeps (hex digits, zeros shown as Ø), shown
 * with its copy button only once computed; "another token" goes back to the keyboard.
 */
@RunWith(RobolectricTestRunner.class)
public class AppChoiceTokenTest {

    private AppSession session;

    @After
    public void stop() {
        session.close();
    }

    @Test
    public void theTokenPinGivesAnEightCharacterCode() throws Exception {
        session = AppSession.standIn();
        session.provision();
        App.getPreferences().storeForm("PIN_TOKEN", "SEMILLA0001");
        ToxoAppChoiceActivity choice = session.openLogin();

        choice.findViewById(R.id.btActivateToken).performClick();
        ShadowLooper.idleMainLooper();
        GetTokenFragment token = (GetTokenFragment) choice.getSecondFragment();
        PinFragment keyboard = (PinFragment) token.getChildFragmentManager().findFragmentById(R.id.pinKeyboard);
        View copy = token.requireView().findViewById(R.id.boton_aceptar_token);
        assertFalse(copy.isShown());
        for (int digit : new int[] {1, 2, 3, 4}) keyboard.onDigitPressed(digit);
        ShadowLooper.idleMainLooper();

        String code = ((TextView) token.requireView().findViewById(R.id.app_choice_token_result)).getText().toString();
        assertTrue(code, code.matches("[1-9A-FØ]{8}"));
        assertTrue(copy.isShown());
        // another token: back to the keyboard, the shown one hidden
        token.requireView().findViewById(R.id.imageViewRefresh).performClick();
        assertFalse(token.requireView().findViewById(R.id.app_choice_token_result).isShown());
        assertTrue(token.requireView().findViewById(R.id.app_choice_token_data_panel).isShown());
    }
}

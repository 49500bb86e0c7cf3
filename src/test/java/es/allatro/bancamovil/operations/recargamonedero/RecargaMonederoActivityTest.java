package es.allatro.bancamovil.operations.recargamonedero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuItemImpl;

import com.google.android.material.textfield.TextInputLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;


import app.navigation.RechargeWalletActivityAction;
import app.session.SessionCache;
import es.allatro.bancamovil.fragments.ReferenceFragment;
import es.allatro.bancamovil.home.AlternativeHomeActivity;
import es.caixagalicia.activamovil.R;
import testsupport.AppSession;

/**
 * Topping up a wallet card through its screen, a generic operation with commission, opened from a
 * card as its menu does: the wallet card's wallet is found by its number, an amount over the
 * wallet's maximum is stopped by the form, and one within it is confirmed with its commission and
 * paid from the card.
 */
@RunWith(RobolectricTestRunner.class)
public class RecargaMonederoActivityTest {

    private AppSession session;

    @Before
    public void signIn() throws Exception {
        session = AppSession.signIn(); // the PIN login's answer loads the global position into the session cache
    }

    @After
    public void close() {
        session.close();
    }

    /** Key by key, as the amount field's filter takes input (it refuses a pasted "50" into an empty field). */
    private static void type(EditText field, String digits) {
        field.setText("");
        for (char digit : digits.toCharArray()) field.append(String.valueOf(digit));
    }

    @Test
    public void aWalletIsToppedUpWithItsCommissionAndTooMuchIsStopped() throws Exception {
        Activity home = session.login;
        new RechargeWalletActivityAction(home, SessionCache.getInstance().findCard("5540500000005678"), null).launch();
        Intent started = shadowOf(home).getNextStartedActivity();
        RecargaMonederoActivity screen = Robolectric.buildActivity(RecargaMonederoActivity.class, started).setup().get();
        ShadowLooper.idleMainLooper();

        ((EditText) screen.findViewById(R.id.monederoNumeroTarjeta)).setText("4000001234567890");
        screen.findViewById(R.id.monederoBuscarMonederos).performClick();
        session.waitFor(() -> ((TextView) screen.findViewById(R.id.seleccionaMonedero)).getText().length() > 0);

        EditText amount = screen.findViewById(R.id.recargaImporte);
        type(amount, "400");
        ((MenuItemImpl) screen.getContinueMenuItem()).invoke();
        assertEquals(screen.getString(R.string.messages_importe_superior_maximo_monedero),
                String.valueOf(((TextInputLayout) screen.findViewById(R.id.layoutRecargaImporte)).getError()));

        type(amount, "50");
        ((MenuItemImpl) screen.getContinueMenuItem()).invoke();
        session.waitFor(() -> !screen.isLoading());
        screen.findViewById(R.id.continueButton).performClick();
        session.waitFor(() -> screen.getSupportFragmentManager().findFragmentByTag("RESULTADO") instanceof ReferenceFragment);
        assertEquals("295000", session.server.store().list("tarjetas").get(1).get("DISPONIBLE_CENTIMOS"));

        // with the phone's location off there is no position to list cash machines by: the result's continue shows the
        // form that ends the top-up, under the screen's own bar, and its button goes home
        shadowOf(screen.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((LocationManager) screen.getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(false);
        screen.findViewById(R.id.continueButton).performClick();
        session.waitFor(() -> screen.getSupportFragmentManager().findFragmentByTag("EXTRA") instanceof RecargaFormFragment);
        View barContinue = screen.findViewById(R.id.continueButton);
        assertFalse(barContinue != null && barContinue.isShown());
        screen.findViewById(R.id.recargaFinalizar).performClick(); // the home opens once the bank's global position is in
        Intent next = session.waitFor(() -> shadowOf(screen).getNextStartedActivity());
        assertEquals(AlternativeHomeActivity.class.getName(), next.getComponent().getClassName());
    }
}

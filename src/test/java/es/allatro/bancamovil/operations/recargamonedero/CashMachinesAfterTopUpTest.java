/*
 * Drives the wallet top-up screen end to end under Robolectric, from a card's launch action
 * through the BIN lookup, amount, confirmation and result, then with fine location granted lists
 * cash machines by the phone's position. A tapped row must start MapActivity for that machine.
 * Destroying the activity must leave the location helper without the list fragment among its
 * listeners. Each test gets its own signed-in session, opened before it and closed after it.
 */
package es.allatro.bancamovil.operations.recargamonedero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuItemImpl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import app.maps.helpers.LocationHelper;
import app.navigation.RechargeWalletActivityAction;
import app.session.SessionCache;
import es.allatro.bancamovil.maps.MapActivity;
import es.caixagalicia.activamovil.R;
import testsupport.AppSession;

/**
 * A wallet top-up on a phone whose location is on (Play services stand-in): the result's continue
 * lists the cash machines nearest the phone, nearest first, and one opens the map with the route to
 * it from the phone's position.
 */
@RunWith(RobolectricTestRunner.class)
public class CashMachinesAfterTopUpTest {

    private AppSession session;

    @Before
    public void signIn() throws Exception {
        session = AppSession.signIn();
    }

    @After
    public void close() {
        session.close();
    }

    /**
     * Reads the text of the view with the given id inside the list's child at position n;
     * getChildAt covers only rows laid out on screen, so n must be a visible row or the child is
     * null.
     */
    private static String row(ListView list, int n, int id) {
        return ((TextView) list.getChildAt(n).findViewById(id)).getText().toString();
    }

    @Test
    public void theResultListsTheCashMachinesNearThePhone() throws Exception {
        new RechargeWalletActivityAction(session.login, SessionCache.getInstance().findCard("5540500000005678"), null).launch();
        // The launch action only records an intent on the login activity; the screen is built from
        // that intent and taken through create, start and resume.
        ActivityController<RecargaMonederoActivity> opened = Robolectric.buildActivity(RecargaMonederoActivity.class, shadowOf(session.login).getNextStartedActivity()).setup();
        RecargaMonederoActivity screen = opened.get();
        // Runs what the screen posted to the main looper during setup before the form is touched.
        ShadowLooper.idleMainLooper();
        ((EditText) screen.findViewById(R.id.monederoNumeroTarjeta)).setText("4000001234567890");
        screen.findViewById(R.id.monederoBuscarMonederos).performClick();
        // The wallet label fills only once the BIN answer is in, so the amount is typed after it.
        session.waitFor(() -> ((TextView) screen.findViewById(R.id.seleccionaMonedero)).getText().length() > 0);
        for (char digit : "50".toCharArray()) ((EditText) screen.findViewById(R.id.recargaImporte)).append(String.valueOf(digit));
        ((MenuItemImpl) screen.getContinueMenuItem()).invoke();
        session.waitFor(() -> !screen.isLoading());
        screen.findViewById(R.id.continueButton).performClick();
        session.waitFor(() -> screen.getSupportFragmentManager().findFragmentByTag("RESULTADO") != null);

        shadowOf(screen.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        screen.findViewById(R.id.continueButton).performClick();
        // With the permission granted and location left on, the result's continue opens the
        // cash-machine list under the "EXTRA" tag.
        session.waitFor(() -> screen.getSupportFragmentManager().findFragmentByTag("EXTRA") instanceof CajerosListFragment);
        session.waitFor(() -> ((ListView) screen.findViewById(R.id.listaDistancias)).getCount() == 2);
        ListView list = (ListView) AppSession.shown(screen, R.id.listaDistancias, 0);
        assertEquals("RUA DO HORREO 20", row(list, 0, R.id.oficinaDescripcion));
        assertEquals("RUA NOVA 1", row(list, 1, R.id.oficinaDescripcion));

        // The second row, RUA NOVA 1, is tapped; its machine goes to the map as destination
        // "0001".
        list.getChildAt(1).performClick();
        Intent map = shadowOf(screen).getNextStartedActivity();
        assertEquals(MapActivity.class.getName(), map.getComponent().getClassName());
        assertEquals("0001", map.getStringExtra("destination"));

        // the screen closed: the phone's location helper keeps no hold on its list
        CajerosListFragment cashMachines = (CajerosListFragment) screen.getSupportFragmentManager().findFragmentByTag("EXTRA");
        // Pause, stop and destroy in order, as on leaving the screen, so the fragment's teardown
        // has run before the listener check.
        opened.pause().stop().destroy();
        assertFalse(LocationHelper.getInstance().getListeners().contains(cashMachines));
    }
}

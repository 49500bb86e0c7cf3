package es.allatro.bancamovil.maps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import es.allatro.bancamovil.info.privacidad.PrivacidadActivity;
import es.caixagalicia.activamovil.R;
import playservices.StandInMap;
import testsupport.AppSession;

/**
 * The offices and cash machines map, opened from privacy's "Oficinas y cajeros" on a phone whose
 * Play services (stand-in) give the map and the phone's position: the bank's offices (/oficinas) on
 * the map; "my position" centres it and lists the offices by distance; an office opens its panel
 * (name, address, phone) with the route to it from its row, its marker and the search, and its call
 * dials its phone; the options
 * change the map type; with the phone's location off, "my position" shows the help to turn it on.
 */
@RunWith(RobolectricTestRunner.class)
public class OfficesMapTest {

    private AppSession session;

    @Before
    public void standIn() throws Exception {
        testsupport.PhoneApps.install();
        session = AppSession.standIn();
    }

    @After
    public void close() {
        session.close();
    }

    /** Privacy's offices button, and the map screen it opens, on top (its window shown, with the focus). */
    private static MapActivity open() {
        Activity privacy = Robolectric.buildActivity(PrivacidadActivity.class).setup().get();
        privacy.findViewById(R.id.botonOficinas).performClick();
        Intent next = shadowOf(privacy).getNextStartedActivity();
        MapActivity screen = Robolectric.buildActivity(MapActivity.class, next).setup().windowFocusChanged(true).get();
        ReflectionHelpers.setField(ReflectionHelpers.getField(screen.getWindow().getDecorView(), "mAttachInfo"), "mWindowVisibility", View.VISIBLE);
        return screen;
    }

    /** The screen drawn frame by frame for a second, as the panel's slides are. */
    private static void frames(Activity screen) {
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            View root = screen.getWindow().getDecorView();
            root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
        }
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The office's panel is up with its name, address and phone, and the route from the phone ends at it. */
    private void panelAndRoute(MapActivity screen, StandInMap map, String name, String address, String phone, LatLng office) throws Exception {
        frames(screen);
        ToxoMapFragment fragment = (ToxoMapFragment) screen.getSupportFragmentManager().findFragmentByTag("FRAGMENT_MAPAS");
        assertEquals(PanelState.COLLAPSED, fragment.getPanelState());
        assertEquals(name, text(screen, R.id.addressLabel));
        assertEquals(address, text(screen, R.id.nombreLabel));
        assertEquals(phone, text(screen, R.id.tlfnoLabel));
        session.waitFor(() -> map.polylines().size() == 1);
        List<LatLng> route = map.polylines().get(0);
        assertEquals(new LatLng(42.8760, -8.5430), route.get(0));
        assertEquals(office.latitude, route.get(route.size() - 1).latitude, 1e-4);
        assertEquals(office.longitude, route.get(route.size() - 1).longitude, 1e-4);
    }

    @Test
    public void theOfficesListByDistanceAndOpenFromTheirRowTheirMarkerAndTheSearch() throws Exception {
        MapActivity screen = open();
        StandInMap map = StandInMap.on(screen.getWindow().getDecorView());
        session.waitFor(() -> map.markers().size() == 2);
        assertEquals(new HashSet<>(Arrays.asList("RUA DO HORREO 20", "RUA NOVA 1")), new HashSet<>(map.markers()));

        // my position: the map centred on the phone, and the offices by distance from it
        screen.findViewById(R.id.btnMiPosicion).performClick();
        session.waitFor(() -> map.camera().target.equals(new LatLng(42.8760, -8.5430)));
        assertEquals(13, map.camera().zoom, 0);
        screen.findViewById(R.id.boton_oficinas).performClick();
        frames(screen);
        ListView list = screen.findViewById(R.id.listaDistancias);
        assertEquals("RUA DO HORREO 20", ((TextView) list.getChildAt(0).findViewById(R.id.oficinaDescripcion)).getText().toString());
        assertEquals("RUA NOVA 1", ((TextView) list.getChildAt(1).findViewById(R.id.oficinaDescripcion)).getText().toString());
        assertTrue(((TextView) list.getChildAt(0).findViewById(R.id.oficinaDistancia)).getText().toString().matches("A 185[.,]55 m"));

        // a row, then a marker, open the office's panel and draw the route to it
        list.getChildAt(1).performClick();
        panelAndRoute(screen, map, "OFICINA PRINCIPAL", "RUA NOVA 1", "981000001", new LatLng(42.8805, -8.5457));
        screen.findViewById(R.id.btnLlamarTlf).performClick(); // the office's call dials its phone
        assertEquals("tel:981000001", shadowOf(screen).getNextStartedActivity().getDataString());
        screen.findViewById(R.id.btnCerrar).performClick();
        frames(screen);
        screen.findViewById(R.id.btnMiPosicion).performClick();
        session.waitFor(() -> map.markers().contains("RUA DO HORREO 20"));
        map.tap("RUA DO HORREO 20");
        panelAndRoute(screen, map, "OFICINA ENSANCHE", "RUA DO HORREO 20", "981000002", new LatLng(42.8745, -8.5440));
        screen.findViewById(R.id.btnCerrar).performClick();
        frames(screen);

        // the search by an address offers the matching office, and picking it opens it
        screen.findViewById(R.id.searchButton).performClick();
        AutoCompleteTextView search = screen.findViewById(R.id.autoCompleteOficinas);
        search.setText("nova");
        session.waitFor(search::isPopupShowing);
        assertEquals(1, search.getAdapter().getCount());
        ((ListPopupWindow) ReflectionHelpers.getField(search, "mPopup")).performItemClick(0);
        panelAndRoute(screen, map, "OFICINA PRINCIPAL", "RUA NOVA 1", "981000001", new LatLng(42.8805, -8.5457));

        // the map's options change its type
        screen.findViewById(R.id.btnCerrar).performClick();
        frames(screen);
        screen.findViewById(R.id.btnMapInfo).performClick();
        AlertDialog options = (AlertDialog) ShadowDialog.getLatestDialog();
        options.findViewById(R.id.btnSateliteMap).performClick();
        options.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, map.type());
    }

    @Test
    public void withTheLocationOffMyPositionShowsTheHelpToTurnItOn() {
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(false);
        MapActivity screen = open();
        screen.findViewById(R.id.btnMiPosicion).performClick();
        Dialog help = ShadowDialog.getLatestDialog();
        assertTrue(help.isShowing());
        help.findViewById(R.id.btnActivarPosicion).performClick();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(screen).getNextStartedActivity().getAction());
    }
}

package es.allatro.bancamovil.appchoice;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.geo.GeoPoint;
import es.allatro.bancamovil.maps.MapActivity;
import es.caixagalicia.activamovil.R;
import testsupport.AppSession;

/**
 * The login's map button on a provisioned phone with Play services (stand-in): its page locates the
 * phone and opens the offices map at the phone's position.
 */
@RunWith(RobolectricTestRunner.class)
public class AppChoiceMapTest {

    private AppSession session;

    @After
    public void stop() {
        session.close();
    }

    @Test
    public void theMapButtonOpensTheOfficesAtThePhonesPosition() throws Exception {
        session = AppSession.standIn();
        session.provision();
        ToxoAppChoiceActivity choice = session.openLogin();
        shadowOf(choice.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);

        choice.findViewById(R.id.btActivateMap).performClick();
        Intent map = session.waitFor(() -> shadowOf(choice).getNextStartedActivity()); // after the page's least wait, 2 s
        assertEquals(MapActivity.class.getName(), map.getComponent().getClassName());
        GeoPoint at = (GeoPoint) map.getSerializableExtra("location");
        assertEquals(42.8760, at.getLatitude(), 1e-9);
        assertEquals(-8.5430, at.getLongitude(), 1e-9);
    }
}

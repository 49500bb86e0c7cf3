/*
 * Starts a BankServer and registers core and offices integrations that point at it. OficinasLoader
 * then downloads and opens the offices data. load() pumps the main looper until the loader's
 * callback delivers the list. The loaded offices are wrapped as OficinaClusterItems and passed to
 * the search adapter and the list adapter. The search adapter filters them by text, and the list
 * adapter builds rows and reports taps.
 */
package office.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elroro.CoreIntegrationInterface;
import com.elroro.CoreProviders;
import com.pelsanix.OficinasIntegrationProvider;
import com.pelsanix.vo.CentroSQLVO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import bankserver.BankServer;
import es.allatro.bancamovil.maps.OficinaClusterItem;
import es.caixagalicia.activamovil.R;
import office.ui.OficinaListAdapter;
import office.ui.OficinaSearchAdapter;

/**
 * Offices: the loader downloads the offices file from the bank stand-in, opens it as the offices
 * database and hands the offices of the app's language to its callback; the search adapter filters
 * them by the typed text and the list adapter shows each one and reports the tapped office.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OficinasLoaderTest {

    /**
     * A new server is started before each test and stopped after it.
     */
    private BankServer server;

    @Before
    public void pointTheAppAtTheStandIn() throws Exception {
        // Port 0 lets the system choose a free port; baseUrl() gives the address in use.
        server = BankServer.start(0);
        final Context app = RuntimeEnvironment.getApplication();
        // The host services the app registers in App.onCreate (App is not built yet).
        CoreProviders.setCoreIntegration((CoreIntegrationInterface) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{CoreIntegrationInterface.class}, (p, m, a) -> {
                    // getApplicationContext and getLocale get real answers. Boolean methods return
                    // false, because a null result for a primitive return type would throw on
                    // unboxing. Every other method returns null.
                    switch (m.getName()) {
                        case "getApplicationContext": return app;
                        case "getLocale": return "es_ES";
                        default: return m.getReturnType() == boolean.class ? false : null;
                    }
                }));
        // The offices integration supplies the download URL on the server.
        OficinasIntegrationProvider.setIntegration(() -> server.baseUrl() + "/oficinas");
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Returns the offices the loader hands to its callback.
     */
    private List<CentroSQLVO> load() throws InterruptedException {
        AtomicReference<List<CentroSQLVO>> loaded = new AtomicReference<>();
        new OficinasLoader(RuntimeEnvironment.getApplication(), loaded::set).loadOficinas();
        // Polls up to 200 times, 25 ms apart (about 5 seconds), idling the main looper so the
        // posted callback can run.
        for (int i = 0; i < 200 && loaded.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertNotNull("the offices did not load", loaded.get());
        return loaded.get();
    }

    @Test
    public void loadsSearchesAndListsTheOffices() throws Exception {
        List<CentroSQLVO> offices = load();
        assertEquals(2, offices.size());
        // the database query orders them by name
        CentroSQLVO ensanche = offices.get(0);
        assertEquals("0002", ensanche.getCode());
        assertEquals("OFICINA ENSANCHE", ensanche.getName());
        assertEquals("Con cita previa", ensanche.getNotes());
        // The latitude is compared within 0.0001.
        assertEquals(42.8745, ensanche.getLatitude(), 0.0001);

        Location here = new Location("");
        here.setLatitude(42.8805);
        here.setLongitude(-8.5457);
        ArrayList<OficinaClusterItem> items = new ArrayList<>();
        // Each item is built from an office and the reference location.
        for (CentroSQLVO office : offices) items.add(new OficinaClusterItem(office, here));

        // The adapter gets a copy of the list, so filtering cannot change items.
        OficinaSearchAdapter search = new OficinaSearchAdapter(RuntimeEnvironment.getApplication(), new ArrayList<>(items));
        search.getFilter().filter("horreo");
        // Filtering runs asynchronously, so the looper is idled before the results are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, search.getCount());
        // "horreo" matches only the first office, whose address row reads "RUA DO HORREO 20".
        assertSame(items.get(0), search.getItem(0));

        AtomicReference<OficinaClusterItem> tapped = new AtomicReference<>();
        OficinaListAdapter list = new OficinaListAdapter(RuntimeEnvironment.getApplication(), tapped::set, items);
        // A null convertView makes the adapter build a new row, using the FrameLayout as the
        // parent.
        View row = list.getView(0, null, new FrameLayout(RuntimeEnvironment.getApplication()));
        assertEquals("RUA DO HORREO 20", ((TextView) row.findViewById(R.id.oficinaDescripcion)).getText().toString());
        // The view with the phone id shows the city here.
        assertEquals("SANTIAGO DE COMPOSTELA", ((TextView) row.findViewById(R.id.oficinaTelefono)).getText().toString());
        row.performClick();
        // Clicking the row passes the first office's item to the listener.
        assertSame(items.get(0), tapped.get());
    }
}

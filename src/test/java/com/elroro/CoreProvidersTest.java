/*
 * Registers proxy ConfigurationProvider and PreferenceProvider instances in CoreProviders' static
 * slots before each test, and clears them, with the analytics slot, after, since these slots are
 * shared process state. The first test checks locale resolution through a
 * LangSupportAppCompatActivity and the local store, and that asking for an unregistered provider
 * throws CoreIntegrationException. The second builds TarjetaVO and CuentaVO from Hashtables and
 * checks their flags, card-number grouping and how OPERACION_ON_OFF is written back, then euro
 * formatting and parsing. The third binds one row of an OperationDetailDialog and checks its title
 * and value.
 */
package com.elroro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elroro.core.models.OperationSuccessModel;
import com.elroro.core.providers.AnalyticsProvider;
import com.elroro.core.providers.ConfigurationProvider;
import com.elroro.core.providers.PreferenceProvider;
import com.elroro.screen.activity.base.LangSupportAppCompatActivity;
import com.elroro.utils.FormatUtils;
import com.elroro.vo.CuentaVO;
import com.elroro.vo.TarjetaVO;

import es.caixagalicia.activamovil.R;
import operationsuccess.OperationDetailDialog;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The core's provider chain as the screens use it, the product rules the jobs rest on, and an operation's detail. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, sdk = 35)
public class CoreProvidersTest {

    /**
     * The preference proxy reads this at each call, so a test can change it between calls without
     * registering again.
     */
    private String storedLanguage;

    @Before
    public void registerHostProviders() {
        // The host's configuration and preferences, answering only what the locale chain asks.
        CoreProviders.setConfigurationProvider((ConfigurationProvider) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{ConfigurationProvider.class},
                (p, m, a) -> m.getName().equals("getSupportedLanguages") ? new ArrayList<>(Arrays.asList("es_ES", "gl_ES", "en")) : null));
        // getLanguage answers the stored language or, when none is set, its first argument. Every
        // other method returns null.
        CoreProviders.setPreferenceProvider((PreferenceProvider) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{PreferenceProvider.class},
                (p, m, a) -> m.getName().equals("getLanguage") ? (storedLanguage != null ? storedLanguage : a[0]) : null));
    }

    @After
    public void unregister() {
        // Clearing the static slots keeps this class's proxies from reaching tests that run later
        // in the process.
        CoreProviders.setConfigurationProvider(null);
        CoreProviders.setPreferenceProvider(null);
        CoreProviders.setAnalyticsProvider(null);
    }

    @Test
    public void screensOpenInTheLanguageTheCoreHolds() {
        storedLanguage = "gl_ES";
        LangSupportAppCompatActivity screen = Robolectric.buildActivity(LangSupportAppCompatActivity.class).setup().get();
        // "gl_ES" must come out as language gl with country ES in the screen's first configured
        // locale.
        assertEquals(new Locale("gl", "ES"), screen.getResources().getConfiguration().getLocales().get(0));

        // Nothing stored: the supported language of the device's language (en), not the first one.
        storedLanguage = null;
        // getLocalStore reads through the same preference proxy, so clearing storedLanguage
        // applies at once.
        assertEquals(new Locale("en"), CoreProviders.getLocalStore().getLocale());

        // A provider the host never registered names itself when asked for.
        try {
            CoreProviders.getNavigationProvider();
            // Only reached if no exception was thrown.
            fail();
        } catch (CoreIntegrationException e) {
            assertEquals("NavigationProvider not implemented", e.getMessage());
        }
    }

    /**
     * Builds an unblocked card with every amount set to "0" and TRASPASO hidden through OCULTAS.
     * OPERACION_ON_OFF is put only when non-null, because Hashtable.put throws
     * NullPointerException on a null value.
     */
    private static TarjetaVO card(String onOff, String restriction) {
        Hashtable<String, Object> data = new Hashtable<>();
        data.put("NUMEROTARJETA", "4940190000001234");
        data.put("ALIAS", "Visa");
        data.put("DESTINOFONDOS", Boolean.FALSE);
        data.put("BLOQUEADA", Boolean.FALSE);
        for (String key : new String[]{"LIMITECREDITO", "LIMITE_DIA_CAJERO", "CADUCIDAD", "IMPORTEDISPONIBLE", "IMPORTEDISPUESTO", "IMPORTEVENCIDO", "MONEDA"}) {
            data.put(key, "0");
        }
        data.put("OCULTAS", new Vector<>(Arrays.asList("TRASPASO")));
        if (onOff != null) data.put("OPERACION_ON_OFF", onOff);
        data.put("RESTRICCION_OPERATORIA", restriction);
        return new TarjetaVO(data);
    }

    @Test
    public void cardAndAccountRulesSurviveTheirRoundTrip() {
        TarjetaVO on = card("e", "1");
        // Lowercase "e" with restriction "1" reads as a card that can be switched off, is on, can
        // operate and cannot be activated.
        assertTrue(on.isApagable() && on.isEncendida() && on.puedeOperar() && !on.puedeActivar());
        // TRASPASO is listed in OCULTAS, so the card refuses it.
        assertFalse(on.canMakeOperation("TRASPASO"));
        assertEquals("4940 1900 0000 1234", on.getFormatedNumber());
        // The lowercase "e" is written back as "E", and survives a second round trip unchanged.
        assertEquals("E", new TarjetaVO(on.toKHashtable()).toKHashtable().get("OPERACION_ON_OFF"));

        TarjetaVO off = card("A", "2");
        assertTrue(off.isApagable() && !off.isEncendida() && off.puedeActivar() && !off.puedeOperar());
        assertEquals("A", off.toKHashtable().get("OPERACION_ON_OFF"));
        // With no OPERACION_ON_OFF in the input, the table written back holds "N".
        assertEquals("N", card(null, "0").toKHashtable().get("OPERACION_ON_OFF"));

        Hashtable<String, Object> account = new Hashtable<>();
        account.put("NUMEROCUENTA", "20800000111234567890");
        account.put("ALIASCUENTA", "Nomina");
        account.put("DESTINOFONDOS", Boolean.TRUE);
        // The credit flag is given here as the string "s" and below as Boolean.FALSE, so both
        // value types are read.
        account.put("ES_CUENTA_CREDITO", "s");
        CuentaVO credit = new CuentaVO(account);
        assertTrue(credit.isCuentaCredito() && credit.isDestinoFondos() && !credit.getDestinoOtee());
        account.put("ES_CUENTA_CREDITO", Boolean.FALSE);
        assertFalse(new CuentaVO(account).isCuentaCredito());

        // "1234,5" becomes "1.234,50 €", with a dot grouping thousands, a comma before exactly two
        // decimals and the euro sign after a space.
        assertEquals("1.234,50 \u20AC", FormatUtils.formatEuroAmount("1234,5", true));
        assertEquals(1234.56f, FormatUtils.parseAmount("1.234,56"), 0.001f);
    }

    @Test
    public void anOperationsDetailTitlesTheBeneficiaryRowAsTheBeneficiary() {
        // An analytics provider answering null to every call, registered for this test only. The
        // teardown clears it.
        CoreProviders.setAnalyticsProvider((AnalyticsProvider) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{AnalyticsProvider.class}, (p, m, a) -> null));
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView rows = new OperationDetailDialog(screen, new OperationSuccessModel(null, new OperationSuccessModel.SourceInfo("Nomina", "EUR"),
                "Ana Lopez", "Alquiler", "0,00", "Luis Perez", "", "", null)).findViewById(R.id.rvOperationDetails);
        RecyclerView.Adapter adapter = rows.getAdapter();
        // Creating a holder with view type 0 and binding position 5 reads that single row without
        // laying the list out.
        RecyclerView.ViewHolder row = adapter.createViewHolder(rows, 0);
        adapter.bindViewHolder(row, 5); // after the amount, source, destination, divider and concept
        assertEquals(screen.getString(R.string.transferencias_resumen_beneficiario),
                ((TextView) row.itemView.findViewById(R.id.tvOperationDetailTitle)).getText().toString());
        assertEquals("Luis Perez", ((TextView) row.itemView.findViewById(R.id.tvOperationDetailValue)).getText().toString());
    }
}

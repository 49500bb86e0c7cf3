package es.allatro.bancamovil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.navigation.WebViewAction;
import app.session.SessionCache;
import com.alnezo.presentation.OnboardingActivity;
import es.allatro.bancamovil.errores.ErroresValidacionActivity;
import es.allatro.bancamovil.home.AlternativeHomeActivity;
import es.allatro.bancamovil.info.NewWebViewActivity;
import es.caixagalicia.activamovil.R;
import testsupport.AppSession;

/**
 * The PIN login on a provisioned device, from the launcher, against the bank stand-in: the
 * customer's PIN opens the session and the home (whose first start opens the permissions
 * onboarding), a wrong PIN is refused with the bank's message, and the next login shows the
 * bank's ad.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLoginTest {

    private AppSession session;

    @After
    public void stop() {
        if (session != null) session.close();
        else org.koin.core.context.GlobalContextExtKt.stopKoin();
    }

    @Test
    public void aWrongPinIsRefusedAndTheCustomersOpensTheSessionAndTheHome() throws Exception {
        session = AppSession.standIn();
        session.provision();
        // a device that has not seen the bank's ad
        session.server.store().list("dispositivos").get(0).remove("VERSION_PUBLICIDAD");
        session.openLogin();

        session.enterPin("9999");
        Intent shown = session.waitFor(() -> shadowOf(session.login).getNextStartedActivity());
        assertEquals(ErroresValidacionActivity.class.getName(), shown.getComponent().getClassName());
        Activity error = Robolectric.buildActivity(ErroresValidacionActivity.class, shown).setup().get();
        assertEquals("El PIN no es correcto. Le quedan 2 intentos.",
                ((TextView) error.findViewById(R.id.texto_secundario_error_pin)).getText().toString());
        assertNull(SessionCache.getInstance().getAccounts());

        session.enterPin(AppSession.PIN);
        shown = session.waitFor(() -> shadowOf(session.login).getNextStartedActivity());
        assertEquals(AlternativeHomeActivity.class.getName(), shown.getComponent().getClassName());
        assertEquals(3, SessionCache.getInstance().getAccounts().size());
        Activity home = Robolectric.buildActivity(AlternativeHomeActivity.class, shown).setup().get();
        Intent onboarding = shadowOf(home).getNextStartedActivity();
        assertEquals(OnboardingActivity.class.getName(), onboarding.getComponent().getClassName());
        home.getPackageManager().getActivityInfo(onboarding.getComponent(), 0);
        while (shadowOf(home).getNextStartedActivity() != null) ;

        session.openLogin();
        session.enterPin(AppSession.PIN);
        shown = session.waitFor(() -> shadowOf(session.login).getNextStartedActivity());
        assertEquals(NewWebViewActivity.class.getName(), shown.getComponent().getClassName());
        assertEquals("https://www.example.com/publicidad/cuenta-nomina", shown.getStringExtra(WebViewAction.URL_KEY));

        // a link of the ad that asks for a new window, at a new start of the app (nothing cached):
        // the home, and the link in the browser once
        SessionCache.getInstance().clearAll();
        NewWebViewActivity ad = Robolectric.buildActivity(NewWebViewActivity.class, shown).setup().get();
        WebView page = (WebView) ((ViewGroup) ad.findViewById(R.id.webAdWebViewContainer)).getChildAt(0);
        shadowOf(page).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.SRC_ANCHOR_TYPE, "https://www.example.com/nomina"));
        shadowOf(page).getWebChromeClient().onCreateWindow(page, false, true, null);
        List<String> opened = new ArrayList<>();
        session.waitFor(() -> {
            for (Intent next; (next = shadowOf(ad).getNextStartedActivity()) != null; )
                opened.add(next.getComponent() != null ? next.getComponent().getClassName() : next.getDataString());
            return opened.contains(AlternativeHomeActivity.class.getName());
        });
        assertEquals(1, Collections.frequency(opened, "https://www.example.com/nomina"));
    }
}

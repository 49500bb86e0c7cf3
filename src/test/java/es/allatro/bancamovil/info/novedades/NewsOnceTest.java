/*
 * Marks the device as provisioned in the preferences, then launches the launcher activity twice in
 * one test and reads the screen it starts each time. The first launch must start the news screen,
 * which is paged through to its finish button. The second launch sees whatever the first launch
 * and the news screen stored, and must start the app choice login instead. Koin's global context
 * is stopped after the test so the next one can start it.
 */
package es.allatro.bancamovil.info.novedades;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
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
import es.allatro.bancamovil.appchoice.ToxoAppChoiceActivity;
import es.caixagalicia.activamovil.R;

/**
 * A provisioned device that has not seen this version's news: the launcher shows them once (skip,
 * or next to the last page and its finish), the next start goes to the PIN login.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsOnceTest {

    @After
    public void stop() {
        org.koin.core.context.GlobalContextExtKt.stopKoin();
    }

    /**
     * Idling the main looper runs the launcher's posted work, so the started intent is read only
     * after the launcher has chosen its next screen.
     */
    private static Intent launch() {
        Activity launcher = Robolectric.buildActivity(ActivaMovil.class).setup().get();
        ShadowLooper.idleMainLooper();
        return shadowOf(launcher).getNextStartedActivity();
    }

    @Test
    public void theNewsAreShownOnceThenThePinLogin() {
        // These four stored values are what the launcher checks to treat the device as
        // provisioned; without them the news screen is never reached.
        App.getPreferences().storeForm("NLICENCIA", "LIC0000001");
        App.getPreferences().storeForm("NACTIVA", "ACT0000001");
        App.getPreferences().storeForm("SHARED", "5ec0de5ec0de0001");
        App.getPreferences().storeForm("NOTIFICATION_TOKEN", "test-token");

        Intent first = launch();
        assertEquals(InfoNovedadesActivity.class.getName(), first.getComponent().getClassName());
        Activity news = Robolectric.buildActivity(InfoNovedadesActivity.class, first).setup().get();
        assertEquals("Saltar", ((TextView) news.findViewById(R.id.btnSaltar)).getText().toString());
        // Two presses of next reach the last page; the looper is idled so the page change settles
        // before the finish button's visibility is checked.
        news.findViewById(R.id.btnSiguiente).performClick();
        news.findViewById(R.id.btnSiguiente).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, news.findViewById(R.id.btnFinalizar).getVisibility());

        assertEquals(ToxoAppChoiceActivity.class.getName(), launch().getComponent().getClassName());
    }
}

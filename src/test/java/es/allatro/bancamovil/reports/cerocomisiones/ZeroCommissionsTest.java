/*
 * Signs in and opens the home before each test, then follows the zero-commissions banner from the
 * home's drawer into the level screen and its steps. Robolectric records the activities a tap
 * starts instead of launching them, so the test pops the recorded intent and builds the activity
 * from it. The main looper is idled after each tap so posted fragment transactions have run before
 * views are read. Each step is read from whatever fragment sits in R.id.frameContainer.
 */
package es.allatro.bancamovil.reports.cerocomisiones;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import es.caixagalicia.activamovil.R;
import testsupport.AppSession;

/**
 * The zero-commissions programme: the login tells the app its copy is out of date, the home's
 * options drawer asks the bank for the customer's level and its banner opens the level with its
 * benefits and the higher levels.
 */
@RunWith(RobolectricTestRunner.class)
public class ZeroCommissionsTest {

    private AppSession session;
    private Activity home;

    @Before
    public void signIn() throws Exception {
        session = AppSession.signIn();
        // Kept so the test can read the drawer's views and the intents the home starts.
        home = session.openHome();
    }

    @After
    public void close() {
        // Runs after every test, also after a failed one, and closes the session signIn opened.
        session.close();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Same lookup for a view root, since Activity and View share no type that declares
     * findViewById; a wrong id fails with a cast or null-pointer exception.
     */
    private static String text(View screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The wizard's step on show. */
    private static View shown(CeroComisionesActivity level) {
        // Call it only after idling the main looper: a step that is committed but has not run yet
        // is not returned.
        return level.getSupportFragmentManager().findFragmentById(R.id.frameContainer).getView();
    }

    @Test
    public void theDrawersBannerOpensTheLevelWithItsBenefits() throws Exception {
        // The lambda yields null until the banner is clickable and then the banner itself, which
        // the test keeps so it can tap it.
        View banner = session.waitFor(() -> home.findViewById(R.id.cl_cero_comisiones).isClickable() ? home.findViewById(R.id.cl_cero_comisiones) : null);
        assertEquals("Nivel 1", text(home, R.id.tv_cero_comisiones_subtitulo));

        banner.performClick();
        // Pops the intent the tap recorded; the level screen is then built from it on the next
        // line.
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(CeroComisionesActivity.class.getName(), next.getComponent().getClassName());
        CeroComisionesActivity level = Robolectric.buildActivity(CeroComisionesActivity.class, next).setup().get();
        ShadowLooper.idleMainLooper();

        assertEquals("Nivel 1", text(level, R.id.tv_nivel_texto));
        assertEquals("Cumple 2 condiciones y no pagas comisiones", text(level, R.id.tv_nivel_subtitulo));
        assertEquals(3, ((RecyclerView) level.findViewById(R.id.rv_beneficios)).getAdapter().getItemCount()); // the first three of four
        assertEquals("Sube al nivel 2", text(level, R.id.tv_nivel_dos));
        assertEquals("Sube al nivel 3", text(level, R.id.tv_nivel_tres));

        // the benefits summary opens all the level's benefits; back, the level 2 card opens that level
        level.findViewById(R.id.cl_beneficios).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("Tus ventajas", text(shown(level), R.id.tv_beneficios_subtitulo));
        // The full list has all four benefits, against three on the level screen.
        assertEquals(4, ((RecyclerView) shown(level).findViewById(R.id.rv_beneficios)).getAdapter().getItemCount());
        // Back returns to the level's first step, where the level 2 card is tapped.
        level.onBackPressed();
        ShadowLooper.idleMainLooper();
        shown(level).findViewById(R.id.cv_info_nivel_2).performClick();
        ShadowLooper.idleMainLooper();
        // The toolbar title now names the level the card opened.
        assertEquals("Nivel 2", level.getTitle().toString());
        assertEquals("Mas ventajas", text(shown(level), R.id.tv_beneficios_subtitulo));
    }
}

/*
 * Signs in, opens the profile from the home's side menu and changes the e-mail and then the phone,
 * each confirmed by typing a code and tapping through two continue steps. The AppSession made
 * before each test is shared by every step and closed after it. The profile screen is kept open
 * for the whole test, and both change screens are opened from it. After both changes it is paused
 * and resumed so that it shows the new values.
 */
package profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.AppSession.shown;
import static testsupport.AppSession.tapOpens;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import es.allatro.bancamovil.wizzards.perfilCliente.home.HomePerfilActivity;
import es.allatro.bancamovil.wizzards.perfilCliente.modificacionemail.ModificacionEmailPerfilClienteActivity;
import es.allatro.bancamovil.wizzards.perfilCliente.modificaciontelefono.ModificacionTelefonoPerfilClienteActivity;
import es.allatro.bancamovil.wizzards.perfilCliente.modificaciontelefono.PaisesSearchActivity;
import es.caixagalicia.activamovil.R;
import testsupport.AppSession;

/**
 * The profile, from the home's side menu: a bad e-mail is refused, a good one is sent and confirmed
 * with the code the bank sends; a new phone of another country (found with the country search) the
 * same; the profile shows both afterwards.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class ProfileChangesTest {

    private AppSession app;

    @Before
    public void signIn() throws Exception {
        app = AppSession.signIn();
    }

    @After
    public void close() {
        app.close();
    }

    /**
     * Reads the text of the view that AppSession.shown returns for that id at index 0.
     */
    private static String text(Activity screen, int id) {
        return ((TextView) shown(screen, id, 0)).getText().toString();
    }

    /**
     * Depth-first search of the view tree for the first SearchView, since the country screen's
     * search field is not looked up by id. Returns null when there is none.
     */
    private static SearchView searchView(android.view.View v) {
        if (v instanceof SearchView) return (SearchView) v;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                SearchView found = searchView(((android.view.ViewGroup) v).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The code the bank sent, typed; then continue and continue on the final step. */
    private void confirm(Activity change) throws Exception {
        ((TextView) shown(change, R.id.editPIN, 0)).setText("123456"); // the seed customer's SMS code
        // The continue tap is made only once codigoOK is shown.
        app.waitFor(() -> change.findViewById(R.id.codigoOK).isShown());
        shown(change, R.id.botoneraContinuar, 0).performClick();
        // Called only for its check that the result layout appears between the two continue taps.
        shown(change, R.id.layout_resultado, 0);
        shown(change, R.id.botoneraContinuar, 0).performClick();
        assertEquals(true, change.isFinishing());
    }

    @Test
    public void aNewEmailAndANewPhoneAreConfirmedAndShownOnTheProfile() throws Exception {
        Activity home = app.openHome();
        shadowOf(home).clickMenuItem(android.R.id.home); // the side menu
        AppSession.frames(home, 500);
        shown(home, R.id.viewPerfilCliente, 0).performClick();
        // Built with an ActivityController rather than tapOpens so the test can pause and resume
        // the profile at the end.
        ActivityController<HomePerfilActivity> profile = Robolectric.buildActivity(HomePerfilActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        // The e-mail loads asynchronously, so wait until one with an "@" is shown.
        app.waitFor(() -> text(profile.get(), R.id.tv_email).contains("@"));

        ModificacionEmailPerfilClienteActivity email = tapOpens(profile.get(), shown(profile.get(), R.id.cl_email, 0), ModificacionEmailPerfilClienteActivity.class);
        ((TextView) shown(email, R.id.editEmail, 0)).setText("maria@");
        // An address cut off after the "@" keeps continue disabled.
        assertFalse(shown(email, R.id.botoneraContinuar, 0).isEnabled());
        ((TextView) shown(email, R.id.editEmail, 0)).setText("maria.nueva@example.com");
        shown(email, R.id.botoneraContinuar, 0).performClick();
        // editPIN may not exist until the server answers, hence the null check before isShown.
        app.waitFor(() -> email.findViewById(R.id.editPIN) != null && email.findViewById(R.id.editPIN).isShown());
        confirm(email);

        ModificacionTelefonoPerfilClienteActivity phone = tapOpens(profile.get(), shown(profile.get(), R.id.cl_telefono, 0), ModificacionTelefonoPerfilClienteActivity.class);
        shown(phone, R.id.botoneraContinuar, 0).performClick();
        PaisesSearchActivity countries = tapOpens(phone, shown(phone, R.id.ivBandera, 0), PaisesSearchActivity.class);
        SearchView search = searchView(countries.getWindow().getDecorView());
        search.setIconified(false);
        search.setQuery("Fran", false);
        AppSession.tap(shown(countries, R.id.tvPaisBandera, 0));
        // Robolectric does not hand the search screen's result back by itself. The test takes the
        // phone screen's pending request and delivers the country screen's result intent to it.
        ShadowActivity.IntentForResult asked = shadowOf(phone).getNextStartedActivityForResult();
        shadowOf(phone).receiveResult(asked.intent, Activity.RESULT_OK, shadowOf(countries).getResultIntent());
        assertEquals("+33", text(phone, R.id.editPrefijo));
        ((TextView) shown(phone, R.id.editNumero, 0)).setText("12");
        // A two-digit number keeps continue disabled.
        assertFalse(shown(phone, R.id.botoneraContinuar, 0).isEnabled());
        ((TextView) shown(phone, R.id.editNumero, 0)).setText("612345678");
        shown(phone, R.id.botoneraContinuar, 0).performClick();
        app.waitFor(() -> phone.findViewById(R.id.editPIN) != null && phone.findViewById(R.id.editPIN).isShown());
        confirm(phone);

        // Pause and resume make the profile reload both values, which are masked. The local part
        // "maria.nueva" (11 characters) becomes "ma" + 7 stars + "va" with the domain kept.
        // "+33612345678" becomes "+33" + 7 stars + "78".
        profile.pause().resume();
        app.waitFor(() -> text(profile.get(), R.id.tv_email).equals("ma*******va@example.com"));
        assertEquals("+33*******78", text(profile.get(), R.id.tv_telefono));
    }
}

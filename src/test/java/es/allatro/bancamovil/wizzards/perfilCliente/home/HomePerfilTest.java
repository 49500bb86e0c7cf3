package es.allatro.bancamovil.wizzards.perfilCliente.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import app.navigation.PerfilClienteAction;
import es.allatro.bancamovil.wizzards.perfilCliente.modificaciontelefono.ModificacionTelefonoPerfilClienteActivity;
import es.caixagalicia.activamovil.R;
import testsupport.AppSession;

/**
 * The customer profile, signed in: the profile action opens the profile home, which asks the bank
 * for the customer's data (ConsultaFichaCliente) and shows the name and address, and the phone and
 * e-mail masked; the avatar's sheet offers the gallery; its phone row changes the phone step by step,
 * confirmed with the SMS code.
 */
@RunWith(RobolectricTestRunner.class)
public class HomePerfilTest {

    private AppSession app;

    @Before
    public void signIn() throws Exception {
        app = AppSession.signIn();
    }

    @After
    public void close() {
        app.close();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void theProfileShowsTheCustomersDataFromTheBank() throws Exception {
        Activity options = Robolectric.buildActivity(Activity.class).setup().get();
        new PerfilClienteAction(options).launch();
        Intent started = shadowOf(options).getNextStartedActivity();
        HomePerfilActivity profile = Robolectric.buildActivity(HomePerfilActivity.class, started).setup().get();

        app.waitFor(() -> profile.getPerfil() != null && text(profile, R.id.tv_nombre).length() > 0);
        assertEquals("MARIA GARCIA LOPEZ", text(profile, R.id.tv_nombre));
        // phone and e-mail masked: only the prefix, the last two digits and the ends of the name
        assertEquals("+34*******22", text(profile, R.id.tv_telefono));
        assertEquals("ma********ia@example.com", text(profile, R.id.tv_email));
        assertTrue(text(profile, R.id.tv_direccion).startsWith("RUA DO FRANCO 12 3A"));

        // the avatar's pencil opens its sheet across the screen, whose gallery row asks for a picture
        profile.findViewById(R.id.fab_edit_avatar).performClick();
        View gallery = ShadowDialog.getLatestDialog().findViewById(R.id.laySeleccionarFoto);
        ShadowLooper.idleMainLooper();
        assertEquals(profile.findViewById(android.R.id.content).getWidth(), gallery.getWidth());
        gallery.performClick();
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(profile).getNextStartedActivity().getAction());

        // the phone's row opens its change: intro, new number, the SMS code, done
        profile.findViewById(R.id.cl_telefono).performClick();
        ModificacionTelefonoPerfilClienteActivity change = Robolectric.buildActivity(ModificacionTelefonoPerfilClienteActivity.class,
                shadowOf(profile).getNextStartedActivity()).setup().get();
        next(change);
        app.waitFor(() -> change.findViewById(R.id.editNumero) != null);
        ((EditText) change.findViewById(R.id.editNumero)).setText("612345678");
        next(change);
        app.waitFor(() -> change.findViewById(R.id.editPIN) != null && change.findViewById(R.id.editPIN).isShown());
        ((EditText) change.findViewById(R.id.editPIN)).setText("123456");
        app.waitFor(() -> change.findViewById(R.id.codigoOK).isShown());
        next(change);
        app.waitFor(() -> "612345678".equals(app.server.store().customer().get("TELEFONO")));
    }

    /** The shown step's continue button. */
    private static void next(Activity wizard) {
        View shown = null;
        for (View v : wizard.getWindow().getDecorView().findViewById(R.id.frameContainer).getTouchables()) {
            if (v.getId() == R.id.botoneraContinuar && v.isShown() && v.isEnabled()) shown = v;
        }
        shown.performClick();
        ShadowLooper.idleMainLooper();
    }
}

package preauthorized;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static testsupport.AppSession.shown;
import static testsupport.AppSession.tapOpens;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.session.SessionCache;
import es.allatro.bancamovil.App;
import es.allatro.bancamovil.operations.preautorizados.PreautorizadosActivity;
import es.caixagalicia.activamovil.R;
import testsupport.AppSession;

/**
 * Preauthorized loans, the home's side: the global position brings the offer, shown as the accounts'
 * first row; asking for it opens the loan's steps; its close button swaps in the delete confirmation,
 * which hides the offer for good once the customer says he is not interested (the loan's steps from
 * the offer to the contract: PreautorizadosFromHomeTest).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class PreauthorizedHomeTest {

    private AppSession app;

    @Before
    public void signIn() throws Exception {
        app = AppSession.signIn();
    }

    @After
    public void close() {
        app.close();
    }

    @Test
    public void theOfferOpensTheLoanAndIsHiddenOnceTheCustomerIsNotInterested() throws Exception {
        assertEquals("PRE-C-0001", SessionCache.getInstance().getProfile().getPreauthId());
        assertTrue(SessionCache.getInstance().getProfile().isShowAd());

        Activity home = app.openHome();
        assertEquals("Preautorizados home primer prestamo una linea", ((TextView) shown(home, R.id.tv_titulo, 0)).getText().toString());
        assertFalse(home.findViewById(R.id.tvTextoBorrar).isShown());
        PreautorizadosActivity loan = tapOpens(home, shown(home, R.id.botonSolicitar, 0), PreautorizadosActivity.class);
        assertEquals(shown(loan, R.id.botonContinuar, 0), loan.findViewById(R.id.frameContainer).findViewById(R.id.botonContinuar));

        shown(home, R.id.btnCerrar, 0).performClick();
        assertEquals("Preautorizados texto borrar", ((TextView) shown(home, R.id.tvTextoBorrar, 0)).getText().toString());
        shown(home, R.id.botonEntendido, 0).performClick();
        assertEquals(3, ((ListView) home.findViewById(R.id.cuentasList)).getAdapter().getCount()); // the accounts, without the offer

        assertEquals("SI", App.getPreferences().getForm("PREAUTORIZADOS_OCULTAR_PUBLICIDAD"));
        app.waitFor(() -> "NO".equals(app.server.store().map("preautorizadoCuenta").get("MOSTRAR_PUBLI")));
    }
}

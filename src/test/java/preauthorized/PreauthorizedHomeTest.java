package preauthorized;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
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

import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import activa.model.ModelAction;
import app.callback.Requester;
import app.session.SessionCache;
import es.allatro.bancamovil.App;
import es.allatro.bancamovil.operations.preautorizados.PreautorizadosActivity;
import es.allatro.bancamovil.vo.AccountDetail;
import es.caixagalicia.activamovil.R;
import testsupport.AppSession;

/**
 * Preauthorized loans, the home's side: the global position brings the offer, shown as the accounts'
 * first row; asking for it opens the loan's steps; its close button swaps in the delete confirmation,
 * which hides the offer for good once the customer says he is not interested; a simulated loan is
 * contracted once and paid into its account.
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

    private String[] contract(String simulation) throws InterruptedException {
        AccountDetail request = new AccountDetail();
        request.setReference(simulation);
        request.setConcept("6000,00");
        request.setDate("24");
        request.setValueDate("12000,00");
        request.setAmount("400,00");
        request.setBalance("270,00");
        request.setCurrency("N");
        request.setState("0,00");
        CountDownLatch answered = new CountDownLatch(1);
        String[] answer = new String[1];
        new PreauthorizedContract(request, new Requester() {
            @Override
            public void send(String title, String text, Hashtable params, ModelAction.ScreenAction action) {
                answer[0] = title;
                answered.countDown();
            }

            @Override
            public void send(String title, String text, Hashtable params) {
                answered.countDown();
            }
        }, "TEST").onStart();
        assertTrue("no answer", answered.await(20, TimeUnit.SECONDS));
        return answer;
    }

    @Test
    public void theOfferIsHiddenOnceTheCustomerIsNotInterestedAndASimulatedLoanIsContractedOnce() throws Exception {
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

        Map<String, Object> simulation = new LinkedHashMap<>();
        simulation.put("ID_SIMULACION_DE_PRESTAMO", "SIMP90");
        simulation.put("IMPORTE_CENTIMOS", "600000");
        simulation.put("CUENTA", "20800000761234567890");
        app.server.store().list("simulacionesPrestamo").add(simulation);
        Map<String, Object> account = app.server.store().list("cuentas").get(0);

        assertNull(contract("SIMP90")[0]);
        assertEquals("850000", account.get("SALDO_CENTIMOS"));

        assertEquals("Simulacion desconocida", contract("SIMP90")[0]);
    }
}

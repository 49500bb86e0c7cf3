package es.allatro.bancamovil.wizzards.perfilCliente.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.braroto.abancanetwork.utils.UrlManagerHolder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Hashtable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import activa.model.ModelAction;
import app.action.PinValidationAction;
import app.controller.SessionController;
import app.license.ToxoSession;
import app.navigation.PerfilClienteAction;
import bankserver.BankServer;
import callbacks.ResultCallback;
import es.allatro.bancamovil.App;
import es.allatro.bancamovil.appchoice.ToxoAppChoiceActivity;
import es.allatro.bancamovil.vo.Favorite;
import es.caixagalicia.activamovil.R;

/**
 * The customer profile, signed in: the profile action opens the profile home, which asks the bank
 * for the customer's data (ConsultaFichaCliente) and shows the name and address, and the phone and
 * e-mail masked.
 */
@RunWith(RobolectricTestRunner.class)
public class HomePerfilTest {

    private BankServer server;
    private Activity login;

    @Before
    public void signIn() throws Exception {
        server = BankServer.start(0);
        UrlManagerHolder.getUrlManager().updateURL(server.baseUrl());
        App.getPreferences().storeForm("NLICENCIA", "LIC0000001");
        App.getPreferences().storeForm("NACTIVA", "ACT0000001");
        App.getPreferences().storeForm("SHARED", "SHARED0001");
        login = Robolectric.buildActivity(ToxoAppChoiceActivity.class).setup().get();
        CountDownLatch done = new CountDownLatch(1);
        new PinValidationAction(login, SessionController.attach(login), "1234", false,
                new ToxoSession("LIC0000001", "SHARED0001", "ACT0000001"), false, null, new ResultCallback() {
            @Override public void onFavorite(Hashtable result, Favorite favorite) { done.countDown(); }
            @Override public void onResponse(Hashtable result, ModelAction.ScreenAction action) { }
        }).onStart();
        assertTrue("no login", done.await(20, TimeUnit.SECONDS));
    }

    @After
    public void stop() {
        server.stop();
        org.koin.core.context.GlobalContextExtKt.stopKoin();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void theProfileShowsTheCustomersDataFromTheBank() throws Exception {
        new PerfilClienteAction(login).launch();
        Intent started = shadowOf(login).getNextStartedActivity();
        HomePerfilActivity profile = Robolectric.buildActivity(HomePerfilActivity.class, started).setup().get();

        waitFor(() -> profile.getPerfil() != null && text(profile, R.id.tv_nombre).length() > 0);
        assertEquals("MARIA GARCIA LOPEZ", text(profile, R.id.tv_nombre));
        // phone and e-mail masked: only the prefix, the last two digits and the ends of the name
        assertEquals("+34*******22", text(profile, R.id.tv_telefono));
        assertEquals("ma********ia@example.com", text(profile, R.id.tv_email));
        assertTrue(text(profile, R.id.tv_direccion).startsWith("RUA DO FRANCO 12 3A"));
    }
}

package com.lanvoto.seguros.detalle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import activa.model.ModelAction;
import app.actions.DetalleSeguroAction;
import app.callback.ResponseListener;
import bankserver.BankServer;
import com.braroto.abancanetwork.utils.IdFieldType;
import com.braroto.abancanetwork.utils.NetworkHolder;
import com.braroto.abancanetwork.utils.NetworkIntegrationInterface;
import com.braroto.abancanetwork.utils.URLManagerInterface;
import com.braroto.abancanetwork.utils.UrlManagerHolder;
import com.lanvoto.R;
import com.lanvoto.SegurosIntegrationHolder;
import com.lanvoto.SegurosIntegrationInterface;
import home.action.ConsultaPosicionSegurosAction;
import insurance.vo.BaseProduct;
import insurance.vo.FlatRateSection;
import insurance.vo.InsuranceProduct;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.Hashtable;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Job 1: the policies come from the bank; opening one shows the detail screen of its kind. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DetalleSeguroActivityTest {

    private BankServer server;
    private final Map<String, String> forms = new ConcurrentHashMap<>();
    private final FlatRateSection[] position = new FlatRateSection[1];

    @Before
    public void startTheBank() throws Exception {
        server = BankServer.start(0);
        Object host = Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{NetworkIntegrationInterface.class, URLManagerInterface.class}, (p, m, a) -> {
                    switch (m.getName()) {
                        case "getContext": return RuntimeEnvironment.getApplication();
                        case "getAppVersion": return "1.0";
                        case "isRelease": return false;
                        case "getIDFieldName": return IdFieldType.NACTIVA;
                        case "persistenceGetForm": return forms.get((String) a[0]);
                        case "persistenceStoreForm": forms.put((String) a[0], (String) a[1]); return null;
                        case "getFrontURL": return server.baseUrl() + "/api/v2/input/N/ANDROID/35/1.0/00000001/M";
                        default: return null;
                    }
                });
        NetworkHolder.setNetworkIntegration((NetworkIntegrationInterface) host);
        UrlManagerHolder.setUrlManager((URLManagerInterface) host);
        forms.put("NLICENCIA", "LIC0000001");
        forms.put("NACTIVA", "ACT0000001");
        SegurosIntegrationHolder.setIntegration((SegurosIntegrationInterface) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{SegurosIntegrationInterface.class}, (p, m, a) -> {
                    switch (m.getName()) {
                        case "setPosicionSeguros": position[0] = (FlatRateSection) a[0]; return null;
                        case "getPosicionSeguros": return position[0];
                        case "moduloGestionaZalbeTec": return false;
                        default: return null;
                    }
                }));
        Await login = new Await();
        new Login(login).onStart();
        login.await();
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void eachPolicyOpensTheDetailOfItsKind() throws Exception {
        Await loaded = new Await();
        new ConsultaPosicionSegurosAction(loaded).onStart();
        loaded.await();

        assertEquals("DETALLESEGUROS_HOGAR", openDetail("HOGAR"));
        assertEquals("DETALLESEGUROS_VIDA", openDetail("VIDA"));
        assertEquals("DETALLESEGUROS_AUTO", openDetail("AUTOS"));
    }

    /** Opens the policy of that kind the way the position's rows do; answers the shown fragment's tag. */
    private String openDetail(String kind) {
        InsuranceProduct policy = null;
        for (BaseProduct product : position[0].getInsuranceItems()) {
            if (product instanceof InsuranceProduct && kind.equals(((InsuranceProduct) product).getProductType())) {
                policy = (InsuranceProduct) product;
            }
        }
        assertNotNull(kind, policy);
        Activity position = Robolectric.buildActivity(Activity.class).setup().get();
        new DetalleSeguroAction(position, policy, this.position[0].getPhoneNumber()).open();
        Intent intent = shadowOf(position).getNextStartedActivity();
        DetalleSeguroActivity detail = Robolectric.buildActivity(DetalleSeguroActivity.class, intent).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idle();

        DetalleSeguroBaseFragment shown = (DetalleSeguroBaseFragment) detail.getSupportFragmentManager().findFragmentById(R.id.frameContainer);
        assertTrue(shown.isAdded());
        return shown.getTag();
    }

    private static class Await implements ResponseListener {
        private final CountDownLatch done = new CountDownLatch(1);

        @Override public void onResponse(Object response) { done.countDown(); }

        @Override public void onResponse(Hashtable response, ModelAction.ScreenAction action) { done.countDown(); }

        void await() throws InterruptedException {
            assertTrue("no answer", done.await(20, TimeUnit.SECONDS));
        }
    }

    /** The PIN login the app runs before any operation (ValidacionPIN). */
    private static class Login extends ModelAction {
        private final Await done;

        Login(Await done) {
            this.done = done;
            setCommandName("ValidacionPIN");
        }

        @Override
        public void onStart() {
            prepareCommand();
            putParam("PIN", "1234");
            startCommand();
        }

        @Override
        protected void onResult(Hashtable<String, Object> data) {
            done.onResponse(data);
        }

        @Override
        protected void navigate(Hashtable<String, Object> data, ScreenAction action) {
            done.onResponse(data);
        }
    }
}

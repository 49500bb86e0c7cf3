package insurance;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import activa.model.ModelAction;
import app.callback.ResponseListener;
import com.lanvoto.SegurosIntegrationHolder;
import com.elroro.CoreIntegrationInterface;
import com.elroro.CoreProviders;
import es.allatro.bancamovil.moduleintegration.SegurosIntegratorImplementation;
import es.allatro.bancamovil.operations.BankSessionTest;
import home.action.ConsultaPosicionSegurosAction;
import insurance.vo.BaseProduct;
import insurance.vo.FlatRateSection;
import insurance.vo.InsuranceProduct;

import org.junit.Before;

import java.lang.reflect.Proxy;
import java.util.Hashtable;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

/**
 * Signed in to the bank stand-in under the app (App installs the insurance module's host), with
 * the policy position the bank answers loaded as the insurance screen loads it.
 */
public abstract class InsuranceBankTest extends BankSessionTest {

    protected FlatRateSection position;

    @Before
    public void loadThePolicies() throws Exception {
        // what App.onCreate installs (App does not start under Robolectric yet): the insurance
        // module's host, and a core integration answering defaults
        SegurosIntegrationHolder.setIntegration(new SegurosIntegratorImplementation());
        CoreProviders.setCoreIntegration((CoreIntegrationInterface) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{CoreIntegrationInterface.class}, (p, m, a) -> m.getReturnType() == boolean.class ? Boolean.FALSE
                        : m.getReturnType() == int.class ? Integer.valueOf(0) : null));
        CountDownLatch loaded = new CountDownLatch(1);
        new ConsultaPosicionSegurosAction(new ResponseListener() {
            @Override public void onResponse(Object response) { loaded.countDown(); }

            @Override public void onResponse(Hashtable response, ModelAction.ScreenAction action) { loaded.countDown(); }
        }).onStart();
        await(loaded);
        position = SegurosIntegrationHolder.getIntegration().getPosicionSeguros();
        assertNotNull("no policy position", position);
    }

    protected InsuranceProduct policy(String nuc) {
        for (BaseProduct b : position.getInsuranceItems()) {
            if (b.getNuc().equals(nuc)) return (InsuranceProduct) b;
        }
        return null;
    }

    /** Runs the main looper until the condition holds (the bank answers on another thread). */
    protected static void until(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", condition.getAsBoolean());
    }
}

package insurance;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import activa.model.ModelAction;
import app.callback.ResponseListener;
import com.lanvoto.SegurosIntegrationHolder;
import es.allatro.bancamovil.operations.BankSessionTest;
import home.action.ConsultaPosicionSegurosAction;
import insurance.vo.BaseProduct;
import insurance.vo.FlatRateSection;
import insurance.vo.InsuranceProduct;

import org.junit.After;
import org.junit.Before;
import org.robolectric.annotation.Config;

import java.util.Hashtable;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

/**
 * Signed in to the bank stand-in under the app (App installs the insurance module's host), with
 * the policy position the bank answers loaded as the insurance screen loads it.
 */
@Config(application = es.allatro.bancamovil.App.class)
public abstract class InsuranceBankTest extends BankSessionTest {

    protected FlatRateSection position;

    /** The image loader's provider the manifest declares, created as the system creates it at start. */
    @Before
    public void createTheImageLoaderProvider() {
        org.robolectric.Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class, "es.allatro.bancamovil.picasso");
    }

    @Before
    public void loadThePolicies() throws Exception {
        CountDownLatch loaded = new CountDownLatch(1);
        new ConsultaPosicionSegurosAction(new ResponseListener() {
            @Override public void onResponse(Object response) { loaded.countDown(); }

            @Override public void onResponse(Hashtable response, ModelAction.ScreenAction action) { loaded.countDown(); }
        }).onStart();
        await(loaded);
        position = SegurosIntegrationHolder.getIntegration().getPosicionSeguros();
        assertNotNull("no policy position", position);
    }

    @After
    public void stopKoin() {
        org.koin.core.context.GlobalContextExtKt.stopKoin();
    }

    protected InsuranceProduct policy(String nuc) {
        for (BaseProduct b : position.getInsuranceItems()) {
            if (b.getNuc().equals(nuc)) return (InsuranceProduct) b;
        }
        return null;
    }

    /**
     * Runs the main looper, its clock in step with the wall clock, until the condition holds (the
     * bank answers on another thread; screens post delayed steps).
     */
    protected static void until(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", condition.getAsBoolean());
    }
}

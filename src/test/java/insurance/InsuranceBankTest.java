package insurance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import activa.model.ModelAction;
import app.callback.ResponseListener;
import bankserver.BankServer;
import com.lanvoto.SegurosIntegrationHolder;
import home.action.ConsultaPosicionSegurosAction;
import insurance.vo.BaseProduct;
import insurance.vo.FlatRateSection;
import insurance.vo.InsuranceProduct;
import app.position.PositionStore;
import es.caixagalicia.activamovil.R;
import testsupport.AppSession;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Hashtable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * Signed in to the bank stand-in through the app (AppSession; App installs the insurance module's
 * host), with the policy position the bank answers loaded as the insurance screen loads it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class InsuranceBankTest {

    protected AppSession session;
    protected BankServer server;
    protected FlatRateSection position;
    /** The home insuranceList() opened. */
    protected Activity home;

    @Before
    public void signInAndLoadThePolicies() throws Exception {
        session = AppSession.signIn();
        server = session.server;
        // the image loader's provider the manifest declares, created as the system creates it at start
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class, "es.allatro.bancamovil.picasso");
        loadThePolicies();
    }

    @After
    public void close() {
        session.close();
    }

    protected void loadThePolicies() throws Exception {
        CountDownLatch loaded = new CountDownLatch(1);
        new ConsultaPosicionSegurosAction(new ResponseListener() {
            @Override public void onResponse(Object response) { loaded.countDown(); }

            @Override public void onResponse(Hashtable response, ModelAction.ScreenAction action) { loaded.countDown(); }
        }).onStart();
        await(loaded);
        position = SegurosIntegrationHolder.getIntegration().getPosicionSeguros();
        assertNotNull("no policy position", position);
    }

    /** The home a person signs in to, on its insurance tab: the policy list, laid out whole. */
    protected RecyclerView insuranceList() throws InterruptedException {
        home = session.openHome();
        ((TabLayout) home.findViewById(R.id.tabs)).getTabAt(PositionStore.getInsurancesPosition()).select();
        until(() -> home.findViewById(R.id.segurosList) != null
                && ((RecyclerView) home.findViewById(R.id.segurosList)).getAdapter() != null
                && ((RecyclerView) home.findViewById(R.id.segurosList)).getAdapter().getItemCount() > 0);
        RecyclerView list = home.findViewById(R.id.segurosList);
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 8000);
        return list;
    }

    /** The first view with that id a person sees under root (rows hide the buttons they don't offer). */
    protected static View shown(View root, int id) {
        if (root.getId() == id && root.isShown()) return root;
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                View v = shown(((android.view.ViewGroup) root).getChildAt(i), id);
                if (v != null) return v;
            }
        }
        return null;
    }

    /** The account step's change opens the accounts' sheet, across the screen, whose only row (the payroll account) is picked. */
    protected static void pickTheAccountInTheSheet(Activity hiring, View step) throws InterruptedException {
        step.findViewById(R.id.boton_cambiar).performClick();
        RecyclerView accounts = ShadowDialog.getLatestDialog().findViewById(R.id.rv_cuentas);
        until(() -> accounts.getChildCount() == 1);
        assertEquals(hiring.findViewById(android.R.id.content).getWidth(), accounts.getWidth());
        accounts.getChildAt(0).performClick();
    }

    protected InsuranceProduct policy(String nuc) {
        for (BaseProduct b : position.getInsuranceItems()) {
            if (b.getNuc().equals(nuc)) return (InsuranceProduct) b;
        }
        return null;
    }

    protected static void await(CountDownLatch answered) throws InterruptedException {
        assertTrue("no answer from the bank", answered.await(20, TimeUnit.SECONDS));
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

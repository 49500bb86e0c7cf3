package bankserver;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.braroto.abancanetwork.utils.UrlManagerHolder;

import org.koin.core.context.GlobalContext;

import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import activa.model.ModelAction;
import es.allatro.bancamovil.App;

/**
 * For the feature screens' tests under App: the bank stand-in behind the app's URL manager, this
 * device provisioned, and a session opened with PIN 1234.
 */
public final class BankSession {

    public final BankServer server;

    public BankSession() throws Exception {
        server = BankServer.start(0);
        UrlManagerHolder.getUrlManager().updateURL(server.baseUrl());
        App.getPreferences().storeForm("NLICENCIA", "LIC0000001");
        App.getPreferences().storeForm("NACTIVA", "ACT0000001");
        new Login().run();
    }

    /** The stand-in's data of one collection (e.g. "beneficiarios"). */
    public List<Map<String, Object>> data(String key) {
        return server.store().list(key);
    }

    /** Runs the main looper until the condition holds (the screens' answers arrive from other threads). */
    public static void until(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("the screen did not get there", condition.getAsBoolean());
    }

    public void close() {
        server.stop();
        GlobalContext.stopKoin();
    }

    /** The PIN login the app's access screen sends, which opens the session. */
    private static final class Login extends ModelAction {
        private final CountDownLatch done = new CountDownLatch(1);

        Login() {
            setCommandName("ValidacionPIN");
        }

        @Override
        public void onStart() {
            prepareCommand();
            putParam("PIN", "1234");
            startCommand();
        }

        void run() throws InterruptedException {
            onStart();
            assertTrue("no answer", done.await(20, TimeUnit.SECONDS));
        }

        @Override
        protected void onResult(Hashtable<String, Object> data) {
            done.countDown();
        }

        @Override
        protected void navigate(Hashtable<String, Object> data, ScreenAction action) {
            done.countDown();
        }
    }
}

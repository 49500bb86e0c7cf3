package deeplink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import app.controller.SessionController;
import es.allatro.bancamovil.ActivaMovil;
import es.allatro.bancamovil.App;
import es.allatro.bancamovil.AppLinksActivity;
import es.allatro.bancamovil.DeeplinkActivity;
import es.allatro.bancamovil.DynamicLinkActivity;
import es.allatro.bancamovil.reports.toxodetailmovements.ToxoMovimientosDetailActivity;
import testsupport.AppSession;

/**
 * Signed in: a deep link (declared for the app's scheme) and a dynamic link open the product they
 * name; an app link takes the app back to its start.
 */
@RunWith(RobolectricTestRunner.class)
public class DeepLinksTest {

    private AppSession session;

    @Before
    public void signIn() throws Exception {
        session = AppSession.signIn();
    }

    @After
    public void close() {
        session.close();
    }

    private static Intent startedBy(Class<? extends Activity> screen, Intent intent) {
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void deepDynamicAndAppLinksOpenTheirScreens() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("braroto://cuentas/HCTA2"));
        assertEquals(DeeplinkActivity.class.getName(), App.getAppContext().getPackageManager()
                .resolveActivity(link, 0).activityInfo.name);
        Intent account = startedBy(DeeplinkActivity.class, link);
        assertEquals(ToxoMovimientosDetailActivity.class.getName(), account.getComponent().getClassName());
        assertEquals(1, account.getIntExtra(ToxoMovimientosDetailActivity.EXTRA_INDEX, -1));

        Intent card = startedBy(DynamicLinkActivity.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://bank.page.link/?link=https://www.example.com/app/action/tarjetas/HTJ1")));
        assertEquals(ToxoMovimientosDetailActivity.class.getName(), card.getComponent().getClassName());
        assertEquals(0, card.getIntExtra(ToxoMovimientosDetailActivity.EXTRA_INDEX, -1));

        Intent start = startedBy(AppLinksActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.example.com/app/cuentas")));
        assertEquals(ActivaMovil.class.getName(), start.getComponent().getClassName());
        assertFalse(SessionController.getInstance().getPending());
    }
}

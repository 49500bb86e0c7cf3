/*
 * A Robolectric test run on a signed-in AppSession with the home open. For each link it first
 * checks, through the PackageManager, that the manifest routes it to the right entry activity. It
 * then builds that activity from the link and reads the intent it starts. For a link to a product
 * kind it checks the home's pager tab instead of a started intent. The app-link case then goes
 * through the login with the PIN and checks which activity the login starts.
 */
package deeplink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import androidx.viewpager.widget.ViewPager;

import com.braroto.app2app.activity.App2AppActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import app.controller.SessionController;
import app.position.PositionStore;
import es.allatro.bancamovil.ActivaMovil;
import es.allatro.bancamovil.App;
import es.allatro.bancamovil.AppLinksActivity;
import es.allatro.bancamovil.DeeplinkActivity;
import es.allatro.bancamovil.DynamicLinkActivity;
import es.allatro.bancamovil.reports.toxodetailmovements.ToxoMovimientosDetailActivity;
import es.caixagalicia.activamovil.R;
import testsupport.AppSession;

/**
 * Signed in, with the home up: a deep link and a dynamic link (each declared in the manifest) open
 * the product they name, and a link to a product kind selects its tab; an app link takes the app
 * back to its start, and the login that follows is the calling app's (its consent screen).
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

    /**
     * Builds the entry activity from the link, lets the main looper run its posted work, and
     * returns the next intent it started, or null if none.
     */
    private static Intent startedBy(Class<? extends Activity> screen, Intent intent) {
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void deepDynamicAndAppLinksOpenTheirScreens() throws Exception {
        // The pager is kept so the tab selected by the kind-only link can be read afterwards.
        ViewPager tabs = session.openHome().findViewById(R.id.pager);
        PackageManager declared = App.getAppContext().getPackageManager();
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("braroto://cuentas/HCTA2"));
        // resolveActivity checks the manifest's intent filter, not the activity's own handling of
        // the link.
        assertEquals(DeeplinkActivity.class.getName(), declared.resolveActivity(link, 0).activityInfo.name);
        Intent account = startedBy(DeeplinkActivity.class, link);
        assertEquals(ToxoMovimientosDetailActivity.class.getName(), account.getComponent().getClassName());
        // Index 1 means the second account; the default of -1 makes a missing extra fail.
        assertEquals(1, account.getIntExtra(ToxoMovimientosDetailActivity.EXTRA_INDEX, -1));

        // The returned intent is ignored here: this link changes the home's selected tab instead
        // of opening a detail screen.
        startedBy(DeeplinkActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("braroto://tarjetas")));
        assertEquals(PositionStore.getCardsPosition(), tabs.getCurrentItem());

        // The target link rides in the dynamic link's "link" query parameter.
        Intent dynamic = new Intent(Intent.ACTION_VIEW, Uri.parse("https://bank.page.link/?link=https://www.example.com/app/action/tarjetas/HTJ1"));
        assertEquals(DynamicLinkActivity.class.getName(), declared.resolveActivity(dynamic, 0).activityInfo.name);
        Intent card = startedBy(DynamicLinkActivity.class, dynamic);
        assertEquals(ToxoMovimientosDetailActivity.class.getName(), card.getComponent().getClassName());
        assertEquals(0, card.getIntExtra(ToxoMovimientosDetailActivity.EXTRA_INDEX, -1));

        Intent appLink = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.example.com/app/autorizar?cliente=agregador"));
        assertEquals(AppLinksActivity.class.getName(), declared.resolveActivity(appLink, 0).activityInfo.name);
        Intent start = startedBy(AppLinksActivity.class, appLink);
        assertEquals(ActivaMovil.class.getName(), start.getComponent().getClassName());
        // After the app link, the session controller reports nothing pending.
        assertFalse(SessionController.getInstance().getPending());
        session.openLogin();
        session.enterPin(AppSession.PIN);
        // The login's next started activity is read once the PIN has been entered.
        assertEquals(App2AppActivity.class.getName(),
                session.waitFor(() -> shadowOf(session.login).getNextStartedActivity()).getComponent().getClassName());
    }
}

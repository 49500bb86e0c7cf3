package enrollment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.braroto.onboarding.IntegrationSingletonHolder;

import java.util.function.BooleanSupplier;

import app.analytics2.OnboardingPreferences;
import enrollmentserver.EnrollmentServer;
import es.caixagalicia.activamovil.R;
import net.pelbeza.bankenrollment.UI.AutomatedEnrollment.BridgeActivity;
import net.pelbeza.bankenrollment.UI.AutomatedEnrollment.EarlyDataActivity;
import net.pelbeza.bankenrollment.UI.AutomatedEnrollment.WelcomeActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Job 2: the onboarding from the welcome screen on, against the enrollment API stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class EnrollmentFlowTest {
    private static EnrollmentServer server;
    private MemoryIntegration integration;

    @BeforeClass
    public static void startServer() throws Exception {
        server = Servers.enrollment();
    }

    @Before
    public void pointAtServer() {
        integration = new MemoryIntegration();
        IntegrationSingletonHolder.getInstance().setApplicationContext(integration);
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void welcomeEnrollsAndEarlyDataReachesTheApplicantsRecord() throws Exception {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        welcome.findViewById(R.id.btnFinalizar).performClick();
        await(welcome::isFinishing);

        OnboardingPreferences prefs = OnboardingPreferences.getInstance(welcome);
        EnrollmentServer.Applicant applicant = server.applicant(prefs.getOnboardingId());
        assertNotNull(applicant);
        assertEquals(applicant.secret, prefs.getSecret());
        Intent bridge = shadowOf(welcome).getNextStartedActivity();
        assertEquals(BridgeActivity.class.getName(), bridge.getComponent().getClassName());

        Intent early = new Intent().putExtra("response", shadowOf(welcome).getResultIntent().getStringExtra("response"));
        EarlyDataActivity screen = Robolectric.buildActivity(EarlyDataActivity.class, early).setup().get();
        ((EditText) screen.findViewById(R.id.et_name)).setText("Ana Souto");
        ((EditText) screen.findViewById(R.id.et_phone)).setText("600111222");
        ((EditText) screen.findViewById(R.id.et_email)).setText("ana@example.com");
        screen.findViewById(R.id.btn_continue).performClick();
        await(screen::isFinishing);

        assertEquals("ana@example.com", applicant.fields().get("email"));
        assertEquals("600111222", applicant.fields().get("phone"));
        assertEquals(3, applicant.currentModule());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }
}

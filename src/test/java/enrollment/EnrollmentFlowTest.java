package enrollment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.braroto.onboarding.IntegrationSingletonHolder;

import java.util.function.BooleanSupplier;

import app.analytics2.OnboardingPreferences;
import enrollmentserver.EnrollmentServer;
import es.caixagalicia.activamovil.R;
import net.pelbeza.bankenrollment.UI.AutomatedEnrollment.BridgeActivity;
import net.pelbeza.bankenrollment.UI.AutomatedEnrollment.EarlyDataActivity;
import net.pelbeza.bankenrollment.UI.AutomatedEnrollment.EnrollFinishedActivity;
import net.pelbeza.bankenrollment.UI.AutomatedEnrollment.OTPActivity;
import net.pelbeza.bankenrollment.UI.AutomatedEnrollment.TOSActivity;
import net.pelbeza.bankenrollment.UI.AutomatedEnrollment.VideoCallChooserActivity;
import net.pelbeza.bankenrollment.UI.AutomatedEnrollment.WelcomeActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The onboarding from the welcome screen on, against the enrollment API stand-in. */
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

    /** From the terms on: a wrong code is refused, the right one hides the resend row with its link, and the end shows the opened account. */
    @Test
    public void otpRefusesAWrongCodeAndTheEndShowsTheOpenedAccount() throws Exception {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        welcome.findViewById(R.id.btnFinalizar).performClick();
        await(welcome::isFinishing);
        EnrollmentServer.Applicant applicant = server.applicant(OnboardingPreferences.getInstance(welcome).getOnboardingId());
        applicant.data.computeIfAbsent(15, k -> new java.util.HashMap<>()).put("zip_code", "15705");
        applicant.position = 6; // the terms

        Intent start = new Intent().putExtra("response", shadowOf(welcome).getResultIntent().getStringExtra("response"));
        TOSActivity tos = Robolectric.buildActivity(TOSActivity.class, start).setup().get();
        tos.findViewById(R.id.btn_agree).performClick();
        await(tos::isFinishing);
        Intent otpIntent = new Intent().putExtra("response", shadowOf(tos).getResultIntent().getStringExtra("response"));
        OTPActivity otp = Robolectric.buildActivity(OTPActivity.class, otpIntent).setup().get();
        EditText code = otp.findViewById(R.id.etCode);
        View resend = otp.findViewById(R.id.tvResend);
        code.setText("111111");
        await(() -> otp.findViewById(R.id.ivStatus).getVisibility() == View.VISIBLE && code.isEnabled());
        otp.findViewById(R.id.btn_continue).performClick();
        assertTrue(resend.isShown() && !otp.isFinishing());
        code.setText("123456");
        await(() -> otp.findViewById(R.id.ivStatus).getVisibility() == View.VISIBLE && !resend.isShown());
        otp.findViewById(R.id.btn_continue).performClick();
        await(otp::isFinishing);

        // This device has no front camera: the chooser asks for the transfer instead of the call.
        Intent chooserIntent = new Intent().putExtra("response", shadowOf(otp).getResultIntent().getStringExtra("response"));
        VideoCallChooserActivity chooser = Robolectric.buildActivity(VideoCallChooserActivity.class, chooserIntent).setup().get();
        await(chooser::isFinishing);
        EnrollFinishedActivity end = Robolectric.buildActivity(EnrollFinishedActivity.class, new Intent()).setup().get();
        android.widget.TextView account = end.findViewById(R.id.tvAccount);
        await(() -> account.getText().length() > 0);
        assertEquals("IBAN " + com.braroto.onboarding.GuiUtils.formatIban(EnrollmentServer.account(applicant).get("account_id")), account.getText().toString());
        assertEquals(R.id.first_content, ((View) account.getParent()).getId());
        assertEquals("Oficina 15705", ((android.widget.TextView) end.findViewById(R.id.textView9)).getText().toString());
    }
}

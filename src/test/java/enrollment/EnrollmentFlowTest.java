/*
 * Robolectric tests of the onboarding screens against one enrollment server shared by the class,
 * with a new MemoryIntegration installed before each test. Each flow test enrolls a new applicant
 * from the welcome screen. It sets the applicant's position on the server to jump to the screen
 * under test, and carries the "response" extra of each screen's result into the next screen's
 * intent. Because server calls finish on other threads, every step waits through await. The two
 * recorder tests instead set up cameras through Robolectric shadows, and read the screen's private
 * camera and recorder fields by reflection.
 */
package enrollment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import com.braroto.onboarding.IntegrationSingletonHolder;

import java.util.function.BooleanSupplier;

import app.analytics2.OnboardingPreferences;
import app.enrollment.api.ErrorResponse;
import app.enrollment.api.OnboardingResponse;
import enrollmentserver.EnrollmentServer;
import es.caixagalicia.activamovil.R;
import net.pelbeza.bankenrollment.Domain.Enrollment.OnboardingApi;
import net.pelbeza.bankenrollment.UI.AutomatedEnrollment.BridgeActivity;
import net.pelbeza.bankenrollment.UI.AutomatedEnrollment.EarlyDataActivity;
import net.pelbeza.bankenrollment.UI.AutomatedEnrollment.EmploymentActivity;
import net.pelbeza.bankenrollment.UI.AutomatedEnrollment.EnrollFinishedActivity;
import net.pelbeza.bankenrollment.UI.AutomatedEnrollment.OTPActivity;
import net.pelbeza.bankenrollment.UI.AutomatedEnrollment.TOSActivity;
import net.pelbeza.bankenrollment.UI.AutomatedEnrollment.VideoCallChooserActivity;
import net.pelbeza.bankenrollment.UI.AutomatedEnrollment.VideoRecorderActivity;
import net.pelbeza.bankenrollment.UI.AutomatedEnrollment.WelcomeActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.util.ReflectionHelpers;

/** The onboarding from the welcome screen on, against the enrollment API stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class EnrollmentFlowTest {
    /**
     * Started once for the class and shared by every test; records are told apart by each
     * applicant's onboarding id.
     */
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

    /**
     * Runs up to 200 rounds: each advances the main looper's clock by 100 ms and sleeps 20 ms of
     * real time so background threads can progress. That gives at most 20 s of looper time and
     * about 4 s of sleep. If the condition is still false at the end, the test fails.
     */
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
        // Finishing the welcome screen enrolls a new applicant on the server.
        welcome.findViewById(R.id.btnFinalizar).performClick();
        await(welcome::isFinishing);

        OnboardingPreferences prefs = OnboardingPreferences.getInstance(welcome);
        EnrollmentServer.Applicant applicant = server.applicant(prefs.getOnboardingId());
        assertNotNull(applicant);
        // The secret stored on the device must match the one the server holds for this applicant.
        assertEquals(applicant.secret, prefs.getSecret());
        Intent bridge = shadowOf(welcome).getNextStartedActivity();
        assertEquals(BridgeActivity.class.getName(), bridge.getComponent().getClassName());

        // The welcome's result carries the server's answer as the "response" string, which the
        // next screen reads from its intent.
        Intent early = new Intent().putExtra("response", shadowOf(welcome).getResultIntent().getStringExtra("response"));
        EarlyDataActivity screen = Robolectric.buildActivity(EarlyDataActivity.class, early).setup().get();
        ((EditText) screen.findViewById(R.id.et_name)).setText("Ana Souto");
        ((EditText) screen.findViewById(R.id.et_phone)).setText("600111222");
        ((EditText) screen.findViewById(R.id.et_email)).setText("ana@example.com");
        screen.findViewById(R.id.btn_continue).performClick();
        await(screen::isFinishing);

        assertEquals("ana@example.com", applicant.fields().get("email"));
        assertEquals("600111222", applicant.fields().get("phone"));
        // After the early data, the server moves the applicant to module 3.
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
        // computeIfAbsent creates module 15's data map if it is missing; its zip code is what the
        // end screen shows as "Oficina 15705".
        applicant.data.computeIfAbsent(15, k -> new java.util.HashMap<>()).put("zip_code", "15705");
        // Setting the position sends the next server answer to the terms screen.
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
        // The status icon showing and the field enabled again mean the check of the typed code has
        // finished.
        await(() -> otp.findViewById(R.id.ivStatus).getVisibility() == View.VISIBLE && code.isEnabled());
        otp.findViewById(R.id.btn_continue).performClick();
        // The wrong code leaves the resend row up, and the screen stays open.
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
        // The expected text runs the server's account id through the same formatting helper the
        // screen uses.
        assertEquals("IBAN " + com.braroto.onboarding.GuiUtils.formatIban(EnrollmentServer.account(applicant).get("account_id")), account.getText().toString());
        // The account line must sit in the first_content container.
        assertEquals(R.id.first_content, ((View) account.getParent()).getId());
        assertEquals("Oficina 15705", ((android.widget.TextView) end.findViewById(R.id.textView9)).getText().toString());
    }

    /** The employment screen: the public-role box ticked reaches the record, and shows ticked when the applicant steps back to it. */
    @Test
    public void employmentSendsThePublicRoleAndShowsItAgainOnTheWayBack() throws Exception {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        welcome.findViewById(R.id.btnFinalizar).performClick();
        await(welcome::isFinishing);
        EnrollmentServer.Applicant applicant = server.applicant(OnboardingPreferences.getInstance(welcome).getOnboardingId());
        applicant.position = 2; // the employment
        Intent start = new Intent().putExtra("response", shadowOf(welcome).getResultIntent().getStringExtra("response"));
        EmploymentActivity screen = Robolectric.buildActivity(EmploymentActivity.class, start).setup().get();
        Spinner status = screen.findViewById(R.id.sp_employment_status);
        Spinner sector = screen.findViewById(R.id.sp_sector_activity);
        // The status list is filled from the server, so the test waits until it has its four
        // entries.
        await(() -> status.getAdapter() != null && status.getAdapter().getCount() == 4);
        // Called before each setSelection, as a real touch would call it before the selection
        // changes.
        screen.onUserInteraction();
        status.setSelection(3); // Jubilado
        // Picking the retired status enables the sector list with two entries.
        await(() -> sector.isEnabled() && sector.getAdapter().getCount() == 2);
        screen.onUserInteraction();
        sector.setSelection(1); // Pensionista
        await(() -> screen.findViewById(R.id.ln_profession).getVisibility() == View.GONE);
        screen.findViewById(R.id.checkbox_public_role).performClick();
        screen.findViewById(R.id.btn_continue).performClick();
        await(screen::isFinishing);
        // Module 13's data holds the box's state as the string "true".
        assertEquals("true", applicant.data.get(13).get("public_responsibility"));

        applicant.position = 2; // back at the employment
        // A one-element array lets the anonymous listener hand its answer back to the test.
        final OnboardingResponse[] back = new OnboardingResponse[1];
        OnboardingApi.getInstance(screen).getNextModule(screen, new OnboardingApi.NextModuleListener() {
            @Override public void onNextModule(OnboardingResponse response) { back[0] = response; }
            @Override public void onNextModuleError(ErrorResponse.ErrorDetail error) { }
        });
        await(() -> back[0] != null);
        // The answer is turned back into JSON with Gson, the form the screen reads from its
        // "response" extra.
        Intent again = new Intent().putExtra("response", new com.google.gson.Gson().toJson(back[0]));
        EmploymentActivity restored = Robolectric.buildActivity(EmploymentActivity.class, again).setup().get();
        await(() -> ((Spinner) restored.findViewById(R.id.sp_employment_status)).getAdapter() != null);
        assertTrue(((CheckBox) restored.findViewById(R.id.checkbox_public_role)).isChecked());
    }

    /** A phone whose camera finds no faces: a touch on the preview starts the recording, and a second touch starts no other. */
    @Test
    public void videoRecorderRecordsOnceHoweverOftenThePreviewIsTouched() throws Exception {
        VideoRecorderActivity screen = recorder().get();
        touchPreview(screen);
        touchPreview(screen);
        // Two touches 1.5 s apart give exactly one "initRecording" log entry.
        assertEquals(1, ShadowLog.getLogsForTag("initRecording").size());
    }

    /** The recorder screen paused while recording (it ends): the recording is released with the camera. */
    @Test
    public void videoRecorderPausedWhileRecordingReleasesTheRecording() throws Exception {
        ActivityController<VideoRecorderActivity> screen = recorder();
        MediaRecorder recording = touchPreview(screen.get());
        // Reaching this state requires the touch, plus the 1.5 s that followed, to have started
        // the recorder.
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, shadowOf(recording).getState());
        screen.pause();
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(recording).getState());
    }

    /** The recorder screen on a phone with a back and a front camera (480p), whose face detection isn't to be had. */
    private static ActivityController<VideoRecorderActivity> recorder() {
        // Camera 0 faces back (facing 0) and camera 1 faces front (facing 1); each gets a 480p
        // profile of 720x480 at 30 fps.
        for (int id = 0; id < 2; id++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = id;
            ShadowCamera.addCameraInfo(id, info);
            ShadowCamcorderProfile.addProfile(id, CamcorderProfile.QUALITY_480P, ShadowCamcorderProfile.createProfile(
                    10, CamcorderProfile.QUALITY_480P, MediaRecorder.OutputFormat.MPEG_4, MediaRecorder.VideoEncoder.H264,
                    2000000, 30, 720, 480, MediaRecorder.AudioEncoder.AAC, 96000, 44100, 1));
        }
        ActivityController<VideoRecorderActivity> screen = Robolectric.buildActivity(VideoRecorderActivity.class, new Intent()).setup();
        ((Camera) ReflectionHelpers.getField(screen.get(), "camera")).startFaceDetection(); // taken: the screen's own start fails
        // 1.5 s of looper time lets the screen's delayed setup run before it is touched.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1500));
        return screen;
    }

    /** A finger on the preview, and the recording that runs 1.5 s later. */
    private static MediaRecorder touchPreview(VideoRecorderActivity screen) {
        // Event times use uptimeMillis, the clock MotionEvent times are based on.
        long now = SystemClock.uptimeMillis();
        // Only ACTION_DOWN at (10, 10) is sent, with no ACTION_UP after it.
        screen.findViewById(R.id.camera_preview).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1500));
        // Reads the screen's private recorder field by reflection; it holds null if no recording
        // has started.
        return ReflectionHelpers.getField(screen, "mediaRecorder");
    }
}

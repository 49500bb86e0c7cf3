/*
 * Drives one whole video call against the shared enrollment server: it enrolls, waits until the
 * server knows the applicant, moves that applicant to the call step and walks the chooser and
 * waiting screens. It then delivers a call_incoming push, lets an agent session connect and
 * publish, answers and hangs up, and finally feeds a performance-check result back to the waiting
 * screen. The server's Applicant object and OnboardingPreferences are shared state that both the
 * test and the app read, so each step depends on the ones before it.
 */
package enrollment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import com.braroto.onboarding.IntegrationSingletonHolder;
import com.opentok.android.Publisher;
import com.opentok.android.Session;

import app.analytics2.OnboardingPreferences;
import app.enrollment.api.ErrorResponse;
import app.enrollment.api.OnboardingResponse;
import enrollmentserver.EnrollmentServer;
import es.caixagalicia.activamovil.R;
import net.pelbeza.bankenrollment.Domain.Enrollment.OnboardingApi;
import net.pelbeza.bankenrollment.Services.GCMListenerRouterService;
import net.pelbeza.bankenrollment.UI.AutomatedEnrollment.VideoChatHangActivity;
import net.pelbeza.bankenrollment.UI.AutomatedEnrollment.VideoCallChooserActivity;
import net.pelbeza.bankenrollment.UI.AutomatedEnrollment.VideoChatVideoCallActivity;
import net.pelbeza.bankenrollment.UI.AutomatedEnrollment.WaitingForCallActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** An agent calls the applicant, the app joins the video session and hangs up. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class VideoCallTest {
    private static EnrollmentServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // Only the first call in a run starts the server and points the app's environment at it;
        // later calls reuse that server.
        server = Servers.enrollment();
    }

    @Test
    public void incomingCallIsJoinedAndHungUp() throws Exception {
        // Must come before OnboardingApi is used, so the enrollment's storeKey and getStoredValue
        // calls go to the in-memory map.
        IntegrationSingletonHolder.getInstance().setApplicationContext(new MemoryIntegration());
        Application app = RuntimeEnvironment.getApplication();
        final OnboardingPreferences prefs = OnboardingPreferences.getInstance(app);
        // The request completes asynchronously. onError is left empty, so a failed enrollment
        // shows up as the await below never succeeding.
        OnboardingApi.getInstance(app).doOnBoardingEnroll2(app, "push-token", new OnboardingApi.ResponseListener() {
            @Override
            public void onSuccess(OnboardingResponse response) {
                prefs.storeOnboardingId(response.getResponse().getOnboardingId());
                prefs.storeSecret(response.getResponse().getSecret());
            }

            @Override
            public void onError(ErrorResponse.ErrorDetail error) {
            }
        });
        // Waits for two things: the listener has stored the id, and the server has registered an
        // applicant under that id.
        EnrollmentFlowTest.await(() -> prefs.getOnboardingId() != null && server.applicant(prefs.getOnboardingId()) != null);
        EnrollmentServer.Applicant applicant = server.applicant(prefs.getOnboardingId());

        // The applicant reaches the call step on a phone with a front camera, camera and microphone
        // allowed: the chooser's video button (holding its text) opens the waiting screen.
        applicant.position = 8;
        shadowOf(app.getPackageManager()).setSystemFeature("android.hardware.camera.front", true);
        shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA, android.Manifest.permission.RECORD_AUDIO);
        VideoCallChooserActivity chooser = Robolectric.buildActivity(VideoCallChooserActivity.class, new Intent()).setup().get();
        // Confirms the label sits inside btn_camera, so clicking btn_camera is clicking the button
        // that shows the video text.
        assertEquals(R.id.btn_camera, ((View) chooser.findViewById(R.id.btn_cameraText).getParent()).getId());
        chooser.findViewById(R.id.btn_camera).performClick();
        // Robolectric only records a started intent, so the test builds the waiting screen itself
        // from the chooser's recorded intent.
        WaitingForCallActivity waiting = Robolectric.buildActivity(WaitingForCallActivity.class, shadowOf(chooser).getNextStartedActivity()).setup().get();
        EnrollmentFlowTest.await(() -> waiting.findViewById(R.id.btn_cameraText).isShown());
        assertEquals(R.id.btn_camera, ((View) waiting.findViewById(R.id.btn_cameraText).getParent()).getId());

        // The agent calls: the push reaches the app while it waits for the call.
        applicant.calling = true;
        prefs.setActivePolling(true);
        Bundle push = new Bundle();
        push.putString("payload_state", "call_incoming");
        push.putString("payload_on_boarding_id", applicant.id);
        // The bundle carries the state and this applicant's id. The router service turns it into
        // the ringing screen for that onboarding.
        new GCMListenerRouterService().onMessageReceived(app, "push", push);
        // The push may be handled off the calling thread, so this polls the application until some
        // activity start has been recorded.
        EnrollmentFlowTest.await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent ringing = shadowOf(app).getNextStartedActivity();
        assertEquals(VideoChatHangActivity.class.getName(), ringing.getComponent().getClassName());
        // Handling the push stores the server's call session id under SESSIONID. The agent below
        // joins that same session.
        assertEquals(applicant.callSession, PreferenceManager.getDefaultSharedPreferences(app).getString("SESSIONID", null));

        // The agent is in the session and on camera before the app joins it.
        Session agent = new Session(app, "key-" + applicant.id, applicant.callSession);
        agent.connect("agent-token");
        // The main looper is idled after connect and again after publish, so each one's callbacks
        // have run before the next step.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        agent.publish(new Publisher(app));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The applicant answers the ringing call.
        VideoChatHangActivity hang = Robolectric.buildActivity(VideoChatHangActivity.class, ringing).setup().get();
        // bt_hang on the ringing screen is the answer action; it leads to the video call screen
        // checked next.
        hang.findViewById(R.id.bt_hang).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent answered = shadowOf(hang).getNextStartedActivity();
        assertEquals(VideoChatVideoCallActivity.class.getName(), answered.getComponent().getClassName());
        VideoChatVideoCallActivity call = Robolectric.buildActivity(VideoChatVideoCallActivity.class, answered).setup().get();
        // The publisher container turns visible once the app has joined the session and is
        // publishing.
        EnrollmentFlowTest.await(() -> call.findViewById(R.id.publisher_container).getVisibility() == View.VISIBLE);

        call.findViewById(R.id.bt_hang).performClick();
        // The server sets hungUp when the app's hang-up request reaches it.
        EnrollmentFlowTest.await(() -> applicant.hungUp);

        // A failed performance check (status 11, no coverage) returned to the waiting screen keeps its status.
        shadowOf(waiting).callOnActivityResult(52, android.app.Activity.RESULT_OK,
                new Intent().putExtra("performanceCheckedResult", false).putExtra("performanceCheckedValue", 11));
        // The status is read back as the string "11" from the integer extra passed with request
        // code 52.
        assertEquals("11", prefs.getCallStatus());
    }
}

/*
 * A Robolectric test of BridgeActivity against the enrollment server and a MemoryIntegration
 * context. A bridge built with no onboarding stored starts the welcome screen. The test then
 * enrolls through OnboardingApi, stores the id and secret in OnboardingPreferences, and sends a
 * birthdate under 18. After waiting for the server's record to reach module 12, a second bridge
 * must start the rejected screen.
 */
package enrollment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.braroto.onboarding.IntegrationSingletonHolder;

import java.util.Collections;

import app.analytics2.OnboardingPreferences;
import app.enrollment.api.ErrorResponse;
import app.enrollment.api.OnboardingResponse;
import enrollmentserver.EnrollmentServer;
import net.pelbeza.bankenrollment.Domain.Enrollment.OnboardingApi;
import net.pelbeza.bankenrollment.UI.AutomatedEnrollment.BridgeActivity;
import net.pelbeza.bankenrollment.UI.AutomatedEnrollment.RejectedActivity;
import net.pelbeza.bankenrollment.UI.AutomatedEnrollment.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The bridge sends the applicant to the screen of the module the enrollment API answers. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BridgeRoutingTest {

    /**
     * Pops the next started intent and returns its class name, or null if nothing was started.
     */
    private static String started(BridgeActivity bridge) {
        Intent next = shadowOf(bridge).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void withoutAnApplicantWelcomeElseTheModuleTheServerNames() throws Exception {
        EnrollmentServer server = Servers.enrollment();
        // The integration context has to be in place before any onboarding call or bridge is
        // built.
        IntegrationSingletonHolder.getInstance().setApplicationContext(new MemoryIntegration());
        Application app = RuntimeEnvironment.getApplication();

        BridgeActivity fresh = Robolectric.buildActivity(BridgeActivity.class).setup().get();
        assertEquals(WelcomeActivity.class.getName(), started(fresh));

        final OnboardingPreferences prefs = OnboardingPreferences.getInstance(app);
        final OnboardingApi api = OnboardingApi.getInstance(app);
        // On success, the id and secret are stored before sendUserData2, which then runs as this
        // applicant. Its listener is null, so its answer is not observed; the await below watches
        // the server instead.
        api.doOnBoardingEnroll2(app, "push-token", new OnboardingApi.ResponseListener() {
            @Override
            public void onSuccess(OnboardingResponse response) {
                prefs.storeOnboardingId(response.getResponse().getOnboardingId());
                prefs.storeSecret(response.getResponse().getSecret());
                // An applicant under 18 is turned down by the server.
                api.sendUserData2(app, Collections.singletonMap("birthdate", "01/02/2015"), null);
            }

            @Override
            public void onError(ErrorResponse.ErrorDetail error) {
            }
        });
        // The conditions are ordered so that the server is asked only once an id is stored. Module
        // 12 is where the under-age applicant's record must end up before the bridge reads it.
        EnrollmentFlowTest.await(() -> prefs.getOnboardingId() != null && server.applicant(prefs.getOnboardingId()) != null
                && server.applicant(prefs.getOnboardingId()).currentModule() == 12);

        BridgeActivity bridge = Robolectric.buildActivity(BridgeActivity.class).setup().get();
        // peek leaves the intent in the queue, so started() can still pop it.
        EnrollmentFlowTest.await(() -> shadowOf(bridge).peekNextStartedActivity() != null);
        assertEquals(RejectedActivity.class.getName(), started(bridge));
    }
}

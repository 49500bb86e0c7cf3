package enrollment;

import app.onboarding2.OnBoardingConfig;
import enrollmentserver.EnrollmentServer;

/**
 * One enrollment API stand-in for all the tests of a run: the app reads its endpoint once
 * (OBAServiceHolder), so every test talks to the server started first.
 */
final class Servers {
    private static EnrollmentServer enrollment;

    static synchronized EnrollmentServer enrollment() throws java.io.IOException {
        if (enrollment == null) {
            enrollment = EnrollmentServer.start(0);
            OnBoardingConfig.ServerEnvironment.setEnviroment(new OnBoardingConfig.ServerEnvironment(enrollment.baseUrl(), false));
        }
        return enrollment;
    }
}

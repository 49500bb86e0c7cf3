/*
 * Application subclass that adds nothing to the platform Application class.
 */
package net.pelbeza.bankenrollment.UI.AutomatedEnrollment;

import android.app.Application;

public class EnrollmentApplication extends Application {
}

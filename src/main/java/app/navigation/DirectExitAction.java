/*
 * Sends the user to the device home screen by firing the home intent in a new task. The launch is
 * wrapped by setting SessionController's started flag and then clearing it.
 */
package app.navigation;

import android.content.Context;
import android.content.Intent;

import app.ui.base.BaseContextHelper;

import app.controller.SessionController;

public class DirectExitAction extends BaseContextHelper {

    protected DirectExitAction(Context context) {
        super(context);
    }

    /**
     * Public factory, since the constructor is protected.
     */
    public static DirectExitAction create(Context context) {
        return new DirectExitAction(context);
    }

    @Override
    public void execute() {
        // The flag is true only while startActivity runs. That call only requests the launch, so
        // the flag is false again before the home screen appears.
        SessionController.getInstance().setStarted(true);
        logExecution("DirectExitAction");
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        getContext().startActivity(intent);
        SessionController.getInstance().setStarted(false);
    }
}

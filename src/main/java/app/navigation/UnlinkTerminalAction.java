/*
 * Opens the screen that unlinks this device. execute logs and starts
 * DesvinculacionTerminalActivity with no extras.
 */
package app.navigation;

import android.content.Context;
import android.content.Intent;

import app.ui.base.BaseContextHelper;

import es.allatro.bancamovil.provision.desvincular.DesvinculacionTerminalActivity;

public class UnlinkTerminalAction extends BaseContextHelper {

    /**
     * Constructor
     * @param context Context de ejecucion
     */
    public UnlinkTerminalAction(Context context) {
        super(context);
    }
    
    /**
     * Desvincular terminal 
     */
    public void execute() {
        logExecution("DesvincularActivityAction");
        // The intent is built and started with the caller's own context, not the application
        // context.
        Intent myIntent = new Intent(getContext(), DesvinculacionTerminalActivity.class);
        getContext().startActivity(myIntent);
    }
}

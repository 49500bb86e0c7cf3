/*
 * Starts the PIN change in one of two ways, chosen by useDialog when the action is built. Without
 * the dialog, execute logs and launches CambioPin with the obligatory flag. With it, execute
 * builds a PreChangePinDialog from the context, the obligatory flag and dialogFlag, and shows it.
 */
package app.navigation;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.ui.base.BaseContextHelper;

import es.allatro.bancamovil.operations.changepin.CambioPin;
import es.allatro.bancamovil.operations.changepin.PreChangePinDialog;

public class ChangePinAction extends BaseContextHelper {

    private boolean obligatory;
    private boolean useDialog;
    /**
     * Stays false unless the four-argument constructor sets it. It is read only on the dialog
     * path.
     */
    private boolean dialogFlag = false;



    /**
     * Constructor
     * @param context Context de ejecucion
     * @param obligatory Cambio obligatorio
     * @param useDialog Si se usara el dialog
     */
    public ChangePinAction(Context context,boolean obligatory,boolean useDialog) {
        super(context);
        this.obligatory = obligatory;
        this.useDialog = useDialog;
    }


    /**
     * Same as the three-argument constructor, but it also sets dialogFlag. It calls super directly
     * instead of chaining to the other constructor.
     */
    public ChangePinAction(Context context,boolean obligatory,boolean useDialog,boolean dialogFlag) {
        super(context);
        this.obligatory = obligatory;
        this.useDialog = useDialog;
        this.dialogFlag = dialogFlag;
    }




    /* (non-Javadoc)
     * @see app.ui.base.BaseContextHelper#execute()
     */
    @Override
    public void execute() {

        // Example: with useDialog false and obligatory true, CambioPin starts with
        // CAMBIO_OBLIGATORIO set to true. The dialog branch below never calls logExecution.
        if (!useDialog) {
            logExecution("ChangePinActivityAction");
            Bundle extras = new Bundle();
            extras.putBoolean("CAMBIO_OBLIGATORIO", obligatory);
            Intent myIntent = new Intent(getContext().getApplicationContext(), CambioPin.class);
            myIntent.putExtras(extras);
            getContext().startActivity(myIntent);
        }
        else {
            PreChangePinDialog preChange = new PreChangePinDialog(getContext(), obligatory,dialogFlag);
            preChange.show();
        }


    }

}

/*
 * Opens the pre-authorised contracting screen, passing along where the call came from. execute
 * logs and then starts PreautorizadosActivity with the origin as its only extra.
 */
package app.navigation;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.ui.base.BaseContextHelper;

import es.allatro.bancamovil.operations.preautorizados.PreautorizadosActivity;

public class ContractPreauthorizedAction extends BaseContextHelper {

    /**
     * The empty default is always overwritten by the constructor, so a null origin is stored and
     * sent as null.
     */
    private String origin = "";
    
    /**
     * Constructor
     * @param context Context de ejecucion
     */
    public ContractPreauthorizedAction(Context context, String origin) {
        super(context);
        this.origin = origin;
    }
    
    /* (non-Javadoc)
     * @see app.ui.base.BaseContextHelper#execute()
     */
    @Override
    public void execute() {
        logExecution("ContratarPreautorizadoActivityAction");
        Bundle extras = new Bundle();
        // The origin goes under the literal key "ORIGEN_LLAMADA", which the target activity must
        // read.
        extras.putString("ORIGEN_LLAMADA", origin);
        Intent myIntent = new Intent(getContext(), PreautorizadosActivity.class);
        myIntent.putExtras(extras);
        getContext().startActivity(myIntent);
    }
}

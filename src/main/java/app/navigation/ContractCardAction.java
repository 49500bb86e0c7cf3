package app.navigation;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.ui.base.BaseContextHelper;

import es.allatro.bancamovil.operations.contrataciontarjetas.ContratacionTarjetasActivity;

/**
 * Accion de ir a la contratacion de tarjetas
 *
 */
public class ContractCardAction extends BaseContextHelper {

    /**
     * The constructor always overwrites this default, so a null origin is passed on as null.
     */
    private String origin = "";

    /**
     * Constructor
     * @param context Context de ejecucion
     * @param origin Origen de llamada
     */
    public ContractCardAction(Context context,String origin) {
        super(context);
        this.origin = origin;
    }
    
    /* (non-Javadoc)
     * @see app.ui.base.BaseContextHelper#execute()
     */
    @Override
    public void execute() {
        logExecution("ContratarTarjetaActivityAction");
        Bundle extras = new Bundle();
        // Sent as ORIGEN_LLAMADA, the same key ContractPreauthorizedAction uses.
        extras.putString("ORIGEN_LLAMADA", origin);
        Intent myIntent = new Intent(getContext(), ContratacionTarjetasActivity.class);
        myIntent.putExtras(extras);
        getContext().startActivity(myIntent);        
    }
}

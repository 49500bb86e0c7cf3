/*
 * Launches OperacionSeguroModificacionPolizaActivity for one product after logging a tag and
 * reporting an event with the product type. The product travels in the extras under
 * SEGURO_BUNDLE_ID.
 */
package app.actions;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.elroro.CoreFacade;
import com.lanvoto.seguros.operaciones.modificacionpoliza.OperacionSeguroModificacionPolizaActivity;

import app.ui.base.BaseContextHelper;
import insurance.vo.InsuranceProduct;

import java.util.Hashtable;

public class ModificacionPolizaAction extends BaseContextHelper {
    private InsuranceProduct seguro;

    public ModificacionPolizaAction(Context context, InsuranceProduct seguro){
        super(context);
        this.seguro = seguro;
    }

    public void open(){
        logExecution("OperacionSeguroModificacionPolizaActivityAction");

        Hashtable<String, String> props = new Hashtable<>();
        props.put("categoria", seguro.getProductType());
        // Anything that filters these events must match this exact event name,
        // AccSegurOpCambioCapitSimulacion, not the log tag above.
        CoreFacade.registerEventWithParams("AccSegurOpCambioCapitSimulacion", props);

        final Bundle params = new Bundle();
        params.putSerializable("SEGURO_BUNDLE_ID", seguro);

        final Intent intent = new Intent(getContext(), OperacionSeguroModificacionPolizaActivity.class);
        intent.putExtras(params);
        getContext().startActivity(intent);
    }
}

/*
 * Starts OperacionSeguroCambiarMelratoActivity for one insurance product. open() logs a tag,
 * reports an event carrying the product type, and then packs the product into the intent extras
 * under SEGURO_BUNDLE_ID.
 */
package app.actions;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.elroro.CoreFacade;
import com.lanvoto.seguros.operaciones.cambiodomiciliacion.OperacionSeguroCambiarMelratoActivity;

import app.ui.base.BaseContextHelper;
import insurance.vo.InsuranceProduct;

import java.util.Hashtable;

public class CambioMelratoAction extends BaseContextHelper {
    private InsuranceProduct seguro;

    public CambioMelratoAction(Context context, InsuranceProduct seguro){
        super(context);
        this.seguro = seguro;
    }

    public void open(){
        logExecution("OperacionSeguroCambioMelratoActivityAction");

        Hashtable<String, String> props = new Hashtable<>();
        // Hashtable rejects null values, so a null product type throws here and the activity is
        // never started.
        props.put("categoria", seguro.getProductType());
        CoreFacade.registerEventWithParams("AccSegurOpCambioMelrato", props);

        final Bundle params = new Bundle();
        params.putSerializable("SEGURO_BUNDLE_ID", seguro);

        final Intent intent = new Intent(getContext(), OperacionSeguroCambiarMelratoActivity.class);
        intent.putExtras(params);
        // getContext() must be able to start an activity without FLAG_ACTIVITY_NEW_TASK, since no
        // flags are set on this intent.
        getContext().startActivity(intent);
    }
}

/*
 * Starts OperacionSeguroDuplicadoRecibosActivity for one product. It follows the same log, event
 * and bundle steps as the other product actions, but uses its own event name and adds a clear-top
 * flag.
 */
package app.actions;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.elroro.CoreFacade;
import com.lanvoto.seguros.operaciones.duplicadorecibos.OperacionSeguroDuplicadoRecibosActivity;

import app.ui.base.BaseContextHelper;
import insurance.vo.InsuranceProduct;

import java.util.Hashtable;

public class DuplicadoRecibosAction extends BaseContextHelper {
    private InsuranceProduct seguro;

    public DuplicadoRecibosAction(Context context, InsuranceProduct seguro){
        super(context);
        this.seguro = seguro;
    }

    public void open(){
        logExecution("OperacionSeguroDuplicadoRecibosActivityAction");

        Hashtable<String, String> props = new Hashtable<>();
        // A null product type makes Hashtable.put throw, which stops open() before any navigation.
        props.put("categoria", seguro.getProductType());
        CoreFacade.registerEventWithParams("AccSegurOpDuplicadoRecibo", props);

        final Bundle params = new Bundle();
        params.putSerializable("SEGURO_BUNDLE_ID", seguro);

        final Intent intent = new Intent(getContext(), OperacionSeguroDuplicadoRecibosActivity.class);
        // If the target activity is already in the task, the activities above it are closed so it
        // returns to the top, instead of a second copy being stacked above the first.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtras(params);
        getContext().startActivity(intent);
    }
}

/*
 * Starts ZalbeTecActivity with an action string, an optional insurance id and a parameter string,
 * all passed as string extras.
 */
package app.actions;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lanvoto.zalbetec.ZalbeTecActivity;

import app.ui.base.BaseContextHelper;

public class ZalbeTecAction extends BaseContextHelper {
    private String accion;
    /**
     * Defaults to "N" and is replaced only by a non-null constructor argument, so it never ends up
     * null.
     */
    private String parametros = "N";
    private String nucSeguro;
    public ZalbeTecAction(Context context, String accion, String nucSeguro, String parametros){
        super(context);

        this.accion = accion;
        this.nucSeguro = nucSeguro;

        if (parametros != null) {
            this.parametros = parametros;
        }

    }

    public void open(){
        logExecution("DetalleZalbeTecActivityAction");

        final Bundle params = new Bundle();

        params.putString("ACCION", this.accion);
        // The NUC_SEGURO key is left out entirely for null or empty input, so the receiver finds
        // no key rather than an empty value. ACCION is always put, even when null.
        if(nucSeguro != null && !nucSeguro.equalsIgnoreCase(""))
            params.putString("NUC_SEGURO", nucSeguro);
        if (parametros != null) {
            params.putString("PARAMETROS", parametros);
        }

        final Intent intent = new Intent(getContext(), ZalbeTecActivity.class);
        intent.putExtras(params);
        getContext().startActivity(intent);
    }
}

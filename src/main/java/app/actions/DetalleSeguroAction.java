/*
 * Opens DetalleSeguroActivity with the product and the remediation phone number stored at
 * construction. Each call to open() builds a new intent from those same stored values.
 */
package app.actions;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lanvoto.seguros.detalle.DetalleSeguroActivity;

import app.ui.base.BaseContextHelper;
import insurance.vo.InsuranceProduct;

public class DetalleSeguroAction extends BaseContextHelper {
    private InsuranceProduct seguro;
    private String telefonoRemediacion;
    public DetalleSeguroAction(Context context, InsuranceProduct seguro, String telefonoRemediacion){
        super(context);

        this.seguro = seguro;
        this.telefonoRemediacion = telefonoRemediacion;
    }

    public void open(){
        logExecution("DetalleSegurosActivityAction");

        final Bundle params = new Bundle();
        params.putSerializable("DETALLESEGURO", seguro);
        // putSerializable is also used for the String, so the receiver must read it under this
        // exact key. A null phone number is stored as a null extra rather than being left out.
        params.putSerializable("TELEFONO_REMEDIACION", telefonoRemediacion);
        final Intent intent = new Intent(getContext(), DetalleSeguroActivity.class);
        intent.putExtras(params);
        getContext().startActivity(intent);
    }
}

/*
 * Opens ValoresActivity with only a numeroDepositante string, under the same "numeroDepositante"
 * key that ValorDetalleAction uses for the detail screen. The setter can replace the number before
 * execute runs.
 */
package app.navigation;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.ui.base.BaseContextHelper;

import es.allatro.bancamovil.reports.valores.ValoresActivity;

public class ValoresAction extends BaseContextHelper {
    private String numeroDepositante;

    public ValoresAction(Context context, String numeroDepositante) {
        super(context);
        this.setNumeroDepositante(numeroDepositante);
    }

    public void execute() {
        this.logExecution("ValoresActivityAction");
        Bundle bundle = new Bundle();
        // The value is put even if null; the activity's getString would return null either way.
        bundle.putString("numeroDepositante", this.getNumeroDepositante());
        Intent intent = new Intent(this.getContext(), ValoresActivity.class);
        intent.putExtras(bundle);
        this.getContext().startActivity(intent);
    }

    public String getNumeroDepositante() {
        return numeroDepositante;
    }

    public void setNumeroDepositante(String numeroDepositante) {
        this.numeroDepositante = numeroDepositante;
    }
}

/*
 * Opens ValorDetailActivity for one ValorVO and its numeroDepositante, which the constructor
 * stores through the setters and execute copies into the intent's extras.
 */
package app.navigation;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.ui.base.BaseContextHelper;

import es.allatro.bancamovil.reports.valores.ValorDetailActivity;
import es.allatro.bancamovil.vo.ValorVO;

public class ValorDetalleAction extends BaseContextHelper {
    private String numeroDepositante;
    private ValorVO valor;

    public ValorDetalleAction(Context context, String numeroDepositante, ValorVO valor) {
        super(context);
        this.setNumeroDepositante(numeroDepositante);
        this.setValor(valor);
    }

    public void execute() {
        // The logged label reads "ValoresDetalle" rather than the class name, so search logs by
        // the label string.
        this.logExecution("ValoresDetalleActivityAction");
        Bundle bundle = new Bundle();
        // Both extras are put unconditionally, so null values arrive as null under
        // "numeroDepositante" and "valorVO".
        bundle.putString("numeroDepositante", this.getNumeroDepositante());
        bundle.putSerializable("valorVO", this.getValor());

        Intent intent = new Intent(this.getContext(), ValorDetailActivity.class);
        intent.putExtras(bundle);
        this.getContext().startActivity(intent);
    }

    public String getNumeroDepositante() {
        return numeroDepositante;
    }

    public void setNumeroDepositante(String numeroDepositante) {
        this.numeroDepositante = numeroDepositante;
    }

    public ValorVO getValor() {
        return valor;
    }

    public void setValor(ValorVO valor) {
        this.valor = valor;
    }
}

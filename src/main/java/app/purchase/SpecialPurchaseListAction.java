/*
 * Runs the ComprasEspecialesCuadro server command with the month count, id list and statement
 * type, and reports back through one ResponseListener. A navigation reply is forwarded as its
 * PANTALLA table when that key is present, and whole otherwise. A result table is wrapped in an
 * AmortizationTable.
 */
package app.purchase;

import activa.model.ModelAction;

import app.callback.ResponseListener;

import loan.schedule.AmortizationTable;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Envía al servidor el listado de compras adheridas para su procesamiento
 */
public class SpecialPurchaseListAction extends ModelAction {

    private ArrayList<String> listIds;
    private int months;
    private String statementType;
    private ResponseListener handler;

    public SpecialPurchaseListAction(ArrayList<String> listIds, int months, String statementType, ResponseListener handler) {

        this.listIds = listIds;
        this.months = months;
        this.statementType = statementType;
        this.handler = handler;

        setCommandName("ComprasEspecialesCuadro");
    }

    @Override
    public void onStart() {

        // prepareCommand comes before the parameters are added and startCommand after them, the
        // same order the signup action uses.
        prepareCommand();
        putParam("NUM_MESES", months);
        putParam("LISTA_ID", listIds);
        putParam("TIPO_EXTRACTO", statementType);
        startCommand();
    }

    @Override
    protected void navigate(Hashtable<String, Object> response, ScreenAction action) {

        if (response.containsKey("PANTALLA")) {
            Hashtable screen = (Hashtable) response.get("PANTALLA");
            handler.onResponse(screen, action);
        } else {
            handler.onResponse(response, action);
        }
    }

    @Override
    protected void onResult(Hashtable table) {
        AmortizationTable result = new AmortizationTable(table);
        handler.onResponse(result);
    }
}

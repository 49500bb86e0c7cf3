/*
 * Requests a card's monthly spending report ("InformeGastosTarjetas") for the card, month and year
 * held in a CardSelection, and turns the reply into a DocumentSection for a ResponseListener.
 * onStart sends the card number, the month from getIndex and the year from getPageIndex. onResult
 * wraps each movement row in a MonthlySummary, and navigate passes other outcomes to the
 * listener's two-argument onResponse.
 */
package es.allatro.bancamovil.reports.informegastostarjetas;

import activa.model.ModelAction;

import app.banking.CardSelection;
import app.callback.ResponseListener;

import es.allatro.bancamovil.vo.DocumentSection;
import es.allatro.bancamovil.vo.MonthlySummary;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class CardReportRequest extends ModelAction {

    private ResponseListener callback;
    private CardSelection params;


    public CardReportRequest(CardSelection params, ResponseListener callback) {
        this.params = params;
        this.callback = callback;
        this.setCommandName("InformeGastosTarjetas");
    }


    @Override
    protected void onResult(Hashtable screen) {
        // A missing or empty MOVIMIENTOS entry still produces a DocumentSection titled with the
        // card number and holding an empty document vector, so the listener is called in every
        // case.
        Vector movements = (Vector) screen.get("MOVIMIENTOS");
        DocumentSection result = new DocumentSection();
        result.setTitle(params.getCard().getNumeroTarjeta());
        Vector<MonthlySummary> documentos = new Vector<MonthlySummary>();
        if (movements != null && movements.size() > 0) {

            for (Enumeration<Hashtable> elements = movements.elements(); elements.hasMoreElements(); ) {
                Hashtable hashtable = elements.nextElement();
                MonthlySummary item = new MonthlySummary(hashtable);
                documentos.addElement(item);
            }
        }
        result.setDocuments(documentos);
        callback.onResponse(result);
    }

    @Override
    protected void navigate(Hashtable<String, Object> params, ModelAction.ScreenAction action) {
        if (params.containsKey("PANTALLA")) {
            callback.onResponse((Hashtable) params.get("PANTALLA"), action);
        } else {
            callback.onResponse(params, action);
        }
    }

    @Override
    public void onStart() {
        prepareCommand();
        putParam("TARJETA", params.getCard().getNumeroTarjeta());
        // Month and year are sent as decimal strings; for example, getIndex 3 is sent as "3".
        putParam("MES", String.valueOf(params.getIndex()));
        putParam("ANNO", String.valueOf(params.getPageIndex()));
        startCommand();
    }
}

/*
 * Runs the "BuzonConsulta" command to fetch one page of inbox messages, optionally narrowed by
 * text or by a start and end date, and hands the reply to the RequestListener. onStart adds each
 * filter only when it is non-null and non-empty. It also adds the contract client id when the
 * BuzonIntegrationProvider integration has one. A normal reply becomes a MessagePage, and an error
 * reply yields the title and error line from its PANTALLA table. Both paths first report ok or ko,
 * and which kind of query ran, through CoreFacade.
 */
package net.calsato;

import android.content.Context;

import activa.model.ModelAction;

import app.callback.RequestListener;
import app.documents.MessagePage;

import com.zenrivan.BuzonIntegrationProvider;
import com.elroro.CoreFacade;

import java.util.Hashtable;

import util.Constants;

public class InboxQueryTask extends ModelAction {

    private Context context;
    private RequestListener callback;
    private String page, text, startDate, endDate;

    public InboxQueryTask(Context context, String page, String text, String startDate, String endDate, RequestListener callback) {
        this.context = context;
        this.page = page;
        this.text = text;
        this.startDate = startDate;
        this.endDate = endDate;
        this.callback = callback;
        setCommandName("BuzonConsulta");
    }

    @Override
    public void onStart() {
        prepareCommand();
        // Empty strings are left out of the request rather than sent blank.
        if (this.page != null && !this.page.equalsIgnoreCase("")) putParam("PAGINA", this.page);
        if (this.text != null && !this.text.equalsIgnoreCase("")) putParam("TEXTO", this.text);
        if (this.startDate != null && !this.startDate.equalsIgnoreCase("")) putParam("FECHA_INICIO", this.startDate);
        if (this.endDate != null && !this.endDate.equalsIgnoreCase("")) putParam("FECHA_FIN", this.endDate);

        if (BuzonIntegrationProvider.getIntegration().getEmpresasIdClienteContrato() != null) putParam("ID_CLIENTE_CONTRATO", BuzonIntegrationProvider.getIntegration().getEmpresasIdClienteContrato());

        startCommand();
    }

    @Override
    protected void onResult(Hashtable<String, Object> params) {
        sendStatus(true);
        MessagePage msgPage = new MessagePage(params);
        callback.onResponse(msgPage);
    }

    @Override
    protected void navigate(Hashtable<String, Object> params, ScreenAction screenAction) {
        sendStatus(false);
        Hashtable pantalla = (Hashtable) params.get("PANTALLA");
        // A missing PANTALLA is replaced with an empty table, so the two lookups below give null
        // rather than throwing.
        if (pantalla == null) pantalla = new Hashtable();
        String errorTitle = (String) pantalla.get("00_TITULO");
        String errorData = (String) pantalla.get("00_LIN_PAN_Error");
        callback.send(errorTitle, errorData, pantalla, screenAction);
    }

    private void sendStatus(boolean success) {
        Hashtable<String, Object> params = new Hashtable<>();
        params.put(Constants.resultadoOperacion, success ? Constants.ok : Constants.ko);
        // Text takes precedence over dates. Text with a start date gives texto, no text with only
        // an end date gives fecha, and nothing set gives porDefecto.
        if (text != null && !text.equalsIgnoreCase("")) {
            params.put(Constants.tipo, Constants.texto);
        } else if (startDate != null && !startDate.equalsIgnoreCase("")){
            params.put(Constants.tipo, Constants.fecha);
        } else if (endDate != null && !endDate.equalsIgnoreCase("")){
            params.put(Constants.tipo, Constants.fecha);
        } else {
            params.put(Constants.tipo, Constants.porDefecto);
        }

        // A non-empty page picks the paged event name, so requests with a page and requests
        // without one are registered under different events.
        if (page != null && !page.equalsIgnoreCase("")) {
            CoreFacade.registerEventWithParams(Constants.cmdBuzonConsultaPag, params);
        } else {
            CoreFacade.registerEventWithParams(Constants.cmdBuzonConsulta, params);
        }
    }
}

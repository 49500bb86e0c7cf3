/*
 * Runs either "BuzonMarcarLeido" or "BuzonMarcarNoLeido" for one message, chosen by markRead, and
 * sends the message's API_ID when it is non-empty. On success it stores the server's new unread
 * total in the shared BuzonIntegrationProvider counter, reports ok under the matching event name,
 * and calls the Requester with empty values. An error reply reports ko and passes on the PANTALLA
 * title and error line.
 */
package net.calsato;

import android.content.Context;

import activa.model.ModelAction;

import app.callback.Requester;

import com.zenrivan.BuzonIntegrationProvider;
import com.elroro.CoreFacade;

import java.util.Hashtable;

import util.Constants;

public class MarkReadTask extends ModelAction {

    private Context context;
    private Requester callback;
    private String apiId;
    private boolean markRead;

    public MarkReadTask(Context context, boolean markRead, String apiId, Requester callback) {
        this.context = context;
        this.apiId = apiId;
        this.callback = callback;
        this.markRead = markRead;
        // markRead fixes both the command name here and the event name in sendStatus.
        setCommandName(markRead ? "BuzonMarcarLeido" : "BuzonMarcarNoLeido");
    }

    @Override
    public void onStart() {
        prepareCommand();
        if (apiId != null && !apiId.equalsIgnoreCase("")) putParam("API_ID", apiId);
        if (BuzonIntegrationProvider.getIntegration().getEmpresasIdClienteContrato() != null) putParam("ID_CLIENTE_CONTRATO", BuzonIntegrationProvider.getIntegration().getEmpresasIdClienteContrato());

        startCommand();
    }

    @Override
    protected void onResult(Hashtable<String, Object> params) {
        // A null reply leaves the shared counter unchanged.
        if (params != null) {
            String noLeido = (String) params.get("MSG_NO_LEIDOS");
            Integer value = 0;
            try {
                // A missing or non-numeric MSG_NO_LEIDOS makes Integer.valueOf throw
                // NumberFormatException, which leaves the value at 0; "7" sets it to 7.
                value = Integer.valueOf(noLeido);
            } catch (NumberFormatException nex) {}
            BuzonIntegrationProvider.getIntegration().setContadorBuzonSinLeer(value);
        }
        // The counter is updated before the callback, so a listener that reads it sees the new
        // value.
        sendStatus(true);
        callback.send("", "", null);
    }

    @Override
    protected void navigate(Hashtable<String, Object> params, ScreenAction screenAction) {
        sendStatus(false);
        Hashtable pantalla = (Hashtable) params.get("PANTALLA");
        if (pantalla == null) pantalla = new Hashtable();
        String errorTitle = (String) pantalla.get("00_TITULO");
        String errorData = (String) pantalla.get("00_LIN_PAN_Error");
        callback.send(errorTitle, errorData, pantalla, screenAction);
    }

    private void sendStatus(boolean success) {
        Hashtable<String, Object> params = new Hashtable<>();
        params.put(Constants.resultadoOperacion, success ? Constants.ok : Constants.ko);
        CoreFacade.registerEventWithParams(markRead ? Constants.cmdBuzonMarcarLeido : Constants.cmdBuzonMarcarNoLeido, params);
    }

}

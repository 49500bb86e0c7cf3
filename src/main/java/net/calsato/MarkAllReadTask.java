/*
 * Runs the "BuzonMarcarTodosLeidos" command to mark every inbox message read, sending the contract
 * client id when the integration has one. On success it reports ok, sets the shared unread counter
 * in BuzonIntegrationProvider to 0, and calls the Requester with empty title and data. On an error
 * reply it reports ko and passes on the PANTALLA title and error line.
 */
package net.calsato;

import activa.model.ModelAction;

import app.callback.Requester;

import com.zenrivan.BuzonIntegrationProvider;
import com.elroro.CoreFacade;

import java.util.Hashtable;

import util.Constants;

public class MarkAllReadTask extends ModelAction {

    private Requester callback;

    public MarkAllReadTask(Requester callback) {
        this.callback = callback;
        setCommandName("BuzonMarcarTodosLeidos");
    }

    @Override
    public void onStart() {
        prepareCommand();
        if (BuzonIntegrationProvider.getIntegration().getEmpresasIdClienteContrato() != null) putParam("ID_CLIENTE_CONTRATO", BuzonIntegrationProvider.getIntegration().getEmpresasIdClienteContrato());
        startCommand();
    }

    @Override
    protected void onResult(Hashtable<String, Object> params) {
        sendStatus(true);
        // The counter is set to 0 directly, without reading a count from the reply.
        BuzonIntegrationProvider.getIntegration().setContadorBuzonSinLeer(0);
        callback.send("", "", null);
    }

    @Override
    protected void navigate(Hashtable<String, Object> params, ScreenAction screenAction) {
        sendStatus(false);
        Hashtable pantalla = (Hashtable) params.get("PANTALLA");
        // A missing PANTALLA becomes an empty table, so the title and error text arrive as null.
        if (pantalla == null) pantalla = new Hashtable();
        String errorTitle = (String) pantalla.get("00_TITULO");
        String errorData = (String) pantalla.get("00_LIN_PAN_Error");
        callback.send(errorTitle, errorData, pantalla, screenAction);
    }

    private void sendStatus(boolean success) {
        Hashtable<String, Object> params = new Hashtable<>();
        params.put(Constants.resultadoOperacion, success ? Constants.ok : Constants.ko);
        CoreFacade.registerEventWithParams(Constants.cmdBuzonMarcarTodosLeidos, params);
    }

}

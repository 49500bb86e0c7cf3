/*
 * Runs "BuzonConsultaTotalSinLeer" to fetch the number of unread inbox messages and passes it to
 * the ResponseListener as an Integer. Unlike MarkReadTask, it neither stores the count in the
 * integration counter nor registers an event.
 */
package net.calsato;

import activa.model.ModelAction;

import app.callback.ResponseListener;

import com.zenrivan.BuzonIntegrationProvider;

import java.util.Hashtable;

public class UnreadCountTask extends ModelAction {

    private ResponseListener callback;

    public UnreadCountTask(ResponseListener callback) {
        this.callback = callback;
        setCommandName("BuzonConsultaTotalSinLeer");
    }

    @Override
    public void onStart() {
        prepareCommand();
        if (BuzonIntegrationProvider.getIntegration().getEmpresasIdClienteContrato() != null) {
            putParam("ID_CLIENTE_CONTRATO", BuzonIntegrationProvider.getIntegration().getEmpresasIdClienteContrato());

        }
        startCommand();
    }

    @Override
    protected void onResult(Hashtable<String, Object> params) {
        String count = (String) params.get("MSG_NO_LEIDOS");
        // -1 marks a missing or non-numeric MSG_NO_LEIDOS, so callers can tell it apart from a
        // real 0.
        Integer value = -1;
        try {
            value = Integer.valueOf(count);
        } catch (NumberFormatException nex) {}
        callback.onResponse(value);
    }

    @Override
    protected void navigate(Hashtable<String, Object> params, ScreenAction screenAction) {
        Hashtable pantalla = (Hashtable) params.get("PANTALLA");
        callback.onResponse(pantalla, screenAction);
    }
}

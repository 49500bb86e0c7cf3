/*
 * Runs "BuzonConsultaMetadatos" for one communication id and hands the reply to the
 * RequestListener as a NotificationMetadata. The id is sent only when non-empty, and the contract
 * client id only when the integration has one. An error reply passes on the PANTALLA title and
 * error line, using an empty table when PANTALLA is missing. Both paths report the outcome to
 * CoreFacade under Constants.cmdBuzonMetadatos.
 */
package net.calsato;

import android.content.Context;

import activa.model.ModelAction;

import app.callback.RequestListener;
import app.documents.NotificationMetadata;

import com.zenrivan.BuzonIntegrationProvider;
import com.elroro.CoreFacade;

import java.util.Hashtable;

import util.Constants;

public class MetadataTask extends ModelAction {

    private Context context;
    private RequestListener callback;
    private String communicationId;

    public MetadataTask(Context context, String commId, RequestListener callback) {
        this.context = context;
        this.communicationId = commId;
        this.callback = callback;
        setCommandName("BuzonConsultaMetadatos");
    }

    @Override
    public void onStart() {
        prepareCommand();
        if (communicationId != null && !communicationId.equalsIgnoreCase("")) putParam("COMUNICACION_ID", communicationId);
        if (BuzonIntegrationProvider.getIntegration().getEmpresasIdClienteContrato() != null) putParam("ID_CLIENTE_CONTRATO", BuzonIntegrationProvider.getIntegration().getEmpresasIdClienteContrato());

        startCommand();
    }

    @Override
    protected void onResult(Hashtable<String, Object> params) {
        sendStatus(true);
        NotificationMetadata notifPage = new NotificationMetadata(params);
        callback.onResponse(notifPage);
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
        // The key and the OK and KO values are written as literals here, while the other tasks use
        // Constants fields.
        params.put("resultado_operacion", success ? "OK" : "KO");
        CoreFacade.registerEventWithParams(Constants.cmdBuzonMetadatos, params);
    }
}

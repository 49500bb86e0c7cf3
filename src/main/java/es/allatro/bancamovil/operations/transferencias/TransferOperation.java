/*
 * Sends the actual transfer order: onStart builds the Transferencias command from the session
 * token, a risk assessment, the transfer fields and the optional periodic schedule, then starts
 * it. Answers go to the Requester. navigate keeps the session cache for business actions and
 * clears it for every other action. onResult always clears it and passes on a copy of the
 * response.
 */
package es.allatro.bancamovil.operations.transferencias;

import com.elroro.vo.PeriodicConfig;
import risk.RiskAssessment;

import activa.model.ModelAction;

import app.callback.Requester;
import app.controller.SessionController;
import app.persistence.HashtableCopier;
import app.session.SessionCache;

import coreutils.CoreUtils;

import es.allatro.bancamovil.vo.TransferVO;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;

public class TransferOperation extends ModelAction {

    private TransferVO transfer;
    private Requester listener;
    private PeriodicConfig schedule;

    public TransferOperation(TransferVO transfer, PeriodicConfig schedule, Requester listener) {
        this.transfer = transfer;
        this.listener = listener;
        this.schedule = schedule;
        setCommandName("Transferencias");
    }

    @Override
    public void onStart() {
        prepareCommand();
        // Risk is scored on the command name, amount and destination, with the currency fixed to
        // EUR.
        RiskAssessment riskAssessment = CoreUtils.INSTANCE.getTalratia().calculateTransactionOperationRisk(commandName, transfer.getAmount(), transfer.getDestination(), "EUR");
        // When no assessment comes back, both risk keys are left out and the command is still
        // sent.
        if (riskAssessment!=null) {
            putParam("TALRATIA_PINPOINT_EVENT_SEND", riskAssessment.getEventSend());
            putParam("TALRATIA_PINPOINT_EVENT_ID", riskAssessment.getEventId());
        }
        // PIN carries the current session token.
        putParam("PIN", SessionController.getInstance().getToken());
        putParam("ORIGEN", transfer.getOrigin().getNumeroCuenta());
        putParam("DESTINO", transfer.getDestination());
        putParam("IMPORTE", transfer.getAmount());
        putParam("CONCEPTO", transfer.getConcept());
        // Unlike the fee query, the name is sent as given, even when empty.
        putParam("NOMBRE", transfer.getName());
        putParam("NOTIFICAR", transfer.getNotify());
        if (!transfer.getNotificationEmail().equals("")) {
            putParam("EMAILNOTIFICACION", transfer.getNotificationEmail());
        }
        if (!transfer.getNotificationPhone().equals("")) {
            putParam("TLFNOTIFICACION", transfer.getNotificationPhone());
        }
        // The immediate flag comes straight from the transfer, with no stage check.
        putParam("INMEDIATA", transfer.isImmediate() ? "S" : "N");
        // Same rule as the fee query: only an active, periodic schedule adds periodicity and
        // dd-MM-yyyy start and end dates.
        if (schedule != null && schedule.isActive() && schedule.isPeriodic()) {
            final SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
            putParam("PERIODICIDAD", schedule.getPeriodicity().getCodigo());
            putParam("FECHA_INICIO", sdf.format(new Date(schedule.getStartDate())));
            putParam("FECHA_FIN", sdf.format(new Date(schedule.getEndDate())));
        }
        if(transfer.getBicSwiftDestination() != null
                && !transfer.getBicSwiftDestination().isEmpty()) {
            putParam("BIC_SWIFT_DESTINO", transfer.getBicSwiftDestination());
        }
        startCommand();
    }

    @Override
    protected void navigate(final Hashtable<String, Object> response, final ScreenAction action) {
        Hashtable<String, Object> screenHashtable = (Hashtable<String, Object>) response.get("PANTALLA");
        String title = (String) response.get("POPUP_TITULO");
        String text = (String) response.get("POPUP_TEXTO");
        // For a business action, MOTIVO is copied into the screen table so the listener finds the
        // reason with the screen data. For example, a response with MOTIVO but no PANTALLA yields
        // a new table holding only MOTIVO.
        if (action == ScreenAction.BUSINESS_ACTION) {
            if (response.containsKey("MOTIVO")) {
                if (screenHashtable == null) screenHashtable = new Hashtable<>();
                screenHashtable.put("MOTIVO", response.get("MOTIVO"));
            }
        } else {
            SessionCache.getInstance().clearAll();
        }
        // Title and text are null when the response lacks those keys.
        listener.send(title, text, screenHashtable, action);
    }

    @Override
    protected void onResult(final Hashtable response) {
        SessionCache.getInstance().clearAll();
        // Empty title and text, plus a copy of the response rather than the response itself.
        listener.send("", "", HashtableCopier.copy(response));
    }

}

/*
 * Asks the server for the fee a transfer would cost, without making it: onStart fills the
 * ConsultaComisionTransferencias command from the TransferVO and the optional schedule, then
 * starts it. A fee response is parsed into a TransferFeeVO, while navigate forwards the screen
 * data. Both paths hand the stage back to the listener so it can tell which query answered.
 */
package es.allatro.bancamovil.operations.transferencias;

import com.elroro.vo.PeriodicConfig;

import activa.model.ModelAction;

import callbacks.ResponseListener;

import es.allatro.bancamovil.vo.TransferFeeVO;
import es.allatro.bancamovil.vo.TransferVO;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;

public class TransferCommissionOperation extends ModelAction {

    private ResponseListener listener;
    private TransferVO transfer;

    /**
     * Stage label returned to the listener with every answer; it also decides whether INMEDIATA
     * can be S.
     */
    private String stage;

    private PeriodicConfig schedule;

    public TransferCommissionOperation(TransferVO transfer, PeriodicConfig schedule, ResponseListener listener, String stage) {
        this.listener = listener;
        this.transfer = transfer;
        this.stage = stage;
        this.schedule = schedule;
        setCommandName("ConsultaComisionTransferencias");
    }

    @Override
    public void onStart() {
        // Every putParam call sits between prepareCommand and startCommand.
        prepareCommand();
        putParam("ORIGEN", transfer.getOrigin().getNumeroCuenta());
        putParam("DESTINO", transfer.getDestination());
        putParam("IMPORTE", transfer.getAmount());
        putParam("CONCEPTO", transfer.getConcept());
        // Nombre por defecto cuando no se informa
        if (transfer.getName().equalsIgnoreCase("")) {
            putParam("NOMBRE", "ComisionTestUser");
        } else {
            putParam("NOMBRE", transfer.getName());
        }
        putParam("NOTIFICAR", transfer.getNotify());
        // Email and phone must be non-null, since equals is called on them; an empty value leaves
        // the key out.
        if (!transfer.getNotificationEmail().equals("")) {
            putParam("EMAILNOTIFICACION", transfer.getNotificationEmail());
        }
        if (!transfer.getNotificationPhone().equals("")) {
            putParam("TLFNOTIFICACION", transfer.getNotificationPhone());
        }
        // Solo se marca como inmediata en la fase FINAL
        boolean inmediata = stage.equalsIgnoreCase("FINAL") ? transfer.isImmediate() : false;
        // For example, stage "final" with an immediate transfer sends S, because the comparison
        // ignores case, while any other stage sends N.
        putParam("INMEDIATA", inmediata ? "S" : "N");
        // Periodic keys are sent only when a schedule exists and is both active and periodic;
        // start and end are millisecond times formatted as dd-MM-yyyy, so a one-off transfer sends
        // none of the three.
        if (schedule != null && schedule.isActive() && schedule.isPeriodic()) {
            final SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
            putParam("PERIODICIDAD", schedule.getPeriodicity().getCodigo());
            putParam("FECHA_INICIO", sdf.format(new Date(schedule.getStartDate())));
            putParam("FECHA_FIN", sdf.format(new Date(schedule.getEndDate())));
        }
        // A null or empty BIC/SWIFT omits the key.
        if (transfer.getBicSwiftDestination() != null
                && !transfer.getBicSwiftDestination().isEmpty()) {
            putParam("BIC_SWIFT_DESTINO", transfer.getBicSwiftDestination());
        }
        startCommand();
    }

    @Override
    protected void onResult(final Hashtable<String, Object> response) {
        // The fee is delivered through the listener's onError together with the stage.
        listener.onError(TransferFeeVO.fromHashtable(response), stage);
    }

    @Override
    protected void navigate(final Hashtable<String, Object> response, final ScreenAction action) {
        // Null when the response has no PANTALLA entry.
        Hashtable<String, Object> screenHashtable = (Hashtable<String, Object>) response.get("PANTALLA");
        // Salvo el timeout, los errores de la consulta de comisión se ignoran
        ScreenAction forwardedAction = action;
        if (action != ScreenAction.TIMEOUT_EXIT_ACTION) {
            forwardedAction = ScreenAction.IGNORE_COMMISION_ERROR;
        }
        listener.onResult(screenHashtable, forwardedAction, stage);
    }

}

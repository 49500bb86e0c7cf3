/*
 * Queries the fee of a move between accounts and cards, optionally involving pockets, without
 * making it. The constructor picks the command from the two product types:
 * ConsultaComisionTraspasosC when both ends are accounts, ConsultaComisionTraspasosT otherwise.
 * onStart maps each end to ORIGEN or DESTINO by its runtime class and adds pocket and deferral
 * data for cards. It then adds amount, concept, the receipt flag and the optional schedule, and
 * starts the command. Answers reach the ResponseListener with the context label, and navigate
 * turns every non-timeout action into IGNORE_COMMISION_ERROR.
 */
package es.allatro.bancamovil.operations.traspasos;

import com.elroro.vo.ProductVO;
import com.elroro.vo.CuentaVO;
import com.elroro.vo.PeriodicConfig;
import com.elroro.vo.TarjetaVO;

import activa.model.ModelAction;

import callbacks.ResponseListener;

import es.allatro.bancamovil.vo.PocketTransferVO;
import es.allatro.bancamovil.vo.TransferFeeVO;

import app.controller.SessionController;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;

public class TraspasoCommissionOperation extends ModelAction {

    private ResponseListener listener;
    private PocketTransferVO traspaso;

    private String context;
    /**
     * Deferral months given by the caller, separate from those held in the PocketTransferVO.
     */
    private String monthsOrigin;

    private PeriodicConfig schedule;

    public TraspasoCommissionOperation(PocketTransferVO traspaso, String monthsOrigin, ResponseListener listener, String context) {
        // Without a schedule, no periodic keys are ever sent.
        this(traspaso, monthsOrigin, null, listener, context);
    }

    public TraspasoCommissionOperation(PocketTransferVO traspaso, String monthsOrigin, PeriodicConfig schedule, ResponseListener listener, String context) {
        this.listener = listener;
        this.traspaso = traspaso;
        this.context = context;
        this.monthsOrigin = monthsOrigin;
        this.schedule = schedule;

        // For example, account to card or card to card both use the T command.
        if(traspaso.getOriginType()==PocketTransferVO.ACCOUNT_TYPE && traspaso.getDestinationType()==PocketTransferVO.ACCOUNT_TYPE) {
            setCommandName("ConsultaComisionTraspasosC");
        }else {
            setCommandName("ConsultaComisionTraspasosT");
        }
    }

    @Override
    public void onStart() {
        prepareCommand();
        putParam("PIN", SessionController.getInstance().getToken());

        ProductVO origen = traspaso.getOrigin();
        ProductVO destino = traspaso.getDestination();
        // An end that is neither CuentaVO nor TarjetaVO gets no ORIGEN or DESTINO key at all.
        if(origen instanceof CuentaVO) {
            putParam("ORIGEN", ((CuentaVO) origen).getNumeroCuenta());
        }else if(origen instanceof TarjetaVO) {
            putParam("ORIGEN", ((TarjetaVO) origen).getNumeroTarjeta());
            // Pocket and stored deferral months are sent only for a card origin with a pocket; a
            // card without a pocket sends neither here.
            if(traspaso.getPocketOriginId()!=null) {
                putParam("BOLSILLO_ORIGEN",""+traspaso.getPocketOriginId());
                if(traspaso.getOriginDeferMonths() != null) {
                    // Sent as the int value in text form, so 3 becomes "3".
                    putParam("MESES_ORIGEN",""+traspaso.getOriginDeferMonths().intValue());
                }
            }
        }

        if(destino instanceof CuentaVO) {
            putParam("DESTINO", ((CuentaVO) destino).getNumeroCuenta());
        }else if(destino instanceof TarjetaVO) {
            putParam("DESTINO", ((TarjetaVO) destino).getNumeroTarjeta());
            if(traspaso.getPocketDestinationId()!=null) {
                putParam("BOLSILLO_DESTINO",""+traspaso.getPocketDestinationId());
            }
        }

        // A null or empty value is skipped. Otherwise it is put after any card-derived value under
        // the same MESES_ORIGEN key.
        if(monthsOrigin != null && !monthsOrigin.equalsIgnoreCase("")) {
            putParam("MESES_ORIGEN",monthsOrigin);
        }

        putParam("IMPORTE", traspaso.getAmount());
        putParam("CONCEPTO", traspaso.getConcept());

        // The receipt flag is always sent, as SI or NO.
        if(traspaso.isJustified()) {
            putParam("JUSTIFICANTE", "SI");
        }else {
            putParam("JUSTIFICANTE", "NO");
        }
        // Only an active, periodic schedule adds periodicity plus dd-MM-yyyy start and end dates.
        if (schedule != null && schedule.isActive() && schedule.isPeriodic()) {
            final SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
            putParam("PERIODICIDAD", schedule.getPeriodicity().getCodigo());
            putParam("FECHA_INICIO", sdf.format(new Date(schedule.getStartDate())));
            putParam("FECHA_FIN", sdf.format(new Date(schedule.getEndDate())));
        }

        startCommand();
    }

    @Override
    protected void onResult(final Hashtable<String, Object> response) {
        // The parsed fee is delivered through onError along with the context.
        listener.onError(TransferFeeVO.fromHashtable(response), context);
    }

    @Override
    protected void navigate(final Hashtable<String, Object> response, final ScreenAction action) {
        Hashtable<String, Object> screenHashtable = (Hashtable<String, Object>) response.get("PANTALLA");
        // Salvo el timeout, los errores de la consulta de comisión se ignoran
        ScreenAction forwardedAction = action;
        if (action != ScreenAction.TIMEOUT_EXIT_ACTION) {
            forwardedAction = ScreenAction.IGNORE_COMMISION_ERROR;
        }
        // The context passed to the constructor is returned so the listener can match the answer.
        listener.onResult(screenHashtable, forwardedAction, context);
    }

}

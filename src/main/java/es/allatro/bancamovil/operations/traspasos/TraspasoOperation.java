/*
 * Executes a move of money between accounts and cards, optionally from or into pockets. The
 * constructor picks TraspasosC when both ends are accounts and TraspasosT otherwise. onStart fills
 * the same kind of parameters as the fee query (session token, both ends, pockets, amount,
 * concept, receipt flag, optional schedule) and starts the command. Both navigate and onResult
 * clear the session cache before passing the outcome to the Requester.
 */
package es.allatro.bancamovil.operations.traspasos;

import com.elroro.vo.ProductVO;
import com.elroro.vo.CuentaVO;
import com.elroro.vo.PeriodicConfig;
import com.elroro.vo.TarjetaVO;

import activa.model.ModelAction;

import app.callback.Requester;
import app.controller.SessionController;
import app.persistence.HashtableCopier;
import app.session.SessionCache;

import es.allatro.bancamovil.vo.PocketTransferVO;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;

public class TraspasoOperation extends ModelAction {

    private Requester listener;
    private PocketTransferVO traspaso;
    private PeriodicConfig schedule;

    public TraspasoOperation(PocketTransferVO traspaso, Requester listener) {
        // No schedule, so no periodic keys are sent.
        this(traspaso, null, listener);
    }

    public TraspasoOperation(PocketTransferVO traspaso, PeriodicConfig schedule, Requester listener) {
        this.listener = listener;
        this.traspaso = traspaso;
        this.schedule = schedule;
        if (traspaso.getOriginType() == PocketTransferVO.ACCOUNT_TYPE && traspaso.getDestinationType() == PocketTransferVO.ACCOUNT_TYPE) {
            setCommandName("TraspasosC");
        } else {
            setCommandName("TraspasosT");
        }
    }

    @Override
    public void onStart() {
        prepareCommand();
        putParam("PIN", SessionController.getInstance().getToken());
        ProductVO origen = traspaso.getOrigin();
        ProductVO destino = traspaso.getDestination();
        // An end that is neither an account nor a card sends no ORIGEN or DESTINO.
        if (origen instanceof CuentaVO) {
            putParam("ORIGEN", ((CuentaVO) origen).getNumeroCuenta());
        } else if (origen instanceof TarjetaVO) {
            putParam("ORIGEN", ((TarjetaVO) origen).getNumeroTarjeta());
            // For a card origin, MESES_ORIGEN is sent whenever deferral months exist, with or
            // without a pocket; BOLSILLO_ORIGEN only with a pocket.
            if (traspaso.getPocketOriginId() != null) {
                putParam("BOLSILLO_ORIGEN", "" + traspaso.getPocketOriginId());
                if (traspaso.getOriginDeferMonths() != null) {
                    // Converted with its own string form, not with intValue as in the fee query.
                    putParam("MESES_ORIGEN", "" + traspaso.getOriginDeferMonths());
                }
            }else if(traspaso.getOriginDeferMonths() != null){
                putParam("MESES_ORIGEN", "" + traspaso.getOriginDeferMonths());
            }
        }

        if (destino instanceof CuentaVO) {
            putParam("DESTINO", ((CuentaVO) destino).getNumeroCuenta());
        } else if (destino instanceof TarjetaVO) {
            putParam("DESTINO", ((TarjetaVO) destino).getNumeroTarjeta());
            if (traspaso.getPocketDestinationId() != null) {
                putParam("BOLSILLO_DESTINO", "" + traspaso.getPocketDestinationId());
            }
        }

        putParam("IMPORTE", traspaso.getAmount());
        putParam("CONCEPTO", traspaso.getConcept());

        // The receipt flag is always sent, as SI or NO.
        if (traspaso.isJustified()) {
            putParam("JUSTIFICANTE", "SI");
        } else {
            putParam("JUSTIFICANTE", "NO");
        }

        // Periodic keys are sent only for an active, periodic schedule, with dates formatted as
        // dd-MM-yyyy.
        if (schedule != null && schedule.isActive() && schedule.isPeriodic()) {
            final SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
            putParam("PERIODICIDAD", schedule.getPeriodicity().getCodigo());
            putParam("FECHA_INICIO", sdf.format(new Date(schedule.getStartDate())));
            putParam("FECHA_FIN", sdf.format(new Date(schedule.getEndDate())));
        }

        startCommand();
    }

    @Override
    protected void navigate(final Hashtable<String, Object> response, final ScreenAction action) {
        // The cache is cleared for every action, business ones included, unlike in
        // TransferOperation.
        SessionCache.getInstance().clearAll();
        Hashtable<String, Object> screenHashtable = (Hashtable<String, Object>) response.get("PANTALLA");
        String title = (String) response.get("POPUP_TITULO");
        String text = (String) response.get("POPUP_TEXTO");

        // Title, text and screen table may each be null when their keys are absent.
        listener.send(title, text, screenHashtable, action);
    }

    @Override
    protected void onResult(final Hashtable response) {
        SessionCache.getInstance().clearAll();
        // Empty title and text with a copy of the response.
        listener.send("", "", HashtableCopier.copy(response));
    }

}

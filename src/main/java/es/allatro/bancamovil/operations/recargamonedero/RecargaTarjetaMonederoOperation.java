/*
 * Builds and sends the remote command for a wallet card recharge, either as a commission query or
 * as the actual recharge, depending on isQuery. The factory methods copy card, wallet range,
 * origin and amount from a WalletTransfer and attach one listener. onStart turns these fields into
 * command parameters, and the result or navigation callback is routed to the commission listener
 * for queries or to the screen listener for recharges.
 */
package es.allatro.bancamovil.operations.recargamonedero;

import activa.model.ModelAction;
import app.callback.ResponseListener;
import app.persistence.HashtableCopier;
import app.session.SessionCache;
import callbacks.ResultCallback;

import com.elroro.vo.ProductVO;
import com.elroro.vo.CuentaVO;
import com.elroro.vo.TarjetaVO;

import es.allatro.bancamovil.vo.CardWalletsVO;
import es.allatro.bancamovil.vo.TransferFeeVO;
import es.allatro.bancamovil.vo.WalletRange;
import es.allatro.bancamovil.vo.WalletTransfer;

import java.util.Hashtable;

public class RecargaTarjetaMonederoOperation extends ModelAction {

    private CardWalletsVO wallets;
    private WalletRange selectedWallet;
    private boolean isQuery;
    private ProductVO origin;
    private String amount;
    private ResponseListener commissionListener;
    private ResultCallback screenListener;

    /**
     * Sets only the commission listener, so the screen listener stays null. Both result paths
     * check isQuery first, so a query never reaches the screen listener.
     */
    public static RecargaTarjetaMonederoOperation createQuery(WalletTransfer recargaSelection, ResponseListener commissionListener) {
        RecargaTarjetaMonederoOperation op = new RecargaTarjetaMonederoOperation(recargaSelection.getCardWallet(), recargaSelection.getWallet(), true, (ProductVO) recargaSelection.getOrigin(), recargaSelection.getAmount());
        op.setCommissionListener(commissionListener);
        return op;
    }

    /**
     * Sets only the screen listener, which is the one the recharge branches use.
     */
    public static RecargaTarjetaMonederoOperation createRecharge(WalletTransfer recargaSelection, ResultCallback screenListener) {
        RecargaTarjetaMonederoOperation op = new RecargaTarjetaMonederoOperation(recargaSelection.getCardWallet(), recargaSelection.getWallet(), false, (ProductVO) recargaSelection.getOrigin(), recargaSelection.getAmount());
        op.setScreenListener(screenListener);
        return op;
    }

    public RecargaTarjetaMonederoOperation(CardWalletsVO wallet, WalletRange selectedWallet, boolean isQuery, ProductVO origin, String amount) {
        this.wallets = wallet;
        this.selectedWallet = selectedWallet;
        this.isQuery = isQuery;
        this.origin = origin;
        this.amount = amount;
        setCommandName("RecargaTJMonedero");
    }

    @Override
    public void onStart() {
        prepareCommand();
        // Spaces are stripped from the card number, so "1234 5678" is sent as "12345678".
        putParam("TARJETAMONEDERO", wallets.getCardNumber().replaceAll(" ", ""));
        if (isQuery) {
            putParam("OPER", "CONSULTA");
        } else {
            putParam("OPER", "RECARGA");
        }
        putParam("RANGO_INI", selectedWallet.getRangeStart());
        putParam("RANGO_FIN", selectedWallet.getRangeEnd());
        putParam("IMPORTE", amount);
        // The origin key depends on its type: an account sends its account number, a card sends
        // its card number, and any other type sends neither.
        if (origin instanceof CuentaVO) {
            putParam("CUENTAORIGEN", ((CuentaVO) origin).getNumeroCuenta());
        } else if (origin instanceof TarjetaVO) {
            putParam("NUMEROTARJETA", ((TarjetaVO) origin).getNumeroTarjeta());
        }
        // startCommand comes after every putParam, so the command is sent with the full parameter
        // set.
        startCommand();
    }

    @Override
    protected void onResult(Hashtable<String, Object> result) {
        if (isQuery) {
            // The commission amount and its currency arrive as separate entries and are combined
            // into one fee object for the listener.
            String commission = (String) result.get("COMISION");
            TransferFeeVO vo = TransferFeeVO.fromAmount(commission);
            String currency = (String) result.get("MONEDA");
            vo.setCurrency(currency);
            getCommissionListener().onResponse(vo);
        } else {
            // A completed recharge clears the whole session cache, then hands the listener a copy
            // of the PANTALLA table.
            SessionCache.getInstance().clearAll();
            Hashtable<String, Object> respuesta = (Hashtable<String, Object>) result.get("PANTALLA");
            getScreenListener().onFavorite(HashtableCopier.copy(respuesta), null);
        }
    }

    @Override
    protected void navigate(Hashtable<String, Object> response, ScreenAction action) {
        if (isQuery) {
            Hashtable<String, Object> respuesta = (Hashtable<String, Object>) response.get("PANTALLA");
            // Only a timeout is passed on; any other error of the commission query is ignored
            if (action == ScreenAction.TIMEOUT_EXIT_ACTION) {
                getCommissionListener().onResponse(respuesta, action);
            } else {
                getCommissionListener().onResponse(respuesta, ScreenAction.IGNORE_COMMISION_ERROR);
            }
        } else {
            // The session cache is cleared on this path too, so the recharge branch clears it
            // whether onResult or navigate handles the response.
            SessionCache.getInstance().clearAll();
            Hashtable<String, Object> respuesta = (Hashtable<String, Object>) response.get("PANTALLA");
            getScreenListener().onResponse(respuesta, action);
        }
    }

    public ResponseListener getCommissionListener() {
        return commissionListener;
    }

    public void setCommissionListener(ResponseListener commissionListener) {
        this.commissionListener = commissionListener;
    }

    public ResultCallback getScreenListener() {
        return screenListener;
    }

    public void setScreenListener(ResultCallback screenListener) {
        this.screenListener = screenListener;
    }
}

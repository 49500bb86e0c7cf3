/*
 * Requests the global position and turns the reply's raw Hashtable and Vector data into value
 * objects held in SessionCache. onStart sends the PosicionGlobal command. onResult runs the static
 * conversion and then calls the callback with null arguments. navigate shows either a
 * server-described screen or a generic error dialog, and either dialog's action launches an
 * ExitAction. hashtableToSerializable is also called from the PIN validation reply, so login and a
 * position refresh both replace the cached lists and start pocket queries for fenretec cards.
 */
package app.action;

import android.content.Context;
import android.os.Handler;

import activa.model.ModelAction;

import app.callback.ResponseListener;
import app.log.DebugLog;
import app.quavira.PocketQueryRequest;
import app.navigation.ExitAction;
import app.position.PositionStore;
import app.session.SessionCache;

import callbacks.FavoriteCallback;

import com.elroro.utils.DialogUtils;
import com.elroro.utils.Statement;
import com.elroro.vo.BolsilloVO;
import com.elroro.vo.CuentaVO;
import com.elroro.vo.DepositorVO;
import com.elroro.vo.TarjetaVO;

import es.caixagalicia.activamovil.R;
import es.allatro.activamovil.view.screen.util.SessionUtils;
import es.allatro.bancamovil.App;
import es.allatro.bancamovil.AnalyticsHelper;
import es.allatro.bancamovil.vo.Favorite;
import es.allatro.bancamovil.vo.LoanVO;
import es.allatro.bancamovil.vo.PocketsResultVO;
import es.allatro.bancamovil.vo.PreauthorizedLimit;
import es.allatro.bancamovil.vo.PreauthorizedLimit2;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

public class PosicionGlobalAction extends ModelAction {

    private FavoriteCallback callback;
    private Context context;

    /**
     * new Handler() binds to the Looper of the thread constructing this action, so that thread
     * must have one. Dialogs posted below run on it.
     */
    private Handler handler = new Handler();

    public PosicionGlobalAction(Context context, FavoriteCallback callback) {
        this.context = context;
        setCommandName("PosicionGlobal");
        this.callback = callback;
    }

    @Override
    public void onStart() {
        // prepareCommand must come before putParam, and startCommand sends the request.
        this.prepareCommand();
        this.putParam("SOPORTA_CUENTAS_CREDITO", "S");
        this.startCommand();
    }

    @Override
    protected void onResult(Hashtable paramsMap) {
        hashtableToSerializable(paramsMap);

        // The callback carries no data; receivers read the refreshed SessionCache instead.
        callback.onFavorite(null, null);
    }

    @Override
    protected void navigate(Hashtable<String,Object> paramsMap, ScreenAction action) {

        DebugLog.warn("PosicionGlobalModelAction", "processErrorData => " + action);

        // Nothing is shown unless SessionUtils allows the given ScreenAction to continue.
        if (SessionUtils.shouldContinueOnAction(context, action)) {

            final Hashtable screen = (Hashtable)paramsMap.get("PANTALLA");
            DialogUtils.ActionListener callback = new DialogUtils.ActionListener() {
                @Override
                public void onAction() {
                    ExitAction exitAction = new ExitAction(App.getAppContext());
                    exitAction.launch();
                }
            };

            // A server-supplied PANTALLA table is rendered as a dynamic dialog; otherwise a fixed
            // warning and server-error message are shown. Both dialogs share the ExitAction
            // listener.
            if (screen!=null) {

                DebugLog.warn("PosicionGlobalModelAction", "Error in posicion Global. Showing server screen. action [ " + action + " ]");

                handler.post(new Runnable() {
                    public void run() {
                        DialogUtils.showDynamicDialog(context, screen, callback);
                    }
                });

            } else {

                final String title = App.getAppContext().getString(R.string.messages_Warning);
                final String message = App.getAppContext().getString(R.string.messages_ErrorServer);

                DebugLog.warn("PosicionGlobalModelAction", "Error in posicion Global. Showing dialog [ " + title + " ][ " + message + " ] action [ " + action + " ]");

                handler.post(new Runnable() {
                    public void run() {
                        DialogUtils.showDialog(context, title, message, 0, callback);
                    }
                });

            }
        }
    }


    /**
     * Precondition: CUENTAS, TARJETAS, FAVORITOS, VALORES, FONDOS and PRESTAMOS must all be
     * Vectors of Hashtables, or size() throws NullPointerException. Only a favourite that fails to
     * parse is skipped, after its keys and values are logged; a bad account, card, deposit or loan
     * aborts the whole conversion before the cache is touched.
     */
    public static void hashtableToSerializable(Hashtable<String,Object> resultado) {

        Vector vCuentas = (Vector)resultado.get("CUENTAS");
        Vector<CuentaVO> listaCuentas = new Vector<CuentaVO>(vCuentas.size());

        Vector vTarjetas = (Vector)resultado.get("TARJETAS");
        Vector<TarjetaVO> listaTarjetas = new Vector<TarjetaVO>(vTarjetas.size());

        Vector vFavoritos = (Vector)resultado.get("FAVORITOS");
        Vector<Favorite> listaFavoritos = new Vector<Favorite>(vFavoritos.size());

        Vector vValores = (Vector)resultado.get("VALORES");
        Vector vFondos = (Vector)resultado.get("FONDOS");
        Vector<DepositorVO> listaDepositos = new Vector<DepositorVO>(vValores.size() + vFondos.size());

        Vector vPrestamos = (Vector)resultado.get("PRESTAMOS");
        Vector<LoanVO> listaPrestamos = new Vector<LoanVO>(vPrestamos.size());

        for(Enumeration e = vCuentas.elements(); e.hasMoreElements();) {
            Hashtable cuenta = (Hashtable)e.nextElement();
            listaCuentas.addElement(new CuentaVO(cuenta));
        }

        for(Enumeration e = vTarjetas.elements(); e.hasMoreElements();) {
            Hashtable tarjeta = (Hashtable)e.nextElement();
            listaTarjetas.addElement(new TarjetaVO(tarjeta));
        }

        for(Enumeration e = vFavoritos.elements(); e.hasMoreElements();) {
            Hashtable favorito = (Hashtable)e.nextElement();
            try {
                listaFavoritos.addElement(new Favorite(favorito));
            } catch (Exception ex) {
                if (favorito != null) {
                    for (Object key : favorito.keySet()) {
                        DebugLog.debugWithTag("PosicionGlobalModelAction", "Key [ " + key + " ] => [ " + favorito.get(key) + " ]");
                    }
                }
                DebugLog.warnWithTrace("PosicionGlobalModelAction", "Error deserializando favorito", ex);
            }
        }

        for(Enumeration e = vValores.elements(); e.hasMoreElements();) {
            Hashtable valor = (Hashtable)e.nextElement();
            listaDepositos.addElement(new DepositorVO(valor));
        }

        for(Enumeration e = vPrestamos.elements(); e.hasMoreElements();) {
            Hashtable prestamo = (Hashtable)e.nextElement();
            listaPrestamos.addElement(new LoanVO(prestamo));
        }

        PreauthorizedLimit2 preauthorizedAccount = null;
        PreauthorizedLimit preauthorizedCard = null;

        // An account offer is kept only if its table is non-empty, at least one account is a loan
        // destination, and both the maximum limit and the interest rate are non-zero. For example,
        // a limit of 3000 with a rate of 0.0 is discarded. The card offer below follows the same
        // rules.
        if (resultado.containsKey("PREAUTORIZADO_CUENTA")
                && !((Hashtable)resultado.get("PREAUTORIZADO_CUENTA")).isEmpty()
                && hasDestinoPrestamo(listaCuentas)) {

            preauthorizedAccount = new PreauthorizedLimit2(
                    (Hashtable)resultado.get("PREAUTORIZADO_CUENTA"));

            if (preauthorizedAccount.getMaxLimitAmount().doubleValue() == 0.0
                    || preauthorizedAccount.getInterestRateAmount().doubleValue() == 0.0) {
                preauthorizedAccount = null;
            }
        }

        if (resultado.containsKey("PREAUTORIZADO_TARJETA")
                && !((Hashtable)resultado.get("PREAUTORIZADO_TARJETA")).isEmpty()
                && hasDestinoPrestamo(listaCuentas)) {

            preauthorizedCard = new PreauthorizedLimit(
                    (Hashtable)resultado.get("PREAUTORIZADO_TARJETA"));

            if (preauthorizedCard.getLimiteMaximoValue().doubleValue() == 0.0
                    || preauthorizedCard.getInterestRateAmount().doubleValue() == 0.0) {
                preauthorizedCard = null;
            }
        }



        // The cache is cleared before loadAll, so lists from an earlier position never mix with
        // this reply.
        SessionCache.getInstance().clearAll();
        SessionCache.getInstance().clearConfig();
        SessionCache.getInstance().loadAll(listaDepositos, listaPrestamos, listaCuentas, listaFavoritos, listaTarjetas);

        // setProfile receives the account offer and setTokenState the card offer; either may be
        // null.
        SessionCache.getInstance().setProfile(preauthorizedAccount);

        SessionCache.getInstance().setTokenState(preauthorizedCard);

        // The availability events are logged only for offers that passed the checks above.
        if (preauthorizedAccount!=null) {
            /// Analytics
            AnalyticsHelper.logEvent("Scr_Preautorizado_Disponible");
        }

        if (preauthorizedCard!=null) {
            /// Analytics
            AnalyticsHelper.logEvent("Scr_Preautorizado_Tarjeta_Disponible");
        }

        PositionStore.resetPositions();

        // Each fenretec card fires its own asynchronous pocket query. Replies arrive after
        // this method returns and write into the card objects from listaTarjetas.
        for (final TarjetaVO card : listaTarjetas) {
            Statement statement = new Statement();
            if (card.isFenretec()) {
                statement.setTitle(card.getNumeroTarjeta());
                new PocketQueryRequest(statement, new ResponseListener() {
                    @Override
                    public void onResponse(Object response) {
                        PocketsResultVO multiPockets = (PocketsResultVO)response;
                        // Pockets are keyed by their getBolsillo() number, and a later pocket with
                        // the same number replaces an earlier one.
                        HashMap<Integer, BolsilloVO> bolsillos = new HashMap<Integer, BolsilloVO>();
                        for (int i=0; i<multiPockets.getPockets().size();i++) {
                            BolsilloVO bolsillo = (BolsilloVO) multiPockets.getPockets().get(i);
                            bolsillos.put(bolsillo.getBolsillo(), bolsillo);
                        }
                        card.setBolsillos(bolsillos);
                    }
                    @Override
                    public void onResponse(Hashtable ht, ScreenAction screenAction) {
                        // On failure the card's pockets are set to null, not to an empty map.
                        card.setBolsillos(null);
                        DebugLog.error("CONSULTA_BOLSILLOS", "No es posible cargar los bolsillos de la tarjeta [" + card.getNumeroTarjeta() + "]");
                    }
                }).onStart();
            }
        }

    }

    /**
     * Returns true if any account is a loan destination and false for an empty list. Once a match
     * is found, isDestinoPrestamo is no longer called, though the loop still runs to the end.
     */
    private static boolean hasDestinoPrestamo(Vector<CuentaVO> listaCuentas){

        boolean hasDestinoPrestamoCurrentAccount = false;
        Iterator<CuentaVO> it = listaCuentas.iterator();
        while (it.hasNext()) {
            CuentaVO cuenta = it.next();
            if (!hasDestinoPrestamoCurrentAccount) {
                hasDestinoPrestamoCurrentAccount = cuenta.isDestinoPrestamo();
            }
        }

        return hasDestinoPrestamoCurrentAccount;
    }

}

/*
 * Sends the "RecargaMoviles" command with the session token, the source product and the top-up's
 * phone, operator and amount. On either a result or navigation it clears the session cache and
 * hands the "PANTALLA" table to the callback, through onFavorite or onResponse respectively.
 */
package es.allatro.bancamovil.operations.recargamoviles;

import activa.model.ModelAction;

import app.controller.SessionController;
import app.session.SessionCache;

import callbacks.ResultCallback;

import com.elroro.vo.CuentaVO;
import com.elroro.vo.TarjetaVO;

import es.allatro.bancamovil.vo.MobileTopUp;

import java.util.Hashtable;

public class RecargaMovilesRequest extends ModelAction {
    private ResultCallback callback;
	private MobileTopUp recarga;
    
	public RecargaMovilesRequest(MobileTopUp recarga, ResultCallback callback){
        this.callback = callback;
        this.recarga = recarga;
        setCommandName("RecargaMoviles");
	}

	@Override
	public void onStart(){

		prepareCommand();
		
		putParam("PIN", SessionController.getInstance().getToken());
		// An account source sends its number. Any other source is cast to TarjetaVO and sends its
		// card number and expiry date.
		if (recarga.getOrigin() instanceof CuentaVO) {
            putParam("CUENTAORIGEN", ((CuentaVO)recarga.getOrigin()).getNumeroCuenta());
        } else {
            putParam("NUMEROTARJETA", ((TarjetaVO)recarga.getOrigin()).getNumeroTarjeta());
            putParam("CADUCIDAD", ((TarjetaVO)recarga.getOrigin()).getCaducidad());
        }
        putParam("TLFDESTINO", recarga.getPhoneNumber());
        putParam("OPERADOR", recarga.getOperator());
        putParam("IMPORTE", recarga.getAmount());
		
		startCommand();
	}
	
	
    @Override
    protected void onResult(Hashtable<String, Object> vars) {
        SessionCache.getInstance().clearAll();
        Hashtable<String,String> screen = (Hashtable<String,String>) vars.get("PANTALLA");
        callback.onFavorite(screen, null);
    }

    @Override
    protected void navigate(Hashtable<String,Object> vars, ScreenAction next) {
        SessionCache.getInstance().clearAll();
        Hashtable<String,String> screen = (Hashtable<String,String>) vars.get("PANTALLA");
        callback.onResponse(screen, next);
    }
}

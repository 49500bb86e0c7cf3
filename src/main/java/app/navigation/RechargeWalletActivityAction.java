/*
 * Each constructor presets one origin source, and the inherited launch bundles it and starts the
 * RecargaMonederoActivity intent that buildIntent returns.
 */
package app.navigation;

import android.content.Context;
import android.content.Intent;

import com.elroro.vo.CuentaVO;
import com.elroro.vo.TarjetaVO;

import es.allatro.bancamovil.operations.recargamonedero.RecargaMonederoActivity;
import es.allatro.bancamovil.vo.Favorite;

import java.util.Hashtable;

/**
 * Iniciar la actividad de recarga de Monedero. Permite opcionalmente preseleccionar una cuenta,
 * tarjeta o favorito.
 * 
 */
public class RechargeWalletActivityAction extends RechargeActivityAction {

	/**
	 * Extras stay null, so no extra form fields are sent; launch takes origenVO from the
	 * favorite's MobileTopUp or WalletTransfer data.
	 */
	public RechargeWalletActivityAction(Context context, Favorite favorite) {
		super(context);
		this.favorite = favorite;
	}

	public RechargeWalletActivityAction(Context context, CuentaVO account, Hashtable<String, String> extras) {
		super(context);
		this.account = account;
		this.extras = extras;
	}

	public RechargeWalletActivityAction(Context context, TarjetaVO card, Hashtable<String, String> extras) {
		super(context);
		this.card = card;
		this.extras = extras;
	}

	/**
	 * Called by launch, which then sets FLAG_ACTIVITY_CLEAR_TOP; this logs the label launch
	 * already logged.
	 */
	@Override
	public Intent buildIntent() {
		logExecution("RecargaActivityAction");
		return new Intent(getContext(), RecargaMonederoActivity.class);
	}

}

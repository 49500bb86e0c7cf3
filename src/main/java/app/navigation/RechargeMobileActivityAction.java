/*
 * Each constructor presets one origin source, and the inherited launch bundles it and starts the
 * RecargaMovilesActivity intent that buildIntent returns.
 */
package app.navigation;

import android.content.Context;
import android.content.Intent;

import com.elroro.vo.CuentaVO;
import com.elroro.vo.TarjetaVO;

import es.allatro.bancamovil.operations.recargamoviles.RecargaMovilesActivity;
import es.allatro.bancamovil.vo.Favorite;

import java.util.Hashtable;

/**
 * Iniciar la actividad de recarga de Móviles. Permite opcionalmente preseleccionar una cuenta,
 * tarjeta o favorito.
 * 
 */
public class RechargeMobileActivityAction extends RechargeActivityAction {

	/**
	 * Extras stay null, so no extra form fields are sent; launch takes origenVO from the
	 * favorite's MobileTopUp or WalletTransfer data.
	 */
	public RechargeMobileActivityAction(Context context, Favorite favorite) {
		super(context);
		this.favorite = favorite;
	}

	public RechargeMobileActivityAction(Context context, CuentaVO account, Hashtable<String, String> extras) {
		super(context);
		this.account = account;
		this.extras = extras;
	}

	public RechargeMobileActivityAction(Context context, TarjetaVO card, Hashtable<String, String> extras) {
		super(context);
		this.card = card;
		this.extras = extras;
	}

	/**
	 * Called by launch, which then sets FLAG_ACTIVITY_CLEAR_TOP and adds the bundle.
	 */
	@Override
	public Intent buildIntent() {
		logExecution("RecargaMovilesActivityAction");
		return new Intent(getContext(), RecargaMovilesActivity.class);
	}
}

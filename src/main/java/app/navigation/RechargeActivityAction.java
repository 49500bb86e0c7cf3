package app.navigation;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.ui.base.BaseContextHelper;

import com.elroro.vo.CuentaVO;
import com.elroro.vo.TarjetaVO;

import es.allatro.bancamovil.vo.Favorite;
import es.allatro.bancamovil.vo.MobileTopUp;
import es.allatro.bancamovil.vo.WalletTransfer;

import java.io.Serializable;
import java.util.Hashtable;

/**
 * Iniciar la actividad de recarga (tanto de Móvil como Monedero). Permite opcionalmente preseleccionar una cuenta,
 * tarjeta o favorito.
 * 
 */
public abstract class RechargeActivityAction extends BaseContextHelper {

	/**
	 * Cuenta a preseleccionar (Opcional)
	 */
	protected CuentaVO account;

	/**
	 * Tarjeta a preseleccionar (Opcional)
	 */
	protected TarjetaVO card;

	/**
	 * Datos del favorito a preseleccionar (Opcional)
	 */
	protected Favorite favorite;

	/**
	 * Campos adicionales para el formulario (llaves de cadenas)
	 */
	protected Hashtable<String, String> extras;

	/**
	 * Constructor de la actividad para iniciar la recarga
	 * @param context
	 */
	public RechargeActivityAction(Context context) {
		super(context);
	}

	/**
	 * Realiza la acción de iniciar la actividad de recarga (móvil o monedero), se llama desde el punto donde se quiere activar.
	 */
	public void launch() {
		logExecution("RecargaActivityAction");

		Bundle bundle = new Bundle();
		// Only one origin is sent under "origenVO". A favourite takes priority over the account,
		// and the account over the card. The favourite's own origin is used when it holds a mobile
		// top-up or a wallet transfer.
		if (favorite != null) {
			bundle.putSerializable("favoritoVO", favorite);
			if (this.favorite.getFavoriteData() instanceof MobileTopUp) {
				// This cast throws ClassCastException if the top-up origin is not Serializable.
				bundle.putSerializable("origenVO", (Serializable) ((MobileTopUp) this.favorite.getFavoriteData()).getOrigin());
			} else if (this.favorite.getFavoriteData() instanceof WalletTransfer) {
				bundle.putSerializable("origenVO", (Serializable) ((WalletTransfer) this.favorite.getFavoriteData()).getOrigin());
			}
		} else if (account != null) {
			bundle.putSerializable("origenVO", account);
		} else if (card != null) {
			bundle.putSerializable("origenVO", card);
		}

		if (extras != null) {
			// Extras are copied after the origin and favourite. An extra named "origenVO" or
			// "favoritoVO" would replace them with a string.
			for (String key : extras.keySet()) {
				bundle.putString(key, extras.get(key));
			}
		}

		Intent intent = buildIntent();
		// CLEAR_TOP: if the recharge screen is already in the task, the activities above it are
		// finished.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtras(bundle);
		getContext().startActivity(intent);
	}

	/**
	 * Subclasses only choose the target activity. launch() adds the flags and extras.
	 */
	public abstract Intent buildIntent();

}

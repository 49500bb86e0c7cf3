package app.navigation;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.elroro.vo.CuentaVO;

import app.ui.base.BaseContextHelper;

import es.allatro.bancamovil.operations.transferencias.TransferenciasActivity;
import es.allatro.bancamovil.vo.Favorite;
import es.allatro.bancamovil.vo.TransferVO;

import java.util.Hashtable;

/**
 * Iniciar la actividad de transferencias. Permite opcionalmente preseleccionar una cuenta de origen
 * o un favorito.
 * 
 */
public class TransferActivityAction extends BaseContextHelper {

	/**
	 * Cuenta de origen
	 */
	private CuentaVO origin;

	/**
	 * Datos de la transferencia
	 */
	private TransferVO transfer;

	/**
	 * Datos del favorito (si aplica)
	 */
	private Favorite favorite;

	/**
	 * Campos adicionales para el formulario (llaves de cadenas)
	 */
	private Hashtable<String, String> extras;

	/**
	 * Constructor de la actividad para la pantalla de Transferencias (datos de favoritos existentes)
	 * @param context
	 * @param favorite
	 */
	public TransferActivityAction(Context context, Favorite favorite) {
		super(context);
		this.favorite = favorite;
		// Precondition: the favourite is not null and holds a TransferVO. Otherwise this throws
		// NullPointerException or ClassCastException. The origin always comes from that transfer,
		// and extras stay null.
		this.transfer = (TransferVO) favorite.getFavoriteData();
		this.origin = transfer.getOrigin();
	}

	/**
	 * Constructor de la actividad para la pantalla de Transferencias (datos de cuenta de origen específicos)
	 * @param context
	 * @param t
	 * @param origin
	 * @param extras
	 */
	public TransferActivityAction(Context context, TransferVO t, CuentaVO origin, Hashtable<String, String> extras) {
		super(context);
		// No favourite means no "favoritoVO" extra in launch().
		this.favorite = null;
		this.transfer = t;
		this.origin = origin;
		this.extras = extras;
	}

	/**
	  * Realiza la acción de iniciar la actividad de transferencias, se llama desde el punto donde se quiere activar.
	 */
	public void launch() {
		logExecution("TransferenciasActivityAction");
		Bundle bundle = new Bundle();
		// The transfer and origin are always sent, even when null.
		bundle.putSerializable("transferenciaVO", transfer);
		bundle.putSerializable("origenVO", origin);
		if(favorite != null)
			bundle.putSerializable("favoritoVO", favorite);
		
		// Extras are copied last. A matching key would replace "transferenciaVO", "origenVO" or
		// "favoritoVO" with a string.
		if (extras != null) {
			for (String key : extras.keySet()) {
				bundle.putString(key, extras.get(key));
			}
		}

		Intent intent = new Intent(getContext(), TransferenciasActivity.class);
		// CLEAR_TOP: if the transfer screen is already in the task, the activities above it are
		// finished.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtras(bundle);
		getContext().startActivity(intent);
	}

}

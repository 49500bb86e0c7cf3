package app.navigation;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.elroro.vo.TarjetaVO;

import app.ui.base.BaseContextHelper;

import es.allatro.bancamovil.operations.solicitudpintarjeta.SolicitudPinTarjetaActivity;

import java.util.Hashtable;

/**
 * Mostrar la actividad de solicitud de PIN para las tarjetas
 */
public class SolicitudPinActivityAction extends BaseContextHelper {

	/**
	 * Tarjeta para la que se solicita el PIN
	 */
	private TarjetaVO card;
	
	/**
	 * Campos adicionales para el formulario (llaves de cadenas)
	 */
	private Hashtable<String, String> extras;
	
	/**
	 * Constructor de la acción para rellenar el cuestionario de solicitud de PIN
	 * @param context
	 * @param card
	 * @param extras
	 */
	public SolicitudPinActivityAction(Context context, TarjetaVO card, Hashtable<String, String> extras) {
		super(context);
		setCard(card);
		this.extras = extras;
	}

	/**
	 * Realiza la acción de mostrar la actividad, se llama desde el punto donde se quiere activar.
	 */
	public void launch() {
		logExecution("SolicitudPinActivityAction");
		
		Bundle bundle = new Bundle();
		// The card is sent under "tarjetaVO" as it is, even when null.
		bundle.putSerializable("tarjetaVO", getCard());
		
		if (extras != null) {
			// Extras are copied after the card. An extra named "tarjetaVO" would replace the card
			// with a string.
			for (String key : extras.keySet()) {
				bundle.putString(key, extras.get(key));
			}
		}		
		
		// The component is resolved with the application context. The start uses the caller's
		// context, with no flags set.
		Intent intent = new Intent(getContext().getApplicationContext(), SolicitudPinTarjetaActivity.class);
		intent.putExtras(bundle);
		getContext().startActivity(intent);
	}

	/**
	 * @return the card
	 */
	public TarjetaVO getCard() {
		return card;
	}

	/**
	 * @param card the card to set
	 */
	public void setCard(TarjetaVO card) {
		this.card = card;
	}
}

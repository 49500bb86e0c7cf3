package app.navigation;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.elroro.vo.TarjetaVO;

import app.ui.base.BaseContextHelper;

import es.allatro.bancamovil.AnalyticsHelper;
import es.allatro.bancamovil.operations.tjvirtual.AltaTjVirtualActivity;

import java.util.Hashtable;

/**
 * Inicia la actividad para dar de alta una tarjeta virtual
 *
 */
public class VirtualCardNewActivityAction extends BaseContextHelper {
	/**
	 * Tarjeta a dar de alta en el programa de tarjetas virtuales
	 */
	private TarjetaVO card;

	/**
	 * Campos adicionales para el formulario (llaves de cadenas)
	 */
	private Hashtable<String, String> extras;

	/**
	 * Instantiates a new virtual card action.
	 *
	 * @param context the application context
	 * @param card the card that is going to be linked to a virtual card
	 */
	public VirtualCardNewActivityAction(Context context, TarjetaVO card) {
		// This constructor leaves extras null, so launch() sends only the card.
		super(context);
		setCard(card);
	}
	
	/**
	 * Instantiates a new virtual card action.
	 *
	 * @param context the application context
	 * @param card the card that is going to be linked to a virtual card
	 * @param extras Campos adicionales para el formulario (llaves de cadenas)
	 */
	public VirtualCardNewActivityAction(Context context, TarjetaVO card, Hashtable<String, String> extras) {
		super(context);
		setCard(card);
		this.extras = extras;
	}

	/**
	 * Instancia la actividad para dar de alta una tarjeta virtual
	 */
	public void launch() {
		logExecution("TJVirtualAltaActivityAction");
		// The analytics event is logged on every launch, before the activity is started.
		AnalyticsHelper.logEvent("Tarjetas_Virtuales_Nueva_Tarjeta");

		Bundle bundle = new Bundle();
		// The key is the target activity's own constant, so both sides stay in step if it is
		// renamed.
		bundle.putSerializable(AltaTjVirtualActivity.EXTRA_CARD, getCard());
		
		if (extras != null) {
			// Extras are copied after the card. An extra whose key equals EXTRA_CARD would replace
			// the card with a string.
			for (String key : extras.keySet()) {
				bundle.putString(key, extras.get(key));
			}
		}

		Intent intent = new Intent(getContext(), AltaTjVirtualActivity.class);
		intent.putExtras(bundle);
		getContext().startActivity(intent);
	}

	/**
	 * Return the card
	 *
	 * @return the card that is going to be linked to a virtual card
	 */
	public TarjetaVO getCard() {
		return card;
	}

	/**
	 * Set the card
	 *
	 * @param card the card that is going to be linked to a virtual card
	 */
	public void setCard(TarjetaVO card) {
		this.card = card;
	}
}

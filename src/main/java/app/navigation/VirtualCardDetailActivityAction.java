package app.navigation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.util.Pair;

import com.elroro.vo.Card;
import com.elroro.vo.TarjetaVO;

import app.ui.base.BaseContextHelper;

import es.allatro.bancamovil.reports.tjvirtual.DetalleTarjetaVirtual;

/**
 * Mostrar el detalle de una tarjeta virtual 
 *
 */
public class VirtualCardDetailActivityAction extends BaseContextHelper {


	/**
	 * Tarjeta original relacionada con la virtual
	 */
	private TarjetaVO tjReal;
	/**
	 * Tarjeta virtual
	 */
	private Card tjVirtual;
	/**
	 * Indice de la tarjeta seleccionado
	 */
	private int index;

	/**
	 * Pares de vistas para la transición entre actividades
	 */
	private Pair<View, String>[] transitionPairs;

	/**
	 * Instantiates a new virtual card detail action.
	 *
	 * @param context the application context
	 * @param card the virtual card (details)
	 * @param tjReal the related real card
	 * @param transitionPairs the view pairs to use in the transitions (in Activity->Activity)
	 * @param index the current virtual card index
	 */
	public VirtualCardDetailActivityAction(Context context, Card card, TarjetaVO tjReal, 
			Pair<View, String>[] transitionPairs, int index) {
		super(context);
		this.tjReal = tjReal;
		this.tjVirtual = card;
		this.transitionPairs = transitionPairs;
		this.index = index;
	}
	
	/**
	 * Iniciar el detalle de una tarjeta virtual
	 */
	public void launch() {
		logExecution("TJVirtualDetalleActivityAction");
		
		// getContext() must be an Activity, or this cast throws ClassCastException. The transition
		// names in the pairs are expected to match views in the detail screen.
		ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation((Activity) getContext(), transitionPairs);	

		Bundle bundle = new Bundle();
		bundle.putSerializable("tjReal", tjReal);
		bundle.putSerializable("tjVirtual", tjVirtual);
		// The index is sent along with both cards, so the detail screen knows which virtual card
		// was picked.
		bundle.putInt("tjIndex", index);
		Intent intent = new Intent(getContext(), DetalleTarjetaVirtual.class);
		intent.putExtras(bundle); 
		// ActivityCompat passes the options bundle for the shared-element transition when it
		// starts the activity.
		ActivityCompat.startActivity(getContext(), intent, options.toBundle());
	}

}

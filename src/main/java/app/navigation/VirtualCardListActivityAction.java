package app.navigation;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.elroro.vo.TarjetaVO;

import app.ui.base.BaseContextHelper;

import es.allatro.bancamovil.AnalyticsHelper;
import es.allatro.bancamovil.reports.tjvirtual.ListadoTarjetaVirtual;

import virtualcard.VirtualCardFilter;

/**
 * Listar los datos de las tarjetas virtuales
 *
 */
public class VirtualCardListActivityAction extends BaseContextHelper {

	
	/**
	 * Parametros para enviar
	 */
	private VirtualCardFilter params;

	/**
	 * Instantiate a new virtual card list action for the given card.
	 * 
	 * @param context application context {@link Context}
	 * @param card the related card (optional)
	 * @return the new virtual card list action
	 */
	public static VirtualCardListActivityAction create(Context context, TarjetaVO card){
			
		VirtualCardFilter virtualFilter = new VirtualCardFilter();
		// The card is optional. With null, the filter is sent with no card set.
		if(card != null){
			virtualFilter.setCard(card);
		}
		// Every list opened through create() uses the default range, with or without a card.
		virtualFilter.setDefaultRange(true);
		
		return new VirtualCardListActivityAction(context, virtualFilter);
	}
	
	/**
	 * Instantiates a new virtual card list action.
	 *
	 * @param context the application context
	 * @param params the request params for the action
	 */
	public VirtualCardListActivityAction(Context context, VirtualCardFilter params) {
		super(context);
		setParams(params);
	}

	/**
	 * Instancia la actividad para listar las tarjetas virtuales
	 */
	public void launch() {
		logExecution("TJVirtualListadoActivityAction");
		AnalyticsHelper.logEvent("Tarjetas_Virtuales_Posicion");

		Bundle bundle = new Bundle();
		// The whole filter is sent as one serializable extra under "params".
		bundle.putSerializable("params", getParams());
		
		Intent intent = new Intent(getContext(), ListadoTarjetaVirtual.class);
		intent.putExtras(bundle);
		getContext().startActivity(intent);
	}

	/**
	 * @return the params
	 */
	public VirtualCardFilter getParams() {
		return params;
	}

	/**
	 * @param params the params to set
	 */
	public void setParams(VirtualCardFilter params) {
		this.params = params;
	}
}

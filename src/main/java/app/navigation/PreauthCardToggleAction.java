package app.navigation;

import android.content.Context;
import android.widget.BaseAdapter;

import app.log.DebugLog;
import app.ui.base.BaseContextHelper;

import es.allatro.bancamovil.AnalyticsHelper;
import es.allatro.bancamovil.App;

/**
 * Préstamo Preautorizado -> Alternar el modo de visualización de tarjetas en el adaptador (contraído/expandido)
 */
public class PreauthCardToggleAction extends BaseContextHelper {

	/**
	 * Adaptador a utilizar
	 */
	private BaseAdapter adapter;
	/**
	 * Instantiates a new preauthorized card toggle action.
	 *
	 * @param context the application context
	 * @param adapter the adapter that will be refreshed
	 */
	public PreauthCardToggleAction(Context context, BaseAdapter adapter) {
		super(context);
		this.adapter = adapter;
	}
	
	/**
	 * Contraer los detalles de Tarjeta
	 */
	public void collapse() {
		logExecution("PreautorizadoTarjetaContraerExpandirAction");
		
		// Preference or analytics errors are only logged. The adapter below is refreshed even when
		// storing fails.
		try {
			// The collapsed mode is a stored form value under this key. reset() deletes the same
			// key, so both methods must use the same key name.
			App.getPreferences().storeForm("PREAUTORIZADOS_TARJETAS_MODO_VISUALIZACION", "CONTRAIDO_TARJETAS");
			AnalyticsHelper.logEvent("Accion_Preautorizado_Tarjetas_Minimizar");
		} catch(Exception e) {
			DebugLog.warnWithTrace("PreautorizadoTarjetaContraerExpandirAction", "Error contrayendo Preautorizado Tarjetas", e);
		}
		
		// actualizar vista
		if(adapter != null)
			adapter.notifyDataSetChanged();
	}

	/**
	 * Resetear el estado actual a expandido
	 */
	public void reset() {
		// volver a mostrar en expandido
		try {
			DebugLog.info("PreautorizadoTarjetaContraerExpandirAction", "RESETEANDO ESTADO DE PRESTAMO PREAUTORIZADO TARJETAS");
			// Expanded mode is restored by deleting the key, not by writing another value.
			App.getPreferences().delete("PREAUTORIZADOS_TARJETAS_MODO_VISUALIZACION");
			DebugLog.info("PreautorizadoTarjetaContraerExpandirAction", "ESTADO DE PRESTAMO PREAUTORIZADO RESET OK");
			AnalyticsHelper.logEvent("Accion_Preautorizado_Tarjetas_Maximizar");
		} catch(Exception e) {
			DebugLog.warnWithTrace("PreautorizadoTarjetaContraerExpandirAction", "Error borrando Preautorizado Tarjetas", e);
		}
				
		// actualizar vista
		if(adapter != null)
			adapter.notifyDataSetChanged();
	}
	/**
	 * Ocultar publicidad -> Persiste en preferencias Y actualiza vista
	 */
	public void hideAds() {
		try {
			DebugLog.info("PreautorizadoTarjetaContraerExpandirAction", "OCULTANDO PUBLICIDAD EN TARJETAS DE PREAUTORIZADO");
			// The ad flag uses its own key. reset() does not clear it, so hidden ads stay hidden
			// after a reset.
			App.getPreferences().storeForm("PREAUTORIZADOS_TARJETAS_OCULTAR_PUBLICIDAD", "SI");
			DebugLog.info("PreautorizadoTarjetaContraerExpandirAction", "ESTADO DE PRESTAMO PREAUTORIZADO TARJETAS OCULTAR OK");
			AnalyticsHelper.logEvent("Accion_Preautorizado_Ocultar_Publi_Tarjetas");
		} catch(Exception e) {
			DebugLog.warnWithTrace("PreautorizadoTarjetaContraerExpandirAction", "Error ocultando Preautorizado Tarjetas", e);
		}
				
		// actualizar vista
		if(adapter != null)
			adapter.notifyDataSetChanged();
	}
}

/*
 * Changes how the pre-authorized loan looks by writing or deleting two preference keys: a
 * display-mode key for collapsed or expanded, and a key that hides the advertising. Every method
 * ends by refreshing the adapter so the list redraws from the new preferences. Errors inside each
 * method are caught and logged, and the refresh still runs.
 */
package app.navigation;

import android.content.Context;
import android.widget.BaseAdapter;

import app.log.DebugLog;
import app.session.SessionCache;
import app.ui.base.BaseContextHelper;
import es.allatro.bancamovil.AnalyticsHelper;
import es.allatro.bancamovil.App;
import preauthorized.PreauthorizedNotInterested;

/**
 * Collapses, expands and hides the pre-authorized loan advertising.
 * 
 *
 */
public class PreautorizadoAction extends BaseContextHelper {

	/**
	 * The adapter refreshed after each change.
	 */
	private BaseAdapter adapter;

	/**
	 * Creates a {@code PreautorizadoAction}.
	 *
	 * @param context			The context.
	 * @param adapter			The adapter refreshed after each change.
	 */
	public PreautorizadoAction(Context context, BaseAdapter adapter) {

		super(context);
		// A null adapter is allowed; each method skips the refresh in that case.
		this.adapter = adapter;

	}

	/**
	 * Collapses the pre-authorized loan.
	 */
	@Override
	public void launch() {

		logExecution("PreautorizadoContraerExpandirAction");

		try {

			// Storing "CONTRAIDO" marks the loan as collapsed; expand() undoes this by deleting
			// the same key.
			App.getPreferences().storeForm("PREAUTORIZADOS_MODO_VISUALIZACION", "CONTRAIDO");

			AnalyticsHelper.logEvent("Accion_Preautorizado_Minimizar");

		} catch (Exception e) {
			DebugLog.warnWithTrace("PreautorizadoContraerExpandirAction", "Error contrayendo Preautorizado", e);
		}

		// The refresh is outside the try block, so it runs even when storing failed.
		if (adapter != null) adapter.notifyDataSetChanged();
	}

	public void expand() {

		try {
			DebugLog.info("PreautorizadoContraerExpandirAction", "RESETEANDO ESTADO DE PRESTAMO PREAUTORIZADO");
			// Deleting the key, not writing another value, is what counts as expanded.
			App.getPreferences().delete("PREAUTORIZADOS_MODO_VISUALIZACION");
			DebugLog.info("PreautorizadoContraerExpandirAction", "ESTADO DE PRESTAMO PREAUTORIZADO RESET OK");
			AnalyticsHelper.logEvent("Accion_Preautorizado_Maximizar");
		} catch (Exception e) {
			DebugLog.warnWithTrace("PreautorizadoContraerExpandirAction", "Error borrando Preautorizado", e);
		}

		if (adapter != null) adapter.notifyDataSetChanged();
	}

	public void hideAdvertising() {

		try {
			DebugLog.info("PreautorizadoContraerExpandirAction", "OCULTANDO PUBLICIDAD EN CUENTAS DE PREAUTORIZADO");
			// The hide flag is stored before the server is told, so the advertising stays hidden
			// even if the command below throws.
			App.getPreferences().storeForm("PREAUTORIZADOS_OCULTAR_PUBLICIDAD", "SI");
			DebugLog.info("PreautorizadoContraerExpandirAction", "ESTADO DE PRESTAMO PREAUTORIZADO OCULTAR OK");

			// The not-interested command is sent only when the session holds a profile, using that
			// profile's pre-authorization id and no listener.
			if (SessionCache.getInstance().getProfile() != null) {

				PreauthorizedNotInterested command = new PreauthorizedNotInterested(SessionCache.getInstance().getProfile().getPreauthId(), null);
				command.onStart();

			}

			AnalyticsHelper.logEvent("Accion_Preautorizado_Ocultar_Publi_Cuentas");

		} catch (Exception e) {
			DebugLog.warnWithTrace("PreautorizadoContraerExpandirAction", "Error ocultando Preautorizado", e);
		}

		if (adapter != null) adapter.notifyDataSetChanged();

	}

	public void showAdvertising() {

		try {
			DebugLog.info("PreautorizadoContraerExpandirAction", "MOSTRANDO PUBLICIDAD EN CUENTAS DE PREAUTORIZADO");
			// Only the local flag is deleted; unlike hideAdvertising, no server command is sent
			// and no analytics event is logged.
			App.getPreferences().delete("PREAUTORIZADOS_OCULTAR_PUBLICIDAD");
			DebugLog.info("PreautorizadoContraerExpandirAction", "ESTADO DE PRESTAMO PREAUTORIZADO RESET OK");
		} catch (Exception e) {
			DebugLog.warnWithTrace("PreautorizadoContraerExpandirAction", "Error ocultando Preautorizado", e);
		}

		// The refresh runs whether or not the delete succeeded.
		if (adapter != null) adapter.notifyDataSetChanged();
	}


}

package es.allatro.bancamovil.operations.edicioncuentas;

import activa.model.ModelAction;
import app.persistence.HashtableCopier;
import app.session.SessionCache;
import app.controller.SessionController;
import callbacks.ResultCallback;
import es.allatro.bancamovil.vo.AccountEntry;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Operación para la modificación de los alias de las cuentas.
 *
 * La respuesta se notifica mediante el llamdo a onFavorite().
 */
public class SaveAliasTask extends ModelAction
{
	/**
	 * Cuentas a actualizar
	 */
	private ArrayList accounts;

	/**
	 * Listener para la respuesta.
	 */
	private ResultCallback callback;

	/**
	 * Indica si se deben limpiar los datos de caché tras la modificación.
	 */
	private boolean clearCache;

	/**
	 * Constructor
	 * @param accounts Cuentas a actualizar.
	 * @param callback Listener para la respuesta.
	 */
	public SaveAliasTask( ArrayList<AccountEntry> accounts, boolean clearCache, ResultCallback callback ) {
		this.callback = callback;
		this.clearCache = clearCache;
		// Entries are turned into Hashtables here, so edits made after construction are not sent.
		this.accounts = new ArrayList();

		for (AccountEntry entry : accounts)
			this.accounts.add(entry.toHashtable());

		setCommandName( "ModificarAliasCuenta");
	}

	@Override
	public void onStart() {
		prepareCommand();
		putParam("PIN", SessionController.getInstance().getToken());
		putParam("CUENTAS", accounts);
		startCommand();
	}

	@Override
	protected void navigate(Hashtable<String, Object> response, ModelAction.ScreenAction accion) {
		// This path clears the cache whatever clearCache says.
		SessionCache.getInstance().clearAll();
		Hashtable pantalla = (Hashtable) response.get("PANTALLA");
		callback.onResponse(pantalla, accion);
	}

	@Override
	protected void onResult(Hashtable response) {
		// The result path clears only when the constructor asked for it.
		if (clearCache)
			SessionCache.getInstance().clearAll();
		Hashtable pantalla = (Hashtable) response.get("PANTALLA");
		// The nested "PANTALLA" table is copied before the callback gets it. The second argument
		// is always null.
		callback.onFavorite(HashtableCopier.copy(pantalla), null);
	}
}

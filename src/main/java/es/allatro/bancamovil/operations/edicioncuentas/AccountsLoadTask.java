package es.allatro.bancamovil.operations.edicioncuentas;

import activa.model.ModelAction;
import app.callback.ResponseListener;
import app.controller.SessionController;
import es.allatro.bancamovil.vo.AccountEntry;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Operación para la obtención de las claves IBAN o cuentas del cliente.
 *
 * Recibe un listener para notificar la respuesta
 */
public class AccountsLoadTask extends ModelAction
{

	private ResponseListener listener;

	/**
	 * Constructor
	 * @param listener Listener para notificar con la respuesta.
	 */
	public AccountsLoadTask( ResponseListener listener ) {
		this.listener = listener;
		setCommandName( "ListaCuentaAlias");
	}

	@Override
	public void onStart()
	{
		prepareCommand();
		// The order must be prepareCommand, then parameters, then startCommand. The token is read
		// at start time.
		putParam("PIN", SessionController.getInstance().getToken());
		startCommand();
	}

	@Override
	protected void navigate(Hashtable<String, Object> response, ModelAction.ScreenAction accion) {
		// Only the nested "PANTALLA" table reaches the listener.
		Hashtable pantalla = (Hashtable) response.get("PANTALLA");
		listener.onResponse(pantalla, accion);
	}

	@Override
	protected void onResult(Hashtable pantalla) {
		// Se convierte el vector de salida en una lista de entradas
		Vector result = (Vector)pantalla.get("CUENTAS");
		ArrayList<AccountEntry> lista = new ArrayList<AccountEntry>();
		for (Enumeration e = result.elements(); e.hasMoreElements(); )
		{
			Hashtable hash = (Hashtable)e.nextElement();
			lista.add(new AccountEntry(hash));
		}

		listener.onResponse(lista);
	}
}

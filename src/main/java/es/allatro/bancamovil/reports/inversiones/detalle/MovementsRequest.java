package es.allatro.bancamovil.reports.inversiones.detalle;

import com.elroro.utils.Product;
import com.elroro.utils.Statement;

import app.callback.ResponseListener;
import activa.model.ModelAction;
import app.session.SessionCache;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Fetches one page of movements. It sends the previous SECUENCIA_ID if there is one, caches the
 * page under the statement title, and passes the product to the listener.
 */
public abstract class MovementsRequest extends ModelAction {

	public MovementsRequest(ResponseListener listener, Statement requestData) {
		this.listener = listener;
		this.requestData = requestData;
	}

	@Override
	public void onStart() {
		prepareCommand();
		buildCryptoErrorScreen();

		if (requestData.getSubtitle() != null) {
			putParam("SECUENCIA_ID", requestData.getSubtitle());
		}

		// Reseteamos la caché de informes del producto que vamos a lanzar.
		String sequence = requestData.getTitle();
		// Clearing the cached detail first means loadMoreMovements finds nothing, and so cannot
		// page, while this request is running.
		SessionCache.getInstance().removeDetail(sequence);

		startCommand();
	}

	@Override
	protected void onResult(Hashtable<String, Object> data) {

		// Obtenemos los datos necesarios de las variables que nos devuelve el servidor para montar la información
		// una vez termina la secuencia de peticiones.
		String lastSequence = (String) data.get("SECUENCIA_ID");
		Vector movements = (Vector) data.get("MOVIMIENTOS");


		/* Obtenemos la información que se va a postprocesar. */

		// Creamos la clave de identificación del objeto.
		String key = requestData.getTitle();

		// A returned SECUENCIA_ID means more pages exist. Without one the product is stored
		// inactive, which stops paging.
		boolean active = (lastSequence != null);

		/* Creación del nuevo objeto con sus detalles incluidos. */
		Product product = new Product();
		product.setCode(key);
		product.setActive(active);
		product.setDetail(requestData);
		product.setAlias(lastSequence);

		// Items is an empty vector, never null, when the response has no movements.
		Vector items = new Vector();
		if (movements != null && movements.size() > 0) {
			for (Object o : movements) {
				Hashtable h = (Hashtable)o;

				items.addElement(hashtableToSerializable(h));
			}
		}

		product.setItems(items);

		SessionCache cache = SessionCache.getInstance();
		cache.putDetail(product);

		// Se notifica al controlador que hemos terminado con la acción, devolviendo el producto.
		listener.onResponse(product);
	}

	@Override
	protected void navigate(Hashtable<String, Object> data, ScreenAction action) {
		// Pasamos los datos a la siguiente pantalla.
		if (data.containsKey("PANTALLA")) {
			// Screen data nested under PANTALLA is unwrapped before it is passed on.
			listener.onResponse((Hashtable) data.get("PANTALLA"), action);
		} else {
			listener.onResponse(data, action);
		}
	}

	/*=====================*
   *       Changed       *
   *=====================*/

	protected abstract Object hashtableToSerializable(Hashtable data);

	/*=====================*
   *       Helpers       *
   *=====================*/

	protected abstract void buildCryptoErrorScreen();

	/*=====================*
	 *     Components      *
	 *=====================*/

	protected ResponseListener listener;
	protected Statement requestData;



}

package es.allatro.bancamovil.operations;

import android.widget.EditText;

import androidx.fragment.app.Fragment;

import app.account.CccFormatter;

import app.banking.CrashReporter;

import app.log.DebugLog;

import app.session.SessionCache;

import com.elroro.vo.CuentaVO;
import com.elroro.vo.TarjetaVO;

/**
 * Clase base de fragmento para un formulario normal de operación.
 */
public abstract class GenericFormOperationFragment extends Fragment {

	/**
	 * Log tag for the lookup errors below.
	 */
	private static String TAG = "GenericFormOperationFragment";

	/**
	 * <p>
	 * Obtine el texto de un campo de formulario.
	 * </p>
	 * <p>
	 * Se realiza por método llamado para evitar excepciones en los fragmentos.
	 * </p>
	 * @param field
	 *            EditText para leer
	 * @return texto de fieldo relleno, o cadena vacía si no tiene contenido. En ningún caso null.
	 */
	protected String readText(EditText field) {
		// The field itself must not be null; only its text may be.
		return (field.getText() != null) ? field.getText().toString().trim() : "";
	}

	/**
	 * Busca una cuenta en la caché de sesión.
	 * @param local
	 *            local
	 * @return   cuenta seleccionada
     */
	protected CuentaVO findAccountInCache(String local){
        // A null account returns null without logging.
        CuentaVO selected = null;
        if (local != null) {
            // Trimmed before formatting so surrounding spaces do not change the lookup.
            local = local.trim();
			CccFormatter formatter = new CccFormatter();
			try {
				String formatted = formatter.format(local);
				selected = SessionCache.getInstance().findAccount(formatted);
			} catch (Exception e){
				DebugLog.error(TAG, "Error obteniendo cuenta ["+local+"] de cache. "+e.getMessage());
				CrashReporter.logMessage("Error obteniendo cuenta de cache global");
				CrashReporter.recordError(e);
            }
        }
        return selected;
    }

	/**
	 * Busca detalle de una tarjeta en la sesión del usuario
	 * @param card numero de tarjeta
	 * @return
     */
	protected TarjetaVO findCardInCache(String card){
		TarjetaVO selected = null;
		// A null card returns null; lookup failures are reported and also return null.
		try {
			if (card != null) {
				card = card.trim();
				selected = SessionCache.getInstance().findCard(card);
			}
		} catch (Exception e){
			DebugLog.error(TAG, "Error obteniendo tarjeta ["+card+"] de cache. "+e.getMessage());
			CrashReporter.logMessage("Error obteniendo tarjeta de cache global");
			CrashReporter.recordError(e);
		}
		return selected;
    }

	/**
	 * Valida el contenido del formulario.
	 * @return boolean
     */
	public abstract boolean isValid();
}

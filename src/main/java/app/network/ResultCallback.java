package app.network;

/**
 * Invoked from the task's worker thread, not from the caller's thread.
 */
public interface ResultCallback {
	/**
	 * El runnable debe llamar a esto cuando termina la petición con un resultado
	 * @param responseCode código de respuesta HTTP, o -1 si no se pudo obtener
	 * @param data Valor recibido en el body del response (puede ser null)
	 * @param iv La IV que viene en la respuesta (puede ser null)
	 */
	public void onResult(int responseCode, byte[] data, String iv);
}

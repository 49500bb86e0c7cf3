/*
 * Builds the shared analytics parameters: a fresh table holding one key that records whether an
 * operation succeeded.
 */
package app.analytics;

import java.util.Hashtable;


/**
 * Construye los parametros comunes de analitica.
 */
public final class AnalyticsParams {
	public static final AnalyticsParams instance = new AnalyticsParams();
	private AnalyticsParams() {
		super();
	}
	
	public static Hashtable<String, String> buildResultParams(boolean resultOk) {
		Hashtable<String, String> params = new Hashtable<>();
		// true stores "OK", false stores "KO".
		params.put("resultado_operacion", (resultOk) ? "OK" : "KO");
		return params;
	}
}

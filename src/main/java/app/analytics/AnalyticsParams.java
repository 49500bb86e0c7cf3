package app.analytics;

import java.util.Hashtable;

import kotlin.Metadata;

/**
 * Construye los parametros comunes de analitica.
 */
@Metadata(mv = {1, 1, 16}, bv = {1, 0, 3}, k = 1, d1 = {"\0\"\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0010\u000e\n\u0002\b\u000f\n\u0002\u0018\u0002\n\u0002\b\u0004\n\u0002\u0010\u000b\n\0\b\u00c6\u0002\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002J\"\u0010\u0013\u001a\u000e\u0012\u0004\u0012\u00020\u0004\u0012\u0004\u0012\u00020\u00040\u00142\u0006\u0010\u0015\u001a\u00020\u00042\u0006\u0010\u0016\u001a\u00020\u0004J\u001a\u0010\u0017\u001a\u000e\u0012\u0004\u0012\u00020\u0004\u0012\u0004\u0012\u00020\u00040\u00142\u0006\u0010\u0018\u001a\u00020\u0019R\u000e\u0010\u0003\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\u0005\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\u0006\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\u0007\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\b\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\t\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\n\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\u000b\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\f\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\r\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\u000e\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\u000f\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\u0010\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\u0011\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\u0012\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0\u00a8\u0006\u001a"}, d2 = {"Lcom/elroro/core/constants/CoreAnalytics;", "", "()V", "CMD_CALL_ME_BACK", "", "CMD_CALL_ME_BACK_SEGUROS", "PREFIX_ACTION", "PREFIX_COMMAND", "PREFIX_SCREEN", "P_ACCION", "P_ESTADO", "P_RESULTADO_OPERACION", "P_TIPO_ACCESO", "V_0", "V_1", "V_FALSE", "V_KO", "V_OK", "V_TRUE", "getOnlyOneParam", "Ljava/util/Hashtable;", "paramTitle", "paramValue", "getParamResultadoOperacionOk", "resultOk", "", "Core_release"})
public final class AnalyticsParams {
	public static final AnalyticsParams instance = new AnalyticsParams();
	private AnalyticsParams() {
		super();
	}
	
	public final Hashtable<String, String> buildResultParams(boolean resultOk) {
		Hashtable<String, String> hp = new Hashtable<>();
		hp.put("resultado_operacion", (resultOk) ? "OK" : "KO");
		return hp;
	}
}

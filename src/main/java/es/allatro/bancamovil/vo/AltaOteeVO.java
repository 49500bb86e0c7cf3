/*
 * Holds the standing-order form without changing it. The constructor sets every field, the getters
 * return them, and toKHashtable turns them into the key/value table. Nothing here checks that a
 * one-off order has an execution date or that a periodic one has a period, so that falls to the
 * caller.
 */
package es.allatro.bancamovil.vo;

import com.elroro.vo.CuentaVO;
import com.elroro.vo.SerializableVO;

import java.io.Serializable;
import java.util.Hashtable;

/**
 * Form of a new standing order (OTEE): charge account number, destination account, amount,
 * concept, and either one execution date or a period with start and end dates, all dates as
 * epoch-millisecond strings.
 */
public class AltaOteeVO extends SerializableVO implements Serializable {
    private final String origen;
    /**
     * Kept as a whole account, but only its number goes into the table.
     */
    private final CuentaVO destino;
    private final String importe;
    private final String concepto;
    /**
     * Unlike the other fields, it is always sent, as SI or NO.
     */
    private final boolean periodica;
    private final String periodicidad;
    private final String fechaEjecucion;
    private final String fechaInicio;
    private final String fechaFin;

    public AltaOteeVO(String origen, CuentaVO destino, String importe, String concepto, boolean periodica,
                      String periodicidad, String fechaEjecucion, String fechaInicio, String fechaFin) {
        this.origen = origen;
        this.destino = destino;
        this.importe = importe;
        this.concepto = concepto;
        this.periodica = periodica;
        this.periodicidad = periodicidad;
        this.fechaEjecucion = fechaEjecucion;
        this.fechaInicio = fechaInicio;
        this.fechaFin = fechaFin;
    }

    public String getOrigen() { return origen; }

    public CuentaVO getDestino() { return destino; }

    public String getImporte() { return importe; }

    public String getConcepto() { return concepto; }

    public boolean isPeriodica() { return periodica; }

    public String getPeriodicidad() { return periodicidad; }

    public String getFechaEjecucion() { return fechaEjecucion; }

    public String getFechaInicio() { return fechaInicio; }

    public String getFechaFin() { return fechaFin; }

    /** The same fields the AltaOTEE command sends; absent values are left out. */
    @Override
    public Hashtable toKHashtable() {
        Hashtable h = new Hashtable();
        // Each pair is a key and its value. A missing destination turns into a null value here, so
        // the loop below drops it.
        String[][] fields = {{"ORIGEN", origen}, {"DESTINO", destino == null ? null : destino.getNumeroCuenta()},
                {"IMPORTE", importe}, {"CONCEPTO", concepto}, {"PERIODICA", periodica ? "SI" : "NO"},
                {"PERIODICIDAD", periodicidad}, {"FECHA_EJECUCION", fechaEjecucion},
                {"FECHA_INICIO", fechaInicio}, {"FECHA_FIN", fechaFin}};
        for (String[] f : fields) {
            // Hashtable rejects null values, so a null value would throw instead of being skipped.
            // A one-off order with only fechaEjecucion set gives ORIGEN, DESTINO, IMPORTE,
            // CONCEPTO, PERIODICA=NO and FECHA_EJECUCION, with no period keys.
            if (f[1] != null) {
                h.put(f[0], f[1]);
            }
        }
        return h;
    }
}

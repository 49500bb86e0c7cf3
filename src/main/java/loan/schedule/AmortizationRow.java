/*
 * Holds one row of an amortization schedule as strings and converts it to and from a Hashtable
 * keyed by upper-case field names. fromHashtable reads each of the nine keys and toKHashtable
 * writes the same keys back, so a map round-trips with its non-null entries intact. Values are
 * copied as text and never parsed, so amounts and dates keep whatever format the map carried.
 */
package loan.schedule;

import app.model.HashtableConvertible;

import java.io.Serializable;
import java.util.Hashtable;

/**
 * Every field is a String, so the row serializes without any custom handling.
 */
public class AmortizationRow implements HashtableConvertible, Serializable {

    private String cuadroKey;
    private String cuotaCapital;
    private String cuotaFija;
    private String cuotaIntereses;
    private String cuotaTotal;
    private String importePendiente;
    private String mesNum;
    private String fechaLiquidacion;
    private String fechaLiquidacionRaw;

    /**
     * A key absent from the map yields null from Hashtable.get and leaves that field null, while
     * extra keys in the map are ignored.
     */
    public static AmortizationRow fromHashtable(Hashtable<String, String> cuadro) {
        AmortizationRow row = new AmortizationRow();
        // Each setter call pairs a field with the same key that toKHashtable writes, so renaming a
        // key means changing both methods.
        row.setCuadroKey(cuadro.get("CUADRO_KEY"));
        row.setCuotaCapital(cuadro.get("CUOTA_CAPITAL"));
        row.setCuotaFija(cuadro.get("CUOTA_FIJA"));
        row.setCuotaIntereses(cuadro.get("CUOTA_INTERESES"));
        row.setCuotaTotal(cuadro.get("CUOTA_TOTAL"));
        row.setImportePendiente(cuadro.get("IMPORTE_PENDIENTE"));
        row.setMesNum(cuadro.get("MES_NUM"));
        row.setFechaLiquidacion(cuadro.get("FECHA_LIQUIDACION"));
        row.setFechaLiquidacionRaw(cuadro.get("FECHA_LIQUIDACION_RAW"));
        return row;
    }

    @Override
    public Hashtable toKHashtable() {
        // Hashtable rejects null values. A null field, for example on a row built from a map that
        // lacked a key, is left out of the result, so that key stays absent.
        Hashtable<String, String> map = new Hashtable<>();
        putIfSet(map, "CUADRO_KEY", getCuadroKey());
        putIfSet(map, "CUOTA_CAPITAL", getCuotaCapital());
        putIfSet(map, "CUOTA_FIJA", getCuotaFija());
        putIfSet(map, "CUOTA_INTERESES", getCuotaIntereses());
        putIfSet(map, "CUOTA_TOTAL", getCuotaTotal());
        putIfSet(map, "IMPORTE_PENDIENTE", getImportePendiente());
        putIfSet(map, "MES_NUM", getMesNum());
        putIfSet(map, "FECHA_LIQUIDACION", getFechaLiquidacion());
        putIfSet(map, "FECHA_LIQUIDACION_RAW", getFechaLiquidacionRaw());
        return map;
    }

    /**
     * Shared by every key in toKHashtable so the null check lives in one place, because
     * Hashtable.put throws NullPointerException on a null value.
     */
    private static void putIfSet(Hashtable<String, String> map, String key, String value) {
        if (value != null) {
            map.put(key, value);
        }
    }

    public String getCuadroKey() {
        return cuadroKey;
    }

    public void setCuadroKey(String cuadroKey) {
        this.cuadroKey = cuadroKey;
    }

    public String getCuotaCapital() {
        return cuotaCapital;
    }

    public void setCuotaCapital(String cuotaCapital) {
        this.cuotaCapital = cuotaCapital;
    }

    public String getCuotaFija() {
        return cuotaFija;
    }

    public void setCuotaFija(String cuotaFija) {
        this.cuotaFija = cuotaFija;
    }

    public String getCuotaIntereses() {
        return cuotaIntereses;
    }

    public void setCuotaIntereses(String cuotaIntereses) {
        this.cuotaIntereses = cuotaIntereses;
    }

    public String getCuotaTotal() {
        return cuotaTotal;
    }

    public void setCuotaTotal(String cuotaTotal) {
        this.cuotaTotal = cuotaTotal;
    }

    public String getImportePendiente() {
        return importePendiente;
    }

    public void setImportePendiente(String importePendiente) {
        this.importePendiente = importePendiente;
    }

    public String getMesNum() {
        return mesNum;
    }

    public void setMesNum(String mesNum) {
        this.mesNum = mesNum;
    }

    public String getFechaLiquidacion() {
        return fechaLiquidacion;
    }

    public void setFechaLiquidacion(String fechaLiquidacion) {
        this.fechaLiquidacion = fechaLiquidacion;
    }

    public String getFechaLiquidacionRaw() {
        return fechaLiquidacionRaw;
    }

    public void setFechaLiquidacionRaw(String fechaLiquidacionRaw) {
        this.fechaLiquidacionRaw = fechaLiquidacionRaw;
    }
}

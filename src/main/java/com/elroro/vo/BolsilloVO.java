/*
 * Value object filled once from a Hashtable with upper-case string keys; after construction only
 * descripcion and bolsillo can be changed. Amounts, percentages and the current instalment stay as
 * the strings received, with no parsing. Yes/no keys are turned into booleans by readFlag. A
 * description of "N PLAZOS" is replaced by a localized string, which that branch fetches from the
 * Android application context through CoreProviders.
 */
package com.elroro.vo;


import es.caixagalicia.activamovil.R;
import com.elroro.CoreProviders;
import java.io.Serializable;
import java.util.Hashtable;
import java.util.Vector;

public class BolsilloVO implements Serializable {
    private String descripcion;

    private String importeMaxAmortizar;

    private Vector plazosReintegro;

    private Vector plazosCompras;

    private String multiplosCambioFormaPago;

    private String importeCuotaMinima;

    private String importeDispuesto;

    private String porcentajeMinimoSaldo;

    private String cuotaActual;

    private int formaPago;

    private boolean origenTraspaso;

    private boolean destinoTraspaso;

    private boolean modificarFormaPago;

    private int bolsillo;

    public BolsilloVO() {

    }

    /**
     * DESCRIPCION must be present because equalsIgnoreCase is called on it. FORMA_PAGO and
     * BOLSILLO must hold Integer values, because they are unboxed into int fields; a missing one
     * throws NullPointerException. Any other key may be missing and leaves its field null or
     * false.
     */
    public BolsilloVO(Hashtable data) {
        descripcion = (String) data.get("DESCRIPCION");
        // The match ignores case, so "n plazos" is replaced too; any other description is kept as
        // it is.
        if (descripcion.equalsIgnoreCase("N PLAZOS")) {
            descripcion = CoreProviders.getCoreIntegration().getApplicationContext()
                    .getString(R.string.descripcion_n_plazos);
        }
        multiplosCambioFormaPago = (String) data.get("MULTIPLOS_CAMBIO_FORMA_PAGO");
        importeCuotaMinima = (String) data.get("IMPORTE_CUOTA_MINIMA");
        formaPago = (Integer) data.get("FORMA_PAGO");
        modificarFormaPago = readFlag(data, "MODIFICAR_FORMA_PAGO");
        destinoTraspaso = readFlag(data, "DESTINO_TRASPASO");

        importeMaxAmortizar = (String) data.get("IMPORTE_MAX_AMORTIZAR");
        importeDispuesto = (String) data.get("IMPORTE_DISPUESTO");
        plazosReintegro = (Vector) data.get("PLAZOS_REINTEGRO");
        // The key has a STR_ prefix that the field name lacks.
        porcentajeMinimoSaldo = (String) data.get("STR_PORCENTAJE_MINIMO_SALDO");
        cuotaActual = (String) data.get("CUOTA_ACTUAL");

        plazosCompras = (Vector) data.get("PLAZOS_COMPRAS");
        origenTraspaso = readFlag(data, "ORIGEN_TRASPASO");
        bolsillo = (Integer) data.get("BOLSILLO");
    }

    /**
     * Returns true only for "S" or "s"; a missing key or any other string gives false.
     */
    private boolean readFlag(Hashtable data, String key) {
        final String value = (String) data.get(key);
        if (value != null) {
            return "S".equalsIgnoreCase(value);
        } else {
            return false;
        }
    }

    /**
     * Returns the description, which may already have been replaced by the localized text.
     */
    @Override
    public String toString() {
        return getDescripcion();
    }

    public boolean isOrigenTraspaso() {
        return origenTraspaso;
    }

    public boolean isDestinoTraspaso() {
        return destinoTraspaso;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    public String getImporteMaxAmortizar() {
        return importeMaxAmortizar;
    }

    public Vector getPlazosReintegro() {
        return plazosReintegro;
    }

    public Vector getPlazosCompras() {
        return plazosCompras;
    }

    public int getFormaPago() {
        return formaPago;
    }

    public int getBolsillo() {
        return bolsillo;
    }

    public void setBolsillo(int bolsillo) {
        this.bolsillo = bolsillo;
    }
}

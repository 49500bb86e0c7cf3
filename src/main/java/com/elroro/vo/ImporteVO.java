package com.elroro.vo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Hashtable;
import java.util.Locale;

/**
 * Estructura de datos donde se guardan los datos del importe.
 */
public class ImporteVO implements Serializable{
	
	/*
	 * Parámetros de construcción
	 */
	public static final String IMPORTE = "IMPORTE";
	public static final String IMPORTE_CENTIMOS = "IMPORTE_CENTIMOS";
	public static final String MONEDA = "MONEDA";
	public static final String CODIGO_MONEDA = "CODIGO_MONEDA";

	/*
	 * Propiedades
	 */
	/**
	 * Importe
	 */
	@SerializedName("importe")
	String importe = "";
	/**
	 * Importe en centimos
	 */
	@SerializedName("importe_centimos")
	String importeCentimos = "";
	/**
	 * Moneda
	 */
	@SerializedName("moneda")
	String moneda = "";
	/**
	 * Código de la moneda
	 */
	@SerializedName("codigo_moneda")
	String codigoMoneda = "";
	/**
	 * Transient, so it is skipped on serialization and by Gson, and rebuilt lazily on first use.
	 */
	private transient DecimalFormat df;

	public ImporteVO(final String _importe, final String _moneda, final String _codigoMoneda){
		importe=_importe;
		moneda=_moneda;
		codigoMoneda=_codigoMoneda;
	}
	
	/**
	 * Construcción y rellenado de datos desde una tabla.
	 *
	 * @param importe
	 *            datos del importe
	 */
	public ImporteVO(final Hashtable importe) {

		// A null table keeps every field at "". A table missing a key sets that field to null.
		if(importe!=null){
			this.importe = (String) importe.get(IMPORTE);
			this.importeCentimos = (String) importe.get(IMPORTE_CENTIMOS);
			this.moneda = (String) importe.get(MONEDA);
			this.codigoMoneda = (String) importe.get(CODIGO_MONEDA);
		}
	}

	/**
	 * Devuelve una instancia de DecimalFormat para parsear valores monetarios con la configuración regional es_ES
	 */
	private DecimalFormat getDecimalFormat() {
		// One shared, unsynchronised DecimalFormat per instance, so parsing through one object is
		// not for concurrent use.
		if (df == null) {
			Locale currentLocale =  new Locale("es","ES");
			// es_ES uses ',' for decimals and '.' for grouping, so "1.234,56" parses to 1234.56.
			df = (DecimalFormat) NumberFormat.getNumberInstance(currentLocale);
		}
		return df;
	}
	
	/**
	 * Devuelve el campo importe formateado con la divisa correspondiente
	 */
	public String getFormatImporte() {
		return importe != null ? importe + " " + moneda : "";
	}
	
	/**
	 * Devuelve el campo importeCentimos formateado con la divisa correspondiente
	 */
	public String getFormatImporteCentimos() {
		return (importeCentimos != null ? getImporteCentimosComoAbsoluto() + " " + moneda
: "");
	}
	
	/**
	 * Devuelve el campo importe convertido en absoluto al tener signo y formateado con la divisa correspondiente
	 */
	public String getFormatImporteAbsoluto() {
		// Prints Double.toString of the absolute value, so "-1.234,5" becomes "1234.5 " followed
		// by moneda.
		return (importe != null ? Math.abs(getImporteInDouble()) + " " + moneda
: "");
	}
	
	
	
	/**
	 * @return the importe
	 */
	public String getImporte() {
		return importe;
	}

	/**
	 * @return the importeCentimos
	 */
	public String getImporteCentimos() {
		return importeCentimos;
	}

	/**
	 * @return the moneda
	 */
	public String getMoneda() {
		return moneda;
	}

	public double getImporteInDouble() {
		return (importe!=null ? stringToDouble(importe).doubleValue() : 0);
	}
	
	public double getImporteCentimosInDouble() {
		return (importeCentimos!=null ? stringToDouble(importeCentimos).doubleValue() : 0);
	}
	
	/**
	 * A parse failure, including "", prints the trace and yields 0. Parsing stops at the first
	 * unusable character, so "12abc" gives 12.
	 */
	public Double stringToDouble(String s) {
		try {	
			return Double.valueOf(getDecimalFormat().parse(s).doubleValue());
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return Double.valueOf(0);
	}

	/**
	 * Converts cents to units while keeping the sign: "-12345" gives -123.45.
	 */
	public double getImporteCentimosComoAbsoluto() {
		return getImporteCentimosInDouble()/100;
	}

	public String getCodigoMoneda() {
		return codigoMoneda;
	}

	public void setMoneda(String moneda) {
		this.moneda = moneda;
	}

	public void setImporte(String importe) {
		this.importe = importe;
	}

	public void setImporteCentimos(String importeCentimos) {
		this.importeCentimos = importeCentimos;
	}

	public void setCodigoMoneda(String codigoMoneda) {
		this.codigoMoneda = codigoMoneda;
	}

}

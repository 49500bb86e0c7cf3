package es.allatro.bancamovil.vo;

import java.io.Serializable;
import java.util.Hashtable;

/**
 * One security of a securities deposit (an entry of VALORES): its name, units, price, value and
 * gain, the purchase price and currency, and the key its breakdown is asked for with.
 */
public class ValorVO implements Serializable {

	private final String nombre;
	private final String numeroTitulos;
	private final String cotizacion;
	private final String efectivo;
	private final String plusvalia;
	private final String moneda;
	private final String precioAdquisicion;
	private final String monedaAdquisicion;
	private final String claveDetalle;

	public ValorVO(Hashtable h) {
		this.nombre = (String) h.get("NOMBRE");
		this.numeroTitulos = (String) h.get("TITULOS");
		this.cotizacion = (String) h.get("COTIZACION");
		this.efectivo = (String) h.get("EFECTIVO");
		this.plusvalia = (String) h.get("PLUSVALIA");
		this.moneda = (String) h.get("MONEDA");
		this.precioAdquisicion = (String) h.get("PRECIO_ADQ");
		this.monedaAdquisicion = (String) h.get("MONEDA_ADQ");
		this.claveDetalle = (String) h.get("CLAVE_VALOR");
	}

	public String getNombre() { return nombre; }

	public String getNumeroTitulos() { return numeroTitulos; }

	public String getCotizacion() { return cotizacion; }

	public String getEfectivo() { return efectivo; }

	public String getPlusvalia() { return plusvalia; }

	public String getMoneda() { return moneda; }

	public String getPrecioAdquisicion() { return precioAdquisicion; }

	public String getMonedaAdquisicion() { return monedaAdquisicion; }

	public String getClaveDetalle() { return claveDetalle; }
}

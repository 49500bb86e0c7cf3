/*
 * CuentaVO holds one current account's data for a ProductVO subclass. It is built either from
 * explicit values or from a Hashtable keyed by the string constants below. In the table form,
 * missing optional keys become empty strings or false. particularHashtableData writes a subset of
 * the same keys back into a result table, in the types the table constructor casts to. Alias and
 * funds-destination state live in the superclass and are reached through inherited accessors.
 */
package com.elroro.vo;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Información de las cuentas corrientes del cliente.
 */
public class CuentaVO extends ProductVO {

	/*
	 * Parámetros de construcción
	 */

	private static final String NUMEROCUENTA = "NUMEROCUENTA";
	/**
	 * These are the Hashtable keys read by the table constructor. The write-back only uses
	 * NUMEROCUENTA, IBAN, ALIASCUENTA, SALDO, MONEDA, TIPO, DESTINOFONDOS and DESTINOOTEE.
	 */
	private static final String IBAN = "IBAN";
	private static final String ALIASCUENTA = "ALIASCUENTA";
	private static final String SALDO = "SALDO";
	private static final String SALDO_CENTIMOS = "SALDO_CENTIMOS";
	private static final String DISPONIBLE = "DISPONIBLE";
	private static final String DISPONIBLE_CENTIMOS = "DISPONIBLE_CENTIMOS";
	private static final String MONEDA = "MONEDA";
	private static final String DESTINOFONDOS = "DESTINOFONDOS";
	private static final String DESTINOOTEE = "DESTINOOTEE";
	private static final String TIPO = "TIPO";
	private static final String DESTINO_PRESTAMO = "DESTINO_PRESTAMO";
	private static final String ES_CUENTA_CREDITO = "ES_CUENTA_CREDITO";
	private static final String LIMITE = "LIMITE";
	private static final String LIMITE_CENTIMOS = "LIMITE_CENTIMOS";

	/*
	 * Propiedades
	 */
	/**
	 * Número de cuenta
	 */
	private String numeroCuenta;

	/**
	 * IBAN de la cuenta
	 */
	private String iban;

	/**
	 * Saldo de la cuenta.
	 */
	private String saldo;
	
	/**
	 * The table constructor defaults this to an empty string when DISPONIBLE is absent, whereas
	 * saldo stays null in that case.
	 */
	private String saldoDisponible;

	/**
	 * Moneda de la cuenta.
	 */
	private String moneda;

	/**
	 * Tipo de cuenta.
	 */
	private String tipo;
	/**
	 * Both constructors set this to true, and only setVisible changes it afterwards.
	 */
	private boolean visible;

	/**
	 * Only the table constructor assigns the cents fields, so they stay null after the
	 * explicit-value constructor.
	 */
	private String saldoCentimos;
	
	private String saldoDisponibleCentimos;

	private boolean destinoOtee = false;
	private boolean destinoPrestamo = false;
	
	/**
	 * This is read from either a String flag or a Boolean. Absent or unrecognised values give
	 * false.
	 */
	private boolean esCuentaCredito;
	
	private String limite;
	
	private String limiteCentimos;

	/**
	 * This constructor leaves the cents amounts, limite and limiteCentimos null and the OTEE, loan
	 * and credit flags false.
	 */
	public CuentaVO(final String numeroCuenta, final String iban, final String alias, final String saldo, final String saldoDisponible, final String moneda, final String tipo,
			final boolean destinoFondosMog, final Vector accessibilityStrings) {

		super(accessibilityStrings);
		this.numeroCuenta = numeroCuenta;
		this.iban = iban;
		setAlias(alias);
		this.saldo = saldo;
		this.saldoDisponible = saldoDisponible;
		this.moneda = moneda;
		this.tipo = tipo;
		setDestinoFondos(destinoFondosMog);
		visible = true;
	}

	/**
	 * Construcción a partir de una tabla de datos.
	 *
	 * @param cuenta
	 *            datos de la cuenta
	 */
	public CuentaVO(final Hashtable cuenta) {

		super(cuenta);

		
		numeroCuenta = (String) cuenta.get(NUMEROCUENTA);
		// An absent IBAN key becomes an empty string rather than null.
		if (cuenta.containsKey(IBAN))
			setIban((String) cuenta.get(IBAN));
		else
			setIban("");

		setAlias((String) cuenta.get(ALIASCUENTA));
		saldo = (String) cuenta.get(SALDO);
		saldoCentimos = (String) cuenta.get(SALDO_CENTIMOS);
		
		if (cuenta.containsKey(DISPONIBLE))
			saldoDisponible =  (String) cuenta.get(DISPONIBLE);
		else
			saldoDisponible = "";
		
		if (cuenta.containsKey(DISPONIBLE_CENTIMOS))
			saldoDisponibleCentimos = (String) cuenta.get(DISPONIBLE_CENTIMOS);
		else
			saldoDisponibleCentimos = "";
		
		moneda = (String) cuenta.get(MONEDA);
		tipo = (String) cuenta.get(TIPO);
		
		setDestinoFondos((Boolean) cuenta.get(DESTINOFONDOS));
		
		// Valor ausente: se toma como false
		try{
			destinoOtee = ((Boolean) cuenta.get(DESTINOOTEE)).booleanValue();
		} catch(NullPointerException e){
			destinoOtee = false;
		}
		
		// An absent DESTINO_PRESTAMO key unboxes a null and throws NullPointerException, which is
		// caught here to default the flag to false.
		try{
			setDestinoPrestamo(((Boolean) cuenta.get(DESTINO_PRESTAMO)).booleanValue());
		} catch(NullPointerException e){
			setDestinoPrestamo(false);
		}
		Object oEsCredito = cuenta.get(ES_CUENTA_CREDITO);
		if (oEsCredito != null){
			// A String counts as credit only if it equals "S" in any case, so "s" gives true and
			// "N" gives false. Any other non-Boolean type, such as an Integer 1, fails the cast
			// below and falls to false.
			if (oEsCredito instanceof String)
				esCuentaCredito = ((String) cuenta.get(ES_CUENTA_CREDITO)).equalsIgnoreCase("S");
			else
				try{
					esCuentaCredito = (Boolean) oEsCredito;
				}catch(Exception e){
					esCuentaCredito = false;
				}
		}
		else
			esCuentaCredito = false;

		visible = true;
		
		// There is no default here, so each limit stays null when its key is missing.
		limite = (String) cuenta.get(LIMITE);
		limiteCentimos = (String) cuenta.get(LIMITE_CENTIMOS);
	}

	/** {@inheritDoc} */
	@Override
	public String getNetworkId() {

		// The account number serves as the network identifier.
		return getNumeroCuenta();
	}

	/**
	 * @return the numeroCuenta
	 */
	public String getNumeroCuenta() {

		return numeroCuenta;
	}

	/**
	 * @return the saldo
	 */
	public String getSaldo() {

		return saldo;
	}

	/**
	 * @return the saldocentimos
	 */
	public String getSaldoCentimos() {

		return saldoCentimos;
	}
	
	/**
	 * @return the saldoDisponible
	 */
	public String getSaldoDisponible() {

		return saldoDisponible;
	}

	/**
	 * @return the moneda
	 */
	public String getMoneda() {

		return moneda;
	}

	/**
	 * @return the tipo
	 */
	public String getTipo() {

		return tipo;
	}

	public boolean getDestinoOtee() {
		return destinoOtee;
	}

	/**
	 * @return the visible
	 */
	public boolean getVisible() {

		return visible;
	}

	/**
	 * @param visible
	 *            The visible to set.
	 */
	public void setVisible(final boolean visible) {

		this.visible = visible;
	}

	/** {@inheritDoc} */
	@Override
	public String toString() {

		// With alias "" and account number "123" this returns "123", and otherwise it returns the
		// alias.
		if (getAlias().equals(""))
			return getNumeroCuenta();
		else
			return getAlias();
	}

	/** {@inheritDoc} */
	@Override
	protected Hashtable<String, Object> particularHashtableData(final Hashtable<String, Object> resultado) {

		// Hashtable rejects null values, so saldo, moneda and tipo are only put when present.
		resultado.put(NUMEROCUENTA, numeroCuenta);
		resultado.put(IBAN, getIban());
		resultado.put(ALIASCUENTA, getAlias());
		if (saldo != null)
			resultado.put(SALDO, saldo);
		if (moneda != null)
			resultado.put(MONEDA, moneda);
		if (tipo != null)
			resultado.put(TIPO, tipo);
		// Both flags are autoboxed to Boolean, matching the Boolean casts the table constructor
		// applies when reading them back.
		resultado.put(DESTINOFONDOS, isDestinoFondos());
		resultado.put(DESTINOOTEE, destinoOtee);
		return resultado;
	}

	public String getIban() {
		return iban;
	}

	public void setIban(String iban) {
		this.iban = iban;
	}

	/**
	 * @return the destinoPrestamo
	 */
	public boolean isDestinoPrestamo() {
		return destinoPrestamo;
	}

	/**
	 * @param destinoPrestamo the destinoPrestamo to set
	 */
	public void setDestinoPrestamo(boolean destinoPrestamo) {
		this.destinoPrestamo = destinoPrestamo;
	}

	public boolean isCuentaCredito() {
		return esCuentaCredito;
	}

	public void setEsCuentaCredito(boolean esCuentaCredito) {
		this.esCuentaCredito = esCuentaCredito;
	}

	public String getLimite() {

		return limite;
	}
	
	public String getLimiteCentimos() {

		return limiteCentimos;
	}
}

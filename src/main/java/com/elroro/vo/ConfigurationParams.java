/*
 * Builds configuration settings from one Hashtable in the constructor, which fills every field;
 * after that, only the three public setters change state. Each value is cast straight to its
 * expected type (Boolean, String, Vector or Hashtable). A value of another type throws
 * ClassCastException and aborts construction, except inside the two try blocks for the
 * virtual-card lists. Absent keys fall back differently per field: most strings and collections
 * stay null, the six menu flags become true and the other flags false. The SWIFT code becomes
 * empty, the minimum amount becomes 300, and the two periodicity lists become empty.
 */
package com.elroro.vo;

import app.log.DebugLog;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

public class ConfigurationParams {
	private String swiftCode;
	private double dineroExpressImporteMinimo;
	
	/**
	 * The empty table set here is replaced in the constructor by whatever PERIODICIDADES_OTEE
	 * holds, so the field is null when that key is absent.
	 */
	private Hashtable<String, String> periodicidadesOtee = new Hashtable<String, String>();
	
	 // Menú manager
	 private boolean menuCuentas = true;
	 /**
	  * The false initialisers on these five menu flags never survive construction: the constructor
	  * first sets each one to true, then to the map value if one is present. menuCuentas gets the
	  * same result from its true initialiser.
	  */
	 private boolean menuTarjetas = false;
	 private boolean menuActualizar = false;
	 private boolean menuValores = false;
	 private boolean menuSeguros = true;
	 private boolean menuDepositos = false;
	 private boolean transferenciasNotificacionDestinosInternacionales;
	 private boolean transferenciasInmediatas;
	 // end menú manager
	 private boolean pinLength4;
	 
	 private String comisionRecarga;
	 private String comisionTraspasoCuenta;
	 private String comisionTraspasoTarjeta;
	 private String comisionHalCash;
	 private String comisionTransferencias;
	 private String comisionCambioLimite;
	 private String comisionCambioModalidad;
	 private String comisionBloqueoTarjetas;
	 private String comisionPagoRecibosCuenta;
	 private String comisionPagoRecibosTarjeta;
	 private String comisionFenretecCambioBolsillo;
	 private String comisionFenretecCambioPlazos;

	 private String telefonoCambioDireccionContratacionTarjetas;
	 /**
	  * The Vectors and Hashtables below are stored as received, with unchecked element types. The
	  * getters hand out these same instances, so a caller that modifies one changes this
	  * configuration.
	  */
	 private Vector porcentajesModalidadPagoTarjetas;
	 private String bancaTelefonicaHorario;
	 private String bancaTelefonicaTelefono;
	 private String minimoOtee;
	 private String maximoOtee;
	 private String costeCorreo;
	 private String telefonoConfirmacion;
	 private String telefonoValores;
	 
	 private Vector operadoresRecargaMoviles;
	 
	 private ArrayList<Periodicity> periodicidadesTransferencias;
	 private ArrayList<Periodicity> periodicidadesTraspasos;
	 private Vector motivosBloqueoTarjetas;
	 private Vector operacionesOcultas;
	 private Vector modalidadesPagoRecibos;
	 private Hashtable avisoLegal;
	 private String urlAyuda;
	 private String urlBroker;
	 private String versionParametros;
	 private boolean dynamicCommissionDisabled;
	 private boolean notificationInboxDisabled;
	 
	 /**
	  * These stay null when their keys are absent. If converting one entry throws, the Vector
	  * already assigned keeps the entries converted before it.
	  */
	 private Vector<Currency2> virtualCardCurrencies;
	 private Vector<CodeDescriptionVO> virtualCardExpirations;
	 private boolean touchIdDisabled;
	 private boolean pinIntroductionDisabled;
	 
	 private String baseUrlAyuda;

	 private boolean brarotoRefiere;
	 private String timezone;

	 /**
	  * Reads every setting from values and does not keep the map itself. Values must be of the
	  * cast types: for instance, MENU_CUENTAS must map to a Boolean, not to the string "true".
	  */
	 public ConfigurationParams(Hashtable values){
	  Boolean menuCuentasAux = (Boolean)values.get("MENU_CUENTAS");
	  if (menuCuentasAux != null) {
	      menuCuentas = menuCuentasAux.booleanValue();   
	  }

	  // Each menu flag is true when its key is absent and takes the Boolean value otherwise.
	  menuTarjetas = true;
	  Boolean menuTarjetasAux = (Boolean)values.get("MENU_TARJETAS");
	  if (menuTarjetasAux != null) {
	   menuTarjetas = menuTarjetasAux.booleanValue();   
	  }

	  menuActualizar = true;
	  Boolean menuActualizarAux = (Boolean)values.get("MENU_ACTUALIZAR");
	  if (menuActualizarAux != null) {
	   menuActualizar = menuActualizarAux.booleanValue();   
	  }

	  menuValores = true;
	  Boolean menuValoresAux = (Boolean)values.get("MENU_VALORES");
	  if (menuValoresAux != null) {
	   menuValores = menuValoresAux.booleanValue();   
	  }

	  menuSeguros = true;
	  Boolean menuSegurosAux = (Boolean)values.get("MENU_SEGUROS");
	  if (menuSegurosAux != null) {
	   menuSeguros = menuSegurosAux.booleanValue();   
	  }

	  menuDepositos = true;
	  Boolean menuDepositosAux = (Boolean)values.get("MENU_DEPOSITOS");
	  if (menuDepositosAux != null) {
	   menuDepositos = menuDepositosAux.booleanValue();
	  }
	  
	  // The two transfer flags, like the disable flags further down, default to false when their
	  // keys are absent.
	  Boolean transferenciasNotificacionDestinosInternacionalesAux = (Boolean)values.get("TRANSFERENCIAS_NOTIFICACION_DESTINOS_INTERNACIONALES");
	  if (transferenciasNotificacionDestinosInternacionalesAux != null) {
	   transferenciasNotificacionDestinosInternacionales = transferenciasNotificacionDestinosInternacionalesAux.booleanValue();   
	  } else {
	      transferenciasNotificacionDestinosInternacionales = false;
	  }

	  Boolean transferenciasInmediatasAux = (Boolean)values.get("TRANSFERENCIAS_INMEDIATAS");
	  if (transferenciasInmediatasAux != null) {
	   transferenciasInmediatas = transferenciasInmediatasAux.booleanValue();   
	  } else {
	      transferenciasInmediatas = false;
	  }

	  // Commission, phone, limit and URL texts are copied as strings with no parsing and no
	  // default, so an absent key leaves the field null.
	  comisionRecarga = (String) values.get("COMISION_RECARGA");
	  comisionTraspasoCuenta = (String)values.get("COMISION_TRASPASOSC");
	  comisionTraspasoTarjeta = (String)values.get("COMISION_TRASPASOST");
	  comisionHalCash = (String)values.get("COMISION_HAL_CASH");
	  comisionTransferencias = (String)values.get("COMISION_TRANSFERENCIAS");
	  comisionCambioLimite = (String)values.get("COMISION_CAMBIO_LIMITE");
	  comisionCambioModalidad = (String)values.get("COMISION_CAMBIO_MODALIDAD");
	  comisionBloqueoTarjetas = (String)values.get("COMISION_BLOQUEO_TARJETAS");
	  comisionPagoRecibosCuenta = (String)values.get("COMISION_PAGO_RECIBOS_CUENTA");
	  comisionPagoRecibosTarjeta = (String)values.get("COMISION_PAGO_RECIBOS_TARJETA");
	  comisionFenretecCambioBolsillo = (String)values.get("COMISION_FENRETEC_CAMBIO_BOLSILLO");
	  comisionFenretecCambioPlazos = (String)values.get("COMISION_FENRETEC_CAMBIO_PLAZOS");

	  telefonoCambioDireccionContratacionTarjetas = (String)values.get("TELEFONO_CAMBIO_DIRECCION_CONTRATACION_TARJETAS");

	  porcentajesModalidadPagoTarjetas = (Vector)values.get("PORCENTAJES_MODALIDAD_PAGO_TARJETAS");
	  bancaTelefonicaHorario = (String)values.get("BANCA_TELEFONICA_HORARIO");
	  bancaTelefonicaTelefono = (String)values.get("BANCA_TELEFONICA_TELEFONO");
	  minimoOtee = (String)values.get("MINIMO_OTEE");
	  maximoOtee = (String)values.get("MAXIMO_OTEE");
	  
	  DebugLog.debugWithTag("ParametrosConfiguracionVO", "Minimo OTEE: " + minimoOtee);
	  DebugLog.debugWithTag("ParametrosConfiguracionVO", "Minimo OTEE: " + maximoOtee);

	  
	  costeCorreo = (String)values.get("COSTE_CORREO");
	  telefonoConfirmacion = (String)values.get("TLFCONFIRMACION");
	  telefonoValores = (String)values.get("TELEFONOVALORES");
	  
	  operadoresRecargaMoviles = (Vector)values.get("OPERADORES_RECARGA_MOVILES");
	  // This replaces the empty table from the field initialiser and may be null.
	  periodicidadesOtee = (Hashtable) values.get("PERIODICIDADES_OTEE");
	  
	  // parsePeriodicidades maps an absent vector to an empty list, so these two fields are never
	  // null, unlike the other collections.
	  periodicidadesTransferencias = parsePeriodicidades((Vector)values.get("PERIODICIDADES_TRANSFERENCIAS"));
	  periodicidadesTraspasos = parsePeriodicidades((Vector)values.get("PERIODICIDADES_TRASPASOS"));

	  motivosBloqueoTarjetas = (Vector)values.get("MOTIVOS_BLOQ_TARJETAS");
	  operacionesOcultas = (Vector)values.get("OPERACIONES_OCULTAS");
	  modalidadesPagoRecibos = (Vector)values.get("MODALIDADES_PAGO_RECIBOS");
	  avisoLegal = (Hashtable)values.get("AVISO_LEGAL");
	  urlAyuda = (String)values.get("URL_AYUDA");
	  urlBroker = (String)values.get("URL_BROKER");
	  
	  versionParametros = (String)values.get("VERSION_PARAMETROS");

	  dynamicCommissionDisabled = false;
	  Boolean dynamicCommissionDisabledAux = (Boolean)values.get("DISABLE_DINAMIC_COMISSION");
	  if (dynamicCommissionDisabledAux != null) {
	   dynamicCommissionDisabled = dynamicCommissionDisabledAux.booleanValue();   
	  }

	  notificationInboxDisabled = false;
	  Boolean notificationInboxDisabledAux = (Boolean)values.get("DISABLE_NOTIFICATION_INBOX");
	  if (notificationInboxDisabledAux != null) {
	   notificationInboxDisabled = notificationInboxDisabledAux.booleanValue();   
	  }
	  
	  // Errors here are logged and swallowed so that a malformed currency list does not stop the
	  // rest of the configuration from loading. An entry without DECIMALES, or an element that is
	  // not a Hashtable, fails midway. That leaves virtualCardCurrencies holding only the entries
	  // converted so far.
	  try
	  {
		  Vector<Hashtable<String, Object>> virtualCardCurrenciesH = (Vector<Hashtable<String, Object>>)values.get("TJVIRTUALES_MONEDAS");
		  if(virtualCardCurrenciesH != null)
		  {
			  virtualCardCurrencies = new Vector<Currency2>();
			  for (Hashtable<String, Object> curH : virtualCardCurrenciesH) {
				  virtualCardCurrencies.add(Currency2.fromHashtable(curH));
			  }
		  }
	  }
	  catch(Exception e) { DebugLog.warnWithTrace("ParametrosConfiguracionVO", "Error procesando monedas para las tarjetas virtuales", e); }
	  
	  try
	  {
		  // Handled the same way as the currencies: errors are logged, and a partial list is kept.
		  Vector<Hashtable<String, Object>> virtualCardExpirationsH = (Vector<Hashtable<String, Object>>)values.get("TJVIRTUALES_CADUCIDADES");
		  if(virtualCardExpirationsH != null)
		  {
			  virtualCardExpirations = new Vector<CodeDescriptionVO>();
			  for (Hashtable<String, Object> curH : virtualCardExpirationsH) {
				  virtualCardExpirations.add(CodeDescriptionVO.fromHashtable(curH));
			  }
		  }
	  }
	  catch(Exception e) { DebugLog.warnWithTrace("ParametrosConfiguracionVO", "Error procesando caducidades para las tarjetas virtuales", e); }

	  touchIdDisabled = false;

	  Boolean touchIdDisabledAux = (Boolean)values.get("DISABLE_TOUCH_ID");
	  if (touchIdDisabledAux != null) {
	      touchIdDisabled = touchIdDisabledAux.booleanValue();
	  }

	  Boolean pinIntroductionDisabledAux = (Boolean)values.get("DISABLE_PIN_INTRODUCTION");
	  // The short-circuit keeps a missing key from being unboxed; an absent key and false both
	  // give false.
	  pinIntroductionDisabled = pinIntroductionDisabledAux != null && pinIntroductionDisabledAux.booleanValue();
	  
	  String baseUrlAyuda = (String) values.get("BASE_URL_AYUDA");
	  // Assigned only when present; otherwise the field keeps its default of null.
	  if(baseUrlAyuda != null)
		  this.baseUrlAyuda = baseUrlAyuda;
	  
	  Boolean brarotoRefiereAux = (Boolean)values.get("BRAROTO_REFIERE");
	  if( brarotoRefiereAux != null) {
		  brarotoRefiere = brarotoRefiereAux.booleanValue();
	  } else {
		  brarotoRefiere = false;
	  }

	  String swiftAux = (String) values.get("CODIGO_SWIFT");
	  
	  // An absent SWIFT code becomes an empty string, so the stored value is never null.
	  if( swiftAux != null )
	  {
		  setSwiftCode( swiftAux );
	  } else {
		  setSwiftCode( "" );
	  }
	  
	  String dineroExpressImporte = (String) values.get("DINERO_EXPRESS_IMPORTE_MINIMO");
	  
	  // A present value must parse as a double: "150.5" gives 150.5, but a non-numeric string
	  // makes Double.parseDouble throw NumberFormatException out of the constructor. Without the
	  // key, the minimum is 300.
	  if( dineroExpressImporte != null )
	  {
		  setDineroExpressImporteMinimo( Double.parseDouble( dineroExpressImporte ) );
	  } else {
		  setDineroExpressImporteMinimo( 300 );
	  }

	  timezone = (String) values.get("TIMEZONE");

	  // pinLength4 is true only when LONGITUD_CAMBIO_PIN holds the string "4". Any other value,
	  // such as "6", or a missing key gives false, and a non-String value throws
	  // ClassCastException.
	  if (values.containsKey("LONGITUD_CAMBIO_PIN")) {
		  String valueLonPin = (String) values.get("LONGITUD_CAMBIO_PIN");
		  setPinLength4("4".equalsIgnoreCase(valueLonPin));
	  }
	  else
		  setPinLength4(false);
	 }

	 /**
	 * @param vecPeriodicidad is a vector of Hashtables
	 * TYPE
	 * ------------
	 * CODIGO String
	 * DESCRIPCION String
	 * ------------
	 * @return a ArrayList with Periodicity objects
	 */
	private ArrayList<Periodicity> parsePeriodicidades(Vector vecPeriodicidad) {
		ArrayList<Periodicity> aListRes = new ArrayList<Periodicity>();
		
		// A null vector yields an empty list rather than null, so callers can iterate without
		// checking.
		if(vecPeriodicidad == null) return aListRes;
		
		for (Iterator it = vecPeriodicidad.iterator(); it.hasNext(); ) {
			Hashtable periodicidad = (Hashtable) it.next();
			// Each element must be a Hashtable, and the list keeps the vector's order. A missing
			// CODIGO or DESCRIPCION reaches the Periodicity constructor as null.
			aListRes.add(new Periodicity((String) periodicidad.get("CODIGO"), (String) periodicidad.get("DESCRIPCION")));
		}

		return aListRes;
	}

public String getTelefonoConfirmacion() {
  	return telefonoConfirmacion;
 }
 
 public String getComisionHalCash() {
  	return comisionHalCash;
 }
 
 public boolean isTransferenciasNotificacionDestinosInternacionales() {
  	return transferenciasNotificacionDestinosInternacionales;
 }
 
 public Vector getOperadoresRecargaMoviles() {
  	return operadoresRecargaMoviles;
 }
 
 public String getComisionRecarga() {
  	return comisionRecarga;
 }
 
 public String getComisionTraspasoCuenta() {
  	return comisionTraspasoCuenta;
 }
 
 public String getComisionTransferencias() {
  	return comisionTransferencias;
 }
 
 public String getCosteCorreo() {
  	return costeCorreo;
 }
 
 public String getComisionTraspasoTarjeta() {
  	return comisionTraspasoTarjeta;
 }
 
 public String getComisionPagoRecibosCuenta() {
  	return comisionPagoRecibosCuenta;
 }
 
 public String getComisionPagoRecibosTarjeta() {
  	return comisionPagoRecibosTarjeta;
 }

 public Vector getMotivosBloqueoTarjetas() {
  return motivosBloqueoTarjetas;
 }

 public Vector getPorcentajesModalidadPagoTarjetas() {
  	return porcentajesModalidadPagoTarjetas;
 }

 public Vector getOperacionesOcultas() {
  	return operacionesOcultas;
 }

 public Vector getModalidadesPagoRecibos() {
  	return modalidadesPagoRecibos;
 }

 /**
  * Returned as the raw string; neither limit is checked as a number here.
  */
 public String getMinimoOtee() {
  return minimoOtee;
 }
 
 public String getMaximoOtee() {
	  return maximoOtee;
 }

 /**
  * May return null despite the field initialiser, when PERIODICIDADES_OTEE was absent.
  */
 public Hashtable<String, String> getPeriodicidadesOtee() {
  	return periodicidadesOtee;
 }
 
 public ArrayList<Periodicity> getPeriodicidadesTransferencias() {
		return periodicidadesTransferencias;
 }

 public ArrayList<Periodicity> getPeriodicidadesTraspasos() {
		return periodicidadesTraspasos;
 }
 
 public boolean isDynamicCommissionDisabled() {
  return dynamicCommissionDisabled;
 }

 /**
  * Null, not empty, when the configuration had no such list, and possibly partial after a
  * conversion error.
  */
 public Vector<CodeDescriptionVO> getVirtualCardExpirations() {
  return virtualCardExpirations;
 }

 public Vector<Currency2> getVirtualCardCurrencies() {
  return virtualCardCurrencies;
 }

 public boolean isTouchIdDisabled() {
     return touchIdDisabled;
 }

 public boolean isPinIntroductionDisabled() {
     return pinIntroductionDisabled;
 }
 
 public String getComisionFenretecCambioPlazos() {
	 return comisionFenretecCambioPlazos;
 }
 
 public String getComisionFenretecCambioBolsillo() {
	 return comisionFenretecCambioBolsillo;
 }
 
 public String getTelefonoCambioDireccionContratacionTarjetas() {
	 return telefonoCambioDireccionContratacionTarjetas;
 }
 
 public String getBancaTelefonicaTelefono() {
	 return bancaTelefonicaTelefono;
 }

 public String getBancaTelefonicaHorario() {
	 return bancaTelefonicaHorario;
 }

 /**
  * Null when BASE_URL_AYUDA was absent.
  */
 public String getBaseUrlAyuda() {
	return baseUrlAyuda;
}
 
 public boolean isTransferenciasInmediatas() {
	  	return transferenciasInmediatas;
 }
 
 public boolean isBrarotoRefiere(){
	 return brarotoRefiere;
 }
 
public void setSwiftCode(String swiftCode) {
	this.swiftCode = swiftCode;
}

/**
 * 300 unless DINERO_EXPRESS_IMPORTE_MINIMO was present or setDineroExpressImporteMinimo was called
 * later.
 */
public double getDineroExpressImporteMinimo() {
	return dineroExpressImporteMinimo;
}

public void setDineroExpressImporteMinimo(double dineroExpressImporteMinimo) {
	this.dineroExpressImporteMinimo = dineroExpressImporteMinimo;
}

/**
 * The raw TIMEZONE string, or null when absent; it is not parsed or validated here.
 */
public String getTimezone() {
	return timezone;
}

public boolean isPinLength4() {
	return pinLength4;
}

public void setPinLength4(boolean pinLength4) {
	this.pinLength4 = pinLength4;
}

}

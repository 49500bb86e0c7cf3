/*
 * A serializable detail record for one debit, filled from a Hashtable keyed by upper-case field
 * names. Most getters return the stored strings unchanged. The three is* methods turn the ALLOW_*
 * text flags into booleans, so callers can decide which actions to offer.
 */
package app.melrato.model;

import java.io.Serializable;
import java.util.Hashtable;

public class MelratoDetail
		implements Serializable
{
	private String regUnico;
	private String fechaAdeudo;
	private String estadoAdeudo;
	private String descripcionEstado;
	private String importeEditado;
	private String cuentaCargo;
	private String resultadoOperacion;
	private String resultadoOperacionLargo;
	private String esquemaAdeudo;
	private String numRemesaAdeudo;
	private String numAdeudoAdeudo;
	private String fechaLimite;
	/**
	 * The three allow* fields hold raw text from the source table and are read only through the
	 * matching is* methods below.
	 */
	private String allowRechazar;
	private String allowDevolver;
	private String allowCobrar;

	/**
	 * Each entry is cast to String, so a non-String value throws ClassCastException. An absent key
	 * simply leaves that field null. No field is required, and nothing is parsed or checked here,
	 * so an empty table gives an object whose fields are all null.
	 */
	public MelratoDetail(Hashtable iData)
	{
		regUnico                 = (String) iData.get("REG_UNICO_DOMI");
		fechaAdeudo              = (String) iData.get("FECHA_ADEUDO"); //$NON-NLS-1$
		estadoAdeudo             = (String) iData.get("ESTADO_ADEUDO"); //$NON-NLS-1$
		descripcionEstado        = (String) iData.get("DESCRIP_ESTADO_ADEUDO"); //$NON-NLS-1$
		importeEditado           = (String) iData.get("IMPORTE_EDITADO"); //$NON-NLS-1$
		cuentaCargo              = (String) iData.get("CUENTA_CARGO"); //$NON-NLS-1$
		resultadoOperacion       = (String) iData.get("RESULTADO_OPERACION"); //$NON-NLS-1$
		resultadoOperacionLargo  = (String) iData.get("RESULTADO_OPERACION_L"); //$NON-NLS-1$
		esquemaAdeudo            = (String) iData.get("ESQUEMA_ADEU"); //$NON-NLS-1$
		numRemesaAdeudo          = (String) iData.get("NUM_REMESA_ADEU"); //$NON-NLS-1$
		numAdeudoAdeudo          = (String) iData.get("NUM_ADEUDO_ADEU"); //$NON-NLS-1$
		fechaLimite              = (String) iData.get("FECHA_LIMITE"); //$NON-NLS-1$
		allowRechazar            = (String) iData.get("ALLOW_RECHAZAR"); //$NON-NLS-1$
		allowDevolver            = (String) iData.get("ALLOW_DEVOLVER"); //$NON-NLS-1$
		allowCobrar              = (String) iData.get("ALLOW_COBRAR"); //$NON-NLS-1$
	}

	public String getFechaAdeudo()
	{
		return fechaAdeudo;
	}

	public String getEstadoAdeudo()
	{
		return estadoAdeudo;
	}

	public String getDescripcionEstado()
	{
		return descripcionEstado;
	}

	public String getImporteEditado()
	{
		return importeEditado;
	}

	public String getResultadoOperacionLargo()
	{
		return resultadoOperacionLargo;
	}

	public String getNumRemesaAdeudo()
	{
		return numRemesaAdeudo;
	}

	public String getNumAdeudoAdeudo()
	{
		return numAdeudoAdeudo;
	}

	/**
	 * This is a case-insensitive match against "SI", so "si" or "Si" gives true. A null, empty or
	 * any other value gives false, because equalsIgnoreCase on the constant never throws. The same
	 * rule applies to isDevolvable and isCobrable.
	 */
	public boolean isRechazable()
	{
		return "SI".equalsIgnoreCase(allowRechazar);
	}
	public boolean isDevolvable()
	{
		return "SI".equalsIgnoreCase(allowDevolver);
	}
	public boolean isCobrable()
	{
		return "SI".equalsIgnoreCase(allowCobrar);
	}


}

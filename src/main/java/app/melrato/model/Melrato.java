/*
 * A serializable record of one Melrato, filled from a Hashtable whose upper-case string keys name
 * each field. Its getters expose the values, and getNotifHashId satisfies NotifHashIdProvider.
 */
package app.melrato.model;

import com.elroro.vo.NotifHashIdProvider;

import java.io.Serializable;
import java.util.Hashtable;

public class Melrato
		implements NotifHashIdProvider, Serializable
{
	private String	numeroMelrato;

	private String	empresa;

	private String	codigoEmpresa;

	private long	timestamp;

	private String	fecha;

	private String	importe;

	private String	moneda;

	private String notifHashId;

	/**
	 * Every value is cast to String, so a non-String entry throws ClassCastException. Missing keys
	 * leave their field null.
	 */
	public Melrato(Hashtable iData)
	{
		String timestamp = (String) iData.get("OP_TIME_STAMP"); //$NON-NLS-1$

		this.numeroMelrato = (String) iData.get("NUMERO_MELRATO"); //$NON-NLS-1$

		this.empresa = (String) iData.get("EMPRESA"); //$NON-NLS-1$

		this.codigoEmpresa = (String) iData.get("CODIGO_EMPRESA"); //$NON-NLS-1$

		this.fecha = (String) iData.get("FECHA"); //$NON-NLS-1$

		this.importe = (String) iData.get("IMPORTE"); //$NON-NLS-1$

		this.moneda = (String) iData.get("MONEDA"); //$NON-NLS-1$

		// Unlike the other keys, OP_TIME_STAMP is required: Long.parseLong throws
		// NumberFormatException when it is absent or non-numeric.
		this.timestamp = Long.parseLong(timestamp);

		this.notifHashId = (String) iData.get("NOTIF_HASH_ID");
	}

	public String getEmpresa()
	{
		return this.empresa;
	}

	public String getNumeroMelrato()
	{
		return this.numeroMelrato;
	}

	public String getCodigoEmpresa()
	{
		return this.codigoEmpresa;
	}

	public long getTimestamp()
	{
		return this.timestamp;
	}

	public String getImporte()
	{
		return this.importe;
	}

	@Override
	public String toString()
	{
		// Joins the number and the company with a comma, for example "N1, E1"; null fields print
		// as "null".
		return getNumeroMelrato() + ", " + getEmpresa(); //$NON-NLS-1$
	}

	@Override
	public String getNotifHashId()
	{
		return notifHashId;
	}
}

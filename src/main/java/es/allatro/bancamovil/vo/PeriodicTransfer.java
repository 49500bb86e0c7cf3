/*
 * Holds one periodic transfer read from a Hashtable of Strings, with three flags derived in the
 * constructor: cancelled from ANULADA, and the two presence flags from the counterparty values.
 * getTimestampDate turns the TIMESTAMP text, read as seconds, into a Date when it is called.
 */
package es.allatro.bancamovil.vo;

import java.io.Serializable;
import java.util.Date;
import java.util.Hashtable;

public class PeriodicTransfer implements Serializable
{
    private String date;
    private String amount;
    private String periodicity;
    private String sequenceId;
    private String searchDate;
    private String counterpartyEntity;
    private String counterpartyAccount;
    /**
     * The constructor replaces this empty default with whatever it reads, so getTimestamp returns
     * null when TIMESTAMP is missing.
     */
    private String timestamp = "";
    private boolean counterpartyAccountPresent = false;
    private boolean counterpartyEntityPresent = false;
    private boolean cancelled = false;

    public PeriodicTransfer(Hashtable transfer)
    {
        this.date = ((String) transfer.get("FECHA"));
        this.amount = ((String) transfer.get("IMPORTE"));
        this.periodicity = ((String) transfer.get("PERIODICIDAD"));
        this.sequenceId = ((String) transfer.get("SECUENCIA_ID"));
        this.searchDate = ((String) transfer.get("FECHA_BUSQUEDA"));
        this.counterpartyEntity = ((String) transfer.get("ENTIDAD_CONTRAPARTIDA"));
        this.counterpartyAccount = ((String) transfer.get("CUENTA_CONTRAPARTIDA"));
        this.timestamp = ((String) transfer.get("TIMESTAMP"));
        // Only "SI", in any case, marks the transfer as cancelled; a missing ANULADA leaves the
        // flag false.
        if ("SI".equalsIgnoreCase((String) transfer.get("ANULADA"))) {
            this.cancelled = true;
        }
        // Both counterparty keys must be present, because trim is called on them. Each flag
        // becomes true only when its value is not blank, so "  " counts as absent.
        if (!this.counterpartyAccount.trim().equalsIgnoreCase("")) {
            this.counterpartyAccountPresent = true;
        }
        if (!this.counterpartyEntity.trim().equalsIgnoreCase("")) {
            this.counterpartyEntityPresent = true;
        }
    }

    public boolean getCounterpartyAccountPresent()
    {
        return this.counterpartyAccountPresent;
    }

    public boolean getCounterpartyEntityPresent()
    {
        return this.counterpartyEntityPresent;
    }

    public String getDate()
    {
        return this.date;
    }

    public String getAmount()
    {
        return this.amount;
    }

    public String getPeriodicity()
    {
        return this.periodicity;
    }

    public String getSequenceId()
    {
        return this.sequenceId;
    }

    public String getSearchDate()
    {
        return this.searchDate;
    }

    public String getCounterpartyEntity()
    {
        return this.counterpartyEntity;
    }

    public String getCounterpartyAccount()
    {
        return this.counterpartyAccount;
    }

    @Override
    public String toString()
    {
        return "[OteePeriodicaVO]===[fecha: " + getDate() + " ][importe: " + getAmount() + " ][estado: " + getPeriodicity() + " ][sequenceId: " + getSequenceId() + " ][fechaBusqueda: " + getSearchDate() + " ]";
    }

    public String getTimestamp()
    {
        return this.timestamp;
    }

    /**
     * TIMESTAMP is taken as seconds and multiplied by 1000: "90" gives the Date 90,000 ms after
     * the epoch. A missing or non-numeric value returns null.
     */
    public Date getTimestampDate()
    {
        try
        {
            long timeStamp = Long.parseLong(getTimestamp());
            return new Date(timeStamp * 1000L);
        }
        catch (Exception e) {
        }
        return null;
    }
}

/*
 * Holds one transfer record read from a Hashtable of Strings, deriving counterpartyValid from the
 * two counterparty values in the constructor. getTimestampDate reads TIMESTAMP as seconds and
 * turns it into a Date when it is called.
 */
package es.allatro.bancamovil.vo;

import java.io.Serializable;
import java.util.Date;
import java.util.Hashtable;

public class TransferRecord implements Serializable
{
    private String date;
    private String amount;
    private String status;
    private String sequenceId;
    private String searchDate;
    private boolean counterpartyValid = false;
    private String statusIcon;
    private String counterpartyEntity;
    private String counterpartyAccount;
    private String reference;
    /**
     * The constructor overwrites this empty default, so getTimestamp returns null when TIMESTAMP
     * is missing.
     */
    private String timestamp = "";

    public TransferRecord(Hashtable transfer)
    {
        this.date = ((String) transfer.get("FECHA"));
        this.amount = ((String) transfer.get("IMPORTE"));
        this.status = ((String) transfer.get("ESTADO"));
        this.sequenceId = ((String) transfer.get("SECUENCIA_ID"));
        this.searchDate = ((String) transfer.get("FECHA_BUSQUEDA"));
        this.statusIcon = ((String) transfer.get("ICONO_ESTADO"));
        this.counterpartyEntity = ((String) transfer.get("ENTIDAD_CONTRAPARTIDA"));
        this.counterpartyAccount = ((String) transfer.get("CUENTA_CONTRAPARTIDA"));
        this.reference = ((String) transfer.get("REFERENCIA"));
        this.timestamp = ((String) transfer.get("TIMESTAMP"));
        // Both counterparty keys must be present, because trim is called on them.
        // counterpartyValid becomes true only when neither trimmed value equals ACCIONABLE,
        // ignoring case; otherwise it keeps its false default.
        if (!ACCIONABLE.equalsIgnoreCase(this.counterpartyEntity.trim())) {
            if (!ACCIONABLE.equalsIgnoreCase(this.counterpartyAccount.trim())) {
                this.counterpartyValid = true;
            }
        }
    }

    /**
     * Being static, it is set when the class loads, before any constructor runs, even though it is
     * declared after the constructor.
     */
    private static final String ACCIONABLE = "";

    public boolean getCounterpartyValid()
    {
        return this.counterpartyValid;
    }

    public String getStatusIcon()
    {
        return this.statusIcon;
    }

    public String getAmount()
    {
        return this.amount;
    }

    public String getStatus()
    {
        return this.status;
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

    public String getReference()
    {
        return this.reference;
    }

    public String getTimestamp()
    {
        return this.timestamp;
    }

    /**
     * The seconds are multiplied by 1000: "90" gives the Date 90,000 ms after the epoch. A missing
     * or non-numeric TIMESTAMP gives null.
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

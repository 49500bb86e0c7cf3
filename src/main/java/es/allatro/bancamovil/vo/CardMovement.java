/*
 * Turns one card movement, given as a Hashtable, into a serializable object whose getters return
 * what the constructor stored. Text fields are read as Strings, counters and installment counts as
 * Integer objects, and yes/no indicators through parseFlag. All conversion happens in the
 * constructor, so a malformed table makes construction fail and no object is returned.
 */
package es.allatro.bancamovil.vo;

import java.io.Serializable;
import java.util.Hashtable;

public class CardMovement implements Serializable
{
    private String date;
    private long   timestamp;
    private String merchant;
    private String amount;
    private String city;
    private String concept;
    private String currency;
    private String number;
    private String facType;
    private String facTypeDesc;
    private String status;
    private String postalCode;
    private int externalRefNum;
    private int movementNumber;
    private int extractNumber;
    private int cardAccountNumber;
    private int installmentsOp;
    private int installmentsFac;
    private String monthlyFee;
    private boolean amortizable;
    private String maxAmortAmount;
    private boolean changeInstallments;
    private boolean changeAccount;
    private boolean selectMovement;
    private int entityCode;
    private String movementKey;
    private String pendingAmount;
    private String documentUrl;
    private String documentWeight;
    private boolean debit;

    public CardMovement(Hashtable movement)
    {
        this.date = (String) movement.get("FECHA");
        // OP_TIME_STAMP is required: a missing or non-numeric value makes Long.parseLong throw
        // NumberFormatException, and the constructor fails.
        this.timestamp = Long.parseLong((String) movement.get("OP_TIME_STAMP"));
        this.merchant = (String) movement.get("COMERCIO");
        this.amount = (String) movement.get("IMPORTE");
        this.city = (String) movement.get("POBLACION");
        this.concept = (String) movement.get("CONCEPTO");
        if (movement.get("MONEDA") != null)
        {
            this.currency = (String) movement.get("MONEDA");
        } else
        {
            this.currency = null;
        }
        // A NUM made only of whitespace is stored as null, so callers only need to test
        // getNumber() for null.
        if (movement.get("NUM") != null)
        {
            this.number = (String) movement.get("NUM");
            if (this.number.trim().length() == 0)
            {
                this.number = null;
            }
        }
        // Missing String keys such as TIPO_FAC, ESTADO_MOV or COD_POSTAL simply leave their field
        // null.
        this.facType = ((String) movement.get("TIPO_FAC"));
        this.facTypeDesc = ((String) movement.get("TIPO_FAC_DESC"));
        this.status = ((String) movement.get("ESTADO_MOV"));
        this.postalCode = ((String) movement.get("COD_POSTAL"));
        // These four keys are optional, and their int field stays 0 when a key is absent. When
        // present, each value must be an Integer object, not a String, or the cast throws
        // ClassCastException.
        if (movement.get("NUM_REF_EXT") != null) {
            this.externalRefNum = (Integer.valueOf((Integer) movement.get("NUM_REF_EXT")).intValue());
        }
        if (movement.get("NUMERO_CUENTA_TARJ") != null) {
            this.cardAccountNumber = (Integer.valueOf((Integer) movement.get("NUMERO_CUENTA_TARJ")).intValue());
        }
        if (movement.get("NUM_EXTRACTO") != null) {
            this.extractNumber = (Integer.valueOf((Integer) movement.get("NUM_EXTRACTO")).intValue());
        }
        if (movement.get("NUM_MOVIMIENTO") != null) {
            this.movementNumber = (Integer.valueOf((Integer) movement.get("NUM_MOVIMIENTO")).intValue());
        }
        // PLAZOS_OPE and PLAZOS_FAC are required: a missing key yields null, which throws
        // NullPointerException when unboxed.
        this.installmentsOp = (Integer.valueOf((Integer) movement.get("PLAZOS_OPE")).intValue());
        this.installmentsFac = (Integer.valueOf((Integer) movement.get("PLAZOS_FAC")).intValue());
        // Money values such as CUOTA_MENSUAL, IMPORTE_PENDIENTE and IMP_MAX_AMORT are kept as the
        // text received, with no number parsing.
        this.monthlyFee = ((String) movement.get("CUOTA_MENSUAL"));
        this.pendingAmount = ((String) movement.get("IMPORTE_PENDIENTE"));
        this.amortizable = parseFlag(movement, "IND_MOV_AMORT");
        this.maxAmortAmount = ((String) movement.get("IMP_MAX_AMORT"));
        this.changeInstallments = parseFlag(movement, "IND_CAMB_PLAZ");
        this.changeAccount = parseFlag(movement, "IND_CAMB_BOLS");
        this.selectMovement = parseFlag(movement, "IND_SELEC_MOV");

        // CODIGO_ENTIDAD is required in the same way, and its value is stored through
        // setEntityCode.
        setEntityCode((Integer.valueOf((Integer) movement.get("CODIGO_ENTIDAD")).intValue()));
        this.movementKey = ((String) movement.get("CLAVE_MOVIMIENTO"));
        // A Hashtable cannot hold null values, so containsKey here works the same as a non-null
        // get. Without these entries, documentUrl and documentWeight stay null.
        if (movement.containsKey("URL_DOCUMENTO"))
        {
            setDocumentUrl((String) movement.get("URL_DOCUMENTO"));
        }
        if (movement.containsKey("PESO_DOCUMENTO"))
        {
            setDocumentWeight((String) movement.get("PESO_DOCUMENTO"));
        }

        this.debit = parseFlag(movement, "DEBITO");
    }

    /**
     * Only "S", in either case, gives true; a missing key, "N", "SI" or any other text gives
     * false, for IND_MOV_AMORT as well as for DEBITO.
     */
    private boolean parseFlag(Hashtable movement, String field) {
        String value = (String) movement.get(field);
        return (value != null) && ("S".equalsIgnoreCase(value));
    }
    public String getDate()
    {
        return this.date;
    }

    public long getTimestamp()
    {
        return this.timestamp;
    }

    public String getMerchant()
    {
        return this.merchant;
    }

    public String getAmount()
    {
        return this.amount;
    }

    public String getCity()
    {
        return this.city;
    }

    public String getConcept()
    {
        return this.concept;
    }

    public String getCurrency()
    {
        return this.currency;
    }

    public String getNumber()
    {
        return this.number;
    }

    /**
     * Joins merchant and amount with " ... ", printing "null" for either one when it is missing.
     */
    @Override
    public String toString()
    {
        return this.merchant + " ... " + this.amount;
    }

    public String getFacType()
    {
        return this.facType;
    }

    public String getFacTypeDesc()
    {
        return this.facTypeDesc;
    }

    public String getStatus()
    {
        return this.status;
    }

    public int getExternalRefNum()
    {
        return this.externalRefNum;
    }

    public int getInstallmentsOp()
    {
        return this.installmentsOp;
    }

    public String getPendingAmount()
    {
        return this.pendingAmount;
    }

    public boolean getAmortizable()
    {
        return this.amortizable;
    }

    public String getMaxAmortAmount()
    {
        return this.maxAmortAmount;
    }

    public boolean getChangeInstallments()
    {
        return this.changeInstallments;
    }

    public boolean getChangeAccount()
    {
        return this.changeAccount;
    }

    public String getMonthlyFee()
    {
        return this.monthlyFee;
    }

    public int getExtractNumber()
    {
        return this.extractNumber;
    }

    public int getMovementNumber()
    {
        return this.movementNumber;
    }

    public int getEntityCode()
    {
        return this.entityCode;
    }

    public void setEntityCode(int entityCode)
    {
        this.entityCode = entityCode;
    }

    public String getMovementKey()
    {
        return this.movementKey;
    }

    public int getCardAccountNumber()
    {
        return this.cardAccountNumber;
    }

    public void setDocumentUrl(String documentUrl)
    {
        this.documentUrl = documentUrl;
    }

    public void setDocumentWeight(String documentWeight)
    {
        this.documentWeight = documentWeight;
    }

    public boolean getDebit()
    {
        return this.debit;
    }
}

/*
 * Turns one account movement, given as a Hashtable of String values keyed by field name, into a
 * serializable object whose getters return the stored values unchanged. The constructor does all
 * conversion at once: a blank NUM becomes null, and TIPO_NUM becomes an int, with -1 for missing
 * or non-numeric input. getTimeStampMillis converts OP_TIME_STAMP only when it is called.
 */
package es.allatro.bancamovil.vo;

import java.io.Serializable;
import java.util.Hashtable;

public class AccountMovement implements Serializable
{
    private String accountingDate;
    private String valueDate;
    private String opDateTime;
    private String opTimeStamp;
    private String concept;
    private String amount;
    private String balance;
    private String currency;
    private String num;
    private String type;
    private String typeLong;
    private int typeNum;

    public AccountMovement(Hashtable movement)
    {
        this.accountingDate = ((String) movement.get("FCONTABLE"));
        this.valueDate = ((String) movement.get("FVALOR"));
        this.concept = ((String) movement.get("CONCEPTO"));
        this.amount = ((String) movement.get("IMPORTE"));
        this.balance = ((String) movement.get("SALDO"));
        this.currency = ((String) movement.get("MONEDA"));
        this.opDateTime = ((String) movement.get("OP_DATE_TIME"));
        this.opTimeStamp = ((String) movement.get("OP_TIME_STAMP"));
        // A NUM made only of whitespace is stored as null, so callers only need to test getNum()
        // for null; for example "   " gives null, while " 12" is kept as it is.
        if (movement.get("NUM") != null)
        {
            this.num = (String) movement.get("NUM");
            if (this.num.trim().length() == 0)
            {
                this.num = null;
            }
        }
        if (movement.get("TIPO") != null)
        {
            this.type = ((String) movement.get("TIPO"));
        }
        if (movement.get("TIPO_LARGO") != null)
        {
            this.typeLong = ((String) movement.get("TIPO_LARGO"));
        }
        // typeNum is -1 whenever TIPO_NUM is absent or not a decimal integer: "7" gives 7 and "7a"
        // gives -1.
        if (movement.get("TIPO_NUM") != null) {
            try
            {
                this.typeNum = (Integer.valueOf((String) movement.get("TIPO_NUM")).intValue());
            }
            catch (NumberFormatException nfe)
            {
                this.typeNum = -1;
            }
        }
        else {
            this.typeNum = -1;
        }
    }

    public String getAccountingDate()
    {
        return this.accountingDate;
    }

    public String getValueDate()
    {
        return this.valueDate;
    }

    /**
     * Parses OP_TIME_STAMP as milliseconds with no scaling, and returns 0 when it is missing or
     * not a long, so 0 means there is no usable timestamp.
     */
    public long getTimeStampMillis()
    {
        try
        {
            return Long.parseLong(this.opTimeStamp);
        }
        catch (Exception e) {
        }
        return 0L;
    }

    public String getConcept()
    {
        return this.concept;
    }

    public String getAmount()
    {
        return this.amount;
    }

    public String getBalance()
    {
        return this.balance;
    }

    public String getCurrency()
    {
        return this.currency;
    }

    public String getNum()
    {
        return this.num;
    }

    @Override
    public String toString()
    {
        return this.amount + ", " + this.concept;
    }

    public String getType()
    {
        return this.type;
    }

    public String getTypeLong()
    {
        return this.typeLong;
    }

    public int getTypeNum()
    {
        return this.typeNum;
    }

    public String getPlaceholder()
    {
        return "";
    }
}

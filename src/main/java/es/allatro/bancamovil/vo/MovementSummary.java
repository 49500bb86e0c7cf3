/*
 * Copies four String entries of a movement summary out of a Hashtable at construction and returns
 * them unchanged. A missing key leaves the field null, and a value that is not a String makes the
 * cast throw ClassCastException.
 */
package es.allatro.bancamovil.vo;

import java.io.Serializable;
import java.util.Hashtable;

public class MovementSummary implements Serializable {
    private String operationDate;
    private String concept;
    private String amount;
    private String currency;

    public MovementSummary(Hashtable movement) {
        this.operationDate = (String) movement.get("FECHA_OPERACION");
        this.concept = (String) movement.get("CONCEPTO");
        this.amount = (String) movement.get("IMPORTE");
        this.currency = (String) movement.get("MONEDA");
    }

    public String getOperationDate() {
        return this.operationDate;
    }

    public String getConcept() {
        return this.concept;
    }

    public String getAmount() {
        return this.amount;
    }

    public String getCurrency() {
        return this.currency;
    }
}

/*
 * Wraps a schedule response: the total interest as a string, and a Vector of AmortizationRow built
 * from the nested list under CUADRO_AMORTIZACION.
 */
package loan.schedule;

import app.model.HashtableConvertible;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class AmortizationTable implements HashtableConvertible, Serializable {

    private String totalIntereses;
    private Vector rows;

    /**
     * Both lookups cast without checks, so a value of another type under either key throws
     * ClassCastException.
     */
    public AmortizationTable(Hashtable<String, Object> ht) {
        setTotalIntereses((String) ht.get("TOTAL_INTERESES"));
        setRows(convertRows((Vector) ht.get("CUADRO_AMORTIZACION")));
    }

    /**
     * A missing list gives an empty Vector, so the constructor never stores null rows. Each
     * element must be a Hashtable, or the cast throws ClassCastException.
     */
    private Vector convertRows(Vector valores) {
        Vector rows = new Vector();
        if (valores != null) {
            Enumeration e = valores.elements();
            while (e.hasMoreElements())
                rows.addElement(AmortizationRow.fromHashtable((Hashtable<String, String>) e.nextElement()));
        }
        return rows;
    }

    public String getTotalIntereses() {
        return totalIntereses;
    }

    public void setTotalIntereses(String totalIntereses) {
        this.totalIntereses = totalIntereses;
    }

    public Vector getRows() {
        return rows;
    }

    public void setRows(Vector rows) {
        this.rows = rows;
    }

    @Override
    public Hashtable toKHashtable() {
        return null;
    }
}

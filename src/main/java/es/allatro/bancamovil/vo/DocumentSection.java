/*
 * Mutable holder for a titled group of MonthlySummary entries; the vector is stored and returned
 * as the same instance, not a copy.
 */
package es.allatro.bancamovil.vo;

import java.io.Serializable;
import java.util.Vector;

public class DocumentSection implements Serializable {

    private String title;
    private Vector<MonthlySummary> documents;

    public void setTitle(String title) {
        this.title = title;
    }

    public Vector<MonthlySummary> getDocuments() {
        return documents;
    }

    public void setDocuments(Vector<MonthlySummary> documents) {
        this.documents = documents;
    }
}

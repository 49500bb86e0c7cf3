/*
 * Serializable holder for an error title and an ordered list of label/value details, read from
 * intent extras and rendered by the validation-error screen.
 */
package es.allatro.bancamovil.errores;

import com.elroro.vo.LabelValue;

import java.io.Serializable;
import java.util.ArrayList;

public class ValidationError implements Serializable {
    private String title;
    private ArrayList<LabelValue> details;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public ArrayList<LabelValue> getDetails() {
        return details;
    }

    public void setDetails(ArrayList<LabelValue> details) {
        this.details = details;
    }


}

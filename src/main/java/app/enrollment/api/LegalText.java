/*
 * Gson model carrying one legal text string read from the "legal_text" key.
 */
package app.enrollment.api;

import com.google.gson.annotations.SerializedName;

public class LegalText {

    @SerializedName("legal_text")
    private String legalText;


    public String getLegalText() {
        return legalText;
    }


}

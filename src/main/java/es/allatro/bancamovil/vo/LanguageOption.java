/*
 * One language choice read from a row Hashtable under API_ID and DESCRIPCION. Both getters turn a
 * null field into an empty string, which lets the ContactFormOptions lookups call equalsIgnoreCase
 * on them without a null check.
 */
package es.allatro.bancamovil.vo;

import java.util.Hashtable;

public class LanguageOption {
    private String apiId;
    private String description;

    private final String apiIdKey = "API_ID";
    private final String descriptionKey = "DESCRIPCION";


    public LanguageOption(Hashtable data) {
        setApiId((String) data.get(apiIdKey));
        setDescription((String) data.get(descriptionKey));

    }

    public String getApiId() {
        String res = "";

        if (this.apiId != null) {
            res = this.apiId;
        }
        return res;
    }
    public void setApiId(String value) {
        this.apiId = value;
    }

    public String getDescription() {
        String res = "";

        if (this.description != null) {
            res = this.description;
        }
        return res;
    }
    public void setDescription(String value) {
        this.description = value;
    }
}

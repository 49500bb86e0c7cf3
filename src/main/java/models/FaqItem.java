/*
 * An FAQ entry that Gson fills from JSON keys that differ from the field names, such as Resposta
 * for the answer and inbenta-id for inbentaId. The class has getters only, so Gson sets the fields
 * through reflection.
 */
package models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FaqItem implements Serializable {

    @Expose
    @SerializedName("title")
    private String title;
    @Expose
    @SerializedName("type")
    private String type;
    @Expose
    @SerializedName("Categories")
    private String categories;
    @Expose
    @SerializedName("Resposta")
    private String answer;
    @Expose
    @SerializedName("inbenta-id")
    private String inbentaId;
    @Expose
    @SerializedName("id")
    private String id;

    public String getTitle() {
        return title;
    }

    public String getAnswer() {
        return answer;
    }

    public String getInbentaId() {
        return inbentaId;
    }

    public String getId() {
        return id;
    }
}

/*
 * A serializable title-and-date pair that Gson maps from the JSON keys titulo and fecha. The
 * @Expose marks matter when Gson is configured to include only annotated fields.
 */
package models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

public class DatedTitle implements Serializable {

    @Expose
    @SerializedName("titulo")
    private String title;
    @Expose
    @SerializedName("fecha")
    private Date date;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }
}

/*
 * Message model with a title and a date, mapped by Gson to the JSON keys "titulo" and "fecha"; it
 * is Serializable.
 */
package model.message;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

/**
 * Modelo de datos para un mensaje
 */
public class MessageItem implements Serializable {

    @SerializedName("titulo")
    @Expose
    private String title;

    @SerializedName("fecha")
    @Expose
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

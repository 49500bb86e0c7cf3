/*
 * A serializable record of one event, holding a name, a numeric code, a description and a
 * timestamp, with no checks in any setter.
 */
package app.tas.model;

import java.io.Serializable;
import java.util.Date;

public class TasEvent implements Serializable {

    private String name;
    /**
     * The code is 0 until `setCode` is called.
     */
    private int code;
    private String description;
    private Date timestamp;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Date getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Date timestamp) {
        this.timestamp = timestamp;
    }
}

/*
 * Holds search criteria for messages, either a text or a start and end date, plus a numeric filter
 * type. Its setters keep text and dates from being set together. Setting the text clears both
 * dates and sets the type to 5, and setting either date clears the text.
 */
package model.message;

import java.io.Serializable;
import java.util.Date;

public class MessageFilter implements Serializable {

    private Date startDate;
    private Date endDate;
    private String text;
    private int filterType;

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
        this.text = null;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
        this.text = null;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
        this.startDate = null;
        this.endDate = null;
        this.filterType = 5;
    }

    public int getFilterType() {
        return filterType;
    }

    public void setFilterType(int filterType) {
        this.filterType = filterType;
        // Type 2 keeps only the start date and type 3 keeps only the end date. Any other value
        // leaves both dates as they are.
        if (this.filterType == 2) {
            this.endDate = null;
        } else if (this.filterType == 3) {
            this.startDate = null;
        }
    }
}

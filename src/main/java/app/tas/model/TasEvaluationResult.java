/*
 * A serializable holder for the outcome of an evaluation: identifiers, description, device, error
 * message, date, source and a list of `TasEvent` entries. It has only the default constructor, so
 * every field is null until its setter is called.
 */
package app.tas.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

public class TasEvaluationResult implements Serializable {

    private String eventId;
    private String sessionId;
    private String description;
    private String deviceId;
    private String errorMessage;
    /**
     * The `Date` is stored and returned as the same object, so changing it from outside changes
     * this result too.
     */
    private Date date;
    private String source;

    /**
     * `setEvents` stores the caller's list itself and `getEvents` returns that same list, so both
     * sides share one instance. It stays null until set.
     */
    private ArrayList<TasEvent> events;


    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public ArrayList<TasEvent> getEvents() {
        return events;
    }

    public void setEvents(ArrayList<TasEvent> events) {
        this.events = events;
    }
}

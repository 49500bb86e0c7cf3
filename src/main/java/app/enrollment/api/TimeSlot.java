package app.enrollment.api;

import com.google.gson.annotations.SerializedName;

/** One call slot of the schedule: its value to send back and its start and end ("HH:mm:ss"). */
public class TimeSlot {
    @SerializedName("value") private String value;
    @SerializedName("start") private String start;
    @SerializedName("end") private String end;

    public String getValue() {
        return value;
    }

    public String getStart() {
        return start;
    }

    public String getEnd() {
        return end;
    }
}

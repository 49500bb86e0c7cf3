/*
 * Gson model of a video-call status reply: the caller's name and surname, whether a call is in
 * progress, and the token, key and session id the call needs.
 */
package app.enrollment.api;

import com.google.gson.annotations.SerializedName;

public class CallState {

    /**
     * Filled from the JSON "state" number.
     */
    @SerializedName("state")
    private int callState;

    @SerializedName("name")
    private String firstName;

    @SerializedName("surname")
    private String surname;

    @SerializedName("opentok_token")
    private String openTokToken;

    @SerializedName("videocall_key")
    private String videoCallKey;

    @SerializedName("videocall_session")
    private String videoCallSession;

    /**
     * Gson keeps this initializer because the class has a no-argument constructor, so a reply
     * without "calling" reads as false.
     */
    @SerializedName("calling")
    private boolean calling = false;


    public String getFirstName() {
        return firstName;
    }

    public String getSurname() {
        return surname;
    }

    public boolean isCalling() {
        return calling;
    }

    public String getOpenTokToken() {
        return this.openTokToken;
    }

    public String getVideoCallSession() {
        return this.videoCallSession;
    }

    public String getVideoCallKey() {
        return this.videoCallKey;
    }

}

// Stand-in for the risk evaluation of the Talratia SDK's integration (package risk), which no
// registry serves. Written from this app's callers: TalratiaProviderImpl builds one from the
// session id of the evaluation and its kind, and the requests send both as
// TALRATIA_PINPOINT_EVENT_ID / TALRATIA_PINPOINT_EVENT_SEND.
package risk;

public class RiskAssessment {
    private final String eventId;
    private final String eventSend;

    public RiskAssessment(String eventId, String eventSend) {
        this.eventId = eventId;
        this.eventSend = eventSend;
    }

    public String getEventId() { return eventId; }

    public String getEventSend() { return eventSend; }
}

// Stand-in for the risk evaluation type of the Talratia SDK's integration (package risk), which no
// registry serves. Written from this app's callers: TalratiaProviderImpl builds one per evaluated
// operation (its event id and the kind of operation), the commands send both as
// TALRATIA_PINPOINT_EVENT_ID / _SEND, and CoreIntegrationInterface#evaluateRisk passes it on.
package risk;

public class RiskAssessment {

    private String eventId;
    private String eventSend;

    public RiskAssessment() {
    }

    public RiskAssessment(String eventId, String eventSend) {
        this.eventId = eventId;
        this.eventSend = eventSend;
    }

    public String getEventId() {
        return eventId;
    }

    public String getEventSend() {
        return eventSend;
    }
}

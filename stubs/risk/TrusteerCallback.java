// Stand-in for the risk evaluation callback of the Talratia SDK's integration (package risk),
// which no registry serves. Written from this app's callers (app.talratia.event.TalratiaEvaluationEvent).
package risk;

public interface TrusteerCallback {

    /** The evaluation command moved on to another screen. */
    void onNavigate();

    /** The evaluation command returned its result. */
    void onResult();
}

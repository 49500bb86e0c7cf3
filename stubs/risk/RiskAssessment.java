// Stand-in for the risk evaluation type of the Talratia SDK's integration (package risk), which no
// registry serves. Written from this app's callers: they only pass it around as a type
// (com.elroro.CoreIntegrationInterface#evaluateRisk), so it has no members.
package risk;

public class RiskAssessment {
}

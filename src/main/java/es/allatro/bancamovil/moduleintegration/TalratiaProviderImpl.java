/*
 * Each risk request gets a RiskAssessment that holds a session id from TalratiaWrapper and the
 * operation type, and the same id is handed to the TalratiaEvaluationEvent, linking the two. The
 * public methods differ only in the type string and the arguments they give calculateRisk. Login
 * and in-session requests pass a command code alone, while transactions add amount, target and
 * currency code. The talratiaEnabled flag decides only whether the event is published; the check
 * itself runs either way.
 */
package es.allatro.bancamovil.moduleintegration;

import app.talratia.event.TalratiaEvaluationEvent;

import app.tas.model.TasEvaluationRequest;
import app.tas.model.TalratiaWrapper;

import com.elroro.core.providers.TalratiaProvider;
import risk.RiskAssessment;

/**
 * Builds RiskAssessment objects for login, in-session and transaction operations through
 * TalratiaWrapper.
 */
public class TalratiaProviderImpl implements TalratiaProvider {

    @Override
    public RiskAssessment calculateSessionOperationRisk(String commandCode, boolean talratiaEnabled) {
        // The string must match the "in session" literal tested in calculateRisk, or the
        // background thread runs no check.
        return calculateSimpleRisk("in session", commandCode, talratiaEnabled);
    }

    @Override
    public RiskAssessment calculateLoginOperationRisk(String commandCode, boolean talratiaEnabled) {
        return calculateSimpleRisk("login", commandCode, talratiaEnabled);
    }

    @Override
    public RiskAssessment calculateTransactionOperationRisk(String commandName, String amount, String target, String currencyCode) {
            // Transactions always publish the evaluation event, since there is no talratiaEnabled
            // flag here.
            return calculateRisk("transaction", commandName, amount, target, currencyCode, true);
    }

    private RiskAssessment calculateSimpleRisk(String risk, String code) {
        return calculateRisk(risk, code, null, null, null, true);
    }

    private RiskAssessment calculateSimpleRisk(String risk, String code, boolean talratiaEnabled) {
        return calculateRisk(risk, code, null, null, null, talratiaEnabled);
    }

    // The assessment is returned at once; the risk check itself runs in a background thread
    private RiskAssessment calculateRisk(final String transactionType, final String commandName, final String ammount, final String target, final String currencyCode, final boolean launchEvaluation) {
        // When TalratiaWrapper is not initialized, the result is null and no check runs.
        RiskAssessment assessment = null;
        if (TalratiaWrapper.getInstance().isInitialized()) {
            final String uuid = TalratiaWrapper.getInstance().generateSessionId();
            assessment = new RiskAssessment(uuid, transactionType);
            // Nothing joins or waits for this thread, so the published event is the only way its
            // outcome leaves it.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    TasEvaluationRequest evalResult = null;
                    // The type string picks the check, with matching that ignores case. An unknown
                    // type leaves evalResult null, and that null still reaches the event when
                    // launchEvaluation is true.
                    if ("login".equalsIgnoreCase(transactionType)) {
                        evalResult = TalratiaWrapper.getInstance().checkLoginRisk(commandName);
                    } else if ("in session".equalsIgnoreCase(transactionType)) {
                        evalResult = TalratiaWrapper.getInstance().checkInSessionRisk(commandName);
                    } else if ("transaction".equalsIgnoreCase(transactionType)) {
                        evalResult = TalratiaWrapper.getInstance().checkTransactionRisk(commandName, ammount, target, currencyCode);
                    }
                    if (launchEvaluation) {
                        new TalratiaEvaluationEvent(evalResult, uuid).onStart();
                    }
                }
            }).start();
        }
        return assessment;
    }
}

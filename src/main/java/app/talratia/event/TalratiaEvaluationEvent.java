/*
 * A model action that sends a risk-evaluation outcome as the command "EvaluacionRiesgo". `onStart`
 * calls `prepareCommand`, adds parameters from the request and from the `TalratiaWrapper`
 * singleton, and then calls `startCommand`, in that order. `navigate` and `onResult` only pass the
 * event on to an optional `TrusteerCallback`.
 */
package app.talratia.event;

import activa.model.ModelAction;

import app.tas.model.TasEvaluationRequest;
import app.tas.model.TalratiaWrapper;

import risk.TrusteerCallback;

import java.util.Hashtable;

public class TalratiaEvaluationEvent extends ModelAction {

    private TasEvaluationRequest evaluation;
    private String eventId;
    private TrusteerCallback callback;

    public TalratiaEvaluationEvent(TasEvaluationRequest evaluation, String eventId) {

        this.evaluation = evaluation;
        this.eventId = eventId;
        // Both constructors reach this line, since the three-argument one chains here first.
        setCommandName("EvaluacionRiesgo");
    }

    public TalratiaEvaluationEvent(TasEvaluationRequest evaluation, String eventId, TrusteerCallback callback) {
        this(evaluation, eventId);
        this.callback = callback;
    }

    @Override
    public void onStart() {

        prepareCommand();

        // Se cargan los parametros con los datos de la evaluacion y la sesion
        putParam("RESULTADO_EVALUACION", evaluation.isSuccess()? "OK":"KO");
        // The request is passed to the wrapper whole, and the resulting map is sent as a single
        // parameter.
        putParam("EVALUACION", TalratiaWrapper.getInstance().buildResultMap(evaluation));
        putParam("COMANDO_EVALUADO", evaluation.getCommand());
        putParam("TALRATIA_PINPOINT_EVENT_ID", eventId);
        putParam("ACTIVITY", evaluation.getActivity());
        putParam("TALRATIA_BANK_SESSION_ID", TalratiaWrapper.getInstance().getSessionId());
        putParam("TALRATIA_PUID", TalratiaWrapper.getInstance().getPuid());
        // The device id parameter is added only when support info exists; otherwise it is left out
        // of the command.
        if (TalratiaWrapper.getInstance().getSupportInfo() != null)
            putParam("TALRATIA_DEVICE_ID", TalratiaWrapper.getInstance().getSupportInfo().getDeviceId());

        // Se inicia el comando
        startCommand();
    }

    @Override
    protected void navigate(Hashtable<String, Object> screenParameters, ScreenAction screenAction) {
        // With the two-argument constructor the callback is null, so navigation and results pass
        // without any notice.
        if (callback != null)
            callback.onNavigate();
    }

    @Override
    protected void onResult(Hashtable hashtable) {
        if (callback != null) 
            callback.onResult();
    }
}

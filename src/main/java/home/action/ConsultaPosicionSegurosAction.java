/*
 * Runs the PosicionSeguros command and stores its outcome in the shared integration holder before
 * telling the listener. onStart fills parameters and starts the command. A success reaches
 * onResult, which wraps the result in a FlatRateSection and stores it. An error, or failed
 * parameter setup, goes through navigate, which sets the stored value to null.
 */
package home.action;

import activa.model.ModelAction;

import app.callback.ResponseListener;

import app.log.DebugLog;

import com.lanvoto.SegurosIntegrationHolder;

import insurance.vo.FlatRateSection;

import java.util.Hashtable;

public class ConsultaPosicionSegurosAction extends ModelAction {

    private ResponseListener posicionListener;

    public ConsultaPosicionSegurosAction(ResponseListener listener) {
        posicionListener = listener;
        setCommandName("PosicionSeguros");
    }

    @Override
    public void onStart() {
        // When parameters cannot be populated, no command runs and navigate(null, null) is reused
        // as the error path, so the listener receives two nulls.
        if (populateParameters(true)) {
            startCommand();
        } else {
            DebugLog.warn(TAG, "Exception execute ConsultaSegurosModelAction ");
            navigate(null, null);
        }
    }

    @Override
    protected void onResult(Hashtable<String, Object> result) {
        DebugLog.info(TAG, "Procesando respuesta");
        FlatRateSection item = new FlatRateSection(result);
        SegurosIntegrationHolder.getIntegration().setPosicionSeguros(item);
        posicionListener.onResponse(result);
    }

    @Override
    protected void navigate(Hashtable<String, Object> nextScreen, ModelAction.ScreenAction screenAction) {
        DebugLog.info(TAG, "Procesando error");
        SegurosIntegrationHolder.getIntegration().setPosicionSeguros(null);
        posicionListener.onResponse(nextScreen, screenAction);
    }
}

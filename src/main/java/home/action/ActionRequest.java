/*
 * Runs the SegurosObtenerUrl command with a banner's action URL and banner type as URL_ACCION and
 * TIPO_BANNER, and passes what comes back to the RequestListener. The constructor fixes the
 * command name, onStart fills the parameters and launches the command, onResult wraps the answer
 * table and navigate forwards a screen action to the same listener.
 */
package home.action;

import android.content.Context;

import java.util.Hashtable;

import activa.model.ModelAction;
import app.callback.RequestListener;
import insurance.vo.ObtainSegurosUrlResponseVO;

/**
 * Asks the bank for the authenticated form of an insurance banner's action URL and hands the
 * answer (ObtainSegurosUrlResponseVO) to the listener.
 */
public class ActionRequest extends ModelAction {

    private final Context context;
    private final String url;
    private final String bannerType;
    private final RequestListener listener;

    public ActionRequest(Context context, String url, String bannerType, RequestListener listener) {
        this.context = context;
        this.url = url;
        this.bannerType = bannerType;
        this.listener = listener;
        setCommandName("SegurosObtenerUrl");
    }

    @Override
    public void onStart() {
        prepareCommand();
        putParam("URL_ACCION", url);
        putParam("TIPO_BANNER", bannerType);
        // Both parameters are put after prepareCommand and before this call, the order onStart
        // keeps.
        startCommand();
    }

    @Override
    protected void onResult(Hashtable<String, Object> data) {
        listener.onResponse(new ObtainSegurosUrlResponseVO(data));
    }

    @Override
    protected void navigate(Hashtable<String, Object> data, ScreenAction action) {
        listener.send(null, null, data, action);
    }
}

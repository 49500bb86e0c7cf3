/*
 * Asks the server for an office appointment URL for a product and an optional office. On success
 * the URL goes to the listener; otherwise the screen and popup fields from the response are
 * forwarded.
 */
package preauth.requests;

import activa.model.ModelAction;

import app.callback.RequestListener;

import java.util.Hashtable;

public class OfficeAppointmentRequest extends ModelAction{
    private RequestListener navigator;
    private String producto, oficina;

    public OfficeAppointmentRequest(String producto, String oficina, RequestListener navigator){
        this.navigator=navigator;
        this.producto=producto;
        this.oficina=oficina;
        setCommandName("CitaOficinas");
    }

    @Override
    public void onStart() {
        prepareCommand();
        putParam("PRODUCTO", producto);
        // An empty office string leaves the OFICINA parameter out of the request entirely rather
        // than sending it blank.
        if(!"".equalsIgnoreCase(oficina))
            putParam("OFICINA", oficina);
        startCommand();
    }

    @Override
    protected void onResult(Hashtable<String, Object> result) {
        // The URL is cast to String and passed on as is, which is null if the result has no URL
        // key.
        String url=(String) result.get("URL");
        navigator.onResponse(url);
    }

    @Override
    protected void navigate(Hashtable<String, Object> results, ScreenAction screenAction) {
        Hashtable pantalla= (Hashtable) results.get("PANTALLA");
        String titulo=(String) results.get("POPUP_TITULO");
        String texto=(String) results.get("POPUP_TEXTO");
        navigator.send(titulo,texto,pantalla,screenAction);
    }
}

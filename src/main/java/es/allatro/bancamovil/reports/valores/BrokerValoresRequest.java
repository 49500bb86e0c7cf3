/*
 * Asks the server, through one broker command, for a URL that matches the given action, and hands
 * the outcome to a RequestListener. The constructor stores the action and its optional product and
 * detail keys. onStart fills the parameters and sends the command. A reply with a URL goes to
 * onResponse; a reply routed to navigate passes its screen and popup title and text to send.
 */
package es.allatro.bancamovil.reports.valores;

import app.callback.RequestListener;
import app.controller.SessionController;
import activa.model.ModelAction;

import java.util.Hashtable;

public class BrokerValoresRequest extends ModelAction {
    private String accion, claveDetalle, idProducto;
    private RequestListener callback;

    public BrokerValoresRequest(String accion, String idProducto, String claveDetalle, RequestListener callback) {
        this.claveDetalle = claveDetalle;
        this.idProducto = idProducto;
        this.callback = callback;
        this.accion = accion;

        setCommandName("ObtenerUrlOnBroker");
    }

    @Override
    public void onStart() {
        // Parameters go in between prepareCommand and startCommand. The session token is sent as
        // PIN, and a null product or detail key is left out instead of being sent.
        prepareCommand();
        putParam("PIN", SessionController.getInstance().getToken());
        putParam("ACCION", accion);
        if (claveDetalle != null)
            putParam("CLAVEDETALLE", claveDetalle);
        if (idProducto != null)
            putParam("ID_PRODUCTO", idProducto);
        startCommand();
    }

    @Override
    protected void navigate(Hashtable<String, Object> data, ScreenAction screenAction) {
        Hashtable<String, Object> screen = (Hashtable<String, Object>) data.get("PANTALLA");
        String titulo = (String) data.get("POPUP_TITULO");
        String mensaje = (String) data.get("POPUP_TEXTO");

        callback.send(titulo, mensaje, screen, screenAction);
    }

    @Override
    protected void onResult(Hashtable data) {
        String url = (String) data.get("URL");
        callback.onResponse(url);
    }


}

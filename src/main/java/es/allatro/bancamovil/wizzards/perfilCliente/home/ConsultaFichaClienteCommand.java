/*
 * Runs the "ConsultaFichaCliente" command on behalf of a RequestListener. onStart prepares the
 * command and then starts it. Each result is logged under "CmdPerfil" with an OK or KO outcome
 * before it is reported. navigate passes the popup title, the popup text and the screen to
 * listener.send. onResult wraps the returned table in a Customer and passes it to
 * listener.onResponse.
 */
package es.allatro.bancamovil.wizzards.perfilCliente.home;

import activa.model.ModelAction;

import app.callback.RequestListener;
import app.contact.Customer;

import es.allatro.bancamovil.AnalyticsHelper;

import java.util.Hashtable;

public class ConsultaFichaClienteCommand extends ModelAction {

    private RequestListener listener;

    public ConsultaFichaClienteCommand(RequestListener listener) {
        this.listener = listener;
        setCommandName("ConsultaFichaCliente");
    }

    @Override
    public void onStart() {
        prepareCommand();
        startCommand();
    }

    @Override
    protected void navigate(Hashtable<String, Object> hashtable, ModelAction.ScreenAction screenAction) {
        AnalyticsHelper.logEventWithParam("CmdPerfil", "resultado_operacion", "KO");
        Hashtable screen = (Hashtable) hashtable.get("PANTALLA");
        String popupTitle = (String) hashtable.get("POPUP_TITULO");
        String popupBody = (String) hashtable.get("POPUP_TEXTO");

        // The screen action is passed on unchanged; HomePerfilActivity uses it to decide whether
        // to leave the screen.
        listener.send(popupTitle, popupBody, screen, screenAction);

    }

    @Override
    protected void onResult(Hashtable hashtable) {

        AnalyticsHelper.logEventWithParam("CmdPerfil", "resultado_operacion", "OK");
        listener.onResponse(new Customer(hashtable));
    }

}

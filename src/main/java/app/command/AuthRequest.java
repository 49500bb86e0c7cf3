package app.command;

import activa.model.ModelAction;

import java.util.Hashtable;

/**
 * Sends the user's answer to a secure-payment (PSD2) authorisation: the operation id, whether it
 * is confirmed or rejected, and the signature made from the token PIN and the challenge. Nothing
 * waits for the answer: the screen closes as soon as the request starts.
 */
public class AuthRequest extends ModelAction {

    private final String firma;
    private final boolean confirmar;
    private final String idOperacion;

    public AuthRequest(String firma, boolean confirmar, String idOperacion) {
        this.firma = firma;
        this.confirmar = confirmar;
        this.idOperacion = idOperacion;
        setCommandName("AutorizacionPagoSeguro");
    }

    @Override
    public void onStart() {
        prepareCommand();
        putParam("ID_OPERACION", idOperacion);
        putParam("CONFIRMAR", confirmar);
        putParam("FIRMA", firma);
        startCommand();
    }

    @Override
    protected void onResult(Hashtable<String, Object> data) {
    }

    @Override
    protected void navigate(Hashtable<String, Object> navigationData, ScreenAction action) {
    }
}

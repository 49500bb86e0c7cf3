package requests;

import android.content.Context;

import activa.model.ModelAction;
import app.controller.SessionController;

import java.util.Hashtable;

/**
 * Saves a transfer as a frequent operation (OperacionesFrecuentesAlta): the amount in cents and the
 * destination account, as the favourite dialog hands them over. Nobody waits for the answer.
 */
public class SaveOperationRequest extends ModelAction
{
    private final Context context;
    private final String importe;
    private final String iban;

    public SaveOperationRequest(Context context, String importe, String iban)
    {
        this.context = context;
        this.importe = importe;
        this.iban = iban;
        setCommandName("OperacionesFrecuentesAlta");
    }

    public void send()
    {
        onStart();
    }

    @Override
    public void onStart()
    {
        prepareCommand();
        putParam("PIN", SessionController.getInstance().getToken());
        putParam("IMPORTE_CENTIMOS", importe);
        putParam("CUENTA", iban);
        startCommand();
    }

    @Override
    protected void onResult(Hashtable<String, Object> data)
    {
    }

    @Override
    protected void navigate(Hashtable<String, Object> navigationData, ScreenAction action)
    {
    }
}

/*
 * Sends a command that switches a card on or off, then updates the session's cached copy of that
 * card. The constructor picks the command name from the encender flag. onStart adds the session
 * token and card number between prepareCommand and startCommand. onResult either stores a returned
 * new card or sets the cached card's flags in place, then notifies the listener through onFavorite
 * with two nulls. navigate passes its table and screen action straight to onResponse.
 */
package requests;

import activa.model.ModelAction;
import app.controller.SessionController;
import app.session.SessionCache;
import callbacks.ResultCallback;
import com.elroro.vo.TarjetaVO;

import java.util.Hashtable;

public class CardToggleRequest extends ModelAction
{
    private TarjetaVO card;
    private ResultCallback listener;

    private final String TARJETA_KEY = "TARJETA";
    private final String NUEVA_TARJETA_KEY = "NUEVA_TARJETA";
    private final String ENCENDER_ACTION = "TarjetaEncender";
    private final String APAGAR_ACTION = "TarjetaApagar";

    private boolean encender;

    public CardToggleRequest(boolean encender, TarjetaVO card, ResultCallback listener)
    {
        this.card = card;
        this.listener = listener;
        this.encender = encender;
        // A true flag picks TarjetaEncender and a false flag picks TarjetaApagar.
        setCommandName( !encender ? APAGAR_ACTION : ENCENDER_ACTION);
    }

    @Override
    public void onStart()
    {
        prepareCommand();
        putParam("PIN", SessionController.getInstance().getToken());

        putParam(TARJETA_KEY, card.getNumeroTarjeta());

        startCommand();
    }

    @Override
    protected void navigate (Hashtable<String, Object> hashtable, ScreenAction screenAction)
    {
        listener.onResponse(hashtable, screenAction);
    }

    @Override
    protected void onResult(Hashtable htResultado)
    {
        Hashtable htTarjeta = (Hashtable)htResultado.get(NUEVA_TARJETA_KEY);

        TarjetaVO newCard;

        if (htTarjeta != null)
        {
            newCard = new TarjetaVO(htTarjeta);

            SessionCache.getInstance().updateCard(newCard);
        }
        else
        {
            // No new card returned: update the cached card's state in place
            SessionCache.getInstance().findCard(card.getNumeroTarjeta()).setEncendida(encender);
            // Blocked is always the inverse of the on flag, so encender true gives encendida true
            // and bloqueada false.
            SessionCache.getInstance().findCard(card.getNumeroTarjeta()).setBloqueada(!encender);
        }

        listener.onFavorite(null, null);
    }
}

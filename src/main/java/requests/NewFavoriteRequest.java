/*
 * Saves a new favorite by sending its name, description and data table, with the session token,
 * under the GuardarFavorito command. On a result it clears the whole session cache, then passes
 * the returned PANTALLA table to the listener's onFavorite with a null favorite. navigate forwards
 * to onResponse.
 */
package requests;

import activa.model.ModelAction;
import app.controller.SessionController;
import app.session.SessionCache;
import callbacks.ResultCallback;
import es.allatro.bancamovil.vo.Favorite;

import java.util.Hashtable;

public class NewFavoriteRequest extends ModelAction
{
    private Favorite favorite;
    private ResultCallback listener;

    public NewFavoriteRequest(Favorite favorite, ResultCallback listener)
    {
        this.favorite = favorite;
        this.listener = listener;
        setCommandName("GuardarFavorito");
    }

    @Override
    public void onStart()
    {
        prepareCommand();
        putParam("PIN", SessionController.getInstance().getToken());

        putParam("FAVORITO_NOMBRE", favorite.getFavoriteName());
        putParam("FAVORITO_DESC", favorite.getDescription());
        // The favorite's data is sent as the table built by toKHashtable.
        putParam("FAVORITO_DATOS", favorite.getFavoriteData().toKHashtable());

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
        // Everything cached is dropped, not only favorite data.
        SessionCache.getInstance().clearAll();

        // Hashtable.get gives null when PANTALLA is absent, so the listener then receives null.
        Hashtable htPantalla = (Hashtable)htResultado.get("PANTALLA");

        listener.onFavorite(htPantalla, null);
    }
}

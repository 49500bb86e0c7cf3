/*
 * Saves changes to an existing favorite under the same GuardarFavorito command that creating one
 * uses. Parameters go after the session token, between prepareCommand and startCommand. On a
 * result the whole session cache is cleared and the PANTALLA table goes to onFavorite with a null
 * favorite. navigate forwards to onResponse.
 */
package requests;

import activa.model.ModelAction;
import app.controller.SessionController;
import app.session.SessionCache;
import callbacks.ResultCallback;
import es.allatro.bancamovil.vo.Favorite;

import java.util.Hashtable;

public class UpdateFavoriteRequest extends ModelAction
{
    private Favorite favorite;
    private ResultCallback listener;

    public UpdateFavoriteRequest(Favorite favorite, ResultCallback listener)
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

        // This id is the only parameter not sent when creating a favorite.
        putParam("FAVORITO_ID", favorite.getFavoriteId());
        putParam("FAVORITO_NOMBRE", favorite.getFavoriteName());
        putParam("FAVORITO_DESC", favorite.getDescription());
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
        SessionCache.getInstance().clearAll();

        // When PANTALLA is missing, get returns null and that null reaches the listener.
        Hashtable htPantalla = (Hashtable)htResultado.get("PANTALLA");

        listener.onFavorite(htPantalla, null);
    }
}

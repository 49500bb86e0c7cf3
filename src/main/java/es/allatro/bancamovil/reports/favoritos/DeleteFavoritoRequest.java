/*
 * Sends the "BorrarFavorito" command for one favorite and hands the outcome to a ResultCallback.
 * onStart builds the command with the favorite's id. The reply arrives either through onResult,
 * which calls the listener's onFavorite, or through navigate, which calls its onResponse.
 */
package es.allatro.bancamovil.reports.favoritos;

import activa.model.ModelAction;
import app.session.SessionCache;
import callbacks.ResultCallback;

import es.allatro.bancamovil.vo.Favorite;

import java.util.Hashtable;

public class DeleteFavoritoRequest extends ModelAction {

    private Favorite favorito;
    private ResultCallback listener;

    public DeleteFavoritoRequest(Favorite favorito, ResultCallback listener) {

        this.favorito = favorito;
        this.setCommandName("BorrarFavorito");
        this.listener = listener;
    }

    @Override
    protected void onResult(Hashtable response) {

        // Both reply paths clear the whole session cache before the listener runs, so the cache is
        // already empty when the listener builds its next screen.
        SessionCache.getInstance().clearAll();

        Hashtable screen = (Hashtable) response.get("PANTALLA");
        listener.onFavorite(screen, null);

    }

    @Override
    protected void navigate(Hashtable<String, Object> params, ModelAction.ScreenAction action) {

        SessionCache.getInstance().clearAll();

        Hashtable screen = (Hashtable) params.get("PANTALLA");
        listener.onResponse(screen, action);

    }

    @Override
    public void onStart() {
        prepareCommand();
        // The id is added between prepareCommand and startCommand, the same order
        // CardReportRequest follows for its parameters.
        putParam("FAVORITO_ID", favorito.getFavoriteId());
        startCommand();
    }
}

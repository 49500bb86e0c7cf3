/*
 * Adds onResponse, taking a result table and screen action, to FavoriteCallback.
 */
package callbacks;

import activa.model.ModelAction;

import java.util.Hashtable;

public interface ResultCallback extends FavoriteCallback
{
    void onResponse(Hashtable htResultado, ModelAction.ScreenAction tra);
}

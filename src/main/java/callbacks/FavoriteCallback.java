/*
 * Callback that receives a response table together with a Favorite object.
 */
package callbacks;

import es.allatro.bancamovil.vo.Favorite;

import java.util.Hashtable;

public interface FavoriteCallback
{
    void onFavorite(Hashtable hashtable, Favorite favorite);
}

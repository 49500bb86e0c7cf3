/*
 * Opens FavoritosActivity with the favourites list sent as a serializable extra under 'favoritos'.
 */
package app.navigation;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.ui.base.BaseContextHelper;

import es.allatro.bancamovil.reports.favoritos.FavoritosActivity;
import es.allatro.bancamovil.vo.Favorite;

import java.util.Vector;

public class FavoritesAction extends BaseContextHelper {

  /**
   * Holds the caller's Vector as given; the setter replaces it, and launch sends whatever it holds
   * at that time, null included.
   */
  private Vector<Favorite> favorites;

  public FavoritesAction(Context context, Vector<Favorite> favorites) {
    super(context);
    setFavorites(favorites);
  }

  public void launch() {
    logExecution("FavoritosActivityAction");

    Bundle bundle = new Bundle();
    bundle.putSerializable("favoritos", getFavorites());
    Intent intent = new Intent(getContext(), FavoritosActivity.class);
    intent.putExtras(bundle);
    getContext().startActivity(intent);
  }

  public Vector<Favorite> getFavorites() {
    return favorites;
  }

  public void setFavorites(Vector<Favorite> favorites) {
    this.favorites = favorites;
  }
}

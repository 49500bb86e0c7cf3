/*
 * Opens the home screen, and first loads the accounts when the session cache has none. In that
 * case launch runs PosicionGlobalAction with this object as its callback, and onFavorite calls
 * launch again, which opens AlternativeHomeActivity once the accounts are cached. After opening
 * home it reloads the calling NCGActivity, if the context is one, and then starts any extra intent
 * on top.
 */
package app.navigation;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.action.PosicionGlobalAction;
import app.session.SessionCache;
import app.ui.base.BaseContextHelper;

import callbacks.FavoriteCallback;

import com.elroro.screen.activity.base.NCGActivity;

import es.allatro.bancamovil.home.AlternativeHomeActivity;
import es.allatro.bancamovil.vo.Favorite;

import java.util.Hashtable;

public class HomeAction extends BaseContextHelper implements FavoriteCallback {

  private int index;
  private boolean globalPosition;
  private Intent extraIntent;

  public HomeAction(Context context, boolean globalPosition, int index) {
    this(context, globalPosition, index, null);
  }

  public HomeAction(Context context, boolean globalPosition, int index, Intent extraIntent) {
    super(context);
    setGlobalPosition(globalPosition);
    setIndex(index);
    setExtraIntent(extraIntent);
  }

  public void launch() {
    // A null account list means the global position has not been loaded yet, so nothing opens on
    // this pass.
    if (SessionCache.getInstance().getAccounts() == null) {
      logExecution("HomeAction - PosicionGlobal");
      PosicionGlobalAction action = new PosicionGlobalAction(getContext(), this);
      action.onStart();
    } else {
      logExecution("HomeAction");

      Bundle bundle = new Bundle();
      bundle.putInt("index", getIndex());

      Intent intent = new Intent(getContext().getApplicationContext(), AlternativeHomeActivity.class);
      intent.putExtras(bundle);
      // setFlags replaces any earlier flags, so only CLEAR_TOP is set.
      intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      getContext().startActivity(intent);

      if (getContext() instanceof NCGActivity) {
        ((NCGActivity) getContext()).onReload();
      }

      // Started with the home screen, once the accounts are loaded.
      if (getExtraIntent() != null) {
        getContext().startActivity(getExtraIntent());
      }
    }
  }

  @Override
  public void onFavorite(Hashtable hashtable, Favorite venta) {
    // Ignores both arguments; the call only signals that loading has finished.
    launch();
  }

  //
  // GETTERS & SETTERS
  //
  public void setGlobalPosition(boolean globalPosition) {
    this.globalPosition = globalPosition;
  }

  public int getIndex() {
    return index;
  }

  public void setIndex(int index) {
    this.index = index;
  }

  public Intent getExtraIntent() {
    return extraIntent;
  }

  public void setExtraIntent(Intent extraIntent) {
    this.extraIntent = extraIntent;
  }
}

/*
 * Opens GestorInfoActivity with the GestorModel as a serializable extra and clears the screens
 * above an existing instance of it.
 */
package app.navigation;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.obrolio.models.GestorModel;
import app.ui.base.BaseContextHelper;

import com.obrolio.GestorInfoActivity;

public class GestorInfoAction extends BaseContextHelper {

  private GestorModel gestorInfo;

  public GestorInfoAction(Context context, GestorModel gestorInfo) {
    super(context);
    this.gestorInfo = gestorInfo;
  }

  public void launch() {
    Intent intent = new Intent(getContext(), GestorInfoActivity.class);
    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    Bundle bundle = new Bundle();
    // The key is a string literal, so the receiving screen must read this exact text.
    bundle.putSerializable("GestorInfoActivity.PARAM_GESTOR_INFO", gestorInfo);
    intent.putExtras(bundle);
    getContext().startActivity(intent);
  }
}

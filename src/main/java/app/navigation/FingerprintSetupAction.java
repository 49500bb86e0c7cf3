/*
 * Starts ZensaBexActivity with an empty extras bundle and, unlike most actions here, records no
 * execution name.
 */
package app.navigation;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.ui.base.BaseContextHelper;

import com.alnezo.presentation.ZensaBexActivity;

public class FingerprintSetupAction extends BaseContextHelper {

  public FingerprintSetupAction(Context context) {
    super(context);
  }

  public void launch() {
    Bundle extras = new Bundle();
    Intent intent = new Intent(getContext(), ZensaBexActivity.class);
    intent.putExtras(extras);
    getContext().startActivity(intent);
  }
}

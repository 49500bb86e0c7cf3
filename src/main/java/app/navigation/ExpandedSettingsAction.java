/*
 * Opens SettingsExpandActivity and passes the settings type given at construction as the int extra
 * 'tipoSettings', which the receiving screen reads by that exact key.
 */
package app.navigation;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.ui.base.BaseContextHelper;

import es.allatro.bancamovil.info.SettingsExpandActivity;

public class ExpandedSettingsAction extends BaseContextHelper {

  private int settingsType;

  public ExpandedSettingsAction(Context context, int settingsType) {
    super(context);
    this.settingsType = settingsType;
  }

  public void launch() {
    logExecution("ExpandedSettingsActivityAction");

    Bundle bundle = new Bundle();
    bundle.putInt("tipoSettings", settingsType);
    Intent intent = new Intent(getContext(), SettingsExpandActivity.class);
    intent.putExtras(bundle);
    getContext().startActivity(intent);
  }
}

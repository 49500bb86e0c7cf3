/*
 * Opens GestorReminderActivity with the GestorModel as a serializable extra and clears the screens
 * above an existing instance of it.
 */
package app.navigation;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.obrolio.models.GestorModel;
import app.ui.base.BaseContextHelper;

import com.obrolio.GestorReminderActivity;

public class GestorReminderAction extends BaseContextHelper {

  private GestorModel gestorReminder;

  public GestorReminderAction(Context context, GestorModel gestorReminder) {
    super(context);
    this.gestorReminder = gestorReminder;
  }

  public void launch() {
    Intent intent = new Intent(getContext(), GestorReminderActivity.class);
    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    Bundle bundle = new Bundle();
    // The key is a string literal, so the receiving screen must read exactly this text to get the
    // model.
    bundle.putSerializable("GestorReminderActivity.PARAM_GESTOR_REMINDER", gestorReminder);
    intent.putExtras(bundle);
    getContext().startActivity(intent);
  }
}

/*
 * Asks the user to confirm leaving the app. On confirmation it logs a session-close analytics
 * event and runs ExitAction. An Activity is required because the dialog and its strings come from
 * it, and instances are made through create.
 */
package app.navigation;

import android.app.Activity;

import app.ui.base.BaseContextHelper;

import com.elroro.utils.DialogUtils;

import es.caixagalicia.activamovil.R;
import es.allatro.bancamovil.AnalyticsHelper;

public class FullExitAction extends BaseContextHelper {

  private Activity activity;

  protected FullExitAction(Activity activity) {
    super(activity);
    this.activity = activity;
  }

  public static FullExitAction create(Activity activity) {
    return new FullExitAction(activity);
  }

  public void launch() {
    logExecution("FullExitAction");

    DialogUtils.showCustomConfirmDialog(
        activity,
        activity.getResources().getString(R.string.title_Application),
        activity.getResources().getString(R.string.messages_Salir),
        activity.getResources().getString(R.string.boton_salir),
        activity.getResources().getString(R.string.messages_no_gracias),
        new DialogUtils.ConfirmListener() {
          @Override
          public void onConfirm(boolean exit) {
            // Declining leaves the session and the current screen as they are.
            if (exit) {
              logout();
            }
          }
        });
  }

  /**
   * Can also be called directly to leave without showing the dialog.
   */
  public void logout() {
    AnalyticsHelper.logEvent("Cierre_Sesion");
    new ExitAction(getContext()).launch();
  }
}

/*
 * Ends the session flow by clearing the pending flag on SessionController and returning to
 * ActivaMovil.
 */
package app.navigation;

import android.content.Context;
import android.content.Intent;

import app.controller.SessionController;
import app.ui.base.BaseContextHelper;

import es.allatro.bancamovil.ActivaMovil;

public class ExitAction extends BaseContextHelper {

  public ExitAction(Context context) {
    super(context);
  }

  public void launch() {
    logExecution("ExitActivityAction");
    SessionController.getInstance().setPending(false);

    Intent intent = new Intent(getContext(), ActivaMovil.class);
    intent.addCategory(Intent.CATEGORY_HOME);
    // NEW_TASK lets a context that is not an activity start it, and CLEAR_TOP removes the screens
    // above an existing ActivaMovil instance.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
    getContext().startActivity(intent);
  }
}

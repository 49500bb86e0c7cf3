/*
 * Opens LegalActivity with no extras, after recording the action name, and builds the intent from
 * the application context.
 */
package app.navigation;

import android.content.Context;
import android.content.Intent;

import app.ui.base.BaseContextHelper;

import es.allatro.bancamovil.info.LegalActivity;

public class LegalAction extends BaseContextHelper {

  public LegalAction(Context context) {
    super(context);
  }

  public void launch() {
    logExecution("LegalActivityAction");
    Intent intent = new Intent(getContext().getApplicationContext(), LegalActivity.class);
    getContext().startActivity(intent);
  }
}

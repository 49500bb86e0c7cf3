/*
 * Opens FaqActivity with no extras, after recording the action name.
 */
package app.navigation;

import android.content.Context;
import android.content.Intent;

import app.ui.base.BaseContextHelper;

import es.allatro.bancamovil.info.faqs.FaqActivity;

public class FaqAction extends BaseContextHelper {

  public FaqAction(Context context) {
    super(context);
  }

  public void launch() {
    logExecution("FaqActivityAction");
    Intent intent = new Intent(getContext(), FaqActivity.class);
    getContext().startActivity(intent);
  }
}

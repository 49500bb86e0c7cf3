/*
 * Opens FondoGarantiaActivity with no extras, building the intent from the application context and
 * starting it from the held context.
 */
package app.navigation;

import android.content.Context;
import android.content.Intent;

import app.ui.base.BaseContextHelper;

import es.allatro.bancamovil.info.FondoGarantiaActivity;

public class GuaranteeFundAction extends BaseContextHelper {

  public GuaranteeFundAction(Context context) {
    super(context);
  }

  public void launch() {
    logExecution("FondoGarantiaActivityAction");
    Intent intent =
        new Intent(getContext().getApplicationContext(), FondoGarantiaActivity.class);
    getContext().startActivity(intent);
  }
}

/*
 * Opens BrarotoRefiereActivity: launch records its execution name, builds the intent from the
 * application context and starts it from the held context.
 */
package app.navigation;

import android.content.Context;
import android.content.Intent;

import app.ui.base.BaseContextHelper;

import es.allatro.bancamovil.wizzards.abancarefiere.BrarotoRefiereActivity;

public class BrarotoRefiereAction extends BaseContextHelper {

  public BrarotoRefiereAction(Context context) {
    super(context);
  }

  public void launch() {
    logExecution("BrarotoRefiereActivityAction");
    Intent intent = new Intent(getContext().getApplicationContext(), BrarotoRefiereActivity.class);
    getContext().startActivity(intent);
  }
}

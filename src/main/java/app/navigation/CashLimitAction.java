/*
 * Opens LimiteCajerosActivity for a card, sending the card under 'tarjetaVO' and every optional
 * extra pair as a string in the same bundle.
 */
package app.navigation;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.ui.base.BaseContextHelper;

import com.elroro.vo.TarjetaVO;

import es.allatro.bancamovil.operations.limitecajeros.LimiteCajerosActivity;

import java.util.Hashtable;
import java.util.Set;

public class CashLimitAction extends BaseContextHelper {

  private TarjetaVO card;
  /**
   * May be null. It is the same table the caller passed, so later changes to it show up at launch.
   */
  private Hashtable<String, String> extras;

  public CashLimitAction(
      Context context, TarjetaVO card, Hashtable<String, String> parametrosExtra) {
    super(context);
    setCard(card);
    extras = parametrosExtra;
  }

  public void launch() {
    logExecution("LimiteCajerosActivityAction");

    // Create variables:
    Bundle bundle = new Bundle();
    bundle.putSerializable("tarjetaVO", getCard());

    // Test extras:
    if (extras != null) {
      Set<String> keys = extras.keySet();
      for (String key : keys) {
        bundle.putString(key, extras.get(key));
      }
    }

    // Create intent and send:
    Intent intent = new Intent(getContext().getApplicationContext(), LimiteCajerosActivity.class);
    intent.putExtras(bundle);
    getContext().startActivity(intent);
  }

  public TarjetaVO getCard() {
    return card;
  }

  public void setCard(TarjetaVO card) {
    this.card = card;
  }
}

/*
 * Opens the detail screen for one fund movement. It passes the movement and its fund under the
 * receiving activity's own keys and scales the new screen up from the tapped row.
 */
package app.navigation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.ui.base.BaseContextHelper;

import es.allatro.bancamovil.reports.inversiones.detalle.fondos.FondoMovimientoRowDetailActivity;
import es.allatro.bancamovil.vo.FundOperation;
import es.allatro.bancamovil.vo.InvestmentFund;

public class FundMovementDetailAction extends BaseContextHelper {

  private InvestmentFund fund;
  private FundOperation movement;
  private View rowView;

  public FundMovementDetailAction(
      Activity context, View rowView, InvestmentFund fund, FundOperation fundMovement) {
    super(context);
    this.rowView = rowView;
    this.movement = fundMovement;
    this.fund = fund;
  }

  public void launch() {
    logExecution("FondoMovimientoRowDetailActivityAction");

    Intent intent = new Intent(getContext(), FondoMovimientoRowDetailActivity.class);
    Bundle bundle = new Bundle();
    bundle.putSerializable(FondoMovimientoRowDetailActivity.ITEM_PARAM_KEY, movement);
    bundle.putSerializable(FondoMovimientoRowDetailActivity.FONDO_PARAM_KEY, fund);
    intent.putExtras(bundle);
    // The scale-up starts from the row's top-left corner and covers its full width and height, so
    // the row must already be laid out for its size to be known.
    androidx.core.app.ActivityOptionsCompat options =
        androidx.core.app.ActivityOptionsCompat.makeScaleUpAnimation(
            rowView, 0, 0, rowView.getWidth(), rowView.getHeight());
    // ContextCompat passes the animation options bundle along with the intent.
    androidx.core.content.ContextCompat.startActivity(getContext(), intent, options.toBundle());
  }
}

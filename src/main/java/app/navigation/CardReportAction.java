/*
 * Opens the card-spending report with a CardSelection sent as a serializable extra. create fills a
 * selection for the given card with the current month and year. launch puts that selection under
 * the 'params' key and then starts InformeGastosTarjetaActivity.
 */
package app.navigation;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.banking.CardSelection;
import app.ui.base.BaseContextHelper;

import com.elroro.vo.TarjetaVO;

import es.allatro.bancamovil.reports.informegastostarjetas.InformeGastosTarjetaActivity;

import java.util.Calendar;

public class CardReportAction extends BaseContextHelper {

  private CardSelection reportParams;

  public static CardReportAction create(Context context, TarjetaVO tarjeta){
    // Get inputs:
    CardSelection informeSelected = new CardSelection();
    informeSelected.setCard(tarjeta);
    // Calendar.MONTH counts from 0, so adding 1 gives 1 to 12: in March it is 2, stored as 3.
    informeSelected.setIndex(getCurrentMonth() + 1);
    // The page index carries the full year, such as the value Calendar.YEAR returns.
    informeSelected.setPageIndex(getCurrentYear());

    return new CardReportAction(context, informeSelected);
  }

  public CardReportAction(Context context, CardSelection reportParams) {
    super(context);
    setReportParams(reportParams);
  }

  public void launch() {
    logExecution("ParametrosInformeTarjetas");

    // Create bundle to send:
    Bundle bundle = new Bundle();
    bundle.putSerializable("params", getReportParams());

    // Send:
    Intent intent = new Intent(getContext(), InformeGastosTarjetaActivity.class);
    intent.putExtras(bundle);
    getContext().startActivity(intent);
  }

  public CardSelection getReportParams() {
    return reportParams;
  }

  public void setReportParams(CardSelection reportParams) {
    this.reportParams = reportParams;
  }

  //
  // Dates
  //
  public static int getCurrentMonth() {
    Calendar cal = Calendar.getInstance();
    return cal.get(Calendar.MONTH);
  }

  public static int getCurrentYear() {
    Calendar cal = Calendar.getInstance();
    return cal.get(Calendar.YEAR);
  }
}

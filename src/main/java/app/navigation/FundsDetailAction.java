/*
 * Opens the investment detail screen for one fund. The constructor stores the id, and execute
 * sends it to InversionesDetailActivity together with product type 1. PlansDetailAction uses the
 * same activity with type 2.
 */
package app.navigation;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.ui.base.BaseContextHelper;

import es.allatro.bancamovil.reports.inversiones.detalle.InversionesDetailActivity;

public class FundsDetailAction extends BaseContextHelper {

    /**
     * Identifier forwarded as the product number. It is not checked, so null or empty values pass
     * through unchanged.
     */
    private String investmentId;
    
    /**
     * Constructor
     * @param context Context de ejecucion
     * @param investmentId Investment Id
     */
    public FundsDetailAction(Context context,String investmentId) {
        super(context);
        setInvestmentId(investmentId);
    }
    
    /* (non-Javadoc)
     * @see app.ui.base.BaseContextHelper#execute()
     */
    @Override
    public void execute() {
        logExecution("DetalleFondosActivitiyAction");
        
        Intent myIntent = new Intent(getContext(), InversionesDetailActivity.class);
        Bundle bundle = new Bundle();
        // The id goes under the activity's own PRODUCT_NUMBER_KEY constant, and the type under
        // PRODUCT_TYPE_KEY below. The receiving screen reads both from the same Bundle.
        bundle.putString(InversionesDetailActivity.PRODUCT_NUMBER_KEY, getInvestmentId());
        // Tipo de producto: fondos
        bundle.putInt(InversionesDetailActivity.PRODUCT_TYPE_KEY, 1);
        myIntent.putExtras(bundle);
        
        getContext().startActivity(myIntent);
    }

    public String getInvestmentId() {
        return investmentId;
    }

    public void setInvestmentId(String investmentId) {
        this.investmentId = investmentId;
    }
}

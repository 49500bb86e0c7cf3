/*
 * Opens the investment detail screen for one pension plan. The constructor stores the plan id, and
 * execute sends it to InversionesDetailActivity with product type 2, the same screen
 * FundsDetailAction opens with type 1.
 */
package app.navigation;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.ui.base.BaseContextHelper;

import es.allatro.bancamovil.reports.inversiones.detalle.InversionesDetailActivity;

public class PlansDetailAction extends BaseContextHelper {

    /**
     * Plan identifier forwarded as the product number. It is not validated, so null passes through
     * unchanged.
     */
    private String planId;
    
    /**
     * Constructor
     * @param context Context de ejecucion
     * @param planId Plan Id
     */
    public PlansDetailAction(Context context, String planId) {
        super(context);
        setPlanId(planId);
    }
    
    /* (non-Javadoc)
     * @see app.ui.base.BaseContextHelper#execute()
     */
    @Override
    public void execute() {
        logExecution("DetallePlanesActivitiyAction");
        
        Intent myIntent = new Intent(getContext(), InversionesDetailActivity.class);
        Bundle bundle = new Bundle();
        // Example: planId "X" produces a Bundle with PRODUCT_NUMBER_KEY set to "X" and
        // PRODUCT_TYPE_KEY set to 2.
        bundle.putString(InversionesDetailActivity.PRODUCT_NUMBER_KEY, getPlanId());
        // Tipo de producto: planes
        bundle.putInt(InversionesDetailActivity.PRODUCT_TYPE_KEY, 2);
        myIntent.putExtras(bundle);
        
        getContext().startActivity(myIntent);
    }

    public String getPlanId() {
        return planId;
    }

    public void setPlanId(String planId) {
        this.planId = planId;
    }
}

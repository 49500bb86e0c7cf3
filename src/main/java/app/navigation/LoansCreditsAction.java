/*
 * Opens the loans and credits screen, carrying a navigation object that selects what it shows.
 * execute puts that object on the intent and launches LoansCreditsActivity with CLEAR_TOP.
 */
package app.navigation;

import android.content.Context;
import android.content.Intent;

import app.ui.base.BaseContextHelper;

import com.obberen.presentation.activity.LoansCreditsActivity;

import loans.LoansNavigation;

public class LoansCreditsAction extends BaseContextHelper {

    private LoansNavigation navigation;
    
    /**
     * Constructor
     * @param context Context de ejecucion
     * @param navigation Datos de navegacion
     */
    public LoansCreditsAction(Context context,LoansNavigation navigation) {
        super(context);
        this.navigation = navigation;
    }
    
    /* (non-Javadoc)
     * @see app.ui.base.BaseContextHelper#execute()
     */
    @Override
    public void execute() {
        logExecution("ConsultaPrestamosCreditosActivityAction");
        Intent myIntent = new Intent(getContext(), LoansCreditsActivity.class);
        // The key is a literal string, not a constant, so it must match exactly what
        // LoansCreditsActivity reads.
        myIntent.putExtra("LoansCreditsActivity.LOANS_NAVIGATION", navigation);
        // If LoansCreditsActivity is already in the task, the activities above it are cleared
        // instead of another copy being stacked on top.
        myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        getContext().startActivity(myIntent);
    }

}

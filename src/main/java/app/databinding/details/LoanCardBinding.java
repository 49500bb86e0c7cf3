/*
 * Declares the base binding for a loan card layout: subclasses receive the card view through the
 * constructor and keep the click handler and loan passed to the abstract setters in the protected
 * fields for their bindings.
 */
package app.databinding.details;

import android.view.View;

import androidx.cardview.widget.CardView;
import androidx.databinding.ViewDataBinding;

import app.presentation.events.LoanEventHandler;
import app.ui.models.ItemData;

public abstract class LoanCardBinding extends ViewDataBinding  {

    public final CardView cardView;
    protected LoanEventHandler listener;
    protected ItemData loan;

    protected LoanCardBinding(Object _bindingComponent, View root, int localFieldCount
            , CardView cardView
    ) {
        super(_bindingComponent, root, localFieldCount);
        this.cardView = cardView;
    }

    public abstract void setListener(LoanEventHandler Listener);
    public abstract void setLoan(ItemData Loan);

}

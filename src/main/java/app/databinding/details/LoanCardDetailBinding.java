/*
 * Binds an ItemData loan to a card with title, status and amount text, and sends card clicks to a
 * LoanEventHandler. Each setter stores its value, sets a dirty bit and requests a rebind;
 * executeBindings later takes and clears the bits under the lock and updates only the views those
 * bits cover. A LoanClickListener made in the constructor calls back into onItemClick, which
 * forwards the current loan to the current listener.
 */
package app.databinding.details;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import androidx.databinding.adapters.TextViewBindingAdapter;
import app.presentation.events.BindingAdapters;
import app.presentation.events.LoanEventHandler;
import app.ui.click2.LoanClickListener;
import coreutils.CurrencyUtils;
import loans.binding.BR;
import app.ui.models.ItemData;

public class LoanCardDetailBinding extends LoanCardBinding implements LoanClickListener.ItemClickHandler {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;
    // views
    private final TextView amountView;
    private final TextView statusView;
    private final TextView titleView;
    // listeners
    private final View.OnClickListener clickHandler;

    /**
     * Dirty bits: 0x1 is the listener, 0x2 is the loan and 0x4 is the initial bind. The value -1
     * keeps every bit set until invalidateAll() runs.
     */
    private long mDirtyFlags = -1;
    private final LinearLayout root;

    public LoanCardDetailBinding(DataBindingComponent bindingComponent, View root) {
        // mapBindings fills a five-slot array that the private constructor reads in the order
        // root, card, title, status, amount.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private LoanCardDetailBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (CardView)bindings[1]
        );
        this.cardView.setTag(null);
        this.root = (LinearLayout) bindings[0];
        this.root.setTag(null);
        this.titleView = (TextView) bindings[2];
        this.titleView.setTag(null);
        this.statusView = (TextView) bindings[3];
        this.statusView.setTag(null);
        this.amountView = (TextView) bindings[4];
        this.amountView.setTag(null);
        setRootTag(root);
        // listeners
        clickHandler = new LoanClickListener(this, 1);
        // Replaces the -1 start value with just the initial-bind bit, so the first executeBindings
        // attaches the click listener and fills all three text views.
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void setListener(LoanEventHandler Listener) {
        this.listener = Listener;
        synchronized (this) {
            // The 0x1 bit alone updates no view in executeBindings; onItemClick reads the field at
            // click time, so a new listener takes effect without a rebind of views.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.listener);
        super.requestRebind();
    }

    @Override
    public void setLoan(ItemData Loan) {
        this.loan = Loan;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.loan);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            // Clearing under the lock means a setter running during binding sets a fresh bit and
            // schedules another pass instead of being lost.
            mDirtyFlags = 0;
        }
        String stringToTextTvLoanItemCurrency = null;
        Long stringToTextTvLoanItemLong = null;
        String androidxDataBindingSnapshotNotNullImportFieldLoanBStatus = null;
        LoanEventHandler listener = this.listener;

        ItemData loan = this.loan;
        // Mask 0x6 matches a new loan (0x2) or the initial bind (0x4); with a null loan the three
        // locals stay null and the views are bound with nulls.
        if ((dirtyFlags & 0x6L) != 0) {
            if (loan != null) {
                stringToTextTvLoanItemCurrency = loan.getCurrency();
                stringToTextTvLoanItemLong = loan.getAmount();
                androidxDataBindingSnapshotNotNullImportFieldLoanBStatus = loan.getTitle();
            }
        }
        // Attached once on the initial bind, since clickHandler is final and never changes.
        if ((dirtyFlags & 0x4L) != 0) {
            // Click Listener
            cardView.setOnClickListener(this.clickHandler);
        }
        if ((dirtyFlags & 0x6L) != 0) {
            TextViewBindingAdapter.setText(this.titleView, androidxDataBindingSnapshotNotNullImportFieldLoanBStatus);

            BindingAdapters.setLoanStatus(this.statusView, loan);

            // Amount and currency are formatted together; a null loan passes null for both.
            CurrencyUtils.setSaveStringCurrency(this.amountView, stringToTextTvLoanItemLong, stringToTextTvLoanItemCurrency);
        }
    }

    @Override
    public final void onItemClick(int position, View v) {
        LoanEventHandler listener = this.listener;
        ItemData loan =
                this.loan;
        // A click before any listener is set is ignored; a null loan is forwarded as it is.
        if (listener != null) {
            listener.onLoanSelected(loan);
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            default: {
                // No observable fields are registered, so a field change never triggers a rebind.
                return false;
            }
        }
    }
}

package app.databinding.details;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;

import loans.model.CreditDetail;

/**
 * Base binding of the credit detail layout (fragment_credit_detail): the views its bound values go
 * to, and the CreditDetail shown. The constructor takes every view of the layout, in the order of
 * their ids.
 */
public abstract class LoanDetailInfo extends ViewDataBinding {
    public final TextView titleText;
    public final TextView valueText;
    public final TextView dateText;
    public final TextView amountText;
    public final TextView rateText;
    public final TextView balanceText;
    public final TextView feeText;
    public final TextView periodText;
    public final TextView debtorText;
    public final TextView creditorText;
    public final TextView statusText;
    public final TextView detailText;
    public final TextView expirationText;
    public final TextView interestBalanceText;
    public final TextView interestDebtorsText;
    public final TextView commissionText;
    public final TextView interestDelayText;

    protected CreditDetail creditDetail;

    protected LoanDetailInfo(Object _bindingComponent, View _root, int _localFieldCount
            , Guideline guideline
            , Guideline guideline2
            , Guideline guideline5
            , Guideline guideline6
            , ImageView imageView3
            , ImageView imageView5
            , ImageView imageView6
            , LinearLayout linearLayout2
            , LinearLayout llCommissionAvailability
            , LinearLayout llCommissionExceeded
            , LinearLayout llDateStartExceeded
            , LinearLayout llExpirationDate
            , LinearLayout llFormalizationDate
            , LinearLayout llInterestBalanceExceeded
            , LinearLayout llInterestDelay
            , LinearLayout llInterestsCreditors
            , LinearLayout llInterestsDebtors
            , View separator1
            , View separator2
            , View separator3
            , View separator4
            , View separator5
            , TextView textView10
            , TextView textView11
            , TextView textView12
            , TextView textView13
            , TextView textView14
            , TextView textView15
            , TextView textView18
            , TextView textView20
            , TextView textView21
            , TextView textView24
            , TextView textView26
            , TextView textView27
            , TextView textView30
            , TextView textView31
            , TextView textView34
            , TextView textView35
            , TextView titleText
            , TextView valueText
            , TextView dateText
            , TextView amountText
            , TextView rateText
            , TextView balanceText
            , TextView feeText
            , TextView periodText
            , TextView debtorText
            , TextView creditorText
            , TextView statusText
            , TextView detailText
            , TextView tvGeneralDataTitle
            , TextView expirationText
            , TextView interestBalanceText
            , TextView interestDebtorsText
            , TextView commissionText
            , TextView interestDelayText
            , TextView tvRatesTitle
            , View verticalSeparator1
            , View verticalSeparator2
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.titleText = titleText;
        this.valueText = valueText;
        this.dateText = dateText;
        this.amountText = amountText;
        this.rateText = rateText;
        this.balanceText = balanceText;
        this.feeText = feeText;
        this.periodText = periodText;
        this.debtorText = debtorText;
        this.creditorText = creditorText;
        this.statusText = statusText;
        this.detailText = detailText;
        this.expirationText = expirationText;
        this.interestBalanceText = interestBalanceText;
        this.interestDebtorsText = interestDebtorsText;
        this.commissionText = commissionText;
        this.interestDelayText = interestDelayText;
    }

    public abstract void setViewModel(@Nullable CreditDetail viewModel);
}

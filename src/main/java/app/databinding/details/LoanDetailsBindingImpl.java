/*
 * Binds a CreditDetail model to the text views of a loan details screen. The constructor maps the
 * layout into a 60-slot array of views, passes most of them to the superclass and schedules a
 * first pass. setViewModel and invalidateAll record what changed as bits in mDirtyFlags under a
 * lock, then request a rebind. executeBindings takes a snapshot of those bits and clears them,
 * reads every getter of the model and works out two fallback texts, for the month count and the
 * expiration. It then writes all the values through text and formatting helpers. Nothing inside
 * the model is observed, so the views refresh only through those two entry points.
 */
package app.databinding.details;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import loans.model.CreditDetail;
import loans.binding.BR;
import loans.binding.R;
import coreutils.CurrencyUtils;
import androidx.databinding.adapters.TextViewBindingAdapter;
import app.presentation.events.BindingAdapters;

/**
 * Every view field except the root is inherited from LoanDetailInfo and filled through the super
 * call.
 */
public class LoanDetailsBindingImpl extends LoanDetailInfo  {

    /**
     * There are no included layouts, so mapBindings has no nested bindings to create.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps each view id to its slot in the array that mapBindings returns. Every slot listed here
     * falls between 18 and 59 and holds a view that no binding expression writes to. Slots 0 to 17
     * have no entries here.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // The static initializer runs once, when the class loads, so the table is filled before
        // any constructor passes it to mapBindings.
        sViewsWithIds = new android.util.SparseIntArray();
        // For example, textView10 maps to 18, so bindings[18] holds that view and the constructor
        // casts it to TextView for the super call.
        sViewsWithIds.put(R.id.textView10, 18);
        sViewsWithIds.put(R.id.guideline, 19);
        sViewsWithIds.put(R.id.textView11, 20);
        sViewsWithIds.put(R.id.textView12, 21);
        sViewsWithIds.put(R.id.guideline2, 22);
        sViewsWithIds.put(R.id.textView13, 23);
        sViewsWithIds.put(R.id.tvGeneralDataTitle, 24);
        sViewsWithIds.put(R.id.guideline5, 25);
        sViewsWithIds.put(R.id.linearLayout2, 26);
        sViewsWithIds.put(R.id.imageView3, 27);
        sViewsWithIds.put(R.id.imageView5, 28);
        sViewsWithIds.put(R.id.imageView6, 29);
        sViewsWithIds.put(R.id.llFormalizationDate, 30);
        sViewsWithIds.put(R.id.textView14, 31);
        sViewsWithIds.put(R.id.llExpirationDate, 32);
        sViewsWithIds.put(R.id.textView15, 33);
        sViewsWithIds.put(R.id.separator1, 34);
        sViewsWithIds.put(R.id.textView18, 35);
        sViewsWithIds.put(R.id.separator2, 36);
        sViewsWithIds.put(R.id.textView20, 37);
        sViewsWithIds.put(R.id.llDateStartExceeded, 38);
        sViewsWithIds.put(R.id.textView21, 39);
        sViewsWithIds.put(R.id.verticalSeparator1, 40);
        sViewsWithIds.put(R.id.separator3, 41);
        sViewsWithIds.put(R.id.textView24, 42);
        sViewsWithIds.put(R.id.tvRatesTitle, 43);
        sViewsWithIds.put(R.id.guideline6, 44);
        sViewsWithIds.put(R.id.verticalSeparator2, 45);
        sViewsWithIds.put(R.id.llInterestsDebtors, 46);
        sViewsWithIds.put(R.id.textView26, 47);
        sViewsWithIds.put(R.id.llInterestsCreditors, 48);
        sViewsWithIds.put(R.id.textView27, 49);
        sViewsWithIds.put(R.id.separator4, 50);
        sViewsWithIds.put(R.id.llInterestBalanceExceeded, 51);
        sViewsWithIds.put(R.id.textView30, 52);
        sViewsWithIds.put(R.id.llInterestDelay, 53);
        sViewsWithIds.put(R.id.textView31, 54);
        sViewsWithIds.put(R.id.separator5, 55);
        sViewsWithIds.put(R.id.llCommissionExceeded, 56);
        sViewsWithIds.put(R.id.textView34, 57);
        sViewsWithIds.put(R.id.llCommissionAvailability, 58);
        sViewsWithIds.put(R.id.textView35, 59);
    }
    /**
     * The root view, taken from slot 0. It is kept here because the superclass does not receive
     * it.
     */
    @NonNull
    private final android.widget.ScrollView scrollView;

    // 0x1: viewModel, 0x2: invalidate all, 0x4/0x8: months null/set, 0x10/0x20: availability filled/empty
    private long mDirtyFlags = -1L;

    /**
     * Asks mapBindings for 60 slots, one more than the highest index in sViewsWithIds (59). The
     * mapping is done inside the this(...) call because it must finish before any constructor can
     * call super.
     */
    public LoanDetailsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 60, sIncludes, sViewsWithIds));
    }
    private LoanDetailsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes 0 observed local fields, which matches onFieldChange always returning false. Each
        // slot is cast to the type the superclass expects at that position. A wrong index throws
        // ClassCastException here if the types differ, or quietly binds the wrong view if they
        // match.
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.Guideline) bindings[19]
            , (androidx.constraintlayout.widget.Guideline) bindings[22]
            , (androidx.constraintlayout.widget.Guideline) bindings[25]
            , (androidx.constraintlayout.widget.Guideline) bindings[44]
            , (android.widget.ImageView) bindings[27]
            , (android.widget.ImageView) bindings[28]
            , (android.widget.ImageView) bindings[29]
            , (android.widget.LinearLayout) bindings[26]
            , (android.widget.LinearLayout) bindings[58]
            , (android.widget.LinearLayout) bindings[56]
            , (android.widget.LinearLayout) bindings[38]
            , (android.widget.LinearLayout) bindings[32]
            , (android.widget.LinearLayout) bindings[30]
            , (android.widget.LinearLayout) bindings[51]
            , (android.widget.LinearLayout) bindings[53]
            , (android.widget.LinearLayout) bindings[48]
            , (android.widget.LinearLayout) bindings[46]
            , (android.view.View) bindings[34]
            , (android.view.View) bindings[36]
            , (android.view.View) bindings[41]
            , (android.view.View) bindings[50]
            , (android.view.View) bindings[55]
            , (android.widget.TextView) bindings[18]
            , (android.widget.TextView) bindings[20]
            , (android.widget.TextView) bindings[21]
            , (android.widget.TextView) bindings[23]
            , (android.widget.TextView) bindings[31]
            , (android.widget.TextView) bindings[33]
            , (android.widget.TextView) bindings[35]
            , (android.widget.TextView) bindings[37]
            , (android.widget.TextView) bindings[39]
            , (android.widget.TextView) bindings[42]
            , (android.widget.TextView) bindings[47]
            , (android.widget.TextView) bindings[49]
            , (android.widget.TextView) bindings[52]
            , (android.widget.TextView) bindings[54]
            , (android.widget.TextView) bindings[57]
            , (android.widget.TextView) bindings[59]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[17]
            , (android.widget.TextView) bindings[16]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[24]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[43]
            , (android.view.View) bindings[40]
            , (android.view.View) bindings[45]
            );
        this.scrollView = (android.widget.ScrollView) bindings[0];
        // Clears the tags of the root and of the 17 text views that executeBindings writes to,
        // once the mapping above is complete.
        this.scrollView.setTag(null);
        this.titleText.setTag(null);
        this.valueText.setTag(null);
        this.dateText.setTag(null);
        this.amountText.setTag(null);
        this.rateText.setTag(null);
        this.balanceText.setTag(null);
        this.feeText.setTag(null);
        this.periodText.setTag(null);
        this.debtorText.setTag(null);
        this.creditorText.setTag(null);
        this.statusText.setTag(null);
        this.detailText.setTag(null);
        this.expirationText.setTag(null);
        this.interestBalanceText.setTag(null);
        this.interestDebtorsText.setTag(null);
        this.commissionText.setTag(null);
        this.interestDelayText.setTag(null);
        // Attaches this binding to the root view, so the library can find the binding again from
        // that view.
        setRootTag(root);
        // Replaces the initial -1 with 0x2 and schedules a first pass, so every view is written
        // (with null values) even if setViewModel is never called.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns instead of ORing because 0x2 alone is enough: executeBindings treats 0x1
                // and 0x2 the same way through its 0x3 mask.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts as pending, including the initial -1 before the first pass.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void setViewModel(@Nullable CreditDetail ViewModel) {
        // The model is stored before its bit is set, so a pass that sees 0x1 also finds the new
        // object in creditDetail.
        this.creditDetail = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Tells listeners on this binding's viewModel property that it changed, then schedules a
        // pass instead of binding at once.
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No local fields are registered, so this never asks for a rebind. Changes made inside a
        // CreditDetail after it is set stay off screen until setViewModel or invalidateAll runs
        // again.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The bits are copied and cleared under the lock. A setViewModel that arrives during this
        // pass sets new bits and gets its own later pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String viewModelTitle = null;
        java.lang.Long viewModelFee = null;
        java.lang.String viewModelDetail = null;
        java.lang.Long viewModelInterestDelay = null;
        java.lang.String viewModelAvailabilityPeriodExpiration = null;
        java.lang.String viewModelStatus = null;
        java.lang.Long viewModelBalance = null;
        java.lang.Long viewModelInterestDebtors = null;
        java.lang.Integer viewModelMonths = null;
        java.lang.String periodTextGetResourcesGetQuantityStringRpluralsQuantityMonthViewModelMonths = null;
        java.lang.Object viewModelMonthsJavaLangObjectNullViewViewResourcesGetQuantityStringRmonthViewViewGetResourcesGetQuantityStringRpluralsQuantityMonthViewModelMonthsViewModelMonths = null;
        java.lang.String viewModelCurrency = null;
        java.lang.Long viewModelValue = null;
        java.lang.String viewModelAvailabilityPeriodExpirationJavaLangStringEmptyViewModelAvailabilityPeriodExpirationViewExpirationTextGetResourcesGetStringRstringNotAvailableViewModelAvailabilityPeriodExpiration = null;
        java.lang.String viewModelDebtor = null;
        java.lang.Long viewModelDate = null;
        java.lang.String viewModelCreditor = null;
        java.lang.Long viewModelInterestBalance = null;
        java.lang.Long viewModelCommissionExceeded = null;
        java.lang.Long viewModelAmount = null;
        java.lang.Long viewModelRate = null;
        // The model is read into a local once, so the whole pass works on a single object even if
        // creditDetail is replaced meanwhile.
        CreditDetail viewModel = this.creditDetail;
        // Holds 1 when months is non-null and 0 otherwise.
        int viewModelMonthsJavaLangObjectNullGetViewVisibility = 0;
        boolean viewModelAvailabilityPeriodExpirationJavaLangStringEmpty = false;

        // Bit 0x1 means a new model and 0x2 means everything is invalid. Every output depends on
        // the model, so either bit recomputes and rewrites all views together.
        if ((dirtyFlags & 0x3L) != 0) {



                // A null model leaves every value null. The steps below then treat months as
                // absent and availability as not empty, so periodText and expirationText are both
                // set to null.
                if (viewModel != null) {
                    // read viewModel.months
                    viewModelMonths = viewModel.getMonths();
                    // read viewModel.rate
                    viewModelRate = viewModel.getRate();
                    // read viewModel.value
                    viewModelValue = viewModel.getValue();
                    // read viewModel.detail
                    viewModelDetail = viewModel.getDetail();
                    // read viewModel.amount
                    viewModelAmount = viewModel.getAmount();
                    // read viewModel.interestDebtors
                    viewModelInterestDebtors = viewModel.getInterestDebtors();
                    // read viewModel.date
                    viewModelDate = viewModel.getDate();
                    // read viewModel.interestDelay
                    viewModelInterestDelay = viewModel.getInterestDelay();
                    // read viewModel.interestBalance
                    viewModelInterestBalance = viewModel.getInterestBalance();
                    // read viewModel.balance
                    viewModelBalance = viewModel.getBalance();
                    // read viewModel.debtor
                    viewModelDebtor = viewModel.getDebtor();
                    // read viewModel.currency
                    viewModelCurrency = viewModel.getCurrency();
                    // read viewModel.availability
                    viewModelAvailabilityPeriodExpiration = viewModel.getAvailability();
                    // read viewModel.creditor
                    viewModelCreditor = viewModel.getCreditor();
                    // read viewModel.status
                    viewModelStatus = viewModel.getStatus();
                    // read viewModel.commissionExceeded
                    viewModelCommissionExceeded = viewModel.getCommissionExceeded();
                    // read viewModel.fee
                    viewModelFee = viewModel.getFee();
                    // read viewModel.title
                    viewModelTitle = viewModel.getTitle();
                }


                // read viewModel.months != null
                viewModelMonthsJavaLangObjectNullGetViewVisibility = ((viewModelMonths) != (null)) ? 1 : 0;
                // Turns the months test into bit 0x8 (set) or 0x4 (null) in the local copy only.
                // The plural lookup below then branches on that bit.
                if((dirtyFlags & 0x3L) != 0) {
                    if(viewModelMonthsJavaLangObjectNullGetViewVisibility != 0) {
                            dirtyFlags |= 0x8L;
                    }
                    else {
                            dirtyFlags |= 0x4L;
                    }
                }
                // A null availability skips isEmpty, so the empty flag stays false and the value
                // is treated as filled.
                if (viewModelAvailabilityPeriodExpiration != null) {
                    // read viewModel.availability.isEmpty()
                    viewModelAvailabilityPeriodExpirationJavaLangStringEmpty = viewModelAvailabilityPeriodExpiration.isEmpty();
                }
                // Records availability as empty (0x20) or filled (0x10) in the local bits.
                if((dirtyFlags & 0x3L) != 0) {
                    if(viewModelAvailabilityPeriodExpirationJavaLangStringEmpty) {
                            dirtyFlags |= 0x20L;
                    }
                    else {
                            dirtyFlags |= 0x10L;
                    }
                }
        }

                // Only an empty string selects R.string.not_available. A non-empty string passes
                // through unchanged, and a null one stays null.
                if ((dirtyFlags & 0x3L) != 0) {

                        // read viewModel.availability.isEmpty() ? @string/not_available : viewModel.availability
                        viewModelAvailabilityPeriodExpirationJavaLangStringEmptyViewModelAvailabilityPeriodExpirationViewExpirationTextGetResourcesGetStringRstringNotAvailableViewModelAvailabilityPeriodExpiration = ((viewModelAvailabilityPeriodExpirationJavaLangStringEmpty) ? (expirationText.getResources().getString(R.string.not_available)) : (viewModelAvailabilityPeriodExpiration));
                }
                // Runs only when bit 0x8 shows months is non-null, so intValue() cannot throw.
                // With months = 3, the count 3 chooses the form of quantity_month, and 3 is also
                // passed as the format argument.
                if ((dirtyFlags & 0x8L) != 0) {

                        // read @plurals/quantity_month for viewModel.months
                        periodTextGetResourcesGetQuantityStringRpluralsQuantityMonthViewModelMonths = periodText.getResources().getQuantityString(R.plurals.quantity_month, viewModelMonths.intValue(), viewModelMonths);
                }
                // When months is null this picks the Integer branch, which is null. Otherwise it
                // picks the plural String. The CharSequence cast when setting periodText therefore
                // only ever sees null or a String.
                if ((dirtyFlags & 0x3L) != 0) {

                        // read (viewModel.months != null) ? @plurals/quantity_month : viewModel.months
                        viewModelMonthsJavaLangObjectNullViewViewResourcesGetQuantityStringRmonthViewViewGetResourcesGetQuantityStringRpluralsQuantityMonthViewModelMonthsViewModelMonths = ((viewModelMonthsJavaLangObjectNullGetViewVisibility) == (0)) ? (viewModelMonths) : (periodTextGetResourcesGetQuantityStringRpluralsQuantityMonthViewModelMonths);
                }
        if ((dirtyFlags & 0x3L) != 0) {

            // All seventeen bound views are written on each pass, whether or not their own value
            // changed.
            TextViewBindingAdapter.setText(this.titleText, viewModelTitle);
            // value and date are formatted with the model's currency. amount, rate, balance and
            // fee go through setSaveStringCurrency with that same currency.
            CurrencyUtils.setCurrency(this.valueText, viewModelValue, viewModelCurrency);
            CurrencyUtils.setCurrency(this.dateText, viewModelDate, viewModelCurrency);
            CurrencyUtils.setSaveStringCurrency(this.amountText, viewModelAmount, viewModelCurrency);
            CurrencyUtils.setSaveStringCurrency(this.rateText, viewModelRate, viewModelCurrency);
            CurrencyUtils.setSaveStringCurrency(this.balanceText, viewModelBalance, viewModelCurrency);
            CurrencyUtils.setSaveStringCurrency(this.feeText, viewModelFee, viewModelCurrency);
            TextViewBindingAdapter.setText(this.periodText, (java.lang.CharSequence) viewModelMonthsJavaLangObjectNullViewViewResourcesGetQuantityStringRmonthViewViewGetResourcesGetQuantityStringRpluralsQuantityMonthViewModelMonthsViewModelMonths);
            TextViewBindingAdapter.setText(this.debtorText, viewModelDebtor);
            TextViewBindingAdapter.setText(this.creditorText, viewModelCreditor);
            // status and detail go through the app's own setValueText adapter instead of the plain
            // text setter.
            BindingAdapters.setValueText(this.statusText, viewModelStatus);
            BindingAdapters.setValueText(this.detailText, viewModelDetail);
            TextViewBindingAdapter.setText(this.expirationText, viewModelAvailabilityPeriodExpirationJavaLangStringEmptyViewModelAvailabilityPeriodExpirationViewExpirationTextGetResourcesGetStringRstringNotAvailableViewModelAvailabilityPeriodExpiration);
            // These four fields pass a fixed "%" in place of viewModelCurrency, so they ignore the
            // model's currency.
            CurrencyUtils.setSizedCurrency(this.interestBalanceText, viewModelInterestBalance, "%");
            CurrencyUtils.setSizedCurrency(this.interestDebtorsText, viewModelInterestDebtors, "%");
            CurrencyUtils.setSizedCurrency(this.commissionText, viewModelCommissionExceeded, "%");
            CurrencyUtils.setSizedCurrency(this.interestDelayText, viewModelInterestDelay, "%");
        }
    }
}

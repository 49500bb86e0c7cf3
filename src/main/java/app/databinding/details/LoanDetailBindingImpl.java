/*
 * Fills a scrolling loan-detail screen from a LoanDetail2 view model. setViewModel stores the
 * model and sets a dirty bit; executeBindings then reads each getter once and derives a few
 * values: a section's visibility from isColorText, a pluralized month count and lower-cased
 * content descriptions. It writes the results into the bound views through the plain text adapter,
 * CurrencyUtils and BindingAdapters. Nothing is observed, so changes inside the model only show
 * after setViewModel or invalidateAll.
 */
package app.databinding.details;


import es.caixagalicia.activamovil.R;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ScrollView;

import androidx.databinding.ViewDataBinding;

import coreutils.CurrencyUtils;
import app.presentation.events.BindingAdapters;
import loans.model.LoanDetail2;
import loans.binding.BR;
import androidx.databinding.adapters.TextViewBindingAdapter;

public class LoanDetailBindingImpl extends FragmentDetailsBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Views with an ID but no expression are found by ID into slots 25 to 77; mapBindings fills
     * the slots below 25 from the layout, with slot 0 being the root ScrollView. These ID-to-slot
     * pairs must match the constructor's casts, or a view lands in the wrong field or a cast
     * fails.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.customGauge, 25);
        sViewsWithIds.put(R.id.textView1, 26);
        sViewsWithIds.put(R.id.constraintLayout2, 27);
        sViewsWithIds.put(R.id.textView10, 28);
        sViewsWithIds.put(R.id.textView11, 29);
        sViewsWithIds.put(R.id.guideline, 30);
        sViewsWithIds.put(R.id.tvNextPaymentTitle, 31);
        sViewsWithIds.put(R.id.guideline2, 32);
        sViewsWithIds.put(R.id.constraintLayout, 33);
        sViewsWithIds.put(R.id.guideline7, 34);
        sViewsWithIds.put(R.id.imageView8, 35);
        sViewsWithIds.put(R.id.imageView10, 36);
        sViewsWithIds.put(R.id.llNextAmount, 37);
        sViewsWithIds.put(R.id.textView9, 38);
        sViewsWithIds.put(R.id.llAmountInterest, 39);
        sViewsWithIds.put(R.id.tvQuoteInterest, 40);
        sViewsWithIds.put(R.id.llAmountTotal, 41);
        sViewsWithIds.put(R.id.textView17, 42);
        sViewsWithIds.put(R.id.tvWarningTitle, 43);
        sViewsWithIds.put(R.id.textView20, 44);
        sViewsWithIds.put(R.id.guideline3, 45);
        sViewsWithIds.put(R.id.textView21, 46);
        sViewsWithIds.put(R.id.tvGeneralDataTitle, 47);
        sViewsWithIds.put(R.id.guideline5, 48);
        sViewsWithIds.put(R.id.linearLayout2, 49);
        sViewsWithIds.put(R.id.imageView3, 50);
        sViewsWithIds.put(R.id.imageView5, 51);
        sViewsWithIds.put(R.id.imageView6, 52);
        sViewsWithIds.put(R.id.clFormalization, 53);
        sViewsWithIds.put(R.id.textView14, 54);
        sViewsWithIds.put(R.id.clExpiration, 55);
        sViewsWithIds.put(R.id.textView15, 56);
        sViewsWithIds.put(R.id.separator1, 57);
        sViewsWithIds.put(R.id.textView18, 58);
        sViewsWithIds.put(R.id.separator2, 59);
        sViewsWithIds.put(R.id.tvTitleSystem, 60);
        sViewsWithIds.put(R.id.separator3, 61);
        sViewsWithIds.put(R.id.verticalSeparator, 62);
        sViewsWithIds.put(R.id.llInterestsDebtors, 63);
        sViewsWithIds.put(R.id.textView26, 64);
        sViewsWithIds.put(R.id.llInterestsCreditors, 65);
        sViewsWithIds.put(R.id.textView27, 66);
        sViewsWithIds.put(R.id.separator4, 67);
        sViewsWithIds.put(R.id.llPeriodBillInterests, 68);
        sViewsWithIds.put(R.id.textView28, 69);
        sViewsWithIds.put(R.id.llPeriodBillCapital, 70);
        sViewsWithIds.put(R.id.textView29, 71);
        sViewsWithIds.put(R.id.separator5, 72);
        sViewsWithIds.put(R.id.llShortage, 73);
        sViewsWithIds.put(R.id.textView30, 74);
        sViewsWithIds.put(R.id.llChangeTable, 75);
        sViewsWithIds.put(R.id.textView31, 76);
        sViewsWithIds.put(R.id.llConceptsContainer, 77);
    }
    // views
    private final ScrollView scrollView;
    // dirty flag
    private long mDirtyFlags = -1L;

    /**
     * mapBindings walks the root once to collect all 78 slots, which the private constructor then
     * casts into fields.
     */
    public LoanDetailBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 78, sIncludes, sViewsWithIds));
    }
    /**
     * The casts are passed in the exact parameter order of the FragmentDetailsBinding constructor,
     * so reordering either side swaps views between fields.
     */
    private LoanDetailBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[55]
            , (android.widget.LinearLayout) bindings[53]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[11]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[33]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[27]
            , (com.elroro.coreui.widgets.customgauge.CustomGauge) bindings[25]
            , (androidx.constraintlayout.widget.Guideline) bindings[30]
            , (androidx.constraintlayout.widget.Guideline) bindings[32]
            , (androidx.constraintlayout.widget.Guideline) bindings[45]
            , (androidx.constraintlayout.widget.Guideline) bindings[48]
            , (androidx.constraintlayout.widget.Guideline) bindings[34]
            , (android.widget.ImageView) bindings[36]
            , (android.widget.ImageView) bindings[50]
            , (android.widget.ImageView) bindings[51]
            , (android.widget.ImageView) bindings[52]
            , (android.widget.ImageView) bindings[35]
            , (android.widget.LinearLayout) bindings[49]
            , (android.widget.LinearLayout) bindings[39]
            , (android.widget.LinearLayout) bindings[41]
            , (android.widget.LinearLayout) bindings[75]
            , (android.widget.LinearLayout) bindings[77]
            , (android.widget.LinearLayout) bindings[65]
            , (android.widget.LinearLayout) bindings[63]
            , (android.widget.LinearLayout) bindings[37]
            , (android.widget.LinearLayout) bindings[70]
            , (android.widget.LinearLayout) bindings[68]
            , (android.widget.LinearLayout) bindings[73]
            , (android.view.View) bindings[57]
            , (android.view.View) bindings[59]
            , (android.view.View) bindings[61]
            , (android.view.View) bindings[67]
            , (android.view.View) bindings[72]
            , (android.widget.TextView) bindings[26]
            , (android.widget.TextView) bindings[28]
            , (android.widget.TextView) bindings[29]
            , (android.widget.TextView) bindings[54]
            , (android.widget.TextView) bindings[56]
            , (android.widget.TextView) bindings[42]
            , (android.widget.TextView) bindings[58]
            , (android.widget.TextView) bindings[44]
            , (android.widget.TextView) bindings[46]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[64]
            , (android.widget.TextView) bindings[66]
            , (android.widget.TextView) bindings[69]
            , (android.widget.TextView) bindings[71]
            , (android.widget.TextView) bindings[74]
            , (android.widget.TextView) bindings[76]
            , (android.widget.TextView) bindings[38]
            , (android.widget.TextView) bindings[17]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[24]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[16]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[47]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[20]
            , (android.widget.TextView) bindings[19]
            , (android.widget.TextView) bindings[31]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[22]
            , (android.widget.TextView) bindings[21]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[40]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[23]
            , (android.widget.TextView) bindings[18]
            , (android.widget.TextView) bindings[60]
            , (android.widget.TextView) bindings[43]
            , (android.view.View) bindings[62]
            );
        // The bound views carried layout tags that mapBindings used to find them; those tags are
        // cleared once each view is held in a field.
        this.constraintLayoutFirst.setTag(null);
        this.scrollView = (android.widget.ScrollView) bindings[0];
        this.scrollView.setTag(null);
        this.amountText.setTag(null);
        this.detailText.setTag(null);
        this.textViewSeventh.setTag(null);
        this.expirationText.setTag(null);
        this.interestBalanceText.setTag(null);
        this.interestDebtorsText.setTag(null);
        this.commissionText.setTag(null);
        this.interestDelayText.setTag(null);
        this.textViewNinth.setTag(null);
        this.textViewTenth.setTag(null);
        this.textViewEleventh.setTag(null);
        this.textViewThirteenth.setTag(null);
        this.textViewFourteenth.setTag(null);
        this.textViewFifteenth.setTag(null);
        this.textViewSixteenth.setTag(null);
        this.textViewSeventeenth.setTag(null);
        this.textViewNineteenth.setTag(null);
        this.textViewTwentieth.setTag(null);
        this.textViewTwentyFirst.setTag(null);
        this.textViewTwentySecond.setTag(null);
        this.textViewTwentyThird.setTag(null);
        this.textViewTwentyFourth.setTag(null);
        this.textViewTwentyFifth.setTag(null);
        setRootTag(root);
        // invalidate target to trigger first data binding execution with new variable data
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 alone lies inside mask 0x3, so the first pass binds every view even before a
                // model is set, writing null values and hiding constraintLayoutFirst.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void setViewModel(LoanDetail2 viewModel) {
        // A null model is accepted; the next pass then writes null values and hides
        // constraintLayoutFirst.
        this.mViewModel = viewModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered (local field count 0), so there is nothing to react
        // to.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are taken out under the lock, so a setViewModel that races with this pass
        // leaves its bit for a following pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        LoanDetail2 viewModel = this.mViewModel;
        java.lang.String viewModelQuotaType = null;
        java.lang.Long viewModelNextAmountCost = null;
        java.lang.Integer viewModelQuantityMonths = null;
        java.lang.Object quantityText = null;
        boolean colorText = false;
        java.lang.Long viewModelTotalCost = null;
        java.lang.String viewModelLoanEnd = null;
        java.lang.String viewModelLabelTwo = null;
        java.lang.Long viewModelAccruedInterestCost = null;
        java.lang.String viewModelNameInterests = null;
        java.lang.Long viewModelCapitalCost = null;
        java.lang.String viewModelNameCapital = null;
        java.lang.Long viewModelInterestCost = null;
        java.lang.String viewModelNameCommercializationFee = null;
        java.lang.String viewModelAccount = null;
        java.lang.Long viewModelSelectedLoan = null;
        java.lang.String viewModelAverage2 = null;
        java.lang.String viewModelLabelThree = null;
        java.lang.Long viewModelLabel2 = null;
        java.lang.String viewModelMaintenanceFee = null;
        java.lang.String viewModelAverage = null;
        java.lang.String viewModelLoanType = null;
        java.lang.String viewModelCurrency = null;
        java.lang.String viewModelAverage2Lower = null;
        java.lang.String viewModelLabelThreeLower = null;
        boolean hasQuantityMonths = false;
        int visibility = 0;

        // Every bound value comes from this single read of the model. With a null model all locals
        // keep their defaults: null references, colorText false and visibility GONE.
        if ((dirtyFlags & 0x3L) != 0) {

                if (viewModel != null) {
                    viewModelQuotaType = viewModel.getQuotaType();
                    viewModelNextAmountCost = viewModel.getNextAmountCost();
                    viewModelQuantityMonths = viewModel.getQuantityMonths();
                    // isColorText() returns a primitive, so it is only read when the model is
                    // non-null; otherwise colorText stays false.
                    colorText = viewModel.isColorText();
                    viewModelTotalCost = viewModel.getTotalCost();
                    viewModelLoanEnd = viewModel.getLoanEnd();
                    viewModelLabelTwo = viewModel.getLabelTwo();
                    viewModelAccruedInterestCost = viewModel.getAccruedInterestCost();
                    viewModelNameInterests = viewModel.getNameInterests();
                    viewModelCapitalCost = viewModel.getCapitalCost();
                    viewModelNameCapital = viewModel.getNameCapital();
                    viewModelInterestCost = viewModel.getInterestCost();
                    viewModelNameCommercializationFee = viewModel.getNameCommercializationFee();
                    viewModelAccount = viewModel.getAccount();
                    viewModelSelectedLoan = viewModel.getSelectedLoan();
                    viewModelAverage2 = viewModel.getAverage2();
                    viewModelLabelThree = viewModel.getLabelThree();
                    viewModelLabel2 = viewModel.getLabel2();
                    viewModelMaintenanceFee = viewModel.getMaintenanceFee();
                    viewModelAverage = viewModel.getAverage();
                    viewModelLoanType = viewModel.getLoanType();
                    viewModelCurrency = viewModel.getCurrency();
                }
                // quantityText starts as the raw Integer, so it can be passed as the plural's
                // format argument and tested for null; further down it is replaced by the
                // formatted String.
                quantityText = viewModelQuantityMonths;

                if((dirtyFlags & 0x3L) != 0) {
                    if(colorText) {
                            dirtyFlags |= 0x8L;
                    }
                    else {
                            dirtyFlags |= 0x4L;
                    }
                }

                // read viewModel.quantityMonths != null
                hasQuantityMonths = quantityText != null;
                // colorText decides constraintLayoutFirst: VISIBLE when true and GONE, which keeps
                // no space, when false.
                visibility = colorText ? View.VISIBLE : View.GONE;

                // Bit 0x20 means the month count is present; the plural lookup below tests it, so
                // intValue() is never called on null.
                if((dirtyFlags & 0x3L) != 0) {
                    if(hasQuantityMonths) {
                            dirtyFlags |= 0x20L;
                    }
                    else {
                            dirtyFlags |= 0x10L;
                    }
                }

                // The lower-cased copies are only used as content descriptions; toLowerCase() with
                // no argument uses the default locale, and a null input leaves its description
                // null.
                if (viewModelAverage2 != null) {
                    viewModelAverage2Lower = viewModelAverage2.toLowerCase();
                }
                if (viewModelLabelThree != null) {
                    viewModelLabelThreeLower = viewModelLabelThree.toLowerCase();
                }
        }
        // the plural text is only built when the month count is present
        java.lang.String quantityMonthsText = (dirtyFlags & 0x20L) != 0
                ? this.interestBalanceText.getResources().getQuantityString(R.plurals.quantity_month, viewModelQuantityMonths.intValue(), quantityText)
                : null;
        // After this step quantityText is either the plural String or the null Integer, so the
        // CharSequence cast below never sees an Integer. Example: a count of 12 gives
        // getQuantityString(quantity_month, 12, 12), the plural form for 12 with 12 formatted in;
        // a null count leaves the text null.
        if ((dirtyFlags & 0x3L) != 0) {
            if (hasQuantityMonths) {
                quantityText = quantityMonthsText;
            }
        } else {
            quantityText = null;
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // Visibility and content are set independently, so a GONE section still receives its
            // values and shows them once it becomes VISIBLE.
            this.constraintLayoutFirst.setVisibility(visibility);
            // Money values are handed to CurrencyUtils.setSaveStringCurrency together with the
            // model's currency string; plain strings use the standard text adapter, and some
            // labels go through BindingAdapters helpers.
            CurrencyUtils.setSaveStringCurrency(this.amountText, viewModelAccruedInterestCost, viewModelCurrency);
            TextViewBindingAdapter.setText(this.detailText, viewModelLoanType);
            CurrencyUtils.setSaveStringCurrency(this.textViewSeventh, viewModelLabel2, viewModelCurrency);
            TextViewBindingAdapter.setText(this.expirationText, viewModelLabelTwo);
            TextViewBindingAdapter.setText(this.interestBalanceText, (java.lang.CharSequence) quantityText);
            // bindLoan receives the whole model, which may be null here.
            BindingAdapters.bindLoan(this.interestDebtorsText, viewModel);
            BindingAdapters.setLabelText(this.commissionText, viewModelQuotaType);
            BindingAdapters.setLabelText(this.interestDelayText, viewModelLoanEnd);
            CurrencyUtils.setSaveStringCurrency(this.textViewNinth, viewModelInterestCost, viewModelCurrency);
            TextViewBindingAdapter.setText(this.textViewTenth, viewModelMaintenanceFee);
            TextViewBindingAdapter.setText(this.textViewEleventh, viewModelAverage2);
            CurrencyUtils.setSaveStringCurrency(this.textViewThirteenth, viewModelCapitalCost, viewModelCurrency);
            TextViewBindingAdapter.setText(this.textViewFourteenth, viewModelAccount);
            TextViewBindingAdapter.setText(this.textViewFifteenth, viewModelAverage);
            TextViewBindingAdapter.setText(this.textViewSixteenth, viewModelNameInterests);
            // All three bindLabel helpers receive the same getNameCommercializationFee value, and
            // each writes to a different view.
            BindingAdapters.bindLabel(this.textViewSeventeenth, viewModelNameCommercializationFee);
            BindingAdapters.bindLabelTwo(this.textViewNineteenth, viewModelNameCommercializationFee);
            CurrencyUtils.setSaveStringCurrency(this.textViewTwentieth, viewModelSelectedLoan, viewModelCurrency);
            BindingAdapters.bindLabelThree(this.textViewTwentyFirst, viewModelNameCommercializationFee);
            CurrencyUtils.setSaveStringCurrency(this.textViewTwentySecond, viewModelTotalCost, viewModelCurrency);
            CurrencyUtils.setSaveStringCurrency(this.textViewTwentyThird, viewModelNextAmountCost, viewModelCurrency);
            TextViewBindingAdapter.setText(this.textViewTwentyFourth, viewModelNameCapital);
            TextViewBindingAdapter.setText(this.textViewTwentyFifth, viewModelLabelThree);

            // setContentDescription exists from API level 4, so the descriptions are only written
            // on builds at or above it.
            if (getBuildSdkInt() >= 4) {
                this.textViewEleventh.setContentDescription(viewModelAverage2Lower);
                this.textViewTwentyFifth.setContentDescription(viewModelLabelThreeLower);
            }
        }
    }
}

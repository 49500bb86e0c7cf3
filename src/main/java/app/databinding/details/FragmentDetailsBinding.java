/*
 * Gives code a typed, named field for each view of a loan details layout, so it can reach those
 * views without looking them up. A concrete subclass creates the binding through the single
 * protected constructor and passes every view into it. The constructor forwards the first three
 * arguments to ViewDataBinding and stores the rest in final fields. The model reaches the binding
 * only through the abstract setViewModel and can be kept in mViewModel. No method here reads the
 * views or the model, so all binding logic lives in subclasses.
 */
package app.databinding.details;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;

import com.elroro.coreui.widgets.customgauge.CustomGauge;

import loans.model.LoanDetail2;

/**
 * Abstract base that holds a public final reference to each view of the fragment details layout,
 * plus the LoanDetail2 model. A subclass supplies the views through the constructor and
 * implements setViewModel. The views are fixed for the life of the binding.
 */
public abstract class FragmentDetailsBinding extends ViewDataBinding {
    /**
     * The gauge is the only view of its type here. Like every view field below, it is public and
     * final, so outside code can read and change the widget but can never replace it with another
     * instance.
     */
    @NonNull
    public final CustomGauge customGauge;
    /**
     * The five guidelines are numbered in declaration order only. The ordinal names say nothing
     * about where they sit in the layout, so the argument order in the subclass's super call
     * decides which view each field holds.
     */
    @NonNull
    public final Guideline guidelineFirst;
    @NonNull
    public final Guideline guidelineSecond;
    @NonNull
    public final Guideline guidelineThird;
    @NonNull
    public final Guideline guidelineFourth;
    @NonNull
    public final Guideline guidelineFifth;
    /**
     * The image views, like the other numbered groups, are matched to layout views only by their
     * position in the constructor call. Swapping two ImageView arguments still compiles and
     * quietly exchanges the two fields.
     */
    @NonNull
    public final ImageView imageViewFirst;
    @NonNull
    public final ImageView imageViewSecond;
    @NonNull
    public final ImageView imageViewThird;
    @NonNull
    public final ImageView imageViewFourth;
    @NonNull
    public final ImageView imageViewFifth;
    /**
     * Separators are typed as plain View, so any View subclass can be passed here, and only View
     * methods are reachable through these fields without a cast.
     */
    @NonNull
    public final View separatorFirst;
    @NonNull
    public final View separatorSecond;
    @NonNull
    public final View separatorThird;
    @NonNull
    public final View separatorFourth;
    @NonNull
    public final View separatorFifth;
    /**
     * dividerView is declared next to the separators but is the last constructor parameter, after
     * all the TextViews. Because a TextView is also a View, a misplaced argument here still
     * compiles.
     */
    @NonNull
    public final View dividerView;
    /**
     * The TextView fields are declared in the same order the constructor takes them. They all
     * share one type, so the compiler cannot catch two of them being passed in the wrong order.
     */
    @NonNull
    public final TextView textViewFirst;
    @NonNull
    public final TextView textViewSecond;
    @NonNull
    public final TextView textViewThird;
    @NonNull
    public final TextView textViewFourth;
    @NonNull
    public final TextView textViewFifth;
    @NonNull
    public final TextView textViewSixth;
    @NonNull
    public final TextView titleText;
    @NonNull
    public final TextView valueText;
    @NonNull
    public final TextView dateText;
    @NonNull
    public final TextView amountText;
    @NonNull
    public final TextView rateText;
    @NonNull
    public final TextView balanceText;
    @NonNull
    public final TextView feeText;
    @NonNull
    public final TextView periodText;
    @NonNull
    public final TextView debtorText;
    @NonNull
    public final TextView creditorText;
    @NonNull
    public final TextView statusText;
    @NonNull
    public final TextView detailText;
    @NonNull
    public final TextView textViewSeventh;
    @NonNull
    public final TextView expirationText;
    @NonNull
    public final TextView interestBalanceText;
    @NonNull
    public final TextView interestDebtorsText;
    @NonNull
    public final TextView commissionText;
    @NonNull
    public final TextView interestDelayText;
    @NonNull
    public final TextView textViewEighth;
    @NonNull
    public final TextView textViewNinth;
    @NonNull
    public final TextView textViewTenth;
    @NonNull
    public final TextView textViewEleventh;
    @NonNull
    public final TextView textViewTwelfth;
    @NonNull
    public final TextView textViewThirteenth;
    @NonNull
    public final TextView textViewFourteenth;
    @NonNull
    public final TextView textViewFifteenth;
    @NonNull
    public final TextView textViewSixteenth;
    @NonNull
    public final TextView textViewSeventeenth;
    @NonNull
    public final TextView textViewEighteenth;
    @NonNull
    public final TextView textViewNineteenth;
    @NonNull
    public final TextView textViewTwentieth;
    @NonNull
    public final TextView textViewTwentyFirst;
    @NonNull
    public final TextView textViewTwentySecond;
    @NonNull
    public final TextView textViewTwentyThird;
    @NonNull
    public final TextView textViewTwentyFourth;
    @NonNull
    public final TextView textViewTwentyFifth;
    @NonNull
    public final TextView textViewTwentySixth;
    @NonNull
    public final TextView textViewTwentySeventh;
    /**
     * The two top-level linear layouts are declared late, but they are the first two constructor
     * parameters, ahead of the constraint layouts and the gauge. Subclasses must follow the
     * constructor's order, not the declaration order.
     */
    @NonNull
    public final LinearLayout linearLayoutTop;
    @NonNull
    public final LinearLayout linearLayoutBottom;
    @NonNull
    public final LinearLayout rowLayoutFirst;
    @NonNull
    public final LinearLayout rowLayoutSecond;
    @NonNull
    public final LinearLayout rowLayoutThird;
    @NonNull
    public final LinearLayout rowLayoutFourth;
    @NonNull
    public final LinearLayout rowLayoutFifth;
    @NonNull
    public final LinearLayout rowLayoutSixth;
    @NonNull
    public final LinearLayout rowLayoutSeventh;
    @NonNull
    public final LinearLayout rowLayoutEighth;
    @NonNull
    public final LinearLayout rowLayoutNinth;
    @NonNull
    public final LinearLayout rowLayoutTenth;
    @NonNull
    public final LinearLayout rowLayoutEleventh;
    /**
     * The constraint layouts follow the two top linear layouts in the constructor and come before
     * the gauge. They are also declared last among the views here.
     */
    @NonNull
    public final ConstraintLayout constraintLayoutFirst;
    @NonNull
    public final ConstraintLayout constraintLayoutSecond;
    @NonNull
    public final ConstraintLayout constraintLayoutThird;
    /**
     * Holds the model for subclasses. This class never assigns it, so it keeps Java's default null
     * until something sets it, and any code that reads it must handle null, which setViewModel
     * also allows.
     */
    protected LoanDetail2 mViewModel;

    protected FragmentDetailsBinding(Object _bindingComponent, View _root, int _localFieldCount, LinearLayout linearLayoutTop, LinearLayout linearLayoutBottom, ConstraintLayout constraintLayoutFirst, ConstraintLayout constraintLayoutSecond, ConstraintLayout constraintLayoutThird, CustomGauge customGauge, Guideline guidelineFirst, Guideline guidelineSecond, Guideline guidelineThird, Guideline guidelineFourth, Guideline guidelineFifth, ImageView imageViewFirst, ImageView imageViewSecond, ImageView imageViewThird, ImageView imageViewFourth, ImageView imageViewFifth, LinearLayout rowLayoutFirst, LinearLayout rowLayoutSecond, LinearLayout rowLayoutThird, LinearLayout rowLayoutFourth, LinearLayout rowLayoutFifth, LinearLayout rowLayoutSixth, LinearLayout rowLayoutSeventh, LinearLayout rowLayoutEighth, LinearLayout rowLayoutNinth, LinearLayout rowLayoutTenth, LinearLayout rowLayoutEleventh, View separatorFirst, View separatorSecond, View separatorThird, View separatorFourth, View separatorFifth, TextView textViewFirst, TextView textViewSecond, TextView textViewThird, TextView textViewFourth, TextView textViewFifth, TextView textViewSixth, TextView titleText, TextView valueText, TextView dateText, TextView amountText, TextView rateText, TextView balanceText, TextView feeText, TextView periodText, TextView debtorText, TextView creditorText, TextView statusText, TextView detailText, TextView textViewSeventh, TextView expirationText, TextView interestBalanceText, TextView interestDebtorsText, TextView commissionText, TextView interestDelayText, TextView textViewEighth, TextView textViewNinth, TextView textViewTenth, TextView textViewEleventh, TextView textViewTwelfth, TextView textViewThirteenth, TextView textViewFourteenth, TextView textViewFifteenth, TextView textViewSixteenth, TextView textViewSeventeenth, TextView textViewEighteenth, TextView textViewNineteenth, TextView textViewTwentieth, TextView textViewTwentyFirst, TextView textViewTwentySecond, TextView textViewTwentyThird, TextView textViewTwentyFourth, TextView textViewTwentyFifth, TextView textViewTwentySixth, TextView textViewTwentySeventh, View dividerView) {
        // Java requires this call to come first. ViewDataBinding keeps the component and the root,
        // and it uses _localFieldCount to size the set of observable local fields it watches.
        super(_bindingComponent, _root, _localFieldCount);
        // Each assignment only stores a reference and none of them is read before the constructor
        // returns, so the order of these lines does not matter.
        this.linearLayoutTop = linearLayoutTop;
        this.linearLayoutBottom = linearLayoutBottom;
        this.constraintLayoutFirst = constraintLayoutFirst;
        this.constraintLayoutSecond = constraintLayoutSecond;
        this.constraintLayoutThird = constraintLayoutThird;
        this.customGauge = customGauge;
        this.guidelineFirst = guidelineFirst;
        this.guidelineSecond = guidelineSecond;
        this.guidelineThird = guidelineThird;
        this.guidelineFourth = guidelineFourth;
        this.guidelineFifth = guidelineFifth;
        this.imageViewFirst = imageViewFirst;
        this.imageViewSecond = imageViewSecond;
        this.imageViewThird = imageViewThird;
        this.imageViewFourth = imageViewFourth;
        this.imageViewFifth = imageViewFifth;
        this.rowLayoutFirst = rowLayoutFirst;
        this.rowLayoutSecond = rowLayoutSecond;
        this.rowLayoutThird = rowLayoutThird;
        this.rowLayoutFourth = rowLayoutFourth;
        this.rowLayoutFifth = rowLayoutFifth;
        this.rowLayoutSixth = rowLayoutSixth;
        this.rowLayoutSeventh = rowLayoutSeventh;
        this.rowLayoutEighth = rowLayoutEighth;
        this.rowLayoutNinth = rowLayoutNinth;
        this.rowLayoutTenth = rowLayoutTenth;
        this.rowLayoutEleventh = rowLayoutEleventh;
        this.separatorFirst = separatorFirst;
        this.separatorSecond = separatorSecond;
        this.separatorThird = separatorThird;
        this.separatorFourth = separatorFourth;
        this.separatorFifth = separatorFifth;
        this.textViewFirst = textViewFirst;
        this.textViewSecond = textViewSecond;
        this.textViewThird = textViewThird;
        this.textViewFourth = textViewFourth;
        this.textViewFifth = textViewFifth;
        this.textViewSixth = textViewSixth;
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
        this.textViewSeventh = textViewSeventh;
        this.expirationText = expirationText;
        this.interestBalanceText = interestBalanceText;
        this.interestDebtorsText = interestDebtorsText;
        this.commissionText = commissionText;
        this.interestDelayText = interestDelayText;
        this.textViewEighth = textViewEighth;
        this.textViewNinth = textViewNinth;
        this.textViewTenth = textViewTenth;
        this.textViewEleventh = textViewEleventh;
        this.textViewTwelfth = textViewTwelfth;
        this.textViewThirteenth = textViewThirteenth;
        this.textViewFourteenth = textViewFourteenth;
        this.textViewFifteenth = textViewFifteenth;
        this.textViewSixteenth = textViewSixteenth;
        this.textViewSeventeenth = textViewSeventeenth;
        this.textViewEighteenth = textViewEighteenth;
        this.textViewNineteenth = textViewNineteenth;
        this.textViewTwentieth = textViewTwentieth;
        this.textViewTwentyFirst = textViewTwentyFirst;
        this.textViewTwentySecond = textViewTwentySecond;
        this.textViewTwentyThird = textViewTwentyThird;
        this.textViewTwentyFourth = textViewTwentyFourth;
        this.textViewTwentyFifth = textViewTwentyFifth;
        this.textViewTwentySixth = textViewTwentySixth;
        this.textViewTwentySeventh = textViewTwentySeventh;
        this.dividerView = dividerView;
    }

    public abstract void setViewModel(@Nullable LoanDetail2 viewModel);
}

/*
 * Abstract data-binding base for the fragment_frequent_operations layout. It holds twelve views as
 * non-null final fields, plus protected slots for a ValneLinAdapter and a ValneLinViewModel that
 * the concrete subclass fills in its setters. Callers get an instance through the static inflate
 * methods, which inflate the layout and cast the result. FragmentValneLinBindingImpl unpacks the
 * views from its bindings array and drives their visibility, adapter and clicks from those two
 * slots.
 */
package app.valnelin.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import app.operations.viewmodel.ValneLinViewModel;

import com.garlavo.R;

import valnelin.adapter.ValneLinAdapter;

/**
 * Binding for the frequent operations fragment layout.
 */

public abstract class FragmentValneLinBinding extends ViewDataBinding {
    /**
     * Each view field is set once in the constructor and never reassigned.
     */
    @NonNull
    public final ConstraintLayout rootLayout;

    @NonNull
    public final Button buttonDetailMore;

    @NonNull
    public final AppCompatImageView ivEmptyMelsaLin;

    @NonNull
    public final TextView tvFavoriteOperationSubtitle;

    @NonNull
    public final TextView tvFavoriteOperationTitle;

    @NonNull
    public final CardView cardView;

    @NonNull
    public final Button continueButton;

    @NonNull
    public final RecyclerView optionsList;

    @NonNull
    public final ImageView addOperationImage;

    @NonNull
    public final TextView headerText;

    @NonNull
    public final TextView tvContinueButton;

    @NonNull
    public final TextView moreDetailLink;

    /**
     * Written only by the subclass's setExplanationModel; unlike valneLinModel it has no getter
     * here.
     */
    protected ValneLinAdapter explanationModel;

    protected ValneLinViewModel valneLinModel;

    /**
     * The view arguments arrive in a fixed order that the subclass must match slot by slot;
     * _localFieldCount is the number of observable fields the subclass registers.
     */
    protected FragmentValneLinBinding(Object _bindingComponent, View _root, int _localFieldCount, ConstraintLayout rootLayout, Button buttonDetailMore, AppCompatImageView ivEmptyMelsaLin, TextView tvFavoriteOperationSubtitle, TextView tvFavoriteOperationTitle, CardView cardView, Button continueButton, RecyclerView optionsList, ImageView addOperationImage, TextView headerText, TextView tvContinueButton, TextView moreDetailLink) {
        super(_bindingComponent, _root, _localFieldCount);
        this.rootLayout = rootLayout;
        this.buttonDetailMore = buttonDetailMore;
        this.ivEmptyMelsaLin = ivEmptyMelsaLin;
        this.tvFavoriteOperationSubtitle = tvFavoriteOperationSubtitle;
        this.tvFavoriteOperationTitle = tvFavoriteOperationTitle;
        this.cardView = cardView;
        this.continueButton = continueButton;
        this.optionsList = optionsList;
        this.addOperationImage = addOperationImage;
        this.headerText = headerText;
        this.tvContinueButton = tvContinueButton;
        this.moreDetailLink = moreDetailLink;
    }

    /**
     * In FragmentValneLinBindingImpl a new adapter marks only the optionsList adapter step for the
     * next pass.
     */
    public abstract void setExplanationModel(@Nullable ValneLinAdapter explanationModel);

    /**
     * Stays null until setValneLinModel is called.
     */
    @Nullable
    public ValneLinViewModel getValneLinModel() {
        return valneLinModel;
    }

    /**
     * In FragmentValneLinBindingImpl a new model makes the next pass reread and re-register its
     * two LiveData fields.
     */
    public abstract void setValneLinModel(@Nullable ValneLinViewModel valneLinModel);

    /**
     * A convenience overload that supplies DataBindingUtil.getDefaultComponent() as the binding
     * component.
     */
    @NonNull
    public static FragmentValneLinBinding inflate(@NonNull LayoutInflater inflater,
                                                        @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FragmentValneLinBinding inflate(@NonNull LayoutInflater inflater,
                                                      @Nullable ViewGroup root, boolean attachToRoot,
                                                      @Nullable Object bindingComponent) {
        // inflateInternal inflates the layout and builds its generated binding; the cast holds
        // only while that layout is bound to this class.
        return (FragmentValneLinBinding)ViewDataBinding.inflateInternal(inflater, R.layout.fragment_frequent_operations, root, attachToRoot, bindingComponent);
    }
}

/*
 * Abstract data-binding base for the beneficiaries list. It holds the five views found in
 * fragment_beneficiaries and the adapter and view model variables, while a subclass supplies
 * setAdapter and setViewModel. Callers create it through inflate, which lets data binding pick
 * that subclass for the layout.
 */
package beneficiaries.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.rentazo.R;

import beneficiaries.BeneficiariesAdapter;
import beneficiaries.viewmodel.BeneficiariesViewModel;

/**
 * Base binding of the beneficiaries list (fragment_beneficiaries): the explanation card, the list
 * and the empty state, with the adapter and the view model they are bound to.
 */
public abstract class FragmentBeneficiariesBinding extends ViewDataBinding {
    @NonNull
    public final CardView explanationCard;

    @NonNull
    public final Button understoodButton;

    @NonNull
    public final RecyclerView beneficiariesList;

    @NonNull
    public final LinearLayout emptyLayout;

    @NonNull
    public final Button addBeneficiaryButton;

    /**
     * Only read back by getAdapter here; nothing in this class assigns it or mViewModel.
     */
    protected BeneficiariesAdapter mAdapter;

    protected BeneficiariesViewModel mViewModel;

    /**
     * Receives views already found in the inflated layout. The count of observable fields passes
     * straight to ViewDataBinding.
     */
    protected FragmentBeneficiariesBinding(Object _bindingComponent, View _root, int _localFieldCount,
            CardView explanationCard, Button understoodButton, RecyclerView beneficiariesList,
            LinearLayout emptyLayout, Button addBeneficiaryButton) {
        super(_bindingComponent, _root, _localFieldCount);
        this.explanationCard = explanationCard;
        this.understoodButton = understoodButton;
        this.beneficiariesList = beneficiariesList;
        this.emptyLayout = emptyLayout;
        this.addBeneficiaryButton = addBeneficiaryButton;
    }

    public abstract void setAdapter(@Nullable BeneficiariesAdapter adapter);

    @Nullable
    public BeneficiariesAdapter getAdapter() {
        return mAdapter;
    }

    public abstract void setViewModel(@Nullable BeneficiariesViewModel viewModel);

    @Nullable
    public BeneficiariesViewModel getViewModel() {
        return mViewModel;
    }

    /**
     * With attachToRoot false, the caller adds the view itself, while root still supplies the
     * layout parameters.
     */
    @NonNull
    public static FragmentBeneficiariesBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        return ViewDataBinding.inflateInternal(inflater, R.layout.fragment_beneficiaries, root, attachToRoot,
                DataBindingUtil.getDefaultComponent());
    }
}

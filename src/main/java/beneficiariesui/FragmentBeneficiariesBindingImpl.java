/*
 * Binds the beneficiaries screen to a BeneficiariesViewModel and an adapter. The constructor
 * collects six views, clears their lookup tags, installs the two click listeners and marks
 * everything dirty. setViewModel, setAdapter and LiveData changes set mDirty and ask for a rebind.
 * executeBindings then clears the flag, re-registers the view model's two LiveData as observed
 * fields 0 and 1, and sets the visibility of the card, the empty layout and the list. It installs
 * the adapter only when it differs from the one already on the list.
 */
package beneficiariesui;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingComponent;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.RecyclerView;

import com.rentazo.BR;

import beneficiaries.BeneficiariesAdapter;
import beneficiaries.ui.FragmentBeneficiariesBinding;
import beneficiaries.viewmodel.BeneficiariesViewModel;
import beneficiaries.wiring.BeneficiaryAdapterKt;
import coreutils.CheckBindingAdapters;
import model.SelectionState;

/**
 * Binds fragment_beneficiaries: the card follows the view model's showExplanationCard, the empty
 * state its screen state's presentation; "understood" confirms the explanation and the empty state's
 * button asks for a new beneficiary.
 */
public class FragmentBeneficiariesBindingImpl extends FragmentBeneficiariesBinding {

    /**
     * Starts true so the first executeBindings always runs. It is read and written only under this
     * object's lock, because observers can mark it from another pass.
     */
    private boolean mDirty = true;

    /** Slots: 0 root, 1 card, 2 understood button, 3 list, 4 empty state, 5 add button. */
    public FragmentBeneficiariesBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the root and fills a six-slot array, indexed as listed above, with the
        // views it finds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, null, null));
    }

    private FragmentBeneficiariesBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Two observed fields: 0 showExplanationCard, 1 screenState.
        super(bindingComponent, root, 2, (CardView) bindings[1], (Button) bindings[2], (RecyclerView) bindings[3],
                (LinearLayout) bindings[4], (Button) bindings[5]);
        ((View) bindings[0]).setTag(null);
        explanationCard.setTag(null);
        understoodButton.setTag(null);
        beneficiariesList.setTag(null);
        emptyLayout.setTag(null);
        addBeneficiaryButton.setTag(null);
        // The tags cleared above were only used to find the views. setRootTag links the root back
        // to this binding.
        setRootTag(root);
        // Both listeners read mViewModel at click time, so they follow later setViewModel calls.
        // With no view model set, a click does nothing.
        understoodButton.setOnClickListener(v -> {
            if (mViewModel != null) {
                mViewModel.saveExplanationPreferences("Beneficiaries.ExplanationPreferences.EXPLANATION_CONFIRMED");
            }
        });
        addBeneficiaryButton.setOnClickListener(v -> {
            if (mViewModel != null) {
                mViewModel.showLoading();
            }
        });
        // Schedules the first binding pass as soon as construction ends.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirty = true;
        }
        // Called outside the lock, so scheduling never runs while the flag is held.
        requestRebind();
    }

    @Override
    public synchronized boolean hasPendingBindings() {
        return mDirty;
    }

    @Override
    public void setAdapter(@Nullable BeneficiariesAdapter adapter) {
        mAdapter = adapter;
        invalidateAll();
    }

    @Override
    public void setViewModel(@Nullable BeneficiariesViewModel viewModel) {
        mViewModel = viewModel;
        // Tells this binding's observers that the view model property changed, then schedules a
        // full rebind.
        notifyPropertyChanged(BR.viewModel);
        invalidateAll();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only the _all id marks the binding dirty. Any other field id is ignored and reported as
        // unhandled.
        if (fieldId != BR._all) {
            return false;
        }
        synchronized (this) {
            mDirty = true;
        }
        return true;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Cleared before the values are read, so a change that arrives during this pass marks
            // the binding dirty again and causes another pass.
            mDirty = false;
        }
        BeneficiariesViewModel viewModel = mViewModel;
        LiveData<Boolean> showCard = viewModel != null ? viewModel.getShowExplanationCard() : null;
        LiveData<SelectionState> screenState = viewModel != null ? viewModel.getScreenState() : null;
        // Switches each slot to the current view model's LiveData. A null value drops the
        // observation, for example after setViewModel(null).
        updateLiveDataRegistration(0, showCard);
        updateLiveDataRegistration(1, screenState);
        CheckBindingAdapters.setVisibility(explanationCard, showCard != null ? showCard.getValue() : null);
        SelectionState state = screenState != null ? screenState.getValue() : null;
        // A null view model, a null state or a false presentation counts as not empty. For
        // example, presentation true shows the empty layout and hides the list, while null shows
        // the list and hides the empty layout.
        boolean empty = state != null && state.getPresentation();
        emptyLayout.setVisibility(empty ? View.VISIBLE : View.GONE);
        beneficiariesList.setVisibility(empty ? View.GONE : View.VISIBLE);
        // The reference check avoids re-setting the same adapter on every pass. Setting an adapter
        // again would make the RecyclerView drop its current item views.
        if (beneficiariesList.getAdapter() != mAdapter) {
            BeneficiaryAdapterKt.setBeneficiaryAdapter(beneficiariesList, mAdapter);
        }
    }
}

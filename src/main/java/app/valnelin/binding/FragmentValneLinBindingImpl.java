/*
 * Concrete binding for the frequent-operations layout that keeps its views in step with a
 * ValneLinViewModel and a ValneLinAdapter through a bitmask of dirty flags. Setters and LiveData
 * change callbacks only set bits and request a rebind. executeBindings then snapshots and clears
 * the bits, reads the model's two LiveData values and registers them as observed local fields 0
 * and 1. It then applies only the view updates whose mask overlaps the snapshot. Clicks on the
 * continue button and on rootLayout reach onIndexedClick as source ids 1 and 2, and are forwarded
 * to the view model when one is set.
 */
package app.valnelin.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.RecyclerView;

import app.listeners.IndexedClickListener;
import app.operations.viewmodel.ValneLinViewModel;

import com.garlavo.BR;
import com.garlavo.R;

import coreutils.CheckBindingAdapters;
import valnelin.adapter.ValneLinAdapter;
import valnelin.model.ValneLinState;
import valnelin.ui.RecyclerViewKt;

public class FragmentValneLinBindingImpl extends FragmentValneLinBinding implements IndexedClickListener.IndexedClickCallback {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // The layout has no included layouts, so there is nothing to register here.
        sIncludes = null;
        // Maps the ids of views that carry no binding expression to fixed slots 7 to 14 of the
        // array that mapBindings fills; slots 0 to 6 hold the views whose tags are cleared in the
        // constructor.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.textView, 7);
        sViewsWithIds.put(R.id.iv_add_frequent_operation, 8);
        sViewsWithIds.put(R.id.tv_continue_button, 9);
        sViewsWithIds.put(R.id.button, 10);
        sViewsWithIds.put(R.id.fragmentMelsaLinEmptyImage, 11);
        sViewsWithIds.put(R.id.fragmentMelsaLinEmptyTittleText, 12);
        sViewsWithIds.put(R.id.fragmentMelsaLinEmptySubTittleText, 13);
        sViewsWithIds.put(R.id.tvValneLinMoreDetailLink, 14);
    }
    // views
    @NonNull
    private final LinearLayout rootLinearLayout;
    /**
     * Kept private because only executeBindings touches them, switching their visibility from the
     * screen state.
     */
    @NonNull
    private final ConstraintLayout contentLayout;
    @NonNull
    private final ConstraintLayout emptyLayout;
    /**
     * Both listeners are created once in the constructor and attached only when bit 0x10 is set in
     * executeBindings.
     */
    @NonNull
    private final android.view.View.OnClickListener continueClickListener;
    @NonNull
    private final android.view.View.OnClickListener moreDetailClickListener;
    /* dirty flags
        0x1L: valneLinModel.explanationVisibility
        0x2L: valneLinModel.operationsList
        0x4L: explanationModel
        0x8L: valneLinModel
        0x10L: all
    */
    private long mDirtyFlags = -1L;
    /**
     * mapBindings walks the root view into an array of 15 views for the private constructor to
     * unpack; mDirtyFlags starts at -1, with every bit set, until invalidateAll narrows it to
     * 0x10.
     */
    public FragmentValneLinBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root,
                mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }
    private FragmentValneLinBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 2 matches local field slots 0 and 1 used by updateLiveDataRegistration; the index
        // order sends slot 5 to rootLayout, 10 to buttonDetailMore, 13 to the subtitle, 12 to the
        // title and 7 to headerText, so this list must change together with sViewsWithIds.
        super(bindingComponent, root, 2
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[5]
                , (android.widget.Button) bindings[10]
                , (androidx.appcompat.widget.AppCompatImageView) bindings[11]
                , (android.widget.TextView) bindings[13]
                , (android.widget.TextView) bindings[12]
                , (androidx.cardview.widget.CardView) bindings[2]
                , (android.widget.Button) bindings[3]
                , (androidx.recyclerview.widget.RecyclerView) bindings[4]
                , (android.widget.ImageView) bindings[8]
                , (android.widget.TextView) bindings[7]
                , (android.widget.TextView) bindings[9]
                , (android.widget.TextView) bindings[14]
                );
        // Clears the tags that located these views for mapBindings, now that they are held in
        // fields.
        this.rootLayout.setTag(null);
        this.cardView.setTag(null);
        this.continueButton.setTag(null);
        this.optionsList.setTag(null);
        this.rootLinearLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLinearLayout.setTag(null);
        this.contentLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[1];
        this.contentLayout.setTag(null);
        this.emptyLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[6];
        this.emptyLayout.setTag(null);
        // Links the root view to this binding object.
        setRootTag(root);
        // listeners
        continueClickListener = new IndexedClickListener(this, 1);
        // Source ids 1 and 2 are the case labels in onIndexedClick: 1 for the continue button, 2
        // for rootLayout.
        moreDetailClickListener = new IndexedClickListener(this, 2);
        // Runs after every view field and listener is assigned, so the first pass it schedules
        // finds them all set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x10 overlaps every mask tested in executeBindings (0x1b, 0x19, 0x1a, 0x14 and
                // 0x10), so the next pass rebinds every view and reattaches the click listeners.
                mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any leftover bit counts as pending, including the initial -1.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void setExplanationModel(@Nullable ValneLinAdapter explanationModel) {
        this.explanationModel = explanationModel;
        synchronized(this) {
            // 0x4 appears only in the 0x14 mask, so a new adapter reruns just the optionsList
            // adapter step.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.explanationModel);
        super.requestRebind();
    }

    @Override
    public void setValneLinModel(@Nullable ValneLinViewModel valneLinModel) {
        this.valneLinModel = valneLinModel;
        synchronized(this) {
            // 0x8 falls inside the 0x19 and 0x1a masks, so a new model rereads and re-registers
            // both LiveData fields and refreshes the card and layout visibility, but does not
            // touch the listeners or the adapter.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.valneLinModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateLiveDataRegistration: 0 for
        // explanationVisibility and 1 for screenState; any other id reports no change.
        switch (localFieldId) {
            case 0 :
                return onChangeVisibilityFlag((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 1 :
                return onChangeOperationsList((androidx.lifecycle.LiveData<ValneLinState>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeVisibilityFlag(androidx.lifecycle.LiveData<java.lang.Boolean> VisibilityFlag, int fieldId) {
        // Only a whole-value notification counts; it sets bit 0x1 so the next pass reruns the 0x19
        // block, and returning true tells the base class that the binding changed.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeOperationsList(androidx.lifecycle.LiveData<ValneLinState> OperationsList, int fieldId) {
        // Same rule for screenState: bit 0x2 makes the next pass recompute the visibility of the
        // three layouts.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Takes and clears the flags in one locked step, so a change that arrives while this pass
        // runs sets fresh bits for the next pass and is not lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // These defaults stand when the model or a LiveData value is null: a null visibility flag,
        // and hasItems and isEmpty both false.
        java.lang.Boolean visibilityFlagGetValue = null;
        int operationsListHasItemsViewGONEViewVISIBLE = 0;
        int operationsListIsLimitReachedViewGONEViewVISIBLE = 0;
        int operationsListIsLimitReachedViewVISIBLEViewGONE = 0;
        androidx.lifecycle.LiveData<java.lang.Boolean> visibilityFlag = null;
        app.operations.viewmodel.ValneLinViewModel valneLinModel = this.valneLinModel;
        androidx.lifecycle.LiveData<ValneLinState> operationsList = null;
        ValneLinState operationsListGetValue = null;
        valnelin.adapter.ValneLinAdapter explanationModel = this.explanationModel;
        boolean operationsListIsLimitReached = false;
        boolean operationsListHasItems = false;

        // 0x1b is the union of every bit that feeds the two LiveData reads: 0x1, 0x2, 0x8 and
        // 0x10.
        if ((dirtyFlags & 0x1bL) != 0) {


            if ((dirtyFlags & 0x19L) != 0) {
                    // With no model the LiveData stays null, and so does its value.
                    if (valneLinModel != null) {
                        // read valneLinModel.explanationVisibility
                        visibilityFlag = valneLinModel.getExplanationVisibility();
                    }
                    // Registers the LiveData just read, null included, as field 0, so its later
                    // changes arrive in onFieldChange case 0.
                    updateLiveDataRegistration(0, visibilityFlag);


                    if (visibilityFlag != null) {
                        // read valneLinModel.explanationVisibility.getValue()
                        visibilityFlagGetValue = visibilityFlag.getValue();
                    }
            }
            if ((dirtyFlags & 0x1aL) != 0) {

                    if (valneLinModel != null) {
                        // read valneLinModel.screenState
                        operationsList = valneLinModel.getScreenState();
                    }
                    // Registers the LiveData as field 1, so its later changes arrive in
                    // onFieldChange case 1 and set bit 0x2.
                    updateLiveDataRegistration(1, operationsList);


                    if (operationsList != null) {
                        // read valneLinModel.screenState.getValue()
                        operationsListGetValue = operationsList.getValue();
                    }


                // A null state leaves both hasItems and isEmpty false.
                if (operationsListGetValue != null) {
                    // read valneLinModel.screenState.getValue().hasItems()
                    operationsListHasItems = operationsListGetValue.hasItems();
                    // read valneLinModel.screenState.getValue().isEmpty()
                    operationsListIsLimitReached = operationsListGetValue.isEmpty();
                }
                if ((dirtyFlags & 0x1aL) != 0) {
                    if(operationsListHasItems) {
                            dirtyFlags |= 0x100L;
                    }
                    else {
                            dirtyFlags |= 0x80L;
                    }
                }
                if ((dirtyFlags & 0x1aL) != 0) {
                    if(operationsListIsLimitReached) {
                            dirtyFlags |= 0x40L;
                            dirtyFlags |= 0x400L;
                    }
                    else {
                            dirtyFlags |= 0x20L;
                            dirtyFlags |= 0x200L;
                    }
                }


                    // read valneLinModel.screenState.hasItems() ? View.GONE : View.VISIBLE
                    operationsListHasItemsViewGONEViewVISIBLE = ((operationsListHasItems) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
                    // read valneLinModel.screenState.isEmpty() ? View.GONE : View.VISIBLE
                    operationsListIsLimitReachedViewGONEViewVISIBLE = ((operationsListIsLimitReached) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
                    // read valneLinModel.screenState.isEmpty() ? View.VISIBLE : View.GONE
                    operationsListIsLimitReachedViewVISIBLEViewGONE = ((operationsListIsLimitReached) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
        }
        // Only the full-invalidate bit attaches the listeners, so they are set on the first pass
        // and then stay attached.
        if ((dirtyFlags & 0x10L) != 0) {

            // A click on rootLayout goes to case 2 and a click on the continue button goes to case
            // 1.
            this.rootLayout.setOnClickListener(this.moreDetailClickListener);
            this.continueButton.setOnClickListener(this.continueClickListener);
        }
        // contentLayout and emptyLayout are mutually exclusive. An empty list shows
        // emptyLayout and hides contentLayout.
        if ((dirtyFlags & 0x1aL) != 0) {

            // Trace: a state with hasItems true and isEmpty false gives rootLayout GONE,
            // contentLayout VISIBLE and emptyLayout GONE; a null state gives rootLayout VISIBLE,
            // contentLayout VISIBLE and emptyLayout GONE.
            this.rootLayout.setVisibility(operationsListHasItemsViewGONEViewVISIBLE);
            this.contentLayout.setVisibility(operationsListIsLimitReachedViewGONEViewVISIBLE);
            this.emptyLayout.setVisibility(operationsListIsLimitReachedViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x19L) != 0) {

            // The flag is null when the model or its value is missing, and it is passed on
            // unchanged.
            CheckBindingAdapters.setVisibility(this.cardView, visibilityFlagGetValue);
        }
        if ((dirtyFlags & 0x14L) != 0) {

            // Runs when the adapter is set or on a full invalidate; the adapter comes from
            // setExplanationModel, not from the view model.
            RecyclerViewKt.setMelsaLinAdapter(this.optionsList, explanationModel);
        }
    }

    @Override
    public final void onIndexedClick(int sourceId, android.view.View callbackArg_0) {
        // Reads valneLinModel at click time, so a click before setValneLinModel, or after it is
        // set to null, does nothing; unknown source ids are also ignored.
        switch(sourceId) {
            case 1: {
                // valneLinModel != null
                boolean valneLinModelJavaLangObjectNull = false;
                // valneLinModel
                app.operations.viewmodel.ValneLinViewModel valneLinModel = this.valneLinModel;


                valneLinModelJavaLangObjectNull = (valneLinModel) != (null);
                // Continue button: stores the confirmation preference through the model.
                if (valneLinModelJavaLangObjectNull) {




                    // The preference key is
                    // "ValneLin.ExplanationPreferences.EXPLANATION_CONFIRMED".
                    valneLinModel.saveExplanationPreference("ValneLin"
                        + "."
                        + "ExplanationPreferences"
                        + "."
                        + "EXPLANATION_CONFIRMED");
                }
                break;
            }
            case 2: {
                // valneLinModel != null
                boolean valneLinModelJavaLangObjectNull = false;
                // valneLinModel
                app.operations.viewmodel.ValneLinViewModel valneLinModel = this.valneLinModel;


                valneLinModelJavaLangObjectNull = (valneLinModel) != (null);
                // The rootLayout click is handed to the view model only when one is set.
                if (valneLinModelJavaLangObjectNull) {



                    valneLinModel.onMoreDetailClicked();
                }
                break;
            }
        }
    }
}

/*
 * Binds one menu item's icon, root layout, title and subtitle to the view model's `GestorModel`
 * LiveData, and forwards clicks on the root to `navigateGestor`. The constructor maps the views
 * and calls `invalidateAll`. After that, `setViewModel` or a LiveData change sets a dirty bit and
 * asks for a rebind. `executeBindings` then reads view model, LiveData, value and icon resource in
 * turn, stopping at the first null, and hands the results to `BindingAdapters`. `mDirtyFlags` is
 * shared between these paths and is only read or written inside `synchronized(this)`.
 */
package app.binding.menu;


import es.caixagalicia.activamovil.R;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.MutableLiveData;

import adapters.BindingAdapters;
import databinding.mapper.BindingIds;
import com.obrolio.models.GestorModel;
import com.obrolio.viewmodels.GestorCompatibleVM;

/**
 * Binds one menu item to GestorCompatibleVM. Dirty bits: 0x1 means the data LiveData changed, 0x2
 * means a new view model was set, 0x4 means a full rebind. Mask 0x7 covers all three.
 */
public class GestorItemBinding extends MenuItemGestorBindingBase implements callback.ClickListeners.ClickHandler {

    private static final ViewDataBinding.IncludedLayouts includes = null;

    /**
     * Views with an id but no binding expression, mapped to their slot in the bindings array: slot
     * 4 feeds the title text, slots 5 and 6 the two guidelines.
     */
    private static final SparseIntArray viewIdMap = new SparseIntArray();
    static {
        viewIdMap.put(R.id.tvTitleItemGestor, 4);
        viewIdMap.put(R.id.guideline7, 5);
        viewIdMap.put(R.id.guideline8, 6);
    }
    // dirty flags
    private long mDirtyFlags = -1L;
    // views
    private final ConstraintLayout rootLayout;
    // listeners
    private final View.OnClickListener clickListener;

    public GestorItemBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // 7 is the length of the bindings array: slots 0 to 3 are the tagged root, image and two
        // text views, and slots 4 to 6 come from `viewIdMap`.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, includes, viewIdMap));
    }

    private GestorItemBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the number of observable local fields; the only one is slot 0, the data
        // LiveData handled in `onFieldChange`.
        super(bindingComponent, root, 1
                , (Guideline) bindings[5]
                , (Guideline) bindings[6]
                , (ImageView) bindings[1]
                , (TextView) bindings[2]
                , (TextView) bindings[3]
                , (TextView) bindings[4]
        );
        // Tags were used only to find views during mapping, so they are cleared here; `setRootTag`
        // then stores this binding on the root view.
        this.imageView1.setTag(null);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.titleText.setTag(null);
        this.subtitleText.setTag(null);
        setRootTag(root);
        // listeners
        clickListener = new callback.ClickListeners(this, 1);
        // Sets the full-rebind bit so the first `executeBindings` fills every view and attaches
        // the click listener.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Assigned rather than OR-ed, because 0x4 alone already makes `executeBindings` do all
            // its work.
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts as pending; this binding has no included layouts to ask as well.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void setViewModel(GestorCompatibleVM ViewModel) {
        // The field is set before the dirty bit, so the rebind it triggers reads the new view
        // model.
        this.viewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BindingIds.ID_ALT);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is the one registered by `updateLiveDataRegistration(0, ...)` in
        // `executeBindings`. Any other slot returns false and causes no rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelData((MutableLiveData<GestorModel>) object, fieldId);
        }
        return false;
    }

    private boolean onChangeViewModelData(MutableLiveData<GestorModel> ViewModelData, int fieldId) {
        switch (fieldId) {
            // Only a change reported under `ID_NONE` marks the data bit. Returning true tells the
            // base class the binding must run again.
            case BindingIds.ID_NONE: {
                synchronized(this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are copied and cleared under the lock. A change that arrives while the views
        // are being bound sets fresh bits and schedules another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }

        GestorModel gestorModelData = null;
        GestorCompatibleVM viewModel = this.viewModel;
        MutableLiveData<GestorModel> viewModelData = null;
        String gestorModelDataGetIconResource = null;

        if ((dirtyFlags & 0x7L) != 0) {


                if (viewModel != null) {
                    // read viewModel.data
                    viewModelData = viewModel.getGestorModel();
                }
                // Called even when `viewModelData` is null, so a LiveData from a previous view
                // model stops being observed.
                updateLiveDataRegistration(0, viewModelData);


                // Each step runs only if the one before gave a value. For example, with a view
                // model set but a LiveData holding no value, `gestorModelData` and the icon both
                // stay null and the adapters receive null.
                if (viewModelData != null) {
                    // read viewModel.data.getValue()
                    gestorModelData = viewModelData.getValue();
                }


                if (gestorModelData != null) {
                    // read viewModel.data.getValue().getIconResource()
                    gestorModelDataGetIconResource = gestorModelData.getIconResource();
                }
        }
        // batch finished
        if ((dirtyFlags & 0x7L) != 0) {

                // All four adapters run on any dirty bit, including a data-only change.
                BindingAdapters.loadImage(this.imageView1, gestorModelDataGetIconResource);
                BindingAdapters.bindLayout(this.rootLayout, gestorModelData);
                BindingAdapters.bindTitle(this.titleText, gestorModelData);
                BindingAdapters.bindSubtitle(this.subtitleText, gestorModelData);
        }
        // The listener is attached only on a full rebind. It does not depend on the view model,
        // because `onClick` reads `this.viewModel` at click time.
        if ((dirtyFlags & 0x4L) != 0) {

            this.rootLayout.setOnClickListener(clickListener);
        }
    }

    @Override
    public final void onClick(int sourceViewId, View callbackArg_0) {
        // localize variables for thread safety
        GestorCompatibleVM viewModel = this.viewModel;
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;

        // When no view model is set, the click is ignored.
        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {


            viewModel.navigateGestor();
        }
    }

}

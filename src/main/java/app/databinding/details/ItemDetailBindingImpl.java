/*
 * Renders one ItemData row. setData stores the item and sets a dirty bit; executeBindings then
 * copies the title into titleView through the standard text adapter and the value into valueView
 * through BindingAdapters.setValueText. Nothing is observed, so a changed title or value appears
 * only after setData or invalidateAll is called again.
 */
package app.databinding.details;


import es.caixagalicia.activamovil.R;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.ViewDataBinding;

import app.presentation.events.BindingAdapters;
import app.ui.models.ItemData;
import loans.binding.BR;
import androidx.databinding.adapters.TextViewBindingAdapter;

public class ItemDetailBindingImpl extends ItemDetailBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * llMainItem has an ID but no expression, so it is found by ID into slot 3 (container); slots
     * 0 to 2 hold the root and the two text views.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.llMainItem, 3);
    }
    // views
    private final LinearLayout mainItem;

    public ItemDetailBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private ItemDetailBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Local field count 0 means this binding registers no observables, which is why
        // onFieldChange returns false for every input.
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[3]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[1]
            );
        this.mainItem = (android.widget.LinearLayout) bindings[0];
        this.mainItem.setTag(null);
        this.titleView.setTag(null);
        this.valueView.setTag(null);
        setRootTag(root);
        // invalidate target to trigger first data binding execution with new variable data
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is the full-refresh bit and 0x1 the data bit; both fall in mask 0x3, so
                // either one rebinds the row.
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
    public void setData(ItemData data) {
        this.data = data;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.data);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ItemData data = this.data;
        java.lang.String dataValue = null;
        java.lang.String dataTitle = null;

        if ((dirtyFlags & 0x3L) != 0) {



                // With null data both strings stay null, and both views receive null text.
                if (data != null) {
                    // read data.value
                    dataValue = data.getValue();
                    // read data.title
                    dataTitle = data.getTitle();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            TextViewBindingAdapter.setText(this.titleView, dataTitle);
            BindingAdapters.setValueText(this.valueView, dataValue);
        }
    }
    // dirty flag
    private  long mDirtyFlags = -1L;
    /* flag mapping
        flag 0 (0x1L): data
        flag 1 (0x2L): null
    flag mapping end*/
}

package app.databinding.details;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import androidx.databinding.adapters.TextViewBindingAdapter;
import loans.binding.BR;
import app.ui.models.ItemData;

public class LoanStatusBinding extends ItemTitleBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;
    // views
    private final LinearLayout root;

    /**
     * Dirty bits: 0x1 means data was set and 0x2 means a full initial bind. The value -1 marks
     * every bit as pending until invalidateAll() replaces it.
     */
    private long mDirtyFlags = -1;

    public LoanStatusBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }

    private LoanStatusBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (TextView)bindings[1]
        );
        this.root = (LinearLayout) bindings[0];
        this.root.setTag(null);
        this.titleView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // This assignment replaces the flags instead of OR-ing them, so a pending 0x1 is
            // dropped. 0x2 alone still passes the 0x3 mask in executeBindings(), so the title is bound anyway.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    /**
     * Returns true while any dirty bit is still pending.
     */
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void setData(ItemData Data) {
        this.data = Data;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.loan);
        super.requestRebind();
    }

    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Flags are read and cleared together under the lock. A setData that runs after this
            // swap sets 0x1 again, and that change is handled on the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        String androidxDataBindingSnapshotNotNullImportFieldItemdataA = null;
        ItemData data = this.data;
        // 0x3 covers both a data change and the initial bind. Null data leaves the title text
        // null.
        if ((dirtyFlags & 0x3L) != 0) {
            if (data != null) {
                androidxDataBindingSnapshotNotNullImportFieldItemdataA = data.getTitle();
            }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            TextViewBindingAdapter.setText(this.titleView, androidxDataBindingSnapshotNotNullImportFieldItemdataA);
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            default: {
                return false;
            }
        }
    }
}

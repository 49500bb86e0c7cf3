/*
 * Concrete binding for the searchable contact row, created from a tagged root view. mapBindings
 * gathers five views into an array and the private constructor hands them to the parent. The
 * root's tag is then cleared and the binding attached to it. No variables are bound, so
 * mDirtyFlags is the only state and executeBindings just resets it.
 */
package app.databinding.layout;


import es.caixagalicia.activamovil.R;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.imageview.ShapeableImageView;


public class SearchableContactBindingImpl extends SearchableContactBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    private long mDirtyFlags;

    static {
        // The values are slots in the mapBindings array. Slot 0 is taken by the tagged root, so
        // the four views found by id use slots 1 to 4.
        sViewsWithIds.put(R.id.sivUserProfile, 1);
        sViewsWithIds.put(R.id.tvUserProfile, 2);
        sViewsWithIds.put(R.id.tvUserName, 3);
        sViewsWithIds.put(R.id.tvUserPhone, 4);
    }

    public SearchableContactBindingImpl(DataBindingComponent dataBindingComponent, View view) {
        this(dataBindingComponent, view, ViewDataBinding.mapBindings(dataBindingComponent, view, 5, sIncludes, sViewsWithIds));
    }

    private SearchableContactBindingImpl(DataBindingComponent dataBindingComponent, View view, Object[] objArr) {
        // Slots are reordered to the parent's parameter order: 3 is the name text, 4 the phone
        // text and 2 the profile text.
        super(dataBindingComponent, view, 0, (ConstraintLayout) objArr[0], (ShapeableImageView) objArr[1], (TextView) objArr[3], (TextView) objArr[4], (TextView) objArr[2]);
        this.mDirtyFlags = -1;
        this.rootView.setTag(null);
        setRootTag(view);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    protected boolean onFieldChange(int i, Object obj, int i2) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            this.mDirtyFlags = 0;
        }
    }
}

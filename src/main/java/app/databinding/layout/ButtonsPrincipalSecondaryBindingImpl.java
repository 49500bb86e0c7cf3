/*
 * Concrete binding for the primary/secondary button layout. The public constructor has
 * ViewDataBinding.mapBindings collect the root and the two buttons found by id into an array, and
 * the private constructor hands that array to the parent. The layout binds no variables, so the
 * dirty flag is the only state: invalidateAll sets it, executeBindings clears it, and
 * hasPendingBindings reports it.
 */
package app.databinding.layout;


import es.caixagalicia.activamovil.R;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;


public class ButtonsPrincipalSecondaryBindingImpl extends ButtonsPrincipalSecondaryBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    private long mDirtyFlags;

    static {
        // The numbers are slots in the array that mapBindings fills. Slot 0 is the root container,
        // so buttonSecondary lands in 1 and buttonPrimary in 2, which matches the casts below.
        sViewsWithIds.put(R.id.buttonSecondary, 1);
        sViewsWithIds.put(R.id.buttonPrimary, 2);
    }

    public ButtonsPrincipalSecondaryBindingImpl(DataBindingComponent dataBindingComponent, View view) {
        this(dataBindingComponent, view, ViewDataBinding.mapBindings(dataBindingComponent, view, 3, sIncludes, sViewsWithIds));
    }

    private ButtonsPrincipalSecondaryBindingImpl(DataBindingComponent dataBindingComponent, View view, Object[] objArr) {
        // Passes 0 observed fields to the parent because nothing here is observable, which is also
        // why onFieldChange returns false.
        super(dataBindingComponent, view, 0, (MaterialButton) objArr[2], (MaterialButton) objArr[1], (LinearLayout) objArr[0]);
        this.mDirtyFlags = -1;
        this.buttonsLayout.setTag(null);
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

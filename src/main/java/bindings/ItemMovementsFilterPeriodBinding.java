/*
 * Binding for item_movements_filter_period. It has no variables and no observed fields (count 0).
 * The constructor clears the root's tag and links the root to this binding, and every rebind is
 * empty.
 */
package bindings;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of layout item_movements_filter_period, which binds no variable: it only maps its root.
 */
public class ItemMovementsFilterPeriodBinding extends ViewDataBinding {

    public ItemMovementsFilterPeriodBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        root.setTag(null);
        setRootTag(root);
    }

    @Override
    public void invalidateAll() {
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Nothing is ever pending, because executeBindings has no work to do.
        return false;
    }

    @Override
    protected void executeBindings() {
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}

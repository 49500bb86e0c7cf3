// Stands in for the androidx.databinding runtime: DataBinderMapper, written from its callers in
// this app (the *DataBinderMapper / *BindingMapper subclasses), not copied from AndroidX.
package androidx.databinding;

import android.view.View;

import java.util.Collections;
import java.util.List;

/**
 * Maps a layout resource id to the binding class generated for it. Each app module provides one
 * subclass; DataBindingUtil merges them by following {@link #collectDependencies()}.
 */
public abstract class DataBinderMapper {

    /** Returns the binding for a layout whose single root is {@code view}, or null if unknown. */
    public abstract ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
            int layoutId);

    /** Returns the binding for a layout with several roots (a merge), or null if unknown. */
    public abstract ViewDataBinding getDataBinder(DataBindingComponent bindingComponent,
            View[] view, int layoutId);

    /** Mappers of other modules that this one relies on; none by default. */
    public List<DataBinderMapper> collectDependencies() {
        return Collections.emptyList();
    }
}

/*
 * Turns a layout id into a binding. The lookup table maps the two permission layouts to local
 * codes, and the view's tag must confirm it was inflated from that layout before the matching
 * binding is built. Any other layout gives null.
 */
package app.zensabex.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import es.caixagalicia.activamovil.R;

/** Finds the permission screens' bindings (reinforcement and denied permission) by layout. */
public class PermissionsDataBinderMapper extends DataBinderMapper {

    private static final int LAYOUT_REINFORCEMENT = 1;
    private static final int LAYOUT_DENIED = 2;

    private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(2);

    static {
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_reinforcement_permissions, LAYOUT_REINFORCEMENT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_denied_permission, LAYOUT_DENIED);
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // An unknown layout id reads as 0 from the SparseIntArray and reaches default.
        switch (INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId)) {
            case LAYOUT_REINFORCEMENT:
                // The binding constructors clear this tag, so asking again for the same root view
                // throws here.
                if ("layout/activity_reinforcement_permissions_0".equals(view.getTag())) {
                    return new ActivityReinforcementPermissionsBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for activity_reinforcement_permissions is invalid. Received: " + view.getTag());
            case LAYOUT_DENIED:
                if ("layout/activity_denied_permission_0".equals(view.getTag())) {
                    return new ActivityDeniedPermissionBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for activity_denied_permission is invalid. Received: " + view.getTag());
            default:
                return null;
        }
    }

    /**
     * Layouts with several root views are not handled; the result is always null.
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        return null;
    }
}

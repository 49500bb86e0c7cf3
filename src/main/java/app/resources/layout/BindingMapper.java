/*
 * Routes data-binding requests for three layouts to their generated bindings. layoutIds turns a
 * layout resource id into a local index, and getDataBinder checks the root view's tag for that
 * layout and builds the matching Impl class. collectDependencies supplies the base adapters mapper
 * as a further mapper.
 */
package app.resources.layout;


import es.caixagalicia.activamovil.R;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.databinding.layout.ButtonsPrincipalSecondaryBindingImpl;
import app.databinding.layout.SearchableContactBindingImpl;
import app.databinding.layout.SearchableCountryBindingImpl;

import java.util.ArrayList;
import java.util.List;

public class BindingMapper extends DataBinderMapper {
    // Maps layout resource ids to the local binding index.
    private static final SparseIntArray layoutIds = new SparseIntArray(3);

    static {
        layoutIds.put(R.layout.layout_buttons_principal_secondary, 1);
        layoutIds.put(R.layout.view_searchable_contact, 2);
        layoutIds.put(R.layout.view_searchable_country, 3);
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // SparseIntArray.get returns 0 for a missing key, so any layout other than the three
        // registered ones gives 0 and falls through to the null return.
        int localizedLayoutId = layoutIds.get(layoutId);
        if (localizedLayoutId > 0) {
            Object tag = view.getTag();
            // The root of each of these layouts is expected to carry a tag. Without one the view
            // cannot be matched, so the method throws instead of returning null.
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            } else if (localizedLayoutId == 1) {
                // The tag must equal the layout path with a _0 suffix. Any other tag is rejected,
                // and the exception message includes the value received.
                if ("layout/layout_buttons_principal_secondary_0".equals(tag)) {
                    return new ButtonsPrincipalSecondaryBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for layout_buttons_principal_secondary is invalid. Received: " + tag);
            } else if (localizedLayoutId == 2) {
                if ("layout/view_searchable_contact_0".equals(tag)) {
                    return new SearchableContactBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for view_searchable_contact is invalid. Received: " + tag);
            } else if (localizedLayoutId != 3) {
                return null;
            } else {
                if ("layout/view_searchable_country_0".equals(tag)) {
                    return new SearchableCountryBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for view_searchable_country is invalid. Received: " + tag);
            }
        } else {
            return null;
        }
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        // Returns null for a null or empty array, an unregistered layout, or a first view that has
        // a tag. Only a registered layout whose first view has no tag reaches the throw.
        if (views == null || views.length == 0 || layoutIds.get(layoutId) <= 0 || views[0].getTag() != null) {
            return null;
        }
        throw new RuntimeException("view must have a tag");
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        ArrayList<DataBinderMapper> result = new ArrayList<>(1);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return result;
    }
}

/*
 * Maps data-binding layout ids to generated binding classes for three layouts. A static table
 * turns each layout resource id into a small local code. getDataBinder checks the root view's tag
 * against the tag expected for that layout and builds the matching binding. collectDependencies
 * lists further mappers that handle layouts outside the table. Layout ids not in the table yield
 * null.
 */
package com.garlavo;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.valnelin.binding.FragmentValneLinBindingImpl;
import app.valnelin.binding.ItemMelsaLinBindingImpl;
import app.valnelin.binding.NewMelsaLinBinding;
import app.resources.layout.BindingMapper;
import com.elroro.LayoutBinderMapper;

import java.util.ArrayList;
import java.util.List;

public class ValneLinDataBinderMapper extends DataBinderMapper {

    /**
     * Maps each layout resource id to a local code from 1 to 3. SparseIntArray.get returns 0 for a
     * missing key, and both lookups below treat 0 as a layout this mapper does not handle.
     */
    private static final SparseIntArray LAYOUT_IDS = new SparseIntArray(3);

    static {
        LAYOUT_IDS.put(R.layout.fragment_frequent_operations, 1);
        LAYOUT_IDS.put(R.layout.fragment_new_frequent_operation, 2);
        LAYOUT_IDS.put(R.layout.item_list_frequent_operation, 3);
    }

    @Override
    public ViewDataBinding getDataBinder(final DataBindingComponent bindingComponent, final View view, final int layoutId) {
        int localizedLayoutId = LAYOUT_IDS.get(layoutId);
        // Example: an unrelated layout id gives 0, so every check is skipped and the method falls
        // through to null.
        if (localizedLayoutId > 0) {
            // A view whose layout is in the table must carry a tag, because the expected tag
            // string picks the binding; a missing tag throws instead of returning null.
            final Object tag = view.getTag();
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            // Each case accepts only the exact "_0" tag for its layout; any other tag throws, and
            // the message includes the received value.
            switch (localizedLayoutId) {
                case 1: {
                    if ("layout/fragment_frequent_operations_0".equals(tag)) {
                        return new FragmentValneLinBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_frequent_operations is invalid. Received: " + tag);
                }
                case 2: {
                    if ("layout/fragment_new_frequent_operation_0".equals(tag)) {
                        return new NewMelsaLinBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_new_frequent_operation is invalid. Received: " + tag);
                }
                case 3: {
                    if ("layout/item_list_frequent_operation_0".equals(tag)) {
                        return new ItemMelsaLinBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for item_list_frequent_operation is invalid. Received: " + tag);
                }
            }
        }
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(final DataBindingComponent bindingComponent, final View[] views, final int layoutId) {
        // A null or empty array has no root view to inspect, so null is returned before any
        // lookup.
        if (views == null || views.length == 0) {
            return null;
        }
        int localizedLayoutId = LAYOUT_IDS.get(layoutId);
        if (localizedLayoutId > 0) {
            // Only the first view's tag is examined, and a missing tag throws just as in the
            // single-view overload.
            final Object tag = views[0].getTag();
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
        }
        return null;
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        ArrayList<DataBinderMapper> mappers = new ArrayList<>(3);
        // Mappers are returned in the order added here: the base-adapters mapper first, then the
        // two layout mappers.
        mappers.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        mappers.add(new LayoutBinderMapper());
        mappers.add(new BindingMapper());
        return mappers;
    }
}

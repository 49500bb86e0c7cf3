/*
 * Maps nine layout resources to their data binding classes for Android data binding. The static
 * block translates each R.layout id into a small internal constant stored in a SparseIntArray;
 * getDataBinder looks up that constant, checks the view tag against the expected "layout/<name>_0"
 * string and constructs the matching binding class. Layouts outside the table yield null, which
 * lets data binding consult the other mappers returned by collectDependencies.
 */
package com.elroro;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import bindings.AnimatedMessageBindingImpl;
import bindings.ContractItemsBindingImpl;
import bindings.ItemMovementsFilterPeriodBinding;
import bindings.ItemOperationBinding;
import bindings.ItemOperationDetailDialogBinding;
import bindings.ItemTransferibleListSelectorBinding;
import bindings.ItemTransferibleSelectorBinding;
import bindings.ListBindingImpl;
import bindings.OperationSuccessBindingImpl;

import java.util.ArrayList;
import java.util.List;

public class LayoutBinderMapper extends DataBinderMapper {
    /**
     * Constants start at 1 because the lookup treats 0, which SparseIntArray.get returns for an
     * absent key, as not handled; a constant of 0 could never be selected.
     */
    private static final int LAYOUT_EMPTYLISTVIEW = 1;
    private static final int LAYOUT_ERRORLISTVIEW = 2;
    private static final int LAYOUT_FRAGMENTGENERICSUCCESS = 3;
    private static final int LAYOUT_FRAGMENTLIST = 4;
    private static final int LAYOUT_ITEMMOVEMENTSFILTERPERIOD = 5;
    private static final int LAYOUT_ITEMOPERATION = 6;
    private static final int LAYOUT_ITEMOPERATIONDETAILDIALOG = 7;
    private static final int LAYOUT_ITEMTRANSFERIBLELISTSELECTOR = 8;
    private static final int LAYOUT_ITEMTRANSFERIBLESELECTOR = 9;

    /**
     * Capacity 9 matches the nine entries put in the static block, so the array does not grow
     * while it is filled.
     */
    private static final SparseIntArray layoutIds = new SparseIntArray(9);

    static {
        layoutIds.put(R.layout.empty_list_view, LAYOUT_EMPTYLISTVIEW);
        layoutIds.put(R.layout.error_list_view, LAYOUT_ERRORLISTVIEW);
        layoutIds.put(R.layout.fragment_generic_success, LAYOUT_FRAGMENTGENERICSUCCESS);
        layoutIds.put(R.layout.fragment_list, LAYOUT_FRAGMENTLIST);
        layoutIds.put(R.layout.item_movements_filter_period, LAYOUT_ITEMMOVEMENTSFILTERPERIOD);
        layoutIds.put(R.layout.item_operation, LAYOUT_ITEMOPERATION);
        layoutIds.put(R.layout.item_operation_detail_dialog, LAYOUT_ITEMOPERATIONDETAILDIALOG);
        layoutIds.put(R.layout.item_transferible_list_selector, LAYOUT_ITEMTRANSFERIBLELISTSELECTOR);
        layoutIds.put(R.layout.item_transferible_selector, LAYOUT_ITEMTRANSFERIBLESELECTOR);
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        // For example, R.layout.fragment_list yields 4, which selects LAYOUT_FRAGMENTLIST; any id
        // not put in the static block yields 0 and skips straight to the final return null.
        int localizedLayoutId = layoutIds.get(layoutId);
        if (localizedLayoutId > 0) {
            final Object tag = view.getTag();
            // Each handled layout is recognised by its tag, so an untagged view for a known layout
            // is an error rather than a null result.
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            switch (localizedLayoutId) {
                case LAYOUT_EMPTYLISTVIEW: {
                    // The tag must equal the exact string including the _0 suffix; any other tag
                    // raises IllegalArgumentException naming the layout and the tag received, and
                    // the same check repeats in each case below.
                    if ("layout/empty_list_view_0".equals(tag)) {
                        return new ContractItemsBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for empty_list_view is invalid. Received: " + tag);
                }
                case LAYOUT_ERRORLISTVIEW: {
                    if ("layout/error_list_view_0".equals(tag)) {
                        return new AnimatedMessageBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for error_list_view is invalid. Received: " + tag);
                }
                case LAYOUT_FRAGMENTGENERICSUCCESS: {
                    if ("layout/fragment_generic_success_0".equals(tag)) {
                        return new OperationSuccessBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_generic_success is invalid. Received: " + tag);
                }
                case LAYOUT_FRAGMENTLIST: {
                    if ("layout/fragment_list_0".equals(tag)) {
                        return new ListBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_list is invalid. Received: " + tag);
                }
                case LAYOUT_ITEMMOVEMENTSFILTERPERIOD: {
                    if ("layout/item_movements_filter_period_0".equals(tag)) {
                        return new ItemMovementsFilterPeriodBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for item_movements_filter_period is invalid. Received: " + tag);
                }
                case LAYOUT_ITEMOPERATION: {
                    if ("layout/item_operation_0".equals(tag)) {
                        return new ItemOperationBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for item_operation is invalid. Received: " + tag);
                }
                case LAYOUT_ITEMOPERATIONDETAILDIALOG: {
                    if ("layout/item_operation_detail_dialog_0".equals(tag)) {
                        return new ItemOperationDetailDialogBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for item_operation_detail_dialog is invalid. Received: " + tag);
                }
                case LAYOUT_ITEMTRANSFERIBLELISTSELECTOR: {
                    if ("layout/item_transferible_list_selector_0".equals(tag)) {
                        return new ItemTransferibleListSelectorBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for item_transferible_list_selector is invalid. Received: " + tag);
                }
                case LAYOUT_ITEMTRANSFERIBLESELECTOR: {
                    if ("layout/item_transferible_selector_0".equals(tag)) {
                        return new ItemTransferibleSelectorBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for item_transferible_selector is invalid. Received: " + tag);
                }
            }
        }
        // Reached only when the layout id is not in layoutIds, because every handled constant
        // either returns a binding or throws inside its case.
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent,
                                                                   View[] view, int layoutId) {
        // For multi-root views this returns null when the array is null or empty, the layout is
        // unknown, or the first view carries a tag; it never constructs a binding.
        if (view == null || view.length == 0 || layoutIds.get(layoutId) <= 0 || view[0].getTag() != null) {
            return null;
        }
        // Reached only for a known layout whose first view has no tag.
        throw new RuntimeException("view must have a tag");
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        // Capacity 2 matches the two mappers added; data binding also asks these for layout ids
        // that this class answers with null.
        final ArrayList<DataBinderMapper> mappers = new ArrayList<DataBinderMapper>(2);
        mappers.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        mappers.add(new app.resources.layout.BindingMapper());
        return mappers;
    }
}

/*
 * Maps the loans module's layout resource ids to their androidx data-binding classes. A static
 * SparseIntArray turns each of seven layout ids into an internal number from 1 to 7. getDataBinder
 * then checks the root view's tag against the expected "layout/<name>_0" string and builds the
 * matching binding, or throws when the tag differs. Unknown layouts give null, and
 * collectDependencies supplies three further mappers for the data-binding framework to use for
 * other layouts.
 */
package loans.binding;


import es.caixagalicia.activamovil.R;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.databinding.details.DetailContainerBindingImpl;
import app.databinding.details.ItemDetailBindingImpl;
import app.databinding.details.ListFragmentBindingImpl;
import app.databinding.details.LoanCardDetailBinding;
import app.databinding.details.LoanDetailBindingImpl;
import app.databinding.details.LoanDetailsBindingImpl;
import app.databinding.details.LoanStatusBinding;

import java.util.ArrayList;
import java.util.List;

public class LoansDataBinderMapper extends DataBinderMapper {
    /**
     * SparseIntArray.get returns 0 for a missing key, so internal ids start at 1 and zero can mean
     * not found.
     */
    private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(7);

    static {
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_credit_detail, 1);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_loan_detail, 2);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_loans_credits_detail, 3);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_overview_loans, 4);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_loans_spinner, 5);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_loans_spinner_detail, 6);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_overview_loan, 7);
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View root, int layoutId) {
        // A result of 0 means the layout is not one of these seven, and the method skips to return
        // null.
        int internalId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
        if (internalId > 0) {
            Object tag = root.getTag();
            // For a known layout, an untagged root is an error and not a miss, so it throws
            // instead of returning null.
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            switch (internalId) {
                case 1:
                    // Only this exact tag string is accepted; any other tag for this layout throws
                    // IllegalArgumentException, not null. The binding class names do not follow
                    // the layout names, so check each case's pairing before editing.
                    if ("layout/fragment_credit_detail_0".equals(tag)) {
                        return new LoanDetailsBindingImpl(component, root);
                    }
                    throw new IllegalArgumentException("The tag for fragment_credit_detail is invalid. Received: " + tag);
                case 2:
                    if ("layout/fragment_loan_detail_0".equals(tag)) {
                        return new LoanDetailBindingImpl(component, root);
                    }
                    throw new IllegalArgumentException("The tag for fragment_loan_detail is invalid. Received: " + tag);
                case 3:
                    if ("layout/fragment_loans_credits_detail_0".equals(tag)) {
                        return new DetailContainerBindingImpl(component, root);
                    }
                    throw new IllegalArgumentException("The tag for fragment_loans_credits_detail is invalid. Received: " + tag);
                case 4:
                    if ("layout/fragment_overview_loans_0".equals(tag)) {
                        return new ListFragmentBindingImpl(component, root);
                    }
                    throw new IllegalArgumentException("The tag for fragment_overview_loans is invalid. Received: " + tag);
                case 5:
                    if ("layout/item_loans_spinner_0".equals(tag)) {
                        return new ItemDetailBindingImpl(component, root);
                    }
                    throw new IllegalArgumentException("The tag for item_loans_spinner is invalid. Received: " + tag);
                case 6:
                    if ("layout/item_loans_spinner_detail_0".equals(tag)) {
                        return new LoanStatusBinding(component, root);
                    }
                    throw new IllegalArgumentException("The tag for item_loans_spinner_detail is invalid. Received: " + tag);
                case 7:
                    if ("layout/item_overview_loan_0".equals(tag)) {
                        return new LoanCardDetailBinding(component, root);
                    }
                    throw new IllegalArgumentException("The tag for item_overview_loan is invalid. Received: " + tag);
            }
        }
        // Reached only for layout ids absent from the lookup.
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] roots, int layoutId) {
        // No binding is ever built from several roots: this returns null for null or empty roots,
        // an unknown layout, or a tagged first root, and throws only for a known layout whose
        // first root has no tag.
        if (roots == null || roots.length == 0 || INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId) <= 0 || roots[0].getTag() != null) {
            return null;
        }
        throw new RuntimeException("view must have a tag");
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        // A new list is built on every call; capacity 3 matches the three mappers added below.
        ArrayList<DataBinderMapper> result = new ArrayList<>(3);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        result.add(new com.elroro.LayoutBinderMapper());
        result.add(new app.resources.layout.BindingMapper());
        return result;
    }

}

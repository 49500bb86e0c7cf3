/*
 * Maps three of the app's layouts to their data-binding classes and lists the other mappers the
 * binding framework should consult. getDataBinder looks up the layout id in a small table and
 * checks that the root view carries the expected tag. It returns the matching binding, throws when
 * the tag is absent or wrong, and returns null for layouts outside the table. collectDependencies
 * supplies the library and module mappers that handle every other layout.
 */
package es.allatro.bancamovil;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.binding.HomeContentBindingImpl;
import app.binding.PeriodicSendingBindingImpl;
import app.binding.ToolbarTabsPagerBinding;
import app.resources.layout.BindingMapper;
import databinding.mapper.DataBinderMapperImpl;
import com.rentazo.BeneficiariesDataBinderMapper;
import com.garlavo.ValneLinDataBinderMapper;
import loans.binding.LoansDataBinderMapper;

import es.caixagalicia.activamovil.R;

import java.util.ArrayList;
import java.util.List;

public class LayoutBinderMapper extends  DataBinderMapper {

    /**
     * Values are local case numbers 1 to 3. SparseIntArray.get returns 0 for a missing key, so 0
     * means the layout is not handled here.
     */
    private final static SparseIntArray layoutIds = new SparseIntArray(3);

    static {
        // LAYOUTS DEFINE IN APP ACTIVAMOVIL
        layoutIds.put(R.layout.alternative_home, 1);
        layoutIds.put(R.layout.fragment_periodic_sending_v2, 2);
        layoutIds.put(R.layout.settings, 3);
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        // For example, a layout id missing from the table yields 0, skips the block and returns
        // null, leaving it to the other mappers.
        int localizedLayoutId = layoutIds.get(layoutId);

        if(localizedLayoutId > 0) {
            final Object tag = view.getTag();

            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            }

            // Each case accepts only the tag of variant 0 of its layout, such as
            // "layout/settings_0" for the settings layout, and any other tag throws.
            switch(localizedLayoutId) {
                case 1: {
                    if ("layout/alternative_home_0".equals(tag)) {
                        return new ToolbarTabsPagerBinding(bindingComponent, view);
                    }

                    throw new IllegalArgumentException("The tag for alternative_home is invalid. Received: " + tag);
                }
                case 2: {
                    if ("layout/fragment_periodic_sending_v2_0".equals(tag)) {
                        return new PeriodicSendingBindingImpl(bindingComponent, view);
                    } else {
                        throw new IllegalArgumentException("The tag for fragment_periodic_sending_v2 is invalid. Received: " + tag);
                    }
                }
                case 3: {
                    if ("layout/settings_0".equals(tag)) {
                        return new HomeContentBindingImpl(bindingComponent, view);
                    } else {
                        throw new IllegalArgumentException("The tag for settings is invalid. Received: " + tag);
                    }
                }

            }

        }

        return null;

    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {

        // A null or empty array returns null before any lookup.
        if(views == null || views.length == 0) {
            return null;
        }

        int localizedLayoutId = layoutIds.get(layoutId);

        if(localizedLayoutId > 0) {
            // Only the first view's tag is checked. This overload builds no binding, so it ends
            // either in null or in the missing-tag exception.
            final Object tag = views[0].getTag();

            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            }

        }

        return null;

    }

    @Override
    public List<DataBinderMapper> collectDependencies() {

        // Capacity 9 matches the nine mappers added below.
        List<DataBinderMapper> mappers = new ArrayList<>(9);

        mappers.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        mappers.add(new DataBinderMapperImpl());
        mappers.add(new BindingMapper());
        mappers.add(new BeneficiariesDataBinderMapper());
        mappers.add(new com.elroro.LayoutBinderMapper());
        mappers.add(new LoansDataBinderMapper());
        mappers.add(new ValneLinDataBinderMapper());
        mappers.add(new app.zensabex.binding.PermissionsDataBinderMapper());
        mappers.add(new BindingMapper());

        return mappers;

    }

}

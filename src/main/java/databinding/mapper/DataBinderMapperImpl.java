/*
 * Tells the data binding framework which binding class to build for each of three layouts.
 * LAYOUT_IDS turns a layout resource id into a local index. getDataBinder then checks the root
 * view's tag against the expected layout tag before constructing the binding. For layouts it does
 * not know it returns null, and collectDependencies lists further mappers for those.
 */
package databinding.mapper;


import es.caixagalicia.activamovil.R;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.binding.menu.FragmentGestorInfoBindingImpl;
import app.binding.menu.FragmentGestorMoreInfoBindingImpl;
import app.binding.menu.GestorItemBinding;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {

   private static final SparseIntArray LAYOUT_IDS = new SparseIntArray(3);

   static {
      LAYOUT_IDS.put(R.layout.fragment_gestor_info, 1);
      LAYOUT_IDS.put(R.layout.fragment_gestor_more_info, 2);
      LAYOUT_IDS.put(R.layout.menu_item_gestor, 3);
   }

   @Override
   public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
      // SparseIntArray.get returns 0 for a missing key, so any layout other than the three gives 0
      // and falls through to null.
      int localizedLayoutId = LAYOUT_IDS.get(layoutId);
      if (localizedLayoutId > 0) {
         final Object tag = view.getTag();
         // A known layout whose root view has no tag cannot be matched, so it fails with an
         // exception instead of returning null.
         if (tag == null) {
            throw new RuntimeException("view must have a tag");
         }
         switch (localizedLayoutId) {
            case 1: {
               // The tag must name this layout with the suffix _0. Any other tag, such as one from
               // a different layout, throws.
               if ("layout/fragment_gestor_info_0".equals(tag)) {
                  return new FragmentGestorInfoBindingImpl(component, view);
               }
               throw new IllegalArgumentException("The tag for fragment_gestor_info is invalid. Received: " + tag);
            }
            case 2: {
               if ("layout/fragment_gestor_more_info_0".equals(tag)) {
                  return new FragmentGestorMoreInfoBindingImpl(component, view);
               }
               throw new IllegalArgumentException("The tag for fragment_gestor_more_info is invalid. Received: " + tag);
            }
            case 3: {
               if ("layout/menu_item_gestor_0".equals(tag)) {
                  return new GestorItemBinding(component, view);
               }
               throw new IllegalArgumentException("The tag for menu_item_gestor is invalid. Received: " + tag);
            }
         }
      }
      return null;
   }

   @Override
   public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
      // A null or empty array returns null. Otherwise only the tag check is made, and null is
      // returned for every layout.
      if (views == null || views.length == 0) {
         return null;
      }
      if (LAYOUT_IDS.get(layoutId) > 0) {
         if (views[0].getTag() == null) {
            throw new RuntimeException("view must have a tag");
         }
      }
      return null;
   }

   @Override
   public List<DataBinderMapper> collectDependencies() {
      // Builds a new list of three mappers on each call.
      ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(3);
      result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
      result.add(new com.elroro.LayoutBinderMapper());
      result.add(new app.resources.layout.BindingMapper());
      return result;
   }
}

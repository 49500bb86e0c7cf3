/*
 * Resolves a data-binding class from a layout resource id and the root view's tag, for three
 * beneficiary layouts. A static table turns each resource id into an internal constant, and the
 * single-view getDataBinder checks the tag before building the matching binding. Layouts it does
 * not know are left to the mappers returned by collectDependencies.
 */
package com.rentazo;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import beneficiariesui.FragmentBeneficiariesBindingImpl;
import beneficiaries.ui.ItemBeneficiaryBindingImpl;
import beneficiaries.ui.NewBeneficiaryBindingImpl;

import java.util.ArrayList;
import java.util.List;

public class BeneficiariesDataBinderMapper extends DataBinderMapper {
  private static final int LAYOUT_FRAGMENTBENEFICIARIES = 1;

  private static final int LAYOUT_FRAGMENTNEWBENEFICIARY = 2;

  private static final int LAYOUT_ITEMLISTBENEFICIARIES = 3;

  /**
   * SparseIntArray.get returns 0 for a missing key, so the constants start at 1 and 0 means "not
   * one of this module's layouts".
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(3);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_beneficiaries, LAYOUT_FRAGMENTBENEFICIARIES);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_new_beneficiary, LAYOUT_FRAGMENTNEWBENEFICIARY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_list_beneficiaries, LAYOUT_ITEMLISTBENEFICIARIES);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // Example: fragment_new_beneficiary maps to 2, while any other resource id gives 0 and falls
    // through to return null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag identifies the layout variant the view was inflated from; a known layout with an
      // untagged root is an error, not a null result.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_FRAGMENTBENEFICIARIES: {
          // Only the "_0" variant of each layout is accepted; any other tag throws and names the
          // received value.
          if ("layout/fragment_beneficiaries_0".equals(tag)) {
            return new FragmentBeneficiariesBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_beneficiaries is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTNEWBENEFICIARY: {
          if ("layout/fragment_new_beneficiary_0".equals(tag)) {
            return new NewBeneficiaryBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_new_beneficiary is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMLISTBENEFICIARIES: {
          if ("layout/item_list_beneficiaries_0".equals(tag)) {
            return new ItemBeneficiaryBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_list_beneficiaries is invalid. Received: " + tag);
        }
      }
    }
    // Null lets the data-binding library try other mappers for this layout id.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] view, int layoutId) {
    // A null or empty array returns null before view[0] is read.
    if(view == null || view.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    // Even a known, tagged layout yields null here, because the switch has no case that builds a
    // binding from several root views.
    return null;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The capacity matches the three mappers added below.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(3);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.elroro.LayoutBinderMapper());
    result.add(new app.resources.layout.BindingMapper());
    return result;
  }
}

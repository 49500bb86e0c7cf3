/*
 * Fills a contract-items layout from a LiveData of ItemsState and routes its action button to an
 * ActionsViewModel. setItemsData registers the LiveData as local field 0, so each later value
 * change reaches onFieldChange, sets bit 0x1 and requests a rebind. executeBindings then reads the
 * current state. It sets the icon from the state's iconRes and formats two string resources with
 * its items name into the empty and contract texts. The view model is used only when the action
 * button is clicked, through onItemClick.
 */
package bindings;


import es.caixagalicia.activamovil.R;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;

import androidx.databinding.adapters.TextViewBindingAdapter;
import app.ui.click.ButtonClickListener;
import com.elroro.BR;
import databinding.ActionsViewModel;
import core.databinding.DataBindingAdapter;
import databinding.ItemsState;

public class ContractItemsBindingImpl extends ContractItemsBinding implements ButtonClickListener.ItemClickListener {

  private static final ViewDataBinding.IncludedLayouts sIncludes;
  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    // With no id map, mapBindings' own lookup fills all five slots: 0 is the root layout, 1 the
    // icon, 2 and 3 the texts, and 4 the button.
    sViewsWithIds = null;
  }

  // views
  private final ConstraintLayout rootLayout;
  // listeners
  private final android.view.View.OnClickListener clickListener;

  /**
   * Bit 0x1 is itemsData (a new object or a new value), 0x2 the view model and 0x4 a full rebind.
   * The value -1 covers all of them until the constructor's invalidateAll sets 0x4.
   */
  private long dirtyFlags = -1L;

  public ContractItemsBindingImpl(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
  }

  private ContractItemsBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // One local field slot, used for the itemsData LiveData.
    super(bindingComponent, root, 1
        , (android.widget.Button) bindings[4]
        , (android.widget.ImageView) bindings[1]
        , (android.widget.TextView) bindings[2]
        , (android.widget.TextView) bindings[3]
        );
    this.actionButton.setTag(null);
    this.iconView.setTag(null);
    this.rootLayout = (ConstraintLayout) bindings[0];
    this.rootLayout.setTag(null);
    this.emptyText.setTag(null);
    this.contractText.setTag(null);
    setRootTag(root);
    // listeners
    this.clickListener = new ButtonClickListener(this, 1);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      dirtyFlags = 0x4L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (dirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public void setViewModel(ActionsViewModel viewModel) {
    this.viewModel = viewModel;
    synchronized(this) {
      // Only marks the bit. executeBindings has no step for 0x2 alone, since clicks read viewModel
      // directly.
      dirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(BR.viewModel);
    super.requestRebind();
  }

  @Override
  public void setItemsData(LiveData<ItemsState> itemsData) {
    // Registering before storing moves the observer from any previous LiveData to this one.
    // Passing null drops the observer.
    updateLiveDataRegistration(0, itemsData);
    this.itemsData = itemsData;
    synchronized(this) {
      dirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BR.itemsData);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
      case 0 :
        return onChangeItemsData((LiveData<ItemsState>) object, fieldId);
    }
    return false;
  }
  private boolean onChangeItemsData(LiveData<ItemsState> ItemsData, int fieldId) {
    // Only whole-object notifications mark itemsData dirty. Any other field id is ignored and
    // reports no change.
    if (fieldId == BR._all) {
      synchronized(this) {
          dirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = this.dirtyFlags;
      this.dirtyFlags = 0;
    }
    java.lang.String itemsDataGetItemsNameString = null;
    ActionsViewModel viewModel = this.viewModel;
    // read itemsData.value
    ItemsState itemsDataGetValue = null;
    androidx.lifecycle.LiveData<ItemsState> itemsData = this.itemsData;
    java.lang.String javaLangStringFormatItemsDataGetItemsNameStringTvEmptyTextResourcesGetStringYouHaveNoItems = null;
    java.lang.Integer itemsDataGetValueGetIconRes = null;
    int itemsDataGetValueGetIconResInt = 0;
    java.lang.String javaLangStringFormatItemsDataGetItemsNameStringTvContractTextResourcesGetStringContractItems = null;


    // Mask 0x5 means itemsData changed or a full rebind. For example, after a value change the
    // flags are 0x1. Since 0x1 & 0x5 is nonzero, the icon and both texts are recomputed, while 0x1
    // & 0x4 is zero, so the click listener is not reattached.
    if ((dirtyFlags & 0x5L) != 0) {



      if (itemsData != null) {
        // read itemsData.value
        itemsDataGetValue = itemsData.getValue();
      }


      // A null LiveData or value leaves the name and iconRes null. iconRes then unboxes to 0 and
      // becomes the image resource, and the null name is passed to String.format unchanged.
      if (itemsDataGetValue != null) {
        // read itemsData.value.itemsName
        itemsDataGetItemsNameString = itemsDataGetValue.getItemsName();
        // read itemsData.value.iconRes
        itemsDataGetValueGetIconRes = itemsDataGetValue.getIconRes();
      }
      // read ViewDataBinding.safeUnbox(itemsData.value.iconRes)
      itemsDataGetValueGetIconResInt = ViewDataBinding.safeUnbox(itemsDataGetValueGetIconRes);
      // read tvEmptyText.getResources().getString(R.string.you_have_no_items)
      javaLangStringFormatItemsDataGetItemsNameStringTvEmptyTextResourcesGetStringYouHaveNoItems = String.format(emptyText.getResources().getString(R.string.you_have_no_items), itemsDataGetItemsNameString);
      // read tvContractText.getResources().getString(R.string.contract_items)
      javaLangStringFormatItemsDataGetItemsNameStringTvContractTextResourcesGetStringContractItems = String.format(contractText.getResources().getString(R.string.contract_items), itemsDataGetItemsNameString);
    }
    // The listener is attached only on a full rebind, which the constructor requests.
    if ((dirtyFlags & 0x4L) != 0) {

      this.actionButton.setOnClickListener(this.clickListener);
    }
    if ((dirtyFlags & 0x5L) != 0) {

      DataBindingAdapter.setImageViewResource(this.iconView, itemsDataGetValueGetIconResInt);
      // Each string is looked up through the resources of the view it fills.
      TextViewBindingAdapter.setText(this.emptyText, javaLangStringFormatItemsDataGetItemsNameStringTvEmptyTextResourcesGetStringYouHaveNoItems);
      TextViewBindingAdapter.setText(this.contractText, javaLangStringFormatItemsDataGetItemsNameStringTvContractTextResourcesGetStringContractItems);
    }
  }
  // Listener Stub Implementations
  public final void onItemClick(int __id, android.view.View callbackArg_0) {
    // localize variables for thread safety
    // viewModel
    ActionsViewModel viewModel = this.viewModel;
    // viewModel != null
    boolean viewModelJavaLangObjectNull = false;



    // Clicks with no view model set do nothing.
    viewModelJavaLangObjectNull = (viewModel) != (null);
    if (viewModelJavaLangObjectNull) {




      viewModel.onContractItemsClick();
    }
  }
}

/*
 * Switches a list screen between list, empty, error and loading views based on a LiveData of
 * ItemsState, and feeds the same data and view model into two included bindings. executeBindings
 * registers itemsData as local field 0, so value changes set bit 0x1 and schedule another pass. It
 * then copies each visibility from the current state onto its view. The empty-list and error
 * bindings are invalidated, checked for pending work, given the lifecycle owner and executed
 * together with this one, so one rebind of the parent also flushes both children.
 */
package bindings;


import es.caixagalicia.activamovil.R;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.RecyclerView;

import com.elroro.BR;
import databinding.ActionsViewModel;
import databinding.ItemsState;

public class ListBindingImpl extends ListBinding {

  private static final ViewDataBinding.IncludedLayouts includes;
  private static final SparseIntArray viewsWithIds;

  static {
    // Five binding slots. Slot 0, the root, contains two included layouts that land in slots 3 and
    // 4, while slots 1 and 2 hold the progress bar and the RecyclerView.
    includes = new ViewDataBinding.IncludedLayouts(5);
    includes.setIncludes(
        0
        , new String[] {"empty_list_view", "error_list_view"}
        , new int[] {3, 4}
        , new int[] {R.layout.empty_list_view, R.layout.error_list_view});
    viewsWithIds = null;
  }

  // views
  private final FrameLayout rootLayout;
  private final ContractItemsBinding emptyListBinding;
  private final AnimatedMessageBinding errorListBinding;

  /**
   * Bit 0x1 is an itemsData value change and 0x4 a full rebind. The mask 0x6 pairs bit 0x2 with
   * the full rebind for the view model step.
   */
  private long dirtyFlags = -1L;

  public ListBindingImpl(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 5, includes, viewsWithIds));
  }

  private ListBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    super(bindingComponent, root, 1
        , (androidx.recyclerview.widget.RecyclerView) bindings[2]
        , (android.widget.ProgressBar) bindings[1]
        );
    this.recyclerView.setTag(null);
    this.rootLayout = (FrameLayout) bindings[0];
    this.rootLayout.setTag(null);
    this.emptyListBinding = (ContractItemsBinding) bindings[3];
    setContainedBinding(emptyListBinding);
    this.errorListBinding = (AnimatedMessageBinding) bindings[4];
    setContainedBinding(errorListBinding);
    this.loadingIndicator.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      dirtyFlags = 0x4L;
    }
    // The children are marked too, so a full rebind here also reattaches their click listeners.
    this.emptyListBinding.invalidateAll();
    this.errorListBinding.invalidateAll();
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (dirtyFlags != 0) {
        return true;
      }
    }
    // Pending work in either included binding counts, since executeBindings flushes both.
    if (emptyListBinding.hasPendingBindings()) {
      return true;
    }
    if (errorListBinding.hasPendingBindings()) {
      return true;
    }
    return false;
  }

  @Override
  public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
    super.setLifecycleOwner(lifecycleOwner);
    // Forwarded so the included ContractItemsBinding observes its LiveData under the same
    // lifecycle.
    this.emptyListBinding.setLifecycleOwner(lifecycleOwner);
    this.errorListBinding.setLifecycleOwner(lifecycleOwner);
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
    ActionsViewModel viewModel = this.viewModel;
    int itemsDataGetValueGetListVisibility = 0;
    int itemsDataGetValueGetEmptyVisibility = 0;
    int itemsDataGetValueGetErrorVisibility = 0;
    // read itemsData.value
    ItemsState itemsDataGetValue = null;
    androidx.lifecycle.LiveData<ItemsState> itemsData = this.itemsData;
    int itemsDataGetValueGetLoadingVisibility = 0;

    if ((dirtyFlags & 0x5L) != 0) {


        // Registration happens during binding rather than in a setter, so the observer follows
        // whatever itemsData holds at that moment. A null LiveData removes it.
        updateLiveDataRegistration(0, itemsData);
        if (itemsData != null) {
            // read itemsData.value
            itemsDataGetValue = itemsData.getValue();
        }


        // With a null state all four visibilities stay 0, which is View.VISIBLE, so the list,
        // empty, error and loading views all show.
        if (itemsDataGetValue != null) {
            itemsDataGetValueGetListVisibility = itemsDataGetValue.getListVisibility();
            itemsDataGetValueGetEmptyVisibility = itemsDataGetValue.getEmptyVisibility();
            itemsDataGetValueGetErrorVisibility = itemsDataGetValue.getErrorVisibility();
            itemsDataGetValueGetLoadingVisibility = itemsDataGetValue.getLoadingVisibility();
        }
    }
    if ((dirtyFlags & 0x5L) != 0) {

        this.recyclerView.setVisibility(itemsDataGetValueGetListVisibility);
        this.emptyListBinding.getRoot().setVisibility(itemsDataGetValueGetEmptyVisibility);
        // Passing the LiveData down sets the child's own dirty bit and registers it there, so the
        // child formats its texts in the executeBindingsOn call below.
        this.emptyListBinding.setItemsData(itemsData);
        this.errorListBinding.getRoot().setVisibility(itemsDataGetValueGetErrorVisibility);
        this.loadingIndicator.setVisibility(itemsDataGetValueGetLoadingVisibility);
    }
    if ((dirtyFlags & 0x6L) != 0) {

            this.emptyListBinding.setViewModel(viewModel);
            this.errorListBinding.setViewModel(viewModel);
    }
    // Runs after the parent steps above, so the children bind the data and view model just handed
    // to them.
    executeBindingsOn(this.emptyListBinding);
    executeBindingsOn(this.errorListBinding);
  }
}

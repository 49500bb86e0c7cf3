/*
 * Holds a list screen's RecyclerView and loading indicator. Its protected view model and
 * ItemsState LiveData fields are read by ListBindingImpl during binding to drive visibilities and
 * its included layouts.
 */
package bindings;

import android.view.View;
import android.widget.ProgressBar;

import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.RecyclerView;

import databinding.ActionsViewModel;
import databinding.ItemsState;

public abstract class ListBinding extends ViewDataBinding {
  public final RecyclerView recyclerView;
  public final ProgressBar loadingIndicator;
  protected ActionsViewModel viewModel;
  protected LiveData<ItemsState> itemsData;

  protected ListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView recyclerView, ProgressBar loadingIndicator) {
    super(_bindingComponent, _root, _localFieldCount);
    this.recyclerView = recyclerView;
    this.loadingIndicator = loadingIndicator;
  }
}

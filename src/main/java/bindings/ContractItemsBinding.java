/*
 * Exposes the action button, icon and two text views of a contract-items layout. It declares
 * setters for an ActionsViewModel and a LiveData of ItemsState, and the subclass observes that
 * LiveData to fill the icon and texts.
 */
package bindings;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;

import databinding.ActionsViewModel;
import databinding.ItemsState;

public abstract class ContractItemsBinding extends ViewDataBinding {
  public final Button actionButton;
  public final ImageView iconView;
  public final TextView emptyText;
  public final TextView contractText;
  protected ActionsViewModel viewModel;
  /**
   * The subclass registers its observer on the new LiveData before assigning this field.
   */
  protected LiveData<ItemsState> itemsData;

  protected ContractItemsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button actionButton, ImageView iconView, TextView emptyText, TextView contractText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.actionButton = actionButton;
    this.iconView = iconView;
    this.emptyText = emptyText;
    this.contractText = contractText;
  }

  public abstract void setViewModel(ActionsViewModel viewModel);

  public abstract void setItemsData(LiveData<ItemsState> itemsData);
}

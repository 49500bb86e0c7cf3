/*
 * Declares a binding with a single title TextView and an ItemData field that implementations bind
 * once setData is called.
 */
package app.databinding.details;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import app.ui.models.ItemData;

public abstract class ItemTitleBinding extends ViewDataBinding {
  public final TextView titleView;

  protected ItemData data;

  protected ItemTitleBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView titleView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.titleView = titleView;
  }

  public abstract void setData(ItemData data);
}

/*
 * Declares the binding for a row with a container and a title and a value TextView, exposing the
 * views as final fields and holding the ItemData that implementations render when setData is
 * called.
 */
package app.databinding.details;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import app.ui.models.ItemData;

public abstract class ItemDetailBinding extends ViewDataBinding {
  public final LinearLayout container;

  public final TextView titleView;

  public final TextView valueView;

  protected ItemData data;

  protected ItemDetailBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout container, TextView titleView, TextView valueView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.container = container;
    this.titleView = titleView;
    this.valueView = valueView;
  }

  public abstract void setData(ItemData data);
}

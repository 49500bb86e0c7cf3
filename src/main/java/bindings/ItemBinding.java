/*
 * Holds an item row's icon, arrow, container and title views, passed in by the subclass
 * constructor. It also keeps the ItemModel that setItemModel supplies; how the model reaches the
 * views is left to the implementing class.
 */
package bindings;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import items.ItemModel;

public abstract class ItemBinding extends ViewDataBinding {
  public final ImageView iconView;
  public final ImageView arrowView;
  public final RelativeLayout container;
  public final TextView titleText;
  protected ItemModel itemModel;

  protected ItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView iconView, ImageView arrowView, RelativeLayout container, TextView titleText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.iconView = iconView;
    this.arrowView = arrowView;
    this.container = container;
    this.titleText = titleText;
  }

  public abstract void setItemModel(ItemModel itemModel);
}

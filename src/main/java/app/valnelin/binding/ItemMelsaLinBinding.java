/*
 * Declares the abstract data binding for one frequent-operation list row, exposing its four views
 * as final fields next to the bound FrequentOperationItem. Callers obtain it through inflate,
 * which inflates item_list_frequent_operation and returns the binding the data binding library
 * creates for that layout. They then call setItem so that the concrete subclass can push the
 * item's values into the views.
 */
package app.valnelin.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.garlavo.R;

import model.FrequentOperationItem;

public abstract class ItemMelsaLinBinding extends ViewDataBinding {
  @NonNull
  public final CheckBox checkBox;

  @NonNull
  public final TextView title;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final AppCompatTextView subtitle;

  /**
   * Holds the item last passed to setItem; the subclass reads it during each binding pass and when
   * writing check box changes back.
   */
  @Bindable
  protected FrequentOperationItem item;

  protected ItemMelsaLinBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CheckBox checkBox, TextView title, ImageView icon, AppCompatTextView subtitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.checkBox = checkBox;
    this.title = title;
    this.icon = icon;
    this.subtitle = subtitle;
  }

  public abstract void setItem(@Nullable FrequentOperationItem item);

  @NonNull
  public static ItemMelsaLinBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates to the four-argument overload with the library's default binding component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemMelsaLinBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.item_list_frequent_operation, root, attachToRoot, component);
  }
}

/*
 * Declares the view holder for one beneficiary list row. It exposes the row's check box, icon and
 * two text views, plus an abstract setItem through which a subclass pushes a BeneficiaryVO into
 * those views. The inflate helpers build the row from the item_list_beneficiaries layout.
 */
package beneficiaries.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.rentazo.R;

import model.BeneficiaryVO;

public abstract class ItemBeneficiaryBinding extends ViewDataBinding {
  @NonNull
  public final CheckBox checkBox;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView name;

  @NonNull
  public final TextView description;

  /**
   * The row's current data item, written by the subclass's setItem; it is null until an item is
   * set.
   */
  protected BeneficiaryVO mItem;

  protected ItemBeneficiaryBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CheckBox checkBox, ImageView icon, TextView name, TextView description) {
    super(_bindingComponent, _root, _localFieldCount);
    this.checkBox = checkBox;
    this.icon = icon;
    this.name = name;
    this.description = description;
  }

  public abstract void setItem(@Nullable BeneficiaryVO item);

  @NonNull
  public static ItemBeneficiaryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the process-wide default component so callers need not pass one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemBeneficiaryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return (ItemBeneficiaryBinding) ViewDataBinding.inflateInternal(inflater, R.layout.item_list_beneficiaries, root, attachToRoot, component);
  }
}

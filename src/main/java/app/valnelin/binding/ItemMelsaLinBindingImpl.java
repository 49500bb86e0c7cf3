/*
 * Concrete binding for the frequent-operation row: setItem stores and observes the item, and
 * executeBindings later copies its values into the check box, title, icon and subtitle. Bits in
 * mDirtyFlags record what changed (0x1 the whole item, 0x2 its checked property, 0x4 a full
 * invalidation), so each pass redraws only the affected views. The check box is two-way, because
 * checkedChangeListener writes the user's choice back with item.setChecked.
 */
package app.valnelin.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;

import com.garlavo.BR;

import androidx.databinding.adapters.CompoundButtonBindingAdapter;
import coreutils.CheckBindingAdapters;
import coreutils.CountryResources;
import coreutils.CurrencyUtils;
import coreutils.IbanFormatter;
import model.FrequentOperationItem;

public class ItemMelsaLinBindingImpl extends ItemMelsaLinBinding  {

  private static final ViewDataBinding.IncludedLayouts sBindingArgs = null;

  private static final SparseIntArray sViewsWithIds = null;

  /**
   * Starts at -1, all bits set, so hasPendingBindings is true even before the constructor's
   * invalidateAll narrows it to 0x4; every access goes through synchronized(this).
   */
  private long mDirtyFlags = -1L;

  private final LinearLayout rootLayout;

  public ItemMelsaLinBindingImpl(DataBindingComponent bindingComponent, @NonNull View root) {
    // mapBindings fills five slots from the layout's tagged views: 0 the root LinearLayout, 1 the
    // icon, 2 the check box, 3 the subtitle and 4 the title, matching the casts in the private
    // constructor.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sBindingArgs, sViewsWithIds));
  }

  private ItemMelsaLinBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    super(bindingComponent, root, 1
        , (CheckBox) bindings[2]
        , (TextView) bindings[4]
        , (ImageView) bindings[1]
        , (AppCompatTextView) bindings[3]
        );

    this.checkBox.setTag(null);

    this.title.setTag(null);

    this.icon.setTag(null);

    this.subtitle.setTag(null);

    this.rootLayout = (LinearLayout) bindings[0];
    this.rootLayout.setTag(null);
    setRootTag(root);

    invalidateAll();
  }

  @Override
  public void invalidateAll() {

    synchronized (this) {
      // Assigns rather than ORs 0x4, the bit that every mask in executeBindings includes and the
      // only one that attaches the check box listener.
      mDirtyFlags = 0x4L;
    }

    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {

    synchronized (this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }

    return false;
  }



  @Override
  public void setItem(@Nullable FrequentOperationItem Item) {


    // Registers the item as observed field 0, replacing any earlier item, so its property
    // notifications come back through onFieldChange.
    updateRegistration(0, Item);

    this.item = Item;
    synchronized (this) {
      mDirtyFlags |= 0x1L;
    }

    notifyPropertyChanged(BR.item);

    super.requestRebind();

  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {

      case 0:
        return onChangeItem((FrequentOperationItem) object, fieldId);

    }
    return false;
  }

  private boolean onChangeItem(FrequentOperationItem Item, int fieldId) {

    // A whole-item notification sets 0x1 so every view is rebound, while BR.checked sets only 0x2,
    // which redraws just the check state; any other property returns false and requests no rebind.
    if (fieldId == BR._all) {
      synchronized (this) {
        mDirtyFlags |= 0x1L;
      }

      return true;
    }
    else if (fieldId == BR.checked) {
      synchronized (this) {
        mDirtyFlags |= 0x2L;
      }

      return true;
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized (this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    java.lang.String itemSubtitle = null;
    boolean itemCheckBoxEnabled = false;
    java.lang.Long itemAmountValue = null;
    java.lang.String itemName = null;
    boolean itemIsIban = false;
    boolean flag1 = false;
    FrequentOperationItem item = this.item;

    // Example: if only item.isChecked changed, dirtyFlags is 0x2, which matches 0x7 but not 0x5,
    // so only isChecked is read and only setChecked runs below.
    if ((dirtyFlags & 0x7L) != 0) {

        if ((dirtyFlags & 0x5L) != 0) {

            if (item != null) {
              // read item.isIban
              itemIsIban = item.isDeleteMode();
              // read item.name
              itemName = item.getIban();
              // read item.subtitle
              itemSubtitle = item.getCurrency();
              // read item.amountValue
              itemAmountValue = item.getAmount();
            }

            // read !item.isIban
            flag1 = !itemIsIban;
        }

        if (item != null) {
          // read item.checked
          itemCheckBoxEnabled = item.isChecked();
        }
    }
    // The check box visibility follows isDeleteMode and the icon's visibility gets the negation,
    // while both the title and the bank icon use getIban and the subtitle combines getAmount with
    // getCurrency.
    if ((dirtyFlags & 0x5L) != 0) {

        CheckBindingAdapters.setVisibility(this.checkBox, itemIsIban);
        IbanFormatter.setIbanFormated(this.title, itemName);
        CheckBindingAdapters.setVisibility(this.icon, flag1);
        CountryResources.setBankIconSquare(this.icon, itemName);
        CurrencyUtils.setCurrency(this.subtitle, itemAmountValue, itemSubtitle);
    }
    if ((dirtyFlags & 0x7L) != 0) {

        CompoundButtonBindingAdapter.setChecked(this.checkBox, itemCheckBoxEnabled);
    }
    if ((dirtyFlags & 0x4L) != 0) {

        // Runs only on a 0x4 pass; null as the plain listener leaves the inverse listener as the
        // only callback, which feeds checkedChangeListener.
        CompoundButtonBindingAdapter.setListeners(this.checkBox, (CompoundButton.OnCheckedChangeListener)null, checkedChangeListener);
    }
  }
  // Listeners
  // Writes the check box state back into the item
  private InverseBindingListener checkedChangeListener = new InverseBindingListener() {
      @Override
      public void onChange() {
          boolean checkBoxIsChecked = checkBox.isChecked();
          // item
          FrequentOperationItem item = ItemMelsaLinBindingImpl.this.item;
          // item != null
          boolean itemJavaLangObjectNull = false;



          itemJavaLangObjectNull = (item) != (null);
          if (itemJavaLangObjectNull) {




              item.setChecked(checkBoxIsChecked);
          }
      }
  };

}

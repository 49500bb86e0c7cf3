/*
 * Binds one BeneficiaryVO to a list row and keeps the row and the item in step in both directions.
 * setItem and the item's own change notifications set bits in mDirtyFlags and request a rebind.
 * executeBindings then clears those bits and refreshes only the views they select, while
 * checkedListener copies the check box state back into the item. The row shows a check box when
 * the item is in delete mode and the bank icon otherwise.
 */
package beneficiaries.ui;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;

import com.rentazo.BR;

import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.adapters.CompoundButtonBindingAdapter;
import coreutils.CheckBindingAdapters;
import coreutils.CountryResources;
import coreutils.IbanFormatter;
import model.BeneficiaryVO;

public class ItemBeneficiaryBindingImpl extends ItemBeneficiaryBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    // Inverse Binding Event Handlers

    // checkBox -> item.checked
    @androidx.annotation.RestrictTo(androidx.annotation.RestrictTo.Scope.LIBRARY)
    private InverseBindingListener checkedListener = new InverseBindingListener() {
        // Runs when the user toggles checkBox and writes the new state to the item with
        // setChecked; the state is dropped when no item is bound.
        @Override
        public void onChange() {
            // Inverse of checkBox.isChecked()
            //         is item.setChecked((boolean) callbackArg_0)
            boolean callbackArg_0 = checkBox.isChecked();
            // item
            BeneficiaryVO item = mItem;
            // item != null
            boolean itemJavaLangObjectNull = false;



            itemJavaLangObjectNull = (item) != (null);
            if (itemJavaLangObjectNull) {




                item.setChecked(((boolean)callbackArg_0));
            }
        }
    };
    // status bits
    private long mDirtyFlags = -1L;

    public ItemBeneficiaryBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Five slots: the root layout at 0, then icon, checkBox, description and name at 1 to 4,
        // matching the casts below.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private ItemBeneficiaryBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
            , (android.widget.CheckBox) bindings[2]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[3]
            );
        this.checkBox.setTag(null);
        this.icon.setTag(null);
        this.name.setTag(null);
        this.description.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Schedules the first full bind, which also attaches checkedListener.
        invalidateAll();
    }

    /**
     * mDirtyFlags bits: 0x1 means the item or its value changed, 0x2 its checked flag, and 0x4 a
     * full refresh; this method sets only 0x4, replacing the -1 initial value when the constructor
     * calls it.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void setItem(@Nullable BeneficiaryVO Item) {
        // Registering before storing mItem moves the observer from the old item to the new one, so
        // later changes in the new item reach onChangeItemField.
        updateRegistration(0, Item);
        this.mItem = Item;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.item);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeItemField((BeneficiaryVO) object, fieldId);
        }
        return false;
    }
    /**
     * A value notification sets 0x1, which re-reads every bound property; checked sets 0x2, which
     * refreshes only the check box; any other field returns false and causes no rebind.
     */
    private boolean onChangeItemField(BeneficiaryVO ItemField, int fieldId) {
        if (fieldId == BR.value) {
            synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == BR.checked) {
            synchronized(this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The flags are taken and cleared under the lock, so a change that arrives during this
            // pass sets fresh bits for the next one.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        BeneficiaryVO item = mItem;
        java.lang.String itemIban = null;
        boolean itemChecked = false;
        boolean itemCheckable = false;
        boolean itemBoolean1 = false;
        java.lang.String itemComBaseviewmodelsBaseEnumeratorBeneficiaryCoreUtilsDescribible = null;

        if ((dirtyFlags & 0x7L) != 0) {



                if (item != null) {
                    // read item.checked
                    itemChecked = item.isChecked();
                }
                // Mask 0x5 is the item bit or the full-refresh bit; a lone checked change (0x2)
                // skips these reads and the views that use them.
                if ((dirtyFlags & 0x5L) != 0) {
                    if (item != null) {
                        // read item.iban
                        itemIban = item.getIban();
                        // read item.description
                        itemComBaseviewmodelsBaseEnumeratorBeneficiaryCoreUtilsDescribible = item.getAlias();
                        // read item.checkable
                        itemCheckable = item.isDeleteMode();
                    }


                    // read !item.checkable
                    itemBoolean1 = ((itemCheckable) ? (false) : (true));
                }
        }
        if ((dirtyFlags & 0x5L) != 0) {

            // Example: isDeleteMode true gives itemCheckable true and itemBoolean1 false, so the
            // check box is shown and the icon hidden; with no item they stay false and true, so
            // the icon shows with a null IBAN.
            CheckBindingAdapters.setVisible(this.checkBox, itemCheckable);
            CheckBindingAdapters.setVisible(this.icon, itemBoolean1);
            CountryResources.setBankIconSquare(this.icon, itemIban);
            IbanFormatter.setIbanFormated(this.name, itemIban);
            TextViewBindingAdapter.setText(this.description, itemComBaseviewmodelsBaseEnumeratorBeneficiaryCoreUtilsDescribible);
        }
        if ((dirtyFlags & 0x7L) != 0) {

            // Mask 0x7 covers every bit, so the check state is set on any rebind; with no item it
            // is unchecked.
            CompoundButtonBindingAdapter.setChecked(this.checkBox, itemChecked);
        }
        if ((dirtyFlags & 0x4L) != 0) {

            // Runs only on a full refresh (0x4), so the inverse listener is attached once rather
            // than on every item change.
            CompoundButtonBindingAdapter.setListeners(this.checkBox, (CompoundButton.OnCheckedChangeListener)null, checkedListener);
        }
    }
}

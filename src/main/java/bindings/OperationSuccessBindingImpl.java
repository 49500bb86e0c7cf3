/*
 * Binds an operation-success layout to a GenericSuccessViewModel in both directions.
 * executeBindings observes two of the model's LiveData as local fields. The checked Boolean in
 * slot 0 drives the switch, and the favourite info in slot 1 goes to two adapters for the toolbar
 * and a title text. When the user flips the switch, switchListener writes the new state back into
 * checked. Clicks on the close icon and the ghost frame arrive in onItemClick with ids 1 and 2.
 * Dirty bits live in dirtyFlags under this object's lock.
 */
package bindings;


import es.caixagalicia.activamovil.R;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.MutableLiveData;

import androidx.databinding.adapters.CompoundButtonBindingAdapter;
import app.ui.click.ButtonClickListener;
import com.elroro.BR;
import com.elroro.coreui.operationsuccess.GenericFavInfo;
import com.elroro.coreui.operationsuccess.GenericSuccessBindingAdapters;
import com.elroro.coreui.operationsuccess.GenericSuccessViewModel;

public class OperationSuccessBindingImpl extends OperationSuccessBinding implements ButtonClickListener.ItemClickListener {

  private static final ViewDataBinding.IncludedLayouts sIncludes;
  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    // Slots 6 to 11 are found by view id. Slots 0 to 5 (root, close icon, toolbar, title, switch,
    // ghost frame) come from mapBindings without an entry here.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.rlToolbar, 6);
    sViewsWithIds.put(R.id.ghostButton, 7);
    sViewsWithIds.put(R.id.tvSuccessTitle, 8);
    sViewsWithIds.put(R.id.svRootContent, 9);
    sViewsWithIds.put(R.id.llSuccessContainer, 10);
    sViewsWithIds.put(R.id.btFlatButton, 11);
  }

  // views
  private final LinearLayout root;
  // listeners
  private final android.view.View.OnClickListener closeClickListener;
  /**
   * Constructed with id 2, which matches case 2 in onItemClick; closeClickListener uses id 1.
   */
  private final android.view.View.OnClickListener ghostClickListener;
  // Writes the switch state back into operationModel.checked
  private androidx.databinding.InverseBindingListener switchListener = new androidx.databinding.InverseBindingListener() {
      @Override
      public void onChange() {
          // Reads the switch first. When the model or its checked LiveData is null, the user's
          // toggle is not stored anywhere.
          boolean operationModelCheckedNotNull = false;
          androidx.lifecycle.MutableLiveData<java.lang.Boolean> operationModelChecked = null;
          boolean switchViewIsChecked = false;
          GenericSuccessViewModel operationModel = OperationSuccessBindingImpl.this.operationModel;
          boolean operationModelJavaLangObjectNull = false;



          switchViewIsChecked = switchView.isChecked();
          operationModelJavaLangObjectNull = (operationModel) != (null);
          if (operationModelJavaLangObjectNull) {



              operationModelChecked = operationModel.getChecked();

              operationModelCheckedNotNull = (operationModelChecked != null);
              if (operationModelCheckedNotNull) {

                      // Through the slot 0 registration, this change comes back to the binding as
                      // bit 0x1.
                      operationModelChecked.setValue((java.lang.Boolean) switchViewIsChecked);
              }
          }
      }
  };


  /**
   * Bits are 0x1 checked changed, 0x2 favourite info changed, 0x4 new model and 0x8 full rebind.
   * The value -1 sets all of them until the constructor's invalidateAll leaves only 0x8.
   */
  private long dirtyFlags = -1L;

  public OperationSuccessBindingImpl(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
  }

  private OperationSuccessBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Two local field slots, for the checked and favourite-info LiveData.
    super(bindingComponent, root, 2
        , (android.widget.Button) bindings[11]
        , (android.widget.ImageView) bindings[1]
        , (android.widget.FrameLayout) bindings[5]
        , (android.widget.ImageView) bindings[7]
        , (android.widget.LinearLayout) bindings[10]
        , (android.widget.RelativeLayout) bindings[2]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[6]
        , (android.widget.Switch) bindings[4]
        , (android.widget.ScrollView) bindings[9]
        , (android.widget.TextView) bindings[3]
        , (android.widget.TextView) bindings[8]
        );
    this.closeIcon.setTag(null);
    this.ghostFrame.setTag(null);
    this.root = (LinearLayout) bindings[0];
    this.root.setTag(null);
    this.toolbar.setTag(null);
    this.switchView.setTag(null);
    this.titleText.setTag(null);
    setRootTag(root);
    // listeners
    this.closeClickListener = new ButtonClickListener(this, 1);
    this.ghostClickListener = new ButtonClickListener(this, 2);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      dirtyFlags = 0x8L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (dirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public void setOperationModel(GenericSuccessViewModel operationModel) {
    this.operationModel = operationModel;
    synchronized(this) {
      dirtyFlags |= 0x4L;
    }
    notifyPropertyChanged(BR.operationModel);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
      case 0 :
        // Slot 0 holds the checked LiveData registered in executeBindings, and slot 1 holds the
        // favourite-info LiveData.
        return onChangeOperationModelData((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
      case 1 :
        return onChangeOperationModelStatus((androidx.lifecycle.MutableLiveData<GenericFavInfo>) object, fieldId);
    }
    return false;
  }
  private boolean onChangeOperationModelData(androidx.lifecycle.MutableLiveData<java.lang.Boolean> OperationModelData, int fieldId) {
    // Only whole-value notifications count; other field ids return false.
    if (fieldId == BR._all) {
      synchronized(this) {
          dirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeOperationModelStatus(androidx.lifecycle.MutableLiveData<GenericFavInfo> OperationModelStatus, int fieldId) {
    if (fieldId == BR._all) {
      synchronized(this) {
          dirtyFlags |= 0x2L;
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
    // read operationModel.checked.getValue().booleanValue()
    boolean operationModelCheckedGetValueBoolean = false;
    // read operationModel.checked
    androidx.lifecycle.MutableLiveData<java.lang.Boolean> operationModelChecked = null;
    // read operationModel.checked.getValue()
    java.lang.Boolean operationModelCheckedGetValue = null;
    GenericSuccessViewModel operationModel = this.operationModel;
    // read operationModel.status
    GenericFavInfo operationModelStatus = null;
    // read operationModel.data
    androidx.lifecycle.MutableLiveData<GenericFavInfo> operationModelData = null;
    GenericFavInfo operationModelStatus1 = null;

    // 0xf means any bit is set. The inner masks split the work, so a change to one LiveData does
    // not re-read the other.
    if ((dirtyFlags & 0xfL) != 0) {


        // 0xd means checked changed, a new model or a full rebind. For example, setOperationModel
        // sets 0x4. Both 0x4 & 0xd and 0x4 & 0xe are nonzero, so both LiveData are re-read and
        // re-registered. But 0x4 & 0x8 is zero, so the listeners are not reattached.
        if ((dirtyFlags & 0xdL) != 0) {

                if (operationModel != null) {
                    // read operationModel.checked
                    operationModelChecked = operationModel.getChecked();
                }
                // Re-registers slot 0 on whatever LiveData the current model returns. A null drops
                // the old observer, so a replaced model's LiveData no longer triggers rebinds.
                updateLiveDataRegistration(0, operationModelChecked);


                // A null model, LiveData or value unboxes to false, leaving the switch unchecked.
                if (operationModelChecked != null) {
                    // read operationModel.checked.getValue()
                    operationModelCheckedGetValue = operationModelChecked.getValue();
                }
                // read ViewDataBinding.safeUnbox(operationModel.checked.getValue())
                operationModelCheckedGetValueBoolean = ViewDataBinding.safeUnbox(operationModelCheckedGetValue);
            
        }
        // 0xe means favourite info changed, a new model or a full rebind; 0x1 alone skips this
        // read.
        if ((dirtyFlags & 0xeL) != 0) {

                if (operationModel != null) {
                    // read operationModel.data
                    operationModelData = operationModel.getFavInfo();
                }
                updateLiveDataRegistration(1, operationModelData);


                // Both status variables end up holding this same value. It is null when the model,
                // its LiveData or its value is null, and the two adapters receive that null.
                if (operationModelData != null) {
                    // read operationModel.data.getValue()
                    operationModelStatus1 = operationModelData.getValue();
                }
                // read operationModel.status
                operationModelStatus = operationModelStatus1;
            
        }
    }
    if ((dirtyFlags & 0x8L) != 0) {

        this.closeIcon.setOnClickListener(this.closeClickListener);
        this.ghostFrame.setOnClickListener(this.ghostClickListener);
        // Hooks switchListener so each user toggle runs its onChange. No separate checked-change
        // callback is given.
        CompoundButtonBindingAdapter.setListeners(this.switchView, (android.widget.CompoundButton.OnCheckedChangeListener) null, switchListener);
    }
    if ((dirtyFlags & 0xeL) != 0) {

        GenericSuccessBindingAdapters.setCanSaveFavourite(this.toolbar, operationModelStatus);
        GenericSuccessBindingAdapters.getFavOptionText(this.titleText, operationModelStatus1);
    }
    if ((dirtyFlags & 0xdL) != 0) {

        CompoundButtonBindingAdapter.setChecked(this.switchView, operationModelCheckedGetValueBoolean);
    }
  }
  // Listener Stub Implementations
  public final void onItemClick(int __id, android.view.View callbackArg_0) {
    // localize variables for thread safety
    // operationModel != null
    boolean operationModelJavaLangObjectNull = false;
    // operationModel
    GenericSuccessViewModel operationModel = this.operationModel;



    // Both ids, 1 from the close icon and 2 from the ghost frame, call onCloseClick. With no model
    // set, the click is dropped.
    switch (__id) {
      case 2: {
        operationModelJavaLangObjectNull = (operationModel) != (null);
        if (operationModelJavaLangObjectNull) {




          operationModel.onCloseClick();
        }
        break;
      }
      case 1: {
        operationModelJavaLangObjectNull = (operationModel) != (null);
        if (operationModelJavaLangObjectNull) {




          operationModel.onCloseClick();
        }
        break;
      }
    }
  }
}

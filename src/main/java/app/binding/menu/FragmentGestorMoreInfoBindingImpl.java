/*
 * Binds the more-info layout to a GestorMoreInfoViewModel through three observed LiveData sources:
 * a loading flag, the gestor model and the office model. The constructor picks 24 views by index,
 * creates four click listeners and requests a full pass. Setting the view model, or a change in
 * any source, ORs a bit into mDirtyFlags. executeBindings() then rereads only the sources whose
 * masks match those bits, re-registers each source in its slot, and passes the values to
 * BindingAdapters and TextViewBindingAdapter. Clicks return through onClick, keyed by listener id,
 * and reach the view model only when one is set.
 */
package app.binding.menu;


import es.caixagalicia.activamovil.R;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.android.gms.maps.MapView;

import adapters.BindingAdapters;
import callback.ClickListeners;
import databinding.mapper.BindingIds;
import com.obrolio.models.GestorModel;
import com.obrolio.models.OfficeModel;
import com.obrolio.viewmodels.GestorMoreInfoViewModel;
import androidx.databinding.adapters.TextViewBindingAdapter;

public class FragmentGestorMoreInfoBindingImpl extends FragmentGestorMoreInfoBindingBase implements ClickListeners.ClickHandler {

   @Nullable
   private static final ViewDataBinding.IncludedLayouts sIncludes = null;
   @Nullable
   private static final SparseIntArray sViewsWithIds = new SparseIntArray();
   static {
      // Ids without binding expressions go to slots 16 to 23 of the bindings array, and slots 0 to
      // 15 hold the tagged views.
      sViewsWithIds.put(R.id.officeMap, 16);
      sViewsWithIds.put(R.id.guideline, 17);
      sViewsWithIds.put(R.id.imageView2, 18);
      sViewsWithIds.put(R.id.imageView3, 19);
      sViewsWithIds.put(R.id.imageView9, 20);
      sViewsWithIds.put(R.id.guideline5, 21);
      sViewsWithIds.put(R.id.textView4, 22);
      sViewsWithIds.put(R.id.llabancaHelps, 23);
   }
   // views
   @NonNull
   private final LinearLayout mRootLayout;
   @NonNull
   private final ImageView mImageView;
   @NonNull
   private final ConstraintLayout mTitleLayout;

   @NonNull
   private final LinearLayout mActionLayout;
   @NonNull
   private final TextView mTitleText;
   @NonNull
   private final TextView mLabelText;
   @NonNull
   private final TextView mValueText;
   @NonNull
   private final Button mButton;
   @NonNull
   private final LinearLayout mFooterLayout;
   @NonNull
   private final TextView mFooterText;
   @NonNull
   private final ConstraintLayout mBottomLayout;
   @NonNull
   private final View mDivider;
   @Nullable
   private final View.OnClickListener mOnClickListener1;
   @Nullable
   private final View.OnClickListener mOnClickListener2;
   @Nullable
   private final View.OnClickListener mOnClickListener3;
   @Nullable
   private final View.OnClickListener mOnClickListener4;
   /**
    * Bits: 0x1 loading changed, 0x2 info changed, 0x4 office changed, 0x8 view model set, 0x10
    * full pass. The constructor's invalidateAll() replaces the starting -1 with 0x10.
    */
   private long mDirtyFlags = -1L;

   public FragmentGestorMoreInfoBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
      // 24 is the size of the bindings array, covering slots 0 to 23.
      this(bindingComponent, root, mapBindings(bindingComponent, root, 24, sIncludes, sViewsWithIds));
   }
   private FragmentGestorMoreInfoBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
      // 3 observed slots: 0 loading, 1 info, 2 office, matching the cases in onFieldChange.
      super(bindingComponent, root, 3
            , (Guideline) bindings[17]
            , (Guideline) bindings[21]
            , (ImageView) bindings[18]
            , (ImageView) bindings[19]
            , (ImageView) bindings[20]
            , (LinearLayout) bindings[10]
            , (LinearLayout) bindings[23]
            , (MapView) bindings[16]
            , (TextView) bindings[2]
            , (TextView) bindings[11]
            , (TextView) bindings[12]
            , (TextView) bindings[22]
      );

      // Clears the tag that mapBindings used to find each bound view. Views passed to the base
      // class and views kept here are treated the same way.
      this.actionsLayout.setTag(null);
      this.mRootLayout = (LinearLayout) bindings[0];
      this.mRootLayout.setTag(null);
      this.mImageView = (ImageView) bindings[1];
      this.mImageView.setTag(null);
      this.mTitleLayout = (ConstraintLayout) bindings[13];
      this.mTitleLayout.setTag(null);
      this.mActionLayout = (LinearLayout) bindings[14];
      this.mActionLayout.setTag(null);
      this.mTitleText = (TextView) bindings[15];
      this.mTitleText.setTag(null);
      this.mLabelText = (TextView) bindings[3];
      this.mLabelText.setTag(null);
      this.mValueText = (TextView) bindings[4];
      this.mValueText.setTag(null);
      this.mButton = (Button) bindings[5];
      this.mButton.setTag(null);
      this.mFooterLayout = (LinearLayout) bindings[6];
      this.mFooterLayout.setTag(null);
      this.mFooterText = (TextView) bindings[7];
      this.mFooterText.setTag(null);
      this.mBottomLayout = (ConstraintLayout) bindings[8];
      this.mBottomLayout.setTag(null);
      this.mDivider = (View) bindings[9];
      this.mDivider.setTag(null);
      this.titleText.setTag(null);
      this.subtitleText.setTag(null);
      this.addressText.setTag(null);

      setRootTag(root);
      // listeners
      this.mOnClickListener1 = new ClickListeners(this, 4);
      this.mOnClickListener2 = new ClickListeners(this, 2);
      this.mOnClickListener3 = new ClickListeners(this, 3);
      this.mOnClickListener4 = new ClickListeners(this, 1);
      // Starts with a full pass, so listeners are attached and every view is filled before a view
      // model arrives.
      invalidateAll();
   }

   @Override
   public void invalidateAll() {
      synchronized (this) {
         // 0x10 is part of every mask that executeBindings() tests, so this single bit forces all
         // branches.
         mDirtyFlags = 0x10L;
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
   public void setViewModel(@Nullable GestorMoreInfoViewModel viewModel) {
      this.viewModel = viewModel;
      synchronized (this) {
         // 0x8 is part of the three source masks but not of the listener mask 0x10, so a new view
         // model rereads every source without reattaching listeners.
         mDirtyFlags |= 0x8L;
      }
      notifyPropertyChanged(BindingIds.ID_VIEW_MODEL);
      super.requestRebind();
   }

   @Override
   protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
      // The slot number matches the one given to updateLiveDataRegistration: 0 for loading, 1 for
      // info, 2 for office. Each cast is valid only because of that pairing. An unknown slot
      // returns false and marks nothing.
      switch (localFieldId) {
         case 0:
            return onChangeViewModelLoading((MutableLiveData<Boolean>) object, fieldId);
         case 1:
            return onChangeViewModelInfo((MutableLiveData<GestorModel>) object, fieldId);
         case 2:
            return onChangeViewModelOffice((MutableLiveData<OfficeModel>) object, fieldId);
      }
      return false;
   }
   private boolean onChangeViewModelLoading(MutableLiveData<Boolean> viewModelLoading, int fieldId) {
      // Only ID_NONE, a change of the LiveData's whole value, sets bit 0x1. Returning true asks
      // the framework for a rebind.
      if (fieldId == BindingIds.ID_NONE) {
         synchronized (this) {
            mDirtyFlags |= 0x1L;
         }
         return true;
      }
      return false;
   }
   private boolean onChangeViewModelInfo(MutableLiveData<GestorModel> viewModelInfo, int fieldId) {
      // Same rule as the loading handler, setting bit 0x2 for the info source.
      if (fieldId == BindingIds.ID_NONE) {
         synchronized (this) {
            mDirtyFlags |= 0x2L;
         }
         return true;
      }
      return false;
   }
   private boolean onChangeViewModelOffice(MutableLiveData<OfficeModel> viewModelOffice, int fieldId) {
      // Same rule again, setting bit 0x4 for the office source.
      if (fieldId == BindingIds.ID_NONE) {
         synchronized (this) {
            mDirtyFlags |= 0x4L;
         }
         return true;
      }
      return false;
   }

   @Override
   protected void executeBindings() {
      long dirtyFlags = 0;
      synchronized (this) {
         // Copied and cleared under the lock, so bits set while executeBindings() runs wait for the next pass.
         dirtyFlags = mDirtyFlags;
         mDirtyFlags = 0;
      }
      String viewModelOfficeGetAddress = null;
      String viewModelInfoGetPhotoUrl = null;
      OfficeModel viewModelOfficeGetValue = null;
      String viewModelInfoGetFooterText = null;
      MutableLiveData<Boolean> viewModelLoading = null;
      Boolean viewModelLoadingGetValue = null;
      GestorMoreInfoViewModel viewModel = this.viewModel;
      GestorModel viewModelInfoGetValue = null;
      String viewModelInfoGetInfo = null;
      String viewModelInfoGetActionText = null;
      LiveData<OfficeModel> viewModelOffice = null;
      LiveData<GestorModel> viewModelInfo = null;

      // 0x1f is the union of all five bits, so with no bit set nothing is read.
      if ((dirtyFlags & 0x1fL) != 0) {
         // 0x19 is loading, view model and full pass. For example, an info change alone sets 0x2.
         // Since 0x2 & 0x19 is 0, loading is neither reread nor re-registered, while 0x2 & 0x1a is
         // nonzero, so info is.
         if ((dirtyFlags & 0x19L) != 0) {
            if (viewModel != null) {
               // read viewModel.getLoading()
               viewModelLoading = viewModel.getLoading();
            }
            // Registering even a null LiveData keeps slot 0 pointed at the current view model's
            // source.
            updateLiveDataRegistration(0, viewModelLoading);

            if (viewModelLoading != null) {
               // read viewModel.getLoading().getValue()
               viewModelLoadingGetValue = viewModelLoading.getValue();
            }
         }
         // 0x1a is info, view model and full pass.
         if ((dirtyFlags & 0x1aL) != 0) {
            if (viewModel != null) {
               // read viewModel.getInfo()
               viewModelInfo = viewModel.getInfo();
            }
            updateLiveDataRegistration(1, viewModelInfo);

            if (viewModelInfo != null) {
               // read viewModel.getInfo().getValue()
               viewModelInfoGetValue = viewModelInfo.getValue();
            }


            // With no info value, all four strings stay null and the adapters below receive nulls.
            if (viewModelInfoGetValue != null) {
               viewModelInfoGetInfo = viewModelInfoGetValue.getInfo();
               viewModelInfoGetActionText = viewModelInfoGetValue.getActionText();
               viewModelInfoGetFooterText = viewModelInfoGetValue.getFooterText();
               viewModelInfoGetPhotoUrl = viewModelInfoGetValue.getPhotoUrl();
            }
         }
         // 0x1c is office, view model and full pass.
         if ((dirtyFlags & 0x1cL) != 0) {
            if (viewModel != null) {
               // read viewModel.getOffice()
               viewModelOffice = viewModel.getOffice();
            }
            updateLiveDataRegistration(2, viewModelOffice);

            if (viewModelOffice != null) {
               // read viewModel.getOffice().getValue()
               viewModelOfficeGetValue = viewModelOffice.getValue();
            }


            // A null office value leaves the address null, and that null is passed on to
            // addressText.
            if (viewModelOfficeGetValue != null) {
               // read viewModel.getOffice().getValue().getAddress()
               viewModelOfficeGetAddress = viewModelOfficeGetValue.getAddress();
            }
         }
      }
      // The same office value drives three views through bindOffice, while the address string goes
      // straight to addressText.
      if ((dirtyFlags & 0x1cL) != 0) {

         BindingAdapters.bindOffice(this.actionsLayout, viewModelOfficeGetValue);
         BindingAdapters.bindOffice(this.mDivider, viewModelOfficeGetValue);
         BindingAdapters.bindOffice(this.subtitleText, viewModelOfficeGetValue);
         TextViewBindingAdapter.setText(this.addressText, viewModelOfficeGetAddress);
      }
      // mActionLayout takes its visibility from the action text and mFooterLayout from the info
      // text. mFooterLayout also takes its content from that same info text.
      if ((dirtyFlags & 0x1aL) != 0) {

         BindingAdapters.loadImage(this.mImageView, viewModelInfoGetPhotoUrl);
         BindingAdapters.bindVisibility(this.mActionLayout, viewModelInfoGetActionText);
         TextViewBindingAdapter.setText(this.mTitleText, viewModelInfoGetActionText);
         BindingAdapters.bindLabel(this.mLabelText, viewModelInfoGetValue);
         BindingAdapters.bindValue(this.mValueText, viewModelInfoGetValue);
         BindingAdapters.bindContent(this.mFooterLayout, viewModelInfoGetInfo);
         BindingAdapters.bindVisibility(this.mFooterLayout, viewModelInfoGetInfo);
         TextViewBindingAdapter.setText(this.mFooterText, viewModelInfoGetFooterText);
         BindingAdapters.bindTitle(this.titleText, viewModelInfoGetValue);
      }
      // Listeners are attached only on the full pass, since the listener objects never change
      // after construction.
      if ((dirtyFlags & 0x10L) != 0) {

         this.mTitleLayout.setOnClickListener(mOnClickListener3);
         this.mActionLayout.setOnClickListener(mOnClickListener1);
         this.mButton.setOnClickListener(mOnClickListener4);
         this.mFooterLayout.setOnClickListener(mOnClickListener2);
      }
      // Only bits 0x1, 0x8 or 0x10 reach this block. The loading value may be null and is passed
      // on unchanged.
      if ((dirtyFlags & 0x19L) != 0) {

         BindingAdapters.bindLoading(this.mBottomLayout, viewModelLoadingGetValue);
      }
   }

   /**
    * Each sourceId maps to one view model call: 1 onButtonClick, 2 onFooterClick, 3 onTitleClick,
    * 4 onActionClick. A click with no view model set is ignored.
    */
   @Override
   public final void onClick(int sourceId, View callbackArg_0) {
      // viewModel != null
      boolean viewModelJavaLangObjectNull = false;
      // viewModel
      GestorMoreInfoViewModel viewModel = this.viewModel;

      switch (sourceId) {
         case 1: {
            // viewModel

            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {

               viewModel.onButtonClick();
            }
            break;
         }
         case 2: {
            // viewModel

            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {

               viewModel.onFooterClick();
            }
            break;
         }
         case 3: {
            // viewModel

            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {

               viewModel.onTitleClick();
            }
            break;
         }
         case 4: {
            // viewModel

            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {

               viewModel.onActionClick();
            }
            break;
         }
      }
   }
}

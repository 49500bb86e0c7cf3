/*
 * Binds the gestor info layout to a GestorInfoViewModel. The constructor picks 24 views by index,
 * hands most of them to the base class, creates two click listeners and requests a full pass.
 * Setting the view model, or a change in its data LiveData, ORs a bit into mDirtyFlags and
 * schedules a rebind. executeBindings() then takes those bits, rereads the data chain,
 * re-registers slot 0 and passes the photo URL and model to BindingAdapters. Clicks return through
 * onClick, keyed by listener id, and reach the view model only when one is set.
 */
package app.binding.menu;


import es.caixagalicia.activamovil.R;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.MutableLiveData;

import adapters.BindingAdapters;
import callback.ClickListeners;
import databinding.mapper.BindingIds;
import com.obrolio.models.GestorModel;
import com.obrolio.viewmodels.GestorInfoViewModel;

public class FragmentGestorInfoBindingImpl extends FragmentGestorInfoBindingBase implements ClickListeners.ClickHandler {

   @Nullable
   private static final ViewDataBinding.IncludedLayouts sIncludes = null;
   @Nullable
   private static final SparseIntArray sViewsWithIds = new SparseIntArray();

   static {
      // Views that have an id but no binding expression go to fixed slots 7 to 23 of the bindings
      // array, and the tagged views fill slots 0 to 6.
      sViewsWithIds.put(R.id.clScrollableContent, 7);
      sViewsWithIds.put(R.id.clAvatarHeader, 8);
      sViewsWithIds.put(R.id.ivHeader, 9);
      sViewsWithIds.put(R.id.guideline2, 10);
      sViewsWithIds.put(R.id.guideline3, 11);
      sViewsWithIds.put(R.id.guideline4, 12);
      sViewsWithIds.put(R.id.imageView6, 13);
      sViewsWithIds.put(R.id.imageView7, 14);
      sViewsWithIds.put(R.id.tvGreeting, 15);
      sViewsWithIds.put(R.id.textView7, 16);
      sViewsWithIds.put(R.id.guideline6, 17);
      sViewsWithIds.put(R.id.textView8, 18);
      sViewsWithIds.put(R.id.imageView4, 19);
      sViewsWithIds.put(R.id.imageView5, 20);
      sViewsWithIds.put(R.id.textView9, 21);
      sViewsWithIds.put(R.id.textView10, 22);
      sViewsWithIds.put(R.id.textView12, 23);
   }

   // views
   @NonNull
   private final ConstraintLayout mHeaderLayout;
   @NonNull
   private final TextView mGreetingView;
   @Nullable
   private final View.OnClickListener mOnClickListener1;
   @Nullable
   private final View.OnClickListener mOnClickListener2;
   /**
    * Bits: 0x1 data LiveData changed, 0x2 viewModel set, 0x4 full pass. The constructor's invalidateAll() call
    * replaces this -1 with 0x4.
    */
   private long mDirtyFlags = -1L;

   public FragmentGestorInfoBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
      // mapBindings fills an array of 24 views, one per slot from 0 to 23, by walking the view
      // tree from root.
      this(bindingComponent, root, mapBindings(bindingComponent, root, 24, sIncludes, sViewsWithIds));
   }

   private FragmentGestorInfoBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
      // The 1 is the number of observed slots, and only slot 0, the data LiveData, is used. Array
      // slots 0 and 2 are kept here as private fields, and the others go to the base class.
      super(bindingComponent, root, 1
            , (TextView) bindings[5]
            , (Button) bindings[6]
            , (ConstraintLayout) bindings[8]
            , (ConstraintLayout) bindings[7]
            , (Guideline) bindings[10]
            , (Guideline) bindings[11]
            , (Guideline) bindings[12]
            , (Guideline) bindings[17]
            , (ImageView) bindings[19]
            , (ImageView) bindings[20]
            , (ImageView) bindings[13]
            , (ImageView) bindings[14]
            , (ImageView) bindings[1]
            , (ImageView) bindings[9]
            , (TextView) bindings[22]
            , (TextView) bindings[23]
            , (TextView) bindings[16]
            , (TextView) bindings[18]
            , (TextView) bindings[21]
            , (TextView) bindings[3]
            , (TextView) bindings[4]
            , (TextView) bindings[15]
      );
      // Each bound view's tag is cleared once mapBindings has used it to find the view.
      this.linkText.setTag(null);
      this.actionButton.setTag(null);
      this.avatarImage.setTag(null);
      this.mHeaderLayout = (ConstraintLayout) bindings[0];
      this.mHeaderLayout.setTag(null);
      this.mGreetingView = (TextView) bindings[2];
      this.mGreetingView.setTag(null);
      this.detailText.setTag(null);
      this.valueText.setTag(null);

      // Stores this binding on the root view so it can be found again from that view.
      setRootTag(root);
      // listeners
      this.mOnClickListener1 = new ClickListeners(this, 1);
      this.mOnClickListener2 = new ClickListeners(this, 2);
      // Schedules the first full pass, so views are filled and listeners are set even before a
      // view model is supplied.
      invalidateAll();
   }

   @Override
   public void invalidateAll() {
      synchronized (this) {
         // This assigns rather than ORs, because 0x4 already forces every branch of
         // executeBindings() and the lower bits would add nothing.
         mDirtyFlags = 0x4L;
      }
      requestRebind();
   }

   @Override
   public boolean hasPendingBindings() {
      synchronized (this) {
         // Any set bit means executeBindings() still has work to do.
         if (mDirtyFlags != 0) {
            return true;
         }
      }
      return false;
   }

   @Override
   public void setViewModel(@Nullable GestorInfoViewModel viewModel) {
      // The field is written before the flag, so the pass this triggers reads the new view model.
      this.viewModel = viewModel;
      synchronized (this) {
         // 0x2 makes the next executeBindings() reread getData from the new view model.
         mDirtyFlags |= 0x2L;
      }
      notifyPropertyChanged(BindingIds.ID_VIEW_MODEL);
      super.requestRebind();
   }

   @Override
   protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
      switch (localFieldId) {
         case 0:
            // Slot 0 holds only the data LiveData registered in executeBindings(), which the unchecked cast
            // relies on.
            return onChangeViewModelData((MutableLiveData<GestorModel>) object, fieldId);
      }
      return false;
   }

   private boolean onChangeViewModelData(MutableLiveData<GestorModel> viewModelData, int fieldId) {
      // Only ID_NONE, meaning the LiveData's whole value changed, marks the binding dirty.
      // Returning true tells the framework to rebind, and false leaves it alone.
      if (fieldId == BindingIds.ID_NONE) {
         synchronized (this) {
            mDirtyFlags |= 0x1L;
         }
         return true;
      }
      return false;
   }

   @Override
   protected void executeBindings() {
      long dirtyFlags = 0;
      // Flags are copied and cleared under the lock, so bits set while executeBindings() runs wait for the next
      // pass.
      synchronized (this) {
         dirtyFlags = mDirtyFlags;
         mDirtyFlags = 0;
      }
      String viewModelDataPhotoUrl = null;
      GestorInfoViewModel viewModel = this.viewModel;
      GestorModel viewModelDataValue = null;
      MutableLiveData<GestorModel> viewModelData = null;

      // Mask 0x7 covers all three bits, so a data change, a new view model or a full pass each
      // reread the whole chain.
      if ((dirtyFlags & 0x7L) != 0) {

         if (viewModel != null) {
            // read viewModel.getData()
            viewModelData = viewModel.getData();
         }
         // This runs even when viewModelData is null, so slot 0 follows the current view model's
         // LiveData and not an earlier one.
         updateLiveDataRegistration(0, viewModelData);

         if (viewModelData != null) {
            // read viewModel.getData().getValue()
            viewModelDataValue = viewModelData.getValue();
         }


         // A missing view model or value leaves both the URL and the model null, and the adapters
         // below receive those nulls.
         if (viewModelDataValue != null) {
            // read viewModel.getData().getValue().getPhotoUrl()
            viewModelDataPhotoUrl = viewModelDataValue.getPhotoUrl();
         }
      }
      // Listeners are set only on the full pass because they never change. A setViewModel call
      // (0x2) rebinds the texts, since 0x2 & 0x7 is nonzero, but skips this block, since 0x2 & 0x4
      // is zero.
      if ((dirtyFlags & 0x4L) != 0) {

         this.linkText.setOnClickListener(mOnClickListener1);
         this.actionButton.setOnClickListener(mOnClickListener2);
      }
      if ((dirtyFlags & 0x7L) != 0) {

         BindingAdapters.loadImage(this.avatarImage, viewModelDataPhotoUrl);
         BindingAdapters.bindTitle(this.mGreetingView, viewModelDataValue);
         BindingAdapters.bindDetail(this.detailText, viewModelDataValue);
         BindingAdapters.bindValue(this.valueText, viewModelDataValue);
      }
   }

   /**
    * sourceId 1 comes from linkText and calls onLinkClick, and 2 comes from actionButton and calls
    * onActionClick. With no view model set, a click does nothing.
    */
   @Override
   public final void onClick(int sourceId, View callbackArg_0) {
      // viewModel
      GestorInfoViewModel viewModel = this.viewModel;
      // viewModel != null
      boolean viewModelJavaLangObjectNull = false;

      switch (sourceId) {
         case 1: {
            // viewModel

            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {

               viewModel.onLinkClick();
            }
            break;
         }
         case 2: {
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

/*
 * Declares the views of the more-info layout as public final fields, set once by the constructor,
 * plus the view model variable that a subclass binds into them. A subclass picks each view out of
 * its mapped bindings array, hands it up here, and implements setViewModel.
 */
package app.binding.menu;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;

import com.google.android.gms.maps.MapView;

import com.obrolio.viewmodels.GestorMoreInfoViewModel;

/**
 * Extends ViewDataBinding, so rebinding, observer slots and tags come from the framework while
 * this class only holds the views.
 */
public abstract class FragmentGestorMoreInfoBindingBase extends ViewDataBinding {

   // views
   @NonNull
   public final Guideline guideline1;
   @NonNull
   public final Guideline guideline2;
   @NonNull
   public final ImageView imageView1;
   @NonNull
   public final ImageView imageView2;
   @NonNull
   public final ImageView imageView3;
   @NonNull
   public final LinearLayout actionsLayout;
   @NonNull
   public final LinearLayout infoLayout;
   @NonNull
   public final MapView officeMap;
   @NonNull
   public final TextView titleText;
   @NonNull
   public final TextView subtitleText;
   @NonNull
   public final TextView addressText;
   @NonNull
   public final TextView phoneText;

   // variables
   protected GestorMoreInfoViewModel viewModel;

   /**
    * localFieldCount goes to ViewDataBinding and sets how many observable slots a subclass may
    * register. The views are stored exactly as passed in.
    */
   protected FragmentGestorMoreInfoBindingBase(@NonNull Object bindingComponent, @NonNull View root, int localFieldCount
         , @NonNull Guideline guideline1
         , @NonNull Guideline guideline2
         , @NonNull ImageView imageView1
         , @NonNull ImageView imageView2
         , @NonNull ImageView imageView3
         , @NonNull LinearLayout actionsLayout
         , @NonNull LinearLayout infoLayout
         , @NonNull MapView officeMap
         , @NonNull TextView titleText
         , @NonNull TextView subtitleText
         , @NonNull TextView addressText
         , @NonNull TextView phoneText
   ) {
      super(bindingComponent, root, localFieldCount);
      this.guideline1 = guideline1;
      this.guideline2 = guideline2;
      this.imageView1 = imageView1;
      this.imageView2 = imageView2;
      this.imageView3 = imageView3;
      this.actionsLayout = actionsLayout;
      this.infoLayout = infoLayout;
      this.officeMap = officeMap;
      this.titleText = titleText;
      this.subtitleText = subtitleText;
      this.addressText = addressText;
      this.phoneText = phoneText;
   }

   /**
    * The implementation in this document stores the view model, marks itself dirty and schedules a
    * rebind.
    */
   public abstract void setViewModel(@Nullable GestorMoreInfoViewModel viewModel);
}

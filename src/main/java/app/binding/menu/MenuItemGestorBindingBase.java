/*
 * Abstract binding for the gestor menu item layout. The constructor stores two guidelines, one
 * image and three text views, and a subclass implements setViewModel to attach a
 * GestorCompatibleVM.
 */
package app.binding.menu;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;

import com.obrolio.viewmodels.GestorCompatibleVM;

/**
 * Holds the views with ids as final fields, set once in the constructor, along with the
 * GestorCompatibleVM variable.
 */
public abstract class MenuItemGestorBindingBase extends ViewDataBinding {

   // variables
   protected GestorCompatibleVM viewModel;

   // views
   @NonNull
   public final Guideline guideline1;
   @NonNull
   public final Guideline guideline2;
   @NonNull
   public final ImageView imageView1;
   @NonNull
   public final TextView titleText;
   @NonNull
   public final TextView subtitleText;
   @NonNull
   public final TextView valueText;

   /**
    * localFieldCount is forwarded to ViewDataBinding to size the observed slots, and the views are
    * kept exactly as passed in.
    */
   protected MenuItemGestorBindingBase(@NonNull Object bindingComponent, @NonNull View root, int localFieldCount
            , @NonNull Guideline guideline1
            , @NonNull Guideline guideline2
            , @NonNull ImageView imageView1
            , @NonNull TextView titleText
            , @NonNull TextView subtitleText
            , @NonNull TextView valueText
   ) {
        super(bindingComponent, root, localFieldCount);
        this.guideline1 = guideline1;
        this.guideline2 = guideline2;
        this.imageView1 = imageView1;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.valueText = valueText;
   }

   /**
    * Declared abstract, so each concrete binding decides how setting the view model marks it dirty
    * and triggers a rebind.
    */
   public abstract void setViewModel(@Nullable GestorCompatibleVM viewModel);
}

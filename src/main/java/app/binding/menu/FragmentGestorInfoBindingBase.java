/*
 * Base class of the data binding for the manager-info fragment layout. It holds a final reference
 * to each view that has an id and a protected slot for the view model. A concrete subclass calls
 * the constructor with the views it found and implements setViewModel.
 */
package app.binding.menu;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;

import com.obrolio.viewmodels.GestorInfoViewModel;

/**
 * The views of fragment_gestor_info that have ids, as final fields set once in the constructor;
 * FragmentGestorInfoBindingImpl supplies them from its bindings array.
 */
public abstract class FragmentGestorInfoBindingBase extends ViewDataBinding {

   // views
   @NonNull
   public final TextView linkText;
   @NonNull
   public final Button actionButton;
   @NonNull
   public final ConstraintLayout clAvatarHeader;
   @NonNull
   public final ConstraintLayout clScrollableContent;
   /**
    * The guidelines are kept only because they have ids in the layout; their fields are not read
    * in this class.
    */
   @NonNull
   public final Guideline guideline2;
   @NonNull
   public final Guideline guideline3;
   @NonNull
   public final Guideline guideline4;
   @NonNull
   public final Guideline guideline6;
   @NonNull
   public final ImageView imageView4;
   @NonNull
   public final ImageView imageView5;
   @NonNull
   public final ImageView imageView6;
   @NonNull
   public final ImageView imageView7;
   @NonNull
   public final ImageView avatarImage;
   @NonNull
   public final ImageView ivHeader;
   @NonNull
   public final TextView textView10;
   @NonNull
   public final TextView textView12;
   @NonNull
   public final TextView textView7;
   @NonNull
   public final TextView textView8;
   @NonNull
   public final TextView textView9;
   @NonNull
   public final TextView detailText;
   @NonNull
   public final TextView valueText;
   @NonNull
   public final TextView tvGreeting;

   // variables
   protected GestorInfoViewModel viewModel;

   /**
    * The views arrive in the same order as the fields. localFieldCount goes to ViewDataBinding as
    * the number of observable fields the binding tracks.
    */
   protected FragmentGestorInfoBindingBase(@NonNull Object bindingComponent, @NonNull View root, int localFieldCount
         , TextView linkText, Button actionButton, ConstraintLayout clAvatarHeader, ConstraintLayout clScrollableContent
         , Guideline guideline2, Guideline guideline3, Guideline guideline4, Guideline guideline6
         , ImageView imageView4, ImageView imageView5, ImageView imageView6, ImageView imageView7
         , ImageView avatarImage, ImageView ivHeader
         , TextView textView10, TextView textView12, TextView textView7, TextView textView8, TextView textView9
         , TextView detailText, TextView valueText, TextView tvGreeting
   ) {
      super(bindingComponent, root, localFieldCount);
      this.linkText = linkText;
      this.actionButton = actionButton;
      this.clAvatarHeader = clAvatarHeader;
      this.clScrollableContent = clScrollableContent;
      this.guideline2 = guideline2;
      this.guideline3 = guideline3;
      this.guideline4 = guideline4;
      this.guideline6 = guideline6;
      this.imageView4 = imageView4;
      this.imageView5 = imageView5;
      this.imageView6 = imageView6;
      this.imageView7 = imageView7;
      this.avatarImage = avatarImage;
      this.ivHeader = ivHeader;
      this.textView10 = textView10;
      this.textView12 = textView12;
      this.textView7 = textView7;
      this.textView8 = textView8;
      this.textView9 = textView9;
      this.detailText = detailText;
      this.valueText = valueText;
      this.tvGreeting = tvGreeting;
   }

   /**
    * It takes null, for example before the fragment has a view model.
    */
   public abstract void setViewModel(@Nullable GestorInfoViewModel viewModel);
}

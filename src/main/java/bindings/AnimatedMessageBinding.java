/*
 * Holds direct references to an animation view, a title text, a message text and their containing
 * layout, all handed in by the subclass constructor. It also declares the setter through which an
 * ActionsViewModel reaches the layout.
 */
package bindings;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;

import databinding.ActionsViewModel;

public abstract class AnimatedMessageBinding extends ViewDataBinding {
  public final LottieAnimationView animationView;
  public final TextView titleText;
  public final TextView messageText;
  public final LinearLayout container;
  /**
   * Null until setViewModel runs. The subclass reads it only when the retry button is clicked.
   */
  protected ActionsViewModel viewModel;

  protected AnimatedMessageBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LottieAnimationView animationView, TextView titleText, TextView messageText,
      LinearLayout container) {
    super(_bindingComponent, _root, _localFieldCount);
    this.animationView = animationView;
    this.titleText = titleText;
    this.messageText = messageText;
    this.container = container;
  }

  public abstract void setViewModel(ActionsViewModel viewModel);
}

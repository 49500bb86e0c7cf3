/*
 * Gives typed access to the periodic sending screen's views as final fields, with no bound
 * variables: header, close image, scroll area, switches, periodicity and two-date selectors,
 * conditions card and finish button. The static inflate methods inflate the screen's layout
 * resource through ViewDataBinding.inflateInternal and cast the result to this type. The
 * three-argument form supplies the default binding component; the deprecated four-argument form
 * takes one explicitly. The constructor forwards the root and field count to ViewDataBinding and
 * stores each view.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.ViewDataBinding;

import com.teldelix.widgets.components.selector.SelectorMoreLessView;
import com.teldelix.widgets.components.selector.SelectorTwoDatesCalendarView;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;

import es.caixagalicia.activamovil.R;

public abstract class PeriodicSendingBinding extends ViewDataBinding {

  protected PeriodicSendingBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout rootLayout, MaterialCardView conditionsCard, Group periodicityGroup,
      ImageView closeImage, NestedScrollView scrollContainer, MaterialButton finishButton,
      SelectorMoreLessView periodicitySelector, SelectorTwoDatesCalendarView dateSelector,
      SwitchCompat conditionsSwitch, SwitchCompat periodicSendingSwitch, CardView switchContainer,
      TextView switchLabel, TextView infoText, TextView linkText, TextView subtitleText,
      TextView titleText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rootLayout = rootLayout;
    this.conditionsCard = conditionsCard;
    this.periodicityGroup = periodicityGroup;
    this.closeImage = closeImage;
    this.scrollContainer = scrollContainer;
    this.finishButton = finishButton;
    this.periodicitySelector = periodicitySelector;
    this.dateSelector = dateSelector;
    this.conditionsSwitch = conditionsSwitch;
    this.periodicSendingSwitch = periodicSendingSwitch;
    this.switchContainer = switchContainer;
    this.switchLabel = switchLabel;
    this.infoText = infoText;
    this.linkText = linkText;
    this.subtitleText = subtitleText;
    this.titleText = titleText;
  }
  /**
   * Holds the ConstraintLayout passed first, which the implementation takes from the clHeader slot
   * rather than from the layout root.
   */
  public final ConstraintLayout rootLayout;

  public final MaterialCardView conditionsCard;

  /**
   * A ConstraintLayout Group, so changing its visibility applies to every view it references at
   * once.
   */
  public final Group periodicityGroup;

  public final ImageView closeImage;

  public final NestedScrollView scrollContainer;

  public final MaterialButton finishButton;

  public final SelectorMoreLessView periodicitySelector;

  public final SelectorTwoDatesCalendarView dateSelector;

  public final SwitchCompat conditionsSwitch;

  public final SwitchCompat periodicSendingSwitch;

  public final CardView switchContainer;

  public final TextView switchLabel;

  public final TextView infoText;

  public final TextView linkText;

  public final TextView subtitleText;

  public final TextView titleText;

  public static PeriodicSendingBinding inflate(LayoutInflater inflater, ViewGroup root,
      boolean attachToRoot) {
    // Delegates with DataBindingUtil's default component, so callers without a custom component
    // can use this form.
    return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @Deprecated()
  public static PeriodicSendingBinding inflate(LayoutInflater inflater, ViewGroup root,
      boolean attachToRoot, Object bindingComponent) {
    // The cast throws ClassCastException if the layout's binding is not a PeriodicSendingBinding;
    // attachToRoot decides whether the inflated view is added to root.
    return (PeriodicSendingBinding)androidx.databinding.ViewDataBinding.inflateInternal(inflater, R.layout.fragment_periodic_sending_v2, root, attachToRoot, bindingComponent);
  }

}

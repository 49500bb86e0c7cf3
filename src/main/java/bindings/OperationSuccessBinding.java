/*
 * Holds the eleven views of an operation-success screen, passed in by the subclass constructor:
 * buttons, icons, a toolbar, a switch, a scroll view, texts and their layouts. It also keeps the
 * GenericSuccessViewModel behind them. The subclass binds that model's checked flag to the switch
 * and its favourite info to the toolbar and a title, and routes clicks to it.
 */
package bindings;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.elroro.coreui.operationsuccess.GenericSuccessViewModel;

public abstract class OperationSuccessBinding extends ViewDataBinding {
  public final Button flatButton;
  public final ImageView closeIcon;
  public final FrameLayout ghostFrame;
  public final ImageView ghostButton;
  public final LinearLayout successContainer;
  public final RelativeLayout toolbar;
  public final ConstraintLayout contentLayout;
  public final Switch switchView;
  public final ScrollView scrollView;
  public final TextView titleText;
  public final TextView messageText;
  /**
   * Null until setOperationModel runs; getOperationModel returns it as is.
   */
  protected GenericSuccessViewModel operationModel;

  protected OperationSuccessBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button flatButton, ImageView closeIcon, FrameLayout ghostFrame, ImageView ghostButton,
      LinearLayout successContainer, RelativeLayout toolbar, ConstraintLayout contentLayout,
      Switch switchView, ScrollView scrollView, TextView titleText, TextView messageText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.flatButton = flatButton;
    this.closeIcon = closeIcon;
    this.ghostFrame = ghostFrame;
    this.ghostButton = ghostButton;
    this.successContainer = successContainer;
    this.toolbar = toolbar;
    this.contentLayout = contentLayout;
    this.switchView = switchView;
    this.scrollView = scrollView;
    this.titleText = titleText;
    this.messageText = messageText;
  }

  public GenericSuccessViewModel getOperationModel() {
    return operationModel;
  }

  /**
   * The implementation stores the model, marks it dirty and requests a rebind that re-reads its
   * LiveData.
   */
  public abstract void setOperationModel(GenericSuccessViewModel operationModel);
}

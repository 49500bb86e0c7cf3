/*
 * Exposes the home screen's views as final fields: settings rows, the customer header texts and
 * avatar, a progress bar, the zeroCommissions card and an included gestor menu item. The
 * constructor stores every view and registers the included binding as contained, so rebinding this
 * binding also drives the menu item. A HomeViewModel reaches the layout only through the abstract
 * setViewModel, which a concrete subclass implements.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import app.binding.menu.MenuItemGestorBindingBase;
import es.allatro.bancamovil.home.HomeViewModel;

public abstract class HomeContentBinding extends ViewDataBinding {

  protected HomeContentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout aboutSettings, LinearLayout faqSettings, LinearLayout languageSettings,
      LinearLayout notificationsSettings, TextView profileSettingsText, TextView referSettingsText,
      LinearLayout securitySettings, TextView testSettingsText,
      MenuItemGestorBindingBase gestorMenuItem, LinearLayout logoutButton,
      ConstraintLayout zeroCommissionsLayout, ImageView avatarImage, ImageView zeroCommissionsIcon,
      ImageView noZeroCommissionsIcon, TextView lastAccessPlaceholder, TextView customerNameText,
      ProgressBar updateProgress, TextView zeroCommissionsSubtitle,
      TextView zeroCommissionsTitle, LinearLayout profileView, LinearLayout referView,
      LinearLayout testView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.aboutSettings = aboutSettings;
    this.faqSettings = faqSettings;
    this.languageSettings = languageSettings;
    this.notificationsSettings = notificationsSettings;
    this.profileSettingsText = profileSettingsText;
    this.referSettingsText = referSettingsText;
    this.securitySettings = securitySettings;
    this.testSettingsText = testSettingsText;
    this.gestorMenuItem = gestorMenuItem;
    // Registers the included menu item as a child of this binding, so a rebind it requests goes
    // through this binding instead of being scheduled on its own.
    setContainedBinding(this.gestorMenuItem);
    this.logoutButton = logoutButton;
    this.zeroCommissionsLayout = zeroCommissionsLayout;
    this.avatarImage = avatarImage;
    this.zeroCommissionsIcon = zeroCommissionsIcon;
    this.noZeroCommissionsIcon = noZeroCommissionsIcon;
    this.lastAccessPlaceholder = lastAccessPlaceholder;
    this.customerNameText = customerNameText;
    this.updateProgress = updateProgress;
    this.zeroCommissionsSubtitle = zeroCommissionsSubtitle;
    this.zeroCommissionsTitle = zeroCommissionsTitle;
    this.profileView = profileView;
    this.referView = referView;
    this.testView = testView;
  }
  public final LinearLayout aboutSettings;

  public final LinearLayout faqSettings;

  public final LinearLayout languageSettings;

  public final LinearLayout notificationsSettings;

  public final TextView profileSettingsText;

  public final TextView referSettingsText;

  public final LinearLayout securitySettings;

  public final TextView testSettingsText;

  /**
   * Holds the model last passed to setViewModel and stays null until then; the subclass reads it
   * when bindings execute.
   */
  protected HomeViewModel mViewModel;

  /**
   * A nested binding for the included menu item layout, not a plain view; that item's own views
   * are reached through it.
   */
  public final MenuItemGestorBindingBase gestorMenuItem;

  public final LinearLayout logoutButton;

  public final ConstraintLayout zeroCommissionsLayout;

  public final ImageView avatarImage;

  public final ImageView zeroCommissionsIcon;

  public final ImageView noZeroCommissionsIcon;

  public final TextView lastAccessPlaceholder;

  public final TextView customerNameText;

  public final ProgressBar updateProgress;

  public final TextView zeroCommissionsSubtitle;

  public final TextView zeroCommissionsTitle;

  public final LinearLayout profileView;

  public final LinearLayout referView;

  public final LinearLayout testView;

  /**
   * Attaches the screen's model; the subclass decides which views or nested bindings receive it.
   */
  public abstract void setViewModel(HomeViewModel viewModel);
}

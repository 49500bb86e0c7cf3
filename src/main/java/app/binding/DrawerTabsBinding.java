/*
 * Holds typed references to a drawer screen's views (the drawer root, a content container, a
 * pager, a tab strip and a toolbar) so subclasses can bind them. The constructor passes the root
 * and field count to ViewDataBinding, then stores each view in a final field.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.ViewDataBinding;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

public abstract class DrawerTabsBinding extends ViewDataBinding {

  protected DrawerTabsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      DrawerLayout drawerLayout, LinearLayout contentContainer, ViewPager pager, TabLayout tabs,
      View toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.drawerLayout = drawerLayout;
    this.contentContainer = contentContainer;
    this.pager = pager;
    this.tabs = tabs;
    this.toolbar = toolbar;
  }
  public final DrawerLayout drawerLayout;

  public final LinearLayout contentContainer;

  public final ViewPager pager;

  public final TabLayout tabs;

  /**
   * Typed as a plain View, so any widget placed in that slot fits.
   */
  public final View toolbar;

}

/*
 * Concrete binding for a drawer with a toolbar, tabs and a pager. It fills DrawerTabsBinding's
 * fields from a 5-slot mapped array and keeps a dirty flag that invalidateAll sets and
 * executeBindings clears; nothing else is bound.
 */
package app.binding;

import android.view.View;

import es.caixagalicia.activamovil.R;

public class ToolbarTabsPagerBinding extends DrawerTabsBinding {

  private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
  private static final android.util.SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    sViewsWithIds = new android.util.SparseIntArray();
    // Only slots 2 to 4 come from ids. Slot 0 is the DrawerLayout root and slot 1 the content
    // container, and the constructor clears both of their tags.
    sViewsWithIds.put(R.id.toolbar, 2);
    sViewsWithIds.put(R.id.tabs, 3);
    sViewsWithIds.put(R.id.pager, 4);
  }
  private long mDirtyFlags = -1L;

  public ToolbarTabsPagerBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
  }
  private ToolbarTabsPagerBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Slot order differs from argument order: pager is slot 4, tabs slot 3 and toolbar slot 2.
    super(bindingComponent, root, 0
        , (androidx.drawerlayout.widget.DrawerLayout) bindings[0]
        , (android.widget.LinearLayout) bindings[1]
        , (androidx.viewpager.widget.ViewPager) bindings[4]
        , (com.google.android.material.tabs.TabLayout) bindings[3]
        , (View) bindings[2]
        );
    this.drawerLayout.setTag(null);
    this.contentContainer.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 0x2L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
        mDirtyFlags = 0;
    }
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // No local fields are registered, so no change is ever handled.
    return false;
  }
}

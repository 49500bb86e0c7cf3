/*
 * Maps the periodic sending layout into a 17-slot array and passes the views to the parent's
 * fields; slot 0 is the LinearLayout root and slots 1 to 16 are the views with ids. It has no
 * variables, includes or observed fields, so its binding cycle only tracks whether a pass is
 * pending: invalidateAll sets a bit and requests a rebind, and executeBindings clears it.
 */
package app.binding;

import android.view.View;

import es.caixagalicia.activamovil.R;

public class PeriodicSendingBindingImpl extends PeriodicSendingBinding {

  private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
  private static final android.util.SparseIntArray sViewsWithIds;
  static {
    // There are no included layouts, so mapBindings receives null here.
    sIncludes = null;
    sViewsWithIds = new android.util.SparseIntArray();
    // Slot numbers must match the casts in the private constructor. For example, clHeader at slot
    // 1 becomes rootLayout and cvConditions at slot 11 becomes conditionsCard.
    sViewsWithIds.put(R.id.clHeader, 1);
    sViewsWithIds.put(R.id.ivClose, 2);
    sViewsWithIds.put(R.id.tvTitle, 3);
    sViewsWithIds.put(R.id.nsvContainer, 4);
    sViewsWithIds.put(R.id.tvSubtitle, 5);
    sViewsWithIds.put(R.id.switchPeriodicSendingContainer, 6);
    sViewsWithIds.put(R.id.switchPeriodicSendingLabel, 7);
    sViewsWithIds.put(R.id.switchPeriodicSending, 8);
    sViewsWithIds.put(R.id.smlvPeriodicity, 9);
    sViewsWithIds.put(R.id.stdcvDateSelector, 10);
    sViewsWithIds.put(R.id.cvConditions, 11);
    sViewsWithIds.put(R.id.switchConditionsPeriodicSending, 12);
    sViewsWithIds.put(R.id.tvLinkConditionsPeriodicSending, 13);
    sViewsWithIds.put(R.id.tvInfoConditionsPeriodicSending, 14);
    sViewsWithIds.put(R.id.groupPeriodicityVisibility, 15);
    sViewsWithIds.put(R.id.periodicSendingFinishButton, 16);
  }
  /**
   * Starts with every bit set, so hasPendingBindings returns true from construction until the
   * first executeBindings.
   */
  private long mDirtyFlags = -1L;
  private final android.widget.LinearLayout rootView;

  public PeriodicSendingBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
  }
  private PeriodicSendingBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // A local field count of 0 means nothing is observed, which is why onFieldChange always
    // returns false.
    super(bindingComponent, root, 0
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
        , (com.google.android.material.card.MaterialCardView) bindings[11]
        , (androidx.constraintlayout.widget.Group) bindings[15]
        , (android.widget.ImageView) bindings[2]
        , (androidx.core.widget.NestedScrollView) bindings[4]
        , (com.google.android.material.button.MaterialButton) bindings[16]
        , (com.teldelix.widgets.components.selector.SelectorMoreLessView) bindings[9]
        , (com.teldelix.widgets.components.selector.SelectorTwoDatesCalendarView) bindings[10]
        , (androidx.appcompat.widget.SwitchCompat) bindings[12]
        , (androidx.appcompat.widget.SwitchCompat) bindings[8]
        , (androidx.cardview.widget.CardView) bindings[6]
        , (android.widget.TextView) bindings[7]
        , (android.widget.TextView) bindings[14]
        , (android.widget.TextView) bindings[13]
        , (android.widget.TextView) bindings[5]
        , (android.widget.TextView) bindings[3]
        );
    // The real root is slot 0 and is kept privately; its tag is cleared after mapping.
    this.rootView = (android.widget.LinearLayout) bindings[0];
    this.rootView.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 0x1L;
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
        // With nothing to bind, executing only clears the flags so hasPendingBindings becomes
        // false.
        mDirtyFlags = 0;
    }
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }
}

/*
 * Binds a retry-message layout to an ActionsViewModel. The constructor pulls five views out of the
 * inflated tree, stores them and forces a full rebind. Pending work is kept as bits in dirtyFlags
 * under this object's lock: setters and invalidateAll set bits and request a rebind, and
 * executeBindings takes and clears them. The only view work is attaching the click listener to the
 * retry button on a full rebind. Its clicks come back through onItemClick, which forwards them to
 * the view model's retry handler.
 */
package bindings;


import es.caixagalicia.activamovil.R;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;

import app.ui.click.ButtonClickListener;
import com.elroro.BR;
import databinding.ActionsViewModel;

public class AnimatedMessageBindingImpl extends AnimatedMessageBinding implements ButtonClickListener.ItemClickListener {

  private static final ViewDataBinding.IncludedLayouts sIncludes;
  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    // Slots 2 to 4 are found by view id. Slots 0 and 1, the container and the retry button, are
    // located by mapBindings without an entry here.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.lavError, 2);
    sViewsWithIds.put(R.id.tvTitle, 3);
    sViewsWithIds.put(R.id.tvText, 4);
  }

  // views
  private final Button retryButton;
  // listeners
  private final android.view.View.OnClickListener clickListener;

  /**
   * Bit 0x1 means the view model changed and 0x2 means a full rebind. Starting at -1 sets every
   * bit until the constructor's invalidateAll narrows it to 0x2.
   */
  private long dirtyFlags = -1L;

  public AnimatedMessageBindingImpl(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
  }

  private AnimatedMessageBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    super(bindingComponent, root, 0
        , (com.airbnb.lottie.LottieAnimationView) bindings[2]
        , (android.widget.TextView) bindings[3]
        , (android.widget.TextView) bindings[4]
        , (android.widget.LinearLayout) bindings[0]
        );
    this.retryButton = (Button) bindings[1];
    this.retryButton.setTag(null);
    this.container.setTag(null);
    setRootTag(root);
    // listeners
    this.clickListener = new ButtonClickListener(this, 1);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      dirtyFlags = 0x2L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (dirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public void setViewModel(ActionsViewModel viewModel) {
    this.viewModel = viewModel;
    synchronized(this) {
      dirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BR.viewModel);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    // Copies and clears the flags under the lock, so a setter that runs mid-binding sets bits for
    // the next pass instead of being wiped.
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = this.dirtyFlags;
      this.dirtyFlags = 0;
    }
    ActionsViewModel viewModel = this.viewModel;
    // A view model change alone (0x1) does no view work here, because onItemClick reads the view
    // model at click time.
    if ((dirtyFlags & 0x2L) != 0) {

      this.retryButton.setOnClickListener(this.clickListener);
    }
  }
  // Listener Stub Implementations
  public final void onItemClick(int __id, android.view.View callbackArg_0) {
    // localize variables for thread safety
    // viewModel
    ActionsViewModel viewModel = this.viewModel;
    // viewModel != null
    boolean viewModelJavaLangObjectNull = false;



    // A click before setViewModel, or after it was given null, is ignored.
    viewModelJavaLangObjectNull = (viewModel) != (null);
    if (viewModelJavaLangObjectNull) {




      viewModel.onRetryClick();
    }
  }
}

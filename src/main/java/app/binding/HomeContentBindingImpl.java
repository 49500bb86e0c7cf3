/*
 * Binds the home content layout. The static tables tell mapBindings which of its 24 slots hold
 * which views, and that slot 1 includes the menu item layout into slot 2. State lives in
 * mDirtyFlags under the instance lock: setters and invalidateAll set bits and request a rebind,
 * and executeBindings later takes and clears them in one step. Only the view model is bound, and
 * it is pushed into the included gestor menu item, which this class also invalidates, polls for
 * pending work and hands the lifecycle owner.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.lifecycle.LifecycleOwner;

import app.binding.menu.MenuItemGestorBindingBase;
import es.caixagalicia.activamovil.R;
import es.allatro.bancamovil.home.HomeViewModel;

public class HomeContentBindingImpl extends HomeContentBinding {

  private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
  private static final android.util.SparseIntArray sViewsWithIds;
  static {
    sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(24);
    // The view in slot 1 includes menu_item_gestor, and that layout's binding lands in slot 2 of
    // the mapped array.
    sIncludes.setIncludes(1, new String[]{"menu_item_gestor"},new int[]{2},new int[]{R.layout.menu_item_gestor});
    sViewsWithIds = new android.util.SparseIntArray();
    // Each id maps to a slot in the bindings array, and the private constructor casts by these
    // same slot numbers. For example, ajustesAbout goes to slot 22, which becomes aboutSettings.
    sViewsWithIds.put(R.id.imageAvatar, 3);
    sViewsWithIds.put(R.id.nombreCliente, 4);
    sViewsWithIds.put(R.id.lastAccessPlaceHolder, 5);
    sViewsWithIds.put(R.id.cl_cero_comisiones, 6);
    sViewsWithIds.put(R.id.iv_cerocomisiones, 7);
    sViewsWithIds.put(R.id.iv_sin_cerocomisiones, 8);
    sViewsWithIds.put(R.id.pb_actualizacion, 9);
    sViewsWithIds.put(R.id.tv_cero_comisiones_titulo, 10);
    sViewsWithIds.put(R.id.tv_cero_comisiones_subtitulo, 11);
    sViewsWithIds.put(R.id.viewPerfilCliente, 12);
    sViewsWithIds.put(R.id.ajustesPerfilCliente, 13);
    sViewsWithIds.put(R.id.viewRefiere, 14);
    sViewsWithIds.put(R.id.ajustesRefiere, 15);
    sViewsWithIds.put(R.id.viewTest, 16);
    sViewsWithIds.put(R.id.ajustesTest, 17);
    sViewsWithIds.put(R.id.ajustesIdiomaLayout, 18);
    sViewsWithIds.put(R.id.ajustesNotificaciones, 19);
    sViewsWithIds.put(R.id.ajustesSeguridad, 20);
    sViewsWithIds.put(R.id.ajustesFaq, 21);
    sViewsWithIds.put(R.id.ajustesAbout, 22);
    sViewsWithIds.put(R.id.buttonSalir, 23);
  }
  // dirty flags: 0x1 included menu item, 0x2 view model, 0x4 everything
  private long mDirtyFlags = -1L;
  private final RelativeLayout rootView;
  private final LinearLayout containerLayout;

  public HomeContentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
    // mapBindings walks the view tree once and returns the 24-slot array that the private
    // constructor unpacks.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 24, sIncludes, sViewsWithIds));
  }
  private HomeContentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // A local field count of 1 reserves field 0, which onFieldChange treats as the included menu
    // item.
    super(bindingComponent, root, 1
        , (android.widget.LinearLayout) bindings[22]
        , (android.widget.LinearLayout) bindings[21]
        , (android.widget.LinearLayout) bindings[18]
        , (android.widget.LinearLayout) bindings[19]
        , (android.widget.TextView) bindings[13]
        , (android.widget.TextView) bindings[15]
        , (android.widget.LinearLayout) bindings[20]
        , (android.widget.TextView) bindings[17]
        , (MenuItemGestorBindingBase) bindings[2]
        , (android.widget.LinearLayout) bindings[23]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[6]
        , (android.widget.ImageView) bindings[3]
        , (android.widget.ImageView) bindings[7]
        , (android.widget.ImageView) bindings[8]
        , (android.widget.TextView) bindings[5]
        , (android.widget.TextView) bindings[4]
        , (android.widget.ProgressBar) bindings[9]
        , (android.widget.TextView) bindings[11]
        , (android.widget.TextView) bindings[10]
        , (android.widget.LinearLayout) bindings[12]
        , (android.widget.LinearLayout) bindings[14]
        , (android.widget.LinearLayout) bindings[16]
        );
    this.rootView = (android.widget.RelativeLayout) bindings[0];
    this.rootView.setTag(null);
    this.containerLayout = (android.widget.LinearLayout) bindings[1];
    this.containerLayout.setTag(null);
    // Tags the root with this binding so it can be looked up from the view later; invalidateAll
    // then schedules the first binding pass.
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Overwrites the flags instead of ORing into them: 0x4 alone already passes the 0x6 test
        // in executeBindings, so other pending bits add nothing.
        mDirtyFlags = 0x4L;
    }
    gestorMenuItem.invalidateAll();
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    // The own flags can be clear while the included binding still has work waiting, so both are
    // checked.
    if (gestorMenuItem.hasPendingBindings()) {
        return true;
    }
    return false;
  }

  @Override
  public void setViewModel(HomeViewModel ViewModel) {
    // The field is written outside the lock; only the flag update is synchronized.
    this.mViewModel = ViewModel;
    synchronized(this) {
        mDirtyFlags |= 0x2L;
    }
    // 26 is the generated binding id of the view model variable
    notifyPropertyChanged(26);
    super.requestRebind();
  }

  @Override
  public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
    super.setLifecycleOwner(lifecycleOwner);
    // Passes the same owner down so the included menu item observes the same lifecycle.
    gestorMenuItem.setLifecycleOwner(lifecycleOwner);
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Only local field 0 is watched; any other id returns false, and no rebind is requested.
    switch (localFieldId) {
        case 0 :
            return onChangeGestorMenuItem((MenuItemGestorBindingBase) object, fieldId);
    }
    return false;
  }
  private boolean onChangeGestorMenuItem(MenuItemGestorBindingBase GestorMenuItem, int fieldId) {
    switch (fieldId) {
        // Field id 0 sets the 0x1 bit and returns true so a rebind follows; other field ids are
        // ignored.
        case 0: {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
        // The flags are copied and cleared under the lock, so a setter running meanwhile sets
        // fresh bits for the next pass instead of losing them.
        dirtyFlags = mDirtyFlags;
        mDirtyFlags = 0;
    }
    HomeViewModel viewModel = mViewModel;
    // Mask 0x6 covers the view model and everything bits. After setViewModel the flags are 0x2,
    // and 0x2 & 0x6 = 0x2, so the model is pushed. A lone menu item change gives 0x1 & 0x6 = 0, so
    // the push is skipped.
    if ((dirtyFlags & 0x6L) != 0) {

        this.gestorMenuItem.setViewModel(viewModel);
    }
    // Runs the included binding's pending work in this same pass, whether or not the model was
    // pushed.
    executeBindingsOn(gestorMenuItem);
  }
}

/*
 * Hand-written binding for the denied-permission screen. The constructor pulls the four views out
 * of the layout and wires both buttons to whatever view model is set when they are tapped.
 * setProcessInfo writes the message text at once. Since nothing is deferred, executeBindings has
 * no work and the binding tracks no observable fields.
 */
package app.zensabex.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.alnezo.presentation.DeniedPermissionActivity;

import es.caixagalicia.activamovil.R;
import permissions.viewmodel.PermissionViewModel;
import presentation.mapper.ExecutionScopes;

/**
 * Binding of activity_denied_permission: the denied permission's name (processInfo), its
 * animation view, and the settings and close buttons bound to the view model.
 */
public class ActivityDeniedPermissionBinding extends ViewDataBinding {

    /**
     * Maps each view id to its slot in the array that mapBindings fills; slot 0 is not used here.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.checkAnimation, 1);
        sViewsWithIds.put(R.id.permissionName, 2);
        sViewsWithIds.put(R.id.settingsButton, 3);
        sViewsWithIds.put(R.id.closeButton, 4);
    }

    public final LottieAnimationView checkAnimation;
    public final TextView permissionName;
    public final Button settingsButton;
    public final Button closeButton;

    private DeniedPermissionActivity mView;
    private PermissionViewModel mViewModel;
    private ExecutionScopes mProcessInfo;

    public ActivityDeniedPermissionBinding(DataBindingComponent component, View root) {
        // Asks for five slots because the highest index used is 4.
        this(component, root, mapBindings(component, root, 5, null, sViewsWithIds));
    }

    private ActivityDeniedPermissionBinding(DataBindingComponent component, View root, Object[] views) {
        super(component, root, 0);
        checkAnimation = (LottieAnimationView) views[1];
        permissionName = (TextView) views[2];
        settingsButton = (Button) views[3];
        closeButton = (Button) views[4];
        // Clears the layout tag the mapper checked, then registers this binding on the root view.
        root.setTag(null);
        setRootTag(root);
        // With no view model set, a tap on either button does nothing.
        settingsButton.setOnClickListener(v -> { if (mViewModel != null) mViewModel.openSettings(); });
        closeButton.setOnClickListener(v -> { if (mViewModel != null) mViewModel.close(); });
    }

    public DeniedPermissionActivity getView() {
        return mView;
    }

    public void setView(DeniedPermissionActivity view) {
        mView = view;
    }

    public PermissionViewModel getViewModel() {
        return mViewModel;
    }

    public void setViewModel(PermissionViewModel viewModel) {
        mViewModel = viewModel;
    }

    public ExecutionScopes getProcessInfo() {
        return mProcessInfo;
    }

    /** Shows which permission is still denied (its screen name, or the Android name when it has none). */
    public void setProcessInfo(ExecutionScopes processInfo) {
        mProcessInfo = processInfo;
        // A null processInfo leaves the name empty rather than failing.
        String name = processInfo == null ? "" : processInfo.getScreenName() != null ? processInfo.getScreenName() : processInfo.getPermission();
        // The name fills the format argument of denied_permission_message. The text is set right
        // away rather than in executeBindings.
        permissionName.setText(permissionName.getContext().getString(R.string.denied_permission_message, name));
    }

    @Override
    public void invalidateAll() {
    }

    @Override
    public boolean hasPendingBindings() {
        return false;
    }

    /**
     * Empty, like invalidateAll and the overrides around it, because setters and listeners already
     * update the views. executePendingBindings therefore changes nothing on this binding.
     */
    @Override
    protected void executeBindings() {
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}

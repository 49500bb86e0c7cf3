/*
 * Hand-written binding for the reinforcement-permissions screen. The constructor takes the seven
 * views from their layout slots and sets the three click listeners once. The view model is the
 * only bound value, and no image or text is filled from it, so setting it changes only what the
 * buttons call. With nothing deferred, the overrides report no pending work and track no fields.
 */
package app.zensabex.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import es.caixagalicia.activamovil.R;
import permissions.viewmodel.ReinforcementPermissionsViewModel;

/**
 * Binding of activity_reinforcement_permissions: the screen's art and texts, and its three buttons
 * bound to the view model's optionSelected, dismiss and setNeverShow.
 */
public class ActivityReinforcementPermissionsBinding extends ViewDataBinding {

    /**
     * Slots 1 to 7 of the array that mapBindings fills; slot 0 is not used here.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.backgroundImage, 1);
        sViewsWithIds.put(R.id.iconImage, 2);
        sViewsWithIds.put(R.id.titleText, 3);
        sViewsWithIds.put(R.id.messageText, 4);
        sViewsWithIds.put(R.id.configureButton, 5);
        sViewsWithIds.put(R.id.laterButton, 6);
        sViewsWithIds.put(R.id.neverButton, 7);
    }

    public final ImageView backgroundImage;
    public final ImageView iconImage;
    public final TextView titleText;
    public final TextView messageText;
    public final Button configureButton;
    public final Button laterButton;
    public final Button neverButton;

    private ReinforcementPermissionsViewModel mViewModel;

    public ActivityReinforcementPermissionsBinding(DataBindingComponent component, View root) {
        // Asks for eight slots so that index 7 exists.
        this(component, root, mapBindings(component, root, 8, null, sViewsWithIds));
    }

    private ActivityReinforcementPermissionsBinding(DataBindingComponent component, View root, Object[] views) {
        // Zero local fields means no observable object is watched, which is why onFieldChange
        // always returns false.
        super(component, root, 0);
        backgroundImage = (ImageView) views[1];
        iconImage = (ImageView) views[2];
        titleText = (TextView) views[3];
        messageText = (TextView) views[4];
        configureButton = (Button) views[5];
        laterButton = (Button) views[6];
        neverButton = (Button) views[7];
        // Drops the layout tag that PermissionsDataBinderMapper matched, then ties the root to
        // this binding.
        root.setTag(null);
        setRootTag(root);
        // The clicks read the view model at click time, so a later setViewModel applies at once.
        configureButton.setOnClickListener(v -> { if (mViewModel != null) mViewModel.optionSelected(); });
        // Each of the three buttons does nothing until a view model is set.
        laterButton.setOnClickListener(v -> { if (mViewModel != null) mViewModel.dismiss(); });
        neverButton.setOnClickListener(v -> { if (mViewModel != null) mViewModel.setNeverShow(); });
    }

    public ReinforcementPermissionsViewModel getViewModel() {
        return mViewModel;
    }

    public void setViewModel(ReinforcementPermissionsViewModel viewModel) {
        mViewModel = viewModel;
    }

    @Override
    public void invalidateAll() {
    }

    @Override
    public boolean hasPendingBindings() {
        return false;
    }

    @Override
    protected void executeBindings() {
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}

/*
 * Drives a list screen from a ListPresenter. executeBindings reads and observes the presenter's
 * items LiveData, then switches between the RecyclerView and the container layout depending on
 * whether the list is present but empty. The action button gets one click listener that calls back
 * into this class, which forwards the click to whichever presenter is set at that moment. Setting
 * the presenter, a new items value or invalidateAll each sets a dirty bit that schedules a pass.
 */
package app.databinding.details;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.MutableLiveData;

import java.util.ArrayList;

import app.ui.ListPresenter;
import app.ui.click2.LoanClickListener;
import app.ui.models.ItemData;
import loans.binding.BR;

public class ListFragmentBindingImpl extends ListFragmentBinding implements LoanClickListener.ItemClickHandler {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    private final ConstraintLayout rootLayout;
    private final Button actionButton;
    // listeners
    private final View.OnClickListener callback;

    public ListFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // Four slots: 0 is the root ConstraintLayout, 1 the RecyclerView, 2 the container and 3
        // the action button; there is no ID table, so every view is found through the layout's own
        // binding tags.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private ListFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
            , (android.widget.RelativeLayout) bindings[2]
            , (androidx.recyclerview.widget.RecyclerView) bindings[1]
            );
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.actionButton = (android.widget.Button) bindings[3];
        this.actionButton.setTag(null);
        this.containerLayout.setTag(null);
        this.recyclerView.setTag(null);
        setRootTag(root);
        // listeners
        callback = new LoanClickListener(this, 1);
        // invalidate target to trigger first data binding execution with new variable data
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 is the full-refresh bit and the only bit that attaches the button listener,
                // so attaching happens on the first pass and after each invalidateAll.
                mDirtyFlags = 0x4L;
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
    public void setPresenter(ListPresenter presenter) {
        this.presenter = presenter;
        synchronized(this) {
            // 0x2 makes the next pass re-read the items; the button listener needs no reattaching
            // because onItemClick reads the presenter at click time.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.presenter);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field 0 is the items LiveData registered in executeBindings; only a BR._all change
        // sets bit 0x1.
        switch (localFieldId) {
            case 0 :
                return onChangeItems((MutableLiveData<ArrayList<ItemData>>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeItems(MutableLiveData<ArrayList<ItemData>> Items, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ListPresenter presenter = this.presenter;
        ArrayList<ItemData> presenterItem = null;
        MutableLiveData<ArrayList<ItemData>> presenterItems = null;
        boolean presenterItemsJavaLangObjectNull = false;
        boolean presenterItemsEmpty1 = false;
        int recyclerViewVisibility = 0;
        int containerLayoutVisibility = 0;

        // Mask 0x7 covers items (0x1), presenter (0x2) and full refresh (0x4).
        if ((dirtyFlags & 0x7L) != 0) {



                if (presenter != null) {
                    // read presenter.items
                    presenterItems = presenter.getItems();
                }

            // A null presenter passes null here, dropping any earlier items observation.
            updateLiveDataRegistration(0, presenterItems);



                if (presenterItems != null) {
                    presenterItem = presenterItems.getValue();
                }


                // read presenter.items.value != null
                presenterItemsJavaLangObjectNull = (presenterItem) != (null);
            if((dirtyFlags & 0x7L) != 0) {
                if(presenterItemsJavaLangObjectNull) {
                        dirtyFlags |= 0x40L;
                }
                else {
                        dirtyFlags |= 0x20L;
                }
            }
        }
        // read presenter.items.value.empty, only evaluated when the list is present
        boolean presenterItemsEmpty2 = (dirtyFlags & 0x40L) != 0
                && ((presenterItem != null) ? (presenterItem.size()) : (0)) == 0;

        // Example: a null list gives presenterItemsEmpty1 false, so the container is GONE and the
        // RecyclerView VISIBLE; an empty list gives true, which shows the container and hides the
        // RecyclerView; a list of three items behaves like the null case.
        if ((dirtyFlags & 0x7L) != 0) {

                // read presenter.items.value != null && presenter.items.value.empty
                presenterItemsEmpty1 = presenterItemsJavaLangObjectNull && presenterItemsEmpty2;
            if((dirtyFlags & 0x7L) != 0) {
                if(presenterItemsEmpty1) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }
            if((dirtyFlags & 0x7L) != 0) {
                if(presenterItemsEmpty1) {
                        dirtyFlags |= 0x100L;
                }
                else {
                        dirtyFlags |= 0x80L;
                }
            }


                containerLayoutVisibility = ((presenterItemsEmpty1) ? (View.VISIBLE) : (View.GONE));
                recyclerViewVisibility = ((presenterItemsEmpty1) ? (View.GONE) : (View.VISIBLE));
        }
        if ((dirtyFlags & 0x4L) != 0) {

            this.actionButton.setOnClickListener(callback);
        }
        // Both visibilities are written together, so after each pass that reaches this block
        // exactly one of the two views is VISIBLE.
        if ((dirtyFlags & 0x7L) != 0) {

            this.containerLayout.setVisibility(containerLayoutVisibility);
            this.recyclerView.setVisibility(recyclerViewVisibility);
        }
    }
    // dirty flag
    private  long mDirtyFlags = -1L;

    /**
     * Ignores position and view; a click before setPresenter, or while the presenter is null, does
     * nothing.
     */
    @Override
    public final void onItemClick(int position, View view) {
        ListPresenter _presenter = this.presenter;
        boolean _hasPresenter = _presenter != null;
        if (_hasPresenter) {
            _presenter.onActionClick();
        }
    }
}

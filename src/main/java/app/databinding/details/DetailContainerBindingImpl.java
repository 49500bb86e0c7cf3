/*
 * Binds a RelativeLayout that includes two detail layouts to a LoansCreditsViewModel. Setting the
 * presenter, or a change in its detail LiveData, sets dirty bits; executeBindings then reads the
 * LoanDetail value, shows each included layout only when its part of the detail is present, hands
 * that part to the included binding and runs the included bindings in the same pass. Invalidation,
 * the lifecycle owner and pending-binding checks are passed on to both included bindings, so the
 * container and its children refresh together.
 */
package app.databinding.details;


import es.caixagalicia.activamovil.R;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;

import loans.model.CreditDetail;
import loans.model.LoanDetail;
import loans.model.LoanDetail2;
import loans.binding.BR;
import loans.viewmodel.LoansCreditsViewModel;

public class DetailContainerBindingImpl extends DetailContainerBinding  {

    /**
     * Include table for the root (slot 0): slot 1 is filled from fragment_loan_detail and slot 2
     * from fragment_credit_detail, and the constructor casts those slots to creditDetail and
     * loanInfo respectively.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(3);
        sIncludes.setIncludes(
            0, new String[] {"fragment_loan_detail", "fragment_credit_detail"},
            new int[] {1, 2},
            new int[] {R.layout.fragment_loan_detail, R.layout.fragment_credit_detail});
        sViewsWithIds = null;
    }
    // views
    private final RelativeLayout containerLayout;

    public DetailContainerBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    /**
     * Three slots: 0 is the root container, and 1 and 2 are the included bindings, which are
     * registered as contained bindings so their rebinding is tied to this one.
     */
    private DetailContainerBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 3
            , (LoanDetailInfo) bindings[2]
            , (FragmentDetailsBinding) bindings[1]
            );
        setContainedBinding(this.loanInfo);
        setContainedBinding(this.creditDetail);
        this.containerLayout = (android.widget.RelativeLayout) bindings[0];
        this.containerLayout.setTag(null);
        setRootTag(root);
        // invalidate target to trigger first data binding execution with new variable data
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x10 is the full-refresh bit and lies inside mask 0x1a, so the next pass
                // re-reads everything; the children are invalidated too because they keep their
                // own dirty flags.
                mDirtyFlags = 0x10L;
        }
        this.creditDetail.invalidateAll();
        this.loanInfo.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in either included binding counts as pending here, since executeBindings
        // runs both of them.
        if (this.creditDetail.hasPendingBindings()) {
            return true;
        }
        if (this.loanInfo.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void setPresenter(LoansCreditsViewModel presenter) {
        this.presenter = presenter;
        synchronized(this) {
            // 0x8 marks the presenter and lies within mask 0x1a, so the new presenter's LiveData
            // is read and registered on the next pass.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.presenter);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        // LiveData registrations only deliver updates while a lifecycle owner is set, so the owner
        // is forwarded to both included bindings as well.
        super.setLifecycleOwner(lifecycleOwner);
        this.creditDetail.setLifecycleOwner(lifecycleOwner);
        this.loanInfo.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field ids map 0 to loanInfo, 1 to the detail LiveData registered in
        // executeBindings and 2 to creditDetail; only a whole-object change (BR._all) sets a dirty
        // bit, and any other property id returns false.
        switch (localFieldId) {
            case 0 :
                return onChangeLoanInfo((LoanDetailInfo) object, fieldId);
            case 1 :
                return onChangeDetailData((MutableLiveData<LoanDetail>) object, fieldId);
            case 2 :
                return onChangeCreditDetail((FragmentDetailsBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeLoanInfo(LoanDetailInfo LoanInfo, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeDetailData(MutableLiveData<LoanDetail> DetailData, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeCreditDetail(FragmentDetailsBinding CreditDetail, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Flags are copied and cleared under the lock, so a change landing during this pass sets
        // fresh bits and requests another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        LoansCreditsViewModel presenter = this.presenter;
        CreditDetail presenterDetailDataBCredit = null;
        LoanDetail2 presenterDetailDataA = null;
        int textSixVisibleTextSevenVisible = 0;
        int textSixVisibleTextSevenGONE0 = 0;

        // Mask 0x1a covers the detail LiveData (0x2), the presenter (0x8) and full refresh (0x10);
        // a change flagged only on loanInfo (0x1) or creditDetail (0x4) skips this block and
        // reaches the children only through executeBindingsOn.
        if ((dirtyFlags & 0x1aL) != 0) {
                MutableLiveData<LoanDetail> presenterDetailData = null;
                LoanDetail presenterDetailDataValue = null;

                if (presenter != null) {
                    // read presenter.detailData
                    presenterDetailData = presenter.getLoanDetail();
                }

            // Registers the current LiveData as local field 1 in place of any earlier one; with a
            // null presenter this passes null and drops the observation.
            updateLiveDataRegistration(1, presenterDetailData);

                if (presenterDetailData != null) {
                    presenterDetailDataValue = presenterDetailData.getValue();
                }

                if (presenterDetailDataValue != null) {
                    presenterDetailDataBCredit = presenterDetailDataValue.getCredit();
                    presenterDetailDataA = presenterDetailDataValue.getLoan();
                }


                boolean textSixVisiblePresenterDetailDataBI = (presenterDetailDataBCredit) != (null);
                boolean textSixVisiblePresenterDetailDataI = (presenterDetailDataA) != (null);
            if((dirtyFlags & 0x1aL) != 0) {
                if(textSixVisiblePresenterDetailDataBI) {
                        dirtyFlags |= 0x100L;
                }
                else {
                        dirtyFlags |= 0x80L;
                }
            }
            if((dirtyFlags & 0x1aL) != 0) {
                if(textSixVisiblePresenterDetailDataI) {
                        dirtyFlags |= 0x40L;
                }
                else {
                        dirtyFlags |= 0x20L;
                }
            }


                // included layouts without data stay in place but are hidden
                textSixVisibleTextSevenVisible = ((textSixVisiblePresenterDetailDataBI) ? (View.VISIBLE) : (View.INVISIBLE));
                textSixVisibleTextSevenGONE0 = ((textSixVisiblePresenterDetailDataI) ? (View.VISIBLE) : (View.INVISIBLE));
        }
        if ((dirtyFlags & 0x1aL) != 0) {

            // The credit part goes to loanInfo and the loan part to creditDetail, each with its
            // own visibility. Example: a value whose getCredit() is non-null and whose getLoan()
            // is null shows loanInfo with that credit and leaves creditDetail INVISIBLE with a
            // null view model.
            this.loanInfo.getRoot().setVisibility(textSixVisibleTextSevenVisible);
            this.loanInfo.setViewModel(presenterDetailDataBCredit);
            this.creditDetail.getRoot().setVisibility(textSixVisibleTextSevenGONE0);
            this.creditDetail.setViewModel(presenterDetailDataA);
        }
        // Runs the included bindings now, after their view models are set, so both reflect this
        // pass instead of waiting for their own scheduled rebind.
        executeBindingsOn(creditDetail);
        executeBindingsOn(loanInfo);
    }
    // dirty flag
    private  long mDirtyFlags = -1L;
    /* flag mapping
        flag 0 (0x1L): loanInfo
        flag 1 (0x2L): presenter.detailData
        flag 2 (0x4L): creditDetail
        flag 3 (0x8L): presenter
        flag 4 (0x10L): null
    flag mapping end*/
}

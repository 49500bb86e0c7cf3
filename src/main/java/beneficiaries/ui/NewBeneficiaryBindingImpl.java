/*
 * Binds the new-beneficiary form to a NewBeneficiaryViewModel. The IBAN field, bank icon and
 * description field show the BeneficiaryItem held in the view model's newBeneficiaryVO LiveData,
 * and the save button is enabled from isBeneficiaryReady. Three observed slots (that LiveData, the
 * item inside it and the ready LiveData) and setViewModel set bits in mDirtyFlags, and
 * executeBindings re-reads and re-applies only what those bits select. Edits flow back through
 * three inverse listeners that write IBAN, validity and alias into the item. Text-change and click
 * callbacks call checkIfBeneficiaryIsValid and onSaveClicked on the view model.
 */
package beneficiaries.ui;

import android.text.Editable;
import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.rentazo.BR;
import com.rentazo.R;
import com.elroro.coreui.widgets.iban.IbanBindingAdaptersKt;

import androidx.databinding.adapters.TextViewBindingAdapter;
import beneficiaries.viewmodel.NewBeneficiaryViewModel;
import coreutils.CountryResources;
import listeners.EditableListener;
import listeners.ViewClickListener;
import model.BeneficiaryItem;

public class NewBeneficiaryBindingImpl extends NewBeneficiaryBinding  implements EditableListener.EditableCallback, ViewClickListener.ViewClickCallback {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Views with ids but no binding expression are found by id and land in slots 5 to 7 of the
        // mapping.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.guideline3, 5);
        sViewsWithIds.put(R.id.tilNewBeneficiaryAccount, 6);
        sViewsWithIds.put(R.id.tilNewBeneficiaryDescription, 7);
    }
    // views
    @NonNull
    private final android.widget.FrameLayout mboundView0;
    // listeners
    @Nullable
    private final TextViewBindingAdapter.AfterTextChanged mCallback6;
    /**
     * mCallback5 and mCallback6 call onEditableChanged with ids 1 (IBAN field) and 2 (description
     * field) after each edit; mCallback7 calls onViewClicked with id 3 for the save button.
     */
    @Nullable
    private final View.OnClickListener mCallback7;
    @Nullable
    private final TextViewBindingAdapter.AfterTextChanged mCallback5;
    // Inverse Binding Event Handlers

    // ibanText -> viewModel.newBeneficiaryVO.iban
    @androidx.annotation.RestrictTo(androidx.annotation.RestrictTo.Scope.LIBRARY)
    private InverseBindingListener ibanTextChanged = new InverseBindingListener() {
        // Copies the IBAN field's text into the item's iban. If the view model, its LiveData or
        // the held item is null, the edit is dropped and the field and the item can differ until
        // an item is present.
        @Override
        public void onChange() {
            // Inverse of TextViewBindingAdapter.getTextString(ibanEditText)
            //         is viewModel.newBeneficiaryVO.setIban((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = TextViewBindingAdapter.getTextString(ibanEditText);
            // viewModel
            NewBeneficiaryViewModel viewModel = mViewModel;
            // viewModel.getNewBeneficiaryVO().getValue()
            BeneficiaryItem viewModelNewBeneficiaryVOItem = null;
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;
            // viewModel.getNewBeneficiaryVO()
            MutableLiveData<BeneficiaryItem> viewModelNewBeneficiaryVO = null;
            // viewModel.getNewBeneficiaryVO() != null
            boolean viewModelNewBeneficiaryVOJavaLangObjectNull = false;
            // viewModel.getNewBeneficiaryVO().getValue() != null
            boolean viewModelNewBeneficiaryVOGetValueJavaLangObjectNull = false;


            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {


                viewModelNewBeneficiaryVO = viewModel.getNewBeneficiaryVO();

                viewModelNewBeneficiaryVOJavaLangObjectNull = (viewModelNewBeneficiaryVO) != (null);
                if (viewModelNewBeneficiaryVOJavaLangObjectNull) {


                    viewModelNewBeneficiaryVOItem = viewModelNewBeneficiaryVO.getValue();

                    viewModelNewBeneficiaryVOGetValueJavaLangObjectNull = (viewModelNewBeneficiaryVOItem) != (null);
                    if (viewModelNewBeneficiaryVOGetValueJavaLangObjectNull) {




                        viewModelNewBeneficiaryVOItem.setIban(((java.lang.String)callbackArg_0));
                    }
                }
            }
        }
    };
    // ibanValueChanged -> viewModel.newBeneficiaryVO.valid
    @androidx.annotation.RestrictTo(androidx.annotation.RestrictTo.Scope.LIBRARY)
    private InverseBindingListener ibanValueChanged = new InverseBindingListener() {
        // Fires through the listener set on the IBAN widget and stores the widget's isValid result
        // in the item with setValid, following the same null chain as the IBAN text listener.
        @Override
        public void onChange() {
            // Inverse of IbanBindingAdaptersKt.getIsValid(ibanEditText)
            //         is viewModel.newBeneficiaryVO.setValid((boolean) callbackArg_0)
            boolean callbackArg_0 = IbanBindingAdaptersKt.getIsValid(ibanEditText);
            // viewModel
            NewBeneficiaryViewModel viewModel = mViewModel;
            // viewModel.getNewBeneficiaryVO().getValue()
            BeneficiaryItem viewModelNewBeneficiaryVOItem = null;
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;
            // viewModel.getNewBeneficiaryVO()
            MutableLiveData<BeneficiaryItem> viewModelNewBeneficiaryVO = null;
            // viewModel.getNewBeneficiaryVO() != null
            boolean viewModelNewBeneficiaryVOJavaLangObjectNull = false;
            // viewModel.getNewBeneficiaryVO().getValue() != null
            boolean viewModelNewBeneficiaryVOGetValueJavaLangObjectNull = false;


            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {


                viewModelNewBeneficiaryVO = viewModel.getNewBeneficiaryVO();

                viewModelNewBeneficiaryVOJavaLangObjectNull = (viewModelNewBeneficiaryVO) != (null);
                if (viewModelNewBeneficiaryVOJavaLangObjectNull) {


                    viewModelNewBeneficiaryVOItem = viewModelNewBeneficiaryVO.getValue();

                    viewModelNewBeneficiaryVOGetValueJavaLangObjectNull = (viewModelNewBeneficiaryVOItem) != (null);
                    if (viewModelNewBeneficiaryVOGetValueJavaLangObjectNull) {




                        viewModelNewBeneficiaryVOItem.setValid(((boolean)callbackArg_0));
                    }
                }
            }
        }
    };
    // descriptionText -> viewModel.newBeneficiaryVO.description
    @androidx.annotation.RestrictTo(androidx.annotation.RestrictTo.Scope.LIBRARY)
    private InverseBindingListener descriptionTextChanged = new InverseBindingListener() {
        // Writes the description field's text to the item through setAlias, the same property that
        // executeBindings reads back into this field.
        @Override
        public void onChange() {
            // Inverse of TextViewBindingAdapter.getTextString(descriptionEditText)
            //         is viewModel.newBeneficiaryVO.setDescription((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = TextViewBindingAdapter.getTextString(descriptionEditText);
            // viewModel
            NewBeneficiaryViewModel viewModel = mViewModel;
            // viewModel.getNewBeneficiaryVO().getValue()
            BeneficiaryItem viewModelNewBeneficiaryVOItem = null;
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;
            // viewModel.getNewBeneficiaryVO()
            MutableLiveData<BeneficiaryItem> viewModelNewBeneficiaryVO = null;
            // viewModel.getNewBeneficiaryVO() != null
            boolean viewModelNewBeneficiaryVOJavaLangObjectNull = false;
            // viewModel.getNewBeneficiaryVO().getValue() != null
            boolean viewModelNewBeneficiaryVOGetValueJavaLangObjectNull = false;


            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {


                viewModelNewBeneficiaryVO = viewModel.getNewBeneficiaryVO();

                viewModelNewBeneficiaryVOJavaLangObjectNull = (viewModelNewBeneficiaryVO) != (null);
                if (viewModelNewBeneficiaryVOJavaLangObjectNull) {


                    viewModelNewBeneficiaryVOItem = viewModelNewBeneficiaryVO.getValue();

                    viewModelNewBeneficiaryVOGetValueJavaLangObjectNull = (viewModelNewBeneficiaryVOItem) != (null);
                    if (viewModelNewBeneficiaryVOGetValueJavaLangObjectNull) {




                        viewModelNewBeneficiaryVOItem.setAlias(((java.lang.String)callbackArg_0));
                    }
                }
            }
        }
    };
    // status bits
    private long mDirtyFlags = -1L;

    public NewBeneficiaryBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Eight slots: root at 0, IBAN field at 1, bank icon at 2, description field at 3, save
        // button at 4, then the id-only views at 5 to 7.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private NewBeneficiaryBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Three observed slots: 0 is the newBeneficiaryVO LiveData, 1 the BeneficiaryItem inside
        // it, and 2 the isBeneficiaryReady LiveData.
        super(bindingComponent, root, 3
            , (android.widget.Button) bindings[4]
            , (com.elroro.coreui.widgets.iban.IbanEditText) bindings[1]
            , (android.widget.EditText) bindings[3]
            , (androidx.constraintlayout.widget.Guideline) bindings[5]
            , (android.widget.ImageView) bindings[2]
            , (com.google.android.material.textfield.TextInputLayout) bindings[6]
            , (com.google.android.material.textfield.TextInputLayout) bindings[7]
            );
        this.saveButton.setTag(null);
        this.ibanEditText.setTag(null);
        this.descriptionEditText.setTag(null);
        this.bankIcon.setTag(null);
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // listeners
        mCallback6 = new EditableListener(this, 2);
        mCallback7 = new ViewClickListener(this, 3);
        mCallback5 = new EditableListener(this, 1);
        // The full-refresh bit makes the first executeBindings attach every listener and read
        // every value.
        invalidateAll();
    }

    /**
     * mDirtyFlags bits: 0x1 newBeneficiaryVO value, 0x2 item value, 0x4 isBeneficiaryReady value,
     * 0x8 view model replaced, 0x10 isReady from either observed object, 0x20 item description,
     * 0x40 full refresh; this method sets only 0x40.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x40L;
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
    public void setViewModel(@Nullable NewBeneficiaryViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Bit 0x8 is in every value mask of executeBindings, so a new view model re-reads and
            // re-registers all sources; registration waits for executeBindings because the
            // observed objects are reached through the view model.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelField((MutableLiveData<BeneficiaryItem>) object, fieldId);
            case 1 :
                return onChangeItemField((BeneficiaryItem) object, fieldId);
            case 2 :
                return onChangeEnabledField((LiveData<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }
    /**
     * Slot 0: a new LiveData value sets 0x1 and isReady sets 0x10; other ids return false and
     * cause no rebind.
     */
    private boolean onChangeViewModelField(MutableLiveData<BeneficiaryItem> ViewModelField, int fieldId) {
        if (fieldId == BR.value) {
            synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == BR.isReady) {
            synchronized(this) {
                mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 1: value sets 0x2, isReady 0x10, description 0x20. For example, a description
     * notification sets only 0x20, which is in mask 0x6b but not in 0x5b or 0x4b, so only the
     * description field is rewritten.
     */
    private boolean onChangeItemField(BeneficiaryItem ItemField, int fieldId) {
        if (fieldId == BR.value) {
            synchronized(this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        else if (fieldId == BR.isReady) {
            synchronized(this) {
                mDirtyFlags |= 0x10L;
            }
            return true;
        }
        else if (fieldId == BR.description) {
            synchronized(this) {
                mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 2 reacts only to a new value, setting 0x4, which reaches the save button through mask
     * 0x4c.
     */
    private boolean onChangeEnabledField(LiveData<java.lang.Boolean> EnabledField, int fieldId) {
        if (fieldId == BR.value) {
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
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // The flags are taken and cleared under the lock, so changes during this pass set
            // fresh bits for the next rebind.
            mDirtyFlags = 0;
        }
        NewBeneficiaryViewModel viewModel = mViewModel;
        LiveData<java.lang.Boolean> viewModelIsBeneficiaryReady = null;
        java.lang.String itemComBaseviewmodelsBaseEnumeratorBeneficiaryCoreUtilsDescribible = null;
        BeneficiaryItem item = null;
        java.lang.String viewModelNewBeneficiaryVOIban = null;
        MutableLiveData<BeneficiaryItem> viewModelNewBeneficiaryVO = null;
        java.lang.Boolean viewModelIsBeneficiaryReadyGetValue = null;
        boolean itemIsValid = false;
        boolean viewModelIsBeneficiaryReadySafeUnbox = false;

        // 0x7f is all seven bits; the nested masks below then choose which values to read.
        if ((dirtyFlags & 0x7fL) != 0) {

                // 0x7b is every bit except 0x4, so a change to the ready flag alone skips reading
                // the item.
                if ((dirtyFlags & 0x7bL) != 0) {
                    if (viewModel != null) {
                        // read viewModel.getNewBeneficiaryVO()
                        viewModelNewBeneficiaryVO = viewModel.getNewBeneficiaryVO();
                    }
                    // Registering on each pass keeps slot 0 on the LiveData that the current view
                    // model returns; passing null drops the old observer.
                    updateLiveDataRegistration(0, viewModelNewBeneficiaryVO);

                    if (viewModelNewBeneficiaryVO != null) {
                        // read viewModel.getNewBeneficiaryVO().getValue()
                        item = viewModelNewBeneficiaryVO.getValue();
                    }
                    // Slot 1 then follows whichever item the LiveData holds now, so a replaced
                    // item stops notifying this binding.
                    updateRegistration(1, item);

                    // Validity is re-read on a view model, LiveData value or item value change or
                    // on a full refresh (0x4b = 0x40|0x8|0x2|0x1), but not on isReady or
                    // description alone.
                    if ((dirtyFlags & 0x4bL) != 0 && item != null) {
                        // read viewModel.newBeneficiaryVO.valid
                        itemIsValid = item.isValid();
                    }
                    if ((dirtyFlags & 0x6bL) != 0 && item != null) {
                        // read viewModel.newBeneficiaryVO.description
                        itemComBaseviewmodelsBaseEnumeratorBeneficiaryCoreUtilsDescribible = item.getAlias();
                    }
                    // 0x5b is 0x4b plus 0x10, so an isReady notification also re-reads the IBAN.
                    if ((dirtyFlags & 0x5bL) != 0 && item != null) {
                        // read viewModel.newBeneficiaryVO.iban
                        viewModelNewBeneficiaryVOIban = item.getIban();
                    }
                }
                if ((dirtyFlags & 0x4cL) != 0) {
                    if (viewModel != null) {
                        // read viewModel.isBeneficiaryReady()
                        viewModelIsBeneficiaryReady = viewModel.isBeneficiaryReady();
                    }
                    updateLiveDataRegistration(2, viewModelIsBeneficiaryReady);

                    if (viewModelIsBeneficiaryReady != null) {
                        // read viewModel.isBeneficiaryReady().getValue()
                        viewModelIsBeneficiaryReadyGetValue = viewModelIsBeneficiaryReady.getValue();
                    }

                    // read ViewDataBinding.safeUnbox(viewModel.isBeneficiaryReady().getValue())
                    viewModelIsBeneficiaryReadySafeUnbox = ViewDataBinding.safeUnbox(viewModelIsBeneficiaryReadyGetValue);
                }
        }
        // safeUnbox turns a null LiveData value into false, so the button stays disabled until
        // isBeneficiaryReady holds true.
        if ((dirtyFlags & 0x4cL) != 0) {

            this.saveButton.setEnabled(viewModelIsBeneficiaryReadySafeUnbox);
        }
        if ((dirtyFlags & 0x40L) != 0) {

            // Only the full-refresh bit attaches listeners, so they are set once rather than on
            // every data change.
            this.saveButton.setOnClickListener(mCallback7);
            IbanBindingAdaptersKt.setListener(this.ibanEditText, ibanValueChanged);
            // Each text field gets an after-text callback that runs the view model's validity
            // check and an inverse listener that copies the text into the item.
            TextViewBindingAdapter.setTextWatcher(this.ibanEditText, (TextViewBindingAdapter.BeforeTextChanged)null, (TextViewBindingAdapter.OnTextChanged)null, mCallback5, ibanTextChanged);
            TextViewBindingAdapter.setTextWatcher(this.descriptionEditText, (TextViewBindingAdapter.BeforeTextChanged)null, (TextViewBindingAdapter.OnTextChanged)null, mCallback6, descriptionTextChanged);
        }
        if ((dirtyFlags & 0x5bL) != 0) {

            // With no item the IBAN string is null, and both the field and the bank icon are given
            // null.
            TextViewBindingAdapter.setText(this.ibanEditText, viewModelNewBeneficiaryVOIban);
            CountryResources.setBankIcon(this.bankIcon, viewModelNewBeneficiaryVOIban);
        }
        if ((dirtyFlags & 0x4bL) != 0) {

            IbanBindingAdaptersKt.setIsValid(this.ibanEditText, itemIsValid);
        }
        if ((dirtyFlags & 0x6bL) != 0) {

            TextViewBindingAdapter.setText(this.descriptionEditText, itemComBaseviewmodelsBaseEnumeratorBeneficiaryCoreUtilsDescribible);
        }
    }
    // callback impls
    @Override
    public final void onEditableChanged(int sourceId , Editable callbackArg_0) {
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;
        // viewModel
        NewBeneficiaryViewModel viewModel = mViewModel;



        // Both text fields lead to the same validity check; source id 1 is the IBAN field and 2
        // the description field.
        switch(sourceId) {
            case 1: {
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {


                    viewModel.checkIfBeneficiaryIsValid();
                }
                break;
            }
            case 2: {
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {


                    viewModel.checkIfBeneficiaryIsValid();
                }
                break;
            }
        }
    }
    @Override
    public final void onViewClicked(int sourceId, View callbackArg_0) {
        // viewModel
        NewBeneficiaryViewModel viewModel = mViewModel;
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;



        // Only one click callback exists (id 3), so sourceId is not checked; nothing happens when
        // no view model is set.
        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {


            viewModel.onSaveClicked();
        }
    }
}

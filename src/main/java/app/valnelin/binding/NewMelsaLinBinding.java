/*
 * Concrete binding for the new-frequent-operation form: executeBindings pushes the view model's
 * readiness LiveData and the form state held in getNewMelsaLinVO into the save button, IBAN field,
 * bank image and amount field. Edits flow back through three InverseBindingListener fields that
 * write IBAN text, IBAN validity and amount into the current form state. The indexed callbacks ask
 * the view model to revalidate after typing and to save on click. Bits in mDirtyFlags record which
 * source changed so each pass touches only dependent views; invalidateAll sets 0x40, the only bit
 * that attaches listeners.
 */
package app.valnelin.binding;

import android.text.Editable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.elroro.coreui.widgets.currencyedittext.CurrencyEditText;
import com.elroro.coreui.widgets.currencyedittext.CurrencyEditTextBindingKt;
import com.elroro.coreui.widgets.iban.IbanBindingAdaptersKt;
import com.elroro.coreui.widgets.iban.IbanEditText;
import com.garlavo.BR;
import com.garlavo.R;
import com.google.android.material.textfield.TextInputLayout;

import androidx.databinding.adapters.TextViewBindingAdapter;
import coreutils.CountryResources;
import app.listeners.IndexedClickListener;
import app.listeners.IndexedTextWatcher;
import model.FrequentOperationFormState;
import app.operations.viewmodel.NewMelsaLinViewModel;

/**
 * Binds the new-frequent-operation form. The IBAN field, amount field and save button are tied to
 * NewMelsaLinViewModel and to the FrequentOperationFormState held in its LiveData.
 */
public class NewMelsaLinBinding extends FragmentNewMelsaLinBinding implements IndexedTextWatcher.IndexedTextListener,
        IndexedClickListener.IndexedClickCallback {
    private static final ViewDataBinding.IncludedLayouts NO_INCLUDE_BINDING_ARGS = null;
    /**
     * Maps the ids of three views that carry no binding expressions to slots 5 to 7 of the array
     * mapBindings fills, after the five tagged views in slots 0 to 4.
     */
    private static final SparseIntArray VIEWS_WITH_IDS;
    static {
        VIEWS_WITH_IDS = new SparseIntArray();
        VIEWS_WITH_IDS.put(R.id.guideline3, 5);
        VIEWS_WITH_IDS.put(R.id.tilNewMelsaLinAccount, 6);
        VIEWS_WITH_IDS.put(R.id.tilNewMelsaLinAmount, 7);
    }
    // Writes the IBAN text back into the form state
    private InverseBindingListener melsalin_nameEditTextandroidAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // If the view model, its LiveData or the current form state is null, the typed text is
            // dropped instead of being stored.
            String melsalin_nameEditTextandroidTextString = TextViewBindingAdapter.getTextString(ibanEditText);
            NewMelsaLinViewModel valneLinModel_ = valneLinModel;
            if ((valneLinModel_) != null) {
                MutableLiveData<FrequentOperationFormState> valneLinModelNewMelsaLinVOGetValue = valneLinModel_.getNewMelsaLinVO();
                if ((valneLinModelNewMelsaLinVOGetValue) != null) {
                    FrequentOperationFormState valneLinModelNewMelsaLinVOGetValueJavaLangObjectNull = valneLinModelNewMelsaLinVOGetValue.getValue();
                    if ((valneLinModelNewMelsaLinVOGetValueJavaLangObjectNull) != null) {
                        valneLinModelNewMelsaLinVOGetValueJavaLangObjectNull.setIban(melsalin_nameEditTextandroidTextString);
                    }
                }
            }
        }
    };
    // Writes the IBAN validity back into the form state
    private InverseBindingListener ibanEditText2androidAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Installed through IbanBindingAdaptersKt.setListener; copies the field's validity
            // flag into the form state along the same null-checked path, dropping it when any link
            // is missing.
            boolean ibanEditText2androidIsValidValue = IbanBindingAdaptersKt.getIsValid(ibanEditText);
            NewMelsaLinViewModel valneLinModel_ = valneLinModel;
            if ((valneLinModel_) != null) {
                MutableLiveData<FrequentOperationFormState> valneLinModelNewMelsaLinVOGetValue = valneLinModel_.getNewMelsaLinVO();
                if ((valneLinModelNewMelsaLinVOGetValue) != null) {
                    FrequentOperationFormState valneLinModelNewMelsaLinVOGetValueJavaLangObjectNull = valneLinModelNewMelsaLinVOGetValue.getValue();
                    if ((valneLinModelNewMelsaLinVOGetValueJavaLangObjectNull) != null) {
                        valneLinModelNewMelsaLinVOGetValueJavaLangObjectNull.setIbanValid(ibanEditText2androidIsValidValue);
                    }
                }
            }
        }
    };
    // Writes the entered amount back into the form state
    private InverseBindingListener amountEditText2androidAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Installed on the currency field; reads the amount as a Long and stores it with
            // setAmount when a form state is present.
            Long currencyUtilsGetModelActionValueAmountEditText = CurrencyEditTextBindingKt.getModelActionValue(amountEditText);
            NewMelsaLinViewModel valneLinModel_ = valneLinModel;
            if ((valneLinModel_) != null) {
                MutableLiveData<FrequentOperationFormState> valneLinModelNewMelsaLinVOGetValue = valneLinModel_.getNewMelsaLinVO();
                if ((valneLinModelNewMelsaLinVOGetValue) != null) {
                    FrequentOperationFormState valneLinModelNewMelsaLinVOGetValueJavaLangObjectNull = valneLinModelNewMelsaLinVOGetValue.getValue();
                    if ((valneLinModelNewMelsaLinVOGetValueJavaLangObjectNull) != null) {
                        valneLinModelNewMelsaLinVOGetValueJavaLangObjectNull.setAmount(currencyUtilsGetModelActionValueAmountEditText);
                    }
                }
            }
        }
    };
    private final FrameLayout rootLayout;
    /**
     * All three callbacks are built once in the constructor with this binding and an index: 1 and
     * 2 for the IBAN and amount text watchers, 3 for the save click.
     */
    private final TextViewBindingAdapter.AfterTextChanged mCallback7;
    private final View.OnClickListener mCallback8;
    private final TextViewBindingAdapter.AfterTextChanged mCallback6;
    /**
     * Bits: 0x1 readiness LiveData, 0x2 form state object, 0x4 form-state LiveData, 0x8 view model
     * set, 0x10 IBAN property, 0x20 currency symbol property, 0x40 full invalidation; all bits are
     * set until the constructor's invalidateAll.
     */
    private long mDirtyFlags = -1L;

    public NewMelsaLinBinding(DataBindingComponent bindingComponent, @NonNull View root) {
        // Eight views are mapped, five by binding tag and three by the ids in VIEWS_WITH_IDS.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, NO_INCLUDE_BINDING_ARGS, VIEWS_WITH_IDS));
    }
    private NewMelsaLinBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Three observed fields: slot 0 the readiness LiveData, slot 1 the form state object and
        // slot 2 the LiveData holding it, all registered in executeBindings.
        super(bindingComponent, root, 3
                , (Button) bindings[4]
                , (IbanEditText) bindings[1]
                , (CurrencyEditText) bindings[3]
                , (Guideline) bindings[5]
                , (ImageView) bindings[2]
                , (TextInputLayout) bindings[6]
                , (TextInputLayout) bindings[7]
        );
        // Only the five tagged views get their tags cleared; the guideline and the two
        // TextInputLayouts were found by id.
        this.saveButton.setTag(null);
        this.ibanEditText.setTag(null);
        this.amountEditText.setTag(null);
        this.imageView.setTag(null);
        this.rootLayout = (FrameLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // listeners
        mCallback7 = new IndexedTextWatcher(this, 2);
        mCallback8 = new IndexedClickListener(this, 3);
        mCallback6 = new IndexedTextWatcher(this, 1);
        invalidateAll();
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Assigns rather than ORs, so a full rebind is a single bit that every mask in
            // executeBindings includes.
            mDirtyFlags = 0x40L;
        }
        requestRebind();
    }

    @Override
    @SuppressWarnings("RedundantIfStatement")
    public boolean hasPendingBindings() {
        synchronized(this) {
                if (mDirtyFlags != 0) {
                    return true;
                }
        }
        return false;
    }

    @Override
    public void setValneLinModel(@Nullable NewMelsaLinViewModel ValneLinModel) {
        // The view model itself is not observed; setting it marks 0x8 so that the next pass
        // re-reads both of its LiveData and registers them.
        this.valneLinModel = ValneLinModel;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.valneLinModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Dispatches by the slot used in the registration calls of executeBindings; returning true
        // makes the base class schedule a rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelAmountEnabled((LiveData<java.lang.Boolean>) object, fieldId);
            case 1 :
                return onChangeFormState((FrequentOperationFormState) object, fieldId);
            case 2 :
                return onChangeViewModelFormState((MutableLiveData<FrequentOperationFormState>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelAmountEnabled(LiveData<java.lang.Boolean> ViewModelAmountEnabled, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * Narrows the rebind: BR.iban sets only 0x10 and BR.currencySymbol only 0x20, while _all sets
     * 0x2, which refreshes every form-bound view; other properties return false.
     */
    private boolean onChangeFormState(FrequentOperationFormState formState, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        else if (fieldId == BR.iban) {
            synchronized(this) {
                mDirtyFlags |= 0x10L;
            }
            return true;
        }
        else if (fieldId == BR.currencySymbol) {
            synchronized(this) {
                mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    /**
     * A new LiveData value arrives as _all and sets 0x4, so the new form state is read and moved
     * into slot 1.
     */
    private boolean onChangeViewModelFormState(MutableLiveData<FrequentOperationFormState> ViewModelFormState, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == BR.iban) {
            synchronized(this) {
                mDirtyFlags |= 0x10L;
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
        MutableLiveData<FrequentOperationFormState> valneLinModelNewMelsaLinVOGetValue = null;
        java.lang.Long melsaLinFormStateAmount = null;
        boolean androidxDatabindingViewDataBindingSafeUnboxValneLinModelAmountEnabledGetValue = false;
        java.lang.String melsaLinFormStateCurrencySymbol = null;
        java.lang.String melsaLinFormStateIban = null;
        FrequentOperationFormState valneLinModelNewMelsaLinVOGetValueJavaLangObjectNull = null;
        boolean valneLinModelNewMelsaLinVOGetValueJavaLangObjectNullIsIban = false;
        NewMelsaLinViewModel valneLinModel_ = valneLinModel;
        LiveData<java.lang.Boolean> valneLinModelAmountEnabled = null;
        java.lang.Boolean valneLinModelAmountEnabledGetValue = null;

        // 0x7f covers every bit; each inner mask lists the bits whose sources feed the values read
        // under it.
        if ((dirtyFlags & 0x7fL) != 0) {
            // Readiness depends on bits 0x1, 0x8 and 0x40; safeUnbox turns a missing view model,
            // LiveData or value into false, which disables the save button.
            if ((dirtyFlags & 0x49L) != 0) {

                    if (valneLinModel_ != null) {
                        // read valneLinModel.isMelsaLinReady()
                        valneLinModelAmountEnabled = valneLinModel_.isMelsaLinReady();
                    }
                    updateLiveDataRegistration(0, valneLinModelAmountEnabled);


                    if (valneLinModelAmountEnabled != null) {
                        // read valneLinModel.isMelsaLinReady().getValue()
                        valneLinModelAmountEnabledGetValue = valneLinModelAmountEnabled.getValue();
                    }


                    // read ViewDataBinding.safeUnbox(valneLinModel.isMelsaLinReady().getValue())
                    androidxDatabindingViewDataBindingSafeUnboxValneLinModelAmountEnabledGetValue = ViewDataBinding.safeUnbox(valneLinModelAmountEnabledGetValue);
            }
            // Every bit except 0x1 re-reads the form state, since an IBAN or currency change
            // reported through slot 1 still needs the current object; re-registering slot 1 moves
            // observation to a newly posted form state.
            if ((dirtyFlags & 0x7eL) != 0) {

                if (valneLinModel_ != null) {
                    // read valneLinModel.getNewMelsaLinVO()
                    valneLinModelNewMelsaLinVOGetValue = valneLinModel_.getNewMelsaLinVO();
                }
                updateLiveDataRegistration(2, valneLinModelNewMelsaLinVOGetValue);


                if (valneLinModelNewMelsaLinVOGetValue != null) {
                    // read valneLinModel.getNewMelsaLinVO().getValue()
                    valneLinModelNewMelsaLinVOGetValueJavaLangObjectNull = valneLinModelNewMelsaLinVOGetValue.getValue();
                }
                updateRegistration(1, valneLinModelNewMelsaLinVOGetValueJavaLangObjectNull);


                // Example: a form state that notifies only BR.iban gives dirtyFlags 0x10, which
                // matches 0x7e and 0x5e but not 0x6e or 0x4e, so only getIban is read and only the
                // IBAN text and bank image change.
                if ((dirtyFlags & 0x6eL) != 0) {

                        if (valneLinModelNewMelsaLinVOGetValueJavaLangObjectNull != null) {
                            // read valneLinModel.getNewMelsaLinVO().getValue().getCurrencySymbol()
                            melsaLinFormStateCurrencySymbol = valneLinModelNewMelsaLinVOGetValueJavaLangObjectNull.getCurrencySymbol();
                        }
                }
                if ((dirtyFlags & 0x5eL) != 0) {

                        if (valneLinModelNewMelsaLinVOGetValueJavaLangObjectNull != null) {
                            // read valneLinModel.getNewMelsaLinVO().getValue().getIban()
                            melsaLinFormStateIban = valneLinModelNewMelsaLinVOGetValueJavaLangObjectNull.getIban();
                        }
                }
                if ((dirtyFlags & 0x4eL) != 0) {

                        if (valneLinModelNewMelsaLinVOGetValueJavaLangObjectNull != null) {
                            // read valneLinModel.getNewMelsaLinVO().getValue().isIbanValid()
                            valneLinModelNewMelsaLinVOGetValueJavaLangObjectNullIsIban = valneLinModelNewMelsaLinVOGetValueJavaLangObjectNull.isIbanValid();
                            // read valneLinModel.getNewMelsaLinVO().getValue().getAmount()
                            melsaLinFormStateAmount = valneLinModelNewMelsaLinVOGetValueJavaLangObjectNull.getAmount();
                        }
                }
            }
        }
        if ((dirtyFlags & 0x49L) != 0) {

            this.saveButton.setEnabled(androidxDatabindingViewDataBindingSafeUnboxValneLinModelAmountEnabledGetValue);
        }
        // Listener wiring runs only for 0x40, so it happens once per full invalidation, not on
        // each data change.
        if ((dirtyFlags & 0x40L) != 0) {

            this.saveButton.setOnClickListener(mCallback8);
            IbanBindingAdaptersKt.setListener(this.ibanEditText, ibanEditText2androidAttrChanged);
            // The watcher calls melsalin_nameEditTextandroidAttrChanged from onTextChanged and
            // mCallback6 from afterTextChanged, so the typed IBAN is already stored when the view
            // model revalidates.
            TextViewBindingAdapter.setTextWatcher(this.ibanEditText, (TextViewBindingAdapter.BeforeTextChanged)null, (TextViewBindingAdapter.OnTextChanged)null, mCallback6, melsalin_nameEditTextandroidAttrChanged);
            CurrencyEditTextBindingKt.setListener(this.amountEditText, amountEditText2androidAttrChanged);
            // The amount watcher has no inverse listener; the amount reaches the form state only
            // through amountEditText2androidAttrChanged.
            TextViewBindingAdapter.setTextWatcher(this.amountEditText, (TextViewBindingAdapter.BeforeTextChanged)null, (TextViewBindingAdapter.OnTextChanged)null, mCallback7, (InverseBindingListener)null);
        }
        if ((dirtyFlags & 0x5eL) != 0) {

            // TextViewBindingAdapter.setText leaves the field alone when its characters already
            // match, so redrawing an IBAN the user just typed does not replace the text.
            TextViewBindingAdapter.setText(this.ibanEditText, melsaLinFormStateIban);
            CountryResources.setBankIcon(this.imageView, melsaLinFormStateIban);
        }
        if ((dirtyFlags & 0x4eL) != 0) {

            // Validity and amount share mask 0x4e, so neither is pushed for a lone IBAN or
            // currency property change.
            IbanBindingAdaptersKt.setIsValid(this.ibanEditText, java.lang.Boolean.valueOf(valneLinModelNewMelsaLinVOGetValueJavaLangObjectNullIsIban));
            CurrencyEditTextBindingKt.setModelActionValue(this.amountEditText, melsaLinFormStateAmount);
        }
        if ((dirtyFlags & 0x6eL) != 0) {

            // Pushed for 0x20 and for any form-level change; with no form state this passes null.
            this.amountEditText.setCurrencySymbol(melsaLinFormStateCurrencySymbol);
        }
    }
    // Listener Stub Implementations
    @Override
    public final void onIndexedTextChanged(int type, Editable e) {
        // localize variables for thread safety
        // valneLinModel
        NewMelsaLinViewModel valneLinModel = this.valneLinModel;
        // valneLinModel != null
        boolean valneLinModelJavaLangObjectNull = false;



        // Types 1 and 2, from the IBAN and amount watchers, both only ask the view model to
        // revalidate; other types are ignored, as is any call made while no view model is set.
        switch(type) {
            case 1: {
                valneLinModelJavaLangObjectNull = (valneLinModel) != (null);
                if (valneLinModelJavaLangObjectNull) {
                    valneLinModel.checkIfMelsaLinIsValid();
                }
                break;
            }
            case 2: {
                valneLinModelJavaLangObjectNull = (valneLinModel) != (null);
                if (valneLinModelJavaLangObjectNull) {
                    valneLinModel.checkIfMelsaLinIsValid();
                }
                break;
            }
        }
    }
    /**
     * Only the save button uses this callback, so the type is not checked; saveMelsaLin runs only
     * when a view model is set.
     */
    @Override
    public final void onIndexedClick(int type, View view) {
        // localize variables for thread safety
        // valneLinModel
        NewMelsaLinViewModel valneLinModel = this.valneLinModel;
        // valneLinModel != null
        boolean valneLinModelJavaLangObjectNull = false;



        valneLinModelJavaLangObjectNull = (valneLinModel) != (null);
        if (valneLinModelJavaLangObjectNull) {
            valneLinModel.saveMelsaLin();
        }
    }
}

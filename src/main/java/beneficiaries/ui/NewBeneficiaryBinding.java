/*
 * Abstract data-binding base for the new-beneficiary form. It holds non-null references to the
 * form's views: the save button, the IBAN and description fields with their text input layouts, a
 * guideline and the bank icon. A subclass passes these views to the constructor and keeps the
 * bound view model in mViewModel. inflate builds the concrete binding for this layout through
 * ViewDataBinding.inflateInternal with the default binding component.
 */
package beneficiaries.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.elroro.coreui.widgets.iban.IbanEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.rentazo.R;

import beneficiaries.viewmodel.NewBeneficiaryViewModel;

/**
 * Base binding of the new-beneficiary form (fragment_new_beneficiary): its views and the view model
 * the implementation binds them to.
 */
public abstract class NewBeneficiaryBinding extends ViewDataBinding {
    @NonNull
    public final Button saveButton;

    @NonNull
    public final IbanEditText ibanEditText;

    @NonNull
    public final EditText descriptionEditText;

    @NonNull
    public final Guideline guideline3;

    @NonNull
    public final ImageView bankIcon;

    @NonNull
    public final TextInputLayout tilNewBeneficiaryAccount;

    @NonNull
    public final TextInputLayout tilNewBeneficiaryDescription;

    /**
     * Written only by a subclass's setViewModel. getViewModel returns it as it stands, so it is
     * null until a view model is set.
     */
    protected NewBeneficiaryViewModel mViewModel;

    /**
     * _localFieldCount is the number of observable fields the subclass tracks; it is passed
     * straight to ViewDataBinding.
     */
    protected NewBeneficiaryBinding(Object _bindingComponent, View _root, int _localFieldCount, Button saveButton,
            IbanEditText ibanEditText, EditText descriptionEditText, Guideline guideline3, ImageView bankIcon,
            TextInputLayout tilNewBeneficiaryAccount, TextInputLayout tilNewBeneficiaryDescription) {
        super(_bindingComponent, _root, _localFieldCount);
        this.saveButton = saveButton;
        this.ibanEditText = ibanEditText;
        this.descriptionEditText = descriptionEditText;
        this.guideline3 = guideline3;
        this.bankIcon = bankIcon;
        this.tilNewBeneficiaryAccount = tilNewBeneficiaryAccount;
        this.tilNewBeneficiaryDescription = tilNewBeneficiaryDescription;
    }

    /**
     * An implementation must store the argument in mViewModel, because getViewModel reads only
     * that field. Passing null unbinds the form.
     */
    public abstract void setViewModel(@Nullable NewBeneficiaryViewModel viewModel);

    @Nullable
    public NewBeneficiaryViewModel getViewModel() {
        return mViewModel;
    }

    /**
     * This follows the usual LayoutInflater rule: with attachToRoot false, root only supplies
     * layout parameters and the inflated view is not added to it.
     */
    @NonNull
    public static NewBeneficiaryBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        return ViewDataBinding.inflateInternal(inflater, R.layout.fragment_new_beneficiary, root, attachToRoot,
                DataBindingUtil.getDefaultComponent());
    }
}

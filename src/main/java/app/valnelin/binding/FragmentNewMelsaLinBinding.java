/*
 * Abstract data-binding base for the fragment_new_frequent_operation layout. It exposes seven
 * views as non-null final fields and keeps a protected slot for a NewMelsaLinViewModel. Only a
 * concrete subclass can fill that slot, through its setter. Callers get an instance through the
 * static inflate methods, which inflate the layout and cast the generated binding to this type.
 */
package app.valnelin.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.operations.viewmodel.NewMelsaLinViewModel;

import com.elroro.coreui.widgets.currencyedittext.CurrencyEditText;
import com.elroro.coreui.widgets.iban.IbanEditText;
import com.garlavo.R;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Binding for the new frequent operation fragment layout.
 */

public abstract class FragmentNewMelsaLinBinding extends ViewDataBinding {
    /**
     * Each view field is assigned exactly once, in the constructor, from the arguments the
     * subclass passes, and is final after that.
     */
    @NonNull
    public final Button saveButton;

    @NonNull
    public final IbanEditText ibanEditText;

    @NonNull
    public final CurrencyEditText amountEditText;

    @NonNull
    public final Guideline guideline;

    @NonNull
    public final ImageView imageView;

    @NonNull
    public final TextInputLayout ibanInputLayout;

    @NonNull
    public final TextInputLayout amountInputLayout;

    /**
     * Written by the subclass in its setter; the getter below returns it unchanged.
     */
    protected NewMelsaLinViewModel valneLinModel;

    /**
     * The base constructor must run first; _localFieldCount tells it how many observable fields
     * the subclass tracks, and the view arguments must follow this parameter order.
     */
    protected FragmentNewMelsaLinBinding(Object _bindingComponent, View _root, int _localFieldCount, Button saveButton, IbanEditText ibanEditText, CurrencyEditText amountEditText, Guideline guideline, ImageView imageView, TextInputLayout ibanInputLayout, TextInputLayout amountInputLayout) {
        super(_bindingComponent, _root, _localFieldCount);
        this.saveButton = saveButton;
        this.ibanEditText = ibanEditText;
        this.amountEditText = amountEditText;
        this.guideline = guideline;
        this.imageView = imageView;
        this.ibanInputLayout = ibanInputLayout;
        this.amountInputLayout = amountInputLayout;
    }

    /**
     * Stays null until setValneLinModel is called.
     */
    @Nullable
    public NewMelsaLinViewModel getValneLinModel() {
        return valneLinModel;
    }

    public abstract void setValneLinModel(@Nullable NewMelsaLinViewModel valneLinModel);

    @NonNull
    public static FragmentNewMelsaLinBinding inflate(@NonNull LayoutInflater inflater,
                                                        @Nullable ViewGroup root, boolean attachToRoot) {
        // A convenience overload that supplies DataBindingUtil.getDefaultComponent() as the
        // binding component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FragmentNewMelsaLinBinding inflate(@NonNull LayoutInflater inflater,
                                                      @Nullable ViewGroup root, boolean attachToRoot,
                                                      @Nullable Object bindingComponent) {
        // inflateInternal inflates the layout and builds the binding generated for it; the cast
        // succeeds only while that layout is bound to this class.
        return (FragmentNewMelsaLinBinding)ViewDataBinding.inflateInternal(inflater, R.layout.fragment_new_frequent_operation, root, attachToRoot, bindingComponent);
    }
}

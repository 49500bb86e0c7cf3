/*
 * Abstract data-binding holder for the searchable contact row. It exposes the row's root, image
 * and three text views, which the generated subclass supplies through the constructor. Its inflate
 * methods go through ViewDataBinding.inflateInternal, so the library picks the concrete binding
 * for the layout.
 */
package app.databinding.layout;


import es.caixagalicia.activamovil.R;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.imageview.ShapeableImageView;


public abstract class SearchableContactBinding extends ViewDataBinding {
    public final ConstraintLayout rootView;
    public final ShapeableImageView userImage;
    public final TextView userNameText;
    public final TextView userPhoneText;
    public final TextView userProfileText;

    /**
     * Argument order is root, image, name, phone, profile, and the subclass reorders its mapped
     * slots to fit.
     */
    protected SearchableContactBinding(Object obj, View view, int i, ConstraintLayout constraintLayout, ShapeableImageView shapeableImageView, TextView textView, TextView textView2, TextView textView3) {
        super(obj, view, i);
        this.rootView = constraintLayout;
        this.userImage = shapeableImageView;
        this.userNameText = textView;
        this.userPhoneText = textView2;
        this.userProfileText = textView3;
    }

    @Deprecated
    public static SearchableContactBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z, Object obj) {
        return (SearchableContactBinding) ViewDataBinding.inflateInternal(layoutInflater, R.layout.view_searchable_contact, viewGroup, z, obj);
    }

    public static SearchableContactBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        // Uses the library's default DataBindingComponent in place of the deprecated Object
        // argument.
        return inflate(layoutInflater, viewGroup, z, DataBindingUtil.getDefaultComponent());
    }
}

/*
 * Abstract data-binding holder for the searchable country row, exposing its root, check icon,
 * country icon and name text. The inflate methods go through ViewDataBinding.inflateInternal,
 * which creates the generated subclass registered for the layout.
 */
package app.databinding.layout;


import es.caixagalicia.activamovil.R;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;


public abstract class SearchableCountryBinding extends ViewDataBinding {
    public final ImageView checkedIcon;
    public final ImageView countryIcon;
    public final TextView countryName;
    public final ConstraintLayout rootView;

    /**
     * Parameter order is root, checked icon, country icon, name, and the subclass casts its mapped
     * slots to match.
     */
    protected SearchableCountryBinding(Object obj, View view, int i, ConstraintLayout constraintLayout, ImageView imageView, ImageView imageView2, TextView textView) {
        super(obj, view, i);
        this.rootView = constraintLayout;
        this.checkedIcon = imageView;
        this.countryIcon = imageView2;
        this.countryName = textView;
    }

    @Deprecated
    public static SearchableCountryBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z, Object obj) {
        return (SearchableCountryBinding) ViewDataBinding.inflateInternal(layoutInflater, R.layout.view_searchable_country, viewGroup, z, obj);
    }

    public static SearchableCountryBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        // Delegates with DataBindingUtil's default component, so call sites avoid the deprecated
        // Object overload.
        return inflate(layoutInflater, viewGroup, z, DataBindingUtil.getDefaultComponent());
    }
}

/*
 * Binds the two account views of the double-account layout without data binding. inflate builds
 * the layout, and bind looks up the from and to account views by id and wraps them with the root.
 * The lookups are checked in order, so a missing view stops binding at the first absent id.
 */
package app.databinding.layout;


import es.caixagalicia.activamovil.R;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.teldelix.widgets.components.account.SimpleAccountView;


public final class DoubleAccountBinding {
    public final SimpleAccountView accountViewFrom;
    public final SimpleAccountView accountViewTo;
    private final ConstraintLayout rootView;

    private DoubleAccountBinding(ConstraintLayout constraintLayout, SimpleAccountView simpleAccountView, SimpleAccountView simpleAccountView2) {
        this.rootView = constraintLayout;
        this.accountViewFrom = simpleAccountView;
        this.accountViewTo = simpleAccountView2;
    }

    public static DoubleAccountBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        // Inflates with attachToParent set to false and adds the view by hand when z is true, so z
        // true needs a non-null viewGroup.
        View inflate = layoutInflater.inflate(R.layout.view_double_account, viewGroup, false);
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    public static DoubleAccountBinding bind(View view) {
        SimpleAccountView simpleAccountView;
        String str;
        SimpleAccountView simpleAccountView2 = (SimpleAccountView) view.findViewById(R.id.accountViewFrom);
        if (simpleAccountView2 != null) {
            simpleAccountView = (SimpleAccountView) view.findViewById(R.id.accountViewTo);
            if (simpleAccountView != null) {
                // The root itself must be a ConstraintLayout, or this cast fails.
                return new DoubleAccountBinding((ConstraintLayout) view, simpleAccountView2, simpleAccountView);
            }
            str = "accountViewTo";
        } else {
            str = "accountViewFrom";
        }
        throw new NullPointerException("Missing required view with ID: ".concat(str));
    }
}

/*
 * Binds the simple account layout without data binding. inflate builds the view, and bind resolves
 * eleven child views by id, from the arrow parts and icon to three lines of text, before wrapping
 * them with the ConstraintLayout root. The lookups follow a fixed order, and the first missing id
 * ends binding with an exception that names it. The layout must therefore declare every one of
 * those ids.
 */
package app.databinding.layout;


import es.caixagalicia.activamovil.R;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;


public final class SimpleAccountBinding {
    public final ImageView arrowChevron;
    /**
     * The two arrow parts are typed as plain View, so the layout may use any widget class for
     * them.
     */
    public final View arrowFromView;
    public final View arrowLineView;
    /**
     * A ConstraintLayout Group draws nothing of its own. It refers to other views by id so that
     * their visibility can be set together.
     */
    public final Group arrowToGroup;
    public final TextView firstLineText;
    public final ImageView iconImage;
    /**
     * Found by id inside the root, so it is a separate ConstraintLayout from rootView.
     */
    public final ConstraintLayout mainLayout;
    public final TextView secondLineText;
    public final TextView sourceSecondLineText;
    public final TextView thirdLineLabelText;
    public final TextView thirdLineText;
    private final ConstraintLayout rootView;

    /**
     * The arguments follow bind's lookup order: chevron, arrow from, arrow line, arrow group,
     * first line, icon, main layout, second line, source second line, third-line label, third
     * line.
     */
    private SimpleAccountBinding(ConstraintLayout constraintLayout, ImageView imageView, View view, View view2, Group group, TextView textView, ImageView imageView2, ConstraintLayout constraintLayout2, TextView textView2, TextView textView3, TextView textView4, TextView textView5) {
        this.rootView = constraintLayout;
        this.arrowChevron = imageView;
        this.arrowFromView = view;
        this.arrowLineView = view2;
        this.arrowToGroup = group;
        this.firstLineText = textView;
        this.iconImage = imageView2;
        this.mainLayout = constraintLayout2;
        this.secondLineText = textView2;
        this.sourceSecondLineText = textView3;
        this.thirdLineLabelText = textView4;
        this.thirdLineText = textView5;
    }

    public static SimpleAccountBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        // The inflater never attaches the view. When z is true it is added to viewGroup here,
        // which must then be non-null.
        View inflate = layoutInflater.inflate(R.layout.view_simple_account, viewGroup, false);
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    public static SimpleAccountBinding bind(View view) {
        String str;
        // The chevron is checked first, and each later lookup runs only if every earlier one found
        // its view.
        ImageView imageView = (ImageView) view.findViewById(R.id.arrowChevronToViewAccount);
        if (imageView != null) {
            View findViewById = view.findViewById(R.id.arrowFromViewAccount);
            if (findViewById != null) {
                View findViewById2 = view.findViewById(R.id.arrowLineToViewAccount);
                if (findViewById2 != null) {
                    // Cast to Group, so the view with this id must be a ConstraintLayout Group.
                    Group group = (Group) view.findViewById(R.id.arrowToViewAccount);
                    if (group != null) {
                        TextView textView = (TextView) view.findViewById(R.id.firstLineTextViewAccount);
                        if (textView != null) {
                            ImageView imageView2 = (ImageView) view.findViewById(R.id.iconImageViewAccount);
                            if (imageView2 != null) {
                                ConstraintLayout constraintLayout = (ConstraintLayout) view.findViewById(R.id.mainConstraintLayoutViewAccount);
                                if (constraintLayout != null) {
                                    TextView textView2 = (TextView) view.findViewById(R.id.secondLineTextViewAccount);
                                    if (textView2 != null) {
                                        TextView textView3 = (TextView) view.findViewById(R.id.sourceSecondLineTextViewAccount);
                                        if (textView3 != null) {
                                            TextView textView4 = (TextView) view.findViewById(R.id.thirdLineLabelTextViewAccount);
                                            if (textView4 != null) {
                                                TextView textView5 = (TextView) view.findViewById(R.id.thirdLineTextViewAccount);
                                                if (textView5 != null) {
                                                    // Reached only after all eleven lookups succeed. The
                                                    // root is cast to ConstraintLayout, which fails for
                                                    // a root of any other type.
                                                    return new SimpleAccountBinding((ConstraintLayout) view, imageView, findViewById, findViewById2, group, textView, imageView2, constraintLayout, textView2, textView3, textView4, textView5);
                                                }
                                                str = "thirdLineTextViewAccount";
                                            } else {
                                                str = "thirdLineLabelTextViewAccount";
                                            }
                                        } else {
                                            str = "sourceSecondLineTextViewAccount";
                                        }
                                    } else {
                                        str = "secondLineTextViewAccount";
                                    }
                                } else {
                                    str = "mainConstraintLayoutViewAccount";
                                }
                            } else {
                                str = "iconImageViewAccount";
                            }
                        } else {
                            str = "firstLineTextViewAccount";
                        }
                    } else {
                        str = "arrowToViewAccount";
                    }
                } else {
                    str = "arrowLineToViewAccount";
                }
            } else {
                str = "arrowFromViewAccount";
            }
        } else {
            str = "arrowChevronToViewAccount";
        }
        // str is set by the innermost failing branch, so it names the first missing id. For
        // example, if firstLineTextViewAccount and thirdLineTextViewAccount are both absent, only
        // firstLineTextViewAccount is reported.
        throw new NullPointerException("Missing required view with ID: ".concat(str));
    }
}

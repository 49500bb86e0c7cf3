/*
 * Binds the day-calendar selector layout without data binding. inflate creates the view, and bind
 * resolves six child views by id before building the holder with the ConstraintLayout root. The
 * lookups run in a fixed order: left image, right image, container, subtitle, title, click view.
 * The first one missing aborts with an exception that names its id.
 */
package app.databinding.layout;


import es.caixagalicia.activamovil.R;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;


public final class SelectorDayCalendarBinding {
    public final ImageView leftImage;
    /**
     * An inner container looked up by id, separate from the private root even though both are
     * ConstraintLayouts.
     */
    public final ConstraintLayout mainContainer;
    public final ImageView rightImage;
    public final TextView subtitleText;
    public final TextView titleText;
    /**
     * Typed as a plain View, so any widget class may carry the viewClick id.
     */
    public final View viewClick;
    private final ConstraintLayout rootView;

    private SelectorDayCalendarBinding(ConstraintLayout constraintLayout, ImageView imageView, ImageView imageView2, ConstraintLayout constraintLayout2, TextView textView, TextView textView2, View view) {
        this.rootView = constraintLayout;
        this.leftImage = imageView;
        this.rightImage = imageView2;
        this.mainContainer = constraintLayout2;
        this.subtitleText = textView;
        this.titleText = textView2;
        this.viewClick = view;
    }

    public static SelectorDayCalendarBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        // The inflater itself never attaches the view. When z is true the view is added to
        // viewGroup, so viewGroup must then be non-null.
        View inflate = layoutInflater.inflate(R.layout.view_selector_day_calendar, viewGroup, false);
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    public static SelectorDayCalendarBinding bind(View view) {
        String str;
        ImageView imageView = (ImageView) view.findViewById(R.id.imgLeft);
        if (imageView != null) {
            ImageView imageView2 = (ImageView) view.findViewById(R.id.imgRight);
            if (imageView2 != null) {
                ConstraintLayout constraintLayout = (ConstraintLayout) view.findViewById(R.id.mainContainer);
                if (constraintLayout != null) {
                    TextView textView = (TextView) view.findViewById(R.id.tvSubtitle);
                    if (textView != null) {
                        TextView textView2 = (TextView) view.findViewById(R.id.tvTitle);
                        if (textView2 != null) {
                            View findViewById = view.findViewById(R.id.viewClick);
                            if (findViewById != null) {
                                // The root is cast to ConstraintLayout, so bind throws
                                // ClassCastException for a root of any other type.
                                return new SelectorDayCalendarBinding((ConstraintLayout) view, imageView, imageView2, constraintLayout, textView, textView2, findViewById);
                            }
                            str = "viewClick";
                        } else {
                            str = "tvTitle";
                        }
                    } else {
                        str = "tvSubtitle";
                    }
                } else {
                    str = "mainContainer";
                }
            } else {
                str = "imgRight";
            }
        } else {
            str = "imgLeft";
        }
        // Only the first missing id is reported. For example, if both tvSubtitle and tvTitle are
        // absent, the message names tvSubtitle.
        throw new NullPointerException("Missing required view with ID: ".concat(str));
    }
}

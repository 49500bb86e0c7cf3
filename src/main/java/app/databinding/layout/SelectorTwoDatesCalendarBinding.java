/*
 * Binds the two-date calendar selector layout without data binding. inflate creates the view, and
 * bind finds the divider and the start and end date selectors by id, then builds the holder around
 * the ConstraintLayout root. The lookups are checked in the order divider, end, start, and the
 * first missing id aborts with an exception.
 */
package app.databinding.layout;


import es.caixagalicia.activamovil.R;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.teldelix.widgets.components.selector.SelectorDateCalendarView;


public final class SelectorTwoDatesCalendarBinding {
    public final View datesDivider;
    public final SelectorDateCalendarView endDateSelector;
    public final SelectorDateCalendarView startDateSelector;
    private final ConstraintLayout rootView;

    /**
     * The parameters take the end selector before the start selector, matching the order in which
     * bind finds them.
     */
    private SelectorTwoDatesCalendarBinding(ConstraintLayout constraintLayout, View view, SelectorDateCalendarView selectorDateCalendarView, SelectorDateCalendarView selectorDateCalendarView2) {
        this.rootView = constraintLayout;
        this.datesDivider = view;
        this.endDateSelector = selectorDateCalendarView;
        this.startDateSelector = selectorDateCalendarView2;
    }

    public static SelectorTwoDatesCalendarBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        // The view is attached only through addView when z is true, which needs a non-null
        // viewGroup.
        View inflate = layoutInflater.inflate(R.layout.view_selector_two_dates_calendar, viewGroup, false);
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    public static SelectorTwoDatesCalendarBinding bind(View view) {
        String str;
        // Declared as a plain View, so the divider may be any widget type.
        View findViewById = view.findViewById(R.id.datesDivider);
        if (findViewById != null) {
            SelectorDateCalendarView selectorDateCalendarView = (SelectorDateCalendarView) view.findViewById(R.id.endSelectorDate);
            if (selectorDateCalendarView != null) {
                SelectorDateCalendarView selectorDateCalendarView2 = (SelectorDateCalendarView) view.findViewById(R.id.startSelectorDate);
                if (selectorDateCalendarView2 != null) {
                    return new SelectorTwoDatesCalendarBinding((ConstraintLayout) view, findViewById, selectorDateCalendarView, selectorDateCalendarView2);
                }
                str = "startSelectorDate";
            } else {
                str = "endSelectorDate";
            }
        } else {
            str = "datesDivider";
        }
        // str names the first id whose lookup returned null.
        throw new NullPointerException("Missing required view with ID: ".concat(str));
    }
}

/*
 * Binds the more/less selector layout without data binding. inflate creates the view, and bind
 * finds the two step buttons, the seek bar and two text views by id and stores them with the
 * ConstraintLayout root. The lookups are checked in order, and the first missing id stops binding
 * with an exception.
 */
package app.databinding.layout;


import es.caixagalicia.activamovil.R;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.constraintlayout.widget.ConstraintLayout;


public final class SelectorMoreLessBinding {
    public final TextView currentOptionText;
    public final ImageView lessButton;
    public final ImageView moreButton;
    /**
     * Must be an AppCompatSeekBar in the layout, since bind casts the found view to that type.
     */
    public final AppCompatSeekBar optionsSeekBar;
    public final TextView titleText;
    private final ConstraintLayout rootView;

    private SelectorMoreLessBinding(ConstraintLayout constraintLayout, ImageView imageView, ImageView imageView2, AppCompatSeekBar appCompatSeekBar, TextView textView, TextView textView2) {
        this.rootView = constraintLayout;
        this.lessButton = imageView;
        this.moreButton = imageView2;
        this.optionsSeekBar = appCompatSeekBar;
        this.currentOptionText = textView;
        this.titleText = textView2;
    }

    public static SelectorMoreLessBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        // Attaching is done by addView rather than by the inflater, and only when z is true. A
        // null viewGroup with z true fails there.
        View inflate = layoutInflater.inflate(R.layout.view_selector_more_less, viewGroup, false);
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    public static SelectorMoreLessBinding bind(View view) {
        String str;
        ImageView imageView = (ImageView) view.findViewById(R.id.btnLess);
        if (imageView != null) {
            ImageView imageView2 = (ImageView) view.findViewById(R.id.btnMore);
            if (imageView2 != null) {
                AppCompatSeekBar appCompatSeekBar = (AppCompatSeekBar) view.findViewById(R.id.sbOptions);
                if (appCompatSeekBar != null) {
                    TextView textView = (TextView) view.findViewById(R.id.tvCurrentOptionName);
                    if (textView != null) {
                        TextView textView2 = (TextView) view.findViewById(R.id.tvTitleSelector);
                        if (textView2 != null) {
                            // Constructor order is less button, more button, seek bar, current
                            // option text, title, matching the field assignments.
                            return new SelectorMoreLessBinding((ConstraintLayout) view, imageView, imageView2, appCompatSeekBar, textView, textView2);
                        }
                        str = "tvTitleSelector";
                    } else {
                        str = "tvCurrentOptionName";
                    }
                } else {
                    str = "sbOptions";
                }
            } else {
                str = "btnMore";
            }
        } else {
            str = "btnLess";
        }
        // For example, a layout without btnMore produces a message ending in btnMore, and the
        // later ids are never looked up.
        throw new NullPointerException("Missing required view with ID: ".concat(str));
    }
}

package app.presentation.events;

import android.widget.TextView;

/**
 * Binding adapters of the loan screens.
 */
public class BindingAdapters {

    /** Shows a detail row's value. */
    public static void setValueText(TextView view, String value) {
        view.setText(value);
    }
}

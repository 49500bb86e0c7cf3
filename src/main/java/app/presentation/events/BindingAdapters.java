package app.presentation.events;

import android.view.View;
import android.widget.TextView;

import app.ui.models.ItemData;
import coreutils.CurrencyUtils;
import loans.model.LoanDetail2;

/**
 * Binding adapters of the loan screens.
 */
public class BindingAdapters {

    /** Shows a detail row's value. */
    public static void setValueText(TextView view, String value) {
        view.setText(value);
    }

    /** Shows a label, hidden while it has no text. */
    public static void setLabelText(TextView view, String text) {
        view.setText(text);
        view.setVisibility(text == null || text.isEmpty() ? View.GONE : View.VISIBLE);
    }

    /** Shows the capital still pending of the loan, in its currency. */
    public static void bindLoan(TextView view, LoanDetail2 loan) {
        view.setText(loan == null ? null : CurrencyUtils.formatCurrency(loan.getActualBalanceCents(), loan.getCurrency()));
    }

    /** The three labels of the commercialization fee: each shows it, hidden while there is none. */
    public static void bindLabel(TextView view, String fee) {
        setLabelText(view, fee);
    }

    public static void bindLabelTwo(TextView view, String fee) {
        setLabelText(view, fee);
    }

    public static void bindLabelThree(TextView view, String fee) {
        setLabelText(view, fee);
    }

    /** Shows the status (value) of a loan card. */
    public static void setLoanStatus(TextView view, ItemData loan) {
        view.setText(loan == null ? null : loan.getValue());
    }
}

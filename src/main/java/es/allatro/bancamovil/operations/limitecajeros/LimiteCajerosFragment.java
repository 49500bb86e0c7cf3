/*
 * Shows three money fields for the new ATM, internet and purchase daily limits. It checks them
 * against the card's maximums before the host submits them. onAttach casts the host to
 * LimiteCajerosListener. onActivityCreated then finds and configures the fields, and onStart fills
 * in hints and preset values from the host. isValid requires at least one field to be filled and
 * rejects any filled value above the card's maximum for that limit. The host reads the entered
 * values back through the getters, either as raw network values or as formatted text.
 */
package es.allatro.bancamovil.operations.limitecajeros;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.di2.CardTypeUtils;
import app.account.NotEmptyValidator;

import com.elroro.vo.TarjetaVO;

import es.caixagalicia.activamovil.R;
import es.allatro.activamovil.view.screen.util.MoneyEditText;
import es.allatro.bancamovil.operations.GenericFormOperationFragment;
import es.allatro.bancamovil.widgets.CustomTextInputLayout;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;

public class LimiteCajerosFragment extends GenericFormOperationFragment {

    /**
     * Host activity, set in onAttach and cleared in onDetach; updateHints and isValid dereference
     * it, so they only work while the fragment is attached.
     */
    private LimiteCajerosListener listener;

    private MoneyEditText newCajeroField;
    private MoneyEditText newInternetField;
    private MoneyEditText newComprasField;

    private CustomTextInputLayout newCajeroLayout;
    private CustomTextInputLayout newInternetLayout;
    private CustomTextInputLayout newComprasLayout;

    /**
     * Parses the card's maximum limits in Spanish number format, where '.' groups thousands and
     * ',' separates decimals, so "1.000" parses as 1000.
     */
    private DecimalFormat localFormat = (DecimalFormat) NumberFormat.getNumberInstance(new Locale("es", "ES"));
    /**
     * Parses the fields' raw values, which use a comma as the decimal separator.
     */
    private DecimalFormat plainFormat = new DecimalFormat("####0.00", DecimalFormatSymbols.getInstance(new Locale("es", "ES")));

    public static LimiteCajerosFragment newInstance() {
        LimiteCajerosFragment fragment = new LimiteCajerosFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.limite, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Views are looked up on the activity rather than the inflated fragment view, so these ids
        // must be unique in the activity's layout.
        newCajeroField = (MoneyEditText) getActivity().findViewById(R.id.limiteNuevo);
        newCajeroLayout = (CustomTextInputLayout) getActivity().findViewById(R.id.layoutLimiteNuevo);
        // All three fields share this setup: integer input, at most 10 characters, and zero
        // accepted as a value.
        newCajeroField.setTextValidator(new NotEmptyValidator());
        newCajeroField.setIntegerInput();
        newCajeroField.setMaxLength(10);
        newCajeroField.setCeroAllowed(true);

        newInternetField = (MoneyEditText) getActivity().findViewById(R.id.limiteNuevoInternet);
        newInternetLayout = (CustomTextInputLayout) getActivity().findViewById(R.id.layoutLimiteInternet);
        newInternetField.setTextValidator(new NotEmptyValidator());
        newInternetField.setIntegerInput();
        newInternetField.setMaxLength(10);
        newInternetField.setCeroAllowed(true);

        newComprasField = (MoneyEditText) getActivity().findViewById(R.id.limiteNuevoCompras);
        newComprasLayout = (CustomTextInputLayout) getActivity().findViewById(R.id.layoutLimiteCompras);
        newComprasField.setTextValidator(new NotEmptyValidator());
        newComprasField.setIntegerInput();
        newComprasField.setMaxLength(10);
        newComprasField.setCeroAllowed(true);

    }

    @Override
    public void onStart() {
        super.onStart();

        updateHints();
    }

    private void updateHints() {

        // Each hint shows the card's current limit plus currency, or the no-limit message when
        // isAmountOverLimit flags the amount.
        if (CardTypeUtils.isAmountOverLimit(listener.getCajeroDayLimit())) {
            newCajeroField.setHint(getString(R.string.message_sin_limite));
        } else {
            newCajeroField.setHint(listener.getCajeroDayLimit() + " " + listener.getCurrency());
        }

        if (CardTypeUtils.isAmountOverLimit(listener.getInternetDayLimit())) {
            newInternetField.setHint(getString(R.string.message_sin_limite));
        } else {
            newInternetField.setHint(listener.getInternetDayLimit() + " " + listener.getCurrency());
        }

        if (CardTypeUtils.isAmountOverLimit(listener.getComprasDayLimit())) {
            newComprasField.setHint(getString(R.string.message_sin_limite));
        } else {
            newComprasField.setHint(listener.getComprasDayLimit() + " " + listener.getCurrency());
        }

        // Values are pre-filled only when the host has one, so empty fields keep showing the
        // current-limit hint.
        if (!listener.getNewCajeroLimit().isEmpty()) {
            newCajeroField.setNetworkValue(listener.getNewCajeroLimit());
        }

        if (!listener.getNewInternetLimit().isEmpty()) {
            newInternetField.setNetworkValue(listener.getNewInternetLimit());
        }

        if (!listener.getNewComprasLimit().isEmpty()) {
            newComprasField.setNetworkValue(listener.getNewComprasLimit());
        }
    }

    public String getNewCajeroValue() {
        return newCajeroField.getNetworkValue();
    }

    public String getNewCajeroFormatted() {
        return newCajeroField.getFormattedValueWithDecimals(true);
    }

    public String getNewInternetValue() {
        return newInternetField.getNetworkValue();
    }

    public String getNewInternetFormatted() {
        return newInternetField.getFormattedValueWithDecimals(true);
    }

    public String getNewComprasValue() {
        return newComprasField.getNetworkValue();
    }

    public String getNewComprasFormatted() {
        return newComprasField.getFormattedValueWithDecimals(true);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            // A host that does not implement the listener fails here with a descriptive
            // ClassCastException, not later on first use.
            this.listener = (LimiteCajerosListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement LimiteCajerosInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.listener = null;
    }

    @Override
    public boolean isValid() {
        // The form passes this check as soon as any one of the three fields has a value.
        boolean isValid = !getNewComprasValue().isEmpty() || !getNewCajeroValue().isEmpty() || !getNewInternetValue().isEmpty();
        // Errors from a previous check are cleared first, so only the current problems are shown.
        newCajeroLayout.setErrorEnabled(false);
        newComprasLayout.setErrorEnabled(false);
        newInternetLayout.setErrorEnabled(false);

        // With every field empty, all three layouts show the same message and focus moves to the
        // ATM field.
        if (!isValid) {
            newCajeroLayout.setError(getString(R.string.message_debe_indicar_algun_limite_nuevo));
            newComprasLayout.setError(getString(R.string.message_debe_indicar_algun_limite_nuevo));
            newInternetLayout.setError(getString(R.string.message_debe_indicar_algun_limite_nuevo));
            newCajeroField.requestFocus();
        }

        // Each filled field is checked on its own, so several over-limit errors can appear at
        // once; empty fields are skipped.
        if (isValid) {

            if (!getNewCajeroValue().isEmpty()) {
                boolean aboveLimit = isAboveLimit(getNewCajeroValue(), listener.getTarjeta().getLimiteCajeroMaxDia());
                if (aboveLimit) {
                    newCajeroLayout.setError(String.format(getString(R.string.message_limite_no_puede_superar),
                            listener.getTarjeta().getLimiteCajeroMaxDia()));
                }

                // For example, with an ATM entry of "700" and a maximum of "600", 700 > 600, so
                // the error quotes "600" and the form is invalid.
                isValid = isValid && !aboveLimit;
            }

            if (!getNewComprasValue().isEmpty()) {
                boolean aboveLimit = isAboveLimit(getNewComprasValue(), listener.getTarjeta().getLimiteComprasMaxDia());
                if (aboveLimit) {
                    newComprasLayout.setError(String.format(getString(R.string.message_limite_no_puede_superar),
                            listener.getTarjeta().getLimiteComprasMaxDia()));
                }

                isValid = isValid && !aboveLimit;
            }

            if (!getNewInternetValue().isEmpty()) {
                boolean aboveLimit = isAboveLimit(getNewInternetValue(), listener.getTarjeta().getLimiteInternetMaxDia());
                if (aboveLimit) {
                    newInternetLayout.setError(String.format(getString(R.string.message_limite_no_puede_superar),
                            listener.getTarjeta().getLimiteInternetMaxDia()));
                }

                isValid = isValid && !aboveLimit;
            }
        }

        return isValid;
    }

    // Amounts that cannot be parsed are treated as above the limit.
    private boolean isAboveLimit(String newLimit, String limit) {
        // The value starts as true so that a ParseException leaves the amount counted as above the
        // limit.
        boolean isAbove = true;
        try {
            Number testNumber = plainFormat.parse(newLimit);
            Number limitNumber = localFormat.parse(limit);
            // The comparison uses floats: a maximum of "1.000,50" becomes 1000.5, so an entry of
            // 999 is not above it.
            isAbove = testNumber.floatValue() > limitNumber.floatValue();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return isAbove;
    }

    /**
     * Data the host must provide. Every String result is expected to be non-null, since isEmpty
     * and string concatenation are applied to them. The card supplies the maximum limit for each
     * field.
     */
    public interface LimiteCajerosListener {

        String getCajeroDayLimit();

        String getInternetDayLimit();

        String getComprasDayLimit();

        String getCurrency();

        String getNewCajeroLimit();

        String getNewInternetLimit();

        String getNewComprasLimit();

        TarjetaVO getTarjeta();
    }

}

/*
 * Dialog for choosing a month and a year, built from a custom layout with two number pickers and
 * continue and cancel buttons. Continue reports the choice through a
 * DatePickerDialog.OnDateSetListener, taken from the activity when none is set, then dismisses.
 * Cancel only cancels the dialog.
 */
package es.allatro.bancamovil.pinreset;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.NumberPicker;

import androidx.fragment.app.DialogFragment;

import es.caixagalicia.activamovil.R;

import java.util.Calendar;

public class MonthYearPickerFragment extends DialogFragment {
    private DatePickerDialog.OnDateSetListener dateSetListener;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        final LayoutInflater inflater = getActivity().getLayoutInflater();
        final Calendar c = Calendar.getInstance();

        final View dialog = inflater.inflate(R.layout.date_picker_dialog, null);
        final NumberPicker monthPicker = (NumberPicker) dialog.findViewById(R.id.picker_month);
        final NumberPicker yearPicker = (NumberPicker) dialog.findViewById(R.id.picker_year);
        final Button continuar = (Button) dialog.findViewById(R.id.bt_continuar);
        final Button cancelar = (Button) dialog.findViewById(R.id.bt_cancelar);

        monthPicker.setMinValue(1);
        monthPicker.setMaxValue(12);
        // Calendar.MONTH is zero-based, so January (0) shows as 1. The picker stays within 1–12
        // and starts at the current month.
        monthPicker.setValue(c.get(Calendar.MONTH) + 1);

        final int nowYear = c.get(Calendar.YEAR);
        // Years run from the current year to five years ahead: for a current year Y the range is
        // Y..Y+5, six values.
        yearPicker.setMinValue(nowYear);
        yearPicker.setMaxValue(nowYear + 5);
        yearPicker.setValue(nowYear);

        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dateSetListener == null && getActivity() instanceof DatePickerDialog.OnDateSetListener) {
                    dateSetListener = (DatePickerDialog.OnDateSetListener) getActivity();
                }
                if (dateSetListener != null) {
                    // The callback gets a null view, the 1-based month straight from the picker
                    // and day 0, so receivers should read only the year and month.
                    dateSetListener.onDateSet(null, yearPicker.getValue(), monthPicker.getValue(), 0);
                }
                getDialog().dismiss();
            }
        });

        cancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDialog().cancel();
            }
        });

        builder.setView(dialog);

        return builder.create();
    }
}

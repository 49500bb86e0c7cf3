/*
 * Panel for choosing a from and to date for a movement search, defaulting to the last 30 days or
 * to the dates in the host's current search parameters. The host implements SearchListener; it
 * receives the chosen range on OK, supplies the current parameters, and closes the panel. Each
 * date row opens a date picker. A picked date is kept only if it keeps from before to. The back
 * and reset buttons only close the panel without searching.
 */
package app.investment.otee;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.elroro.utils.FormatUtils;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import es.caixagalicia.activamovil.R;
import es.allatro.bancamovil.App;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import app.banking.AccountSearchParams;
import app.log.DebugLog;

public class MovementsSearchFragment extends Fragment {

    private SearchListener listener;

    protected SimpleDateFormat dateFormat;

    private Date fromDate;

    private Date toDate;

    private TextView fromView;

    private TextView toView;

    /**
     * Constructor vacio requerido por el protocolo Fragment
     */
    public MovementsSearchFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DebugLog.debug("Creando FragmentBusquedaOtees");

        String idioma = App.getInstance().getLocale();  //idioma
        Locale locale = new Locale(idioma.substring(0, 2), idioma.substring(3, 5));
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        DebugLog.debugWithTag("MailSearchSimpleFragment", "onAttach");

        try {
            // The host activity must implement SearchListener, or attaching fails with a
            // ClassCastException.
            listener = (SearchListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement BusquedaOteesFragmentListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.otees_search, container, false);
        // seteamos el listener del boton back
        rootView.findViewById(R.id.backButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClose();
            }
        });
        // seteamos el listener del boton restablecer
        rootView.findViewById(R.id.restablecerButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClose();
            }
        });


        // Both displayed dates use this format, here and in the date picker callbacks.
        dateFormat = FormatUtils.getLongMonthDateFormat();
        Calendar c = Calendar.getInstance();
        // Hour and minute are zeroed, then 13 hours are added, so both defaults fall at 13:00;
        // seconds and milliseconds keep the current time's values.
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.add(Calendar.HOUR_OF_DAY,13);
        long hoySeg = c.getTimeInMillis();
        // Example: if today is the 31st, the from date is 13:00 thirty days earlier, on the 1st.
        c.add(Calendar.DATE, -30);
        long hace30Dias = c.getTimeInMillis();
        fromDate = new Date(hace30Dias);
        toDate = new Date(hoySeg);

        fromView = ((TextView) rootView.findViewById(R.id.movementsSearchFrom));
        toView = ((TextView) rootView.findViewById(R.id.movementsSearchTo));

        //boton restablecer
        rootView.findViewById(R.id.restablecerButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClose();
            }
        });

        //boton de Ok
        Button button = rootView.findViewById(R.id.movementsSearchOkButton);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The range is handed to the host before the panel asks to be closed.
                listener.onSearch(fromDate, toDate);
                listener.onClose();
            }
        });
        //boton de seleccion de fecha inicial
        LinearLayout layout = rootView.findViewById(R.id.movementsSearchFromButton);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePickerDialog datePicker, int year, int month, int day) {
                        // The picked day keeps the current time of day from Calendar.getInstance,
                        // because only year, month, and day are set.
                        Calendar pickedDate = Calendar.getInstance();
                        pickedDate.set(year, month,day);
                        // A from date that is not before the current to date is ignored, leaving
                        // both the field and the label unchanged.
                        if(pickedDate.getTime().before(toDate)) {
                            fromDate = pickedDate.getTime();
                            fromView.setText(dateFormat.format(fromDate));
                        }
                    }
                };
                showDatePicker(fromDate, dateSetListener);
            }
        });

        //boton de seleccion de fecha final
        LinearLayout layout2 = rootView.findViewById(R.id.movementsSearchToButton);
        layout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePickerDialog datePicker, int year, int month, int day) {
                        Calendar pickedDate = Calendar.getInstance();
                        pickedDate.set(year, month,day);
                        // A to date that is not after the current from date is ignored.
                        if(pickedDate.getTime().after(fromDate)) {
                            toDate = pickedDate.getTime();
                            toView.setText(dateFormat.format(toDate));
                        }

                    }
                };
                showDatePicker(toDate,dateSetListener );
            }
        });

        // Runs after the 30-day defaults are built and before the labels are set, so stored dates
        // override the defaults in the labels too.
        applyDefaultDates();

        fromView.setText(dateFormat.format(fromDate));
        toView.setText(dateFormat.format(toDate));

        return rootView;
    }

    private void applyDefaultDates() {
        // Each stored date replaces its default only when it is positive; zero or a negative value
        // keeps the computed default.
        if(listener.getSearchParams()!=null) {
            if(listener.getSearchParams().getStartDate() > 0) {
                fromDate = new Date(listener.getSearchParams().getStartDate());
            }
            if(listener.getSearchParams().getEndDate() > 0) {
                toDate = new Date(listener.getSearchParams().getEndDate());
            }
        }
    }

    /**
     * Opens the picker at the year, month, and day of the given date, with the light theme.
     */
    private void showDatePicker(Date date, DatePickerDialog.OnDateSetListener dateSetListener) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(dateSetListener,
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH)
        );
        datePickerDialog.setThemeDark(false);
        datePickerDialog.show(getActivity().getSupportFragmentManager(), "busquedaOteesDatePicker");
    }

    public interface SearchListener {

        void onSearch(Date from, Date to);

        AccountSearchParams getSearchParams();

        void onClose();
    }
}

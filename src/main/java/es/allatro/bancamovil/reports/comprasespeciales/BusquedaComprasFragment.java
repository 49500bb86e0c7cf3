/*
 * Lets the user pick a date range for the special purchases list and reports it to the hosting
 * activity. The host must implement BusquedaComprasListener, which onAttach checks. The fragment
 * uses the host to hide the search panel, to read any stored search parameters and to pass on the
 * chosen range. onCreateView builds a default range that ends today at 13:00 and starts 30 days
 * earlier. It then replaces either end with the host's stored millis when that value is positive
 * and writes both dates into the labels. Each label opens a date picker, and a picked date is
 * accepted only if the start stays strictly before the end.
 */
package es.allatro.bancamovil.reports.comprasespeciales;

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
import com.elroro.utils.Statement;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import es.caixagalicia.activamovil.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class BusquedaComprasFragment extends Fragment {

    /**
     * Long-month date format used for both labels; it is assigned in onCreateView before any label
     * is written.
     */
    protected SimpleDateFormat formatoFecha;
    private Date fechaDesde;
    private Date fechaHasta;
    private TextView desdeView;
    private TextView hastaView;

    /**
     * The hosting activity, set in onAttach. Every button handler and cargarFechasPreferidas
     * depend on it.
     */
    private BusquedaComprasListener listener;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Rethrows with a readable message, so a host that does not implement the interface fails
        // as soon as the fragment attaches.
        try {
            listener = (BusquedaComprasListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement FragmentBusquedaComprasListener");
        }
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.compras_especiales_search, container, false);
        view.findViewById(R.id.backButton).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                listener.ocultarBusqueda();
            }
        });

        // Reset only hides the panel. The chosen dates stay as they are.
        view.findViewById(R.id.restablecerButton).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                listener.ocultarBusqueda();
            }
        });


        formatoFecha = FormatUtils.getLongMonthDateFormat();

        // Builds the default end time. Hour and minute are set to zero and then 13 hours are
        // added, which gives 13:00 today. Seconds and milliseconds keep their current values, so
        // at 09:41:27 the end becomes 13:00:27.
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.add(Calendar.HOUR_OF_DAY, 13);

        long fechaFin = cal.getTimeInMillis();

        // The start is 30 calendar days before that end, at the same clock time.
        cal.add(Calendar.DAY_OF_MONTH, -30);

        long fechaInicio = cal.getTimeInMillis();

        this.fechaDesde = new Date(fechaInicio);
        this.fechaHasta = new Date(fechaFin);
        this.desdeView = (TextView) view.findViewById(R.id.movementsSearchFrom);
        this.hastaView = (TextView) view.findViewById(R.id.movementsSearchTo);

        //Boton reset
        view.findViewById(R.id.restablecerButton).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                listener.ocultarBusqueda();
            }
        });

        //OK -> Filtrar
        Button okBusqueda = (Button) view.findViewById(R.id.movementsSearchOkButton);
        // Hides the panel first. Then, from a posted runnable, it sends the fragment's current
        // fechaDesde and fechaHasta to the host, which reloads the list.
        okBusqueda.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                listener.ocultarBusqueda();
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.aplicarRangoFechas(BusquedaComprasFragment.this.fechaDesde, BusquedaComprasFragment.this.fechaHasta);
                    }
                });

            }
        });

        //Date from
        ((LinearLayout) view.findViewById(R.id.movementsSearchFromButton)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                DatePickerDialog.OnDateSetListener fromDateListener = new DatePickerDialog.OnDateSetListener() {
                    public void onDateSet(DatePickerDialog dialog, int year, int month, int day) {

                        // A fresh Calendar keeps the current time of day, because only year, month
                        // and day come from the picker. The accepted date therefore carries the
                        // time of the pick, not 13:00.
                        Calendar cal = Calendar.getInstance();
                        cal.set(year, month, day);
                        // A start equal to or later than the current end is ignored silently, and
                        // the label keeps its old text.
                        if (cal.getTime().before(BusquedaComprasFragment.this.fechaHasta)) {
                            BusquedaComprasFragment.this.fechaDesde = cal.getTime();
                            BusquedaComprasFragment.this.desdeView.setText(BusquedaComprasFragment.this.formatoFecha.format(BusquedaComprasFragment.this.fechaDesde));
                        }

                    }
                };

                BusquedaComprasFragment.this.mostrarSelectorFecha(BusquedaComprasFragment.this.fechaDesde, fromDateListener);
            }
        });

        //Date to
        ((LinearLayout) view.findViewById(R.id.movementsSearchToButton)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                DatePickerDialog.OnDateSetListener toDateListener = new DatePickerDialog.OnDateSetListener() {
                    public void onDateSet(DatePickerDialog dialog, int year, int month, int day) {

                        Calendar cal = Calendar.getInstance();
                        cal.set(year, month, day);
                        // The same rule applied to the other end: an end that is not after the
                        // current start is ignored.
                        if (cal.getTime().after(BusquedaComprasFragment.this.fechaDesde)) {
                            BusquedaComprasFragment.this.fechaHasta = cal.getTime();
                            BusquedaComprasFragment.this.hastaView.setText(BusquedaComprasFragment.this.formatoFecha.format(BusquedaComprasFragment.this.fechaHasta));
                        }

                    }
                };
                BusquedaComprasFragment.this.mostrarSelectorFecha(BusquedaComprasFragment.this.fechaHasta, toDateListener);
            }
        });

        // This runs after the defaults are set, so stored parameters override them. A zero or
        // negative stored value leaves that default in place.
        cargarFechasPreferidas();

        this.desdeView.setText(this.formatoFecha.format(this.fechaDesde));
        this.hastaView.setText(this.formatoFecha.format(this.fechaHasta));

        return view;
    }

    /**
     * If the host has no parameters, both defaults stay.
     */
    private void cargarFechasPreferidas() {
        if (this.listener.getParametros() != null) {
            if (this.listener.getParametros().getStartMillis() > 0) {
                this.fechaDesde = new Date(this.listener.getParametros().getStartMillis());
            }

            if (this.listener.getParametros().getEndMillis() > 0) {
                this.fechaHasta = new Date(this.listener.getParametros().getEndMillis());
            }
        }

    }

    /**
     * Opens the picker on the given date. Calendar months are zero-based, and the value is passed
     * to the picker unchanged.
     */
    private void mostrarSelectorFecha(Date fecha, DatePickerDialog.OnDateSetListener listener) {
        Calendar c = Calendar.getInstance();
        c.setTime(fecha);
        DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(listener, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.setThemeDark(false);
        datePickerDialog.show(this.getActivity().getSupportFragmentManager(), "busquedaOteesDatePicker");
    }

    /**
     * Contract the host activity must fulfil: hide the panel, receive the chosen range and supply
     * the current search parameters.
     */
    public interface BusquedaComprasListener {
        void ocultarBusqueda();

        void aplicarRangoFechas(Date fromtDate, Date toDate);

        Statement getParametros();
    }

}

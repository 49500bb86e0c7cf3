/*
 * Drives a search screen where the user picks one card status and either a default period or a
 * custom from/to date range, then hands the choice to the host activity. The host must implement
 * SearchListener, which onAttach captures; it supplies the shared VirtualCardFilter that
 * onCreateView reads back to restore the previous choice. Status row clicks only highlight a row
 * and store a status string on the ListadoTarjetaVirtual activity. The OK button copies that
 * string and the date choice into the filter, then calls onSearchCancelled followed by
 * onSearchConfirmed. The working range lives in fromDate and toDate, which the date pickers
 * update.
 */
package app.virtualcard;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.elroro.utils.FormatUtils;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import es.caixagalicia.activamovil.R;
import es.allatro.bancamovil.reports.tjvirtual.ListadoTarjetaVirtual;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;

import virtualcard.VirtualCardFilter;

/**
 * Fragmento encargado de gestionar la búsqueda de tarjetas virtuales
 *
 */
public class VirtualCardSearchFragment extends Fragment {

    private DateFormat df = FormatUtils.getLongMonthDateFormat();
    /**
     * Host activity, cast in onAttach. onCreateView calls restoreSavedFilter, which dereferences
     * it, so the fragment must be attached to a SearchListener before its view is built.
     */
    private SearchListener listener;
    private RelativeLayout periodRow;
    private TextView fromSelectionText;
    private TextView toSelectionText;
    private ImageView allStatusIcon;
    private ImageView allStatusCheck;
    private ImageView activeIcon;
    private ImageView activeCheck;
    private ImageView expiredIcon;
    private ImageView expiredCheck;
    private ImageView cancelledIcon;
    private ImageView cancelledCheck;
    private ImageView doneIcon;
    private ImageView doneCheck;
    private TextView fromDayText;
    private TextView toDayText;
    private TextView fromMonthYearText;
    private TextView toMonthYearText;
    private ImageView periodIcon;
    private ImageView periodCheck;
    private TextView allStatusText;
    private TextView activeText;
    private TextView expiredText;
    private TextView cancelledText;
    private TextView doneText;
    private TextView periodText;
    /**
     * Working custom range. onCreateView and the pickers keep each bound at 13:00 of its day. The
     * OK button sends these values only when at least one concrete date is on screen.
     */
    private Date fromDate;
    private Date toDate;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to the container; the fragment manager adds the returned view
        // itself.
        View rootView = inflater.inflate(R.layout.tj_virtual_search, container, false);
        rootView.findViewById(R.id.backButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        // Default range: midnight today plus 13 hours gives 13:00 today for toDate, then going
        // back seven days gives 13:00 on the same weekday last week for fromDate. Seconds and
        // milliseconds keep their current values because only MINUTE is cleared.
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.clear(Calendar.MINUTE);
        cal.add(Calendar.HOUR_OF_DAY, 13);
        toDate = cal.getTime();
        cal.add(Calendar.DATE, -7);
        fromDate = cal.getTime();

        periodRow = (RelativeLayout) rootView.findViewById(R.id.rl_periodo);
        periodIcon = (ImageView) rootView.findViewById(R.id.iv_periodo);
        periodCheck = (ImageView) rootView.findViewById(R.id.iv_periodo_check);
        periodText = (TextView) rootView.findViewById(R.id.tv_periodo);
        // Choosing the period row puts the selection prompts back in place of any shown dates, and
        // the OK handler treats both prompts being visible as the default range.
        periodRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDateSelection();
                selectPeriod();
            }
        });
        fromDayText = (TextView) rootView.findViewById(R.id.tv_dia_desde);
        toDayText = (TextView) rootView.findViewById(R.id.tv_dia_hasta);
        fromMonthYearText = (TextView) rootView.findViewById(R.id.tv_mesano_desde);
        toMonthYearText = (TextView) rootView.findViewById(R.id.tv_mesano_hasta);
        fromSelectionText  = (TextView) rootView.findViewById(R.id.tv_seleccion_desde);
        toSelectionText  = (TextView) rootView.findViewById(R.id.tv_seleccion_hasta);
        allStatusIcon = (ImageView) rootView.findViewById(R.id.iv_estado_todas);
        allStatusCheck = (ImageView) rootView.findViewById(R.id.iv_estado_todas_check);
        allStatusText = (TextView) rootView.findViewById(R.id.tv_estado_todas);

        // Each status row follows the same pattern: clear all five rows, highlight this one, and
        // store its status string on the activity. The string is empty for all statuses, then
        // ACTIVA, CADUCADA, CANCELADA or REALIZADA. The filter itself is not touched until the OK
        // button reads the string back.
        rootView.findViewById(R.id.rl_estado_todas).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetStatusFilters();
                allStatusIcon.setColorFilter(getResources().getColor(R.color.toxo_positive_strong));
                allStatusCheck.setImageDrawable(getResources().getDrawable(R.drawable.ic_check_on));
                allStatusText.setTypeface(Typeface.DEFAULT_BOLD);
                ((ListadoTarjetaVirtual)getActivity()).setStatusFilter("");
            }
        });
        activeIcon = (ImageView) rootView.findViewById(R.id.iv_estado_activas);
        activeCheck = (ImageView) rootView.findViewById(R.id.iv_estado_activas_check);
        activeText = (TextView) rootView.findViewById(R.id.tv_estado_activas);

        rootView.findViewById(R.id.rl_estado_activas).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetStatusFilters();
                activeIcon.setColorFilter(getResources().getColor(R.color.toxo_positive_strong));
                activeCheck.setImageDrawable(getResources().getDrawable(R.drawable.ic_check_on));
                activeText.setTypeface(Typeface.DEFAULT_BOLD);
                ((ListadoTarjetaVirtual)getActivity()).setStatusFilter("ACTIVA");
            }
        });
        expiredIcon = (ImageView) rootView.findViewById(R.id.iv_estado_caducadas);
        expiredCheck = (ImageView) rootView.findViewById(R.id.iv_estado_caducadas_check);
        expiredText = (TextView) rootView.findViewById(R.id.tv_estado_caducadas);

        rootView.findViewById(R.id.rl_estado_caducadas).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetStatusFilters();
                expiredIcon.setColorFilter(getResources().getColor(R.color.toxo_positive_strong));
                expiredCheck.setImageDrawable(getResources().getDrawable(R.drawable.ic_check_on));
                expiredText.setTypeface(Typeface.DEFAULT_BOLD);
                ((ListadoTarjetaVirtual)getActivity()).setStatusFilter("CADUCADA");
            }
        });
        cancelledIcon = (ImageView) rootView.findViewById(R.id.iv_estado_canceladas);
        cancelledCheck = (ImageView) rootView.findViewById(R.id.iv_estado_canceladas_check);
        cancelledText = (TextView) rootView.findViewById(R.id.tv_estado_canceladas);

        rootView.findViewById(R.id.rl_estado_canceladas).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetStatusFilters();
                cancelledIcon.setColorFilter(getResources().getColor(R.color.toxo_positive_strong));
                cancelledCheck.setImageDrawable(getResources().getDrawable(R.drawable.ic_check_on));
                cancelledText.setTypeface(Typeface.DEFAULT_BOLD);
                ((ListadoTarjetaVirtual)getActivity()).setStatusFilter("CANCELADA");
            }
        });
        doneIcon = (ImageView) rootView.findViewById(R.id.iv_estado_realizadas);
        doneCheck = (ImageView) rootView.findViewById(R.id.iv_estado_realizadas_check);
        doneText = (TextView) rootView.findViewById(R.id.tv_estado_realizadas);

        rootView.findViewById(R.id.rl_estado_realizadas).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetStatusFilters();
                doneIcon.setColorFilter(getResources().getColor(R.color.toxo_positive_strong));
                doneCheck.setImageDrawable(getResources().getDrawable(R.drawable.ic_check_on));
                doneText.setTypeface(Typeface.DEFAULT_BOLD);
                ((ListadoTarjetaVirtual)getActivity()).setStatusFilter("REALIZADA");
            }
        });
        // Wired after all views are bound. restoreSavedFilter runs last so it can overwrite the
        // default highlights and dates with the stored filter.
        setupListeners(rootView);

        restoreSavedFilter();
        return rootView;
    }

    @Override
    public void onResume() {
        // Hides the activity's new-card button each time this screen becomes visible.
        super.onResume();

        ((ListadoTarjetaVirtual)getActivity()).hideNewCardFab();
    }

    /**
     * Shows the two selection prompts and hides the day and month-year texts; the OK button reads
     * this state as a request for the default range.
     */
    private void showDateSelection() {
        fromSelectionText.setVisibility(View.VISIBLE);
        toSelectionText.setVisibility(View.VISIBLE);
        fromDayText.setVisibility(View.GONE);
        fromMonthYearText.setVisibility(View.GONE);
        toDayText.setVisibility(View.GONE);
        toMonthYearText.setVisibility(View.GONE);
    }

    /**
     * Shows a custom range and clears the period highlight. The day is two digits, and the month
     * line is the locale month name plus " de " plus the four-digit year, so day 5 shows "05"
     * above "<month> de <year>".
     */
    private void showDateRange(Date from,Date to) {
        deselectPeriod();
        fromSelectionText.setVisibility(View.GONE);
        toSelectionText.setVisibility(View.GONE);
        fromDayText.setVisibility(View.VISIBLE);
        fromMonthYearText.setVisibility(View.VISIBLE);
        toDayText.setVisibility(View.VISIBLE);
        toMonthYearText.setVisibility(View.VISIBLE);
        fromDayText.setText(android.text.format.DateFormat.format("dd",from));
        fromMonthYearText.setText(android.text.format.DateFormat.format("MMMM",from) +  " de " + android.text.format.DateFormat.format("yyyy",from));
        toDayText.setText(android.text.format.DateFormat.format("dd",to));
        toMonthYearText.setText(android.text.format.DateFormat.format("MMMM",to) +  " de " + android.text.format.DateFormat.format("yyyy",to));
    }

    /**
     * Runs only when the listener already holds a filter. Status is matched ignoring case, and a
     * value outside the five known strings highlights the active row. A non-default range is
     * rebuilt from the stored start and end milliseconds and shown as dates; otherwise the period
     * row is highlighted.
     */
    private void restoreSavedFilter() {
        if (listener.getFilter() != null) {
            resetStatusFilters();
            if (listener.getFilter().getStatus().equalsIgnoreCase("")) {
                allStatusIcon.setColorFilter(getResources().getColor(R.color.toxo_positive_strong));
                allStatusCheck.setImageDrawable(getResources().getDrawable(R.drawable.ic_check_on));
                allStatusText.setTypeface(Typeface.DEFAULT_BOLD);
            } else if (listener.getFilter().getStatus().equalsIgnoreCase("ACTIVA")) {
                activeIcon.setColorFilter(getResources().getColor(R.color.toxo_positive_strong));
                activeCheck.setImageDrawable(getResources().getDrawable(R.drawable.ic_check_on));
                activeText.setTypeface(Typeface.DEFAULT_BOLD);
            } else if (listener.getFilter().getStatus().equalsIgnoreCase("CADUCADA")) {
                expiredIcon.setColorFilter(getResources().getColor(R.color.toxo_positive_strong));
                expiredCheck.setImageDrawable(getResources().getDrawable(R.drawable.ic_check_on));
                expiredText.setTypeface(Typeface.DEFAULT_BOLD);
            } else if (listener.getFilter().getStatus().equalsIgnoreCase("CANCELADA")) {
                cancelledIcon.setColorFilter(getResources().getColor(R.color.toxo_positive_strong));
                cancelledCheck.setImageDrawable(getResources().getDrawable(R.drawable.ic_check_on));
                cancelledText.setTypeface(Typeface.DEFAULT_BOLD);
            } else if (listener.getFilter().getStatus().equalsIgnoreCase("REALIZADA")) {
                doneIcon.setColorFilter(getResources().getColor(R.color.toxo_positive_strong));
                doneCheck.setImageDrawable(getResources().getDrawable(R.drawable.ic_check_on));
                doneText.setTypeface(Typeface.DEFAULT_BOLD);
            } else {
                activeIcon.setColorFilter(getResources().getColor(R.color.toxo_positive_strong));
                activeCheck.setImageDrawable(getResources().getDrawable(R.drawable.ic_check_on));
                activeText.setTypeface(Typeface.DEFAULT_BOLD);
            }

            if (!listener.getFilter().isDefaultRange()) {
                fromDate = new Date(listener.getFilter().getStartDate());
                toDate = new Date(listener.getFilter().getEndDate());
                showDateRange(fromDate,toDate);
            } else {
                selectPeriod();
            }
        }
    }

    /**
     * Calls onSearchCancelled through goBack before onSearchConfirmed, so the listener receives
     * both calls, in that order, for every confirmed search.
     */
    private void confirmSearch() {
        goBack();
        listener.onSearchConfirmed();
    }

    /**
     * Leaves the screen by notifying the listener; both the back button and confirmSearch go
     * through here.
     */
    private void goBack() {
        listener.onSearchCancelled();
    }

    /**
     * Puts all five status rows in their unselected look: gray tint, empty check and regular text.
     * Every status selection calls this first, so only one row appears chosen.
     */
    private void resetStatusFilters () {
        allStatusIcon.setColorFilter(getResources().getColor(R.color.braroto_gray_xdark));
        allStatusCheck.setImageDrawable(getResources().getDrawable(R.drawable.ic_check_off));
        allStatusText.setTypeface(Typeface.DEFAULT);
        activeIcon.setColorFilter(getResources().getColor(R.color.braroto_gray_xdark));
        activeCheck.setImageDrawable(getResources().getDrawable(R.drawable.ic_check_off));
        activeText.setTypeface(Typeface.DEFAULT);
        expiredIcon.setColorFilter(getResources().getColor(R.color.braroto_gray_xdark));
        expiredCheck.setImageDrawable(getResources().getDrawable(R.drawable.ic_check_off));
        expiredText.setTypeface(Typeface.DEFAULT);
        cancelledIcon.setColorFilter(getResources().getColor(R.color.braroto_gray_xdark));
        cancelledCheck.setImageDrawable(getResources().getDrawable(R.drawable.ic_check_off));
        cancelledText.setTypeface(Typeface.DEFAULT);
        doneIcon.setColorFilter(getResources().getColor(R.color.braroto_gray_xdark));
        doneCheck.setImageDrawable(getResources().getDrawable(R.drawable.ic_check_off));
        doneText.setTypeface(Typeface.DEFAULT);
    }

    /**
     * The period row toggles between this look and selectPeriod. showDateRange and both date
     * pickers call this whenever a concrete date is shown.
     */
    private void deselectPeriod () {
        periodIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_ultimos_30_dias));
        periodText.setTypeface(Typeface.DEFAULT);
        periodCheck.setImageDrawable(getResources().getDrawable(R.drawable.ic_check_off));
    }

    private void selectPeriod () {
        periodIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_ultimos_30_dias_on));
        periodText.setTypeface(Typeface.DEFAULT_BOLD);
        periodCheck.setImageDrawable(getResources().getDrawable(R.drawable.ic_check_on));
    }

    /**
     * Marks the filter as a custom range, stores the two epoch-millisecond bounds, then confirms.
     * It writes through getFilter, so a null filter from the listener throws a
     * NullPointerException here.
     */
    public void applyDateRange(long fromDate, long toDate) {
        listener.getFilter().setDefaultRange(false);
        listener.getFilter().setStartDate(fromDate);
        listener.getFilter().setEndDate(toDate);
        confirmSearch();
    }

    /**
     * Binds the OK button and the four date texts. Tapping either the prompt or the day text of a
     * side opens the same picker for that side: 1 for from, 2 for to.
     */
    private void setupListeners(View rootView) {
        rootView.findViewById(R.id.movementsSearchOkButton).setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // Both prompts visible means no concrete date is on screen, so the default range
                // is kept. If even one side shows a date, the else branch sends fromDate and
                // toDate, and the untouched side keeps its earlier value. In both branches the
                // status comes from the activity, where the status rows stored it.
                if ((rootView.findViewById(R.id.tv_seleccion_desde).getVisibility() == View.VISIBLE) && (rootView.findViewById(R.id.tv_seleccion_hasta).getVisibility() == View.VISIBLE)) {
                    listener.getFilter().setDefaultRange(true);
                    listener.getFilter().setStatus(((ListadoTarjetaVirtual)getActivity()).getStatusFilter());
                    confirmSearch();
                } else {
                    listener.getFilter().setStatus(((ListadoTarjetaVirtual)getActivity()).getStatusFilter());
                    // Goes through applyDateRange, which switches the filter to a custom range
                    // before confirming.
                    VirtualCardSearchFragment.this.applyDateRange(fromDate.getTime(),toDate.getTime());
                }

            }
        });
        rootView.findViewById(R.id.tv_seleccion_desde).setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                VirtualCardSearchFragment.this.showDatePicker(1, (TextView) rootView.findViewById(R.id.tv_seleccion_desde), (TextView) rootView.findViewById(R.id.tv_dia_desde), (TextView) rootView.findViewById(R.id.tv_mesano_desde));
            }
        });
        rootView.findViewById(R.id.tv_dia_desde).setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                VirtualCardSearchFragment.this.showDatePicker(1, (TextView) rootView.findViewById(R.id.tv_seleccion_desde), (TextView) rootView.findViewById(R.id.tv_dia_desde), (TextView) rootView.findViewById(R.id.tv_mesano_desde));
            }
        });
        rootView.findViewById(R.id.tv_seleccion_hasta).setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                VirtualCardSearchFragment.this.showDatePicker(2, (TextView) rootView.findViewById(R.id.tv_seleccion_hasta), (TextView) rootView.findViewById(R.id.tv_dia_hasta), (TextView) rootView.findViewById(R.id.tv_mesano_hasta));
            }
        });
        rootView.findViewById(R.id.tv_dia_hasta).setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                VirtualCardSearchFragment.this.showDatePicker(2, (TextView) rootView.findViewById(R.id.tv_seleccion_hasta), (TextView) rootView.findViewById(R.id.tv_dia_hasta), (TextView) rootView.findViewById(R.id.tv_mesano_hasta));
            }
        });
    }

    /**
     * selectionType 1 edits fromDate and 2 edits toDate; any other value opens nothing. Each
     * picker opens on the current value of its bound.
     */
    private void showDatePicker(int selectionType, final TextView selectionText, final TextView dayText,final TextView monthanioText) {
        Calendar cal = Calendar.getInstance();

        switch(selectionType) {
            case 1:
                final DatePickerDialog.OnDateSetListener fromDateListener = new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePickerDialog dialog, int year, int monthOfYear, int dayOfMonth) {
                        Calendar cal = Calendar.getInstance();
                        // The candidate keeps the current time of day, since only year, month and
                        // day are set. It is accepted only if it falls strictly before toDate;
                        // otherwise nothing changes.
                        cal.set(year,  monthOfYear, dayOfMonth);
                        if (cal.getTime().before(toDate)) {
                            // The Date constructor used here counts years from 1900 and takes
                            // hours and minutes. Subtracting 1900 keeps the picked year, and the
                            // new bound is 13:00 on the picked day, matching the default range
                            // times.
                            fromDate = new Date(cal.get(Calendar.YEAR)-1900,cal.get(Calendar.MONTH),cal.get(Calendar.DAY_OF_MONTH),13,0);
                            dayText.setVisibility(View.VISIBLE);
                            monthanioText.setVisibility(View.VISIBLE);
                            selectionText.setVisibility(View.GONE);
                            dayText.setText(android.text.format.DateFormat.format("dd",fromDate));
                            monthanioText.setText(android.text.format.DateFormat.format("MMMM",fromDate) +  " de " + android.text.format.DateFormat.format("yyyy",fromDate));
                            // A concrete from date now replaces the period choice, so its
                            // highlight is cleared.
                            deselectPeriod();
                        }
                    }
                };
                cal.setTime(fromDate);
                DatePickerDialog dpdDesde = DatePickerDialog.newInstance(fromDateListener, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
                dpdDesde.setThemeDark(false);
                // Each picker has its own tag and is shown through the activity's support
                // fragment manager.
                dpdDesde.show(getActivity().getSupportFragmentManager(), "DatepickerdialogDesde");
                break;
            case 2:
                DatePickerDialog.OnDateSetListener toDateListener = new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePickerDialog dialog, int year, int monthOfYear, int dayOfMonth) {
                        Calendar cal = Calendar.getInstance();
                        cal.set(year,  monthOfYear, dayOfMonth);
                        // Mirrors the from check: the candidate, still carrying the current time
                        // of day, is accepted only if it falls strictly after fromDate.
                        if (cal.getTime().after(fromDate)) {
                            toDate = new Date(cal.get(Calendar.YEAR)-1900,cal.get(Calendar.MONTH),cal.get(Calendar.DAY_OF_MONTH),13,0);
                            dayText.setVisibility(View.VISIBLE);
                            monthanioText.setVisibility(View.VISIBLE);
                            selectionText.setVisibility(View.GONE);
                            dayText.setText(android.text.format.DateFormat.format("dd",toDate));
                            monthanioText.setText(android.text.format.DateFormat.format("MMMM",toDate) +  " de " + android.text.format.DateFormat.format("yyyy",toDate));
                            deselectPeriod();
                        }
                    }
                };
                // Opens on the current toDate.
                cal.setTime(toDate);
                DatePickerDialog dpdHasta = DatePickerDialog.newInstance(toDateListener, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
                dpdHasta.setThemeDark(false);
                dpdHasta.show(getActivity().getSupportFragmentManager(), "DatepickerdialogHasta");
                break;
        }
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        try {
            listener = (SearchListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement TarjetasSearchListener");
        }
    }

    /**
     * Contract for the host. It owns the shared VirtualCardFilter that this screen reads and
     * writes, and it is told when the search is confirmed or the screen is left.
     */
    public interface SearchListener {
        void onSearchConfirmed();

        void onSearchCancelled();

        VirtualCardFilter getFilter();
    }
}

package es.allatro.bancamovil.reports.informegastostarjetas;

import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import activa.model.ModelAction;

import app.banking.CardSelection;
import app.investment.contract.InvestmentSource;
import app.log.DebugLog;

import com.elroro.screen.activity.GenericReportActivity;
import com.elroro.utils.GalicianAwareDateFormat;
import com.google.android.material.tabs.TabLayout;

import es.caixagalicia.activamovil.R;
import es.allatro.bancamovil.App;
import es.allatro.bancamovil.reports.informegastostarjetas.fragments.ChartReportFragment;
import es.allatro.bancamovil.vo.DocumentSection;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import net.simonvt.numberpicker.NumberPicker;

/**
 * Card spending report with a monthly view and an annual view, both ChartReportFragment. The phone
 * layout pages them in a ViewPager; the tablet layout declares both fragments. In params, getIndex
 * is the month from 1 to 12 and getPageIndex is the four-digit year.
 */
public class InformeGastosTarjetaActivity extends GenericReportActivity implements InvestmentSource {

    public static String TAG = "InformeGastosTarjetaActivity";
    private DocumentSection result;
    private CardSelection params;

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private ChartReportFragment monthFragment;
    private ChartReportFragment yearFragment;

    private ReportPagerAdapter pagerAdapter;
    private SimpleDateFormat monthFormat;
    private SimpleDateFormat yearFormat;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_report);

        //título de la cabecera
        getSupportActionBar().setTitle(getResources().getString(R.string.messages_titleCardReport));

        //se recogen los parámetros recibidos en el activity
        this.params = (CardSelection) getIntent().getExtras().get("params");
        // Both extras may be missing. A null report makes onPostResume request it.
        this.result = (DocumentSection) getIntent().getExtras().get("informe");

        pagerAdapter = new ReportPagerAdapter(getSupportFragmentManager(), this);

        //en esta referencia se va a almacenar el ViewPager, si esta referencia no es NULL es que
        //se ha cargado el layout con el ViewPager, ejemplo: móvil. Si no se localiza el ViewPager es porque debemos mostrar el
        //layout en "landscape" con una tabla y gráfica en lugar del viewpager con swipper, ejem.: tablet.
        viewPager = (ViewPager) findViewById(R.id.pager);

        // The presence of the pager is what tells the phone layout from the tablet layout.
        if (this.viewPager != null) {
            //la vista con el viewpager se ha cargado, rescatamos la referencia para luego poder acceder
            //este sería el caso del móvil
            viewPager.setAdapter(pagerAdapter);

            //configuración del TabLayout, con esto se consigue que al validar cada una de las páginas
            //del ViewPager saltemos en el control TabLayout de una a otra.
            tabLayout = (TabLayout) findViewById(R.id.tabs);
            tabLayout.setupWithViewPager(viewPager);

            //se asigna un tabSelected listener para que cuando se pulse un tab también vayamos a una de las páginas
            //del ViewPager.
            tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    viewPager.setCurrentItem(tab.getPosition());
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {}

                @Override
                public void onTabReselected(TabLayout.Tab tab) {}
            });

            //título de los tabs del control TabLayout
            setupTabTitles();

            //para el caso del viewpager nos decantamos por el layout con orientación vertical (portrait)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

            //hay que ocultar el viewpager y pestañas hasta que tengamos los datos para dibujar
            //los componentes de las diferentes vistas de contenido.
            viewPager.setVisibility(View.GONE);
            // Pager and tabs stay hidden until updateReport has data to draw and makes them
            // visible.
            tabLayout.setVisibility(View.GONE);

        } else {
            //esta parte del código se ejecutará en caso de que la vista es una que no carga el viewpager
            //con las páginas de vista, este sería el caso de la tablet.

            //las referencias a los fragment de vista de gráfica y de tabla se asignan a variables de instancia.
            monthFragment = (ChartReportFragment) getSupportFragmentManager().findFragmentById(R.id.fragmentReportMonth);
            // In the tablet layout the fragments come from the layout. The pager adapter later
            // reuses these same instances instead of creating new ones.
            if (monthFragment != null) {
                //decirle al fragment de vista gráfica que no estamos en modo anual, este fragment
                //lo usaremos para informes mensuales de un determinado mes.
                monthFragment.setAnnualMode(false);
            }

            yearFragment = (ChartReportFragment) getSupportFragmentManager().findFragmentById(R.id.fragmentReportYear);

            if (yearFragment != null) {
                //decirle al fragment de vista de resumen anual que en efecto es la vista anual.
                // este fragment permite la vista gráfica y tabla de informes anuales.
                yearFragment.setAnnualMode(true);
            }


        }

        // The no-data notice stays visible until updateReport hides it.
        findViewById(R.id.infoNoDataMonth).setVisibility(View.VISIBLE);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflar el menu; esto agrega elementos a la action bar si está presente.
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.toxo_buscar, menu);

        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Manejar clicks de botones en el action bar

        int id = item.getItemId();
        if (id == R.id.menu_buscar) {

            showPeriodDialog();

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("resultado", result);
        outState.putSerializable("parametros", params);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // rescatar el informe y los parámetros del período seleccionado
            result = (DocumentSection) savedInstanceState.getSerializable("resultado");
            params = (CardSelection) savedInstanceState.getSerializable("parametros");
        }
    }


    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Runs on every resume. With an expired session nothing happens; without a report a
        // request is made; otherwise the report already held is redrawn.
        if (!isSessionExpired()) {
            if (result == null) {
                reload();
            } else {
                updateReport();
            }
        }
    }

    @Override
    public void onResponse(Object result) {
        // The field is assigned on the caller's thread and drawing is moved to the UI thread.
        // updateReport posts again, so calling it from any thread is fine.
        this.result = (DocumentSection) result;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateReport();
            }
        });
    }

    /**
     * month is the 0-based Calendar month. For example, params index 3 is passed as 2, which is
     * March.
     */
    private String formatMonthYear(int month, int year) {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.DAY_OF_MONTH, 1);
        cal.set(Calendar.YEAR, year);
        cal.set(Calendar.MONTH, month);
        Date date = cal.getTime();
        SimpleDateFormat format = getMonthFormat();
        return format.format(date);
    }

    private String formatYear(int year) {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.YEAR, year);
        Date date = cal.getTime();
        SimpleDateFormat format = getYearFormat();
        return format.format(date);
    }

    /**
     * Built once and reused. The pattern comes from resources, and the locale falls back to
     * "es_ES" when the app reports none.
     */
    private SimpleDateFormat getMonthFormat() {
        if (monthFormat == null) {
            String locale = App.getInstance().getLocale();
            if (locale == null) {
                locale = "es_ES";
            }
            monthFormat = GalicianAwareDateFormat.createFormat(getString(R.string.tarjetas_informe_gastos_fecha_mes), locale);

        }
        return monthFormat;
    }

    private SimpleDateFormat getYearFormat() {
        if (yearFormat == null) {
            String locale = App.getInstance().getLocale();
            if (locale == null) {
                locale = "es_ES";
            }
            yearFormat = GalicianAwareDateFormat.createFormat(getString(R.string.tarjetas_informe_gastos_fecha_year), locale);
        }
        return yearFormat;
    }


    /**
     * Titles are set before refreshFragments and notifyDataSetChanged so the pages and tabs pick
     * up the new period.
     */
    private void updateReport() {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                //parar el spinner
                onReload();

                findViewById(R.id.infoNoDataMonth).setVisibility(View.GONE);

                //Construir el resto de las vistas en base al contenido recibido
                pagerAdapter.setMonthTitle(getReportTitle());
                pagerAdapter.setYearTitle(getSubtitle());
                pagerAdapter.refreshFragments();
                pagerAdapter.notifyDataSetChanged();

                if (tabLayout != null) {
                    //este es el caso del móvil con ViewPager en el cual hay que configurar el control TabLayout
                    setupTabTitles();
                    tabLayout.setVisibility(View.VISIBLE);

                }

                if (viewPager != null) {
                    viewPager.setVisibility(View.VISIBLE);
                }

            }
        });
    }


    /**
     * Cambia el período seleccionado.
     *
     * @param year  año con 4 dígitos
     * @param month número del mes, de 1 (enero) a 12 (diciembre)
     * @return true si el período ha cambiado
     */
    private boolean changePeriod(int year, int month) {
        // Stores the new period only when it differs and returns true, which triggers a reload.
        // Choosing the same month and year sends no request.
        if (year != params.getPageIndex() || month != params.getIndex()) {
            params.setIndex(month);
            params.setPageIndex(year);
            return true;
        } else {
            return false;
        }
    }


    /**
     * Besides the EditText child, the wheel is drawn with NumberPicker's private
     * "mSelectorWheelPaint", reached by reflection. The method stops at the first EditText child.
     * It returns false when there is none or when the field cannot be found or read; those
     * exceptions are swallowed.
     */
    public static boolean setPickerTextColor(final NumberPicker picker, final int color) {
        final int count = picker.getChildCount();
        for (int i = 0; i < count; i++) {
            final View child = picker.getChildAt(i);
            if (child instanceof EditText) {
                try {
                    Field selectorWheelPaintField = picker.getClass().getDeclaredField("mSelectorWheelPaint");
                    selectorWheelPaintField.setAccessible(true);
                    ((Paint) selectorWheelPaintField.get(picker)).setColor(color);
                    ((EditText) child).setTextColor(color);
                    picker.invalidate();
                    return true;
                } catch (NoSuchFieldException e) {

                } catch (IllegalAccessException e) {

                } catch (IllegalArgumentException e) {

                }
            }
        }
        return false;
    }


    /**
     * Offers the current and the previous year, except in December, when only the current year is
     * offered. For example, in March 2024 the range is 2023 to 2024, and in December 2024 it is
     * 2024 only.
     */
    private void setYearRange(NumberPicker nPickerYear) {
        Calendar cal = Calendar.getInstance();
        if (cal.get(Calendar.MONTH) < Calendar.DECEMBER) {
            nPickerYear.setMaxValue(cal.get(Calendar.YEAR));
            nPickerYear.setMinValue(cal.get(Calendar.YEAR) - 1);
        } else {
            nPickerYear.setMaxValue(cal.get(Calendar.YEAR));
            nPickerYear.setMinValue(cal.get(Calendar.YEAR));
        }
    }


    /**
     * Together with setYearRange this limits the choice to the last twelve months, with values as
     * 1-based months. In March: the current year offers 1..3 (January to March) and the previous
     * year offers 4..12 (April to December). In December the previous year is never offered, which
     * would give an empty range.
     */
    private void setMonthRange(int selectedYear, NumberPicker nPickerMonth) {
        String[] monthsValues = getResources().getStringArray(R.array.report_period_months);
        String[] filteredMonthsValues;
        Calendar cal = Calendar.getInstance();
        //último mes seleccionable
        int lastMonth;
        // si el año es el mismo que el año actual
        if (selectedYear == cal.get(Calendar.YEAR)) {
            lastMonth = cal.get(Calendar.MONTH) + 1;
            filteredMonthsValues = sliceArray(monthsValues, 0, lastMonth);
            // The full twelve-name array is set first, so the displayed values are never shorter
            // than the range while min, value and max change. The filtered array goes in once the
            // range matches it.
            nPickerMonth.setDisplayedValues(monthsValues);
            nPickerMonth.setMinValue(1);
            nPickerMonth.setValue(1);
            nPickerMonth.setMaxValue(lastMonth);
            nPickerMonth.setDisplayedValues(filteredMonthsValues);
            nPickerMonth.setValue(lastMonth);
        } else {
            cal.add(Calendar.MONTH, -12);
            int firstMonth = cal.get(Calendar.MONTH) + 1;
            filteredMonthsValues = sliceArray(monthsValues, firstMonth, 12);
            nPickerMonth.setEnabled(false);
            nPickerMonth.setDisplayedValues(monthsValues);
            nPickerMonth.setMinValue(firstMonth + 1);
            nPickerMonth.setValue(firstMonth + 1);
            nPickerMonth.setDisplayedValues(filteredMonthsValues);
            nPickerMonth.setMaxValue(12);
            nPickerMonth.setEnabled(true);
        }
    }

    /**
     * Copies elements startIndex (inclusive) to endIndex (exclusive). For example, (0, 3) gives
     * the first three names. Equal indexes give an empty array, and endIndex below startIndex
     * throws NegativeArraySizeException.
     */
    private String[] sliceArray(String[] monthsValues, int startIndex, int endIndex) {
        int i = 0;
        String[] slidedArray = new String[endIndex - startIndex];
        for (int j = startIndex; j < endIndex; j++) {
            slidedArray[i] = monthsValues[j];
            i++;
        }
        return slidedArray;
    }


    private void reload() {
        showLoading();
        startReport();
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected ModelAction createModelAction() {
        // Built from the current params each time, so a period changed in the dialog is what gets
        // sent.
        return new CardReportRequest(params, this);
    }

    @Override
    protected String getLogTag() {
        return "InformeGastosTarjetaActivity";
    }

    @Override
    public DocumentSection getInvestment() {
        return result;
    }


    @Override
    public CardSelection getAccountData() {
        return params;
    }


    @Override
    public String getReportTitle() {


        // getIndex is 1-based and Calendar months are 0-based, hence the -1. The first character
        // is then uppercased for the title; an empty formatted string would make substring throw.
        String date = formatMonthYear(params.getIndex() -1, params.getPageIndex());

        return date.substring(0, 1).toUpperCase() + date.substring(1); // La primera letra se pone en mayúsculas

    }

    @Override
    public String getSubtitle() {

        return formatYear(params.getPageIndex());
    }


    /**
     * Tab texts are taken again from the adapter because the titles change with the period. This
     * is only called when tabLayout is set, in the pager layout.
     */
    private void setupTabTitles() {
        if (pagerAdapter != null) {
            int numTabs = tabLayout.getTabCount();
            for (int i = 0; i < numTabs; i++) {
                tabLayout.getTabAt(i).setText(pagerAdapter.getPageTitle(i));
            }
        }
    }


    private void showPeriodDialog() {
        // Construimos el diálogo para escoger la fecha
        AlertDialog.Builder builderSingle = new AlertDialog.Builder(this, R.style.InformeGastosDialogTheme);
        // Añadimos la vista del diálogo de cambio de fecha
        LayoutInflater inflater = LayoutInflater.from(this);
        View inflatedPeriodDialog = inflater.inflate(R.layout.popup_period_change, null, false);
        builderSingle.setView(inflatedPeriodDialog);
        builderSingle.setTitle(getResources().getString(R.string.messages_titleChangeDatePopup));

        // Obtenemos referencia del picker con el año y lo rellenamos con los años
        // disponibles
        final NumberPicker picker = (NumberPicker) inflatedPeriodDialog.findViewById(R.id.npYear);
        setPickerTextColor(picker, getResources().getColor(R.color.toxo_black));
        setYearRange(picker);
        // The range is set before the value because NumberPicker clamps setValue into the current
        // range.
        picker.setValue(params.getPageIndex());

        // Obtenemos referencia del picker con los meses y lo rellenamos con los meses
        // disponibles para el año seleccionado
        final NumberPicker monthPicker = (NumberPicker) inflatedPeriodDialog.findViewById(R.id.npMonth);
        setPickerTextColor(monthPicker, getResources().getColor(R.color.toxo_black));

        // Blocks the pickers' text fields from taking focus, so values are changed by scrolling
        // and not by typing.
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        monthPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);


        picker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {

            @Override
            public void onValueChange(NumberPicker changedPicker, int oldValue, int newValue) {
                setMonthRange(newValue, monthPicker);
            }
        });

        // The month range for the stored year must be in place before the stored month is
        // selected; a month outside the range is clamped.
        setMonthRange(params.getPageIndex(), monthPicker);
        monthPicker.setValue(params.getIndex());

        builderSingle.setNegativeButton(getResources().getString(R.string.cmd_Cancelar), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                dialog.dismiss();
            }
        });

        builderSingle.setPositiveButton(getResources().getString(R.string.cmd_Ok), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // A request is made only when the chosen period differs from the current one.
                if (changePeriod(picker.getValue(), monthPicker.getValue())) {
                    reload();
                }
            }
        });

        builderSingle.create().show();

    }


    /**
     * Page 0 is the monthly fragment and page 1 the annual one. The instances are kept in the
     * activity's fields, so in both layouts the same fragments are refreshed.
     */
    public class ReportPagerAdapter extends FragmentPagerAdapter {

        private String monthTitle;
        private String yearTitle;
        private InformeGastosTarjetaActivity activity;


        public ReportPagerAdapter(FragmentManager parentView, InformeGastosTarjetaActivity activity) {
            super(parentView);
            this.activity = activity;
        }

        @Override
        public Fragment getItem(int position) {

            switch (position) {
                case 0:
                    return getMonthFragment();
                case 1:
                    return getYearFragment();
            }

            // Never reached while getCount returns 2.
            return null;

        }

        @Override
        public int getCount() {
            return 2;
        }

        private ChartReportFragment getMonthFragment() {
            if (activity.monthFragment == null) {
                DebugLog.debugWithTag(TAG, "getChartReportFragment - creating");
                activity.monthFragment = ChartReportFragment.newInstance(false);
            }
            return activity.monthFragment;
        }


        private ChartReportFragment getYearFragment() {
            if (activity.yearFragment == null) {
                DebugLog.debugWithTag(TAG, "getTableReportFragment - creating");
                activity.yearFragment = ChartReportFragment.newInstance(true);
            }
            return activity.yearFragment;
        }


        @Override
        public CharSequence getPageTitle(int position) {

            DebugLog.debugWithTag(TAG, "getPageTitle " + position);
            switch (position) {
                case 0:
                    return getMonthTitle();
                case 1:
                    return getYearTitle();

            }
            return null;
        }


        /**
         * Creates any missing fragment and hands it the activity, from which it reads the report
         * as an InvestmentSource.
         */
        public void refreshFragments() {
            getMonthFragment().setActivity(activity);
            getYearFragment().setActivity(activity);

        }

        /**
         * A null title becomes "", so a tab never gets null text before the first report arrives.
         */
        public String getMonthTitle() {
            if (monthTitle == null) {
                monthTitle = "";
            }
            return monthTitle;
        }

        public void setMonthTitle(String monthTitle) {
            this.monthTitle = monthTitle;
        }

        public String getYearTitle() {
            if (yearTitle == null) {
                yearTitle = "";
            }
            return yearTitle;
        }

        public void setYearTitle(String yearTitle) {
            this.yearTitle = yearTitle;
        }


    }
}

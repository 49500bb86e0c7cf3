/*
 * Runs a form screen that records an amount, a concept, an account held in cuentaVO, and either a
 * single execution date or a periodic schedule with a period type and a start and end date. The
 * AltaOteeFragment presenter holds the typed fields. The activity holds the dates, the period
 * choice and the amount limits, and answers the presenter through the AltaOteeInteraction
 * callbacks. After each date change, refreshAmounts pushes the dates back to the presenter.
 * performContinue snapshots buildAltaOteeVO's merge of both sources, getConfirmationData renders
 * the summary receipt, and createConfirmOperation wraps the VO in an AltaOteeRequest.
 */
package es.allatro.bancamovil.operations.altaotee;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import activa.model.ModelAction;

import com.elroro.utils.FormatUtils;
import com.elroro.utils.UiUtils;
import com.elroro.vo.CuentaVO;
import com.elroro.vo.SerializableVO;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import accounts.adapters.AccountSelectorAdapter;
import app.account.SmartAccountFormatter;
import app.controller.SessionController;
import app.model2.ReceiptModel;
import app.session.SessionCache;

import es.caixagalicia.activamovil.R;
import es.allatro.bancamovil.operations.GenericFormOperationFragment;
import es.allatro.bancamovil.operations.GenericOperationActivity;
import es.allatro.bancamovil.vo.AltaOteeVO;
import es.allatro.bancamovil.vo.Favorite;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

public class AltaOteeActivity extends GenericOperationActivity implements AltaOteeFragment.AltaOteeInteraction {
    private String logTag = "AltaOteeActivity";
    private Date now = new Date();

    /**
     * Account shown as destination on the receipt; it comes from the launching intent or either
     * account picker, and while it is null, cancelling the picker finishes the activity.
     */
    private CuentaVO cuentaVO = null;
    /**
     * Matched in onActivityResult to accept an account returned by another screen.
     */
    static private int accountRequestCode = 1;

    /**
     * Placeholders only: onCreate overwrites both limits by parsing the session settings strings,
     * which throws NumberFormatException if a setting is not numeric.
     */
    private double minimumAmount = Double.parseDouble("1.00");
    private double maximumAmount = Double.parseDouble("-1.00");

    /**
     * Live range bounds: the date listeners and setStartDate/setEndDate mutate these objects in
     * place, so the calendars handed out by getStartCalendar/getEndCalendar always reflect the
     * latest choice.
     */
    private Calendar fromDate;
    private Calendar toDate;

    private Calendar maxDate;
    private Calendar minDate;

    /**
     * Parallel arrays read by the same index: openPeriodPicker shows periods[which] as the label
     * and stores periodConstants[which] as the value sent in the VO.
     */
    private String[] periods;
    private String[] periodConstants;

    /**
     * Stays empty until the user picks an entry in openPeriodPicker.
     */
    private String selectedPeriod = "";

    /**
     * Chooses between the single execution date and the periodic range, both in the receipt rows
     * and in the flag passed to the VO.
     */
    private boolean periodic = false;

    private Date executionDate = new Date();

    /**
     * Snapshot taken in performContinue or restored from the bundle; buildAltaOteeVO falls back to
     * it when no presenter exists.
     */
    private AltaOteeVO altaOteeVO;

    /**
     * Assigned only in createFormFragment, so every use is null-guarded except
     * getConfirmationData.
     */
    private AltaOteeFragment presenter;

    @Override
    protected SerializableVO buildOperationVO() {
        return buildAltaOteeVO();
    }

    @Override
    protected String getOperationId() {
        return null;
    }

    @Override
    protected boolean isFavoriteEnabled() {
        //No se pude guardar en favoritos
        return false;
    }

    @Override
    protected String getLogTag() {
        return logTag;
    }

    @Override
    public String getDefaultTitle() {
        return getString(R.string.messages_Otee_title);
    }

    /**
     * The VO is rebuilt at save time so that a restored activity can still return the form through
     * buildAltaOteeVO before a presenter is attached.
     */
    @Override
    public void saveState(Bundle bundle) {
        bundle.putSerializable("cuentaVO", cuentaVO);
        bundle.putSerializable("fromDate", fromDate);
        bundle.putSerializable("toDate", toDate);
        bundle.putStringArray("periods", periods);
        bundle.putStringArray("periods_constants", periodConstants);
        bundle.putDouble("importeMinimo", minimumAmount);
        bundle.putDouble("importeMaximo", maximumAmount);
        bundle.putString("selectedPeriod", selectedPeriod);
        bundle.putBoolean("periodic_otee", periodic);
        bundle.putSerializable("executionDate", executionDate);
        bundle.putSerializable("altaOteeVO", this.buildAltaOteeVO());
    }

    /**
     * A null bundle leaves every field at its current value.
     */
    @Override
    public void restoreState(Bundle bundle) {
        if (bundle != null) {
            cuentaVO = (CuentaVO) bundle.getSerializable("cuentaVO");
            fromDate = (Calendar) bundle.getSerializable("fromDate");
            toDate = (Calendar) bundle.getSerializable("toDate");
            periods = bundle.getStringArray("periods");
            periodConstants = bundle.getStringArray("periods_constants");
            minimumAmount = bundle.getDouble("importeMinimo");
            maximumAmount = bundle.getDouble("importeMaximo");
            selectedPeriod = bundle.getString("selectedPeriod");
            periodic = bundle.getBoolean("periodic_otee");
            executionDate = (Date) bundle.getSerializable("executionDate");
            altaOteeVO = (AltaOteeVO) bundle.getSerializable("altaOteeVO");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The account and the favorite come only from the launching intent extras.
        Bundle bundle = getIntent().getExtras();
        cuentaVO = (CuentaVO) bundle.getSerializable("cuentaVO");
        this.favorite = (Favorite) bundle.getSerializable("favoritoVO");

        // Labels and constants come from one settings map: values() supplies the display labels
        // and keySet() the codes.
        periods = SessionController.getInstance().getSettings().getPeriodicidadesOtee().values().toArray(new String[0]);
        periodConstants = SessionController.getInstance().getSettings().getPeriodicidadesOtee().keySet().toArray(new String[0]);

        minimumAmount = Double.parseDouble(SessionController.getInstance().getSettings().getMinimoOtee());
        maximumAmount = Double.parseDouble(SessionController.getInstance().getSettings().getMaximoOtee());

        maxDate = Calendar.getInstance();
        maxDate.setTime(new Date());
        maxDate.set(Calendar.YEAR, 2199);
        maxDate.set(Calendar.MONTH, Calendar.DECEMBER + 1);
        maxDate.set(Calendar.DAY_OF_MONTH, 32);

        // Every default is tomorrow at the current time of day; opened on the 10th at 09:30,
        // minDate, fromDate, toDate and executionDate all become the 11th at 09:30.
        minDate = Calendar.getInstance();
        minDate.add(Calendar.DAY_OF_MONTH, +1);

        fromDate = Calendar.getInstance();
        fromDate.add(Calendar.DAY_OF_MONTH, 1);

        toDate = Calendar.getInstance();
        toDate.add(Calendar.DAY_OF_MONTH, 1);

        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DAY_OF_MONTH, 1);
        executionDate = cal.getTime();

        View contentView = findViewById(R.id.genericContentView);
        UiUtils.showWithReveal(contentView);
    }

    @Override
    protected GenericFormOperationFragment createFormFragment() {
        this.presenter = AltaOteeFragment.newInstance();
        return presenter;
    }

    /**
     * Merges the presenter's text fields with the activity's date and period state; without a
     * presenter it returns the last snapshot, which may itself be null.
     */
    protected AltaOteeVO buildAltaOteeVO() {
        if (presenter != null) {
            String numeroCuentaOrigen = presenter.getCuentaCargo();
            String importe = presenter.getImporteValue();
            String concepto = presenter.getConcepto();
            // Dates travel as epoch milliseconds converted to strings, so the VO carries no time
            // zone or format.
            String fechaEjecucion = executionDate.getTime() + "";
            String fechaInicioPeriodica = fromDate.getTime().getTime() + "";
            String fechaFinPeriodica = toDate.getTime().getTime() + "";

            return new AltaOteeVO(numeroCuentaOrigen, cuentaVO, importe, concepto, periodic, selectedPeriod, fechaEjecucion, fechaInicioPeriodica, fechaFinPeriodica);
        } else {
            return this.altaOteeVO;
        }
    }

    @Override
    protected ReceiptModel getConfirmationData() {
        //Formatters
        SmartAccountFormatter accountFormatter = new SmartAccountFormatter();

        // Requires both presenter and cuentaVO to be set, because neither is null-checked here.
        String importe = presenter.getFormattedImporte(cuentaVO.getMoneda());
        String cuentaCargo = presenter.getCuentaCargo();
        String concepto = presenter.getConcepto();

        ReceiptModel rec = new ReceiptModel();
        rec.setTitle(getString(R.string.messages_Otee_title));
        rec.setType("MSG", getString(R.string.messages_Resumen));
        rec.addHighlightedRow(getString(R.string.messages_TraspasosImporte), importe);
        rec.addRowWithValue(getString(R.string.messages_TraspasosDestinoCuenta), cuentaVO.getAlias(), R.drawable.social_send);
        rec.addRowWithValue(getString(R.string.messages_TransferenciasCCliente), accountFormatter.format(cuentaCargo), R.drawable.icon_context_account);
        // An empty concept adds no row; any other concept gets its own line.
        if (!"".equalsIgnoreCase(concepto)) {
            rec.addRowWithValue(getString(R.string.messages_TraspasosConcepto), concepto, R.drawable.icon_context_concept);
        }
        SimpleDateFormat sdf = FormatUtils.getDateFormat();
        // Periodic mode shows the period label and both range dates, formatted with the shared
        // date format; otherwise only the execution date is shown.
        if (periodic) {
            String periodLabel = presenter.getPeriodText();
            rec.addRowWithValue(getString(R.string.messages_Otee_period_type), periodLabel, R.drawable.icon_context_concept);
            rec.addRowWithValue(getString(R.string.messages_Otee_period_start_date), sdf.format(fromDate.getTime()), R.drawable.icon_context_date);
            rec.addRowWithValue(getString(R.string.messages_Otee_period_end_date), sdf.format(toDate.getTime()), R.drawable.icon_context_date);
        } else {
            rec.addRowWithValue(getString(R.string.messages_Otee_execution_date), sdf.format(executionDate), R.drawable.icon_context_date);
        }
        return rec;
    }

    @Override
    protected ModelAction createConfirmOperation() {
        return new AltaOteeRequest(buildAltaOteeVO(), this);
    }

    /**
     * Refreshes no amounts: it only copies the three current dates into the presenter's fields
     * after each date change.
     */
    @Override
    public void refreshAmounts() {
        if (presenter != null) {
            presenter.setStartDate(this.fromDate.getTime());
            presenter.setEndDate(this.toDate.getTime());
            presenter.setExecutionDate(executionDate);
        }
    }

    @Override
    public void setStartDate(Date date) {
        // Updates the existing Calendar instead of replacing it, so references already handed out
        // stay valid.
        this.fromDate.setTime(date);
    }

    @Override
    public void setEndDate(Date date) {
        this.toDate.setTime(date);
    }

    @Override
    public void setExecutionDate(Date fecha) {
        // Stores the given Date reference as is; later changes to that object by the caller show
        // up here.
        executionDate = fecha;
    }

    @Override
    public void openPeriodPicker() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.messages_Otee_period_type));
        final AltaOteeActivity owner = this;

        builder.setItems(periods, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The toast repeats the chosen label as quick feedback before the presenter's text
                // is updated.
                Toast.makeText(owner, periods[which], Toast.LENGTH_SHORT).show();
                selectedPeriod = periodConstants[which];
                if (presenter != null) {
                    presenter.setPeriodText(AltaOteeActivity.this.periods[which]);
                }
                selectedPeriod = periodConstants[which];
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    public void setPeriodic(boolean periodic) {
        this.periodic = periodic;
        if (presenter != null) {
            presenter.setPeriodicMode(this.periodic);
        }
    }

    @Override
    public DatePickerDialog.OnDateSetListener getStartDatePicker() {
        return new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
                fromDate.set(Calendar.YEAR, year);
                fromDate.set(Calendar.MONTH, monthOfYear);
                fromDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                if (fromDate.after(toDate)) {
                    toDate.set(Calendar.YEAR, fromDate.get(Calendar.YEAR));
                    toDate.set(Calendar.MONTH, fromDate.get(Calendar.MONTH));
                    toDate.set(Calendar.DAY_OF_MONTH, fromDate.get(Calendar.DAY_OF_MONTH));
                }
                refreshAmounts();
            }
        };
    }

    @Override
    public DatePickerDialog.OnDateSetListener getEndDatePicker() {
        return new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
                toDate.set(Calendar.YEAR, year);
                toDate.set(Calendar.MONTH, monthOfYear);
                toDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                if (!toDate.after(fromDate)) {
                    toDate.set(Calendar.YEAR, fromDate.get(Calendar.YEAR));
                    toDate.set(Calendar.MONTH, fromDate.get(Calendar.MONTH));
                    toDate.set(Calendar.DAY_OF_MONTH, fromDate.get(Calendar.DAY_OF_MONTH));
                }
                refreshAmounts();
            }
        };
    }

    @Override
    public Calendar getMaxDate() {
        return this.maxDate;
    }

    @Override
    public Calendar getMinDate() {
        return this.minDate;
    }

    /**
     * Offsets from the current moment, not from the previous execution date; for example, days = 3
     * on the 10th gives the 13th at the current time.
     */
    @Override
    public void setExecutionDays(int days) {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DAY_OF_MONTH, days);
        executionDate = cal.getTime();
        refreshAmounts();
    }

    @Override
    public CuentaVO getCuentaOrigen() {
        return cuentaVO;
    }

    @Override
    public double getMinImporte() {
        return this.minimumAmount;
    }

    @Override
    public double getMaxImporte() {
        return this.maximumAmount;
    }

    @Override
    public boolean isPeriodoRequired() {
        return this.periodic;
    }

    /**
     * Lists only the filtered accounts. Cancelling closes the whole screen while no account is
     * chosen, and otherwise just dismisses the dialog.
     */
    @Override
    public void onEditOrigen() {
        Vector<CuentaVO> accounts = this.getAvailableAccounts();
        AlertDialog.Builder alert = new AlertDialog.Builder(this, R.style.dialogoSelector);

        alert.setNegativeButton(R.string.cmd_Cancelar, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (cuentaVO == null) {
                    AltaOteeActivity.this.finish();
                } else {
                    dialog.dismiss();
                }
            }
        });
        AccountSelectorAdapter cuentas = new AccountSelectorAdapter(this, (Vector) accounts);
        alert.setTitle(this.getString(R.string.messages_Otee_title));
        alert.setAdapter(cuentas, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The selection is applied on the UI thread before the presenter redraws the
                // account.
                AltaOteeActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        cuentaVO = accounts.get(which);
                        if (presenter != null) {
                            presenter.refreshOriginAccount();
                        }
                    }
                });
            }
        });
        AlertDialog accountsDialog = alert.create();
        accountsDialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Ignores other request codes, cancelled results and results without extras, so the
        // current account stays in place.
        if (requestCode == accountRequestCode && resultCode == RESULT_OK) {
            Bundle extras = data.getExtras();
            if (extras != null) {
                CuentaVO accountSelected = (CuentaVO) extras.getSerializable(AccountSelectorAdapter.SELECTED_ITEM_KEY);
                this.cuentaVO = accountSelected;
                if (presenter != null) {
                    presenter.refreshOriginAccount();
                }
            }
        }
    }

    /**
     * Keeps accounts flagged by getDestinoOtee and getVisible, and drops the one already selected;
     * account numbers are compared ignoring case, so "es12ab" and "ES12AB" count as the same
     * account.
     */
    private Vector<CuentaVO> getAvailableAccounts() {
        Vector<CuentaVO> accounts = SessionCache.getInstance().getAccounts();
        Vector<CuentaVO> filteredAccounts = new Vector<CuentaVO>();
        for (CuentaVO accountVO : accounts) {
            if (accountVO.getDestinoOtee()) {
                if (accountVO.getVisible()) {

                    if (cuentaVO == null || !cuentaVO.getNumeroCuenta().equalsIgnoreCase(accountVO.getNumeroCuenta()))
                        filteredAccounts.add(accountVO);
                }
            }
        }
        return filteredAccounts;
    }

    @Override
    public Calendar getStartCalendar() {
        return this.fromDate;
    }

    @Override
    public Calendar getEndCalendar() {
        return this.toDate;
    }

    /**
     * The snapshot is taken before the base flow continues, so getCurrentForm returns the values
     * as they were at that moment.
     */
    @Override
    protected void performContinue() {
        altaOteeVO = this.buildAltaOteeVO();
        super.performContinue();
    }

    @Override
    public AltaOteeVO getCurrentForm() {
        return altaOteeVO;
    }
}

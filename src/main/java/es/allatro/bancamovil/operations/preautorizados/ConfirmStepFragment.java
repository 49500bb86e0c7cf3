/*
 * Drives the amount, term and payout-account screen of a preauthorized loan and the search for the
 * nearest office. On resume the fragment registers itself with the LoanSimulationState singleton,
 * seeds that state from the session or from its own saved bundle, and wires the seek bars and +/-
 * buttons. Those controls push amount and months into the singleton, which reports back through
 * onFeeChanged, onInstallmentChanged and onPaymentChanged to refresh the texts and the term range.
 * Location updates and the office list arrive separately, and the nearest office is shown once
 * both are known. Saved values live in the singleton's bundle rather than in the fragment's own
 * instance state.
 */
package es.allatro.bancamovil.operations.preautorizados;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elroro.utils.UiUtils;
import com.elroro.vo.CuentaVO;
import com.elroro.widgets.CustomSeekBarWithMinValue;
import com.pelsanix.vo.CentroSQLVO;
import com.google.android.gms.location.LocationListener;

import es.caixagalicia.activamovil.R;
import es.allatro.bancamovil.AnalyticsHelper;
import es.allatro.bancamovil.maps.OficinaClusterItem;
import es.allatro.bancamovil.maps.OficinaDistanceComparator;

import app.callback.AccountClickCallback;
import app.callback.RequestListener;
import app.banking.CrashReporter;
import app.geo.GeoPoint;
import app.di2.IbanUtils;
import app.maps.helpers.LocationHelper;
import app.log.DebugLog;
import app.map.util.MapUtils;
import activa.model.ModelAction;
import app.navigation.MapAction;
import office.callback.OficinasCallback;
import office.data.OficinasLoader;
import app.resources.MultiplePermissionResponse;
import app.resources.PermissionManager;
import app.preauthorized.PreauthAccountAdapter;
import preauth.requests.OfficeAppointmentRequest;
import presentation.mapper.ExecutionScopes;
import app.session.SessionCache;
import simulation.LoanSimulationState;
import listeners3.Notifiable;
import listeners3.SimulationListener;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import kotlin.Unit;

/**
 * The host context must implement both ConfigListener and Notifiable, or onAttach throws. It
 * receives three kinds of callback: LocationHelper position updates, loaded office lists from
 * OficinasLoader, and simulation results from LoanSimulationState.
 */
public class ConfirmStepFragment extends PreautorizadosFragment implements LocationListener, OficinasCallback, SimulationListener {

    /**
     * Used as the log tag in launchMap.
     */
    public static String TAG = "PreautorizadosFragment_Paso_Configuracion";

    Vector<CuentaVO> accounts;
    /**
     * Latest instalment reported through onInstallmentChanged, or the value restored from the
     * bundle. A value of zero makes getFormattedInstallment fall back to the singleton.
     */
    public double fee;
    /**
     * Whole months taken from the term bar, held as a double. It is cast to int when saved and
     * when returned by getMonths.
     */
    public double months;
    /**
     * Requested amount in euros. It changes in steps of 100, either through the +/- buttons or
     * through the seek bar via onFeeChanged.
     */
    public double amount;

    /**
     * Account the loan is paid into. Null when the filtered list has no loan-destination account
     * and nothing was restored.
     */
    CuentaVO selectedAccount;

    NestedScrollView scrollView;
    CustomSeekBarWithMinValue amountSeekBar;
    CustomSeekBarWithMinValue termSeekBar;
    View scaleView;
    TextView amountText;
    TextView termText;
    ImageView amountMinus;
    ImageView amountPlus;
    ImageView termMinus;
    ImageView termPlus;
    TextView feeText;

    View accountsView;
    RelativeLayout expandLayout;
    RelativeLayout balanceLayout;
    RelativeLayout webInfoLayout;
    TextView aliasText;
    TextView numberText;
    TextView balanceText;
    TextView officeText;
    TextView nearOfficeText;
    ImageView searchOfficeIcon;
    RelativeLayout officeLayout;
    private TextView continueButton;

    PreauthAccountAdapter accountAdapter;
    private LinearLayoutManager layoutManager;
    private RecyclerView accountsList;
    private View accountsContainer;

    private OficinasLoader oficinasLoader;

    private Location location;
    private List<CentroSQLVO> offices;

    ConfigListener listener;
    Notifiable callback;

    Bundle savedState;

    /**
     * Euros per amount seek bar notch. Progress p stands for getFeeAmount() + p * 100.
     */
    final int step = 100;
    /**
     * Number of 100-euro notches between the minimum and maximum amount. With a minimum of 1000
     * and a maximum of 5000 it is (5000 - 1000) / 100 = 40.
     */
    int maxSteps = 0;
    /**
     * Amount bar progress and term months read by restoreState. They are applied later, in
     * showSavedState.
     */
    int savedProgress = 0;
    int savedMonths = 0;

    /**
     * Number format for the Spanish locale, used for the instalment text.
     */
    private DecimalFormat decimalFormat;

    /**
     * Set to true on the first call to requestLocationPermissions, before any prompt appears.
     * Later calls then only check the current grants and never ask again. The value is carried
     * through the saved bundle.
     */
    private boolean permissionsGranted = false;
    /**
     * Every entry must be granted for checkPermissions to return true.
     */
    String[] permissions = new String[]{ android.Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only binds views here. All listeners and content are set in onResume, which runs again
        // on every return to the screen.
        View view = inflater.inflate(R.layout.fragment_preautorizados_configurar, container, false);

        /* Scroll view */
        scrollView = (NestedScrollView) view.findViewById(R.id.scroll);

        /* Amount and term seek bars */
        amountSeekBar = (CustomSeekBarWithMinValue) view.findViewById(R.id.seekBarImporte);
        termSeekBar = (CustomSeekBarWithMinValue) view.findViewById(R.id.seekBarPlazos);
        scaleView = view.findViewById(R.id.viewScale);
        amountText = (TextView) view.findViewById(R.id.tv_importe);
        termText = (TextView) view.findViewById(R.id.tv_plazos_texto);
        amountPlus = (ImageView) view.findViewById(R.id.tv_importe_mas);
        amountMinus = (ImageView) view.findViewById(R.id.tv_importe_menos);
        termPlus = (ImageView) view.findViewById(R.id.tv_plazos_mas);
        termMinus = (ImageView) view.findViewById(R.id.tv_plazos_menos);
        feeText = (TextView) view.findViewById(R.id.tv_cuota_texto);

        /* Account select texts */
        accountsView = view.findViewById(R.id.view_cuentas);
        expandLayout = (RelativeLayout) view.findViewById(R.id.rl_expand);
        balanceLayout = (RelativeLayout) view.findViewById(R.id.rl_saldo);
        webInfoLayout = (RelativeLayout) view.findViewById(R.id.rl_info_web);
        aliasText = (TextView) view.findViewById(R.id.cuentaAlias);
        numberText = (TextView) view.findViewById(R.id.cuentaNumero);
        balanceText = (TextView) view.findViewById(R.id.cuentaSaldo);

        /* Office */
        officeLayout = (RelativeLayout) view.findViewById(R.id.rl_info_oficina);
        officeText = (TextView) view.findViewById(R.id.tv_info_oficina_texto);
        nearOfficeText = (TextView) view.findViewById(R.id.tv_info_oficina_cercana_texto);
        searchOfficeIcon = (ImageView) view.findViewById(R.id.iv_buscar_oficina);

        /* Continue button */
        continueButton = (TextView) view.findViewById(R.id.botonContinuar);

        // Starts hidden in onResume. It is shown only by expandAccounts.
        accountsList = (RecyclerView) view.findViewById(R.id.rv_cuentas);
        accountsContainer = view.findViewById(R.id.contenedorrvCuentas);

        return view;
    }

    /**
     * Nothing changes when the session holds no accounts, so accounts keeps its previous value,
     * which may be null.
     */
    private void loadAccounts() {
        if (SessionCache.getInstance().getAccounts() != null) {
            // Works on a clone, so the in-place filtering below leaves the session's vector
            // intact.
            this.accounts = (Vector<CuentaVO>) SessionCache.getInstance().getAccounts().clone();
            filterAccounts();
            // Keeps an account restored from the bundle or picked earlier. Only an empty selection
            // gets the default.
            if (selectedAccount == null) {
                selectedAccount = findLoanAccount();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Logged on every resume, not only on the first display.
        AnalyticsHelper.logEvent("Scr_Preautorizado_Configuracion");

        // From here on, simulation results are delivered to this fragment's onFeeChanged,
        // onInstallmentChanged and onPaymentChanged.
        LoanSimulationState.getInstance().setListener(this);

        // A bundle is present only after onSaveInstanceState has run. Its fields must be restored
        // before showSavedState reads savedProgress and savedMonths.
        savedState = LoanSimulationState.getInstance().getBundle();
        if (savedState != null) restoreState();

        // Without a contract neither state is drawn, because both paths read the contract's
        // limits. The bars and texts then keep their layout values.
        if (LoanSimulationState.getInstance().getContract() != null) {
            if (savedState != null) {
                showSavedState();
            } else {
                showFreshState();
            }
        }

        // Runs after the state is shown, so an account restored by restoreState is kept.
        // showFreshState has already loaded the accounts once on the fresh path.
        loadAccounts();

        // The account list always starts collapsed on resume, whatever state it was in before.
        accountsList.setVisibility(View.INVISIBLE);
        accountsContainer.setVisibility(View.INVISIBLE);

        layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        accountsList.setHasFixedSize(true);
        accountsList.setLayoutManager(layoutManager);

        // A new adapter is built on each resume over the freshly filtered vector. Positions
        // therefore index that filtered list.
        accountAdapter = new PreauthAccountAdapter(accounts, new AccountClickCallback() {
            @Override
            public void onAccountClick(int position) {
                // Picking an account stores it and collapses the list with animation. The header
                // then shows the generic label and the IBAN.
                selectedAccount = accounts.get(position);
                showAccount(selectedAccount, true);
            }
        });
        accountsList.setAdapter(accountAdapter);
        accountAdapter.notifyDataSetChanged();

        // Resets the office row to the search prompt. showNearestOffice replaces the prompt only
        // when both a location and an office list are already known.
        officeText.setText(getResources().getString(R.string.preautorizados_busca_oficina_texto));
        nearOfficeText.setVisibility(View.GONE);
        searchOfficeIcon.setVisibility(View.GONE);
        showNearestOffice();
        officeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchMap(location);
            }
        });
        webInfoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The loading indicator started here is cleared by onReload in both outcomes of
                // the request.
                AnalyticsHelper.logEvent("Accion_Preautorizado_Solicitud_Web");
                ((PreautorizadosActivity) getActivity()).onLoadingStarted();
                OfficeAppointmentRequest request = new OfficeAppointmentRequest("PREAUTORIZADO_CUENTA", "", new RequestListener() {

                    @Override
                    public void send(String title, String text, Hashtable icons, ModelAction.ScreenAction screenAction) {
                        DebugLog.error("ERROR PREAUTORIZADO", "titulo -> " + title + "   Texto -> " + text);
                        // The response can arrive after the fragment has detached. Without this
                        // check the cast and the activity calls would fail.
                        if (getActivity() == null) {
                            return;
                        }
                        ((PreautorizadosActivity)ConfirmStepFragment.this.getActivity()).showErrorScreen(screenAction, title, text, true, false);
                        ((PreautorizadosActivity)getActivity()).onReload();

                    }

                    @Override
                    public void onResponse(Object data) {
                        if (getActivity() == null) {
                            return;
                        }
                        ((PreautorizadosActivity) getActivity()).onReload();
                        // A successful response is expected to carry a URL string, which is opened
                        // with ACTION_VIEW.
                        String url = (String) data;
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                    }
                });
                request.onStart();
            }
        });


        // Keeps the scroll view from taking over horizontal drags on the bar. See
        // createTouchListener.
        amountSeekBar.setOnTouchListener(createTouchListener());
        amountSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The singleton turns the notch count into an amount, presumably reporting it back
                // through onFeeChanged. Payment and instalment are then recomputed from the
                // current amount field.
                LoanSimulationState.getInstance().updateFeeFromCount(progress, step);
                refreshSimulation();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        termSeekBar.setOnTouchListener(createTouchListener());
        termSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The term text and months always follow the bar, including changes made in code
                // by setTermRange or by the +/- buttons.
                termText.setText(String.valueOf(termSeekBar.getProgress()));
                months = termSeekBar.getProgress();
                updateInstallment();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        amountPlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Adds 100 only while the amount is below the singleton's maximum. Starting from
                // 4900 with a maximum of 5000, one press gives 5000 and a second press does
                // nothing.
                if (amount < LoanSimulationState.getInstance().getAmount()) {
                    amount += 100;
                    amountText.setText(formatAmount(amount) + " €");
                    syncAmountSeekBar();
                    refreshSimulation();
                }
            }
        });

        amountMinus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getFeeAmount holds the contract's minimum amount, set in resetStateFromSession
                // and restoreSimulationState, so it acts as the lower bound here.
                if (amount > LoanSimulationState.getInstance().getFeeAmount()) {
                    amount -= 100;
                    amountText.setText(formatAmount(amount) + " €");
                    syncAmountSeekBar();
                    refreshSimulation();
                }
            }
        });

        termPlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Changes the term by one month. Staying inside the range is left to the seek bar,
                // and the bar's change listener updates months and the instalment.
                termSeekBar.setProgress(termSeekBar.getProgress() + 1);
            }
        });

        termMinus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                termSeekBar.setProgress(termSeekBar.getProgress() - 1);
            }
        });

        accountsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts as a toggle. A collapsed list with a selection shows that account's alias,
                // IBAN and balance and expands the list. Any other state shows the generic header
                // and collapses.
                if (accountsList.getVisibility() == View.INVISIBLE && selectedAccount != null) {
                    showSelectedAccount(selectedAccount);
                } else {
                    showAccount(selectedAccount, true);
                }
            }
        });

        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Lets the host move on. It reads the chosen values through the public getters
                // below.
                callback.notifyChanged();
            }
        });

        // Set again on every resume. refresh does the same.
        listener.setContinueItemVisible(true);
    }

    /**
     * The returned listener stops the parent from intercepting touches between ACTION_DOWN and
     * ACTION_UP. This lets the bar be dragged inside the NestedScrollView without the scroll
     * taking over.
     */
    public View.OnTouchListener createTouchListener() {

        return new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        break;
                    case MotionEvent.ACTION_UP:
                        v.getParent().requestDisallowInterceptTouchEvent(false);

                }

                // Hands the event to the view's own handling so the bar still moves. Returning
                // true marks the event as consumed.
                v.onTouchEvent(event);
                return true;
            }
        };
    }

    /**
     * Copies the bundle written by buildState into the fields. It must run before showSavedState,
     * which reads savedProgress and savedMonths.
     */
    public void restoreState() {
        savedProgress = savedState.getInt("PROGRESS");
        amount = savedState.getDouble("IMPORTE");
        savedMonths = savedState.getInt("MESES");
        fee = savedState.getDouble("CUOTA");
        selectedAccount = (CuentaVO) savedState.getSerializable("CUENTA");
        permissionsGranted = savedState.getBoolean("PERMISOS_PREAUTORIZADOS");
    }

    /**
     * Uses the same keys restoreState reads. The amount bar's current progress is stored rather
     * than maxSteps, so the amount range must be rebuilt before the progress is reapplied.
     */
    public Bundle buildState() {
        Bundle bundle = new Bundle();
        bundle.putInt("PROGRESS", amountSeekBar.getProgress());
        bundle.putDouble("IMPORTE", amount);
        bundle.putInt("MESES", (int)months);
        bundle.putDouble("CUOTA", fee);
        bundle.putSerializable("CUENTA", selectedAccount);
        bundle.putBoolean("PERMISOS_PREAUTORIZADOS", permissionsGranted);
        return bundle;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Nothing is added to outState. The state is kept in the LoanSimulationState singleton,
        // and onResume reads it back from there.
        LoanSimulationState.getInstance().setBundle(buildState());
    }

    /**
     * Returns the first account marked as a loan destination, or null for an empty list. After
     * filterAccounts every remaining entry qualifies, so this is simply the first entry.
     */
    private CuentaVO findLoanAccount() {
        for (CuentaVO cuenta : accounts) {
            if (cuenta.isDestinoPrestamo()) {
                return cuenta;
            }
        }
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before onCreateView and onResume, which read it to format the instalment.
        decimalFormat = (DecimalFormat) NumberFormat.getNumberInstance(new Locale("es","ES"));
    }

    @Override
    public void onStart() {
        super.onStart();

        // Location and offices are requested only while no position is known. If the device's
        // location setting is off, nothing is requested and the row keeps the search prompt.
        if (location == null) {
            if (MapUtils.isLocationEnabled(getActivity())) {
                // Below Android 6.0, permissions are granted at install time, so offices load and
                // location connects straight away.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    loadOffices();
                    LocationHelper.getInstance().addListener(this);
                    LocationHelper.getInstance().connect(getActivity());
                }
                else{
                    requestLocationPermissions();
                }
            }
        } else {
            // A position is already known, so it is replaced with the helper's last known location
            // and the nearest office is redrawn.
            onLocationChanged(LocationHelper.getInstance().getLastLocation());
            showNearestOffice();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the addListener and connect calls made in onStart and
        // requestLocationPermissions.
        LocationHelper.getInstance().removeListener(this);
        LocationHelper.getInstance().disconnect();
    }

    /**
     * Stops at the first missing permission and returns false. Each permission found granted
     * before that point is recorded as a crash-report key.
     */
    private boolean checkPermissions(String[] permissions){
        for (String permission : permissions){
            if (ContextCompat.checkSelfPermission(getActivity(), permission) !=  PackageManager.PERMISSION_GRANTED){
                return false;
            }
            // Only permissions already checked and found granted reach this line.
            CrashReporter.setCrashKey(permission,true);
        }
        return true;
    }

    /**
     * The first call asks for permissions if needed. Later calls only act on whatever is granted
     * now.
     */
    private void requestLocationPermissions(){
        if (permissionsGranted){
            // Location and the office list depend on separate permissions, so one can start
            // without the other.
            if (ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                LocationHelper.getInstance().addListener(this);
                LocationHelper.getInstance().connect(getActivity());
            }
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE )==  PackageManager.PERMISSION_GRANTED) {
                loadOffices();
            }
        }else{
            // Set before the request, so a denied prompt is not shown again on the next onStart.
            permissionsGranted = true;

            if (!checkPermissions(permissions)){
                ArrayList appPermissions = new ArrayList();
                appPermissions.add(ExecutionScopes.FineLocationCodes.INSTANCE);
                appPermissions.add(ExecutionScopes.BackgroundScope.INSTANCE);
                // Results are matched by index. A grant of the first scope connects location, and
                // a grant of the second scope loads offices.
                PermissionManager.requestPermissions(getContext(),appPermissions, (MultiplePermissionResponse result) -> {
                    if (result.getGrantedPermissions().contains(appPermissions.get(0))){
                        LocationHelper.getInstance().addListener(this);
                        LocationHelper.getInstance().connect(getActivity());
                    }
                    if (result.getGrantedPermissions().contains(appPermissions.get(1))) {
                        loadOffices();
                    }
                    // The callback is a Kotlin function type and must return Unit.
                    return Unit.INSTANCE;
                });
            }
            else{
                // Every permission is already granted, so both tasks start with no prompt.
                loadOffices();
                LocationHelper.getInstance().addListener(this);
                LocationHelper.getInstance().connect(getActivity());
            }
        }
    }

    /**
     * Path taken when a saved bundle exists. The simulation limits are rebuilt, then the saved bar
     * progress, account and amount are applied, and the saved months are set last.
     */
    public void showSavedState() {
        restoreSimulationState();
        restoreAmountRange();
        showAccount(selectedAccount, false);
        refreshSimulation();

        // The bar's width is still zero before layout. Waiting for the first global layout lets
        // drawScale measure it, and the listener removes itself so the scale is drawn once.
        ViewTreeObserver viewTreeObserver = amountSeekBar.getViewTreeObserver();
        if (viewTreeObserver.isAlive()) {
            viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    amountSeekBar.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    drawScale();
                }
            });
        }

        // Shows the maximum amount first. onFeeChanged below then replaces it with the restored
        // amount.
        amountText.setText(formatAmount(LoanSimulationState.getInstance().getAmount()) + " €");
        termText.setText(String.valueOf(termSeekBar.getProgress()));
        UiUtils.setSmallSuffixText(decimalFormat.format((roundTo(fee, 2))) + " €", feeText);

        // Puts the restored amount back into the field and the text.
        onFeeChanged(amount);

        // setTermRange moves the term bar to its maximum. Posting the saved months runs them after
        // the work already queued on this pass, so they win.
        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                termSeekBar.setProgress(savedMonths);
            }
        });
    }

    /**
     * Path taken with no saved bundle. It starts from the session product, sets the maximum
     * amount, moves the amount bar to its last notch and selects the default account.
     */
    public void showFreshState() {
        loadAccounts();
        resetStateFromSession();
        initAmountRange();
        showAccount(selectedAccount, false);
        refreshSimulation();

        ViewTreeObserver viewTreeObserver = amountSeekBar.getViewTreeObserver();
        if (viewTreeObserver.isAlive()) {
            viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    amountSeekBar.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    drawScale();
                }
            });
        }

        amountText.setText(formatAmount(LoanSimulationState.getInstance().getAmount()) + " €");
        termText.setText(String.valueOf(termSeekBar.getProgress()));
        UiUtils.setSmallSuffixText(decimalFormat.format((roundTo(fee, 2))) + " €", feeText);
    }

    /**
     * The only place that sets the selected product. restoreSimulationState reads that product, so
     * it must have run at least once before.
     */
    private void resetStateFromSession() {
        LoanSimulationState.getInstance().setSelectedProduct(SessionCache.getInstance().getProfile());
        LoanSimulationState.getInstance().setRate(LoanSimulationState.getInstance().getSelectedProduct().getInterestRateAmount().doubleValue());
        LoanSimulationState.getInstance().setAmount(listener.getAmountLimit());
        amount = LoanSimulationState.getInstance().getAmount();
        LoanSimulationState.getInstance().setFeeAmount(LoanSimulationState.getInstance().getContract().getMinAmountValue().doubleValue());
        LoanSimulationState.getInstance().setCount(LoanSimulationState.getInstance().getContract().getMinMonthsValue().intValue());
        LoanSimulationState.getInstance().setExtra(LoanSimulationState.getInstance().getContract().getMaxMonthsValue().intValue());
        LoanSimulationState.getInstance().setTermMonths(LoanSimulationState.getInstance().getSelectedProduct().getTermMonths().doubleValue());
        // Months start at the contract's maximum term.
        months = LoanSimulationState.getInstance().getExtra();
    }

    /**
     * Matches resetStateFromSession except that it neither resets the product nor overwrites the
     * amount field, which keeps the value restored from the bundle.
     */
    private void restoreSimulationState() {
        LoanSimulationState.getInstance().setRate(LoanSimulationState.getInstance().getSelectedProduct().getInterestRateAmount().doubleValue());
        LoanSimulationState.getInstance().setAmount(listener.getAmountLimit());
        LoanSimulationState.getInstance().setFeeAmount(LoanSimulationState.getInstance().getContract().getMinAmountValue().doubleValue());
        LoanSimulationState.getInstance().setCount(LoanSimulationState.getInstance().getContract().getMinMonthsValue().intValue());
        LoanSimulationState.getInstance().setExtra(LoanSimulationState.getInstance().getContract().getMaxMonthsValue().intValue());
        LoanSimulationState.getInstance().setTermMonths(LoanSimulationState.getInstance().getSelectedProduct().getTermMonths().doubleValue());
        months = LoanSimulationState.getInstance().getExtra();
    }

    @Override
    public void onLocationChanged(Location locaction) {
        // Every update recomputes the nearest office, using whatever office list has already
        // arrived.
        this.location = locaction;
        showNearestOffice();
    }

    /**
     * Results arrive in onOficinasLoaded.
     */
    private void loadOffices() {
        oficinasLoader = new OficinasLoader(getActivity(), this);
        oficinasLoader.loadOficinas();
    }

    /**
     * account may be null, in which case no account number is shown. With no visible
     * loan-destination account and no saved one,
     * selectedAccount is null here.
     */
    private void showAccount(CuentaVO account, boolean animates) {
        // Shows a fixed label instead of the alias, with the IBAN below it when an account is set.
        aliasText.setText(getResources().getString(R.string.preautorizados_ingreso_cuenta_texto));
        numberText.setText(account != null ? IbanUtils.formatIban(account.getIban()) : "");
        balanceLayout.setVisibility(View.GONE);
        // Hides the balance and collapses the list. Animation runs only for a user action, not on
        // the initial display.
        collapseAccounts(animates);
    }

    /**
     * Expects a non-null account. The caller checks for null first.
     */
    private void showSelectedAccount(CuentaVO account) {
        aliasText.setText(account.getAlias());
        numberText.setText(IbanUtils.formatIban(account.getIban()));
        balanceText.setText(account.getSaldoDisponible() + " " + account.getMoneda());
        balanceLayout.setVisibility(View.VISIBLE);
        expandAccounts();
    }

    /**
     * Visibility is set before the animations start, so the views animate out while already marked
     * invisible.
     */
    private void collapseAccounts(boolean shouldExecuteAnim) {
        accountsList.setVisibility(View.INVISIBLE);
        accountsContainer.setVisibility(View.INVISIBLE);

        if (shouldExecuteAnim) {
            Animation animation1 = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_up);
            accountsList.startAnimation(animation1);

            Animation animation2 = AnimationUtils.loadAnimation(getActivity(), R.anim.hide);
            // The container fades 300 ms after the list starts sliding up.
            animation2.setStartOffset(300L);
            accountsContainer.startAnimation(animation2);
        }

        // Arrow pointing down while collapsed. expandAccounts turns it by 180 degrees.
        expandLayout.setRotation(0.F);
    }

    private void expandAccounts() {
        accountsContainer.setVisibility(View.VISIBLE);
        accountsList.setVisibility(View.VISIBLE);

        Animation animation1 = AnimationUtils.loadAnimation(getActivity(), R.anim.show);
        accountsContainer.startAnimation(animation1);

        Animation animation2 = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_down);
        accountsList.startAnimation(animation2);

        expandLayout.setRotation(180.F);
    }

    /**
     * Keeps only accounts that are both visible and loan destinations. The vector is refilled in
     * place, so the same object is kept.
     */
    private void filterAccounts() {
        Vector<CuentaVO> result = new Vector<>();
        for (int i = 0 ; i < accounts.size() ; i++) {
            if (accounts.get(i).getVisible() && accounts.get(i).isDestinoPrestamo()) {
                result.add(accounts.get(i));
            }
        }
        accounts.clear();
        accounts.addAll(result);
    }

    /**
     * Groups thousands with the default locale's pattern and then turns commas into dots. In a
     * locale that groups with commas, 12500 becomes "12,500" and then "12.500".
     */
    public String formatAmount(Double amount) {
        return new DecimalFormat("#,###,###").format(amount).replace(",", ".");
    }

    /**
     * Zero, NaN and both infinities all give 0. A negative precision throws.
     */
    public static double roundTo(double value, int precision) {
        if (precision < 0) {
            throw new IllegalArgumentException();
        }
        if (value == 0d || Double.isNaN(value) || Double.isInfinite(value)) {
            return 0d;
        }
        // The BigDecimal holds the exact binary value of the double, so 1.005, stored slightly
        // below 1.005, rounds to 1.0 at two places.
        BigDecimal bd = new BigDecimal(value);
        bd = bd.setScale(precision, RoundingMode.HALF_UP);
        return bd.doubleValue();
    }

    /**
     * Resets the term bar to the maximum after each range change, which also fires the bar's
     * listener.
     */
    private void setTermRange(int min, int max) {
        termSeekBar.setMin(min);
        termSeekBar.setMax(max);
        termSeekBar.setProgress(termSeekBar.getActualMax());
    }

    /**
     * Starts at the maximum amount, on the last notch. With a minimum of 1000 and a maximum of
     * 5000 the bar gets max 40 and progress 40.
     */
    private void initAmountRange() {
        amount = LoanSimulationState.getInstance().getAmount();
        // The cast truncates. A span of 4050 gives 40 notches, so the last 50 euros cannot be
        // reached by dragging.
        maxSteps = (int) ((LoanSimulationState.getInstance().getAmount() - LoanSimulationState.getInstance().getFeeAmount()) / step);
        amountSeekBar.setMax(maxSteps);
        amountSeekBar.setProgress(amountSeekBar.getActualMax());
    }

    /**
     * The saved progress is applied only after the range is rebuilt, so a progress above the old
     * default maximum is not cut off.
     */
    private void restoreAmountRange() {
        maxSteps = (int) ((LoanSimulationState.getInstance().getAmount() - LoanSimulationState.getInstance().getFeeAmount()) / step);
        amountSeekBar.setMax(maxSteps);
        amountSeekBar.setProgress(savedProgress);
    }

    private void syncAmountSeekBar() {
        // Moves the bar only when the amount sits exactly on a notch. With a minimum of 1000, an
        // amount of 3000 gives 20 and moves the bar to notch 20, while 3050 gives 20.5 and leaves
        // it as it is.
        if (((amount - LoanSimulationState.getInstance().getFeeAmount()) / step) % 1.0d == 0.0d) {
            amountSeekBar.setProgress((int) ((amount - LoanSimulationState.getInstance().getFeeAmount()) / step));
        }
    }

    /**
     * The singleton computes the instalment from the current amount and months.
     */
    public void updateInstallment() {
        LoanSimulationState.getInstance().updateInstallment(amount, months);
    }

    /**
     * The payment update comes before the instalment. onPaymentChanged can reset the term range,
     * and with it months, before the instalment is worked out.
     */
    public void refreshSimulation() {
        LoanSimulationState.getInstance().updatePayment(amount);
        updateInstallment();
    }

    // Draws the tick marks and amount labels of the scale shown under the amount seek bar
    public void drawScale() {
        final int width = amountSeekBar.getWidth();
        final int segments = 40;
        // The bar's width is split into 40 equal segments. Half of the leftover pixels is added to
        // each of the two steps around the centre. With a width of 1010 the segment is 25 px and
        // the extra is 5 px, so the last tick lands at 40 * 25 + 2 * 5 = 1010.
        final int segmentLength = width / segments;
        final int extra = (width - (segmentLength * segments)) / 2;

        // 100 px high. Ticks hang down from the top and labels sit near the bottom.
        Bitmap bitmap = Bitmap.createBitmap(width, 100, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        Paint paint = new Paint();
        paint.setColor(getActivity().getResources().getColor(R.color.preautorizados_texto_barra_configuracion));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2);

        Paint paintText = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintText.setColor(getActivity().getResources().getColor(R.color.preautorizados_texto_barra_configuracion));
        paintText.setTextSize(40);

        DecimalFormat decimalFormat = (DecimalFormat) NumberFormat.getNumberInstance(new Locale("es","ES"));

        int offset = 0;

        // Built from the raw string form of the maximum amount, not from its formatted label.
        String maxAmountText = "" + LoanSimulationState.getInstance().getAmount();
        int len = ("" + LoanSimulationState.getInstance().getAmount()).length();
        int MitadTexto = (int) paintText.measureText(maxAmountText, 0, len) * 5;
        int TamañoTexto = (int) paintText.measureText("M", 0, 1) * 4;
        int TamañoFondo = width;

        // Uses the widest layout only when five times the maximum amount's text width plus four
        // "M" widths fits in the bar. Otherwise it uses a 30 px text layout when the bar is wider
        // than 300 px, and a 15 px layout below that.
        if ((MitadTexto + TamañoTexto) < TamañoFondo) {

            // Labels the minimum, the three quarter points and the maximum. With a minimum of 1000
            // and a maximum of 5000 the labels are 1.000, 2.000, 3.000, 4.000 and 5.000.
            for (int i = 0; i <= segments; i++) {

                if (i == 0) {
                    canvas.drawText(decimalFormat.format(LoanSimulationState.getInstance().getFeeAmount()), offset, 95, paintText);
                } else if (i == segments) {
                    String label = decimalFormat.format(LoanSimulationState.getInstance().getAmount());
                    // Right-aligned so that it ends at the last tick. The middle label is centred
                    // on its tick.
                    canvas.drawText(label, offset - paintText.measureText(label), 95, paintText);
                } else if (i == segments / 2) {
                    String label = decimalFormat.format((LoanSimulationState.getInstance().getAmount() - LoanSimulationState.getInstance().getFeeAmount()) / 2 + LoanSimulationState.getInstance().getFeeAmount());
                    canvas.drawText(label, offset - paintText.measureText(label) / 2, 95, paintText);
                } else if (i == segments / 4) {
                    String label = decimalFormat.format((LoanSimulationState.getInstance().getAmount() - LoanSimulationState.getInstance().getFeeAmount()) / 4 + LoanSimulationState.getInstance().getFeeAmount());
                    // The quarter label is shifted one segment to the right, and the three-quarter
                    // label one segment to the left, away from the end labels.
                    canvas.drawText(label, offset - (paintText.measureText(label) / 2) + segmentLength, 95, paintText);
                } else if (i == 3 * (segments / 4)) {
                    String label = decimalFormat.format(3 * (LoanSimulationState.getInstance().getAmount() - LoanSimulationState.getInstance().getFeeAmount()) / 4 + LoanSimulationState.getInstance().getFeeAmount());
                    canvas.drawText(label, offset - (paintText.measureText(label) / 2) - segmentLength, 95, paintText);
                }
                //Lineas
                if ((i == 0) || (i == segments / 2) || (i == segments)) {
                    canvas.drawLine(offset, 50, offset, 0, paint);
                }
                //Cuartos
                else if ((i == segments / 4) || (i == 3 * (segments / 4))) {
                    canvas.drawLine(offset, 30, offset, 0, paint);
                }
                else {
                    canvas.drawLine(offset, 15, offset, 0, paint);
                }
                // Adds the extra pixels on segments 19 and 20, so the centre tick stays in the
                // middle.
                if ((i == segments / 2 - 1) || (i == segments / 2)) {
                    offset += segmentLength + extra;
                } else {
                    offset += segmentLength;
                }
            }

        } else if (TamañoFondo > 300) {

            // This and the next layout draw only the minimum, middle and maximum labels, with
            // shorter ticks.
            paintText.setTextSize(30);

            for (int i = 0; i <= segments; i++) {
                if (i == 0) {
                    canvas.drawText(decimalFormat.format(LoanSimulationState.getInstance().getFeeAmount()), offset, 95, paintText);
                } else if (i == segments) {
                    String label = decimalFormat.format(LoanSimulationState.getInstance().getAmount());
                    canvas.drawText(label, offset - paintText.measureText(label), 95, paintText);
                } else if (i == segments / 2) {
                    String label = decimalFormat.format((LoanSimulationState.getInstance().getAmount() - LoanSimulationState.getInstance().getFeeAmount()) / 2 + LoanSimulationState.getInstance().getFeeAmount());
                    canvas.drawText(label, offset - paintText.measureText(label) / 2, 95, paintText);
                }
                //Lineas
                if ((i == 0) || (i == segments / 2) || (i == segments)) {
                    canvas.drawLine(offset, 35, offset, 0, paint);
                }
                //Cuartos
                else if ((i == segments / 4) || (i == 3 * (segments / 4))) {
                    canvas.drawLine(offset, 20, offset, 0, paint);
                }
                else {
                    canvas.drawLine(offset, 10, offset, 0, paint);
                }

                if ((i == segments/2 - 1) || (i == segments / 2)) {
                    offset += segmentLength + extra;
                } else {
                    offset += segmentLength;
                }
            }

        }
        else{
            // Smallest layout. The text is 15 px with its baseline at 40, and the ticks are
            // shorter still, so labels sit close under the ticks.
            paintText.setTextSize(15);

            for (int i = 0; i <= segments; i++) {
                if (i == 0) {
                    canvas.drawText(decimalFormat.format(LoanSimulationState.getInstance().getFeeAmount()), offset, 40, paintText);
                } else if (i == segments) {
                    String label = decimalFormat.format(LoanSimulationState.getInstance().getAmount());
                    canvas.drawText(label, offset - paintText.measureText(label), 40, paintText);
                } else if (i == segments / 2) {
                    String label = decimalFormat.format((LoanSimulationState.getInstance().getAmount() - LoanSimulationState.getInstance().getFeeAmount()) / 2 + LoanSimulationState.getInstance().getFeeAmount());
                    canvas.drawText(label, offset - paintText.measureText(label) / 2, 40, paintText);
                }
                //Lineas
                if ((i == 0) || (i == segments / 2) || (i == segments)) {
                    canvas.drawLine(offset, 20, offset, 0, paint);
                }
                //Cuartos
                else if ((i == segments / 4) || (i == 3 * (segments / 4))) {
                    canvas.drawLine(offset, 10, offset, 0, paint);
                }
                else {
                    canvas.drawLine(offset, 5, offset, 0, paint);
                }

                if ((i == segments/2 - 1) || (i == segments / 2)) {
                    offset += segmentLength + extra;

                } else {
                    offset += segmentLength;
                }
            }
        }
        // The finished bitmap becomes the background of the scale view below the bar.
        BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
        scaleView.setBackgroundDrawable(drawable);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // Both casts must succeed. A failure is rethrown with the host's name in the message.
            listener = (ConfigListener) context;
            callback = (Notifiable) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " tiene que implementar OnPreautorizadoConfiguracionListener");
        }
    }

    private void launchMap(final Location location) {
        // A detached or finishing activity makes this a no-op.
        if ((getActivity() == null) || getActivity().isFinishing()) {
            return;
        }

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // With a position, the map opens centred on it. Without one, a toast is shown and
                // the map opens with no starting point.
                if (location != null) {
                    AnalyticsHelper.logEvent("Accion_Preautorizado_Oficina_Cercana");
                    DebugLog.debugWithTag(TAG, "lanzarMapa [ " + location.getLongitude() + ", " + location.getLatitude() + " ] [ " + location.getAccuracy() + " ]");
                    GeoPoint currentPoint = new GeoPoint(location.getLatitude(), location.getLongitude());
                    MapAction maps = new MapAction(ConfirmStepFragment.this.getActivity(), currentPoint);
                    maps.launch();
                } else {
                    AnalyticsHelper.logEvent("Accion_Preautorizado_Buscar_Oficina");
                    DebugLog.debugWithTag(TAG, "lanzarMapa - No Loc");
                    Toast.makeText(getActivity(), R.string.maps_location_not_possible, Toast.LENGTH_SHORT).show();
                    MapAction maps = new MapAction(ConfirmStepFragment.this.getActivity(), null);
                    maps.launch();
                }
            }
        });
    }

    @Override
    public void onOficinasLoaded(List<CentroSQLVO> oficinas) {
        // The list is kept and matched against the current location. Until a location arrives
        // nothing is shown.
        this.offices = oficinas;
        showNearestOffice();
    }

    private void showNearestOffice() {
        // Shows nothing until both a location and an office list are present.
        if (location != null && offices != null) {
            // This local list shadows the field of the same name. this.offices is the loaded
            // source.
            List<OficinaClusterItem> offices = new ArrayList<OficinaClusterItem>();
            if(this.offices != null) {
                for (CentroSQLVO oficina : this.offices) {
                    offices.add(new OficinaClusterItem(oficina, location));
                }
            }
            // Sorted by distance from the current location, nearest first, and cut to at most the
            // 10 nearest. Only the first entry is displayed.
            Collections.sort(offices, new OficinaDistanceComparator(location));
            List<OficinaClusterItem> result = new ArrayList<>();
            if (offices.size() > 10) {
                for (int i = 0; i < 10; i++) {
                    result.add(offices.get(i));
                }
            } else {
                result = offices;
            }
            if(getActivity() != null) {
                final List<OficinaClusterItem> items = result;
                // Loader and location callbacks may come on other threads, so the view changes are
                // posted to the UI thread.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // With an empty office list the search prompt stays in place.
                        if(!items.isEmpty()) {
                            officeText.setText(getResources().getString(R.string.preautorizados_oficina_texto));
                            officeText.setTextColor(getResources().getColor(R.color.preautorizados_texto_plazos_configuracion));
                            nearOfficeText.setVisibility(View.VISIBLE);
                            nearOfficeText.setText(items.get(0).getTitle());
                            searchOfficeIcon.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onFeeChanged(double amount) {
        // Called by the singleton after the amount bar moves, and directly by showSavedState.
        this.amount = amount;
        amountText.setText(formatAmount(this.amount) + " €");
    }

    @Override
    public void onInstallmentChanged(double installment) {
        // Shown in the Spanish format, rounded to two decimals, with a euro suffix.
        fee = installment;
        UiUtils.setSmallSuffixText(decimalFormat.format(roundTo(fee, 2)) + " €", feeText);
    }

    @Override
    public void onPaymentChanged(double payment) {
        int min = (int)payment;
        // The term bar starts at the larger of the payment's whole part and the singleton's count,
        // and ends at its extra value. With a payment of 6.7 and a count of 12 the range is 12 to
        // extra, because 6 is below 12.
        setTermRange(min < LoanSimulationState.getInstance().getCount()? LoanSimulationState.getInstance().getCount():min , LoanSimulationState.getInstance().getExtra());
    }

    /**
     * Implemented by the host activity. It supplies the maximum amount for the simulation and
     * controls the continue action.
     */
    public interface ConfigListener {
        double getAmountLimit();

        void setContinueItemVisible(boolean visible);
    }

    /**
     * Falls back to the singleton's account number when no account is selected.
     */
    public String getAccountNumber() {
        if (selectedAccount == null) {
            return LoanSimulationState.getInstance().getAccountNumber();
        }
        return selectedAccount.getNumeroCuenta();
    }

    public String getFormattedAmount() {
        // Zero means no amount has been set yet, so the singleton's value is used instead.
        if (amount == 0.d) {
            return LoanSimulationState.getInstance().getFormattedAmount().replace(".", ",");
        }
        // Two decimals with no grouping, and any dot turned into a comma. 3000 gives "3000,00".
        return new DecimalFormat("####0.00").format(amount).replace(".", ",");
    }

    public String getFormattedInstallment() {
        // Returns the raw double text, for example "123.45", not the rounded Spanish form shown on
        // screen.
        if (fee == 0.d) {
            return LoanSimulationState.getInstance().getFormattedInstallment();
        }
        return String.valueOf(fee);
    }

    public int getMonths() {
        // Zero months falls back to the singleton's value.
        if (months == 0.d) {
            return LoanSimulationState.getInstance().getMonths();
        }
        return (int)months;
    }

    @Override
    public void refresh() {
        // Called by the host to show the continue action again.
        listener.setContinueItemVisible(true);
    }

}

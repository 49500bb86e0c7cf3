/*
 * Drives the configuration step of a card contract, where the user picks a credit amount and,
 * optionally, an amount to transfer to the associated account and a monthly fee. The same screen
 * also opens help links, requests an office appointment and shows the nearest office. Amounts are
 * kept both in fields here and in the LoanSimulationState singleton. Seek bars and +/- buttons
 * push each change into that state, which reports results back through the SimulationListener
 * callbacks near the end. onCreateView seeds the amounts, onResume rebuilds the bars and wires the
 * listeners, onPause and the continue button save the screen into the state's extras bundle, and
 * onStart begins the location and office lookup behind the nearest-office row.
 */
package es.allatro.bancamovil.operations.contrataciontarjetas;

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
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.widget.NestedScrollView;

import preauth.requests.OfficeAppointmentRequest;
import app.banking.CrashReporter;
import es.caixagalicia.activamovil.R;
import es.allatro.bancamovil.AnalyticsHelper;
import es.allatro.bancamovil.maps.OficinaDistanceComparator;
import app.geo.GeoPoint;
import app.maps.helpers.LocationHelper;
import loan.callback.SimulationListener;
import loan.simulation.LoanSimulationState;
import app.log.DebugLog;
import app.map.util.MapUtils;
import activa.model.ModelAction;
import app.navigation.MapAction;
import listeners3.Notifiable;
import office.callback.OficinasCallback;
import office.data.OficinasLoader;
import presentation.mapper.ExecutionScopes;
import app.resources.PermissionManager;
import app.callback.RequestListener;
import app.session.SessionCache;

import com.elroro.utils.UiUtils;
import com.elroro.vo.CuentaVO;
import com.elroro.widgets.CustomSeekBarWithMinValue;
import com.pelsanix.vo.CentroSQLVO;
import com.google.android.gms.location.LocationListener;

import es.allatro.bancamovil.maps.OficinaClusterItem;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;

import kotlin.Unit;

/**
 * The host context must implement both ConfiguracionListener and Notifiable, since onAttach casts
 * it to each. The location, office-loader and simulation callbacks all feed the fields below, and
 * the location and office callbacks end in showNearbyOffices.
 */
public class ContratacionTarjetasConfiguracionFragment extends ContratacionStepFragment implements LocationListener, OficinasCallback, SimulationListener {

    NestedScrollView scrollView;
    TextView limitePreconcedidoText;
    TextView infoVisaTuText;
    TextView aumentarLimiteText;
    RelativeLayout limiteContainer;
    TextView importeText;
    ImageView importeMenos;
    ImageView importeMas;
    TextView infoImporteText;
    TextView inicialesCuentaText;
    TextView traspasoOrigenTitle;
    TextView traspasoOrigenSaldo;
    RelativeLayout cuentaAsociadaContainer;
    LinearLayout switchContainer;
    SwitchCompat traspasoSwitch;
    RelativeLayout traspasoContainer;
    TextView textoTraspaso;
    TextView traspasoText;
    ImageView traspasoMenos;
    ImageView traspasoMas;
    TextView infoTraspasoText;
    RelativeLayout cuotasContainer;
    TextView cuotaText;
    TextView plazosText;
    ImageView plazosMenos;
    ImageView plazosMas;
    TextView infoCuotasText;
    View separatorCuotas;
    RelativeLayout seguroInfoContainer;
    ImageView desplegableIcon;
    RelativeLayout seguroContainer;
    CheckBox condicionesLegalesCheck;
    TextView condicionesLegalesText;
    RelativeLayout infoContactoContainer;
    TextView infoSeguroLink;
    TextView infoImporteMayorText;
    TextView infoCitaTexto;
    RelativeLayout infoOficinaContainer;
    TextView infoOficinaText;
    TextView oficinaCercanaText;
    ImageView buscarOficinaIcon;
    TextView telefonoNumeroText;
    View scaleImporte;
    CustomSeekBarWithMinValue seekBarImporte;
    CustomSeekBarWithMinValue seekBarTraspaso;
    CustomSeekBarWithMinValue seekBarPlazos;
    View scaleTraspaso;
    /**
     * Selected credit amount in euros. It starts at the token state's maximum limit and moves in
     * stepImporte steps between the state's cuotaFija and getImporte().
     */
    public double importe = 0.0;
    /**
     * Product minimum credit limit. It is only used to seed the state's cuotaFija, which becomes
     * the zero point of the amount bar.
     */
    public double importeMinimo;
    /**
     * Zero point of the transfer bar, computed in roundImporteMinimo and copied into the state as
     * capitalRestante.
     */
    public double capitalRestante;
    /**
     * Month count last reported through setPaymentCount. saveState stores it under "MESES" while
     * the transfer section is visible.
     */
    public double meses;
    /**
     * Current monthly fee. Each rebuild of the fee bar resets it to cuotaMinima, the plazos
     * buttons move it by stepCuota, and setResidualBalance overwrites it.
     */
    public double cuota;
    /**
     * Lowest fee for the current importe, already floored to a multiple of stepCuota.
     */
    public double cuotaMinima;
    /**
     * Amount to transfer. setupTraspasoSeekBar and computeTraspasoMax keep it at or below importe.
     */
    public double traspaso;
    /**
     * Holds the product's nominal interest amount and is passed unchanged to every
     * calculatePaymentCount call.
     */
    public double porcentajeTraspaso;
    /**
     * Step sizes of the three bars, truncated to int from the product detail. Every conversion
     * between bar position and amount divides by them, so they have to be positive.
     */
    int stepImporte;
    int stepTraspaso;
    int stepCuota;
    /**
     * Filled only by restoreState. saveState reads the checkbox itself, not this field.
     */
    boolean seguroSeleccionado;
    Notifiable notifiableListener;
    ConfiguracionListener listener;
    CuentaVO cuentaAsociada;
    private TextView continuarButton;
    private View separatorCuenta;
    /**
     * Set to true the first time checkPermissions runs its request branch. It is saved in the
     * extras so a later visit skips the prompt and only uses permissions that are already granted.
     */
    private boolean permisosConcedidos = false;
    /**
     * Maximum progress last given to each bar, derived from its amount range divided by its step.
     */
    int maxProgressImporte = 0;
    int maxProgressTraspaso = 0;
    int maxProgressPlazos = 0;
    /**
     * Saved bar positions. A value of zero or less tells the layout callbacks to use the default
     * end of the bar instead.
     */
    int progressImporte = 0;
    int progressTraspaso = 0;
    int progressMeses = 0;
    /**
     * Spanish-locale formatter built in onCreate. It is read by setupTraspaso for the fee text, so
     * onCreate must run before onResume.
     */
    private DecimalFormat numberFormat;
    /**
     * Latest device location. It stays null until onLocationChanged receives one.
     */
    private Location lastLocation;
    private OficinasLoader locationTask;
    /**
     * Offices delivered by OficinasLoader. showNearbyOffices waits until both this list and
     * lastLocation are set.
     */
    private List<CentroSQLVO> oficinas;
    /**
     * Checked together by hasPermissions before any prompt. The fine-location grant gates the
     * LocationHelper connection.
     */
    String[] permisos = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    public static String LOG_TAG = "ContratacionTarjetasFragment_Paso_Configuracion";


    //onCreateView()
    @Override

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflates the layout and looks up every view. Wiring happens later, in onResume.
        View view = inflater.inflate(R.layout.fragment_contrataciontarjetas_configurar, container, false);

        scrollView = (NestedScrollView) view.findViewById(R.id.scroll);
        continuarButton = (TextView) view.findViewById(R.id.botonContinuar);
        separatorCuenta = view.findViewById(R.id.view_separator_cuenta);
        limitePreconcedidoText = (TextView) view.findViewById(R.id.tv_limite_preconcedido);
        infoVisaTuText = (TextView) view.findViewById(R.id.tv_info_visa_tu);
        aumentarLimiteText = (TextView) view.findViewById(R.id.tv_aumentar_limite_visa_tu);
        limiteContainer = (RelativeLayout) view.findViewById(R.id.rl_limite_configurator);
        importeText = (TextView) view.findViewById(R.id.tv_importe);
        importeMas = (ImageView) view.findViewById(R.id.tv_importe_mas);
        importeMenos = (ImageView) view.findViewById(R.id.tv_importe_menos);
        seekBarImporte = (CustomSeekBarWithMinValue) view.findViewById(R.id.seekBarImporte);
        scaleImporte = view.findViewById(R.id.viewScaleImporte);
        infoImporteText = (TextView) view.findViewById(R.id.tv_info_importe);
        cuentaAsociadaContainer = (RelativeLayout) view.findViewById(R.id.view_cuenta_asociada);
        inicialesCuentaText = (TextView) view.findViewById(R.id.tv_iniciales_cuenta);
        traspasoOrigenTitle = (TextView) view.findViewById(R.id.traspasoOrigenTitle);
        traspasoOrigenSaldo = (TextView) view.findViewById(R.id.traspasoOrigenSaldo);
        switchContainer = (LinearLayout) view.findViewById(R.id.ll_switch_container);
        traspasoSwitch = (SwitchCompat) view.findViewById(R.id.traspasoJustificanteCheck);
        traspasoContainer = (RelativeLayout) view.findViewById(R.id.rl_configuracion_traspaso_container);
        textoTraspaso = (TextView) view.findViewById(R.id.tv_texto_traspaso);
        traspasoText = (TextView) view.findViewById(R.id.tv_traspaso);
        traspasoMenos = (ImageView) view.findViewById(R.id.tv_traspaso_menos);
        traspasoMas = (ImageView) view.findViewById(R.id.tv_traspaso_mas);
        seekBarTraspaso = (CustomSeekBarWithMinValue) view.findViewById(R.id.seekBarTraspaso);
        scaleTraspaso = view.findViewById(R.id.viewScaleTraspaso);
        infoTraspasoText = (TextView) view.findViewById(R.id.tv_info_traspaso);
        cuotasContainer = (RelativeLayout) view.findViewById(R.id.rl_configuracion_cuotas);
        cuotaText = (TextView) view.findViewById(R.id.tv_cuota_texto);
        plazosText = (TextView) view.findViewById(R.id.tv_plazos_texto);
        seekBarPlazos = (CustomSeekBarWithMinValue) view.findViewById(R.id.seekBarPlazos);
        plazosMenos = (ImageView) view.findViewById(R.id.tv_plazos_menos);
        plazosMas = (ImageView) view.findViewById(R.id.tv_plazos_mas);
        infoCuotasText = (TextView) view.findViewById(R.id.tv_info_cuotas);
        separatorCuotas = view.findViewById(R.id.view_separator_cuotas);
        seguroInfoContainer = (RelativeLayout) view.findViewById(R.id.rl_seguro_info_container);
        desplegableIcon = (ImageView) view.findViewById(R.id.iv_desplegable);
        seguroContainer = (RelativeLayout) view.findViewById(R.id.rl_seguro_container);
        condicionesLegalesCheck = (CheckBox) view.findViewById(R.id.cb_condiciones_legales);
        condicionesLegalesText = (TextView) view.findViewById(R.id.tv_condiciones_legales);
        infoContactoContainer = (RelativeLayout) view.findViewById(R.id.rl_info_contacto_container);
        infoSeguroLink = (TextView) view.findViewById(R.id.tv_info_seguro_link);
        infoImporteMayorText = (TextView) view.findViewById(R.id.tv_info_importe_texto_mayor);
        infoCitaTexto = (TextView) view.findViewById(R.id.tv_info_cita_texto);
        infoOficinaContainer = (RelativeLayout) view.findViewById(R.id.rl_info_oficina);
        infoOficinaText = (TextView) view.findViewById(R.id.tv_info_oficina_texto);
        oficinaCercanaText = (TextView) view.findViewById(R.id.tv_info_oficina_cercana_texto);
        buscarOficinaIcon = (ImageView) view.findViewById(R.id.iv_buscar_oficina);
        telefonoNumeroText = (TextView) view.findViewById(R.id.tv_info_telefono_numero);


        //Obtenemos el pasos de los Seekbars del Producto seleccionado
        if (LoanSimulationState.getInstance().getProductDetail() != null && SessionCache.getInstance().getTokenState() != null) {

            // Order matters here. The steps are read first because roundImporteMinimo and
            // computeCuotaMinima divide by them. importe must be set before computeTraspasoMax and
            // computeCuotaMinima, which read it.
            stepImporte = (int) LoanSimulationState.getInstance().getProductDetail().getMinCreditExchangeAmount();
            stepTraspaso = (int) LoanSimulationState.getInstance().getProductDetail().getMinTransferExchangeAmount();
            stepCuota = (int) LoanSimulationState.getInstance().getProductDetail().getFeeExchangeAmount();

            // The contract data has to be stored before onResume, because setupCuotaSeekBar caps
            // the fee range with its getLimiteMaximoValue.
            LoanSimulationState.getInstance().setContractData(SessionCache.getInstance().getTokenState());

            importe = SessionCache.getInstance().getTokenState().getLimiteMaximoValue();

            //Calcular el maximo para el traspaso
            computeTraspasoMax();

            // Becomes the upper end of the amount bar. importeMas, resetImporte and
            // setupImporteSeekBar read it back through getImporte.
            LoanSimulationState.getInstance().setImporte(importe);

            importeMinimo = LoanSimulationState.getInstance().getProductDetail().getMinCreditLimitAmount();
            // cuotaFija becomes the lower end of the amount bar. For example, with getImporte
            // 6000, cuotaFija 600 and stepImporte 100, the bar has (6000 - 600) / 100 = 54 steps.
            LoanSimulationState.getInstance().setCuotaFija(importeMinimo);

            //Calcular cuota min
            roundImporteMinimo();
            // Example: minimum credit percent 3 on importe 6000 gives 180. That beats a minimum
            // monthly fee of 30, and flooring to a stepCuota of 25 gives 175.
            computeCuotaMinima();

            cuota = cuotaMinima;
            // capitalPendiente holds the minimum fee. It is the lower bound for plazosMenos and
            // the zero point of the fee bar.
            LoanSimulationState.getInstance().setCapitalPendiente(cuotaMinima);

            // Read from the product's nominal interest amount despite the field name.
            porcentajeTraspaso = LoanSimulationState.getInstance().getProductDetail().getNominalInterestAmount();
        } else {
            ((ContratacionTarjetasActivity) getActivity()).exitActivity();
            // Without a product detail or a token state nothing here can be computed, so the host
            // is told to exit and is finished. onResume checks the same condition and returns
            // early.
            getActivity().finish();
        }

        return view;
    }

    //onResume()
    @Override
    public void onResume() {
        // Rebuilds the bars from the current state and attaches the listeners. Each set call
        // replaces the listener a previous resume left on that view.
        super.onResume();

        // Matches the exit path in onCreateView. Without these objects the activity is already
        // finishing and none of the steps below can run.
        if (LoanSimulationState.getInstance().getProductDetail() == null || SessionCache.getInstance().getTokenState() == null)
            return;

        AnalyticsHelper.logEvent("Scr_Preautorizado_Tarjetas_Configuracion");

        // bindTexts may call restoreState, which sets container visibility and saved positions
        // before the bars are rebuilt below.
        bindTexts();

        // importe goes back to the state's full amount here, and the amount bar goes to its end,
        // whatever restoreState read.
        resetImporte();

        // Passing the field itself lets setupTraspasoSeekBar clamp traspaso to the current importe
        // and size the transfer bar.
        setupTraspasoSeekBar(traspaso);

        setupCuotaSeekBar(importe);

        requestCuentaIfMissing();

        // From here on, the state's results come back through setTotalAmount, setInstallment,
        // setPaymentCount and setResidualBalance.
        LoanSimulationState.getInstance().setSimulationListener(this);

        continuarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saving first means the next step, and any later return to this screen, see the
                // current values.
                saveState();
                listener.onContinuar();
            }
        });

        seekBarImporte.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The bar sits inside the NestedScrollView. On ACTION_DOWN the parent is asked not
                // to intercept, so a horizontal drag moves the bar instead of scrolling. ACTION_UP
                // allows scrolling again. The event is then handed to the bar, and the listener
                // reports it as consumed.
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        // Disallow ScrollView to intercept touch events.
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        break;

                    case MotionEvent.ACTION_UP:
                        // Allow ScrollView to intercept touch events.
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                }

                // Handle seekbar touch events.
                v.onTouchEvent(event);
                return true;
            }
        });

        seekBarTraspaso.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Same scroll-versus-drag handling as the amount bar.
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        // Disallow ScrollView to intercept touch events.
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        break;

                    case MotionEvent.ACTION_UP:
                        // Allow ScrollView to intercept touch events.
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                        if (limiteContainer.getVisibility() == View.VISIBLE) {
                        }
                        break;
                }
                // Handle seekbar touch events.
                v.onTouchEvent(event);
                return true;
            }
        });


        seekBarPlazos.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Same scroll-versus-drag handling as the amount bar.
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        // Disallow ScrollView to intercept touch events.
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        break;

                    case MotionEvent.ACTION_UP:
                        // Allow ScrollView to intercept touch events.
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                        if (limiteContainer.getVisibility() == View.VISIBLE) {
                        }
                        break;
                }
                // Handle seekbar touch events.
                v.onTouchEvent(event);
                return true;
            }
        });

        aumentarLimiteText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reveals the amount bar. Drawing its scale waits for the next layout pass,
                // because drawScale builds a bitmap as wide as the bar and Bitmap.createBitmap
                // rejects a width of zero. The layout listener removes itself so it runs only
                // once.
                limiteContainer.setVisibility(View.VISIBLE);
                aumentarLimiteText.setVisibility(View.GONE);
                final ViewTreeObserver observer = seekBarImporte.getViewTreeObserver();
                if (observer.isAlive()) {
                    observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            seekBarImporte.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                            drawScale(scaleImporte, seekBarImporte, LoanSimulationState.getInstance().getImporte(), LoanSimulationState.getInstance().getCuotaFija());
                            // Starts the bar at its upper end, matching the full amount already
                            // shown.
                            seekBarImporte.setProgress(seekBarImporte.getActualMax());
                        }
                    });
                }
            }
        });


        if (listener != null) {
            // The host may already hold a selected account, for example after returning from the
            // account selector.
            cuentaAsociada = listener.getSelectedAccount();
            showCuentaAsociada();
        }

        cuentaAsociadaContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both the account row and its initials badge open the host's account selector.
                DebugLog.debugWithTag(LOG_TAG, "Cambiando cuenta");
                listener.showAccountSelector();

            }
        });

        inicialesCuentaText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DebugLog.debugWithTag(LOG_TAG, "Cambiando cuenta");
                listener.showAccountSelector();
            }
        });

        traspasoSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Opening the transfer section resets both saved positions to zero. The layout
                // callbacks in setupTraspaso then place the transfer bar at its end and the fee
                // bar at its minimum.
                if (isChecked) {
                    traspasoContainer.setVisibility(View.VISIBLE);
                    cuotasContainer.setVisibility(View.VISIBLE);
                    // Scrolls to just below the account separator so the newly shown bars come
                    // into view.
                    int bottom = separatorCuenta.getBottom();
                    listener.scrollTo(scrollView, bottom);
                    textoTraspaso.setVisibility(View.GONE);
                    progressTraspaso = 0;
                    setupTraspaso();
                    progressMeses = 0;
                    setupCuotaSeekBar(importe);
                } else {
                    int scroll;
                    // With the amount bar open, the view scrolls to the transfer help text.
                    // Otherwise it scrolls to the switch row.
                    if (limiteContainer.getVisibility() == View.VISIBLE) {
                        scroll = infoTraspasoText.getTop();
                    } else {
                        scroll = switchContainer.getTop();
                    }
                    listener.scrollTo(scrollView, scroll);
                    traspasoContainer.setVisibility(View.GONE);
                    cuotasContainer.setVisibility(View.GONE);
                    textoTraspaso.setVisibility(View.VISIBLE);
                }
            }


        });


        seguroInfoContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setFillAfter keeps the arrow at its final angle after each rotation, so it stays
                // turned while the section is open.
                Animation anim_clockwise180 = AnimationUtils.loadAnimation(getActivity(), R.anim.rotateto180);
                Animation anim_clockwise360 = AnimationUtils.loadAnimation(getActivity(), R.anim.rotateto360);

                anim_clockwise180.setFillAfter(true);
                anim_clockwise360.setFillAfter(true);
                // GONE means collapsed: scroll to the contact block, expand, and turn the arrow to
                // 180. Otherwise scroll by the scroll view's bottom, collapse, and turn the arrow
                // to 360.
                if (seguroContainer.getVisibility() == View.GONE) {
                    int bottom = infoContactoContainer.getTop();
                    listener.scrollTo(scrollView, bottom);
                    expandView(seguroContainer);
                    desplegableIcon.startAnimation(anim_clockwise180);
                } else {
                    int scroll = scrollView.getBottom();
                    listener.scrollTo(scrollView, scroll);
                    collapseView(seguroContainer);
                    desplegableIcon.startAnimation(anim_clockwise360);
                }

            }
        });

        seekBarImporte.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {

                // The state turns the position into an amount. If it answers through
                // setTotalAmount during this call, importe and traspaso already hold the new value
                // when the next line resizes the transfer bar. Programmatic setProgress calls also
                // land here, because SeekBar notifies its listener whenever the progress changes.
                LoanSimulationState.getInstance().notifyTotalAmount(progress, stepImporte);

                setupTraspasoSeekBar(traspaso);

                // The month count is recomputed with the fee bar taken at its minimum position.
                LoanSimulationState.getInstance().calculatePaymentCount(traspaso, seekBarPlazos.getMin(), stepCuota, porcentajeTraspaso);


            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        importeMas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The upper bound is the state's full amount. For example, with importe 5900 and
                // step 100, one press gives 6000 and any further press is ignored.
                if (importe < (LoanSimulationState.getInstance().getImporte())) {
                    importe = importe + stepImporte;
                    importeText.setText(formatAmount(importe) + " €");
                    // Moves the bar only when importe sits exactly on a step. That move then runs
                    // the bar's change listener as well.
                    updateImporteProgress();
                    LoanSimulationState.getInstance().calculatePaymentCount(traspaso, seekBarPlazos.getMin(), stepCuota, porcentajeTraspaso);

                }
            }
        });


        importeMenos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The lower bound is cuotaFija, the zero point of the amount bar.
                if (importe > (LoanSimulationState.getInstance().getCuotaFija())) {
                    importe = importe - stepImporte;
                    importeText.setText(formatAmount(importe) + " €");
                    updateImporteProgress();
                    LoanSimulationState.getInstance().calculatePaymentCount(traspaso, seekBarPlazos.getMin(), stepCuota, porcentajeTraspaso);

                }
            }
        });

        seekBarTraspaso.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {


            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // After the state takes the new transfer position, the minimum fee is recomputed
                // from importe. The fee bar is then rebuilt at its minimum before the month count
                // is refreshed.
                LoanSimulationState.getInstance().notifyInstallment(progress, stepTraspaso);

                computeCuotaMinima();
                cuota = cuotaMinima;
                LoanSimulationState.getInstance().setCapitalPendiente(cuotaMinima);
                setupCuotaSeekBar(importe);
                LoanSimulationState.getInstance().calculatePaymentCount(traspaso, seekBarPlazos.getMin(), stepCuota, porcentajeTraspaso);

            }
        });


        traspasoMas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The transfer can grow only while it is below the current importe.
                if (traspaso < (importe)) {
                    traspaso = traspaso + stepTraspaso;
                    traspasoText.setText(formatAmount(traspaso) + " €");

                    updateTraspasoProgress();
                    LoanSimulationState.getInstance().calculatePaymentCount(traspaso, seekBarPlazos.getMin(), stepCuota, porcentajeTraspaso);

                }
            }
        });


        traspasoMenos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The transfer cannot shrink once it reaches capitalRestante, the zero point of
                // the transfer bar.
                if (traspaso > LoanSimulationState.getInstance().getCapitalRestante()) {
                    traspaso = traspaso - stepTraspaso;
                    traspasoText.setText(formatAmount(traspaso) + " €");

                    updateTraspasoProgress();
                    LoanSimulationState.getInstance().calculatePaymentCount(traspaso, seekBarPlazos.getMin(), stepCuota, porcentajeTraspaso);

                }
            }
        });


        seekBarPlazos.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // This is the only call that passes the fee bar's actual position. Every other
                // calculatePaymentCount call passes the bar's minimum.
                LoanSimulationState.getInstance().calculatePaymentCount(traspaso, progress, stepCuota, porcentajeTraspaso);

            }
        });


        plazosMas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The upper bound is getMaxCreditPercentAmount percent of importe. For example, 10
                // percent of 6000 lets the fee rise while it is below 600.
                if (cuota < (importe * LoanSimulationState.getInstance().getProductDetail().getMaxCreditPercentAmount() / 100)) {

                    cuota = cuota + stepCuota;

                    cuotaText.setText(formatAmount(cuota) + " €");
                    // The plazos buttons do not call calculatePaymentCount themselves. The bar's
                    // change listener does it when the progress actually moves.
                    updateCuotaProgress();
                }
            }
        });


        plazosMenos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The lower bound is capitalPendiente, which holds the minimum fee.
                if (cuota > (LoanSimulationState.getInstance().getCapitalPendiente())) {
                    cuota -= stepCuota;

                    cuotaText.setText(formatAmount(cuota) + " €");

                    updateCuotaProgress();
                }
            }
        });


        //AGENCIAS
        //Busqueda de oficinas. Busca oficinas cercanas según localización actual del terminal
        infoOficinaText.setText(getResources().getString(R.string.preautorizados_busca_oficina_texto));
        // The nearest-office row stays hidden until showNearbyOffices has both a location and an
        // office list.
        oficinaCercanaText.setVisibility(View.GONE);
        buscarOficinaIcon.setVisibility(View.GONE);

        infoOficinaContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // lastLocation may still be null. launchMap then opens the map without a point.
                launchMap(lastLocation);

            }
        });


        infoCitaTexto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The action bar spinner is shown while OfficeAppointmentRequest runs and hidden
                // on either outcome.
                AnalyticsHelper.logEvent("Accion_Preautorizado_Tarjetas_Solicitud_Web");
                ((ContratacionTarjetasActivity) getActivity()).showActionBarSpinner();
                new OfficeAppointmentRequest("PREAUTORIZADO_TARJETA","",new RequestListener() {
                    @Override
                    public void send(String titulo, String texto, Hashtable properties, ModelAction.ScreenAction accion) {
                        DebugLog.error("ERROR CONTRATACION TARJETA", "titulo -> " + titulo + "   Texto -> " + texto);
                        // The answer can arrive after the fragment has left its activity, so each
                        // callback stops when getActivity() is null.
                        if (getActivity() == null)
                            return;
                        ((ContratacionTarjetasActivity) getActivity()).showErrorScreen(accion, titulo, texto,true,false);
                        ((ContratacionTarjetasActivity) getActivity()).hideActionBarSpinner();
                    }

                    @Override
                    public void onResponse(Object response) {
                        if (getActivity() == null)
                            return;
                        ((ContratacionTarjetasActivity) getActivity()).hideActionBarSpinner();
                        // The response is cast to String and opened as a URI with a VIEW intent.
                        Intent myIntent = new Intent("android.intent.action.VIEW", Uri.parse((String)response));
                        startActivity(myIntent);
                    }
                }).onStart();

            }
        });

        infoVisaTuText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Each info text opens a fixed link taken from the string resources, using a VIEW
                // intent.
                Intent myIntent = new Intent("android.intent.action.VIEW", Uri.parse(getContext().getResources().getString(R.string.contrataciontarjetas_enlace_info_visa_tu)));
                getContext().startActivity(myIntent);
            }
        });

        infoImporteText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent myIntent = new Intent("android.intent.action.VIEW", Uri.parse(getContext().getResources().getString(R.string.contrataciontarjetas_enlace_info_limite_tarjeta)));
                getContext().startActivity(myIntent);
            }
        });

        infoTraspasoText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent myIntent = new Intent("android.intent.action.VIEW", Uri.parse(getContext().getResources().getString(R.string.contrataciontarjetas_enlace_info_traspaso)));
                getContext().startActivity(myIntent);
            }
        });

        infoCuotasText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent myIntent = new Intent("android.intent.action.VIEW", Uri.parse(getContext().getResources().getString(R.string.contrataciontarjetas_enlace_info_plazo_devolucion)));
                getContext().startActivity(myIntent);
            }
        });

        infoSeguroLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent myIntent = new Intent("android.intent.action.VIEW", Uri.parse(getContext().getResources().getString(R.string.contrataciontarjetas_enlace_info_seguro)));
                getContext().startActivity(myIntent);
            }
        });



        telefonoNumeroText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL only opens the dialer with the number filled in. The user still
                // places the call, so no call permission is needed.
                Intent callIntent = new Intent(Intent.ACTION_DIAL);
                callIntent.setData(Uri.parse("tel:" + getString(R.string.contrataciontarjetas_telefono_numero_telefono)));
                startActivity(callIntent);
            }
        });
    }


    /**
     * Al pasar a segundo plano guardamos los datos
     */
    @Override
    public void onPause() {
        super.onPause();
        // Saving on pause lets onResume, or a later visit, restore positions and section
        // visibility from the extras.
        saveState();
    }

    /**
     * Muestra los textos por pantalla
     */
    private void bindTexts() {

        // Enables the host's options, restores any saved screen, then fills the limit, the amount
        // and the insurance conditions text.
        listener.setOptionsEnabled(true);

        if (LoanSimulationState.getInstance().getExtras() != null) {
            // Extras exist only after an earlier save or when passed in. A first visit keeps the
            // values from onCreateView.
            restoreState();
        }

        // Shows the state's full limit, while importeText shows the selected amount.
        limitePreconcedidoText.setText(formatAmount(LoanSimulationState.getInstance().getImporte()) + " €");
        importeText.setText(formatAmount(importe) + " €");
        condicionesLegalesText.setText(UiUtils.fromHtml(getString(R.string.contrataciontarjetas_texto_check_seguro)));

        // Rebuilds the conditions text so that its first link opens the
        // contrataciontarjetas_enlace_info_boletin_adhesion resource.
        setLinkText(condicionesLegalesText, getResources().getString(R.string.contrataciontarjetas_texto_check_seguro));
    }

    /**
     * Recupera los datos de la pantalla una vez han sido leídos del estado guardado (o bien se le han pasado como parámetros)
     */
    private void restoreState() {

        // A missing or non-positive saved amount falls back to the state's full amount. Missing
        // boolean keys read as false, so a bundle without them restores every optional section
        // hidden.
        importe = LoanSimulationState.getInstance().getExtras().getDouble("IMPORTE", 0);
        if (importe<=0)
            importe =LoanSimulationState.getInstance().getImporte();

        // A saved account is handed back to the host activity, so getSelectedAccount returns it
        // later in onResume.
        cuentaAsociada = (CuentaVO) LoanSimulationState.getInstance().getExtras().getSerializable("CUENTA_ASOCIADA");
        if (cuentaAsociada != null)
            ((ContratacionTarjetasActivity) getActivity()).setSelectedAccount(cuentaAsociada);

        if (LoanSimulationState.getInstance().getExtras().getBoolean("LIMITE_CONTAINER")) {
            limiteContainer.setVisibility(View.VISIBLE);
            aumentarLimiteText.setVisibility(View.GONE);
            // Progress is set before setupImporteSeekBar, which resizes the bar and reapplies
            // progressImporte after layout.
            progressImporte = LoanSimulationState.getInstance().getExtras().getInt("PROGRESS_IMPORTE");
            seekBarImporte.setProgress(progressImporte);
            setupImporteSeekBar();
        } else {
            limiteContainer.setVisibility(View.GONE);
            aumentarLimiteText.setVisibility(View.VISIBLE);
        }

        if (LoanSimulationState.getInstance().getExtras().getBoolean("TRASPASO_CONTAINER")) {
            traspasoContainer.setVisibility(View.VISIBLE);
            cuotasContainer.setVisibility(View.VISIBLE);
            textoTraspaso.setVisibility(View.GONE);
            // The switch is checked to match the restored visibility of the transfer and fee
            // sections.
            traspasoSwitch.setChecked(true);

            progressTraspaso = LoanSimulationState.getInstance().getExtras().getInt("PROGRESS_TRASPASO");
            progressMeses = LoanSimulationState.getInstance().getExtras().getInt("PROGRESS_MESES");

            // Falls back to the current traspaso when no saved value exists.
            traspaso = LoanSimulationState.getInstance().getExtras().getDouble("TRASPASO", traspaso);
            setupTraspaso();
        } else {
            traspasoSwitch.setChecked(false);
            textoTraspaso.setVisibility(View.VISIBLE);
            traspasoContainer.setVisibility(View.GONE);
            cuotasContainer.setVisibility(View.GONE);
        }


        if (LoanSimulationState.getInstance().getExtras().getBoolean("SEGURO_CONTAINER")) {
            seguroContainer.setVisibility(View.VISIBLE);
            // The saved checkbox state is applied only when the insurance section was open at save
            // time.
            seguroSeleccionado = LoanSimulationState.getInstance().getExtras().getBoolean("SEGURO_SELECCIONADO");
            condicionesLegalesCheck.setChecked(seguroSeleccionado);
        } else {
            seguroContainer.setVisibility(View.GONE);
        }


    }

    /**
     * Guarda el estado de la pantalla en el bundle general
     */
    public void saveState() {

        // Writes the screen into the state's extras bundle, which must already exist. Position
        // keys are written only while their section is visible, so a hidden section keeps whatever
        // an earlier save stored. restoreState reads those positions only when the matching
        // visibility flag is true.
        LoanSimulationState.getInstance().getExtras().putDouble("IMPORTE", importe);
        LoanSimulationState.getInstance().getExtras().putSerializable("CUENTA_ASOCIADA", cuentaAsociada);
        LoanSimulationState.getInstance().getExtras().putBoolean("LIMITE_CONTAINER", limiteContainer.getVisibility() == View.VISIBLE); //Visibilidad del container de ajuste de límite
        if (limiteContainer.getVisibility() == View.VISIBLE)
            LoanSimulationState.getInstance().getExtras().putInt("PROGRESS_IMPORTE", seekBarImporte.getProgress());

        LoanSimulationState.getInstance().getExtras().putBoolean("TRASPASO_CONTAINER", traspasoContainer.getVisibility() == View.VISIBLE);
        if (traspasoContainer.getVisibility() == View.VISIBLE) {
            LoanSimulationState.getInstance().getExtras().putInt("PROGRESS_TRASPASO", seekBarTraspaso.getProgress());
            LoanSimulationState.getInstance().getExtras().putInt("PROGRESS_MESES", seekBarPlazos.getProgress());
            LoanSimulationState.getInstance().getExtras().putDouble("TRASPASO", traspaso);
            // restoreState does not read CUOTA or MESES back. They are only stored here.
            LoanSimulationState.getInstance().getExtras().putDouble("CUOTA", cuota);
            LoanSimulationState.getInstance().getExtras().putDouble("MESES", meses);
        }

        LoanSimulationState.getInstance().getExtras().putBoolean("SEGURO_CONTAINER", seguroContainer.getVisibility() == View.VISIBLE);
        if (seguroContainer.getVisibility() == View.VISIBLE)
            LoanSimulationState.getInstance().getExtras().putBoolean("SEGURO_SELECCIONADO", condicionesLegalesCheck.isChecked());

        //Para que no vuelva a pedir permisos
        LoanSimulationState.getInstance().getExtras().putBoolean("PRETARJETAS_CONFIGURACION_PERMISOS", permisosConcedidos);
    }

    /**
     * Muestra la cuenta relacionada
     */
    public void showCuentaAsociada() {
        // Refreshes the account row from the host's current selection, and does nothing when there
        // is none.
        if (listener.getSelectedAccount() != null) {
            cuentaAsociada = listener.getSelectedAccount();
            traspasoOrigenTitle.setText(cuentaAsociada.getAlias());

            // When the alias is numeric, the initials come from the account type. Otherwise they
            // come from the alias.
            if (app.di2.UiUtils.isNumeric(cuentaAsociada.getAlias())) {
                inicialesCuentaText.setText(app.di2.UiUtils.getInitials(cuentaAsociada.getTipo()));
            } else
                inicialesCuentaText.setText(app.di2.UiUtils.getInitials(cuentaAsociada.getAlias()));

            // The balance arrives as a formatted string. A leading minus sign turns it red.
            if (cuentaAsociada.getSaldo().startsWith("-"))
                traspasoOrigenSaldo.setTextColor(getResources().getColor(R.color.red));
            else
                traspasoOrigenSaldo.setTextColor(getResources().getColor(R.color.black));
            traspasoOrigenSaldo.setText(cuentaAsociada.getSaldo() + " " + cuentaAsociada.getMoneda());
        }
    }


    /**
     * Prepares both bars when the transfer section opens. The text values are set at once. The
     * scale and the saved positions wait for layout so the bars have a width. A saved position
     * above zero is restored; otherwise the transfer bar goes to its end and the fee bar to its
     * minimum.
     */
    private void setupTraspaso() {
        computeTraspasoMax();
        setupTraspasoSeekBar(traspaso);
        traspasoText.setText(formatAmount(traspaso) + " €");

        // The fee is rounded to two decimals, formatted with the Spanish-locale formatter and
        // passed to UiUtils.setSmallSuffixText for the fee view.
        UiUtils.setSmallSuffixText(numberFormat.format(roundTo(cuota,2)) + " €", cuotaText);

        final ViewTreeObserver observer = seekBarTraspaso.getViewTreeObserver();
        if (observer.isAlive()) {
            observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    seekBarTraspaso.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    drawScale(scaleTraspaso, seekBarTraspaso, importe, LoanSimulationState.getInstance().getCapitalRestante());
                    // The bar is sized again after layout, because importe or traspaso may have
                    // changed since the earlier call.
                    setupTraspasoSeekBar(traspaso);
                    if (progressTraspaso <= 0)
                        seekBarTraspaso.setProgress(seekBarTraspaso.getActualMax());
                    else
                        seekBarTraspaso.setProgress(progressTraspaso);


                }
            });
        }

        final ViewTreeObserver observer2 = seekBarPlazos.getViewTreeObserver();
        if (observer2.isAlive()) {
            observer2.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    seekBarPlazos.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    // The month count is computed at the minimum position before the fee bar is
                    // rebuilt and its position applied.
                    LoanSimulationState.getInstance().calculatePaymentCount(traspaso, seekBarPlazos.getMin(), stepCuota, porcentajeTraspaso);
                    setupCuotaSeekBar(importe);
                    if (progressMeses <= 0)
                        seekBarPlazos.setProgress(seekBarPlazos.getMin());
                    else
                        seekBarPlazos.setProgress(progressMeses);
                }
            });
        }
    }


    private void setupImporteSeekBar() {

        // Example: getImporte 6000, cuotaFija 600 and stepImporte 100 give a maximum of 54. The
        // result is truncated to int, so a range that is not a whole number of steps loses its
        // last partial step.
        maxProgressImporte = (int) ((LoanSimulationState.getInstance().getImporte() - LoanSimulationState.getInstance().getCuotaFija()) / stepImporte);
        seekBarImporte.setMax(maxProgressImporte);

        // The scale drawing and the saved position wait for layout, for the same bitmap-width
        // reason as the aumentarLimite click.
        final ViewTreeObserver observer = seekBarImporte.getViewTreeObserver();
        if (observer.isAlive()) {
            observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    seekBarImporte.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    drawScale(scaleImporte, seekBarImporte, LoanSimulationState.getInstance().getImporte(), LoanSimulationState.getInstance().getCuotaFija());
                    if (progressImporte <= 0)
                        seekBarImporte.setProgress(seekBarImporte.getActualMax());
                    else
                        seekBarImporte.setProgress(progressImporte);
                }
            });
        }


    }

    private void requestCuentaIfMissing() {

        // Only when no account has been set does the host get asked to provide one.
        if (cuentaAsociada == null) {
            listener.requestCuentaIfMissing();
        }
    }

    private void resetImporte() {
        // importe is overwritten with the state's full amount, and the bar is sized from the same
        // range as setupImporteSeekBar and moved to its end.
        importe = LoanSimulationState.getInstance().getImporte();

        maxProgressImporte = (int) ((LoanSimulationState.getInstance().getImporte() - LoanSimulationState.getInstance().getCuotaFija()) / stepImporte);
        seekBarImporte.setMax(maxProgressImporte);
        seekBarImporte.setProgress(seekBarImporte.getActualMax());

    }


    private void setupTraspasoSeekBar(double traspaso) {

        // Clamps the stored transfer to importe. Callers pass the field itself, so this mostly
        // re-caps the current value after importe changes.
        if (importe < traspaso) {
            this.traspaso = importe;
        } else {
            this.traspaso = traspaso;
        }

        // Example: traspaso 3000, capitalRestante 200 and stepTraspaso 100 give a maximum of 28.
        maxProgressTraspaso = (int) ((this.traspaso - LoanSimulationState.getInstance().getCapitalRestante()) / stepTraspaso);

        seekBarTraspaso.setMax(maxProgressTraspaso);
        seekBarTraspaso.setProgress(seekBarTraspaso.getActualMax());

    }

    private void setupCuotaSeekBar(double capital) {

        // Rebuilding the fee bar always resets cuota to cuotaMinima and stores that minimum as
        // capitalPendiente.
        computeCuotaMinima();
        cuota = cuotaMinima;
        LoanSimulationState.getInstance().setCapitalPendiente(cuotaMinima);
        // Capital limitado al importe maximo del contrato
        double capitalLimitado;
        // The capital is capped by the contract's maximum limit before the percentage is applied.
        if (capital < LoanSimulationState.getInstance().getContractData().getLimiteMaximoValue().doubleValue())
            capitalLimitado = capital;
        else
            capitalLimitado = LoanSimulationState.getInstance().getContractData().getLimiteMaximoValue().doubleValue();
        // Example: capital 6000, max credit percent 10 and capitalPendiente 175 give (600 - 175) /
        // 25 = 17 with stepCuota 25.
        maxProgressPlazos = (int) ((capitalLimitado * LoanSimulationState.getInstance().getProductDetail().getMaxCreditPercentAmount()/100 - LoanSimulationState.getInstance().getCapitalPendiente()) / stepCuota);
        seekBarPlazos.setMax(maxProgressPlazos);
        seekBarPlazos.setProgress(seekBarPlazos.getMin());

    }

    private void computeTraspasoMax() {
        // traspaso becomes the smaller of the product's maximum transfer limit and importe. For
        // example, a limit of 3000 with importe 6000 gives 3000.
        if (LoanSimulationState.getInstance().getProductDetail().getMaxTransferLimitAmount() < importe) {
            traspaso = LoanSimulationState.getInstance().getProductDetail().getMaxTransferLimitAmount();
        } else {
            traspaso = importe;
        }
    }

    private void roundImporteMinimo() {

        // Takes the larger of the minimum transfer limit and the minimum transfer exchange amount.
        // That value is then floored to a multiple of stepTraspaso and stored in the state. For
        // example, 250 and 100 with step 100 give floor(2.5) * 100 = 200.
        if (LoanSimulationState.getInstance().getProductDetail().getMinTransferLimitAmount() < LoanSimulationState.getInstance().getProductDetail().getMinTransferExchangeAmount())
            capitalRestante = (LoanSimulationState.getInstance().getProductDetail().getMinTransferExchangeAmount());
        else
            capitalRestante = (LoanSimulationState.getInstance().getProductDetail().getMinTransferLimitAmount());
        capitalRestante = stepTraspaso * Math.floor(Math.abs(capitalRestante / stepTraspaso));
        LoanSimulationState.getInstance().setCapitalRestante(capitalRestante);
    }

    private void computeCuotaMinima() {

        // Takes the larger of the minimum monthly fee and the minimum credit percent of importe.
        // That value is then floored to a multiple of stepCuota. Math.abs makes the floor act on
        // the magnitude.
        if (LoanSimulationState.getInstance().getProductDetail().getMinMonthlyFeeAmount() < (LoanSimulationState.getInstance().getProductDetail().getMinCreditPercentAmount() * importe / 100))
            cuotaMinima = (LoanSimulationState.getInstance().getProductDetail().getMinCreditPercentAmount() * importe / 100);
        else
            cuotaMinima = LoanSimulationState.getInstance().getProductDetail().getMinMonthlyFeeAmount();
        cuotaMinima = stepCuota * Math.floor(Math.abs(cuotaMinima / stepCuota));
    }

    private void setLinkText(TextView textView, String texto) {
        // The span opens the contrataciontarjetas_enlace_info_boletin_adhesion resource, not the
        // link's own href. It also turns off the default underline.
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                Intent myIntent = new Intent("android.intent.action.VIEW", Uri.parse(getContext().getResources().getString(R.string.contrataciontarjetas_enlace_info_boletin_adhesion)));
                getContext().startActivity(myIntent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }
        };
        // The text is parsed from HTML, and only the first URLSpan is swapped. With no URLSpan,
        // the text is shown without a clickable part.
        CharSequence sequence = UiUtils.fromHtml(texto);
        SpannableStringBuilder strBuilder = new SpannableStringBuilder(sequence);
        URLSpan[] urls = strBuilder.getSpans(0, sequence.length(), URLSpan.class);
        if (urls.length >= 1) {
            replaceSpan(strBuilder, urls[0], clickableSpan);
        }

        // Ponemos el nuevo texto
        textView.setText(strBuilder);
        // LinkMovementMethod is what delivers taps to the ClickableSpan. Without it the span would
        // not respond.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    protected void replaceSpan(SpannableStringBuilder builder, URLSpan oldSpan, ClickableSpan newSpan) {
        // The new span takes the old span's start, end and flags, so it covers exactly the same
        // characters before the old one is removed.
        int spanStart = builder.getSpanStart(oldSpan);
        int spanEnd = builder.getSpanEnd(oldSpan);
        int flags = builder.getSpanFlags(oldSpan);
        builder.setSpan(newSpan, spanStart, spanEnd, flags);
        builder.removeSpan(oldSpan);
    }


    public void expandView(final View view) {
        // Measures the content height first. The view then starts at a height of 1 and grows to it
        // frame by frame.
        view.measure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        final int targtetHeight = view.getMeasuredHeight();

        view.getLayoutParams().height = 1;
        view.setVisibility(View.VISIBLE);
        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // On the last frame the height goes back to WRAP_CONTENT, so the view can still
                // resize with its content afterwards.
                view.getLayoutParams().height = interpolatedTime == 1
                        ? ViewGroup.LayoutParams.WRAP_CONTENT
                        : (int) (targtetHeight * interpolatedTime);
                view.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        // Expansion speed of 1dp/ms
        animation.setDuration((int) (targtetHeight / view.getContext().getResources().getDisplayMetrics().density));
        // Example: 300 px measured at density 2 gives a duration of 150 ms.
        view.startAnimation(animation);
    }

    public void collapseView(final View view) {
        // Shrinks from the current measured height to nothing, over a duration computed the same
        // way as in expandView.
        final int initialHeight = view.getMeasuredHeight();

        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // On the last frame the view is hidden rather than set to height zero. Its height
                // parameter keeps the last shrunk value, and expandView sets it again before the
                // next showing.
                if (interpolatedTime == 1) {
                    view.setVisibility(View.GONE);
                } else {
                    view.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
                    view.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        // Collapse speed of 1dp/ms
        animation.setDuration((int) (initialHeight / view.getContext().getResources().getDisplayMetrics().density));
        view.startAnimation(animation);
    }

    private void updateImporteProgress() {

        // Moves the bar only when the offset is a whole number of steps. For example, importe 3000
        // with cuotaFija 600 and step 100 gives position 24, while 3050 gives 24.5 and leaves the
        // bar unchanged.
        if (((importe - LoanSimulationState.getInstance().getCuotaFija()) / stepImporte) % 1 == 0) {
            seekBarImporte.setProgress((int) ((importe - LoanSimulationState.getInstance().getCuotaFija()) / stepImporte));
        }

    }

    private void updateTraspasoProgress() {

        // Same whole-step check for the transfer bar, measured from capitalRestante.
        if (((traspaso - LoanSimulationState.getInstance().getCapitalRestante()) / stepTraspaso) % 1 == 0) {
            seekBarTraspaso.setProgress((int) ((traspaso - LoanSimulationState.getInstance().getCapitalRestante()) / stepTraspaso));
        }

    }

    private void updateCuotaProgress() {
        // Same whole-step check for the fee bar, measured from capitalPendiente.
        if (((cuota - LoanSimulationState.getInstance().getCapitalPendiente()) / stepCuota) % 1 == 0) {
            seekBarPlazos.setProgress((int) ((cuota - LoanSimulationState.getInstance().getCapitalPendiente()) / stepCuota));
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Used for fee text and scale labels.
        numberFormat = (DecimalFormat) NumberFormat.getNumberInstance(new Locale("es", "ES"));

    }

    @Override
    public void onStart() {
        super.onStart();

        // Restores whether permissions were already handled, then starts location only if none has
        // been received yet.
        permisosConcedidos = LoanSimulationState.getInstance().getExtras().getBoolean("PRETARJETAS_CONFIGURACION_PERMISOS");

        if (lastLocation == null) {
            if (MapUtils.isLocationEnabled(getActivity())) {
                // can use GPS
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) { // check permissions for v. Marshmallow restrictions
                    // Below Android 6.0, permissions are granted at install time, so the office
                    // load and the location updates start directly.
                    startLocationLookup();
                    LocationHelper.getInstance().addListener(this);
                    LocationHelper.getInstance().connect(getActivity());
                } else {
                    checkPermissions();
                }
            }
        } else {
            // A location already exists, so the helper's last location is reused and the
            // nearest-office row is refreshed.
            onLocationChanged(LocationHelper.getInstance().getLastLocation());
            showNearbyOffices();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters this fragment from the shared LocationHelper and disconnects it, so no
        // location callback reaches a destroyed fragment.
        LocationHelper.getInstance().removeListener(this);
        LocationHelper.getInstance().disconnect();
    }

    private boolean hasPermissions(String[] permissions) {
        // Stops at the first permission that is not granted. Each granted one before it is
        // recorded as a crash key.
        boolean allGranted = true;
        int i = 0;
        while (allGranted && i < permissions.length) {
            int result = androidx.core.content.ContextCompat.checkSelfPermission(getActivity(), permissions[i]);
            allGranted = result == PackageManager.PERMISSION_GRANTED;
            if (allGranted) {
                CrashReporter.setCrashKey(permissions[i], true);
            }
            i++;
        }

        return allGranted;
    }

    private void checkPermissions() {
        // On later visits nothing is requested. The location connection and the office load each
        // start only if their permission is already granted.
        if (permisosConcedidos) {
            if (androidx.core.content.ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                LocationHelper.getInstance().addListener(this);
                LocationHelper.getInstance().connect(getActivity());
            }
            if (androidx.core.content.ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                startLocationLookup();
            }
        } else {
            // The flag is set before asking, so this prompt path runs at most once per saved
            // state.
            permisosConcedidos = true;
            if (!hasPermissions(permisos)) {
                ArrayList<ExecutionScopes> fragmentCodes = new ArrayList<>();
                fragmentCodes.add(ExecutionScopes.FineLocationCodes.INSTANCE);
                fragmentCodes.add(ExecutionScopes.BackgroundScope.INSTANCE);
                ContratacionTarjetasConfiguracionFragment _this = this;
                // Each granted scope starts its own part. The first entry's grant connects the
                // location helper, and the second entry's grant starts the office load.
                PermissionManager.requestPermissions(getContext(), fragmentCodes, response -> {

                    if (response.getGrantedPermissions().contains(fragmentCodes.get(0))) {
                        LocationHelper.getInstance().addListener(_this);
                        LocationHelper.getInstance().connect(getActivity());
                    }
                    if (response.getGrantedPermissions().contains(fragmentCodes.get(1)))
                        startLocationLookup();
                    return Unit.INSTANCE;
                });
            } else {
                // Everything is already granted, so both parts start without a prompt.
                startLocationLookup();
                LocationHelper.getInstance().addListener(this);
                LocationHelper.getInstance().connect(getActivity());
            }
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // A new location re-sorts the offices if the list has already arrived.
        this.lastLocation = location;
        showNearbyOffices();
    }

    private void startLocationLookup() {
        // The loader answers through onOficinasLoaded on this fragment.
        locationTask = new OficinasLoader(getActivity(), this);
        locationTask.loadOficinas();
    }

    public String formatAmount(Double amount) {

        // No fraction digits are printed, and grouping uses the default locale's separator. Any
        // comma is then replaced with a dot, so in a comma-grouping locale 1234567 becomes
        // "1.234.567".
        DecimalFormat formatter = new DecimalFormat("#,###,###");
        CharSequence sequence = formatter.format(amount);
        sequence = sequence.toString().replace(",", ".");
        return sequence.toString();

    }

    public static double roundTo(double value, int places) {
        // Negative places throw. Zero, NaN and infinities return 0.0. Otherwise the value is
        // rounded half-up at the given scale, so 12.3456 at 2 places gives 12.35.
        if (places < 0) throw new IllegalArgumentException();

        if (value == 0 || Double.isNaN(value) || Double.isInfinite(value))
            return 0.0d;

        BigDecimal bd = new BigDecimal(value);
        bd = bd.setScale(places, RoundingMode.HALF_UP);
        return bd.doubleValue();
    }


    public void drawScale(View view, CustomSeekBarWithMinValue capitalBar, double capital, double importeMinimo) {
        // Draws 40 ticks under a bar into a bitmap as wide as the bar, with labels for the
        // minimum, the maximum and intermediate points, and sets it as the background of the given
        // view. Long ticks mark the ends and the middle, medium ticks the quarters.
        int textSize;
        int baseSize = 40;
        int height = 100;
        int divisions = baseSize;
        int width = capitalBar.getWidth();
        int w = width / divisions;
        // Half of the pixels left over after 40 equal divisions. It is added after ticks 19 and
        // 20, so the last tick lands at the full width. For example, a width of 1010 gives w 25,
        // remainder 5, and x 1010 at tick 40.
        int remainder = (width - w * divisions) / 2;

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setColor(getActivity().getResources().getColor(R.color.preautorizados_texto_barra_configuracion));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2);

        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(getActivity().getResources().getColor(R.color.preautorizados_texto_barra_configuracion));
        textPaint.setTextSize(baseSize);
        DecimalFormat format = (DecimalFormat) NumberFormat.getNumberInstance(new Locale("es", "ES"));


        CharSequence lastimport = capital + "";
        int ln = lastimport.length();

        // Estimates the room needed for five labels as five times the width of the capital's text
        // plus four "M" widths. If they fit, all five labels are drawn. Otherwise only three are
        // drawn, in smaller text.
        int totalSize = (int)textPaint.measureText(lastimport, 0, ln)*5+((int)textPaint.measureText("M", 0, 1))*4;
        if (totalSize<width) {

            int x = 0;


            for (int i = 0; i <= divisions; i++) {

                if (i == 0) {
                    // Label values are cast to int before formatting. Example: capital 6000 and
                    // minimum 600 give quarter 1950, middle 3300 and three-quarter 4650.
                    canvas.drawText(format.format((int) importeMinimo), x, height - 5, textPaint);
                } else if (i == divisions) {
                    String maxLabel = format.format((int) capital);
                    canvas.drawText(maxLabel, x - textPaint.measureText(maxLabel), height - 5, textPaint);
                } else if (i == divisions / 2) {
                    String midSize = format.format(((int) capital - (int) importeMinimo) / 2 + (int) importeMinimo);
                    canvas.drawText(midSize, x - (textPaint.measureText(midSize) / 2), height - 5, textPaint);
                } else if (i == divisions / 4) {
                    String lessSize = format.format(((int) capital - (int) importeMinimo) / 4 + (int) importeMinimo);
                    // The quarter label is shifted right by one division and the three-quarter
                    // label left by one, keeping them away from the end labels.
                    canvas.drawText(lessSize, x - (textPaint.measureText(lessSize) / 2) + w, height - 5, textPaint);
                } else if (i == divisions * 3 / 4) {
                    String moreSize = format.format(((int) capital - (int) importeMinimo) * 3 / 4 + (int) importeMinimo);
                    canvas.drawText(moreSize, x - (textPaint.measureText(moreSize) / 2) - w, height - 5, textPaint);
                }
                // Tick lengths in pixels are 50 at the ends and the middle, 30 at the quarters and
                // 15 elsewhere.
                if ((i == 0) || (i == divisions / 2) || (i == divisions))
                    canvas.drawLine(x, 50, x, 0, paint);
                else if ((i == divisions / 4) || (i == divisions * 3 / 4))
                    canvas.drawLine(x, 30, x, 0, paint);
                else
                    canvas.drawLine(x, 15, x, 0, paint);
                // The remainder is spread over the two steps around the middle tick, so the middle
                // label stays centred.
                if ((i == divisions / 2 - 1) || (i == divisions / 2))
                    x = x + w + remainder;
                else
                    x += w;
            }


        } else if (width > 300) {
            // Bars wider than 300 px get text size 30 and only the minimum, middle and maximum
            // labels, with shorter ticks.
            textSize = baseSize - 10;
            textPaint.setTextSize(textSize);
            int x = 0;

            for (int i = 0; i <= divisions; i++) {


                if (i == 0) {
                    canvas.drawText(format.format((int) importeMinimo), x, height - 5, textPaint);
                } else if (i == divisions) {
                    String maxLabel = format.format((int) capital);
                    canvas.drawText(maxLabel, x - textPaint.measureText(maxLabel), height - 5, textPaint);

                } else if (i == divisions / 2) {
                    String midSize = format.format(((int) capital - (int) importeMinimo) / 2 + (int) importeMinimo);
                    canvas.drawText(midSize, x - textPaint.measureText(midSize) / 2, height - 5, textPaint);
                }
                if ((i == 0) || (i == divisions / 2) || (i == divisions))
                    canvas.drawLine(x, 35, x, 0, paint);
                else if ((i == divisions / 4) || (i == divisions * 3 / 4))
                    canvas.drawLine(x, 20, x, 0, paint);
                else
                    canvas.drawLine(x, 10, x, 0, paint);
                if ((i == divisions / 2 - 1) || (i == divisions / 2))
                    x = x + w + remainder;
                else
                    x += w;

            }


        } else {
            textSize = baseSize - 25;
            textPaint.setTextSize(textSize);
            // Narrow bars get text size 15 and draw into the upper half of the bitmap, whose
            // height stays 100.
            height /= 2;
            int x = 0;

            for (int i = 0; i <= divisions; i++) {

                if (i == 0) {
                    canvas.drawText(format.format((int) importeMinimo), x, height - 10, textPaint);
                } else if (i == divisions) {
                    String maxLabel = format.format((int) capital);
                    canvas.drawText(maxLabel, x - textPaint.measureText(maxLabel), height - 10, textPaint);

                } else if (i == divisions / 2) {
                    String mediumSize = format.format(((int) capital - (int) importeMinimo) / 2 + (int) importeMinimo);
                    canvas.drawText(mediumSize, x - textPaint.measureText(mediumSize) / 2, height - 10, textPaint);
                }
                if ((i == 0) || (i == divisions / 2) || (i == divisions))
                    canvas.drawLine(x, 20, x, 0, paint);
                else if ((i == divisions / 4) || (i == divisions * 3 / 4))
                    canvas.drawLine(x, 10, x, 0, paint);
                else
                    canvas.drawLine(x, 5, x, 0, paint);
                if ((i == divisions / 2 - 1) || (i == divisions / 2))
                    x = x + w + remainder;
                else
                    x += w;

            }
        }

        // The bitmap is set as the view's background, so it stretches to the view's bounds.
        view.setBackgroundDrawable(new BitmapDrawable(getResources(), bitmap));

    }


    @Override
    public void onAttach(Context context) {
        // Both interfaces come from the host context. A host missing either one fails here with a
        // ClassCastException whose message names the listener.
        super.onAttach(context);
        // Listener global para notificar a los demás Fragmentos lo seleccionado
        try {
            listener = (ConfiguracionListener) context;
            notifiableListener = (Notifiable) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " tiene que implementar OnContratacionTarjetasConfiguracionListener");
        }

    }



    private void launchMap(final Location location) {
        // Does nothing once the activity is gone or finishing. With a location the map opens
        // centred on it. Without one, a toast is shown and the map opens with no point.
        if (getActivity() != null && !getActivity().isFinishing()) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (location != null) {
                        AnalyticsHelper.logEvent("Accion_Preautorizado_Tarjetas_Oficina_Cercana");
                        DebugLog.debugWithTag(LOG_TAG, "lanzarMapa [ " + location.getLongitude() + ", " + location.getLatitude() + " ] [ " + location.getAccuracy() + " ]");
                        GeoPoint point = new GeoPoint(location.getLatitude(), location.getLongitude());
                        new MapAction(getActivity(), point).launch();


                    } else {
                        AnalyticsHelper.logEvent("Accion_Preautorizado_Tarjetas_Buscar_Oficina");
                        DebugLog.debugWithTag(LOG_TAG, "lanzarMapa - No Loc");
                        Toast.makeText(getActivity(), R.string.maps_location_not_possible, Toast.LENGTH_SHORT).show();

                        new MapAction(getActivity(), null).launch();
                    }

                }
            });
        }
    }


    @Override
    public void onOficinasLoaded(List<CentroSQLVO> oficinas_) {
        // Offices may arrive before or after the location. showNearbyOffices acts only once both
        // are present.
        this.oficinas = oficinas_;
        showNearbyOffices();


    }

    private void showNearbyOffices() {

        // Wraps every office with its distance context, sorts the list with
        // OficinaDistanceComparator and keeps the first ten. Only the first of these is shown, on
        // the UI thread. An empty list leaves the "search office" text in place.
        if ((lastLocation != null) && (oficinas != null)) {

            List<OficinaClusterItem> items = new ArrayList<OficinaClusterItem>();

            if (oficinas != null) {
                for (CentroSQLVO oficina : oficinas) {
                    OficinaClusterItem marker = new OficinaClusterItem(oficina, lastLocation);
                    items.add(marker);
                }
            }

            Collections.sort(items, new OficinaDistanceComparator(lastLocation));

            final List<OficinaClusterItem> nearest;

            if (items.size() > 10) {
                nearest = new ArrayList<OficinaClusterItem>();

                for (int i = 0; i < 10; i++) {
                    nearest.add(items.get(i));
                }

            } else {
                nearest = items;
            }
            if (getActivity() != null) {

                // Views are updated through runOnUiThread, whichever thread delivered the location
                // or office callback.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!nearest.isEmpty()) {

                            infoOficinaText.setText(getResources().getString(R.string.preautorizados_oficina_texto));
                            infoOficinaText.setTextColor(getResources().getColor(R.color.preautorizados_texto_plazos_configuracion));

                            oficinaCercanaText.setVisibility(View.VISIBLE);
                            oficinaCercanaText.setText(nearest.get(0).getDisplayName());

                            buscarOficinaIcon.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }


        }
    }

    @Override
    public void refresh() {

    }

    @Override
    public void setTotalAmount(double ammount) {

        // Called by the state with a new total. The transfer is set to the same amount, and its
        // scale is redrawn only while the transfer section is visible.
        importe = ammount;

        importeText.setText(formatAmount(importe) + " €");
        traspaso = ammount;



        if (traspasoContainer.getVisibility() == View.VISIBLE) {
            traspasoText.setText(formatAmount(traspaso) + " €");
            drawScale(scaleTraspaso, seekBarTraspaso, traspaso, LoanSimulationState.getInstance().getCapitalRestante());
        }

    }

    @Override
    public void setInstallment(double ammount) {
        // Called by the state with a new transfer amount. Only the field and its text change here;
        // the bar is left as it is.
        traspaso = ammount;
        traspasoText.setText(formatAmount(traspaso) + " €");

    }

    @Override
    public void setPaymentCount(int count) {
        // Called by the state with the month count for the current amounts, which is shown in the
        // plazos text.
        meses = count;
        plazosText.setText(this.getString(R.string.preautorizados_cantidad_meses_texto, String.valueOf((int) meses)));
    }

    @Override
    public void setResidualBalance(double ammount) {

        // Called by the state with a new fee, which replaces cuota and its text.
        cuota = ammount;
        cuotaText.setText(formatAmount(cuota) + " €");
    }

    /**
     * Implemented by the host context and obtained in onAttach. Through it this fragment continues
     * to the next step, reads and changes the selected account, scrolls the scroll view and
     * enables the host's options.
     */
    public interface ConfiguracionListener {
        public void onContinuar();

        public CuentaVO getSelectedAccount();

        public void showAccountSelector();

        public void requestCuentaIfMissing();

        public void scrollTo(NestedScrollView parent, int y);

        public void setOptionsEnabled(boolean enabled);
    }
}

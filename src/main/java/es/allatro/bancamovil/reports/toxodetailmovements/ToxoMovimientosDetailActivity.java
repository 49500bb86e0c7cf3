/*
 * Screen showing one bank account or card picked from a toolbar spinner, with a movements tab, an
 * other-operations tab, a search panel behind a floating button and, for cards, a configuration
 * panel. The product list comes from the session cache, and the spinner selection drives
 * selectProduct, which fills the detail header helper, the operations fragment and the movement
 * search helper. The search helper and export helper call back into the public methods here, which
 * post each update to the UI thread and reach the live fragment through the pager's fragment tags.
 * The card panel lets the user switch the card on or off through a request whose callbacks restore
 * the switch, texts and action rows.
 */
package es.allatro.bancamovil.reports.toxodetailmovements;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.transition.Fade;
import android.transition.Transition;
import android.transition.TransitionInflater;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.SharedElementCallback;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.elroro.screen.activity.GenericReportActivity;
import com.elroro.utils.AccountType;
import com.elroro.utils.FormatUtils;
import com.elroro.utils.Statement;
import com.elroro.utils.UiUtils;
import com.elroro.vo.ProductVO;
import com.elroro.vo.BolsilloVO;
import com.elroro.vo.CuentaVO;
import com.elroro.vo.TarjetaVO;
import com.echo.holographlibrary.PieGraph;
import com.echo.holographlibrary.PieSlice;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;

import es.caixagalicia.activamovil.R;
import es.allatro.activamovil.view.screen.util.SessionUtils;
import es.allatro.bancamovil.AnalyticsHelper;
import es.allatro.bancamovil.vo.Favorite;
import es.allatro.bancamovil.vo.PocketsResultVO;

import accounts.adapters.AccountSpinnerAdapter;
import accounts.adapters.CardSpinnerAdapter;
import callbacks.ResultCallback;
import movements.CardActionListener;
import app.di2.CardTypeUtils;
import toxo.detail.AccountDetailViewHelper;
import toxo.detail.CardDetailViewHelper;
import toxo.detail.ExportHelper;
import toxo.detail.MovementsSearchHelper;
import app.account.IbanFormatter;
import app.callback.ResponseListener;
import app.log.DebugLog;
import app.menu.ProductMenuController;
import activa.model.ModelAction;
import app.movements.SectionedMovementsAdapter;
import app.movements2.MovementsFragment;
import app.movements2.MovementsSearchFragment;
import app.movements2.OperationsFragment;
import app.quavira.PocketQueryRequest;
import app.resources.PermissionManager;
import requests.CardToggleRequest;
import presentation.mapper.ExecutionScopes;
import app.session.SessionCache;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import kotlin.Unit;

public class ToxoMovimientosDetailActivity extends GenericReportActivity
        implements MovementsSearchFragment.MovementsSearchInterface, MovementsFragment.MovementsFragmentListener,
        SectionedMovementsAdapter.MovementActionListener {

    /**
     * Intent extra keys read in onCreate; EXTRA_GO_TO_OP also serves as a saved-state key, and
     * EXTRA_OPEN_CARD_INFO is only ever written to and read from saved state.
     */
    public static String EXTRA_INDEX = "INDEX";
    public static String EXTRA_MOV_TYPE = "MOV_TYPE";
    public static String EXTRA_PRODUCTOS = "PRODUCTOS";
    public static String EXTRA_GO_TO_OP = "GO_TO_OP";
    public static String EXTRA_TAG_DETAILS = "TAG_DETAILS";
    public static String EXTRA_OPEN_CARD_INFO = "OPEN_CARD_INFO";
    public static String EXTRA_NUM_MOVIMIENTO = "NUM_MOVIMIENTO";
    public static String EXTRA_DESDE_NOTIFICACIONES = "DESDE_NOTIFICACIONES";
    public static String EXTRA_MOSTRAR_CONFIGURACION = "MOSTRAR_CONFIGURACION";

    /**
     * Products offered by the spinner, in spinner order, so a spinner position is also an index
     * into this list.
     */
    private ArrayList<ProductVO> productos;

    /**
     * Index into productos of the shown product; -1 means none yet, and the menu and resume code
     * skip their work while it stays there.
     */
    private int selectedIndex = -1;
    private AccountType tipoProducto;

    /**
     * Kept so the state switch can be detached and reattached around programmatic setChecked calls
     * without firing a new toggle request.
     */
    private CompoundButton.OnCheckedChangeListener switchListener;

    private CardDetailViewHelper tarjetaDetail;
    private AccountDetailViewHelper cuentaDetail;

    private View bloqueoLine;
    private View aumentoLine;
    private View solicitudPinLine;

    private View cambioLimitesButton;
    private View bloquearTarjetaLayout;
    private View solicitarPinLayout;
    private View aumentoLimiteLayout;
    private View limitesLayout;

    private MovementsFragment movimientosFragment;
    private TabLayout tabLayout;
    private FloatingActionButton fab;
    private View panelInfoTarjeta;
    private SwitchCompat estadoSwitch;
    private TextView estadoText;
    private ViewPager viewPager;
    private CollapsingToolbarLayout collapsingToolbar;
    private View searchContainer;
    /**
     * True when the operations tab (page 1) should be opened on the next resume; cleared after
     * that jump so later resumes stay where the user left the pager.
     */
    boolean shouldGoToOperations;
    private ProgressBar loadingBar;

    private ExportHelper cardOperations;
    private AppBarLayout appBar;

    private MovementsSearchHelper movimientosManager;

    /**
     * Set just before a finish-after-transition so the shared element callback in onCreate drops
     * every shared element and only the plain return transition runs.
     */
    private boolean finishingTransition = false;

    protected DateFormat dateFormat;

    /**
     * The spinner selection and onPostResume both call selectProduct during start-up; only the
     * call that arrives first is dropped so the first product is not loaded twice.
     */
    private boolean ignoreFirstSelection = true;

    private String numMovimiento;
    private boolean desdeNotificaciones = false;

    /**
     * Passed once to the card helper on the first shown card and then reset in showProduct, so
     * later spinner changes never reopen the configuration.
     */
    private boolean mostrarConfiguracion = false;


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        DebugLog.info(getLogTag(), "onSaveInstanceState");
        // Saved state wins over the intent in onCreate, so a recreated screen that already jumped
        // to operations does not jump again.
        outState.putBoolean(EXTRA_GO_TO_OP, shouldGoToOperations);
        //No restauramos nada del detalle de las cuentas
        if (tarjetaDetail != null) {
            outState.putBoolean(EXTRA_OPEN_CARD_INFO, tarjetaDetail.isExpanded());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        // tipoProducto is null until onCreate sets it, and stays null when onCreate stops early in
        // the timeout state, so no items are added then.
        if (getTipoProducto() != null) {
            switch (getTipoProducto()) {
                case Cuenta:
                    cuentaDetail.addMenuItems(menu);
                    break;
                case Tarjeta:
                    tarjetaDetail.addMenuItems(menu);
                    break;
                default:
                    // Do nothing
                    break;
            }
        }

        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        // Requires a selected index, because the helpers update the items from the current product
        // cast to the helper's own type.
        if (getTipoProducto() != null && selectedIndex > -1) {
            switch (getTipoProducto()) {
                case Cuenta:
                    cuentaDetail.updateMenuItems((CuentaVO) getProductos().get(selectedIndex));
                    break;
                case Tarjeta:
                    tarjetaDetail.updateMenuItems((TarjetaVO) getProductos().get(selectedIndex));
                    break;
                default:
                    // Do nothing
                    break;
            }
        }


        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Transition returnTransition = TransitionInflater.from(this).
                    inflateTransition(R.transition.card_details_window_return_transition);

            getWindow().setEnterTransition(new Fade());
            getWindow().setReturnTransition(returnTransition);
            setEnterSharedElementCallback(new SharedElementCallback() {
                @Override
                public void onMapSharedElements(List<String> names, Map<String, View> sharedElements) {
                    // Clearing both collections cancels the shared element mapping, so returning
                    // after finishAfterTransition runs the window return transition alone.
                    if (finishingTransition) {
                        names.clear();
                        sharedElements.clear();
                    }
                }
            });
        }
        setContentView(R.layout.activity_toxo_movimientos_detail);
        invalidateOptionsMenu();
        appBar = findViewById(R.id.appbar);
        // The launching intent must carry extras or these reads fail; getInt returns 0 and the
        // boolean reads return false when a key is missing.
        int indexNumCard = getIntent().getExtras().getInt(EXTRA_INDEX);
        numMovimiento = getIntent().getExtras().getString(EXTRA_NUM_MOVIMIENTO);
        desdeNotificaciones = getIntent().getExtras().getBoolean(EXTRA_DESDE_NOTIFICACIONES);
        mostrarConfiguracion = getIntent().getExtras().getBoolean(EXTRA_MOSTRAR_CONFIGURACION);
        // In the timeout state nothing past this point is built, so every other method that
        // touches views or products checks the same state or a null field.
        if (!isTimeoutState()) {
            dateFormat = FormatUtils.getShortMonthDateFormat();
            if (savedInstanceState != null && savedInstanceState.containsKey(EXTRA_GO_TO_OP)) {
                shouldGoToOperations = savedInstanceState.getBoolean(EXTRA_GO_TO_OP);
            } else {
                shouldGoToOperations = getIntent().getExtras().getBoolean(EXTRA_GO_TO_OP);
            }
            DebugLog.debugWithTag(getLogTag(), "onCreate - shouldGoToOperations " + shouldGoToOperations);
            int tipo = getIntent().getExtras().getInt(EXTRA_MOV_TYPE);
            setTipoProducto(AccountType.Companion.fromCode(tipo));

            // Accounts come from the session cache for the Cuenta type and cards for any other
            // type; if reading the cache throws, the serialized list put in the intent under
            // EXTRA_PRODUCTOS is used instead.
            try {
                if (getTipoProducto() == AccountType.Cuenta) {
                    Vector productosIniciales = SessionCache.getInstance().getAccounts();
                    setProductos(new ArrayList<>(productosIniciales));
                } else {
                    Vector productosIniciales = SessionCache.getInstance().getCards();
                    setProductos(new ArrayList<>(productosIniciales));
                }
            } catch (Exception e) {
                DebugLog.warnWithTrace(getLogTag(), "Error recuperando productos", e);
                setProductos((ArrayList<ProductVO>) getIntent().getExtras().getSerializable(EXTRA_PRODUCTOS));
            }

            ViewStub infoStub = findViewById(R.id.viewStubDetalle);
            // Only one helper is created, so cuentaDetail is null for card screens and
            // tarjetaDetail is null for account screens; the null checks on tarjetaDetail
            // elsewhere depend on this.
            if (getTipoProducto() == AccountType.Cuenta) {
                infoStub.setLayoutResource(R.layout.fragment_toxo_cuenta_detail);
                View inflated = infoStub.inflate();
                cuentaDetail = new AccountDetailViewHelper(this, inflated, indexNumCard);
            } else {
                infoStub.setLayoutResource(R.layout.fragment_toxo_tarjeta_detail);
                View inflated = infoStub.inflate();
                tarjetaDetail = new CardDetailViewHelper(this, inflated, indexNumCard);
            }
            if (tarjetaDetail != null) {
                // A restored screen reopens the card info as it was; a fresh one starts it
                // collapsed.
                if (savedInstanceState != null && savedInstanceState.containsKey(EXTRA_OPEN_CARD_INFO)) {
                    tarjetaDetail.setExpanded(savedInstanceState.getBoolean(EXTRA_OPEN_CARD_INFO));
                } else {
                    tarjetaDetail.setExpanded(false);
                }
            }
            Toolbar toolbar = findViewById(R.id.toolbar);
            toolbar.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
                @Override
                public void onCreateContextMenu(ContextMenu menu, View v,
                                                ContextMenu.ContextMenuInfo menuInfo) {
                    Toast.makeText(ToxoMovimientosDetailActivity.this, "Creando menu contextual", Toast.LENGTH_SHORT).show();
                }
            });
            Spinner mSpinner = findViewById(R.id.spinner_toolbar);

            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("");
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            panelInfoTarjeta = findViewById(R.id.panelInfoTarjeta);
            // Hidden until showConfiguracionTarjeta(true, card) fills and shows it; back and home
            // use its visibility to decide whether to close it or leave.
            panelInfoTarjeta.setVisibility(View.GONE);

            viewPager = findViewById(R.id.viewpager);
            if (viewPager != null) {
                setupViewPager(viewPager);
            }

            // The search fragment is added only on a first start; after recreation the fragment
            // manager restores the one already attached under the same container.
            if (savedInstanceState == null) {
                getSupportFragmentManager().beginTransaction()
                        .add(R.id.movimientosSearchFragment, new MovementsSearchFragment(), "movimientos").commit();
            }

            searchContainer = findViewById(R.id.movimientosSearchFragment);
            searchContainer.setVisibility(View.GONE);
            fab = findViewById(R.id.fab);
            fab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showSearch();
                }
            });

            collapsingToolbar = findViewById(R.id.collapsing_toolbar);
            tabLayout = findViewById(R.id.tabs);
            // The tab listener shows the floating search button only on page 0, the movements
            // page; page 1 holds the operations fragment.
            tabLayout.setupWithViewPager(viewPager);
            tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    fab.setVisibility(tab.getPosition() == 0 ? View.VISIBLE : View.GONE);
                    viewPager.setCurrentItem(tab.getPosition());
                }

                @Override public void onTabUnselected(TabLayout.Tab tab) {}

                @Override
                public void onTabReselected(TabLayout.Tab tab) {
                    fab.setVisibility(tab.getPosition() == 0 ? View.VISIBLE : View.GONE);
                }
            });
            IbanFormatter ibanFormatter = new IbanFormatter();

            switch (getTipoProducto()) {
                case Cuenta:
                    // toArray into a CuentaVO array throws ArrayStoreException if any product is
                    // not a CuentaVO, so the list read above must match the chosen type.
                    CuentaVO[] cuentas = getProductos().toArray(new CuentaVO[getProductos().size()]);
                    AccountSpinnerAdapter spinnerListaCuentas = new AccountSpinnerAdapter(this, R.layout.ncg_spinner_item, cuentas, ibanFormatter);
                    mSpinner.setAdapter(spinnerListaCuentas);
                    mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            selectProduct(position);

                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {
                            // sin implementacion
                        }
                    });
                    break;
                case Tarjeta:
                    TarjetaVO[] tarjetas = getProductos().toArray(new TarjetaVO[getProductos().size()]);
                    CardSpinnerAdapter spinnerListaTarjetas = new CardSpinnerAdapter(this, R.layout.ncg_spinner_item, tarjetas);
                    mSpinner.setAdapter(spinnerListaTarjetas);
                    mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            selectProduct(position);
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {
                            // empty
                        }
                    });
                    break;
                default:
                    // Do nothing
                    break;
            }
            // Records the start index before the spinner reports it, so onPostResume has a product
            // to load even if its own selectProduct call is the one dropped.
            setSelectedIndex(indexNumCard);
            mSpinner.setSelection(indexNumCard);
        }
    }

    @Override
    public void finishAfterTransition() {
        // Must be set before the superclass call, which starts the return transition that consults
        // the shared element callback.
        finishingTransition = true;
        super.finishAfterTransition();
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Runs on every resume, so coming back to the screen reloads the selected product and its
        // latest movements.
        if (!isTimeoutState() && getSelectedIndex() > -1) {
            selectProduct(getSelectedIndex());
            if (shouldGoToOperations) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        viewPager.setCurrentItem(1);
                        shouldGoToOperations = false;
                    }
                });
            }
            // Keeps the floating button consistent with the current page, because the tab listener
            // only fires on tab changes.
            if (viewPager.getCurrentItem() == 0) {
                fab.setVisibility(View.VISIBLE);
            } else {
                fab.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Solicita permisos al usuario y, si se conceden, continúa con la acción
     * correspondiente del fragmento de movimientos.
     */
    @Override
    public void onShareMovements() {
        ToxoMovimientosDetailActivity activity = this;
        // The permission result arrives in a Kotlin lambda, so the export step returns Unit; the
        // export runs only when permission was granted and the movements fragment exists.
        PermissionManager.requestPermission(this, ExecutionScopes.BackgroundScope.INSTANCE,
                permisosConcedidos -> activity.exportMovimientos(permisosConcedidos));
    }

    private Unit exportMovimientos(Boolean permisosConcedidos) {
        if (permisosConcedidos && movimientosFragment != null) {
            movimientosFragment.exportCsv();
        }
        return Unit.INSTANCE;
    }

    @Override
    public CardActionListener getFilter() {

        // The returned listener drops the cached movements of the selected product by storing an
        // empty vector under its network id, reruns the current search and, for cards, reloads the
        // pockets; it assumes a product is selected.
        return () -> {
            ProductVO tarjeta = getSelectedProduct();
            SessionCache.getInstance().putVectorByKey(tarjeta.getNetworkId(), new Vector());
            movimientosManager.refreshSearch();
            if (tarjeta instanceof TarjetaVO) {
                loadBolsillos((TarjetaVO) tarjeta);
            }
        };
    }

    private void loadBolsillos(TarjetaVO tarjeta) {

        // Pockets are fetched only for cards whose isFenretec flag is set; both the passed card
        // and its session cache copy, found by card number, receive the same result.
        if (tarjeta.isFenretec()) {
            TarjetaVO cached = SessionCache.getInstance().findCard(tarjeta.getNumeroTarjeta());
            Statement datosTarjeta = new Statement();
            if (tarjeta.isFenretec()) {
                datosTarjeta.setTitle(tarjeta.getNumeroTarjeta());
                new PocketQueryRequest(datosTarjeta, new ResponseListener() {

                    @Override
                    public void onResponse(Hashtable response,
                            ModelAction.ScreenAction nextScreenAction) {
                        // This overload handles a failed query: pockets are cleared to null on
                        // both objects so old pockets are not shown, and the card number is
                        // logged.
                        tarjeta.setBolsillos(null);
                        if (cached != null) {
                            cached.setBolsillos(null);
                        }
                        DebugLog.error("CONSULTA_BOLSILLOS",
                                "No es posible cargar los bolsillos de la tarjeta ["
                                        + tarjeta.getNumeroTarjeta() + "]");
                    }

                    @Override
                    public void onResponse(Object response) {
                        PocketsResultVO listadoBolsillos = (PocketsResultVO) response;
                        // Pockets are keyed by getBolsillo(); two pockets with the same key keep
                        // the later one, so pockets with keys 1, 2 and 2 give a map of two
                        // entries.
                        HashMap<Integer, BolsilloVO> bolsillos = new HashMap<>();
                        for (int i = 0; i < listadoBolsillos.getPockets().size(); i++) {

                            BolsilloVO bolsillo = (BolsilloVO) listadoBolsillos.getPockets().get(i);
                            bolsillos.put(bolsillo.getBolsillo(), bolsillo);
                        }
                        tarjeta.setBolsillos(bolsillos);
                        if (cached != null) {
                            cached.setBolsillos(bolsillos);
                        }

                    }
                }).onStart();
            }
        }

    }

    private void setupViewPager(ViewPager viewPager) {
        // Page order matters: page 0 is movements and page 1 is operations, which the tab
        // listener, onPostResume and showConfiguracionTarjeta all rely on; the movements fragment
        // is also kept in a field for CSV export.
        movimientosFragment = MovementsFragment.newInstance(null, tipoProducto, numMovimiento, desdeNotificaciones);

        TabsPagerAdapter adapter = new TabsPagerAdapter(getSupportFragmentManager(), this);
        adapter.addPage(movimientosFragment, getResources().getString(R.string.title_Movimientos));
        adapter.addPage(OperationsFragment.newInstance(), getResources().getString(R.string.title_OtrasOperaciones));

        viewPager.setAdapter(adapter);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The home arrow first closes an open card configuration panel and collapses the card
            // info; only when the panel is hidden does it leave the screen with the return
            // transition.
            if (panelInfoTarjeta.getVisibility() == View.VISIBLE) {
                if (tarjetaDetail != null) {
                    tarjetaDetail.setExpanded(false);
                }
                showConfiguracionTarjeta(false, null);
            } else {
                supportFinishAfterTransition();
            }
        }
        // Returns true for every item, so no item reaches the default menu handling.
        return true;
    }

    public void setProductos(ArrayList<ProductVO> productos) {
        this.productos = productos;
    }

    public ArrayList<ProductVO> getProductos() {
        return productos;
    }

    /**
     * Both the spinner listener and onPostResume call this; after the first dropped call each one
     * stores the index, fills the header and operations and asks the search helper for that
     * product's latest movements.
     */
    private void selectProduct(int productIndex) {

        if (!isTimeoutState()) {
            DebugLog.debugWithTag(getLogTag(), "Seleccionado el item [ " + productIndex + " ]");

            if (ignoreFirstSelection) {
                DebugLog.debugWithTag(getLogTag(), "Esta es la primera llamada. Ignorando");
                ignoreFirstSelection = false;
            } else {

                setSelectedIndex(productIndex);
                ProductVO selectedProduct = getProductos().get(productIndex);
                showProduct(selectedProduct);
                getMovimientosManager().loadLatestMovements(selectedProduct);
            }
        }
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    private void showProduct(ProductVO selectedProduct) {
        switch (getTipoProducto()) {
            case Cuenta:
                cuentaDetail.showAccount((CuentaVO) selectedProduct, selectedIndex);
                break;
            case Tarjeta:
                // mostrarConfiguracion is consumed here so only the first card shown can open its
                // configuration.
                tarjetaDetail.showCard((TarjetaVO) selectedProduct, selectedIndex, mostrarConfiguracion);
                mostrarConfiguracion = false;
                break;
            default:
                // Do nothing
                break;
        }
        // The operations fragment is updated only if it is currently resumed; one that is not yet
        // resumed is not reached here.
        OperationsFragment operationsFragment = (OperationsFragment) findVisibleFragment(true);
        if (operationsFragment != null) {
            operationsFragment.showOperations(selectedProduct);
        }
    }

    /**
     * Fragments are looked up through the fragment manager by the pager tag, not through the
     * adapter's list, because after recreation FragmentPagerAdapter reuses the restored fragment
     * found under that tag; returns the first resumed fragment of the requested kind, or null when
     * none matches or the adapter is not yet set.
     */
    private Fragment findVisibleFragment(boolean isOperations) {
        if (viewPager.getAdapter() != null) {
            FragmentPagerAdapter viewPagerAdapter = (FragmentPagerAdapter) viewPager.getAdapter();
            for (int i = 0; i < viewPagerAdapter.getCount(); i++) {
                String tag = fragmentTag(viewPager.getId(), i);
                Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);

                if (fragment != null) {
                    if (isOperations) {
                        if (fragment instanceof OperationsFragment && fragment.isResumed()) {
                            return fragment;
                        }
                    } else {
                        if (fragment instanceof  MovementsFragment && fragment.isResumed()) {
                            return fragment;
                        }
                    }
                }
            }
        }
        return null;
    }

    // Etiqueta con la que el adaptador del ViewPager registra cada página
    private String fragmentTag(int viewId, int index) {
        // For example a pager with id 2131 gives "android:switcher:2131:1" for page 1, the tag
        // FragmentPagerAdapter uses when it adds each page.
        return "android:switcher:" + viewId + ":" + index;
    }

    public ProductVO getSelectedProduct() {
        // Returns null while no product is selected or before the list is loaded.
        if (productos != null && selectedIndex > -1) {
            return productos.get(selectedIndex);
        }
        return null;
    }


    @Override
    public void onLoadingStarted() {
        // Posted to the UI thread because the search helper can call this from a background
        // callback; nothing happens if the movements page is not resumed.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MovementsFragment movementsFragment = (MovementsFragment) findVisibleFragment(false);

                if (movementsFragment != null) {
                    movementsFragment.showRefreshLayout();
                }
            }
        });
    }

    @Override
    public void onReload() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MovementsFragment movementsFragment = (MovementsFragment) findVisibleFragment(false);
                if (movementsFragment != null) {
                    movementsFragment.hideRefreshLayout();
                }
            }
        });
    }

    public void showDownloadingDocument() {
        super.showLoadingWithMessage(getResources().getString(R.string.messages_descargando_documento));
    }

    public void dismissProgress() {
        // Calls the base class reload to close the progress dialog, bypassing the override above
        // that only hides the fragment's refresh indicator.
        super.onReload();
    }

    public void showMovimientos(final Vector movimientos) {

        runOnUiThread(new Runnable() {

            @Override
            public void run() {

                MovementsFragment movementsFragment = (MovementsFragment) findVisibleFragment(false);
                if (movementsFragment != null) {
                    // Card products pass themselves so the fragment can show card data; accounts
                    // pass null.
                    ProductVO selectedProduct = getProductos().get(getSelectedIndex());
                    if (selectedProduct instanceof TarjetaVO) {
                        movementsFragment.updateMovements(movimientos, (TarjetaVO) selectedProduct);
                        // Screens opened from a notification collapse the app bar, with animation,
                        // each time card movements arrive, so the list is in view.
                        if (desdeNotificaciones) {
                            appBar.setExpanded(false, true);
                        }
                    } else {
                        movementsFragment.updateMovements(movimientos, null);
                    }
                }
            }
        });
    }

    public void updateOperaciones(final Vector operaciones) {

        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                MovementsFragment movementsFragment = (MovementsFragment) findVisibleFragment(false);
                if (movementsFragment != null) {
                    movementsFragment.refreshMovements(operaciones);
                }
            }
        });
    }

    public void setLoadingVisible(final boolean visible) {

        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                MovementsFragment movementsFragment = (MovementsFragment) findVisibleFragment(false);
                if (movementsFragment != null) {
                    movementsFragment.setLoadingVisible(visible);
                }
            }
        });
    }

    public ExportHelper getCardOperations() {

        // Created lazily and kept for the life of the activity, so every PDF and share action uses
        // the same helper.
        if (cardOperations == null) {
            cardOperations = new ExportHelper(this);
        }
        return cardOperations;
    }

    public MovementsSearchHelper getMovimientosManager() {
        // Created lazily; the search, reload, paging and filter paths all share this single
        // instance and its search state.
        if (movimientosManager == null) {
            movimientosManager = new MovementsSearchHelper(this);
        }
        return movimientosManager;
    }

    @Override
    public synchronized void onLoadMore() {
        // Requests while the base class reports a load in progress are dropped, so scrolling to
        // the end does not ask for the same next page twice.
        if (!isLoading()) {
            getMovimientosManager().requestMoreMovements();
        }
    }

    public AccountType getTipoProducto() {
        return tipoProducto;
    }

    public void setTipoProducto(AccountType tipoProducto) {
        this.tipoProducto = tipoProducto;
    }


    @Override
    public void onPdfClick(String url) {
        ToxoMovimientosDetailActivity activity = this;
        // The PDF is opened only after permission is granted; a refusal returns without any
        // action.
        PermissionManager.requestPermission(this, ExecutionScopes.BackgroundScope.INSTANCE,
                permissionsEnabled -> activity.performPrimaryAction(url, permissionsEnabled));
    }

    private Unit performPrimaryAction(String url, Boolean permissionsEnabled) {
        if (permissionsEnabled) {
            getCardOperations().onPdfClick(url);
        }
        return Unit.INSTANCE;
    }

    @Override
    public void onShareClick(String url) {
        ToxoMovimientosDetailActivity activity = this;
        PermissionManager.requestPermission(this, ExecutionScopes.BackgroundScope.INSTANCE,
                permissionsEnabled -> activity.performSecondaryAction(url, permissionsEnabled));
    }

    private Unit performSecondaryAction(String url, Boolean permissionsEnabled) {
        if (permissionsEnabled) {
            getCardOperations().onShareClick(url);
        }

        return Unit.INSTANCE;
    }


    @Override
    public void setLoading2(boolean loading) {
        // The search fragment's loading call is forwarded as the flag for running a search.
        getMovimientosManager().performSearch(loading);
    }

    @Override
    public Statement getSearchParams() {
        return getMovimientosManager().obtainSearchParams();
    }

    /**
     * Muestra el {@link MovementsSearchFragment}
     */
    public void showSearch() {
        // Swaps the floating button for the search container; dismiss swaps them back, and back
        // press calls dismiss first while the search is visible.
        UiUtils.revealAndHide(fab, searchContainer);
    }

    @Override
    public void dismiss() {
        UiUtils.hideAndReveal(fab, searchContainer);
    }

    @Override
    public String getLogTag() {
        return "ToxoMovimientosDetailActivity";
    }

    @Override
    protected ModelAction createModelAction() {
        //no-op
        return null;
    }

    /**
     * Called with mostrar false and a null card only to hide the panel and restore the tabs, pager
     * and, on page 0, the floating button; with true it fills every panel section from the card.
     */
    public void showConfiguracionTarjeta(boolean mostrar, TarjetaVO card) {
        if (mostrar) {
            AnalyticsHelper.logEvent("Tarjetas_Detalle_Configuracion");
        }
        tabLayout.setVisibility(mostrar ? View.GONE : View.VISIBLE);
        viewPager.setVisibility(mostrar ? View.GONE : View.VISIBLE);
        if (viewPager.getCurrentItem() == 0) {
            fab.setVisibility(mostrar ? View.GONE : View.VISIBLE);
        } else {
            fab.setVisibility(View.GONE);
        }
        panelInfoTarjeta.setVisibility(mostrar ? View.VISIBLE : View.GONE);
        if (mostrar && panelInfoTarjeta != null && card != null) {
            TextView fechaCaducidad = panelInfoTarjeta.findViewById(R.id.fechaCaducidadTarjeta);
            fechaCaducidad.setText(card.getCaducidad());

            View panelGrafica = panelInfoTarjeta.findViewById(R.id.panelGrafica);
            View separatorGrafica = panelInfoTarjeta.findViewById(R.id.separator_grafica);
            // Only cards whose type is "CREDITO" show the amounts and pie chart; the amounts are
            // shown as their raw strings followed by a space and the currency.
            if ("CREDITO".equalsIgnoreCase(card.getTipo())) {
                panelGrafica.setVisibility(View.VISIBLE);
                separatorGrafica.setVisibility(View.VISIBLE);
                //Fill data
                TextView dispuesto = panelInfoTarjeta.findViewById(R.id.cardDispuestoValue);
                TextView vencido = panelInfoTarjeta.findViewById(R.id.cardVencidoValue);
                TextView disponible = panelInfoTarjeta.findViewById(R.id.cardDisponible);
                PieGraph pieGraph = panelInfoTarjeta.findViewById(R.id.tarjetasGraph);
                if (dispuesto != null) {
                    dispuesto.setText(                             	card.getImporteDispuesto() + " " + card.getMoneda());
                }
                if (vencido != null) {
                    vencido.setText(card.getImporteVencido() + " " + card.getMoneda());
                }
                if (disponible != null) {
                    disponible.setText(card.getImporteDisponible() + " " + card.getMoneda());
                }

                updatePieGraph(pieGraph, card);
            } else {
                //Hide panel info
                separatorGrafica.setVisibility(View.GONE);
                panelGrafica.setVisibility(View.GONE);
            }

            limitesLayout = panelInfoTarjeta.findViewById(R.id.layoutLimites);

            // Cards of type "OBE" hide the limits row and drop the cached change button, so
            // updateCardActions leaves the limits row alone for them.
            if (!"OBE".equalsIgnoreCase(card.getTipo())) {
                limitesLayout.setVisibility(View.VISIBLE);

                TextView limiteCajeros = panelInfoTarjeta.findViewById(R.id.txtLimiteCajeros);

                // Each daily limit above the threshold checked by isAmountOverLimit is shown as
                // the no-limit text; any other value is shown with the currency appended without a
                // space.
                if (CardTypeUtils.isAmountOverLimit(card.getLimiteCajeroDia())) {
                    limiteCajeros.setText(String.format(
                            getString(R.string.message_tarjeta_limite_en_cajeros),
                            getString(R.string.message_sin_limite)));
                } else {
                    limiteCajeros.setText(String.format(
                            getString(R.string.message_tarjeta_limite_en_cajeros),
                            card.getLimiteCajeroDia() + card.getMoneda()));
                }

                TextView limiteInternet = panelInfoTarjeta.findViewById(R.id.txtLimiteInternet);
                if (CardTypeUtils.isAmountOverLimit(card.getLimiteInternetDia())) {
                    limiteInternet.setText(String.format(
                            getString(R.string.message_tarjeta_limite_en_internet),
                            getString(R.string.message_sin_limite)));
                } else {
                    limiteInternet.setText(String.format(
                            getString(R.string.message_tarjeta_limite_en_internet),
                            card.getLimiteInternetDia() + card.getMoneda()));
                }
                TextView limiteTpv = panelInfoTarjeta.findViewById(R.id.txtLimiteTpv);
                if (CardTypeUtils.isAmountOverLimit(card.getLimiteComprasDia())) {
                    limiteTpv.setText(String.format(
                            getString(R.string.message_tarjeta_limite_en_tpv),
                            getString(R.string.message_sin_limite)));
                } else {
                    limiteTpv.setText(String.format(
                            getString(R.string.message_tarjeta_limite_en_tpv),
                            card.getLimiteComprasDia() + card.getMoneda()));
                }

                // These action views are looked up once and then reused, since the panel's views
                // do not change between calls.
                if (cambioLimitesButton == null) {
                    cambioLimitesButton = panelInfoTarjeta.findViewById(R.id.btnCambioLimiteCajeros);
                }
            } else {
                limitesLayout.setVisibility(View.GONE);
                cambioLimitesButton = null;
            }

            if (bloquearTarjetaLayout == null) {
                bloquearTarjetaLayout = panelInfoTarjeta.findViewById(R.id.layoutBloquearTarjeta);
            }
            if (aumentoLimiteLayout == null) {
                aumentoLimiteLayout = panelInfoTarjeta.findViewById(R.id.layoutAumentoLimite);
            }

            aumentoLine = panelInfoTarjeta.findViewById(R.id.lineaPanelAumento);
            bloqueoLine = panelInfoTarjeta.findViewById(R.id.lineaPanelBloqueo);
            solicitudPinLine = panelInfoTarjeta.findViewById(R.id.lineaPanelSolicitudPIN);

            if (solicitarPinLayout == null) {
                solicitarPinLayout = panelInfoTarjeta.findViewById(R.id.layoutSolicitarPin);
            }

            // Needs the layouts found just above, because updateCardActions sets their visibility
            // without null checks.
            updateCardActions(card);

            View lineaPanelToggle = panelInfoTarjeta.findViewById(R.id.lineaPanelEncendido);
            View cardToggleLayout = panelInfoTarjeta.findViewById(R.id.panelEncendido);

            // Equivalent to apagable and (not blocked or switched off): a switchable unblocked
            // card shows the toggle, a blocked card only while it is off, and a card that cannot
            // be switched never.
            if ((!card.getBloqueada() && card.isApagable()) || (card.getBloqueada() && card.isApagable() && !card.isEncendida())) {
                lineaPanelToggle.setVisibility(View.VISIBLE);
                cardToggleLayout.setVisibility(View.VISIBLE);
                estadoText = panelInfoTarjeta.findViewById(R.id.txtEstadoTarjeta);
                estadoText.setText(card.isEncendida() ? R.string.estado_tarjeta_encendida : R.string.estado_tarjeta_apagada);
                estadoSwitch = panelInfoTarjeta.findViewById(R.id.switchEstado);
                // The listener is removed before setChecked so showing the current state does not
                // fire a toggle request, then a fresh listener bound to this card is attached.
                estadoSwitch.setOnCheckedChangeListener(null);
                estadoSwitch.setChecked(card.isEncendida());
                if (loadingBar == null) {
                    loadingBar = panelInfoTarjeta.findViewById(R.id.loadingLayout);
                }
                switchListener = new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // The spinner and touch block go up before the request starts, and each
                        // callback of toggleCardState takes them down again.
                        showCardToggling(card);
                        toggleCardState(isChecked, card);
                    }
                };
                estadoSwitch.setOnCheckedChangeListener(switchListener);
            } else {
                lineaPanelToggle.setVisibility(View.GONE);
                cardToggleLayout.setVisibility(View.GONE);
            }
        }
    }

    private void toggleCardState(final boolean state, final TarjetaVO card) {
        final Activity activity = this;
        // onFavorite is the success path and onResponse with a Hashtable the failure path; both
        // run their view changes on the UI thread.
        ResultCallback listener = new ResultCallback() {
            @Override
            public void onFavorite(Hashtable response, Favorite favorito) {
                activity.runOnUiThread(
                        new
                                Runnable() {

                                    @Override
                                    public void run() {
                                        //Obtenemos la tarjeta con el nuevo estado
                                        TarjetaVO selectedProduct = card;
                                        // The session cache copy, when present, carries the new on
                                        // or off state, so it replaces the card passed in for all
                                        // later updates.
                                        if (SessionCache.getInstance().findCard(card.getNumeroTarjeta()) != null) {

                                            selectedProduct = SessionCache.getInstance().findCard(card.getNumeroTarjeta());
                                        }
                                        // Setting the switch with its listener detached keeps the
                                        // programmatic change from starting another toggle
                                        // request.
                                        estadoSwitch.setOnCheckedChangeListener(null);
                                        estadoSwitch.setChecked(state);
                                        estadoSwitch.setOnCheckedChangeListener(switchListener);
                                        estadoText.setText(state ? R.string.estado_tarjeta_encendida : R.string.estado_tarjeta_apagada);
                                        updateCardActions(selectedProduct);
                                        OperationsFragment operationsFragment = (OperationsFragment) findVisibleFragment(true);
                                        if (operationsFragment != null) {
                                            operationsFragment.showOperations(selectedProduct);
                                        }
                                        if (tarjetaDetail != null) {
                                            tarjetaDetail.updateFavoriteItem(selectedProduct);
                                        }
                                        hideCardToggling(selectedProduct);
                                        String message = state ?
                                                activity.getResources().getString(R.string.message_tarjeta_encendida_correctamente) :
                                                activity.getResources().getString(R.string.message_tarjeta_apagada_correctamente);
                                        AnalyticsHelper.logEventWithParam(
                                                state ?
                                                        "Tarjetas_Detalle_Encender" :
                                                        "Tarjetas_Detalle_Apagar",
                                                "resultado_operacion", "OK");
                                        Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
                                    }

                                });
            }

            @Override
            public void onResponse(Hashtable response, ModelAction.ScreenAction nextScreenAction) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The rollback runs only if the session helper lets the action go on; then
                        // the switch goes back to its old state, the spinner is hidden and a
                        // failure toast and analytics KO event are shown.
                        if (SessionUtils.shouldContinueOnAction(activity, nextScreenAction)) {
                            estadoSwitch.setOnCheckedChangeListener(null);
                            estadoSwitch.setChecked(!state);
                            estadoSwitch.setOnCheckedChangeListener(switchListener);
                            hideCardToggling(card);
                            String message = state ?
                                    activity.getResources().getString(R.string.message_no_se_podido_encender_tarjeta) :
                                    activity.getResources().getString(R.string.message_no_se_podido_apagar_tarjeta);
                            AnalyticsHelper.logEventWithParam(state ? "Tarjetas_Detalle_Encender" : "Tarjetas_Detalle_Apagar",
                                    "resultado_operacion", "KO");
                            Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }
        };
        new CardToggleRequest(state, card, listener).onStart();
    }

    public void setTabBackgroundColor(int color) {
        // Does nothing before the tab bar is built, as in the timeout state, or while the activity
        // is finishing.
        if (tabLayout != null && !ToxoMovimientosDetailActivity.this.isFinishing()) {
            tabLayout.setBackgroundColor(color);
        }
    }

    public void setContentScrimColor(int color) {
        if (collapsingToolbar != null && !ToxoMovimientosDetailActivity.this.isFinishing()) {
            collapsingToolbar.setContentScrim(new ColorDrawable(color));
        }
    }

    /**
     * Fixed list of pages and titles filled once by addPage before the adapter is set on the
     * pager; the activity passed to the constructor is not kept.
     */
    static class TabsPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public TabsPagerAdapter(FragmentManager supportFragmentManager, ToxoMovimientosDetailActivity toxoMovimientosDetailActivity) {
            super(supportFragmentManager);
        }

        public void addPage(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }

    /**
     * Positive amounts each add a slice after a constant white first slice, in overdue, drawn,
     * available order; for example overdue "0", drawn "1.500,00" and available "500,00" add slices
     * of 1500 and 500 only.
     */
    private void updatePieGraph(PieGraph pieGraph, TarjetaVO card) {
        pieGraph.setInnerCircleRatio(200);
        pieGraph.a();
        pieGraph.addSlice(createPieSlice(parseAmount("0.1"), R.color.white));
        float vencido = parseAmount(card.getImporteVencido());
        float dispuesto = parseAmount(card.getImporteDispuesto());
        float disponible = parseAmount(card.getImporteDisponible());
        if (vencido > 0) {
            pieGraph.addSlice(createPieSlice(vencido, R.color.color_grafico_vencido));

        }
        if (dispuesto > 0) {
            pieGraph.addSlice(createPieSlice(dispuesto, R.color.color_grafico_dispuesto));
        }
        if (disponible > 0) {
            pieGraph.addSlice(createPieSlice(disponible, R.color.color_grafico_disponible));
        }
    }


    private PieSlice createPieSlice(float amount, int graphColor) {
        PieSlice slice = new PieSlice();
        // getColor turns the colour resource id into the colour value the slice expects.
        slice.setColor(getResources().getColor(graphColor));
        slice.setValue(amount);
        return slice;
    }

    /**
     * Reads Spanish-style amounts by removing thousands dots and turning the decimal comma into a
     * dot, so "1.234,56" becomes "1234,56", then "1234.56", then 1234.56; null or empty gives 0,
     * and any other text that is not a number makes parseFloat throw.
     */
    private float parseAmount(String importeString) {
        if (importeString != null && !"".equalsIgnoreCase(importeString)) {
            return Float.parseFloat(importeString.replace(".", "")
                    .replace(",", "."));
        } else {
            return 0;
        }
    }
    @Override
    public void onBackPressed() {
        // Back closes the search panel first, then the card configuration panel, and only then
        // leaves the screen.
        if (searchContainer != null && searchContainer.getVisibility() == View.VISIBLE) {
            dismiss();
        } else if (panelInfoTarjeta != null && panelInfoTarjeta.getVisibility() == View.VISIBLE) {
            if (tarjetaDetail != null) {
                tarjetaDetail.setExpanded(false);
            }
            showConfiguracionTarjeta(false, null);
        } else {
            super.onBackPressed();
        }
    }

    private void showCardToggling(final TarjetaVO card) {
        if (!isFinishing()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    estadoSwitch.setVisibility(View.GONE);
                    loadingBar.setVisibility(View.VISIBLE);
                    // The text describes the change in progress from the card's state before the
                    // toggle, so a card that is on shows the switching-off text.
                    estadoText.setText(card.isEncendida() ? R.string.tarjeta_estado_apagando : R.string.tarjeta_estado_encendiendo);
                    // Blocks all touches on the window while the request runs; hideCardToggling
                    // clears this flag.
                    getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }
            });
        }
    }

    private void hideCardToggling(final TarjetaVO card) {
        if (!isFinishing()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadingBar.setVisibility(View.GONE);
                    estadoSwitch.setVisibility(View.VISIBLE);
                    // On success the card passed here is the refreshed cache copy, so the text
                    // reflects its new state.
                    estadoText.setText(card.isEncendida() ? R.string.estado_tarjeta_encendida : R.string.estado_tarjeta_apagada);
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }
            });
        }
    }

    private void updateCardActions(TarjetaVO tarjetaVO) {
        // A blocked card loses every action: the change button, block, PIN and limit increase rows
        // and their separator lines are hidden and the limits row stops taking clicks.
        if (tarjetaVO.getBloqueada()) {
            if (cambioLimitesButton != null) {
                cambioLimitesButton.setVisibility(View.GONE);
            }
            limitesLayout.setOnClickListener(null);
            limitesLayout.setClickable(false);
            bloquearTarjetaLayout.setVisibility(View.GONE);
            aumentoLimiteLayout.setVisibility(View.GONE);
            solicitarPinLayout.setVisibility(View.GONE);
            aumentoLine.setVisibility(View.GONE);
            bloqueoLine.setVisibility(View.GONE);
            solicitudPinLine.setVisibility(View.GONE);
        } else {
            final ProductMenuController controller = new ProductMenuController(this);
            final TarjetaVO card = tarjetaVO;
            // The menu controller decides which numeric action codes this card allows; each row
            // and its separator line is shown only when its code is in that list.
            ArrayList<Integer> actions = controller.getCardMenuItems(tarjetaVO);
            if (cambioLimitesButton != null) {
                // The limits row is configured only when its change button exists, which is never
                // the case for "OBE" cards.
                configureActionButton(limitesLayout, actions, 4, controller, card, cambioLimitesButton);
            }
            configureActionButton(bloquearTarjetaLayout, actions, 5, controller, card, null);
            configureActionButton(solicitarPinLayout, actions, 9, controller, card, null);
            configureActionButton(aumentoLimiteLayout, actions, 15, controller, card, null);
            bloqueoLine.setVisibility(actions.contains(Integer.valueOf(5)) ? View.VISIBLE : View.GONE);
            solicitudPinLine.setVisibility(actions.contains(Integer.valueOf(9)) ? View.VISIBLE : View.GONE);
            aumentoLine.setVisibility(actions.contains(Integer.valueOf(15)) ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * An allowed action shows the view and opens the action through the controller on click; a
     * disallowed one hides the view when no separator is given, otherwise keeps it visible but
     * inert and hides the separator. For example with allowed codes 5 and 9, the code 15 row is
     * hidden while the code 5 and 9 rows open their actions.
     */
    private void configureActionButton(View button, ArrayList<Integer> availableActions, final int action, final ProductMenuController controller, final TarjetaVO card, final View separator) {
        if (availableActions.contains(action)) {
            button.setVisibility(View.VISIBLE);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only code 4, the one configured on the limits row, logs the limits change
                    // event before opening.
                    if (action == 4) {
                        AnalyticsHelper.logEvent("Tarjetas_Detalle_Cambio_Limites");
                    }
                    controller.openCardAction(action, card, null);
                }
            });
            if (separator != null) {
                separator.setVisibility(View.VISIBLE);
            }
        } else {
            if (separator == null) {
                button.setVisibility(View.GONE);
            } else {
                button.setOnClickListener(null);
                button.setClickable(false);
                separator.setVisibility(View.GONE);
            }
        }
    }
}

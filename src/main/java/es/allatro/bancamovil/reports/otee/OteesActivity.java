/*
 * Shows the OTEE transfers of one account in two tabs, emitted and periodic, and lets the user
 * switch account, filter by dates, cancel an entry or start a new one. The current account and an
 * AccountSearchParams are held here; the pager adapter hands the params to both tab fragments when
 * it creates them, and later searches or account changes push new params to both. Cancelling shows
 * a confirm dialog and then starts a cancel action with loading shown. Results and errors come
 * back through onResponse, onFavorite and onError, which swap the tabs for a result fragment or
 * show a dialog.
 */
package es.allatro.bancamovil.reports.otee;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Spinner;

import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import app.brabera.adapter.OteeAccountSpinnerAdapter;
import app.banking.AccountSearchParams;
import callbacks.ResultCallback;
import app.controller.SessionController;
import app.log.DebugLog;
import activa.model.ModelAction;
import activa.model.ModelAction.ScreenAction;
import activa.model.ModelActionQueue;
import app.navigation.AltaOteeAction;
import app.navigation.HomeAction;
import app.ote.CancelOteePeriodicaAction;
import app.ote.CancelOteePuntualAction;
import app.investment.otee.EmittedOteesFragment;
import app.investment.otee.MovementsSearchFragment;
import app.investment.otee.OteePeriodicFragment;
import app.session.SessionCache;

import com.elroro.screen.activity.GenericReportActivity;
import com.elroro.utils.DialogUtils;
import com.elroro.utils.UiUtils;
import com.elroro.vo.CuentaVO;
import com.google.android.material.tabs.TabLayout;

import es.caixagalicia.activamovil.R;
import es.allatro.activamovil.view.screen.util.SessionUtils;
import es.allatro.bancamovil.App;
import es.allatro.bancamovil.fragments.ReferenceFragment;
import es.allatro.bancamovil.fragments.ResultErrorFragment;
import es.allatro.bancamovil.vo.Favorite;
import es.allatro.bancamovil.vo.PeriodicTransfer;
import es.allatro.bancamovil.vo.TransferRecord;

import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Activity para el uso de las OTEEs
 */
public class OteesActivity extends GenericReportActivity implements
        ReferenceFragment.ReferenceListener, ResultErrorFragment.ResultErrorListener,
        ResultCallback, MovementsSearchFragment.SearchListener, EmittedOteesFragment.EmittedOteesListener,
        OteePeriodicFragment.OteeFragmentListener {

    /**
     * Control de mensajes.
     */
    private Handler handler = new Handler();

    private boolean pendingFlag = false;

    // Estado de la activity
    private Vector accounts = new Vector();

    private boolean pendingReload = false;

    // Controles de UI
    ViewPager viewPager;
    /**
     * View the search overlay was revealed from; kept so onClose can animate back to it, and
     * cleared to null once closed.
     */
    private View selectedView;
    private View homeContent;
    private View fragmentContainer;
    private View searchFragmentView;
    private MenuItem addMenuItem;
    private Spinner accountSpinner;
    /**
     * Set to true only by showFragmentContainer and not reset in this class; while true,
     * onCreateOptionsMenu hides the add item.
     */
    private boolean fragmentShown = false;

    // Fragmentos y su estado
    private EmittedOteesFragment emittedFragment;
    /**
     * Both tab fragments are filled lazily by getItem and reassigned in instantiateItem, so they
     * point at whatever fragment the pager is really showing.
     */
    private OteePeriodicFragment periodicFragment;
    /**
     * Current account plus date range; getItem reads it when a tab fragment is first created, so
     * it must be set before the pager asks for pages.
     */
    private AccountSearchParams searchParams;

    private CuentaVO account;
    /**
     * Created on first use by getSettings; read it through that method rather than directly.
     */
    private SessionController settings;

    /**
     * The intent extras must carry a CuentaVO under "origenVO". The account and search params are
     * set before the adapter is attached, so fragments built by getItem receive them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_otees);
        accountSpinner = (Spinner) findViewById(R.id.spinner_toolbar);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        App.getInstance().getLocale();
        Bundle b = getIntent().getExtras();
        setAccount((CuentaVO) b.get("origenVO"));
        setSearchParams(new AccountSearchParams(getAccount()));
        FragmentManager fragmentManager = getSupportFragmentManager();
        OteesPagerAdapter adapter = new OteesPagerAdapter(fragmentManager);
        viewPager = (ViewPager) findViewById(R.id.pager);
        viewPager.setAdapter(adapter);
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);
        // Selecting a tab moves the pager to the same position; the other two callbacks do
        // nothing.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        homeContent = findViewById(R.id.home_content);
        fragmentContainer = findViewById(R.id.oteeFragmentContainer);
        // Only on first creation: after recreation the FragmentManager restores the fragment
        // tagged "movimientos", and adding it again would give two copies.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.oteesSearchFragment, new MovementsSearchFragment(), "movimientos")
                    .commit();
        }
        searchFragmentView = findViewById(R.id.oteesSearchFragment);
        // Kept invisible until openSearchFragment reveals it; onBackPressed uses its visibility to
        // decide whether back closes the overlay.
        searchFragmentView.setVisibility(View.INVISIBLE);
        // Runs last because it matches spinner entries against the account read from the extras.
        setupAccountSpinner();
    }

    private CuentaVO getAccount() {
        return account;
    }

    private void setAccount(CuentaVO account) {
        this.account = account;
    }

    private void setSearchParams(AccountSearchParams accountSearchParams){
        searchParams = accountSearchParams;
    }

    @Override
    public AccountSearchParams getSearchParams() {
        return searchParams;
    }

    /**
     * Attaches the SessionController on the first call and reuses it after that.
     */
    public SessionController getSettings(){
        if (settings == null){
            settings = SessionController.attach(this);
        }
        return settings;
    }

    /**
     * Visibility of the add item follows three rules in order: hidden when forceLogout is set,
     * otherwise it follows the account's getDestinoOtee, and hidden anyway once a result fragment
     * is shown. For example, an account with getDestinoOtee true and no forced logout shows the
     * item until showFragmentContainer runs.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        addMenuItem = menu.add(R.string.menu_alta_otee);
        addMenuItem.setIcon(R.drawable.ic_action_ab_add_otee);
        // 1 is the value of MenuItem.SHOW_AS_ACTION_IF_ROOM.
        MenuItemCompat.setShowAsAction(addMenuItem, 1);
        addMenuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                OteesActivity.this.openFilter();
                return true;
            }
        });
        // Si está forzado el forceLogout no mostrar el botón del menú
        if (getSettings().getForceLogout()) {
            addMenuItem.setVisible(false);
        } else if (account != null){
            addMenuItem.setVisible(account.getDestinoOtee());
        }

        if (fragmentShown){
            addMenuItem.setVisible(false);
        }
        return true;
    }

    /**
     * Does nothing before the menu is created, since addMenuItem is still null then.
     */
    private void refreshMenuVisibility() {
        // getDestinoOtee is applied here unless forceLogout is set. It is called after an account
        // change, which can only happen while the spinner is visible.
        if (account != null && addMenuItem != null && !getSettings().getForceLogout()){
            addMenuItem.setVisible(account.getDestinoOtee());
        }
    }

    /**
     * pendingTabSelected is true when any tab other than the first (emitted) tab is showing, which
     * with two tabs means the periodic one.
     */
    private void openFilter() {
        boolean pendingTabSelected = viewPager.getCurrentItem() != 0;
        AltaOteeAction altaOteeAction = new AltaOteeAction(this, account, pendingTabSelected);
        altaOteeAction.execute();
    }

    /**
     * Abrir el formulario de búsquedas
     * @param view view que estaba seleccionado para animar desde ahí
     */
    @Override
    public void openSearchFragment(View view) {
        selectedView = view;
        UiUtils.revealAndHide(view, searchFragmentView);
    }

    /**
     * Reverses the reveal from openSearchFragment, animating from selectedView.
     */
    @Override
    public void onClose() {
        UiUtils.hideAndReveal(selectedView, searchFragmentView);
        selectedView = null;
    }

    @Override
    public void openNewOtee(boolean newOtee) {
        openFilter();
    }

    @Override
    public void onItemClick(final String fecIni, final String fecFin, final String reference, final TransferRecord transfer) {
        DialogUtils.ConfirmListener confirmListener = new DialogUtils.ConfirmListener() {
            @Override
            public void onConfirm(boolean accept) {
                if (accept) {
                    OteesActivity.this.cancelEmittedOtee(fecIni, fecFin, reference);
                }
            }
        };
        DialogUtils.showConfirmDialog(this, getString(R.string.cancel_emited_otee_title),
                String.format(getString(R.string.cancel_emited_otee),
                        transfer.getCounterpartyAccount(), transfer.getCounterpartyEntity(), transfer.getAmount()),
                confirmListener);
    }

    /**
     * Cancelar una emitida.
     */
    private void cancelEmittedOtee(String fecIni, String fecFin, String reference) {
        // Loading is shown before the action starts, and the activity passes itself as the
        // action's last argument.
        CancelOteePuntualAction cancel = new CancelOteePuntualAction(fecIni, fecFin, reference, this);
        onLoadingStarted();
        cancel.onStart();
    }

    @Override
    public void openOteeDetail(final String fecIni, final String fecFin, final PeriodicTransfer periodicTransfer) {
        DialogUtils.ConfirmListener confirmListener = new DialogUtils.ConfirmListener() {
            @Override
            public void onConfirm(boolean accept) {
                if (accept) {
                    OteesActivity.this.cancelPeriodicOtee(fecIni, fecFin);
                }
            }
        };
        DialogUtils.showConfirmDialog(this, getString(R.string.cancel_periodic_otee_title),
                String.format(getString(R.string.cancel_periodic_otee),
                        periodicTransfer.getCounterpartyAccount(), periodicTransfer.getCounterpartyEntity(), periodicTransfer.getAmount()),
                confirmListener);
    }

    private void cancelPeriodicOtee(final String fecIni, final String fecFin) {
        // Unlike the emitted cancel, only the date range is passed, with no reference.
        CancelOteePeriodicaAction action = new CancelOteePeriodicaAction(fecIni, fecFin, this);
        onLoadingStarted();
        action.onStart();
    }

    @Override
    public void onDestroy() {
        ModelActionQueue.getInstance().cancel();
        super.onDestroy();
    }

    @Override
    protected ModelAction createModelAction() {
        return null;
    }

    @Override
    protected String getLogTag() {
        return "OteesActivity";
    }

    @Override
    public void onResponse(final Hashtable data, final ScreenAction nextAction) {
        this.action = nextAction;
        final OteesActivity activity = this;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (SessionUtils.shouldContinueOnAction(activity, nextAction)) {
                    showFragmentContainer();
                    ResultErrorFragment resultFragment = ResultErrorFragment.newInstance(data);
                    OteesActivity.this.replaceFragment(resultFragment, "REFERENCE");
                    OteesActivity.this.onReload();
                }
            }
        });
    }

    @Override
    public void onFavorite(final Hashtable data, final Favorite favorite) {
        action = ScreenAction.BASE_SCREEN_ACTION;
        handler.post(new Runnable() {
            @Override
            public void run() {
                showFragmentContainer();
                ReferenceFragment refFragment = ReferenceFragment.newInstance(data, null, true, false);
                OteesActivity.this.replaceFragment(refFragment, "REFERENCE");
                OteesActivity.this.onReload();
            }
        });
    }

    @Override
    public void saveFavorite(Hashtable data, Favorite favorite) {
    }

    /**
     * The status bar colour follows the fragment type: ReferenceFragment gives the ok colour,
     * ResultErrorFragment gives dark red, and anything else gives the corporate colour.
     * setStatusBarColor exists only from Lollipop on, hence the version check.
     */
    protected void replaceFragment(Fragment fragment, String tag) {

        // colorear la barra de estado en función del resultado
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int statusColor;
            if (fragment instanceof ReferenceFragment)
                statusColor = getResources().getColor(R.color.result_ok_status_color);
            else if (fragment instanceof ResultErrorFragment)
                statusColor = getResources().getColor(R.color.provision_dark_red_button_color);
            else
                statusColor = getResources().getColor(R.color.toxo_corporate_strong);
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(statusColor);
        }

        FragmentTransaction transaction =
                getSupportFragmentManager().beginTransaction();
        // Uses replace so the container holds one result fragment at a time, whatever tag it was
        // added under.
        transaction.replace(R.id.oteeFragmentContainer, fragment, tag);
        transaction.setTransition(FragmentTransaction.TRANSIT_NONE).commit();
    }

    @Override
    public void onFinish2() {
        HomeAction homeAction = new HomeAction(this, false, 0);
        homeAction.launch();
        onLoadingStarted();
    }

    @Override
    public void onFinish() {
        handleBackAction();
    }

    @Override
    public String getDefaultTitle() {
        return getTitle().toString();
    }

    /**
     * Swaps the tab content for the result container and hides the spinner, so the account cannot
     * change while a result is shown.
     */
    protected void showFragmentContainer() {
        homeContent.setVisibility(View.GONE);
        fragmentContainer.setVisibility(View.VISIBLE);
        fragmentShown = true;
        accountSpinner.setVisibility(View.GONE);
        // Hay que invalidar el menú para ocultar el botón
        androidx.core.app.ActivityCompat.invalidateOptionsMenu(this);
    }

    @Override
    public void onError(final Hashtable data, final ScreenAction nextAction) {
        this.action = nextAction;
        onReload();
        final DialogUtils.ActionListener listener = new DialogUtils.ActionListener() {
            @Override
            public void onAction() {
                handleBackAction();
            }
        };

        final OteesActivity activity = this;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (SessionUtils.shouldContinueOnAction((Activity) activity, nextAction)) {
                    if (data != null)
                        DialogUtils.showDynamicDialog((Activity) activity, data, listener);
                    else
                        DialogUtils.showDialog((Activity) activity, getResources().getString(R.string.messages_ErrorTitle),
                                getResources().getString(R.string.messages_ErrorServer), 1, listener);
                }
            }
        });
    }

    @Override
    public void onSearch(Date from, Date to) {
        DebugLog.debugWithTag("OteesActivity", "buscarEnFechas " + from + " " + to);
        AccountSearchParams params = new AccountSearchParams(getAccount(), from.getTime(), to.getTime());
        setSearchParams(params);
        updateResults(params);
    }

    /**
     * Actualizar los resultados de ambas pestañas en base a los parámetros de búsqueda,
     * empezando por la pestaña seleccionada
     */
    private void updateResults(AccountSearchParams params){
        AccountSearchParams params2 = params.copy();
        boolean pending = viewPager.getCurrentItem() != 0;
        if (pending){
            periodicFragment.setSearchParams(params);
            emittedFragment.setSearchParams(params2);
        } else {
            emittedFragment.setSearchParams(params2);
            periodicFragment.setSearchParams(params);
        }
    }

    /**
     * Cambiar a la cuenta seleccionada en el spinner y recargar sus datos
     * @param position posición en el adapter de la cuenta
     */
    private void onAccountSelected(int position) {
        DebugLog.debugWithTag("OteesActivity", "userHasSelectedItem " + position);
        CuentaVO cuenta = (CuentaVO) accounts.elementAt(position);
        if (!getAccount().getNumeroCuenta().equalsIgnoreCase(cuenta.getNumeroCuenta())) {
            // La cuenta ha cambiado
            setAccount(cuenta);
            setSearchParams(new AccountSearchParams(cuenta));
            ModelActionQueue.getInstance().cancel();
            refreshMenuVisibility();
            updateResults(new AccountSearchParams(cuenta));
        }
    }

    /**
     * Configura el Spinner para mostrar la cuenta
     */
    private void setupAccountSpinner() {
        accounts = SessionCache.getInstance().getAccounts();
        if (accounts != null) {
            DebugLog.info("OteesActivity",
                    "el total de elementos de las cuentas es: " + accounts.size());
            CuentaVO[] vo = (CuentaVO[]) accounts.toArray(new CuentaVO[accounts.size()]);
            OteeAccountSpinnerAdapter spinnerAdapter = new OteeAccountSpinnerAdapter(
                    this, R.layout.ncg_spinner_item, vo, R.layout.spinner_otee_detail);
            int selected = 0;
            for (int i = 0; i < vo.length; i++){
                if (vo[i].getNumeroCuenta().equalsIgnoreCase(account.getNumeroCuenta())){
                    selected = i;
                }
            }
            accountSpinner.setAdapter(spinnerAdapter);
            accountSpinner.setSelection(selected);
            accountSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    onAccountSelected(position);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        } else {
            DebugLog.warn("OteesActivity", "las cuentas son nulas.... la cache global no está");
        }
    }

    @Override
    public void onBackPressed() {
        if (searchFragmentView != null && searchFragmentView.getVisibility() == View.VISIBLE){
            onClose();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Pager de pestañas.
     */
    public class OteesPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {

        public OteesPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        /**
         * Creates each tab fragment only once, with the current searchParams and the forceLogout
         * flag; any other position gives null.
         */
        @Override
        public Fragment getItem(int i) {
            switch (i) {
                case 0:
                    if (emittedFragment == null){
                        emittedFragment = EmittedOteesFragment.newInstance(searchParams, getSettings().getForceLogout());
                    }
                    return emittedFragment;
                case 1:
                    if (periodicFragment == null){
                        periodicFragment = OteePeriodicFragment.newInstance(searchParams, getSettings().getForceLogout());
                    }
                    return periodicFragment;
                default:
                    return null;
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object item = super.instantiateItem(container, position);
            if (position == 0) {
                emittedFragment = (EmittedOteesFragment) item;
            } else if (position == 1) {
                periodicFragment = (OteePeriodicFragment) item;
            }
            return item;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return getResources().getString(R.string.tab_emites_otees);
                case 1:
                    return getResources().getString(R.string.tab_periodic_otees);
                default:
                    return null;
            }
        }

        @Override
        public int getCount() {
            // Must match the two positions handled by getItem(int) and getPageTitle(int).
            return 2;
        }

    }
}

/*
 * Lists the special purchases of the card passed in the "TARJETA" intent extra. The user can
 * filter the list by date, start a new purchase or pay one down. Loading goes through the report
 * flow. actualizarPantalla either shows the cached compras or, when they are null, starts
 * SpecialPurchaseQueryTask with the current search Statement. onResponse stores the result and
 * redraws the list on the UI thread. The search fragment reads parametrosBusqueda through
 * getParametros and sends back new dates through aplicarRangoFechas, which clears the cache and
 * reloads. amortizarCompra, called from AmortizarComprasDialog, runs SpecialPurchaseAmortizeTask,
 * shows the outcome in a progress dialog and then reloads the list.
 */
package es.allatro.bancamovil.reports.comprasespeciales;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.MenuItemCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import activa.model.ModelAction;

import app.callback.Requester;
import app.navigation.AltaComprasEspecialesAction;
import app.purchases.model.SpecialPurchase;
import app.purchases.tasks.SpecialPurchaseAmortizeTask;
import app.purchases.tasks.SpecialPurchaseQueryTask;
import app.purchases.ui.SpecialPurchasesAdapter;

import com.elroro.screen.activity.GenericReportActivity;
import com.elroro.utils.Statement;
import com.elroro.vo.TarjetaVO;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import app.ui2.ProgressResultDialog;
import es.caixagalicia.activamovil.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

public class ComprasEspecialesActivity extends GenericReportActivity implements BusquedaComprasFragment.BusquedaComprasListener {

    /**
     * Cached result of the last query. Null means the list is not loaded yet or has been cleared,
     * and then actualizarPantalla fetches it again.
     */
    private Vector compras;
    private RecyclerView.LayoutManager layoutManager;
    private RecyclerView recyclerView;
    private FloatingActionButton fabAltaCompras;
    private TarjetaVO tarjeta;
    private View emptyView;
    private MenuItem searchMenuItem;
    private View mainContainer;
    private View searchContainer;
    private ProgressResultDialog progressDialog;
    /**
     * Date range sent to the query task. It starts as the last 30 days and is changed by the
     * search fragment or restored from saved state.
     */
    private Statement parametrosBusqueda;

    /**
     * Opción de menú que abre la búsqueda
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds a single menu item with id 0; tapping it shows the search panel.
        searchMenuItem = menu.add(0, 0, 0, this.getResources().getString(R.string.cmd_Search));

        searchMenuItem.setIcon(R.drawable.icon_lupa_movimientos);
        MenuItemCompat.setShowAsAction(
                searchMenuItem,
                MenuItem.SHOW_AS_ACTION_IF_ROOM);
        searchMenuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                mostrarBusqueda();
                return true;
            }
        });
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_compras_especiales);

        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // The card must be present in the launching intent's extras. Its puedeOperar flag decides
        // whether the create-purchase controls appear.
        tarjeta = (TarjetaVO) getIntent().getExtras().get("TARJETA");

        recyclerView = (RecyclerView) findViewById(R.id.recyclerViewMainCcontainer);
        emptyView = findViewById(R.id.emptyLayout);
        emptyView.setVisibility(View.GONE);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        fabAltaCompras = findViewById(R.id.fabAltaCompras);
        // When the card cannot operate, the FAB is hidden and its CoordinatorLayout behaviour is
        // also cleared, so that behaviour no longer acts on it.
        if (tarjeta.puedeOperar()){
            final ComprasEspecialesActivity activity = this;
            fabAltaCompras.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The card's puedeOperar flag is checked again when the button is tapped.
                    if (tarjeta.puedeOperar()) {
                        new AltaComprasEspecialesAction(activity, tarjeta).execute();
                    }
                }
            });
        } else {
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) fabAltaCompras.getLayoutParams();
            params.setBehavior(null);
            fabAltaCompras.setLayoutParams(params);
            fabAltaCompras.setVisibility(View.GONE);
        }

        mainContainer = findViewById(R.id.mainContainer);

        View nuevaCompra = findViewById(R.id.botonNuevaCompra);
        View texto4 = findViewById(R.id.texto4);
        if (tarjeta.puedeOperar()){
            texto4.setVisibility(View.VISIBLE);
            nuevaCompra.setVisibility(View.VISIBLE);

            final ComprasEspecialesActivity activity = this;
            nuevaCompra.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick (View v){
                    new AltaComprasEspecialesAction(activity, tarjeta).execute();
                }
            });

        } else {
            texto4.setVisibility(View.GONE);
            nuevaCompra.setVisibility(View.GONE);
        }

        // Opens the information URL from the string resources with an ACTION_VIEW intent.
        findViewById(R.id.boton_informacion).setOnClickListener(new View.OnClickListener() {
            public void onClick (View v) {
                String url = getResources().getString(R.string.url_compras_aplazadas);
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(android.net.Uri.parse(url));
                startActivity(i);
            }
        });


        setParametrosBusqueda(new Statement());
        // The default window is 1000 × 60 × 60 × 24 × 30 = 2,592,000,000 ms, which is 30 days. The
        // first factor is a long, so the product does not overflow int. After recreation,
        // onPostCreate replaces these defaults with the saved parameters.
        getParametrosBusqueda().setStartMillis(System.currentTimeMillis() - 1000L * 60L * 60 * 24 * 30);
        getParametrosBusqueda().setEndMillis(System.currentTimeMillis());

        BusquedaComprasFragment busqueda = new BusquedaComprasFragment();
        // After recreation the fragment manager restores the search fragment, so the fragment is
        // added only on first creation.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.comprasSearchFragment, busqueda, "movimientos").commit();
        }
        searchContainer = findViewById(R.id.comprasSearchFragment);
        // The search panel starts invisible and appears only through the menu item.
        searchContainer.setVisibility(View.INVISIBLE);

        progressDialog = new ProgressResultDialog(this, null);
    }

    /**
     * Configuración del titulo
     */
    @Override
    protected void setupToolbar() {
        super.setupToolbar();

        getSupportActionBar().setCustomView((View) null);
        getSupportActionBar().setTitle(getResources().getString(R.string.title_activity_compras_especiales));

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putSerializable("TARJETA", tarjeta);
        // compras is saved as it is and may be null if loading had not finished.
        outState.putSerializable("COMPRAS_ESPECIALES", compras);
        outState.putSerializable("PARAMETROS_BUSQUEDA", getParametrosBusqueda());
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // onPostCreate runs after onCreate and before onPostResume. The saved card and parameters
        // therefore replace the fresh ones before actualizarPantalla uses them.
        if (savedInstanceState != null) {
            tarjeta = (TarjetaVO) savedInstanceState.getSerializable("TARJETA");
            // Puede no haber compras guardadas si la carga no había terminado
            List comprasGuardadas = (List) savedInstanceState.getSerializable("COMPRAS_ESPECIALES");
            // The saved list is copied back into a Vector, the type the rest of the class casts
            // compras to.
            compras = comprasGuardadas != null ? new Vector(comprasGuardadas) : null;
            setParametrosBusqueda((Statement) savedInstanceState.getSerializable("PARAMETROS_BUSQUEDA"));
        }
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Runs on every resume, so coming back to this screen shows the cached list without a new
        // request unless the list was cleared.
        actualizarPantalla();
    }


    private void actualizarPantalla() {
        if (compras == null) {
            onLoadingStarted();
            startReport();
        } else {
            mostrarCompras();
        }
    }

    @Override
    protected ModelAction createModelAction() {
        return new SpecialPurchaseQueryTask(tarjeta, getParametrosBusqueda(), this);
    }

    @Override
    public void onResponse(final Object o) {
        // The result is stored before drawing, and drawing is posted to the UI thread with
        // runOnUiThread.
        compras = (Vector) o;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mostrarCompras();
            }
        });
    }

    /**
     * A null or empty list shows the empty view and hides both the list and the FAB. Otherwise the
     * FAB appears only for an operable card, and a new adapter is built from an ArrayList copy of
     * compras on every call.
     */
    private void mostrarCompras() {
        onReload();

        if (compras == null || compras.size() <= 0) {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            fabAltaCompras.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            fabAltaCompras.setVisibility(tarjeta.puedeOperar() ? View.VISIBLE : View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            ArrayList<SpecialPurchase> comprasAL = new ArrayList<>(compras);
            SpecialPurchasesAdapter adapter = new SpecialPurchasesAdapter(this, comprasAL, tarjeta);
            recyclerView.setAdapter(adapter);
        }
    }

    public void amortizarCompra(SpecialPurchase compra, String monto) {
        // The FAB is hidden while the amortization runs. mostrarCompras shows it again after the
        // reload if there are purchases and the card can operate.
        fabAltaCompras.setVisibility(View.GONE);
        SpecialPurchaseAmortizeTask task = new SpecialPurchaseAmortizeTask(compra, monto, crearCallbackServicio());
        progressDialog.showProgress(getResources().getString(R.string.messages_amortizando_compras), getResources().getString(R.string.messages_un_momento_porfavor));
        task.onStart();
    }

    /**
     * Created when the activity object is built. The callback below posts results through this
     * handler so that the dialog updates run on its thread.
     */
    private Handler handler = new Handler();
    /**
     * Success path: shows the message for 2000 ms, then reloads the list and closes the dialog.
     */
    private void mostrarMensaje(String title, String message) {
        progressDialog.showSuccess(title, message);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                reiniciarCompras();
                progressDialog.dismiss();
            }
        }, 2000);
    }

    /**
     * Error path: keeps the error on screen for 5000 ms before closing the dialog and reloading
     * the list.
     */
    private void mostrarErrorYVolver(final String title, String message, ModelAction.ScreenAction action) {
        progressDialog.showError(title, message);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                progressDialog.dismiss();
                reiniciarCompras();
            }
        }, 5000);
    }

    /**
     * Callback given to the amortize task. The four-argument send is the error route and stores
     * the given screen action. The three-argument send is the success route and stores
     * BASE_SCREEN_ACTION. Both routes post the display step to the handler.
     */
    private Requester crearCallbackServicio() {
        return new Requester() {
            @Override
            public void send(final String title, final String message, Hashtable datos, final ModelAction.ScreenAction action) {
                ComprasEspecialesActivity.this.action = action;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        mostrarErrorYVolver(title, message, action);
                    }
                });
            }

            @Override
            public void send(final String title, final String message, Hashtable datos) {
                ComprasEspecialesActivity.this.action = ModelAction.ScreenAction.BASE_SCREEN_ACTION;
                handler.post(new Runnable() {
                    public void run() {
                        mostrarMensaje(title, message);
                    }
                });
            }
        };
    }

    /**
     * Clears the cache and queries again with the current search parameters, showing the loading
     * state meanwhile.
     */
    public void reiniciarCompras() {
        compras = null;
        onLoadingStarted();
        startReport();
    }

    @Override
    public void onBackPressed() {
        // While the search panel is visible, back closes the panel instead of leaving the screen.
        if (searchContainer.getVisibility() == View.VISIBLE) {
            ocultarBusqueda();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected String getLogTag() {
        return "ComprasEspecialesActivity";
    }

    public Statement getParametrosBusqueda() {
        return parametrosBusqueda;
    }

    public void setParametrosBusqueda(Statement parametrosBusqueda) {
        this.parametrosBusqueda = parametrosBusqueda;
    }

    @Override
    public void aplicarRangoFechas(Date fechaDesde, Date fechaHasta) {
        // Stores both ends as epoch millis in the shared Statement. Setting compras to null then
        // makes actualizarPantalla run a new query.
        parametrosBusqueda.setStartMillis(fechaDesde.getTime());
        parametrosBusqueda.setEndMillis(fechaHasta.getTime());
        compras = null;
        actualizarPantalla();
    }

    @Override
    public Statement getParametros() {
        return getParametrosBusqueda();
    }

    @Override
    public void ocultarBusqueda() {
        // Sets the panel to GONE, whereas onCreate sets it to INVISIBLE. In both cases the back
        // check sees it as not visible.
        searchContainer.setVisibility(View.GONE);
    }

    public void mostrarBusqueda() {
        searchContainer.setVisibility(View.VISIBLE);
    }
}

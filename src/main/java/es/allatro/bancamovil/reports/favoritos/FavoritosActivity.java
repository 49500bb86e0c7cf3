/*
 * Shows the user's favorites and lets them delete one. The list comes from the launching intent's
 * "favoritos" extra, or else from the session cache's operations, and it is kept across recreation
 * through the saved state; FavoritosFragment reads it through getFavoritos. A delete request from
 * the fragment stores the favorite and asks for confirmation. On confirm, a DeleteFavoritoRequest
 * runs with this activity as its callback, and its reply replaces the list with a
 * ReferenceFragment or a ResultErrorFragment under the "REFERENCE" tag.
 */
package es.allatro.bancamovil.reports.favoritos;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.elroro.screen.activity.GenericReportActivity;
import com.elroro.utils.DialogUtils;

import activa.model.ModelAction;
import app.navigation.HomeAction;
import app.session.SessionCache;
import callbacks.ResultCallback;

import es.caixagalicia.activamovil.R;
import es.allatro.activamovil.view.screen.util.SessionUtils;
import es.allatro.bancamovil.fragments.ReferenceFragment;
import es.allatro.bancamovil.fragments.ResultErrorFragment;
import es.allatro.bancamovil.vo.Favorite;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class FavoritosActivity extends GenericReportActivity implements DialogUtils.ConfirmListener, ReferenceFragment.ReferenceListener, ResultErrorFragment.ResultErrorListener, FavoritosFragment.FavoritosInteractionListener, ResultCallback {

    private ArrayList<Favorite> favoritos;
    /**
     * 0 while the list form is shown, 1 once a result fragment has replaced it. Only step 0 makes
     * onPostCreate add the list fragment, so after a result the fragment restored by the fragment
     * manager is not replaced.
     */
    private int currentStep;

    private Favorite selectedFavorito = null;

    /**
     * Request callbacks are posted through this handler. It is created with the activity on the
     * main thread, so the fragment changes run on that thread.
     */
    private Handler handler8 = new Handler();

    @Override
    protected String getLogTag() {
        return "FavoritosActivity";
    }

    @Override
    protected ModelAction createModelAction() {
        // No model action comes from here; the only request this screen runs is built in
        // onConfirm.
        return null;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.favoritos_empty);

        getSupportActionBar().setTitle(getDefaultTitle());

        Bundle alarmData = this.getIntent().getExtras();

        // An intent extra takes priority over the session cache. Either way the result is a new
        // ArrayList, which is Serializable and can therefore be stored in onSaveInstanceState.
        if (alarmData.containsKey("favoritos")) {
            Collection<Favorite> collection = (Collection<Favorite>) alarmData.get("favoritos");
            favoritos = new ArrayList<Favorite>(collection);
        } else {
            Vector operations = SessionCache.getInstance().getOperations();
            favoritos = toList(operations);
        }

        currentStep = 0;

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("favoritos", this.favoritos);
        outState.putInt("currentStep", currentStep);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // By this point onCreate has already filled favoritos from the intent and reset the step
        // to 0. Saved values overwrite both, so a recreated screen keeps the step and list it had.
        if (savedInstanceState != null) {
            // leer el paso actual y la lista de favoritos
            this.currentStep = savedInstanceState.getInt("currentStep");
            favoritos = (ArrayList<Favorite>) savedInstanceState.getSerializable("favoritos");
        }

        //volver a construir el fragment según el paso
        if (this.currentStep == 0) {
            // formulario
            showFragment (new FavoritosFragment(), "FORMULARIO", 0);
        }
    }

    /**
     * Copies the Vector in enumeration order; every element must be a Favorite, or the cast throws
     * ClassCastException. An empty Vector gives an empty list.
     */
    private ArrayList<Favorite> toList(Vector contents) {
        ArrayList<Favorite> items = new ArrayList<Favorite>(contents.size());
        for (Enumeration enumerator = contents.elements(); enumerator.hasMoreElements(); ) {
            items.add((Favorite) enumerator.nextElement());
        }
        return items;
    }

    @Override
    public String getDefaultTitle() {
        return getString(R.string.title_SelectFavoritos);
    }

    @Override
    public ArrayList<Favorite> getFavoritos() {
        return favoritos;
    }

    @Override
    public void onDeleteRequested(Favorite favorito) {

        // A null favorite shows no dialog and keeps the previous selection. selectedFavorito is
        // what onConfirm deletes, so it must be set before the dialog is shown.
        if (favorito != null) {
            selectedFavorito = favorito;
            DialogUtils.showCustomConfirmDialog(this, getResources().getString(R.string.messages_FavoritosEliminar),
                    getResources().getString(R.string.messages_FavoritosReallyDelete) + " " + favorito.getDescription() + " " +
                            getResources().getString(R.string.messages_FavoritosReallyDeleteEnd),
                    getString(R.string.favoritos_confirmar_eliminacion_button_text),
                    getString(R.string.favoritos_cancelar_eliminacion_button_text), this);
        }
    }


    /**
     * Does nothing while the activity is finishing, which also leaves currentStep unchanged. On
     * Android 5.0 and later the status bar takes the success color for ReferenceFragment, a dark
     * red for ResultErrorFragment and the corporate color otherwise. commitAllowingStateLoss lets
     * the replacement proceed even when a posted reply runs after the state was saved.
     */
    protected void showFragment(Fragment fragment, String tag, int nextStep) {

        if (!this.isFinishing()) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                // color de la barra de estado según el fragment que se va a mostrar.
                int fragmentColor;
                if (fragment instanceof ReferenceFragment) {
                    fragmentColor = getResources().getColor(R.color.result_ok_status_color);
                } else if (fragment instanceof ResultErrorFragment) {
                    fragmentColor = getResources().getColor(R.color.provision_dark_red_button_color);
                } else {
                    fragmentColor = getResources().getColor(R.color.toxo_corporate_strong);
                }

                // Obtenemos la ventana actual.
                Window window = getWindow();

                // Agregamos el flag FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS para le ventana pueda dibujar
                // el color del fondo de las system bars.
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

                // Se establece el color de la status bar con el color elegido
                window.setStatusBarColor(fragmentColor);
            }

            FragmentTransaction transaction =  getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.favaritos_fragment_container, fragment, tag);
            transaction.setTransition(0);
            transaction.commitAllowingStateLoss();
            // The step is set only when the replacement was committed, so callers pass the step
            // that the new fragment represents.
            this.currentStep = nextStep;

        }
    }

    @Override
    public void saveFavorite(Hashtable screen, Favorite favorite) {
        // sin acción en esta pantalla
    }

    @Override
    public void onConfirm(boolean confirm) {
        // Cancelling does nothing. The favorite deleted is whichever one onDeleteRequested stored
        // last.
        if (confirm) {
            DeleteFavoritoRequest deleteFavoritoRequest = new DeleteFavoritoRequest(selectedFavorito, this);
            // The loading indicator is shown before the command starts; onFavorite and onResponse
            // call onReload after they swap in the result fragment.
            showLoading();
            deleteFavoritoRequest.onStart();
        }
    }

    /**
     * Reply from navigate: stores the action, then on the main thread shows the error fragment
     * only if SessionUtils.shouldContinueOnAction allows it for that action; otherwise the screen
     * stays as it is.
     */
    @Override
    public void onResponse(final Hashtable screenData, final ModelAction.ScreenAction action) {

        this.action = action;

        handler8.post(new Runnable() {
            @Override
            public void run() {

                if (SessionUtils.shouldContinueOnAction(FavoritosActivity.this, action)) {

                    ResultErrorFragment fragment = ResultErrorFragment.newInstance(screenData);
                    showFragment(fragment, "REFERENCE", 1);
                    onReload();
                }
            }
        });

    }

    /**
     * Reply from onResult: the action is reset to BASE_SCREEN_ACTION and a ReferenceFragment is
     * built from the screen data. The favorite argument is not used, and DeleteFavoritoRequest
     * passes null for it.
     */
    @Override
    public void onFavorite(final Hashtable screenData, final Favorite favorite) {

        this.action = ModelAction.ScreenAction.BASE_SCREEN_ACTION;

        handler8.post(new Runnable() {
            @Override
            public void run() {

                ReferenceFragment fragment = ReferenceFragment.newInstance(screenData, null, true, false);
                showFragment(fragment, "REFERENCE", 1);
                onReload();
            }
        });

    }

    @Override
    public void onFinish2() {
        HomeAction homeAction = new HomeAction(this, false, 0);
        homeAction.launch();
        showLoading();
    }

    @Override
    public void onBackPressed() {
        // While a result fragment is present under "REFERENCE", back goes through
        // handleBackAction, the same path onFinish takes; on the list it uses the default back
        // behavior.
        if (this.getSupportFragmentManager().findFragmentByTag("REFERENCE") != null) {
            handleBackAction();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onFinish() {
        handleBackAction();
    }
}

/*
 * Runs a four-step wizard for changing a customer's postal address: an initial screen with a
 * static map of the current address, a legal-terms screen, an edit screen and a final screen. The
 * integer step selects what is shown: showCurrentStep maps 0 to 3 to a fragment tag, showFragment
 * reuses or creates the fragment for that tag, and any other value goes to handleExitAction.
 * Fragment callbacks (onContinue, onCancel, onSkip, onProblemsClick) move step forward, move it
 * back or re-show it, and the back key walks it down through goToPreviousStep. The map is built by
 * geocoding the profile address on a worker thread and downloading an image with an AsyncTask,
 * whose result is handed to the initial fragment.
 */
package es.allatro.bancamovil.wizzards.perfilCliente.modificaciondireccion;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.elroro.screen.activity.base.BaseActivity;
import com.google.android.gms.maps.model.LatLng;

import es.caixagalicia.activamovil.R;
import es.allatro.bancamovil.AnalyticsHelper;
import es.allatro.bancamovil.operations.contrataciontarjetas.AddressNotFoundException;

import java.io.InputStream;
import java.net.URL;
import java.util.List;

import activa.model.ModelAction;
import app.banking.CrashReporter;
import app.contact.Customer;
import app.di2.DeviceUtils;
import app.log.DebugLog;
import app.navigation.ExitAction;
import app.navigation.HomeAction;
import app.session.SessionCache;
import addressprofile.AddressEditFragment;
import addressprofile.AddressFinalFragment;
import addressprofile.AddressInitialFragment;
import phonenumber.LegalTermsListener;
import profile.fragments.ProfileEditFragment;
import profile.fragments.ProfileLegalFragment;

/**
 * Acts as listener for the edit, legal-terms and legal fragments and as address provider to the
 * initial fragment, so each fragment reports back through these overrides.
 */
public class ModificacionDireccionPerfilClienteActivity extends BaseActivity implements AddressEditFragment.AddressEditListener, AddressInitialFragment.AddressProvider, LegalTermsListener, ProfileLegalFragment.LegalFragmentListener {

    /**
     * Tags for the four step fragments; showFragment uses each one both to look up an existing
     * fragment and to pick which type to create.
     */
    private final String stepInitial = "MODIFICACIONDIRECCIONPERFIL_INICIAL";
    private final String stepDataProtection = "MODIFICACIONDIRECCIONPERFIL_PROTECCIONDATOS";
    private final String stepEdit = "MODIFICACIONDIRECCIONPERFIL_EDICION";
    private final String stepFinal = "MODIFICACIONDIRECCIONPERFIL_FINAL";
    private final String contractErrorTag = "CONTRATACIONTARJETAS_ERROR";

    private Toolbar toolbar;
    /**
     * Stays -1 until onCreate sets it to 0; values 0 to 3 are wizard steps, and showCurrentStep
     * treats any other value as leaving the flow.
     */
    private int step = -1;

    /**
     * Read from the PERFIL extra in onCreate and saved with the instance state; getAddress reads
     * its address lines.
     */
    private Customer profile;
    /**
     * Kept so MapImageLoader can pass the downloaded bitmap to the fragment shown for step 0.
     */
    private AddressInitialFragment initialFragment;
    /**
     * Set only when a non-null map bitmap arrives; while false, each display of step 0 starts a
     * new map load.
     */
    private boolean mapCreated = false;

    /**
     * Acción que se ejecuta al salir del flujo.
     * Si es nula se usa BASE_SCREEN_ACTION.
     */
    protected ModelAction.ScreenAction exitAction;

    /**
     * Create
     *
     * @param savedInstanceState objeto
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cambiodireccionperfil);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // The flow cannot run without a customer, so missing extras or a missing PERFIL value stop
        // creation with a RuntimeException.
        if (getIntent().getExtras() == null) {
            throw new RuntimeException("Debe haber argumentos en la llamada a Modificacion de direccion del cliente");
        } else {
            profile = (Customer) getIntent().getExtras().getSerializable("PERFIL");
            if (profile == null) {
                throw new RuntimeException("El perfil de cliente es nulo");
            }
        }

        // Starts at the first step; on recreation onRestoreInstanceState, which Android calls
        // after onCreate, overwrites this with the saved step.
        step = 0;
        configureActionBar();
    }

    /**
     * Post resume
     */
    @Override
    protected void onPostResume() {

        super.onPostResume();
        // Each resume shows the current step's fragment again, and step 0 retries the map if it is
        // still missing.
        showCurrentStep();
    }

    /**
     * On options item selected
     *
     * @param item objeto
     * @return true
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The toolbar's up arrow behaves like the back key; every item is reported as handled.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }

    @Override
    public void onBackPressed() {

        // goToPreviousStep returns false once step falls below 0, and only then does the default
        // back handling run.
        if (!goToPreviousStep()) {
            super.onBackPressed();
        }
    }

    /**
     * Save instance state
     * @param outState objeto
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);
        // The step, profile and map flag are saved so a recreated activity resumes at the same
        // step and does not request the map again once one was loaded.
        outState.putInt("ACTUAL_STEP", step);
        outState.putSerializable("PERFIL", profile);
        outState.putBoolean("MAPA_CREADO", mapCreated);
    }

    /**
     * Restore instance state
     * @param savedInstanceState objeto
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {

        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            // A missing step defaults to 0.
            step = savedInstanceState.getInt("ACTUAL_STEP", 0);
            profile = (Customer) savedInstanceState.getSerializable("PERFIL");
            mapCreated = savedInstanceState.getBoolean("MAPA_CREADO");
        }
    }

    /**
     * Muestra el fragmento del paso indicado, reutilizándolo si ya existe.
     *
     * @param fragmentTag tag del paso
     * @return fragmento mostrado
     */
    private Fragment showFragment(String fragmentTag) {

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // Looking up by tag lets a fragment the manager still holds be reused instead of created
        // again.
        Fragment fragment = fm.findFragmentByTag(fragmentTag);
        boolean fragmentExists = true;
        if (fragment == null) {

            fragmentExists = false;
            switch (fragmentTag) {
                case stepInitial:
                    fragment = new AddressInitialFragment();
                    break;
                case stepEdit:
                    fragment = new AddressEditFragment();
                    break;
                case stepDataProtection:
                    fragment = new ProfileLegalFragment();
                    break;
                case stepFinal:
                    fragment = new AddressFinalFragment();
                    break;
                // Unknown tags fall back to the initial fragment.
                default:
                    fragment = new AddressInitialFragment();
                    break;
            }
        }

        // replace removes whatever is in the container, so one step fragment is shown at a time.
        ft.replace(R.id.frameContainer, fragment, fragmentTag);
        // Only a reused fragment gets updateView; a newly created one is not called here.
        if (fragmentExists) {
            ((ProfileEditFragment) fragment).updateView();
        }
        // commitAllowingStateLoss lets the switch happen even after state was saved, at the cost
        // that it may be lost if the activity is then recreated.
        ft.setTransition(4099)
                .commitAllowingStateLoss();

        // The action bar is hidden on every switch and given the address-change title; steps 0 and
        // 3 show it again through hideLoading.
        resetToolbar();
        showMessage(getString(R.string.title_cambio_direccion));
        return fragment;
    }

    /**
     * Resets Toolbar status.
     */
    public void resetToolbar() {

        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
    }

    /**
     * Actualiza el toolbar en el hilo de UI.
     */
    public void hideLoading() {

        // This shows the action bar; posting to the UI thread lets it be called from any thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (getSupportActionBar() != null) {
                    getSupportActionBar().show();
                }
            }
        });
    }

    /**
     * configura el toolbar.
     */
    public void configureActionBar() {

        // The bar starts hidden but with the up arrow enabled, so the arrow is already there once
        // hideLoading reveals the bar.
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
    }

    //********
    //* Control de navegación y change view
    //********

    public void handleExitAction() {

        try {
            // With no exit action set, the default is the base screen, which opens the status
            // screen.
            if (exitAction == null) {
                exitAction = ModelAction.ScreenAction.BASE_SCREEN_ACTION;
            }
            switch (exitAction) {
                case EXIT_ACTION:
                    AnalyticsHelper.logEvent("Sesion_Expirada");
                    ExitAction desconectar = new ExitAction(this);
                    desconectar.launch();
                    break;
                case PREVIOUS_SCREEN_ACTION:
                    // Going back needs account data in the session; without it the status screen
                    // is opened instead.
                    if (SessionCache.getInstance().getAccounts() == null) {
                        showStatusScreen();
                    } else {
                        // super.onBackPressed skips this class's step handling and runs the
                        // default back behavior.
                        super.onBackPressed();
                    }
                    break;
                case BASE_SCREEN_ACTION:
                    showStatusScreen();
                    break;
            }
        } catch (NullPointerException globException) {
            DebugLog.warnWithTrace(this.getLogTag(), "NPE on exitActivity()", globException);
            DeviceUtils.logError(this.getLogTag(), globException, "ExitActivityAction");
            ExitAction desconectar = new ExitAction(this);
            desconectar.launch();
        }
    }

    /**
     * Navigate to status screen
     */
    public void showStatusScreen() {

        // Launches the home screen, then sets the header to the bg_ref_ok color.
        HomeAction homeAction = new HomeAction(this, false, 0);
        homeAction.launch();
        setHeaderColor(R.color.bg_ref_ok);
    }

    private void showCurrentStep() {

        // Example: after onContinue from step 2, step is 3 and the final fragment is shown; a step
        // of 4 or -1 goes to handleExitAction.
        switch (step) {
            case 0:
                showInitialStep();
                break;
            case 1:
                showTermsStep();
                break;
            case 2:
                showFragment(stepEdit);
                setTitle(getString(R.string.title_cambio_direccion));
                break;
            case 3:
                showFragment(stepFinal);
                hideLoading();
                break;
            default:
                handleExitAction();
        }
    }

    private void showInitialStep() {

        // The fragment is kept so the map loader can later set its bitmap.
        initialFragment = (AddressInitialFragment) showFragment(stepInitial);

        // mapCreated stays false when geocoding or the download fails, since onImageLoaded sets it
        // only for a non-null bitmap; in that case each return to step 0 tries again.
        if (!mapCreated) {
            loadStaticMap();
        }

        hideLoading();
    }

    /**
     * Manejo del evento atrás del dispositivo.
     * Retrocede un paso; desde el paso final ejecuta la acción de salida.
     *
     * @return false si no queda paso anterior
     */
    private boolean goToPreviousStep() {

        // Example: from step 1, step becomes 0 and the initial screen is shown; from step 0 it
        // becomes -1, nothing is shown and false lets the default back handling run; from step 3
        // it becomes 2 and the flow is left through handleExitAction rather than returning to the
        // edit screen.
        boolean backPerformed = true;

        step--;
        switch (step) {
            case 0:
                showInitialStep();
                break;
            case 1:
                showTermsStep();
                break;
            case 2:
                handleExitAction();
                break;
            default:
                backPerformed = false;
                break;
        }

        return backPerformed;
    }

    @Override
    public void onContinue() {

        // Both branches add one to step; for example at step 1 it becomes 2 and the edit fragment
        // is shown, and at step 3 it becomes 4 and the flow is left.
        if (step != 0 && step != 1 && step != 2) {
            this.step = this.step + 1;
            showCurrentStep();
        } else {
            step++;
            showCurrentStep();
        }
    }

    @Override
    public void onCancel() {

        // Cancelling is the same as the back key: one step back, or the default back handling at
        // step 0.
        onBackPressed();
    }

    @Override
    public void onProblemsClick() {

        // Re-shows the current step without changing it.
        showCurrentStep();
    }

    @Override
    public void onSkip() {

        showCurrentStep();
    }

    @Override
    public String getAddress() {

        // Called from the worker thread in loadStaticMap; expects the profile to have an address
        // object.
        return profile.getAddress().getLines();
    }

    private void showTermsStep() {

        showFragment(stepDataProtection);
        // Replaces the address-change title that showFragment has just set.
        getSupportActionBar().setTitle("Términos y condiciones");
    }

    private void loadStaticMap() {

        // Geocoding runs on a background thread; the download task starts on the UI thread once it
        // finishes. A null result means no map is requested.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Geocoding runs here, off the UI thread, because a Geocoder lookup can block.
                final LatLng latLng = geocodeAddress(getAddress());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (latLng != null) {
                            // The map is centered on the geocoded point at zoom 19, its size comes
                            // from two integer resources (the height one, then the weight one),
                            // and a marker icon is placed at the same point.
                            final String url = "https://maps.googleapis.com/maps/api/staticmap?"
                                    + "center=" + latLng.latitude + "," + latLng.longitude
                                    + "&zoom=" + 19
                                    + "&size=" + getResources().getInteger(R.integer.contrataciontarjetas_height_mapa_direccion)
                                    + "x" + getResources().getInteger(R.integer.contrataciontarjetas_weight_mapa_direccion)
                                    + "&markers=icon:https://static.bank.example/res/android/mapas/drawable-mdpi/img_posicion_cliente.png|"
                                    + latLng.latitude + "," + latLng.longitude;

                            // The task downloads on a worker thread and delivers the bitmap back
                            // on the UI thread through onPostExecute.
                            new MapImageLoader().execute(new String[]{url});
                        }
                    }
                });
            }
        }).start();

    }

    /**
     * Obtener las coordenadas de la dirección.
     *
     * @param address direccion
     * @return coordenadas.
     */
    public LatLng geocodeAddress(String address) {

        Geocoder geocoder = new Geocoder(this);
        LatLng geocodedLatLng;
        try {
            CrashReporter.logMessage("Buscando dirección [ " + address + " ]");
            DebugLog.debugWithTag("ModificacionDireccionPerfilClienteActivity", "Buscando dirección [ " + address + " ]");
            // Asks for at most five matches; only the first is used.
            List<Address> results = geocoder.getFromLocationName(address, 5);

            // A null or empty result is reported to the crash reporter and returns null, so no map
            // is requested.
            if (results == null) {
                CrashReporter.recordError(new AddressNotFoundException("Lista direcciones nula"));
                return null;
            } else if (results.size() == 0) {
                CrashReporter.recordError(new AddressNotFoundException("Lista direcciones vacia"));
                return null;
            }

            Address bestMatch = results.get(0);
            geocodedLatLng = new LatLng(bestMatch.getLatitude(), bestMatch.getLongitude());

        } catch (Exception e) {
            DebugLog.warnWithTrace("ModificacionDireccionPerfilClienteActivity", "Error resolviendo dirección", e);
            CrashReporter.recordError(
                    new AddressNotFoundException("Error resolviendo direccion", e));
            return null;
        }

        return geocodedLatLng;
    }

    @Override
    public String getLegalText() {

        return getString(R.string.lorem_ipsum);
    }

    @Override
    public void showMessage(String title) {

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
        }
    }

    @Override
    public boolean isMobile() {

        return false;
    }

    /**
     * Loads the static map for the initial step
     */
    private class MapImageLoader extends AsyncTask {
        /**
         * Holds the last downloaded bitmap; stays null if no download has succeeded.
         */
        Bitmap bitmap = null;

        @Override
        protected Object doInBackground(Object[] params) {

            // Runs on the worker thread; the array passed to execute in loadStaticMap holds one
            // URL.
            return downloadBitmap((String[]) params);
        }

        @Override
        protected void onPostExecute(Object bitmap) {

            // Runs on the UI thread, so the fragment can be updated directly.
            onImageLoaded((Bitmap) bitmap);
        }

        @Override
        protected void onPreExecute() {

            onLoadingStarted();
        }

        protected Bitmap downloadBitmap(String... urls) {
        /*--- params comes from the execute() call: params[0] is the URL --*/
            String urlmap = urls[0];

            // Any error while opening or decoding is printed, and the method returns the field,
            // which is null unless an earlier decode set it; an undecodable stream also leaves it
            // null.
            URL url = null;
            try {
                url = new URL(urlmap);
                InputStream in = url.openStream();

                bitmap = BitmapFactory.decodeStream(in);
                in.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return bitmap;
        }

        protected void onImageLoaded(Bitmap result) {

            // The bitmap, null or not, is passed to the fragment that showInitialStep kept.
            onReload();
            this.bitmap = result;
            initialFragment.setMapBitmap(result);
            if (result != null) {
                mapCreated = true;
            }
        }
    }
}

/*
 * Hosts a three-step policy capital change: simulation (step 0), confirmation (step 1) and final
 * result (step 2). currentStep decides which fragment onPostResume shows, and it is saved with the
 * product, both summaries and the continente and contenido amounts. The fragments call back
 * through three listener interfaces. onSimulacionConfirmed runs the simulation request and, on a
 * response, stores it and moves to confirmation. confirmarCambio runs the change request and moves
 * to the final step. onContinue and onDetails serve the final screen. The fragments read their
 * data through the getters, so each setter runs before the fragment that needs the value is shown.
 */
package com.lanvoto.seguros.operaciones.modificacionpoliza;

import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.elroro.CoreFacade;
import com.elroro.screen.activity.base.BaseActivity;
import com.elroro.vo.ImporteVO;
import com.lanvoto.R;
import com.lanvoto.SegurosIntegrationHolder;

import app.callback.RequestListener;
import app.log.DebugLog;
import app.model2.ReceiptModel;
import app.ui2.OperationDetailDialog;
import app.ui2.ProgressResultDialog;

import activa.model.ModelAction;

import home.fragment.BaseSegurosFragment;

import insurance.vo.InsuranceProduct;
import insurance.vo.SimulationSummary;

import java.util.Hashtable;

import seguros.action.capitales.CambioCapitalesSegurosAction;
import seguros.action.capitales.SimulacionCambioCapitalesSegurosAction;

public class OperacionSeguroModificacionPolizaActivity extends BaseActivity implements
        ModificacionPolizaSimulacionFragment.OnSimulacionListener,
        ConfirmarModificacionPolizaFragment.ConfirmarModificacionListener,
        ModificacionPolizaFinalFragment.OnFinalActionListener {

    /**
     * References to the step fragments; each one is replaced by a new instance whenever its step
     * is shown again.
     */
    ModificacionPolizaSimulacionFragment initialFragment;
    ConfirmarModificacionPolizaFragment confirmarFragment;
    ModificacionPolizaFinalFragment finalFragment;
    protected ProgressResultDialog dialog;

    /**
     * simulacion holds the simulation response and feeds the confirmation fragment; confirmacion
     * holds the change response and feeds buildResumen.
     */
    SimulationSummary simulacion, confirmacion;

    private Toolbar toolbar;
    private InsuranceProduct seguro;
    /**
     * Amounts entered on the simulation step; only buildResumen reads them back.
     */
    private ImporteVO continente, contenido;

    /**
     * Tags used by showFragment to find an existing fragment before adding a new one.
     */
    private final String tagInicial = "MODIFICACIONPOLIZA_INICIAL";
    private final String tagConfirmar = "MODIFICACIONPOLIZA_CONFIRMAR";
    private final String tagFinal = "MODIFICACIONPOLIZA_FINAL";

    /**
     * Stays -1 until onCreate sets it to 0; a restored state can overwrite it afterwards.
     */
    private int currentStep = -1;

    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_operacionseguro_modificacionpoliza);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // onRestoreInstanceState runs after onCreate and before onPostResume, so a restored step
        // takes the place of this 0.
        currentStep = 0;

        dialog = new ProgressResultDialog(this,null);

        seguro = (InsuranceProduct) getIntent().getExtras().getSerializable("SEGURO_BUNDLE_ID");

        setToolbarTitle(getString(R.string.seguros_boton_modificar_poliza));
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();

        // On each resume the fragment for the current step is shown again; any other value, such
        // as -1 after going back from step 0, shows nothing.
        switch (currentStep) {
            case 0:
                disableHomeUp();
                initialFragment = new ModificacionPolizaSimulacionFragment();
                showFragment(initialFragment, tagInicial);
                currentStep = 0;
                break;
            case 1:
                disableHomeUp();
                confirmarFragment = new ConfirmarModificacionPolizaFragment();
                showFragment(confirmarFragment, tagConfirmar);
                currentStep = 1;
                break;
            case 2:
                // The final step hides the action bar instead of showing it.
                hideToolbarSpinner();
                finalFragment = new ModificacionPolizaFinalFragment();
                showFragment(finalFragment, tagFinal);
                currentStep = 2;
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        // The up button goes through onBackPressed so the step logic applies; true is returned for
        // every item, handled or not.
        if (item.getItemId() == android.R.id.home)
            onBackPressed();

        return true;
    }

    @Override
    public void onBackPressed() {

        // Only step 1 stays in the activity and shows the simulation screen again; every other
        // step uses the default back. Afterwards the step is always lowered by one, so 1 becomes
        // 0, 2 becomes 1 and 0 becomes -1.
        if (currentStep !=1) {
            super.onBackPressed();
        }
        else {
            // If a fragment tagged tagInicial still exists, showFragment reuses it and this new
            // instance goes unused.
            showFragment(new ModificacionPolizaSimulacionFragment(), tagInicial);
        }
        currentStep--;

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("ACTUAL_STEP", currentStep);
        outState.putSerializable("SEGURO", seguro);
        outState.putSerializable("SIMULACION_CAMBIO", simulacion);
        outState.putSerializable("CONFIRMAR_CAMBIO", confirmacion);
        outState.putSerializable("CONTINENTE", continente);
        outState.putSerializable("CONTENIDO", contenido);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            // A missing step key falls back to step 0; seguro is replaced only when its key was
            // saved, otherwise the value read from the intent in onCreate is kept.
            currentStep = savedInstanceState.getInt("ACTUAL_STEP", 0);
            simulacion = (SimulationSummary) savedInstanceState.getSerializable("SIMULACION_CAMBIO");
            confirmacion = (SimulationSummary) savedInstanceState.getSerializable("CONFIRMAR_CAMBIO");
            continente = (ImporteVO) savedInstanceState.getSerializable("CONTINENTE");
            contenido = (ImporteVO) savedInstanceState.getSerializable("CONTENIDO");
            if (savedInstanceState.containsKey("SEGURO")) {
                seguro = (InsuranceProduct) savedInstanceState.getSerializable("SEGURO");
            }
        }
    }

    public InsuranceProduct getSeguro() {
        return seguro;
    }

    public SimulationSummary getSimulacion() {
        return simulacion;
    }

    public void setSimulacion(SimulationSummary sim) {
        simulacion = sim;
    }

    public SimulationSummary getConfirmacion() {
        return confirmacion;
    }

    public void setConfirmacion(SimulationSummary con) {
        confirmacion = con;
    }

    public ImporteVO getContinente() {
        return continente;
    }

    public void setContinente(ImporteVO continente) {
        this.continente = continente;
    }

    public ImporteVO getContenido() {
        return contenido;
    }

    public void setContenido(ImporteVO contenido) {
        this.contenido = contenido;
    }

    /**
     * If no fragment has the tag, frag is added. Otherwise the container is replaced with the
     * existing fragment, and execute refreshes it. In that case frag is ignored, and the existing
     * fragment must be a BaseSegurosFragment for the cast to work.
     */
    private void showFragment(Fragment frag, String tag) {

        FragmentManager fragmentManager = getSupportFragmentManager();

        FragmentTransaction ft = fragmentManager.beginTransaction();


        if (fragmentManager.findFragmentByTag(tag) == null) {
            ft.add(R.id.frameContainer, frag, tag);
        }
        else {
            Fragment f = fragmentManager.findFragmentByTag(tag);
            ft.replace(R.id.frameContainer, f, tag);

            ((BaseSegurosFragment)f).execute();
        }

        // commitAllowingStateLoss lets the transaction commit even after the state has been saved,
        // as when a response arrives in the background; such a commit may be missing from the
        // saved state.
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE).commitAllowingStateLoss();

    }

    /**
     * Shows the action bar with the title and with the up arrow enabled; nothing happens when
     * there is no support action bar.
     */
    public void setToolbarTitle (String title) {
        if (getSupportActionBar() != null) {

            getSupportActionBar().show();
            getSupportActionBar().setDisplayShowTitleEnabled(true);

            getSupportActionBar().setTitle(title);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(false);

            getSupportActionBar().setHomeButtonEnabled(true);
        }
    }

    /**
     * Only makes the action bar visible again, after step 2 hid it; the up button settings are
     * left as they were.
     */
    public void disableHomeUp() {
        if (getSupportActionBar() != null )
            getSupportActionBar().show();
    }

    /**
     * Posted through runOnUiThread, so it runs on the main thread.
     */
    public void hideToolbarSpinner() {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (getSupportActionBar() != null)
                    getSupportActionBar().hide();
            }
        });
    }

    @Override
    public void onSimulacionConfirmed(String seguroId, ImporteVO continente, ImporteVO contenido) {
        // The amounts are stored before the request so that buildResumen can read them after the
        // flow ends.
        setContinente(continente);
        setContenido(contenido);

        RequestListener rl = new RequestListener() {

            @Override
            public void send(String title, String texto, Hashtable datos, final ModelAction.ScreenAction action) {
                DebugLog.error("ERROR CAMBIO POLIZA", "titulo -> " + title + "   Texto -> " + texto);

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!isFinishing()) {
                            if (CoreFacade.checkTimeout(OperacionSeguroModificacionPolizaActivity.this, action)) {
                                dialog.showError(getResources().getString(R.string.title_error_operacion), getResources().getString(R.string.messages_error_operacion));
                                handler.postDelayed(new Runnable() {

                                    @Override
                                    public void run() {
                                        if (!isFinishing()) {
                                            if (dialog.isShowing()) {
                                                dialog.dismiss();
                                            }
                                        }
                                    }

                                }, 2000);
                            }
                        }
                    }
                });
            }

            @Override
            public void onResponse(Object response) {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        if (!isFinishing()) {
                            setSimulacion((SimulationSummary) response);

                            Hashtable<String,String> params = new Hashtable<>();
                            params.put("categoria", seguro.getProductType());
                            CoreFacade.registerEventWithParams("AccSegurOpCambioCapitConfirmacion", params);

                            if (dialog.isShowing()) {
                                dialog.dismiss();
                            }

                            confirmarFragment = new ConfirmarModificacionPolizaFragment();

                            showFragment(confirmarFragment, tagConfirmar);

                            // Set after the fragment is shown, so a later resume or a saved state
                            // shows confirmation again.
                            currentStep = 1;
                        }
                    }
                });
            }

        };

        // The progress dialog stays up until a callback dismisses it or replaces it with an error;
        // the request starts at once, without delay.
        dialog.showProgress(getString(R.string.seguros_titulo_operacion_en_curso),
                getString(R.string.seguros_texto_operacion_en_curso));
        new SimulacionCambioCapitalesSegurosAction(seguroId, continente, contenido, rl).onStart();
    }

    @Override
    public void confirmarCambio(String seguroId, String simulacionId) {
        RequestListener rl = new RequestListener() {

            @Override
            public void send(String title, String texto, Hashtable datos, final ModelAction.ScreenAction action) {
                // Same error handling as the simulation request: the error shows only when
                // checkTimeout returns true, closes after 2000 ms, and the step stays at 1.
                DebugLog.error("ERROR CONFIRMAR CAMBIO POLIZA", "titulo -> " + title + "   Texto -> " + texto);

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!isFinishing()) {
                            if (CoreFacade.checkTimeout(OperacionSeguroModificacionPolizaActivity.this, action)) {
                                dialog.showError(getResources().getString(R.string.title_error_operacion), getResources().getString(R.string.messages_error_operacion));
                                handler.postDelayed(new Runnable() {

                                    @Override
                                    public void run() {
                                        if (!isFinishing()) {
                                            if (dialog.isShowing()) {
                                                dialog.dismiss();
                                            }
                                        }
                                    }

                                }, 2000);
                            }
                        }
                    }
                });
            }

            @Override
            public void onResponse(Object response) {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        if (!isFinishing()) {
                            // confirmacion is stored before the final fragment is shown, and
                            // buildResumen later reads it when the details are requested.
                            setConfirmacion((SimulationSummary) response);
                            if (dialog.isShowing()) {
                                dialog.dismiss();
                            }

                            finalFragment = new ModificacionPolizaFinalFragment();

                            showFragment(finalFragment, tagFinal);

                            currentStep = 2;
                        }
                    }
                });
            }

        };

        dialog.showProgress(getString(R.string.seguros_titulo_operacion_en_curso),
                getString(R.string.seguros_texto_operacion_en_curso));
        new CambioCapitalesSegurosAction(seguroId, simulacionId, rl).onStart();
    }

    @Override
    public void onContinue() {
        // Invalidates the cached insurance positions, goes home and sets the success header color;
        // the activity is not finished here.
        SegurosIntegrationHolder.getIntegration().invalidatePosicionSeguros();
        CoreFacade.goHome(this,false,0);
        setHeaderColor(R.color.bg_ref_ok);
    }

    @Override
    public void onDetails() {
        // The local dialog shadows the progress dialog field and shows the summary built from the
        // stored data.
        ReceiptModel model = buildResumen();
        OperationDetailDialog dialog = new OperationDetailDialog(this, model);
        dialog.show();
    }

    /**
     * Builds five rows: continente, contenido, previous premium, operation amount and new premium.
     * It needs continente, contenido and confirmacion to be non-null, which holds after both
     * requests succeed or after they are restored. A positive amount uses the amount-to-pay title
     * and getFormatImporte. An amount of 0 or below uses the "abonar" title and
     * getFormatImporteAbsoluto.
     */
    public ReceiptModel buildResumen() {
        ReceiptModel resumen = new ReceiptModel();
        resumen.addRowWithValue(getString(R.string.seguros_modificar_poliza_titulo_continente), getContinente().getFormatImporte(), R.drawable.ic_continente);
        resumen.addRowWithValue(getString(R.string.seguros_modificar_poliza_titulo_contenido), getContenido().getFormatImporte(), R.drawable.ic_contenido);
        resumen.addRowWithValue(getString(R.string.seguros_modificar_poliza_titulo_anterior_prima_resultado), getSeguro().getPremiumFormatted(), R.drawable.ic_prima_anual);
        if (confirmacion.getOperationAmount().getImporteInDouble() > 0)
            resumen.addRowWithValue(getString(R.string.seguros_modificar_poliza_titulo_importe_operacion_titulo), confirmacion.getOperationAmount().getFormatImporte(), R.drawable.ic_euro_off);
        else
            resumen.addRowWithValue(getString(R.string.seguros_modificar_poliza_titulo_importe_operacion_abonar_titulo), confirmacion.getOperationAmount().getFormatImporteAbsoluto(), R.drawable.ic_euro_off);
        resumen.addRowWithValue(getString(R.string.seguros_modificar_poliza_titulo_nueva_prima_resultado), confirmacion.getTotalPremium().getFormatImporte(), R.drawable.ic_prima_anual);

        return resumen;
    }

}

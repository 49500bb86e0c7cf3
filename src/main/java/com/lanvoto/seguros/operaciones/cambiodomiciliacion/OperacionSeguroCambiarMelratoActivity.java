/*
 * Hosts the two-step flow that changes the account a policy is charged to. The step field picks,
 * in onPostResume, which fragment is shown, and showFragment reuses a fragment already registered
 * under the same tag by calling its execute. startOperation shows a progress dialog and starts the
 * change action. On success the callback stores the new IBAN, shows the result fragment and sets
 * step to 1; on error it shows an error and closes it after two seconds. Both fragments read the
 * policy and the new IBAN through this activity's getters. Step, IBAN and policy are written to
 * the saved instance state and read back in onRestoreInstanceState.
 */
package com.lanvoto.seguros.operaciones.cambiodomiciliacion;

import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import activa.model.ModelAction;

import app.callback.Requester;
import app.log.DebugLog;
import app.model2.ReceiptModel;
import app.ui2.OperationDetailDialog;
import app.ui2.ProgressResultDialog;

import com.elroro.CoreFacade;
import com.elroro.screen.activity.base.BaseActivity;
import app.di2.IbanUtils;
import com.lanvoto.R;
import com.lanvoto.SegurosIntegrationHolder;

import insurance.vo.InsuranceProduct;

import home.fragment.BaseSegurosFragment;

import java.util.Hashtable;

import seguros.action.cuenta.CambioCuentaSegurosAction;

public class OperacionSeguroCambiarMelratoActivity extends BaseActivity implements
        CambioMelratoFragment.CambioMelratoListener,
        CambioMelratoFinalFragment.CambioMelratoFinalListener {

    private final String initialStepTag = "CAMBIODOMICILIACION_INICIAL";
    private final String finalStepTag = "CAMBIODOMICILIACION_FINAL";

    private Toolbar toolbar;
    InsuranceProduct seguro;
    /**
     * -1 until onCreate sets it to 0. It is 0 for the account choice and 1 for the result, and
     * onPostResume shows nothing for any other value.
     */
    private int step = -1;
    /**
     * The new account's IBAN, set only in the success callback and then read by the result
     * fragment and buildDetails.
     */
    String iban;

    protected ProgressResultDialog progressDialog;

    // Fragments de esta clase
    CambioMelratoFragment initialFragment;
    CambioMelratoFinalFragment finalFragment;

    /**
     * Created during construction on the main thread and used to dismiss the error dialog after a
     * delay.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_operacionseguro_cambiodomiciliacion);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Paso Inicial
        step = 0;
        progressDialog = new ProgressResultDialog(this, null);
        // getExtras() must be non-null. A policy saved in the instance state replaces this value
        // in onRestoreInstanceState.
        seguro = (InsuranceProduct) getIntent().getExtras().getSerializable("SEGURO_BUNDLE_ID");
        setupToolbar(getString(R.string.seguros_boton_modificar_melrato));
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Runs after every resume and creates a new fragment instance each time, but showFragment
        // keeps an existing fragment with the same tag and refreshes it instead.
        switch (step){
            case 0:
                resetToolbar();
                initialFragment = new CambioMelratoFragment();
                showFragment(initialFragment, initialStepTag);
                step = 0;
                break;
            case 1:
                showToolbarProgress();
                finalFragment = new CambioMelratoFinalFragment();
                showFragment(finalFragment, finalStepTag);
                step = 1;
                break;
            default:
                break;

        }
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch(id){
            case android.R.id.home:
                // The toolbar up arrow behaves the same as the back key.
                onBackPressed();
                break;
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Decremented after the default back handling, so going back from the result returns the
        // step to 0. At step 0 it becomes -1, which onPostResume ignores.
        step--;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("ACTUAL_STEP", step);
        outState.putString("IBAN", iban);
        outState.putSerializable("SEGURO", seguro);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState!= null) {
            // Falls back to step 0 and an empty IBAN when the keys are missing.
            step = savedInstanceState.getInt("ACTUAL_STEP", 0);
            iban= savedInstanceState.getString("IBAN", "");
            if (savedInstanceState.containsKey("SEGURO")) {
                seguro = (InsuranceProduct)savedInstanceState.getSerializable("SEGURO");
            }
        }
    }

    public InsuranceProduct getSeguro() {
        return seguro;
    }

    public String getIban() {
        return iban;
    }

    public void setIban(String iban) {
        this.iban = iban;
    }

    private void showFragment(Fragment fragment, String tag) {

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        Fragment f = fm.findFragmentByTag(tag);
        if (f == null) {
            // No existe en el FragmentManager, por tanto es la primera vez que lo creamos
            ft.replace(R.id.frameContainer, fragment, tag);
        } else {
            // execute runs synchronously on the existing fragment, before this transaction is
            // committed.
            ft.replace(R.id.frameContainer, f, tag);
            ((BaseSegurosFragment)f).execute();
        }
        // Committing with state loss avoids an exception when called after the state has been
        // saved, but such a change is not kept if the activity is recreated.
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE).commitAllowingStateLoss();
    }

    public void setupToolbar(String title) {
        if(getSupportActionBar() != null) {
            getSupportActionBar().show();
            getSupportActionBar().setTitle(title);
            getSupportActionBar().setDisplayShowTitleEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            // Shows the up arrow and the title but not the home icon.
            getSupportActionBar().setDisplayShowHomeEnabled(false);
            getSupportActionBar().setHomeButtonEnabled(true);
        }
    }
    public void resetToolbar() {
        if(getSupportActionBar() != null) {
            getSupportActionBar().show();
        }
    }

    public void showToolbarProgress() {
        // Posted to the UI thread so that fragments and callbacks can call it from any thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(getSupportActionBar() != null) {
                    getSupportActionBar().hide();
                }
            }
        });
    }


    @Override
    public void startOperation(String apiId, final String cuenta) {
        Requester callback = new Requester() {

            @Override
            public void send(String titulo, String texto, Hashtable hash, ModelAction.ScreenAction action) {
                DebugLog.error("ERROR CAMBIO MELRATO", "titulo -> " + titulo + "   Texto -> " + texto);
                OperacionSeguroCambiarMelratoActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!isFinishing()) {
                            if (CoreFacade.checkTimeout(OperacionSeguroCambiarMelratoActivity.this, action)) {
                                progressDialog.showError(OperacionSeguroCambiarMelratoActivity.this.getResources().getString(R.string.title_error_operacion), OperacionSeguroCambiarMelratoActivity.this.getResources().getString(R.string.messages_error_operacion));
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (!isFinishing() && progressDialog.isShowing()) {
                                            progressDialog.dismiss();
                                        }
                                    }
                                }, 2000);
                            }
                        }
                    }
                });
            }

            @Override
            public void send(String titulo, String texto, Hashtable hash) {
                OperacionSeguroCambiarMelratoActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!isFinishing()) {
                            // The IBAN must be stored before the result fragment is shown, because
                            // its setupView and buildDetails read getIban().
                            setIban(cuenta);
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }

                            finalFragment = new CambioMelratoFinalFragment();
                            showFragment(finalFragment, finalStepTag);
                            // Step 1 makes the next resume show the result fragment again instead
                            // of the account choice.
                            step = 1;
                        }
                    }
                });

            }
        };
        // The progress dialog opens before the action starts; the success callback dismisses it.
        progressDialog.showProgress(getString(R.string.seguros_titulo_operacion_en_curso),this.getString(R.string.seguros_texto_operacion_en_curso));
        CambioCuentaSegurosAction action = new CambioCuentaSegurosAction(apiId, cuenta, callback);
        action.onStart();
    }



    @Override
    public void onContinue() {
        // Invalidates the stored insurance position before going home.
        SegurosIntegrationHolder.getIntegration().invalidatePosicionSeguros();
        CoreFacade.goHome(this, false, 0);
        setHeaderColor(R.color.bg_ref_ok);
    }

    @Override
    public void onShowDetails() {
        ReceiptModel model = buildDetails();
        OperationDetailDialog dialog = new OperationDetailDialog(this, model);
        dialog.show();
    }

    public ReceiptModel buildDetails() {
        ReceiptModel model = new ReceiptModel();

        // The first row shows the previous account from the policy and the second shows the new
        // IBAN stored after success.
        model.addRowWithValue(getString(R.string.seguros_cambiodomiciliacion_cuenta_de_cargo), IbanUtils.formatIban(seguro.getIban()), R.drawable.icon_detail_info_cuenta_origen);
        model.addRowWithValue(getString(R.string.seguros_cambiodomiciliacion_cuenta_de_cargo_nueva), IbanUtils.formatIban(getIban()), R.drawable.icon_detail_info_cuenta_origen);
        return model;
    }

}

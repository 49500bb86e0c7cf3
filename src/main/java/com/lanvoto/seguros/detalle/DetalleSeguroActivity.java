/*
 * Hosts the detail screen of one insurance product read from the launching intent and shows a
 * detail fragment chosen by the product's category. The fragments read the product back through
 * getSeguro2 and report coverage on/off switches through the listener interfaces this activity
 * implements. A switch change starts a model action. Its callbacks run on the UI thread and either
 * revert the switch in the auto fragment or apply the returned state to that fragment, to the
 * local product and to the copy held by SegurosIntegrationHolder.
 */
package com.lanvoto.seguros.detalle;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.elroro.screen.activity.base.BaseActivity;
import com.lanvoto.R;
import com.lanvoto.SegurosIntegrationHolder;

import activa.model.ModelAction;
import app.actions.CoberturaOnOffCambioEstadoModelAction;
import app.callback.RequestListener;
import app.log.DebugLog;
import insurance.vo.CoverageOnOffStateChange;
import insurance.vo.InsuranceProduct;

import java.util.Hashtable;

public class DetalleSeguroActivity extends BaseActivity implements
    DetalleSeguroAutoFragment.OnDetalleSeguroAutoListener,
    DetalleSeguroDecesosFragment.OnDetalleSeguroDecesosListener,
    SeguroGeneralDetalleFragment.OnDetalleSeguroGeneralListener,
    SeguroHogarDetalleFragment.OnDetalleSeguroHogarListener,
    SeguroVidaDetalleFragment.OnDetalleSeguroVidaListener {

    private Toolbar toolbar;

    /**
     * These tags let showFragment find an instance already registered in the FragmentManager, for
     * example after recreation, instead of adding a second one.
     */
    private final String tagAuto = "DETALLESEGUROS_AUTO";
    private final String tagDecesos = "DETALLESEGUROS_DECESOS";
    private final String tagHogar = "DETALLESEGUROS_HOGAR";
    private final String tagVida = "DETALLESEGUROS_VIDA";
    private final String tagGeneral = "DETALLESEGUROS_GENERAL";

    private DetalleSeguroAutoFragment autoFragment;
    private DetalleSeguroDecesosFragment decesosFragment;
    private SeguroHogarDetalleFragment hogarFragment;
    private SeguroVidaDetalleFragment vidaFragment;
    private SeguroGeneralDetalleFragment generalFragment;

    InsuranceProduct seguro;
    String telefonoRemediacion;

    private boolean notified = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_detalleseguros);

        toolbar = (Toolbar) findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);

        setToolbarTitle(getString(R.string.title_Seguros));

        Bundle extras = getIntent().getExtras();

        // The extras must hold the product under DETALLESEGURO, because onPostResume reads its
        // category without a null check.
        seguro = (InsuranceProduct)extras.getSerializable("DETALLESEGURO");
        telefonoRemediacion = extras.getString("TELEFONO_REMEDIACION");

    }

    @Override
    protected void onPostResume() {
        super.onPostResume();

        // Category 0 maps to auto, 1 to hogar, 2 to decesos, 3 to vida, and any other value to
        // general. Only the auto fragment is looked up by tag before a new one is created. The
        // others get a new instance on each resume, which showFragment ignores when a fragment
        // with that tag already exists.
        switch(seguro.getProductCategoryId()){
            case 0:
                if(autoFragment == null){
                    autoFragment = (DetalleSeguroAutoFragment) getSupportFragmentManager().findFragmentByTag(tagAuto);
                    if(autoFragment == null){
                        autoFragment = new DetalleSeguroAutoFragment();
                    }
                }
                showFragment(autoFragment, tagAuto);
                break;
            case 1:
                hogarFragment = new SeguroHogarDetalleFragment();
                showFragment(hogarFragment, tagHogar);
                break;
            case 2:
                decesosFragment = new DetalleSeguroDecesosFragment();
                showFragment(decesosFragment, tagDecesos);
                break;
            case 3:
                vidaFragment = new SeguroVidaDetalleFragment();
                showFragment(vidaFragment, tagVida);
                break;
            default:
                generalFragment = new SeguroGeneralDetalleFragment();
                showFragment(generalFragment, tagGeneral);
                break;
        }

        // This runs after the fragment switch and replaces the generic title set in onCreate with
        // the product subtitle.
        setToolbarTitle(seguro.getSubtitle());

    }

    private void showFragment(Fragment fragment, String tag) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // The first show adds the given instance. Later shows reuse the fragment already
        // registered under the tag, replace it in place and call onGestionDismissed on it, so
        // every shown fragment must extend DetalleSeguroBaseFragment.
        if (fm.findFragmentByTag(tag) == null) {
            ft.add(R.id.frameContainer, fragment, tag);
        } else {
            fragment = fm.findFragmentByTag(tag);
            ft.replace(R.id.frameContainer, fragment, tag);
            ((DetalleSeguroBaseFragment)fragment).onGestionDismissed();
        }
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE).commit();
    }

    public void setToolbarTitle(String title) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().show();
            getSupportActionBar().setDisplayShowTitleEnabled(true);
            getSupportActionBar().setTitle(title);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(false);
            getSupportActionBar().setHomeButtonEnabled(true);
        }
    }

    public InsuranceProduct getSeguro2() {
        return seguro;
    }

    public String getTelefonoRemediacion() {
        return telefonoRemediacion;
    }

    @Override
    public void onEstadoCoberturaChanged(String codigoCobertura, boolean activo) {
        // A fresh listener is built for each change so that its callbacks know which coverage code
        // to revert on error.
        createSeguroListener(codigoCobertura);
        CoberturaOnOffCambioEstadoModelAction action = new CoberturaOnOffCambioEstadoModelAction(seguro.getNuc(), codigoCobertura, activo, seguroListener);
        action.onStart();
    }

    private void createSeguroListener(String codigoCobertura) {
        seguroListener = new RequestListener() {
            @Override
            public void send(String titulo, String texto, Hashtable hashtable, ModelAction.ScreenAction action) {
                // send is the error path: it logs, then reverts the switch for this coverage code.
                // Both callbacks use autoFragment, which is assigned only for category 0, the only
                // fragment here that shows on/off switches.
                DebugLog.error("ERROR CAMBIO ESTADO COBERTURA ON OFF", "titulo -> "+titulo + "   Texto -> "+texto);

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // isFinishing skips the view update once the activity is closing.
                        if(!isFinishing()){
                            autoFragment.onEstadoUpdated(codigoCobertura);
                        }
                    }
                });
            }

            @Override
            public void onResponse(Object response) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(!isFinishing()){
                            autoFragment.onSeguroUpdated((CoverageOnOffStateChange) response);
                            if(seguro != null){
                                seguro.updateCoverageOnOff((CoverageOnOffStateChange) response);
                                // This needs SegurosIntegrationHolder to have an integration set.
                                // The global product with the same nuc receives the same state
                                // change as the local one.
                                InsuranceProduct seguroGlobal = SegurosIntegrationHolder.getIntegration().getSeguro(seguro.getNuc());
                                if(seguroGlobal != null){
                                    seguroGlobal.updateCoverageOnOff((CoverageOnOffStateChange) response);
                                }
                            }
                        }
                    }
                });
            }
        };
    }

    /**
     * createSeguroListener replaces this on every coverage change, so only the latest listener is
     * kept.
     */
    private RequestListener seguroListener;
}

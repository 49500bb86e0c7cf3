/*
 * Runs the advertising-consent screen. On first creation it requests the user's consent
 * indicators, filters them to the IDs passed in the launching intent, and groups them by category.
 * It then shows one of four fragments chosen by currentStep. The fragments call back into the
 * listener methods here to read indicators, groups and texts, to mark changes and to choose
 * actions. The bottom action either sends the update request or, when some indicator is
 * unselected, leads to a warning dialog or the pending step. The screen ends by going home or, in
 * carousel mode, by finishing with a result code for the caller.
 */
package com.talrivel.gdpr;


import es.caixagalicia.activamovil.R;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import activa.model.ModelAction.ScreenAction;

import app.callback.RequestListener;

import com.elroro.CoreFacade;
import com.elroro.screen.activity.base.NCGActivity;
import com.elroro.utils.DialogUtils;


import gdpr.dialog.GdprOptionsDialog;

import gdpr.fragment.GdprInitialFragment;
import gdpr.fragment.GdprMainFragment;
import gdpr.fragment.GdprPendingFragment;
import gdpr.fragment.GdprPendingNegativeFragment;

import gdpr.ids.GdprScreens;

import app.log.DebugLog;

import gdpr.model.GdprConsent;
import gdpr.model.GdprGroup;
import gdpr.model.GdprIndicator;

import gdpr.screens.GdprConsultAdvertising;
import gdpr.screens.GdprPostponeAdvertising;
import gdpr.screens.GdprUpdateAdvertising;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;

public class GdprActivity extends NCGActivity implements GdprOptionsDialog.OptionsDialogListener,
        GdprInitialFragment.InitialFragmentListener,
        GdprMainFragment.MainFragmentListener,
        GdprPendingFragment.PendingFragmentListener,
        GdprPendingNegativeFragment.PendingNegativeFragmentListener {

    /**
     * Step numbers stored in currentStep and saved across recreation. showFragmentForStep maps
     * each one to a fragment, and any unmatched value falls back to the main screen.
     */
    private final int stepInitial = 1;
    private final int stepMain = 2;
    private final int stepPending = 3;
    private final int stepPendingNegative = 4;
    private final int stepFive = 5;

    /**
     * Fragment tags serve two purposes: finding an existing fragment in the manager, and choosing
     * which new fragment showFragment creates.
     */
    private final String initialFragmentTag = "GDPR_INITIAL_FRAGMENT";
    private final String mainFragmentTag = "GDPR_MAIN_FRAGMENT";
    private final String pendingFragmentTag = "GDPR_PENDIENTE_FRAGMENT";
    private final String pendingNegativeFragmentTag = "GDPR_PENDIENTE_NEGATIVO_FRAGMENT";

    /**
     * Comma-separated indicator IDs from the intent. The value is kept non-null so filterByIds can
     * split it, and an empty value keeps every indicator.
     */
    private String idsMostrar = "";

    /**
     * Consent data from the consult request, after filtering and grouping. It is null until the
     * response arrives, which is what makes onPostCreate start the request.
     */
    private GdprConsent result;

    /**
     * Optional tag from the intent, passed to the consult and postpone requests. It is not written
     * to saved state, so onCreate reads it from the intent again on recreation.
     */
    private String gdprTag;
    /**
     * Indica si se puede pulsar el botón de atrás en la pantalla.
     */
    private boolean allowBack;
    /**
     * When true, finishing sets a result code for the calling activity instead of going home.
     */
    private boolean carouselMode = false;
    /**
     * Set by saveChanges. Once true, an incomplete selection leads to the pending step instead of
     * the warning dialog.
     */
    private boolean changedAlgo = false;
    private GdprInitialFragment initialFragment;
    private GdprMainFragment mainFragment;
    /**
     * Holds -1 only until onCreate sets the initial step.
     */
    private int currentStep = -1;

    // Menu
    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // A single toolbar action that runs the same logic as the bottom button.
        final MenuItem item = menu.add(Menu.NONE, Menu.NONE, Menu.NONE, getString(R.string.btn_update_app));
        item.setIcon(R.drawable.icon_ok);
        MenuItemCompat.setShowAsAction(item, MenuItem.SHOW_AS_ACTION_IF_ROOM);

        item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(final MenuItem menuItem) {
                onBottomAction();
                return true;
            }
        });

        return true;
    }

    @Override
    protected String getLogTag() {
        return "GdprActivity";
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!CoreFacade.isSessionReady(this)) {
            CoreFacade.exitActivity(this);
        }
        setContentView(R.layout.activity_gdpr);
        Bundle bundleExtras = getIntent().getExtras();

        if (bundleExtras != null) {
            // A missing extra yields null, which is replaced by an empty string. split then
            // produces one empty ID, and matchesFilter keeps all indicators.
            idsMostrar = bundleExtras.getString("INDICADORES_PUBLICIDAD");
            if (idsMostrar == null) {
                idsMostrar = "";
            }
            // Defaults to false, in which case the back press and the up arrow do nothing.
            allowBack = bundleExtras.getBoolean("ALLOW_BACK", false);
            if (bundleExtras.containsKey("GDPR_TAG")) {
                gdprTag = bundleExtras.getString("GDPR_TAG");
            }
            carouselMode = bundleExtras.getBoolean("MODO_CARRUSEL");
        }
        // Always starts at the initial step. onPostCreate may overwrite it from saved state, and
        // the consult response sets it again.
        currentStep = stepInitial;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Al pulsar la flecha, actuar como el botón de atrás
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }

    /**
     * Looks up the fragment by tag and creates a new instance when it is absent; an unknown tag
     * yields a main fragment. In both cases it replaces whatever is in frameContainer with that
     * fragment under the tag, using a fade. The returned instance is the one callers cast and
     * keep.
     */
    private Fragment showFragment(final String tag) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        // Buscar el fragmento por tag
        Fragment fragment = fm.findFragmentByTag(tag);

        // Si no existe, se crea
        boolean fragmentExist = true;
        if (fragment == null) {
            fragmentExist = false;

            switch (tag) {
                case initialFragmentTag:
                    fragment = new GdprInitialFragment();
                    break;
                case mainFragmentTag:
                    fragment = new GdprMainFragment();
                    break;
                case pendingFragmentTag:
                    fragment = new GdprPendingFragment();
                    break;
                case pendingNegativeFragmentTag:
                    fragment = new GdprPendingNegativeFragment();
                    break;
                default:
                    fragment = new GdprMainFragment();
                    break;
            }

        }

        // Si no se ha añadido, se añade con la transición reemplazando al fragmento actual
        // Si ya se ha añadido, se reemplaza por el nuevo fragmento
        if (!fragmentExist) {
            ft.replace(R.id.frameContainer, fragment, tag);

        } else {
            ft.replace(R.id.frameContainer, fragment, tag);
        }
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE).commit();
        return fragment;
    }

    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saving the consent data lets onPostCreate skip the consult request after recreation.
        outState.putSerializable("RESULTADO_CONSULTA", result);
        outState.putString("IDS_MOSTRAR", idsMostrar);
        outState.putInt("PASO_ACTUAL", currentStep);
        outState.putBoolean("CAMBIO_ALGO", changedAlgo);
        outState.putBoolean("MODO_CARRUSEL", carouselMode);
    }

    @Override
    protected void onPostCreate(final Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        DebugLog.info(getLogTag(), "onPostCreate");
        // State is restored here because onPostCreate runs after onCreate and
        // onRestoreInstanceState but before onResume. The step restored here is therefore the one
        // onResume shows.
        if (savedInstanceState != null) {
            result = (GdprConsent) savedInstanceState.getSerializable("RESULTADO_CONSULTA");
            idsMostrar = savedInstanceState.getString("IDS_MOSTRAR");
            currentStep = savedInstanceState.getInt("PASO_ACTUAL");
            changedAlgo = savedInstanceState.getBoolean("CAMBIO_ALGO");
            carouselMode = savedInstanceState.getBoolean("MODO_CARRUSEL");
        }

        // Without data, a loading state begins and the consult request starts; its response picks
        // the step. With restored data, the existing fragments are only refreshed.
        if (result == null) {
            onLoadingStarted();
            new GdprConsultAdvertising(createLoadCallback(), gdprTag).onStart();
        } else {
            refreshFragment();
        }
    }

    /**
     * Shows the fragment for currentStep. It keeps references to the initial and main fragments so
     * refreshFragment can update them; steps 3 and 4 keep no reference. Any other value, including
     * 5, shows the main fragment.
     */
    private void showFragmentForStep() {
        switch (currentStep) {
            case stepInitial:
                initialFragment = (GdprInitialFragment) showFragment(initialFragmentTag);
                break;
            case stepMain:
                mainFragment = (GdprMainFragment) showFragment(mainFragmentTag);
                break;
            case stepPending:
                showFragment(pendingFragmentTag);
                break;
            case stepPendingNegative:
                showFragment(pendingNegativeFragmentTag);
                break;
            default:
                mainFragment = (GdprMainFragment) showFragment(mainFragmentTag);
                break;
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Shows the fragment every time the screen resumes. This also covers a step that was set
        // while state was saved and no transaction could be committed.
        showFragmentForStep();
    }

    /**
     * Actualiza el fragment correspondiente, ya sea la pantalla inicial o la principal, según el paso actual.
     */
    private void refreshFragment() {
        // Fragments not yet added are skipped. Any step other than the initial one repopulates the
        // main fragment.
        if (currentStep == stepInitial) {
            if (initialFragment != null && initialFragment.isAdded()) {
                initialFragment.updateWelcomeText();
            }
        } else {
            if (mainFragment != null && mainFragment.isAdded()) {
                mainFragment.populate();
            }
        }
    }

    /**
     * Builds the listener for the consult request. Both methods post their UI work to the main
     * thread.
     */
    private RequestListener createLoadCallback() {
        final Context activity = this;
        return new RequestListener() {

            @Override
            public void send(final String clientResponseId, final String errorMessage, final Hashtable params, final ScreenAction action) {

                GdprActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onReload();

                        // Only a result that checkTimeout accepts ends the screen as an error,
                        // which gives result 666 in carousel mode. Otherwise the screen stays as
                        // it is.
                        if (CoreFacade.checkTimeout(activity, action)) {
                            showMessageAndFinish(errorMessage, true, false, true);
                        }
                    }
                });

            }

            @Override
            public void onResponse(Object response) {
                final GdprConsent consent = (GdprConsent) response;
                // Filtrar los indicadores por los IDs a mostrar.
                consent.setIndicators(filterByIds(consent.getIndicators()));
                result = consent;
                GdprActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onReload();
                        // If no indicator is left after filtering, the screen ends as an error
                        // without a message.
                        if (result.getIndicators().size() > 0) {
                            CoreFacade.registerEventDetailed(GdprScreens.PERMISSIONS, "indicadores", idsMostrar);
                            // A non-empty welcome message opens the initial step first; otherwise
                            // the consent list opens directly.
                            if (result.getWelcomeMessage() != null && !result.getWelcomeMessage().isEmpty()) {
                                currentStep = stepInitial;
                            } else {
                                currentStep = stepMain;
                            }
                            // Once the state is saved, onResume shows the step on return.
                            if (!getSupportFragmentManager().isStateSaved()) {
                                showFragmentForStep();
                            }
                            refreshFragment();
                        } else {
                            CoreFacade.registerEventDetailed(GdprScreens.INVALID_PERMISSIONS, "indicadores", idsMostrar);
                            showMessageAndFinish(null, true, false, true);
                        }
                    }
                });
            }
        };
    }


    /**
     * Uses the same error handling as the load callback. On success it shows the
     * updated-permissions message and finishes as accepted, which gives RESULT_OK in carousel
     * mode.
     */
    private RequestListener createUpdateCallback() {
        final Context activity = this;
        return new RequestListener() {
            @Override
            public void send(final String clientResponseId, final String errorMessage, final Hashtable params, final ScreenAction action) {

                GdprActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onReload();

                        if (CoreFacade.checkTimeout(activity, action)) {
                            showMessageAndFinish(errorMessage, true, false, true);
                        }
                    }
                });

            }

            @Override
            public void onResponse(Object response) {
                GdprActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onReload();
                        showMessageAndFinish(getString(R.string.messages_permisos_actualizados), true, true, false);
                    }
                });
            }
        };
    }

    /**
     * Filtra los indicadores que se mostrarán en la pantalla en función de una lista de IDs.
     * Al finalizar, agrupa los indicadores por categoría.
     *
     * @param indicators Lista con todos los indicadores.
     * @return La lista filtrada y agrupada.
     */
    private ArrayList<GdprIndicator> filterByIds(ArrayList<GdprIndicator> indicators) {
        // Keeps the matches in input order before grouping. Example: idsMostrar "A,C" with
        // indicators A, B, C keeps A and C.
        ArrayList<GdprIndicator> resultado = new ArrayList<>();
        Iterator<GdprIndicator> iterador = indicators.iterator();
        String[] idsAFiltrar = idsMostrar.split(",");

        while (iterador.hasNext()) {
            GdprIndicator indicador = iterador.next();
            boolean cumpleFiltro = matchesFilter(indicador, idsAFiltrar);

            if (cumpleFiltro) {
                resultado.add(indicador);
            }
        }

        // Agrupar por categorías.
        return groupByCategory(resultado);
    }

    /**
     * An empty filter matches everything, because "".split(",") gives a single empty string, and a
     * zero-length array, as from ",", also matches all. Otherwise the indicator ID must equal one
     * listed ID exactly: the check is case-sensitive and does not trim, so "A, C" does not match
     * C.
     */
    private boolean matchesFilter(GdprIndicator indicator, String[] idsAFiltrar) {
        if (idsAFiltrar.length == 1 && (idsAFiltrar[0] == null || idsAFiltrar[0].equalsIgnoreCase(""))) {
            return true;
        } else if (idsAFiltrar.length > 0) {
            boolean identificadorConcuerda = false;
            int index = 0;

            while (index < idsAFiltrar.length && !identificadorConcuerda) {
                identificadorConcuerda = idsAFiltrar[index].contentEquals(indicator.getId());
                index++;
            }

            return identificadorConcuerda;
        } else {
            return true;
        }
    }


    /**
     * Shows the message as a long toast when present; with goHome false, nothing else happens. In
     * carousel mode the result code tells the caller what happened: error gives 666, continuar
     * gives RESULT_OK, and neither gives RESULT_CANCELED. The onboarding carousel advances on 666
     * and RESULT_OK and steps back on RESULT_CANCELED. Outside carousel mode it goes home instead.
     */
    private void showMessageAndFinish(final String message, final boolean goHome, final boolean continuar, final boolean error) {
        if (message != null) {
            Toast.makeText(this, message, Toast.LENGTH_LONG).show();
        }
        if (goHome) {
            if (carouselMode) {
                // Se lanza desde el carrusel. Leer resultado. Si salgo con accept, el carrusel se avanzará solo.
                if (error) {
                    setResult(666);
                } else if (continuar) {
                    setResult(RESULT_OK);
                } else {
                    setResult(RESULT_CANCELED);
                }

                finish();
            } else {
                CoreFacade.goHome(this, true, 0);
            }
        }
    }

    /**
     * Does nothing until consent data is loaded. If every indicator is selected, the update is
     * sent. Otherwise an untouched selection gets the warning dialog, and a changed selection goes
     * to the pending step.
     */
    @Override
    public void onBottomAction() {
        if (result != null && result.getIndicators() != null) {
            if (!isAllChecked()) {
                if (!changedAlgo) {
                    CoreFacade.registerEvent(GdprScreens.NO_INTERACTION_WARNING);
                    new GdprOptionsDialog(this, this).show();
                } else {
                    currentStep = stepPending;
                    showFragmentForStep();
                }
            } else {
                updatePermissions();
            }
        }
    }

    /**
     * Recupera la lista de indicadores.
     *
     * @return Lista de indicadores.
     */
    @Override
    public ArrayList<GdprIndicator> getIndicators() {
        // Returns null before the consult response arrives, so callers that iterate the list need
        // the data loaded.
        if (result != null) {
            return result.getIndicators();
        }
        return null;
    }

    @Override
    public ArrayList<GdprGroup> getGroups() {
        // Groups come unfiltered from the response; only the indicators pass through filterByIds.
        if (result != null) {
            return result.getGroups();
        }
        return null;
    }

    /**
     * Realiza la llamada de {@link GdprUpdateAdvertising} y muestra las pantallas correspondientes.
     */
    private void updatePermissions() {
        // Sends the indicators in their current selection state, so callers set the selection
        // first, as onContinueClicked does with applyTheme(true). Requires result to be loaded.
        CoreFacade.registerEventDetailed(GdprScreens.UPDATE_PERMISSIONS, "indicadores", idsMostrar);
        GdprUpdateAdvertising consulta = new GdprUpdateAdvertising(createUpdateCallback(), result.getIndicators());
        showLoadingWithMessage(getString(R.string.messages_actualizando_permisos));
        consulta.onStart();
    }

    /**
     * Agrupa los indicadores de la lista por la categoría a la que pertenecen.
     *
     * @param indicators Lista con todos los indicadores.
     * @return La lista ordenada por grupos.
     */
    private ArrayList<GdprIndicator> groupByCategory(ArrayList<GdprIndicator> indicators) {
        // Indicators without a group come first, in input order, followed by each group's members
        // in input order. The order of the groups follows the Hashtable's key iteration, not order
        // of first appearance. Example: A(g1), B(none), C(g2), D(g1) gives B, then the blocks [A,
        // D] and [C] in key order.
        ArrayList<GdprIndicator> resultado = new ArrayList<>();
        Hashtable<String, ArrayList<GdprIndicator>> categorias = new Hashtable<>();

        for (GdprIndicator indicador : indicators) {
            if (indicador.getGroupId() != null && !indicador.getGroupId().isEmpty()) {
                ArrayList<GdprIndicator> indicadoresPorGrupo = categorias.get(indicador.getGroupId());
                if (indicadoresPorGrupo == null) {
                    indicadoresPorGrupo = new ArrayList<>();
                }
                indicadoresPorGrupo.add(indicador);
                // The put stores a newly created list; for an existing list it replaces the entry
                // with the same reference.
                categorias.put(indicador.getGroupId(), indicadoresPorGrupo);
            } else {
                resultado.add(indicador);
            }
        }

        for (String categoria : categorias.keySet()) {
            ArrayList<GdprIndicator> indicadores = categorias.get(categoria);
            resultado.addAll(indicadores);
        }

        return resultado;
    }

    /**
     * Solo permite volver atrás si está configurado así (se puede salir de la actividad).
     */
    @Override
    public void onBackPressed() {
        // RESULT_CANCELED makes the onboarding carousel go back a step. When back is not allowed,
        // the press is ignored.
        if (allowBack) {
            setResult(RESULT_CANCELED);
            super.onBackPressed();
        }
    }

    @Override
    public boolean isAllChecked() {
        boolean modificado = true;
        Iterator<GdprIndicator> iterator = result.getIndicators().iterator();
        while (iterator.hasNext() && modificado) {
            GdprIndicator indicator = iterator.next();
            modificado = indicator.isSelected();
        }
        return modificado;
    }

    @Override
    public String getHeaderText() {
        if (result != null) {
            return result.getMessage();
        } else {
            return null;
        }
    }

    @Override
    public void applyTheme(final boolean allAccepted) {
        // Sets every indicator to "S" or "N" at once; it does not set changedAlgo.
        for (GdprIndicator indicador : getIndicators()) {
            indicador.setSelected(allAccepted ? "S" : "N");
        }
    }

    @Override
    public void saveChanges() {
        // The flag is kept in saved instance state, so a recreated screen keeps the pending-step
        // behaviour.
        changedAlgo = true;
    }

    @Override
    public void setToolbar(Toolbar toolbar) {
        toolbar.setVisibility(View.VISIBLE);
        setSupportActionBar(toolbar);
        // The up arrow is shown and enabled only when back is allowed, which matches
        // onBackPressed.
        getSupportActionBar().setDisplayHomeAsUpEnabled(allowBack);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(allowBack);
        getSupportActionBar().setTitle(getString(R.string.title_permisos_activity));
    }

    @Override
    public String getWelcomeText() {
        if (result != null) {
            return result.getWelcomeMessage();
        } else {
            return null;
        }
    }

    @Override
    public void onConsentsClicked() {
        // Moves from the welcome screen to the consent list; the main fragment reads the already
        // loaded result.
        currentStep = stepMain;
        showFragmentForStep();
    }

    @Override
    public void onActivate() {
        updatePermissions();
    }

    // Pending Fragment
    @Override
    public void onContinueClicked() {
        // Accepts every indicator before sending, so the update records full acceptance.
        applyTheme(true);
        updatePermissions();
    }

    @Override
    public void onAnchorClicked(final String gdprId) {
        // Matches the ID case-insensitively and takes the first hit; an unknown ID shows nothing.
        if (result != null && result.getIndicators() != null) {
            Iterator<GdprIndicator> iterator = result.getIndicators().iterator();
            GdprIndicator selectedGdpr = null;
            while (iterator.hasNext() && selectedGdpr == null) {
                GdprIndicator consentimiento = iterator.next();
                if (consentimiento.getId().equalsIgnoreCase(gdprId)) {
                    // Consentimiento encontrado, mostrar dialogo.
                    selectedGdpr = consentimiento;
                }
            }
            if (selectedGdpr != null) {
                // Opens a dialog with an empty title showing the indicator's explanatory text.
                DialogUtils.showDialog(this, "", selectedGdpr.getExplanatoryText(), Gravity.NO_GRAVITY, null);
            }
        }

    }

    @Override
    public void onSecureSelected() {
        CoreFacade.registerEvent(GdprScreens.NO_INTERACTION_CONFIRM);
        // Moves to the negative pending screen after logging the confirmation.
        currentStep = stepPendingNegative;
        showFragmentForStep();
    }

    /**
     * Realiza la llamada a {@link GdprPostponeAdvertising} al posponer la decisión.
     */
    @Override
    public void onRemindLater() {
        CoreFacade.registerEvent(GdprScreens.REMIND_LATER);
        // The screen finishes right after starting the postpone request. In carousel mode it
        // returns result 10, which the onboarding records as "P" and treats as a reason to
        // advance.
        new GdprPostponeAdvertising(result.getIndicators(), gdprTag).onStart();
        if (carouselMode) {
            setResult(10);
        }
        finish();
    }

}

/*
 * Runs the correspondence inbox screen, which shows a list, a search or a notification fragment in
 * one container according to the integer step (1, 2 or 3). onPostResume, back navigation and the
 * search menu item change which fragment is shown. reload optionally fetches the
 * deferred-signature summary first, then loadEcorrespondencia stores the message page in the
 * integration's shared CorrespondenceData and passes it to the list fragment on the UI thread.
 * Searches turn a MessageFilter into an InboxQueryTask and show the results in the search
 * fragment; text searches (filter type 5) are also kept as a persisted recent-search list of at
 * most ten entries. Request failures go through handleError, and session loss goes through
 * exitActivity, which acts on the last ScreenAction received.
 */
package com.zenrivan.e_correspondencia;


import es.caixagalicia.activamovil.R;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.elroro.CoreFacade;
import com.elroro.screen.activity.base.NCGActivity;
import com.elroro.widgets.SearchEditTextListener;
import com.zenrivan.BuzonIntegrationProvider;

import activa.model.ModelAction;
import activa.model.ModelAction.ScreenAction;
import alerts.ConsultaEstadoAlertsRequest;
import alerts2.AlertSettings;
import app.callback.RequestListener;
import app.callback.Requester;
import app.documents.CorrespondenceData;
import app.documents.MessagePage;
import app.documents.NotificationData;
import app.documents.NotificationMetadata;
import app.log.DebugLog;
import app.persistence.PersistenceManager;
import es.allatro.bancamovil.vo.DeferredSignatureSummary;
import buzon.subida.DetalleDocumentacionPendienteDNIAction;
import buzon.subida.DetalleDocumentacionPendienteNominaAction;
import buzon.subida.DetalleFirmasPendientesAction;
import buzon.subida.NotificationSettingsAction;
import buzon.subida.SubidaGenericaAction;
import evnotec.inbox.InboxAdapter;
import evnotec.inbox.MessageViewHolder;
import model.message.MessageFilter;
import model.message.MessageItem;
import net.calsato.InboxQueryTask;
import net.calsato.MarkAllReadTask;
import net.calsato.MetadataTask;
import es.allatro.bancamovil.reports.e_correspondencia.modelaction.ECorrespondenciaFirmasDiferidasModelAction;
import util.Constants;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Locale;

/**
 * Acts as the callback target for both fragments and for the search field, so the fragments never
 * run requests themselves and every network call starts here.
 */
public class ECorrespondenciaActivity extends NCGActivity implements ECorrespondenciaFragment.ECorrespondenciaListener, CorrespondenceListFragment.CorrespondenceListListener, SearchEditTextListener {

    public static String LOG_TAG = "ECorrespondenciaActivityLogTag";
    /**
     * These three tags register each fragment in the FragmentManager so that showFragment can find
     * and reuse it. They must stay compile-time constants, because showFragment switches on them.
     */
    private final String LIST_TAG = "ECORRESPONDENCIA_LISTADO";
    private final String SEARCH_TAG = "ECORRESPONDENCIA_BUSQUEDA";
    private final String NOTIFICATION_TAG = "ECORRESPONDENCIA_NOTIFICACION";
    /**
     * Screen state: 1 is the list, 2 is search, 3 is the notification view. onSaveInstanceState
     * saves it, and onPostResume rebuilds the matching fragment from it.
     */
    int step = 1;
    /**
     * These three fields always point at the attached instance after showFragment, because it
     * swaps in any fragment already registered under the same tag.
     */
    CorrespondenceListFragment listFragment;
    ECorrespondenciaFragment searchFragment;
    NotificationFragment notificationFragment;
    PersistenceManager storage;
    /**
     * Cache filled from storage by loadRecentSearches; getRecentSearches refreshes it on every
     * call.
     */
    ArrayList<MessageItem> recentSearches;
    /**
     * Last ScreenAction passed to handleError. exitActivity reads it and treats null as
     * BASE_SCREEN_ACTION.
     */
    protected ModelAction.ScreenAction errorAction;
    /**
     * Request code for the speech recognizer started in onClearClicked, matched again in
     * onActivityResult.
     */
    private final int MICROPHONE_REQUEST_CODE = 100;
    /**
     * Taken from the HASH_MENSAJE extra and returned by getScrollTargetId. When it is non-empty,
     * the list scrolls to that item after a page loads, and loadNotificationConfig skips its
     * scroll to the top.
     */
    private String messageHash;
    private String searchQuery;
    /**
     * Taken from the IR_A_BUSQUEDA extra. onPostResume uses it once to open search directly, then
     * clears it.
     */
    private boolean searchRequested = false;
    /**
     * Pattern comes from a string resource and is used only for the labels placed in the search
     * field. Request dates go through formatDate instead.
     */
    private SimpleDateFormat dateFormat;

    @Override
    protected String getLogTag() {
        return "ECorrespondenciaActivity";
    }

    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ecorrespondencia);

        // This storage holds the recent-search list read and written by saveRecentSearch and
        // loadRecentSearches.
        storage = CoreFacade.getPersistenceManager2();
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // The extras are optional. Without them messageHash stays null and searchRequested stays
        // false, so the screen opens on the list.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            messageHash = bundle.getString("HASH_MENSAJE");
            searchRequested = bundle.getBoolean("IR_A_BUSQUEDA");
        }

        // Built once with the default locale, so the search-field labels follow the device
        // language.
        dateFormat = new SimpleDateFormat(getString(R.string.buzon_formato_fecha_titulos));
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();

        // The session is checked on every resume, including returns from the speech recognizer and
        // from actions started here.
        if (!CoreFacade.isSessionReady(this)) {
            CoreFacade.exitActivity(this);
        }

        // The search request takes priority over the stored step once. Setting step to 2 means
        // later resumes, such as coming back from voice input, stay on search.
        if (searchRequested) {
            searchFragment = new ECorrespondenciaFragment();
            showFragment(searchFragment, SEARCH_TAG);
            setSearchToolbar();
            searchRequested = false;
            step = 2;
        } else {
            // onRestoreInstanceState runs before onPostResume, so after recreation this switch
            // uses the saved step. A value outside 1 to 3 shows nothing.
            switch (step) {
                case 1:
                    setToolbarTitle(getString(R.string.title_ecorrespondencia));
                    listFragment = new CorrespondenceListFragment();
                    showFragment(listFragment, LIST_TAG);
                    setListToolbar();
                    break;
                case 2:
                    searchFragment = new ECorrespondenciaFragment();
                    showFragment(searchFragment, SEARCH_TAG);
                    setSearchToolbar();
                    break;
                case 3:
                    setToolbarTitle(getString(R.string.title_ecorrespondencia));

                    notificationFragment = new NotificationFragment();
                    showFragment(notificationFragment, NOTIFICATION_TAG);
                    setListToolbar();
                    break;
            }
        }
    }

    /**
     * Also turns on the up button, which onOptionsItemSelected sends to onBackPressed so it
     * follows the step logic.
     */
    public void setToolbarTitle(String title) {

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowCustomEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
    }

    /**
     * The action bar is hidden while search is shown and shown again by setListToolbar for the
     * list and notification steps.
     */
    public void setSearchToolbar() {

        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
    }

    public void setListToolbar() {

        if (getSupportActionBar() != null) {
            getSupportActionBar().show();
        }
    }

    /**
     * When the tag is not registered yet, the given fragment is added. Otherwise the given
     * instance is discarded, and the registered one is assigned back to its field and replaced
     * into the container. This is why callers can always pass a new fragment: on repeat resumes
     * the existing one survives with its state.
     */
    private void showFragment(Fragment fragment, String tag) {

        final FragmentManager fragmentManager = getSupportFragmentManager();
        final FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        if (fragmentManager.findFragmentByTag(tag) == null) {
            fragmentTransaction.add(R.id.frameContainer, fragment, tag);
        } else {
            // Reuse the fragment already registered under this tag
            Fragment f = fragmentManager.findFragmentByTag(tag);
            switch(tag) {
                case LIST_TAG: listFragment = (CorrespondenceListFragment) f; break;
                case SEARCH_TAG: searchFragment = (ECorrespondenciaFragment) f; break;
                case NOTIFICATION_TAG: notificationFragment = (NotificationFragment) f; break;
            }
            fragmentTransaction.replace(R.id.frameContainer, f, tag);
        }

        // commitAllowingStateLoss lets this run from resume and menu handlers even after the state
        // has been saved; a lost transaction is accepted instead of an IllegalStateException.
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE).commitAllowingStateLoss();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case MICROPHONE_REQUEST_CODE:
                // Only the first recognized phrase is used. It fills the search field, the query
                // and a text-only filter. searchFragment is expected to exist, because the
                // recognizer is only launched from onClearClicked on the search screen.
                if (resultCode == RESULT_OK && data != null) {
                    ArrayList<String> list = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    searchFragment.setSearchText(list.get(0));
                    setSearchQuery(list.get(0));
                    MessageFilter messageFilter = new MessageFilter();
                    messageFilter.setText(list.get(0));
                    startSearch(messageFilter);
                }
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Only the list step gets the menu; on search and notification steps the menu stays empty.
        if (step == 1) {
            MenuInflater inflater = getMenuInflater();
            inflater.inflate(R.menu.buzonmenu, menu);
            // The settings item is hidden when the integration reports that no notification
            // configuration is available.
            if (!BuzonIntegrationProvider.getIntegration().isNotificationConfigAvailable()) {
                menu.findItem(R.id.configuracion_menu).setVisible(false);
            }
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // Up navigation reuses onBackPressed, so from search or notification it returns to the
        // list instead of closing the activity.
        if (itemId == android.R.id.home) {
            onBackPressed();
        } else if (itemId == R.id.search_menu) {
            // The step is set before the fragment is shown, so a later resume or state save keeps
            // the search screen.
            setStep(2);
            searchFragment = new ECorrespondenciaFragment();
            showFragment(searchFragment, SEARCH_TAG);
            setSearchToolbar();
        } else if (itemId == R.id.configuracion_menu) {
            new NotificationSettingsAction(this).execute();
        } else if (itemId == R.id.marcar_todos_leido_menu) {
            markAllAsRead();
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // On the list, back leaves the activity. From search or notification it clears the query
        // and rebuilds the list. Any other step value ignores the back press.
        switch (step) {
            case 1:
                super.onBackPressed();
                break;
            case 2:
            case 3:
                setSearchQuery("");
                setStep(1);
                listFragment = new CorrespondenceListFragment();
                showFragment(listFragment, LIST_TAG);
                setListToolbar();
                break;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saving the step lets a recreated activity reopen the same screen in onPostResume.
        outState.putInt("ACTUAL_STEP", step);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            // Defaults to the list when the key is missing.
            step = savedInstanceState.getInt("ACTUAL_STEP", 1);
        }
    }

    @Override
    public void reload() {
        // With signature support, the deferred-signature summary is fetched first and the inbox
        // afterwards. If the summary fails, the inbox loads with showError true. If it succeeds,
        // showError is false, so an inbox failure falls back to the cached data instead of an
        // error screen.
        if (BuzonIntegrationProvider.getIntegration().supportSignatureDocumentation()) {
            new ECorrespondenciaFirmasDiferidasModelAction(new RequestListener() {

                @Override
                public void send(String op, String msg, Hashtable errorFields, ModelAction.ScreenAction onRequestError) {
                    DebugLog.error("ERROR E-CORRESPONDENCIA", "titulo -> " + op + "   Texto -> " + msg);
                    loadEcorrespondencia(true);
                }

                @Override
                public void onResponse(Object response) {
                    // Reuses the shared CorrespondenceData so that an earlier message page is
                    // kept, and creates a new object only when none is stored yet.
                    CorrespondenceData data = BuzonIntegrationProvider.getIntegration().getEcorrespondencia();
                    if (data == null) {
                        data = new CorrespondenceData();
                    }
                    data.setSignatureSummary((DeferredSignatureSummary) response);
                    BuzonIntegrationProvider.getIntegration().setEcorrespondencia(data);
                    loadEcorrespondencia(false);
                }
            }).onStart();
            onLoadingStarted();
        } else {
            loadEcorrespondencia(true);
            onLoadingStarted();
        }

    }

    /**
     * Queries the inbox with no hash, text or dates. The result is merged into the shared
     * CorrespondenceData and handed to the list fragment.
     */
    private void loadEcorrespondencia(final boolean showError) {
        new InboxQueryTask(this, null, null, null, null, new RequestListener() {

            @Override
            public void send(String op, String msg, Hashtable errorFields, ModelAction.ScreenAction onRequestError) {
                DebugLog.error("ERROR E-CORRESPONDENCIA", "titulo -> " + op + "   Texto -> " + msg);
                // onReload runs in both callbacks, matching the onLoadingStarted call made in
                // reload after the request starts.
                onReload();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!CoreFacade.isSessionReady(ECorrespondenciaActivity.this)) {
                            exitActivity();
                        } else {
                            // With showError, the list fragment shows the error state. Without it,
                            // the cached data is shown when any of its four lists has entries. For
                            // example, 0 messages but 2 signature requests still calls loadItems;
                            // all four empty leaves the list as it is.
                            if (showError) {
                                handleError(onRequestError, op, msg, listFragment);
                            } else {
                                CorrespondenceData data = BuzonIntegrationProvider.getIntegration().getEcorrespondencia();
                                if (data.getMessagePage().getMessages().size() > 0 || data.getSignatureSummary().getSolicitudesDocumentacion().size() > 0 || data.getSignatureSummary().getSolicitudesFirma().size() > 0 || data.getSignatureSummary().getExpedientes().size() > 0) {
                                    listFragment.loadItems(data);
                                }
                            }
                        }
                    }
                });
            }

            @Override
            public void onResponse(Object response) {
                DebugLog.info(getLogTag(), "correoUpdated");
                onReload();
                CorrespondenceData data = BuzonIntegrationProvider.getIntegration()
                        .getEcorrespondencia();
                if (data == null) {
                    data = new CorrespondenceData();
                }
                // Only the message page is replaced, so the signature summary set earlier in
                // reload stays in the shared data.
                data.setMessagePage((MessagePage) response);
                BuzonIntegrationProvider.getIntegration().setEcorrespondencia(data);

                ECorrespondenciaActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        CorrespondenceData data = BuzonIntegrationProvider.getIntegration()
                                .getEcorrespondencia();

                        // The empty state appears only when messages, signature requests, document
                        // requests and files are all empty. For example, a single file still loads
                        // the list.
                        if (data.getMessagePage().getMessages().size() == 0
                                && data.getSignatureSummary().getSolicitudesFirma().size() == 0
                                && data.getSignatureSummary().getSolicitudesDocumentacion().size() == 0
                                && data.getSignatureSummary().getExpedientes().size() == 0) {
                            listFragment.showEmpty();
                        } else {
                            listFragment.loadItems(data);
                        }
                    }
                });
            }}).onStart();
    }

    @Override
    public void openDetail(String hash, final MessageFilter messageFilter, final Fragment fragment) {
        String filter = null;
        Date startDate = null;
        Date endDate = null;
        String startDateString = "";
        String endDateString = "";

        if (messageFilter != null) {
            filter = messageFilter.getText();
        }
        if (messageFilter != null) {
            startDate = messageFilter.getStartDate();
        }
        if (messageFilter != null) {
            endDate = messageFilter.getEndDate();
        }

        if (startDate != null) {
            startDateString = formatDate(startDate);
        }
        if (endDate != null) {
            endDateString = formatDate(endDate);
        }

        new InboxQueryTask(this, hash, filter, startDateString, endDateString,
                new RequestListener() {

                    @Override
                    public void send(final String op, final String msg, Hashtable errorFields, final ScreenAction onRequestError) {
                        DebugLog.error("ERROR E-CORRESPONDENCIA PAGINATION", "titulo -> " + op + "   Texto -> " + msg);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (!CoreFacade.isSessionReady(ECorrespondenciaActivity.this)) {
                                    exitActivity();
                                } else {
                                    // The argument's type only selects the branch; the work is
                                    // done on the fields searchFragment and listFragment. On
                                    // error, the loading row is removed before the error is shown.
                                    if (fragment instanceof ECorrespondenciaFragment) {
                                        searchFragment.getMailAdapter().removeLoadingItem();
                                        searchFragment.hideLastSearch();
                                        handleError(onRequestError, op, msg, searchFragment);
                                    } else if (fragment instanceof CorrespondenceListFragment) {
                                        listFragment.getAdapter().removeLoadingItem();
                                        handleError(onRequestError, op, msg, listFragment);
                                    }
                                }
                            }
                        });
                    }

                    @Override
                    public void onResponse(final Object response) {

                        DebugLog.info(getLogTag(), "Pagination correoUpdated");

                        ECorrespondenciaActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (fragment instanceof ECorrespondenciaFragment) {
                                    // Search and list pages are appended with different boolean
                                    // flags. Only the list then scrolls to the hash from
                                    // HASH_MENSAJE, after every page it receives.
                                    searchFragment.getMailAdapter().appendPage((MessagePage) response, false);
                                    searchFragment.hideLastSearch();
                                } else if (fragment instanceof CorrespondenceListFragment) {
                                    listFragment.getAdapter().appendPage((MessagePage) response, true);
                                    if (getScrollTargetId() != null && !getScrollTargetId().equalsIgnoreCase("")) {
                                        listFragment.scrollToItem(getScrollTargetId());
                                    }
                                }
                            }
                        });
                    }
                }).onStart();
    }

    @Override
    public void onLoadingMore() {

        // Reaching the end of the list only reloads the notification settings, and only when the
        // integration offers them; otherwise nothing happens.
        if (BuzonIntegrationProvider.getIntegration().isNotificationConfigAvailable()) {
            loadNotificationConfig();
        }
    }

    @Override
    public String getScrollTargetId() {
        return messageHash;
    }

    @Override
    public void openItem(final MessageViewHolder holder, final int position, final InboxAdapter adapter) {

        // The item at the given position must be a NotificationData, since its API id is read
        // through a cast.
        String idNotificacion = ((NotificationData)adapter.getItems().get(position)).getApiId();

        // Fetches that notification's metadata. On failure the holder's loader is hidden; on
        // success the adapter updates the item at the same position.
        new MetadataTask(this, idNotificacion,
                new RequestListener() {
                    @Override
                    public void send(final String op, final String msg, Hashtable errorFields, final ScreenAction onRequestError) {
                        DebugLog.error("ERROR E-CORRESPONDENCIA METADATOS ITEM", "titulo -> " + op + "   Texto -> " + msg);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (!CoreFacade.isSessionReady(ECorrespondenciaActivity.this)) {
                                    exitActivity();
                                } else {
                                    adapter.hideLoader(holder);
                                }
                            }
                        });
                    }

                    @Override
                    public void onResponse(final Object response) {

                        DebugLog.info(getLogTag(), "Metadatos correo cargados");

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                adapter.updateItem(holder, (NotificationMetadata) response, position);
                            }
                        });

                    }
                }).onStart();
    }

    @Override
    public void deleteItem(String idNotificacion) {
        // Hands the id to DetalleFirmasPendientesAction; no list entry is removed here.
        new DetalleFirmasPendientesAction(this, idNotificacion).execute();
    }

    @Override
    public void openMessage(String idNotificacion, String idRef, int tipo) {

        // Type 0 (DNI), 1 (payroll) or 2 (generic), as the inbox rows send them, selects the
        // pending-document action; any other type does nothing.
        switch (tipo) {
            case 0:
                new DetalleDocumentacionPendienteDNIAction(this, idRef, idNotificacion).execute();
                break;
            case 1:
                new DetalleDocumentacionPendienteNominaAction(this, idRef, idNotificacion).execute();
                break;
            case 2:
                new SubidaGenericaAction(this, idRef, idNotificacion).execute();
                break;
        }
    }

    @Override
    public void openSignatures() {
        BuzonIntegrationProvider.getIntegration().launchSignatureInbox(this);
    }

    @Override
    public void markAsRead(String idNotificacion) {
        // Finishes this screen first, then passes the id to the integration's abrirChat. No read
        // flag is set in this method.
        ECorrespondenciaActivity.this.finish();
        BuzonIntegrationProvider.getIntegration().abrirChat(idNotificacion);
    }

    /**
     * Shows loading, formats the filter's dates (empty when absent), and sends text and dates to
     * InboxQueryTask. Both callbacks call onReload to end the loading state.
     */
    public void startSearch(final MessageFilter messageFilter) {

        onLoadingStarted();


        String startDateString = "";
        String endDateString = "";

        if (messageFilter.getStartDate() != null) {
            startDateString = formatDate(messageFilter.getStartDate());
        }
        if (messageFilter.getEndDate() != null) {
            endDateString = formatDate(messageFilter.getEndDate());
        }

        InboxQueryTask task = new InboxQueryTask(this, null, messageFilter.getText(), startDateString, endDateString, new RequestListener() {

            @Override
            public void send(final String op, final String msg, Hashtable errorFields, final ModelAction.ScreenAction onRequestError) {
                DebugLog.error("ERROR E-CORRESPONDENCIA BUSQUEDA", "titulo -> " + op + "   Texto -> " + msg);
                onReload();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!CoreFacade.isSessionReady(ECorrespondenciaActivity.this)) {
                            exitActivity();
                        } else {
                            // Type 5 is the text search. Only then is the recent-search panel
                            // hidden before the error is shown.
                            if (messageFilter.getFilterType() == 5) {
                                searchFragment.hideLastSearch();
                            }
                            handleError(onRequestError, op, msg, searchFragment);
                        }
                    }
                });
            }

            @Override
            public void onResponse(final Object response) {

                DebugLog.info(getLogTag(), "Busqueda de ecorrespondencia por fecha ultimos 30 dias ok");

                onReload();

                // Only text searches are remembered as recent searches
                if (messageFilter.getFilterType() == 5) {
                    saveRecentSearch(messageFilter.getText());
                }

                // Results are wrapped in a new CorrespondenceData that is not stored in the
                // integration, so a search never overwrites the cached inbox.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (((MessagePage) response).getMessages().size() == 0) {
                            searchFragment.showEmptyState();
                            searchFragment.clearSearchFocus();
                        } else {
                            searchFragment.showMailState();
                            CorrespondenceData data = new CorrespondenceData();
                            data.setMessagePage((MessagePage) response);
                            searchFragment.showMailList(data);
                        }

                        // Date filters clear the typed text, and the switch below writes a label
                        // describing the range instead.
                        if (messageFilter.getFilterType() != 5) {
                            searchFragment.clearSearchField();
                        }

                        setSearchQuery(messageFilter.getText());

                        // Chooses the label: 1 gives a fixed last-30-days text, 2 gives "from" the
                        // start date, 3 gives "before" the end date, 4 gives "start - end", and 5
                        // repeats the query. Types 2 to 4 need the matching dates set, because
                        // they are formatted directly. Other types keep whatever text is already
                        // there.
                        switch (messageFilter.getFilterType()) {
                            case 1:
                                searchFragment.setSearchText(getString(R.string.ecorrespondencia_fechas_ultimos_30));
                                break;
                            case 2:
                                searchFragment.setSearchText(getString(R.string.ecorrespondencia_fechas_a_partir_seleccionada, dateFormat.format(messageFilter.getStartDate())));
                                break;
                            case 3:
                                searchFragment.setSearchText(getString(R.string.ecorrespondencia_fechas_anteriores_seleccionada, dateFormat.format(messageFilter.getEndDate())));
                                break;
                            case 4:
                                searchFragment.setSearchText(String.format("%s - %s",
                                        dateFormat.format(messageFilter.getStartDate()),
                                        dateFormat.format(messageFilter.getEndDate())));
                                break;
                            case 5:
                                searchFragment.setSearchText(messageFilter.getText());
                                break;
                        }

                        searchFragment.hideLastSearch();

                    }
                });
            }
        });
        // The request starts only after the listener is fully built.
        task.onStart();
    }


    /**
     * Changes only the stored state; the caller must also show the matching fragment and toolbar.
     */
    public void setStep(int step) {
        this.step = step;
    }

    @Override
    public void onClearClicked() {
        // Clears the field, then starts the system speech recognizer in the device's default
        // locale. The answer comes back to onActivityResult, and a device without a recognizer
        // gets a short toast instead.
        searchFragment.resetSearchField();
        Intent listenIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        listenIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        listenIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault());
        listenIntent.putExtra(RecognizerIntent.EXTRA_PROMPT, getString(R.string.ecorrespondencia_dialogo_microfono));

        try {
            startActivityForResult(listenIntent, MICROPHONE_REQUEST_CODE);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getApplicationContext(),
                    getString(R.string.ecorrespondencia_error_microfono),
                    Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onSearch(String query) {
        // A typed query becomes a text-only filter and goes through the same startSearch path as
        // filtered searches.
        MessageFilter messageFilter = new MessageFilter();
        messageFilter.setText(query);
        startSearch(messageFilter);
    }

    @Override
    public void onBackClicked() {
        // The field is reset before leaving, so returning to search later starts empty.
        searchFragment.resetSearchField();
        onBackPressed();
    }

    @Override
    public void onSearchClicked() {
        searchFragment.showRetryState();
    }

    @Override
    public void applyTheme(boolean haveRecent) {
        // Shows the recent-search panel when the search fragment has saved entries, and hides it
        // otherwise.
        if (haveRecent) {
            searchFragment.showLastSearchState();
        } else {
            searchFragment.hideLastSearch();
        }
    }

    @SuppressWarnings("unchecked")
	public void saveRecentSearch(String search) {
        ArrayList<MessageItem> recent = getRecentSearches();
        Date now = new Date();
        MessageItem searchItem = new MessageItem();
        searchItem.setDate(now);
        searchItem.setTitle(search);
        boolean isNotInList = true;
        if (recent == null) {
            recent = new ArrayList<>();
        } else {
            for (int i = 0; i < recent.size(); i++) {
                // A single match ends the scan, so later entries are not checked.
                if (recent.get(i).getTitle().equalsIgnoreCase(search)) {
                    isNotInList = false;
                    break;
                }
            }
        }

        if (isNotInList) {
            // When the list is full, the oldest search is overwritten
            if (recent.size() == 10) {
                int index = 0;
                Date searchDate = recent.get(index).getDate();

                // Starting from index 0 as the candidate, the strict after() test keeps the first
                // entry among equal oldest dates. For example, if entries 3 and 7 share the
                // earliest time, entry 3 is replaced.
                for (int i = 1; i < recent.size(); i++) {
                    if (searchDate.after(recent.get(i).getDate())) {
                        searchDate = recent.get(i).getDate();
                        index = i;
                    }
                }

                recent.get(index).setTitle(searchItem.getTitle());
                recent.get(index).setDate(searchItem.getDate());
            } else {
                recent.add(searchItem);
            }
        }


        // The list is written back on every call, even when nothing changed.
        storage.storeObject("BUSQUEDASRECIENTESECORRESPONDENCIA", recent);

    }

    
    @SuppressWarnings("unchecked")
	public void loadRecentSearches() {
        // Unchecked cast of the stored object; the result is null when nothing has been saved yet.
        recentSearches = (ArrayList<MessageItem>) storage.getObject("BUSQUEDASRECIENTESECORRESPONDENCIA");
    }

    @Override
    public ArrayList<MessageItem> getRecentSearches() {
        // Reads storage every time, so callers always see the latest saved list, or null.
        loadRecentSearches();
        return recentSearches;
    }

    public void setSearchQuery(String searchQuery) {
        this.searchQuery = searchQuery;
    }

    @Override
    public void searchWithFilters(MessageFilter filter) {
        startSearch(filter);
    }

    /**
     * The search screen's "last 30 days" filter was chosen; the search itself follows through
     * startSearch.
     */
    public void onLast30DaysSelected() {
        CoreFacade.registerEvent(Constants.buzonECorrespondenciaBusquedaAccion);
    }

    public String formatDate(Date date) {
        // A new formatter is built per call with the default time zone, so the output is local
        // time followed by a literal Z.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        return sdf.format(date);
    }

    public void loadNotificationConfig() {
        // On failure only the session is checked, with no message shown. On success the settings
        // are stored in the integration and the list banners refresh; the list scrolls to the top
        // unless a scroll target exists. listFragment must already be set.
        RequestListener loadSettingsRequestListener = new RequestListener() {

            @Override
            public void send(final String op, final String msg, Hashtable errorFields, final ScreenAction onRequestError) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!CoreFacade.isSessionReady(ECorrespondenciaActivity.this)) {
                            exitActivity();
                        }
                    }
                });
            }

            @Override
            public void onResponse(final Object response) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        BuzonIntegrationProvider.getIntegration().setConfiguracionNotificaciones((AlertSettings) response);
                        listFragment.getAdapter().updateBanners();

                        if (getScrollTargetId() == null || getScrollTargetId().isEmpty()) {
                            listFragment.scrollToTop();
                        }
                    }
                });
            }
        };

        new ConsultaEstadoAlertsRequest(loadSettingsRequestListener).onStart();
    }

    /**
     * The action is kept for exitActivity. The stored inbox data is dropped so that the next load
     * does not reuse it. The error is shown only if the activity is not finishing and
     * CoreFacade.checkTimeout returns true.
     */
    public void handleError(final ScreenAction onRequestError, String op, String msg, Fragment fragment) {
        DebugLog.warn(getLogTag(), "onErrorProcessData");
        errorAction = onRequestError;
        // Captured for the timeout check inside the Runnable, where this refers to the Runnable
        // itself.
        final ECorrespondenciaActivity activity = this;

        // runOnUiThread runs the block at once when already on the UI thread, as it is when called
        // from the request callbacks.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onReload();

                if (!isFinishing() && CoreFacade.checkTimeout(activity, onRequestError)) {

                    BuzonIntegrationProvider.getIntegration().setEcorrespondencia(null);

                    // The argument's type selects which error state to show, but the calls go
                    // through the fields.
                    if (fragment instanceof CorrespondenceListFragment) {
                        listFragment.showError();
                    } else if (fragment instanceof ECorrespondenciaFragment) {
                        searchFragment.showErrorState();
                    }
                }
            }
        });

    }

    protected void exitActivity() {
        // BASE_SCREEN_ACTION goes home. PREVIOUS_SCREEN_ACTION goes home when there are no
        // accounts, and otherwise calls the superclass back handler, skipping this class's step
        // logic. EXIT_ACTION records an expired-session event and exits. Any other value does
        // nothing.
        try {
            if (errorAction == null) {
                errorAction = ScreenAction.BASE_SCREEN_ACTION;
            }
            switch (errorAction) {
                case BASE_SCREEN_ACTION:
                    showDefaultError();
                    break;
                case PREVIOUS_SCREEN_ACTION:
                    if (CoreFacade.getAccounts() == null) {
                        showDefaultError();
                    } else {
                        super.onBackPressed();
                    }
                    break;
                case EXIT_ACTION:
                    CoreFacade.registerEvent(Constants.sesionExpirada);
                    CoreFacade.exitActivity(this);
                    break;
                default:
                    break;
            }
        } catch (NullPointerException e) {
            DebugLog.warnWithTrace(getLogTag(), "NPE on exitActivity()", e);
            CoreFacade.exitActivity(this);
        }
    }

    public void showDefaultError() {
        // Navigates home, then sets the header color.
        CoreFacade.goHome(this, false, 0);
        setHeaderColor(R.color.bg_ref_ok);
    }

    private void markAllAsRead() {

        // The Requester has two send methods. The four-argument one shows a long toast for the
        // failure. The three-argument one marks every item in the list adapter as read, if the
        // list fragment exists.
        Requester requester = new Requester() {

            @SuppressWarnings("rawtypes")
            @Override
            public void send(String op, String msg, Hashtable errorFields, final ScreenAction onRequestError) {
                onReload();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(ECorrespondenciaActivity.this,
                                getString(R.string.ecorrespondencia_error_marcar_todos), Toast.LENGTH_LONG).show();
                    }
                });
            }

            @SuppressWarnings("rawtypes")
            @Override
            public void send(String op, String msg, Hashtable errorFields) {
                onReload();
                if (listFragment != null) {
                    listFragment.getAdapter().markAllItemsRead();
                }
            }
        };

        // Loading starts before the task, and each send method calls onReload to end it.
        onLoadingStarted();

        MarkAllReadTask task = new MarkAllReadTask(requester);
        task.onStart();
    }
}

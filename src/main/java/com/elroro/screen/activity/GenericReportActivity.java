/*
 * Base activity for report screens, where a subclass supplies the ModelAction that startReport
 * starts. setContentView attaches the toolbar, and onResume records the session check in
 * sessionExpired. onResponse saves the screen action and posts an error or dynamic dialog.
 * Dismissing that dialog runs handleBackAction, which navigates according to the saved action.
 */
package com.elroro.screen.activity;


import es.caixagalicia.activamovil.R;
import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import activa.model.ModelAction;

import app.callback.ResponseListener;
import app.log.DebugLog;

import com.elroro.CoreProviders;
import com.elroro.screen.activity.base.NCGActivity;
import com.elroro.utils.DialogUtils;

import java.util.Hashtable;

public abstract class GenericReportActivity extends NCGActivity implements ResponseListener {

    /**
     * Stays false until the first onResume runs the session check.
     */
    private boolean sessionExpired = false;
    /**
     * A no-argument Handler uses the Looper of the thread that builds the activity, so posted
     * dialogs run on that thread.
     */
    private Handler handler = new Handler();
    /**
     * Decides where handleBackAction navigates; onCreate starts it at PREVIOUS_SCREEN_ACTION and
     * each onResponse overwrites it.
     */
    protected ModelAction.ScreenAction action;

    /**
     * The returned object is stored in loadingHelper and started by startReport.
     */
    protected abstract ModelAction createModelAction();


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        action = ModelAction.ScreenAction.PREVIOUS_SCREEN_ACTION;
    }

    @Override
    public void setContentView(int layoutResID) {

        super.setContentView(layoutResID);

        //Configuración toolbar en todas las pantallas
        Toolbar toolbar = findViewById(R.id.toolbar);
        // Layouts without R.id.toolbar get no toolbar setup.
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            // Must follow setSupportActionBar, because setupToolbar only acts when
            // getSupportActionBar is non-null.
            setupToolbar();
        }
    }

    protected void setupToolbar() {

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("");
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.toxo_corporate)));
            getSupportActionBar().setHomeButtonEnabled(true);
        }
    }

    /**
     * Returns true for every item, so items other than Up are consumed without any action.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return true;
    }


    @Override
    protected void onResume() {

        super.onResume();
        // An activity that is already finishing skips the session check and keeps its previous
        // flag.
        if (isFinishing()) {
            return;
        }

        DebugLog.info(getLogTag(), "onResume");

        if (!CoreProviders.getCoreIntegration().checkLastActivity(this)) {
            this.setSessionExpired(true);
        } else {
            this.setSessionExpired(false);
        }
    }

    /**
     * True if the last session check in onResume() failed, otherwise false
     */
    public boolean isSessionExpired() {

        return this.sessionExpired;
    }

    /**
     * Set from onResume() after checking the session.
     */
    public void setSessionExpired(boolean sessionExpired) {

        this.sessionExpired = sessionExpired;
    }


    /**
     * Each call replaces loadingHelper with a new ModelAction from the subclass.
     */
    public void startReport() {

        loadingHelper = createModelAction();
        loadingHelper.onStart();
    }

    /**
     * While isLoading reports true, back presses are ignored.
     */
    @Override
    public void onBackPressed() {
        // Do nothing when loading is displayed
        if (!isLoading()) {
            super.onBackPressed();
        }
    }

    protected void handleBackAction() {

        // With no action recorded, the screen falls back to home navigation.
        if (action == null) {
            action = ModelAction.ScreenAction.BASE_SCREEN_ACTION;
        }

        switch (action) {
            case BASE_SCREEN_ACTION:
                onLoadingStarted();
                CoreProviders.getCoreIntegration().home(this, true, 0);
                break;
            case EXIT_ACTION:
            // EXIT_ACTION shares the timeout exit branch below, which ends after exit().
            case TIMEOUT_EXIT_ACTION:
                // Registra el evento Sesion Expirada
                CoreProviders.getCoreIntegration().registrarEvento("Sesion_Expirada");
                CoreProviders.getCoreIntegration().exit(this);
                break;
            case PREVIOUS_SCREEN_ACTION:
                // super.onBackPressed here goes straight to the parent class, so it bypasses the
                // loading guard in onBackPressed.
                if (CoreProviders.getCoreIntegration().getCuentas() == null) {
                    onLoadingStarted();
                    CoreProviders.getCoreIntegration().home(this, true, 0);
                } else {
                    super.onBackPressed();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Responses that carry only an object are ignored.
     */
    @Override
    public void onResponse(Object object) {

    }


    @Override
    public void onResponse(final Hashtable result, ModelAction.ScreenAction screenAction) {

        // The posted runnable reads this field when it runs, not the screenAction parameter.
        this.action = screenAction;
        onReload();
        final DialogUtils.ActionListener callback = new DialogUtils.ActionListener() {
            @Override
            public void onAction() {

                handleBackAction();
            }
        };
        final Activity activity = this;
        // Posting delays the dialog until the current message has finished, after onReload.
        handler.post(new Runnable() {
            public void run() {

                // A dialog appears only when checkTimeoutResult returns true; a null result shows
                // the generic server-error dialog, and either dialog calls handleBackAction when
                // dismissed.
                if (CoreProviders.getCoreIntegration().checkTimeoutResult(activity, action)) {
                    if (result != null) {
                        DialogUtils.showDynamicDialog(activity, result, callback);
                    } else {
                        DialogUtils.showDialog(activity, getResources().getString(R.string.messages_ErrorTitle), getResources().getString(R.string.messages_ErrorServer), 1, callback);
                    }
                }
            }
        });
    }


    /**
     * Logs the event name under the activity's tag, then forwards it to registrarEvento.
     */
    protected void registerEvent(String event) {

        DebugLog.debugWithTag(getLogTag(), "registrarEvento [ " + event + " ]");
        CoreProviders.getCoreIntegration().registrarEvento(event);
    }
}

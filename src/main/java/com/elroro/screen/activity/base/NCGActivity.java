/*
 * An abstract base that gives every screen a shared modal loading dialog and blocks touches while
 * it is shown. onCreate sets FLAG_SECURE in release builds, clears the loading flag, records
 * whether the session is not ready as timeoutState, and builds the dialog. showLoading and
 * showLoadingWithMessage set the loading flag straight away, then on the UI thread show the dialog
 * and make the window not touchable; onReload reverses both steps. onDestroy dismisses the dialog
 * if it is still showing. Subclasses supply the log tag.
 */
package com.elroro.screen.activity.base;


import es.caixagalicia.activamovil.R;
import android.app.Dialog;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import activa.model.ModelAction;
import app.log.DebugLog;
import com.elroro.CoreProviders;

public abstract class NCGActivity extends LangSupportAppCompatActivity {


    protected ModelAction loadingHelper;

    protected TextView loadingText;
    protected Dialog loadingDialog;

    /**
     * Set synchronously by the show methods and onReload before their UI-thread work runs, so
     * isLoading can be true before the dialog actually appears.
     */
    private boolean loading;
    /**
     * Computed once in onCreate and not recomputed anywhere in this class.
     */
    private boolean timeoutState;

    protected abstract String getLogTag();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // FLAG_SECURE stops screenshots and display on non-secure outputs, and is set only in
        // release builds.
        if (CoreProviders.getCoreIntegration().isRelease()) {
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE);
        }

        setLoading(false);
        // Inverted: timeoutState is true when the core integration reports that the session is not
        // ready to run.
        setTimeoutState(!CoreProviders.getCoreIntegration().isSessionReadyToRun(this));
        DebugLog.debugWithTag(getLogTag(), "onTimeoutState [ " + isTimeoutState() + " ]");

        // loadingDialog and loadingText stay null until this runs; any setLoadingVisible call made
        // before it fails, and the exception is logged and swallowed.
        initLoadingDialog();


    }

    @Override
    protected void onDestroy() {
        // A dialog left showing when the activity is destroyed leaks its window, so it is
        // dismissed before super.onDestroy.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        super.onDestroy();
    }

    public boolean isLoading() {
        return loading;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public void onLoadingStarted() {
        showLoading();
    }

    /**
     * Posts the work to the UI thread, so it can be called from background threads.
     * FLAG_NOT_TOUCHABLE keeps the window from receiving touches until onReload clears it.
     */
    public final void showLoading() {

        setLoading(true);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setLoadingVisible(true, getString(R.string.toxo_cargando));
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            }
        });
    }

    /**
     * Show loading dialog with associated message
     *
     * @param loadingMessage Loading Message
     */
    public void showLoadingWithMessage(final String loadingMessage) {

        setLoading(true);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setLoadingVisible(true, loadingMessage);
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            }
        });

    }

    /**
     * Muestra el spinner de carga con el mensaje indicado.
     *
     * @param message Mensaje
     * @param type    No se usa
     */
    public void showLoadingMessage(String message, int type) {
        showLoadingWithMessage(message);
    }


    /**
     * Ignores action and starts the default loading spinner with the standard loading text.
     */
    public void setHeaderColor(int action) {
        onLoadingStarted();
    }


    /**
     * Hides the loading dialog and restores touch input; the counterpart of showLoading and
     * showLoadingWithMessage.
     */
    public void onReload() {

        setLoading(false);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setLoadingVisible(false, null);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            }
        });

    }


    /**
     * Touches the dialog directly, so it must run on the UI thread. Any exception is logged with a
     * trace and not rethrown. text is read only when active is true.
     */
    public void setLoadingVisible(boolean active, String text) {

        try {
            if (active) {
                loadingText.setText(text);
                loadingDialog.show();
            } else {
                loadingDialog.dismiss();
            }

        } catch (Exception ex) {
            DebugLog.warnWithTrace(getLogTag(), "Error en setPullToRefreshActive(" + active + ", " + text + ")", ex);
            getLogTag();
        }
    }

    public boolean isTimeoutState() {
        return timeoutState;
    }

    public void setTimeoutState(boolean timeoutState) {
        this.timeoutState = timeoutState;
    }

    /**
     * Método por defecto para la inicialización del dialog de cargando comun para todas las activitys.
     */
    protected void initLoadingDialog() {
        // Non-cancelable, so the back key cannot dismiss it; only setLoadingVisible(false), for
        // example through onReload, or onDestroy hides it.
        loadingDialog = new Dialog(this, R.style.DialogTheme);
        loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        loadingDialog.setContentView(R.layout.cargando_layout);
        loadingText = loadingDialog.findViewById(R.id.loadingText);

        ProgressBar progress = loadingDialog.findViewById(R.id.progress);
        // Tints the indeterminate spinner white, and only when the ProgressBar has an
        // indeterminate drawable.
        if (progress.getIndeterminateDrawable() != null) {
            progress.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_IN);
        }
        loadingDialog.setCancelable(false);


    }
}

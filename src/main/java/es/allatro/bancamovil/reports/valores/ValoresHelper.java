/*
 * Starts broker requests for securities and fund actions and shows their progress and outcome on
 * screen. Each public action logs an analytics event, builds a BrokerValoresRequest with this
 * helper as listener, shows the progress dialog and starts the request. On success, onResponse
 * closes the dialog, opens the returned URL and notifies the optional ResultCallback through
 * onFavorite. On error, send shows the message in the same dialog, closes it five seconds later
 * and notifies the callback through onResponse. The Context, dialog and Handler are shared by all
 * of these calls.
 */
package es.allatro.bancamovil.reports.valores;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;

import app.callback.RequestListener;
import callbacks.ResultCallback;
import es.caixagalicia.activamovil.R;
import es.allatro.activamovil.view.screen.util.SessionUtils;
import es.allatro.bancamovil.AnalyticsHelper;
import app.log.DebugLog;
import activa.model.ModelAction.ScreenAction;
import app.ui2.ProgressResultDialog;

import java.util.Hashtable;

public class ValoresHelper implements RequestListener {
    private Context context;
    private ProgressResultDialog progressDialog;
    /**
     * Created with no looper argument, so posted runnables run on the looper of the thread that
     * built the helper; showError and the delayed dismiss execute there.
     */
    private Handler handler = new Handler();
    /**
     * Optional. While it is null, results are only shown on screen and not reported.
     */
    private ResultCallback listener;

    public ValoresHelper(Context context) {
        this.context = context;

        // One dialog serves every request, so an action started before the previous one ends
        // reuses the same dialog.
        progressDialog = new ProgressResultDialog(context, null);
    }

    /**
     * Either key may be null, and BrokerValoresRequest then omits that parameter.
     */
    public void operarValores(String idProducto, String claveDetalle) {
        AnalyticsHelper.logEvent("Accion_Broker_Operar_Valores");

        BrokerValoresRequest request = new BrokerValoresRequest("OPERAR_VALORES", idProducto, claveDetalle, this);
        progressDialog.showProgress(context.getString(R.string.messages_conecting), context.getString(R.string.messages_un_momento_porfavor));
        request.onStart();
    }

    public void contratarValores() {
        AnalyticsHelper.logEvent("Accion_Broker_Contratar_Valores");

        // Sends only the action, with no product or detail key.
        BrokerValoresRequest request = new BrokerValoresRequest("CONTRATAR_VALORES", null, null, this);
        progressDialog.showProgress(context.getString(R.string.messages_conecting), context.getString(R.string.messages_un_momento_porfavor));
        request.onStart();
    }

    public void detalleValores(String idProducto, String claveDetalle) {
        AnalyticsHelper.logEvent("Accion_Broker_Detalle_Valores");

        BrokerValoresRequest request = new BrokerValoresRequest("DETALLE_VALORES", idProducto, claveDetalle, this);
        progressDialog.showProgress(context.getString(R.string.messages_conecting), context.getString(R.string.messages_un_momento_porfavor));
        request.onStart();
    }

    public void operarFondos(String idProducto) {
        AnalyticsHelper.logEvent("Accion_Broker_Operar_Fondos");

        BrokerValoresRequest request = new BrokerValoresRequest("OPERAR_FONDOS", idProducto, null, this);
        progressDialog.showProgress(context.getString(R.string.messages_conecting), context.getString(R.string.messages_un_momento_porfavor));
        request.onStart();
    }


    public void contratarFondos() {
        AnalyticsHelper.logEvent("Accion_Broker_Contratar_Fondos");

        BrokerValoresRequest request = new BrokerValoresRequest("CONTRATAR_FONDOS", null, null, this);
        progressDialog.showProgress(context.getString(R.string.messages_conecting), context.getString(R.string.messages_un_momento_porfavor));
        request.onStart();
    }


    public void nuevoFondo() {
        AnalyticsHelper.logEvent("Accion_Broker_Nuevo_Fondo");

        BrokerValoresRequest request = new BrokerValoresRequest("NUEVO_FONDO", null, null, this);
        progressDialog.showProgress(context.getString(R.string.messages_conecting), context.getString(R.string.messages_un_momento_porfavor));
        request.onStart();
    }

    /**
     * Opens the URL with whatever app handles ACTION_VIEW. If no app can handle it, the exception
     * is only printed and nothing else is shown to the user.
     */
    private void openUrl(String url) {
        try {
            final Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void send(final String title, final String message, final Hashtable screen, final ScreenAction action) {
        // For an Activity that is finishing, the error is dropped so that no dialog appears on a
        // closing screen. For any other context, an exception raised while showing it is logged
        // and swallowed.
        if (context instanceof Activity) {
            if (!((Activity) context).isFinishing()) {
                showAndDismiss(title, message, action);
            }
        } else {
            try {
                showAndDismiss(title, message, action);
            } catch (Exception e) {
                DebugLog.warnWithTrace("ValoresHelper", "Error en onErrorProcessData", e);
            }
        }
    }

    private void showAndDismiss(final String title, final String message, final ScreenAction action) {
        // SessionUtils decides from the action whether to go on. When it returns false, nothing is
        // posted and this method leaves the progress dialog untouched.
        if (SessionUtils.shouldContinueOnAction(context, action)) {
            handler.post(new Runnable() {

                @Override
                public void run() {
                    progressDialog.showError(title, message);
                }
            });

            // cerramos el dialogo modal cinco segundos
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    // Runs 5000 ms after the error is posted. The callback then gets onResponse
                    // with a null result and the original action, which is how a failure is
                    // reported to it.
                    progressDialog.dismiss();

                    if (listener != null) {
                        listener.onResponse(null, action);
                    }
                }
            }, 5000);
        }

    }

    @Override
    public void onResponse(final Object response) {
        // Only an Activity context gets the hop to the UI thread. For any other context, the
        // dialog is dismissed and the URL opened on the calling thread.
        if (context instanceof Activity) {
            if (!((Activity) context).isFinishing()) {
                ((Activity) context).runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        openUrl((String) response);

                        // On success the listener receives onFavorite(null, null), while the error
                        // path uses onResponse.
                        if (listener != null)
                            listener.onFavorite(null, null);
                    }
                });
            }

        } else {
            progressDialog.dismiss();
            openUrl((String) response);

            if (listener != null)
                listener.onFavorite(null, null);
        }
    }

    /**
     * Returns this so calls can be chained, e.g. new
     * ValoresHelper(ctx).setListener(cb).operarValores(id, key).
     */
    public ValoresHelper setListener(ResultCallback callback) {
        this.listener = callback;
        return this;
    }

}

/*
 * Runs one receipt-duplicate request for the insurance product passed in the intent, then shows
 * the result. onCreate reads the product, builds the dialog, stops the window from taking touches
 * and logs an analytics event. onPostResume shows the progress dialog and schedules
 * DuplicadoReciboSegurosAction with an anonymous Requester. The four-argument send shows an error,
 * and the three-argument send shows success. Both log a result event and, after 5000 ms,
 * invalidate the insurance positions and finish the activity. The success path also goes home. The
 * callbacks share dialog, seguro and handler with the activity.
 */
package com.lanvoto.seguros.operaciones.duplicadorecibos;

import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;

import com.elroro.CoreFacade;
import com.elroro.screen.activity.base.BaseActivity;
import com.lanvoto.R;
import com.lanvoto.SegurosIntegrationHolder;

import app.callback.Requester;
import app.log.DebugLog;
import app.ui2.ProgressResultDialog;

import activa.model.ModelAction;

import insurance.vo.InsuranceProduct;

import java.util.Hashtable;

import seguros.action.duplicado.DuplicadoReciboSegurosAction;

public class OperacionSeguroDuplicadoRecibosActivity extends BaseActivity {

    /**
     * Used for the progress, success and error states; the Requester callbacks reach it through
     * the enclosing instance.
     */
    protected ProgressResultDialog dialog;

    private InsuranceProduct seguro;

    /**
     * Created while the activity is constructed on the main thread, so every runnable posted to it
     * runs on the main looper, even when it is posted from a callback.
     */
    private Handler handler = new Handler();

    /**
     * Set to true on the first onPostResume; later resumes of the same instance return early, so
     * the request is sent at most once.
     */
    private boolean solicitudEnviada;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only API level 26 (O) leaves the orientation unspecified; every other version is locked
        // to portrait.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
        else {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // The intent extras must carry an InsuranceProduct under "SEGURO_BUNDLE_ID". Without
        // extras this throws, and a null product fails later on getProductType().
        seguro = (InsuranceProduct) getIntent().getExtras().getSerializable("SEGURO_BUNDLE_ID");

        // Crea dialogo
        dialog = new ProgressResultDialog(this, null);

        // La ventana no recibe toques mientras dura la operación
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

        // The analytics event carries the product type as its "categoria" parameter; the same key
        // is used for the result event.
        Hashtable<String, String> params = new Hashtable<>();
        params.put("categoria", seguro.getProductType());
        CoreFacade.registerEventWithParams("ScrSegurOpCambioDuplicadoRecibo", params);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();

        if (solicitudEnviada) {
            return;
        }
        // Set before anything is scheduled, so a resume that comes before the 100 ms post has run
        // cannot queue a second request.
        solicitudEnviada = true;

        final OperacionSeguroDuplicadoRecibosActivity activity = this;
        // Instancia el Requester
        final Requester requester = new Requester() {
            @Override
            public void send(String titulo, String texto, Hashtable datos, final ModelAction.ScreenAction action) {
                DebugLog.error("ERROR DUPLICADO DE RECIBOS", "titulo -> " + titulo + "   Texto -> " + texto);

                Hashtable<String, String> params = new Hashtable<>();
                params.put("categoria", seguro.getProductType());
                CoreFacade.registerEventWithParams("ScrSegurOpCambioDuplicadoReciboResultado", params);

                // Dialog work goes through runOnUiThread so it runs on the main thread, whatever
                // thread delivers the callback.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!isFinishing()) {
                            if (CoreFacade.checkTimeout(OperacionSeguroDuplicadoRecibosActivity.this, action)) {
                                dialog.showError(getResources().getString(R.string.title_error_operacion), getResources()
                                        .getString(R.string.messages_error_operacion));
                                // After 5000 ms the positions are invalidated and the screen
                                // closes, whether or not the dialog is still up.
                                handler.postDelayed(new Runnable() {

                                    @Override
                                    public void run() {
                                        // Checked again after the delay, because the activity may
                                        // have started finishing during those 5000 ms.
                                        if (!isFinishing()) {
                                            SegurosIntegrationHolder.getIntegration().invalidatePosicionSeguros();
                                            if (dialog.isShowing()) {
                                                dialog.dismiss();
                                            }
                                            finish();
                                        }
                                    }

                                }, 5000);
                            }
                        }
                    }
                });
            }

            @Override
            public void send(String titulo, String texto, Hashtable datos) {

                Hashtable<String, String> params = new Hashtable<>();
                params.put("categoria", seguro.getProductType());
                CoreFacade.registerEventWithParams("ScrSegurOpCambioDuplicadoReciboResultado", params);

                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        dialog.showSuccess(getString(R.string.seguros_titulo_operacion_duplicado_ok),
                                getString(R.string.seguros_texto_operacion_duplicado_ok));
                    }
                });
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        if (!isFinishing()) {
                            SegurosIntegrationHolder.getIntegration().invalidatePosicionSeguros();
                            if (dialog.isShowing()) {
                                dialog.dismiss();
                            }
                            // After finish, the user is sent home with goHome and the header color
                            // is set to the success color.
                            finish();
                            CoreFacade.goHome( activity ,false,0);
                            setHeaderColor(R.color.bg_ref_ok);
                        }
                    }

                }, 5000);
            }

        };

        // The progress dialog appears before the request is scheduled, and it stays up until one
        // of the Requester callbacks replaces it.
        dialog.showProgress(getString(R.string.seguros_titulo_operacion_duplicado),getString(R.string.seguros_texto_operacion_en_curso));

        // The request starts 100 ms after the progress dialog is shown, so the dialog appears
        // first. onPostResume runs on every resume, but the dialog and the request happen only on
        // the first one.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                // The request uses the product's API id, and its outcome reaches the Requester
                // built above.
                new DuplicadoReciboSegurosAction(seguro.getApiId(), requester).onStart();
            }

        }, 100);
    }



}

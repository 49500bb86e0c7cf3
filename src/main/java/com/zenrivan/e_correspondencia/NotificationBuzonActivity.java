/*
 * Shows a pushed BankMessage as an alert screen. onCreate sets up the layout and toolbar, then
 * handleIntent reads the "notification" extra and picks one of four layouts by message type: link,
 * financing for deferred purchases, app update, or simple. Every layout fills the shared title and
 * body fields and calls showHeaderImage. That method shows, in order of preference, a Lottie
 * animation, a remote image, or a fixed drawable. Remote content goes through one static Volley
 * queue whose cache is checked before any download. Accept buttons mostly end in
 * acceptNotification or openLink, and cancel finishes the screen.
 */
package com.zenrivan.e_correspondencia;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.log.DebugLog;
import app.model.BankMessage;
import app.net.file.FileRequest;
import app.network.Notifier;

import com.zenrivan.R;
import com.elroro.CoreFacade;
import com.elroro.screen.activity.base.BaseActivity;
import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieListener;
import com.android.volley.Cache;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;

public class NotificationBuzonActivity extends BaseActivity {

    private static String TAG = "NotificationBuzonActivity";

    /**
     * Textos para pantalla tipo alerta
     */
    private TextView titleText;
    /**
     * Title and body views are shared by all layouts; acceptButton and cancelButton belong to the
     * two-button bar, while the single-button bar's button is looked up in each method.
     */
    private TextView messageText;
    private Button acceptButton;
    private Button cancelButton;

    /**
     * Set once in handleIntent and read later by acceptNotification when a button is pressed.
     */
    private BankMessage notification;

    /**
     * Static and created lazily from the application context, so every instance of the screen
     * shares one queue and one response cache.
     */
    private static RequestQueue requestQueue;

    /**
     * Synchronized so that two first calls at the same moment cannot create two queues.
     */
    private static synchronized RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(CoreFacade.getApplicationContext2());
        }
        return requestQueue;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.notification_buzon_alert);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        titleText = (TextView) findViewById(R.id.textViewAlertTitle);
        messageText = (TextView) findViewById(R.id.textViewAlertText);
        acceptButton = (Button) findViewById(R.id.btnDobleAceptar);
        cancelButton = (Button) findViewById(R.id.btnDobleCancelar);

        setSupportActionBar(toolbar);

        this.setTitle(getString(R.string.title_ecorrespondencia));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        handleIntent(getIntent());

    }

    private void handleIntent(Intent intent) {
        DebugLog.debugWithTag(TAG, "handleNotification");

        // Requires extras holding a serialized BankMessage under "notification"; the type checks
        // below dereference it straight away.
        notification = (BankMessage) intent.getExtras().getSerializable("notification");
        //Picamos el mensaje para mostrar las notificaciones en un formato u otro
        if (notification.matchesType("urn:bm:browser:arm")) {
            // Types are tested in this order; a message matching none of the branches gets no
            // texts, header or button listeners.
            showLinkNotification(notification);
        } else if (notification.matchesType("urn:bm:dl:v1") || notification.matchesType("urn:bm:dl:v2")){
            // Within the dl types, a deferred purchase gets the two-button financing layout and
            // anything else the single-button one.
            if (notification.isDeferredPurchase()) {
                showFinancingDialog(notification);
            } else {
                showSimpleNotification(notification);
            }
        } else if(notification.matchesType("urn:bm:app:upgrade")){
            showUpdateNotification(notification);
        } else if(notification.matchesType("urn:raw")){
            showSimpleNotification(notification);
        }
    }

    private void showFinancingDialog(final BankMessage notification) {
        DebugLog.debugWithTag(TAG, "showFinanciacionDialog");

        ImageView imageViewCabecera = (ImageView) findViewById(R.id.imagenCabecera);
        View botoneraNormal = findViewById(R.id.botoneraNormal);
        View botoneraDoble = findViewById(R.id.botoneraDoble);

        // This image can still be replaced or hidden by showHeaderImage, which runs after this.
        imageViewCabecera.setImageResource(R.drawable.img_cabecera_notificaciones_compras_especiales);

        botoneraDoble.setVisibility(View.VISIBLE);
        botoneraNormal.setVisibility(View.GONE);

        messageText.setText(notification.getSessionId());

        int imageRes = R.drawable.img_cabecera_notificaciones_compras_especiales;
        int titleRes;
        int okRes;
        // Only the title and accept label change for fenretec. The header fallback drawable
        // is the same in both cases.
        if (notification.matchesType("urn:bm:tj:fenretec")) {
            titleRes = R.string.title_notification_fenretec;
            okRes = R.string.notification_button_fenretec;
        } else {
            titleRes = R.string.title_notification_compras_especiales;
            okRes = R.string.notification_button_compras_especiales;
        }

        showHeaderImage(notification, imageRes);

        titleText.setText(getResources().getString(titleRes));
        acceptButton.setText(getResources().getString(okRes));

        //Acciones de los botones
        acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                acceptNotification();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeNotification();
            }
        });

    }

    private void showLinkNotification(final BankMessage notification) {
        // The single-button accept is held as a plain View, because it only needs a click listener
        // here.
        View buttonAceptar = (Button) findViewById(R.id.buttonAceptarMensaje);
        View botoneraNormal = findViewById(R.id.botoneraNormal);
        View botoneraDoble = findViewById(R.id.botoneraDoble);

        /* Se cargan los textos de la cabecera */
        showHeaderImage(notification, R.drawable.img_cabecera_notificaciones);
        messageText.setText(notification.getSessionId());
        titleText.setText(notification.getChannel());

        // A complete message gets accept and reject buttons, with the accept label taken from
        // getContract; otherwise only the single accept button is shown.
        if (notification.isComplete()) {
            //Se pintan los botones aceptar/rechazar
            botoneraDoble.setVisibility(View.VISIBLE);
            botoneraNormal.setVisibility(View.GONE);

            acceptButton.setText(notification.getContract());

            acceptButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The message URL is passed to Notifier only when it is non-null and not
                    // blank; acceptNotification runs in either case.
                    String messageUrl = notification.getMessage();
                    if (messageUrl != null && !messageUrl.equalsIgnoreCase("")) {
                        Notifier.notifyUrl(NotificationBuzonActivity.this, notification.getMessage());
                    }
                    acceptNotification();
                }
            });

            //Acciones de los botones
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    closeNotification();
                }
            });
        } else {
            //Se pinta el boton aceptar
            botoneraDoble.setVisibility(View.GONE);
            botoneraNormal.setVisibility(View.VISIBLE);

            buttonAceptar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    acceptNotification();
                }
            });
        }
        // Called every time this layout is shown, whichever button bar was drawn.
        Notifier.notifyUrl(this, notification.getAmount());
    }

    private void showSimpleNotification(final BankMessage notification) {
        Button buttonAceptar = (Button) findViewById(R.id.buttonAceptarMensaje);
        View botoneraNormal = findViewById(R.id.botoneraNormal);
        View botoneraDoble = findViewById(R.id.botoneraDoble);

        /* Se cargan los textos de la cabecera */
        showHeaderImage(notification, R.drawable.img_cabecera_notificaciones);
        messageText.setText(notification.getSessionId());
        titleText.setText(notification.getChannel());

        //Se pinta el boton aceptar
        botoneraDoble.setVisibility(View.GONE);
        botoneraNormal.setVisibility(View.VISIBLE);

        buttonAceptar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                acceptNotification();
            }
        });
        // The accept label is only replaced when a non-empty contract text is present; otherwise
        // the layout's own label stays.
        if (notification != null && notification.getContract() != null && !notification.getContract().isEmpty()) {
            buttonAceptar.setText(notification.getContract());
        }
    }

    private void showUpdateNotification(final BankMessage notification) {
        View botoneraNormal = findViewById(R.id.botoneraNormal);
        View botoneraDoble = findViewById(R.id.botoneraDoble);

        /* Se cargan los textos de la cabecera */
        showHeaderImage(notification, R.drawable.img_cabecera_notificaciones);

        messageText.setText(notification.getSessionId());
        titleText.setText(notification.getChannel());

        botoneraDoble.setVisibility(View.VISIBLE);
        botoneraNormal.setVisibility(View.GONE);

        // A complete message supplies its own accept label; otherwise the update-app string is
        // used.
        if(notification.isComplete()){
            acceptButton.setText(notification.getContract());
        }else{
            acceptButton.setText(getResources().getString(R.string.btn_update_app));
        }

        //Si viene target, se abre tal cual.
        //Si no viene target el comportamiento por defecto es abrir el market en la ficha de la app.
        if (notification.getTarget() != null && !notification.getTarget().isEmpty()) {
            acceptButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openLink(notification);
                }
            });
        } else {
            acceptButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no target, accept opens this app's store page; this branch neither
                    // calls acceptNotification nor finishes the screen.
                    Intent marketIntent = buildMarketIntent();
                    try {
                        startActivity(marketIntent);
                    } catch (ActivityNotFoundException e) {
                        DebugLog.errorWithThrowable(TAG, "Error lanzando el market", e);
                    }
                }
            });
        }
        //Acciones de los botones
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeNotification();
            }
        });

    }


    private Intent buildMarketIntent() {
        String packageName = "";
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            packageName = packageInfo.packageName;
        } catch (PackageManager.NameNotFoundException ei) {
        }
        // NEW_TASK makes the store open in its own task instead of on top of this screen.
        return new Intent(Intent.ACTION_VIEW).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .setData(Uri.parse("market://details?id=" + packageName));
    }



    /**
     * Acepta la notificacion segun sea del buzon o del core
     */
    private void acceptNotification() {
        // With no target the message goes to CoreFacade.launchNotificationBehaviour, with null as
        // the second argument; with a target, openLink opens it and closes the screen.
        if (notification.getTarget() == null || notification.getTarget().isEmpty()) {
            CoreFacade.launchNotificationBehaviour(this, null, notification);
        } else {
            openLink(notification);
        }
    }

    private void closeNotification() {
        // Se vuelve a la actividad que la inició
        this.finish();
    }

    /**
     * Se lanza el navegador a la URL especificada
     */
    private void openLink(BankMessage notification) {
        Intent intent;
        Uri uri = Uri.parse(notification.getTarget()).normalizeScheme();

        intent = new Intent(Intent.ACTION_VIEW, uri);

        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            DebugLog.errorWithThrowable(TAG, "Error lanzando enlace externo", e);
        }

        // Runs even when no app could open the link, closing this activity and the ones below it
        // in the task that share its affinity.
        finishAffinity();
    }


    /**
     * Centraliza la logica necesaria para definir que animacion o que imagen de cabecera se
     * va a usar.
     *
     * @param notification Mensaje de push que se va a notificar
     * @param drawbale     Identificador de la imagen fija por defecto
     */
    private void showHeaderImage(final BankMessage notification, final int drawbale) {

        View animContainer = findViewById(R.id.animContainer);
        View iconContainer = findViewById(R.id.iconContainer);
        LottieAnimationView animCabecera = (LottieAnimationView) findViewById(R.id.animCabecera);
        ImageView imageViewCabecera = (ImageView) findViewById(R.id.imagenCabecera);

        // Priority: a non-empty code selects the animation, otherwise a non-empty state selects a
        // remote image, otherwise the fixed drawable is shown in the icon container.
        if (notification.getCode() != null && !notification.getCode().isEmpty()) {
            loadLottieAnimation(animCabecera, notification, drawbale);
            iconContainer.setVisibility(View.GONE);
            animContainer.setVisibility(View.VISIBLE);
        } else if (notification.getState() != null && !notification.getState().isEmpty()) {
            iconContainer.setVisibility(View.GONE);
            animContainer.setVisibility(View.VISIBLE);
            // The remote image is drawn into the Lottie view inside the animation container, which
            // works because LottieAnimationView is an ImageView.
            loadHeaderImage(animCabecera, notification, drawbale);
        } else {
            iconContainer.setVisibility(View.VISIBLE);
            animContainer.setVisibility(View.GONE);
            imageViewCabecera.setImageResource(drawbale);
        }
    }

    /**
     * Carga el recurso JSON que representa la animacion y crea la composicion Lottie asociada para reproducirla
     *
     * @param lottieView compoente donde se va a mostrar la animacion
     * @param drawbale   Identificador de la imagen fija que se pinta si no consigue cargar el fichero
     */
    private void loadLottieAnimation(final LottieAnimationView lottieView, final BankMessage notification, final int drawbale) {
        // All calls share one request queue. The code is looked up in that queue's cache
        // first, and a hit plays the animation without a download.
        RequestQueue queue = getRequestQueue();

        Cache cache = queue.getCache();
        Cache.Entry entry = cache.get(notification.getCode());

        // Any cached entry is used as is; its expiry is not checked here.
        if (entry != null) {
            playLottieAnimation(entry.data, lottieView, notification, drawbale);
        } else {
            // The same code string serves as the cache key above and as the FileRequest argument,
            // so a finished download can be found by the next lookup.
            FileRequest imageRequest = new FileRequest(notification.getCode(),

                    new Response.Listener< byte[]>() {
                        @Override
                        public void onResponse( byte[] response) {
                            playLottieAnimation(response, lottieView, notification, drawbale);
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // On a download error the Lottie view shows the fallback drawable instead of
                    // an animation.
                    DebugLog.error(TAG, "Error descargando el recurso:" + error.getMessage());
                    lottieView.setImageResource(drawbale);
                }
            });
            // Adding the request only queues it; Volley runs the listeners on the main thread, so
            // they can touch the views.
            queue.add(imageRequest);
        }
    }

    /**
     * Arranca la animacion una vez que se ha cargado el JSON correspondiente
     *
     * @param jsonContent de la composicion descrita en formato JSON
     * @param animCabecera componente donde se va a mostrar la animacion
     * @param drawbale    Identificador de la imagen fija que se pinta si no consigue cargar el fichero
     */
    private void playLottieAnimation(final byte[] jsonContent, final LottieAnimationView animCabecera, final BankMessage notification, final int drawbale) {
        try {
            // Converts the bytes with the platform default charset, which is UTF-8 on Android.
            String jsonStream = new String(jsonContent);
            // Passing the code as the cache key lets Lottie reuse an already-parsed composition
            // for the same code; the parse result reaches one of the two listeners.
            LottieCompositionFactory.fromJsonString(jsonStream, notification.getCode())
                    .addFailureListener(new LottieListener<Throwable>() {
                        @Override
                        public void onResult(Throwable result) {
                            DebugLog.warnWithTrace(TAG, "Error cargando animacion " + notification.getCode(), result);
                            animCabecera.setImageResource(drawbale);
                        }
                    })
                    .addListener(new LottieListener<LottieComposition>() {
                        @Override
                        public void onResult(LottieComposition result) {
                            animCabecera.setImageAssetsFolder("/");
                            animCabecera.setComposition(result);
                            // The message's isValid flag decides whether the animation loops or
                            // plays once.
                            animCabecera.loop(notification.isValid());
                            animCabecera.playAnimation();
                        }
                    });
        } catch (Exception e) {
            DebugLog.warnWithTrace(TAG, "Error cargando animacion " + notification.getCode(), e);
            animCabecera.setImageResource(drawbale);
        }
    }

    /**
     * Realiza la descarga de la imagen indicada
     *
     * @param imageViewCabecera componente donde la imagen se va a cargar
     * @param drawbale          Identificador de la imagen cargada en local que se pinta si no consigue cargar el recurso remoto
     */
    private void loadHeaderImage(final ImageView imageViewCabecera, final BankMessage notification, final int drawbale) {
        RequestQueue queue = getRequestQueue();

        Cache cache = queue.getCache();
        Cache.Entry entry = cache.get(notification.getState());

        // A cached image is decoded right away, without the try/catch and fallback used on the
        // download path.
        if (entry != null) {
            byte[] image = entry.data;
            Bitmap bitmap = BitmapFactory.decodeByteArray(image, 0, image.length);
            imageViewCabecera.setImageBitmap(bitmap);
        } else {
            FileRequest imageRequest = new FileRequest(notification.getState(),
                    new Response.Listener<byte[]>() {
                        @Override
                        public void onResponse(final byte[] response) {
                            // Any exception while decoding the download makes the view show the
                            // fallback drawable.
                            try {
                                byte[] image = response;
                                Bitmap bitmap = BitmapFactory.decodeByteArray(image, 0, image.length);
                                imageViewCabecera.setImageBitmap(bitmap);
                            } catch (Exception e) {
                                DebugLog.warnWithTrace(TAG, "Error cargando imagen " + notification.getState(), e);
                                imageViewCabecera.setImageResource(drawbale);
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    DebugLog.error(TAG, "Error descargando el recurso:" + error.getMessage());
                    imageViewCabecera.setImageResource(drawbale);
                }
            });
            // The response is stored in the shared queue's cache under the state string, so the
            // next call with the same state takes the cached branch.
            queue.add(imageRequest);
        }
    }


}

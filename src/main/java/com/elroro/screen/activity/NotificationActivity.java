/*
 * Turns a BankMessage carried in the launching Intent into one screen. handleIntent runs from both
 * onCreate and onNewIntent: it stores the message in the notification field, posts its title to
 * the mark-as-read URL on a background thread, and picks by message type a token dialog, a dialog
 * on the notification_alert layout, an in-app WebView or an external link. The dialog builders
 * share loadHeaderImage, which fills the header with a Lottie animation, a downloaded bitmap or a
 * local drawable. Remote bytes come through one static Volley queue, and its cache is checked
 * before any download. The button handlers read the notification field, so handleIntent must set
 * it before any click.
 */
package com.elroro.screen.activity;


import es.caixagalicia.activamovil.R;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;

import com.braroto.abancanetwork.utils.AppLog;
import com.elroro.CoreFacade;
import com.elroro.CoreProviders;
import com.elroro.screen.activity.base.BaseActivity;
import com.elroro.utils.ConfigUtils;
import com.elroro.utils.UiUtils;
import com.elroro.vo.HashTokenGenerator;
import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieListener;
import com.android.volley.Cache;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;

import app.log.DebugLog;
import app.model.BankMessage;
import app.net.file.FileRequest;
import app.network.Notifier;
import app.network.PostRequestTask;
import app.network.ResultCallback;

import org.apache.commons.lang3.StringUtils;

/**
 * In this class we receive the {@link Intent} with the notification content and we use it to decide what to show.
 */
public class NotificationActivity extends BaseActivity {

    /**
     * Log tag passed to every DebugLog and AppLog call in this class.
     */
    private static String TAG = "NotificationActivity";
    /**
     * The alert configuration {@link BankMessage} on the intent
     */
    private BankMessage notification;
    /**
     * The web view that will display the advertising
     */
    private WebView webView;
    /**
     * The webview container
     */
    private FrameLayout webContainer;
    /**
     * Shared request queue used to download the header resources
     */
    private static RequestQueue requestQueue;

    /**
     * Creates the static queue on first use and returns that same instance afterwards, so
     * loadLottieHeader and loadHeaderBitmap share one request cache across activity instances. The
     * method is synchronized so that two first calls at once cannot each build a queue.
     */
    private static synchronized RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(CoreProviders.getCoreIntegration().getApplicationContext());
        }
        return requestQueue;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // setDefaultNightMode applies to the whole app, not only this activity, so every screen
        // opened after this one is forced to light mode as well.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);

        DebugLog.debugWithTag(TAG, "onResume");
        // The helper is initialized before handleIntent because the intent handling and the button
        // handlers call into appHelper.
        if (!appHelper.isInitialized()) {
            initController();
        }
        setLastActivityCheck(false);

        handleIntent(getIntent());
    }

    /**
     * Initializes the controller.
     */
    private void initController() {
        try {
            // The core integration is configured before appHelper.init. An exception from either
            // call is only logged, so the activity goes on and later isInitialized checks still
            // report the helper as not initialized.
            CoreProviders.getCoreIntegration().configFirebase(this, ConfigUtils.getFirebaseConfig(this));
            appHelper.init();
        } catch (Exception e) {
            DebugLog.errorWithThrowable(TAG, "Error inicializando Controlador", e);
        }
    }

    @Override
    protected void onNewIntent(final Intent intent) {
        // Runs when an existing instance receives a new Intent. handleIntent overwrites the
        // notification field and, in most branches, calls setContentView again, so the previous
        // message's screen is replaced.
        super.onNewIntent(intent);
        DebugLog.debugWithTag(TAG, "onNewIntent");

        handleIntent(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Only the embedded-browser type intercepts the back key, sending it through closeWebAd.
        // Here the type is compared exactly with getType, while handleIntent uses matchesType.
        // Every other type keeps the default back behaviour.
        if (keyCode == KeyEvent.KEYCODE_BACK && notification.getType().equals("urn:bm:browser:embedded")) {
            closeWebAd();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    private void handleIntent(Intent intent) {
        DebugLog.debugWithTag(TAG, "handleNotification");

        Bundle extras = intent.getExtras();
        // Precondition: the Intent carries a serializable BankMessage under the key
        // "notification". The extras and the message are used without null checks.
        notification = (BankMessage) extras.getSerializable("notification");

        // The title is the body posted to the mark-as-read URL, so a message with a null or empty
        // title is never marked as read.
        if (notification.getTitle() != null && !notification.getTitle().isEmpty()) {
            markAsRead(notification.getTitle());
        }

        // Type = Token
        // Show the token dialog
        if (notification.matchesType("urn:bm:token")
                || (notification.matchesType("urn:bm:token:v2"))) {

            // Generar el HASH
            HashTokenGenerator tokenGenerator = HashTokenGenerator.create(
                    CoreProviders.getCoreIntegration().getPersistenceManager().getForm("PIN_TOKEN"),
                    notification.getSuccessUrl(), CoreProviders.getCoreIntegration().getPersistenceManager().getForm("NLICENCIA"));
            // The generator is built from the PIN_TOKEN and NLICENCIA persisted forms and the
            // message's success URL. When it reports no seed, the dialog shows an empty token
            // instead of failing.
            String token = "";
            if (tokenGenerator.hasSeed()) {
                token = tokenGenerator.generateToken(100);
            }

            // Both token branches turn off the helper's continuity check before the dialog is
            // shown.
            appHelper.setContinuityCheck(false);
            showTokenDialog(token, notification);

        } else if (notification.matchesType("urn:bm:token:direct")) {
            appHelper.setContinuityCheck(false);
            // For the direct token type nothing is hashed: the success URL itself is the token
            // that is shown and copied.
            showTokenDialog(notification.getSuccessUrl(), notification);
        } else if (notification.matchesType("urn:bm:browser:embedded")) {
            // The WebView opened here is later closed by the close button or the back key, both
            // through closeWebAd.
            showWebAd(notification.getTarget());
        } else if (notification.matchesType("urn:bm:message")) {
            showMultipurposeDialog(notification);
        } else if (notification.matchesType("urn:bm:browser:system")) {
            // The system-browser and secure link types skip any dialog and go straight to
            // openLink. openLink finishes the activity when the message has a target.
            openLink(notification);
        } else if (notification.matchesType("urn:bm:dl:secure")) {
            openLink(notification);
        } else if (notification.matchesType("urn:bm:mailbox:msg")) {
            showMultipurposeDialog(notification);
        } else if (notification.matchesType("urn:bm:mailbox")) {
            showMultipurposeDialog(notification);
        } else if (notification.matchesType("urn:bm:tj:compra_especial")) {
            showFinancingDialog(notification);
        } else if (notification.matchesType("urn:bm:tj:fenretec")) {
            showFinancingDialog(notification);
        } else if (notification.matchesType("urn:bm:browser:arm")) {
            showConfirmDialog(notification);
        } else if (notification.matchesType("urn:bm:dl:v1") || notification.matchesType("urn:bm:dl:v2")) {
            // The two link versions choose the layout by the deferred-purchase flag. A deferred
            // purchase gets the two-button financing dialog and takes its else branch there, so it
            // uses the compras especiales image and texts. Any other message gets the
            // single-button simple dialog.
            if (notification.isDeferredPurchase()) {
                showFinancingDialog(notification);
            } else {
                showSimpleDialog(notification);
            }
        } else if (notification.matchesType("urn:bm:app:upgrade")) {
            showUpdateDialog(notification);
        } else if (notification.matchesType("urn:raw")) {
            showSimpleDialog(notification);
        } else {
            // Unknown type: start the app if it is not initialized, otherwise just close
            if (!appHelper.isInitialized()) {
                try {
                    appHelper.init();
                } catch (Exception e) {
                    DebugLog.errorWithThrowable(TAG, "Exception on controller.init()", e);
                }
                // start runs even if init threw, because that exception is only logged.
                CoreProviders.getCoreIntegration().start(this, null);
            } else {
                finish();
            }
        }
    }

    /**
     * Shows a multipurpose dialog. The activity will behave as a dialog
     * User just can click on the accept button
     */
    private void showMultipurposeDialog(final BankMessage message) {
        DebugLog.debugWithTag(TAG, "showDialogoMultiproposito");
        // notification_alert holds both a single-button bar and a two-button bar. Each dialog
        // builder shows exactly one of them and hides the other.
        setContentView(R.layout.notification_alert);

        TextView title = findViewById(R.id.textViewAlertTitle);
        TextView text = findViewById(R.id.textViewAlertText);
        Button accept = findViewById(R.id.buttonAceptarMensaje);
        View normalButtons = findViewById(R.id.botoneraNormal);
        View doubleButtons = findViewById(R.id.botoneraDoble);
        doubleButtons.setVisibility(View.GONE);
        normalButtons.setVisibility(View.VISIBLE);

        // The body text comes from getSessionId, while the title is a fixed string resource,
        // unlike the simple and confirm dialogs, which take it from getChannel.
        text.setText(message.getSessionId());

        loadHeaderImage(message, R.drawable.img_cabecera_notificaciones);

        title.setText(getResources().getString(R.string.title_notification));
        accept.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // onAcceptClicked reads the notification field, not the message parameter. On the
                // handleIntent path these are the same object.
                onAcceptClicked();
            }
        });
    }

    /**
     * Shows a financing dialog. The activity will behave as a dialog
     * User can click on the accept or the cancel button
     */
    private void showFinancingDialog(final BankMessage message) {
        DebugLog.debugWithTag(TAG, "showFinanciacionDialog");
        setContentView(R.layout.notification_alert);

        TextView title = findViewById(R.id.textViewAlertTitle);
        TextView text = findViewById(R.id.textViewAlertText);
        Button acceptButton = findViewById(R.id.btnDobleAceptar);
        Button cancelButton = findViewById(R.id.btnDobleCancelar);
        ImageView image = findViewById(R.id.imagenCabecera);
        View normalButtons = findViewById(R.id.botoneraNormal);
        View doubleButtons = findViewById(R.id.botoneraDoble);

        // loadHeaderImage below either replaces this drawable with imageId, when the message has
        // neither code nor state, or hides its container.
        image.setImageResource(R.drawable.img_cabecera_notificaciones_compras_especiales);

        doubleButtons.setVisibility(View.VISIBLE);
        normalButtons.setVisibility(View.GONE);

        text.setText(message.getSessionId());

        int imageId;
        int titleId;
        int buttonAcceptId;
        // Example: urn:bm:tj:fenretec gets the fenretec image, title and button text.
        // urn:bm:tj:compra_especial and deferred-purchase link messages fall to the else branch
        // and get the compras especiales set.
        if (message.matchesType("urn:bm:tj:fenretec")) {
            imageId = R.drawable.img_cabecera_notificaciones_fenretec;
            titleId = R.string.title_notification_fenretec;
            buttonAcceptId = R.string.notification_button_fenretec;
        } else {
            imageId = R.drawable.img_cabecera_notificaciones_compras_especiales;
            titleId = R.string.title_notification_compras_especiales;
            buttonAcceptId = R.string.notification_button_compras_especiales;
        }


        loadHeaderImage(message, imageId);

        title.setText(getResources().getString(titleId));
        acceptButton.setText(getResources().getString(buttonAcceptId));
        acceptButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onAcceptClicked();
            }
        });

        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onCancelClicked();
            }
        });
    }

    /**
     * Shows a confirm dialog. The activity will behave as a dialog
     * User can click in two different buttons (accept or cancel)
     */
    private void showConfirmDialog(final BankMessage message) {
        setContentView(R.layout.notification_alert);

        TextView title = findViewById(R.id.textViewAlertTitle);
        TextView text = findViewById(R.id.textViewAlertText);
        Button accept = findViewById(R.id.buttonAceptarMensaje);
        Button doubleAccept = findViewById(R.id.btnDobleAceptar);
        Button doubleCancel = findViewById(R.id.btnDobleCancelar);
        View normalButtons = findViewById(R.id.botoneraNormal);
        View doubleButtons = findViewById(R.id.botoneraDoble);

        loadHeaderImage(message, R.drawable.img_cabecera_notificaciones);

        text.setText(message.getSessionId());
        // The title comes from getChannel and the body from getSessionId.
        title.setText(message.getChannel());

        // A complete message gets two buttons, with the accept label taken from getContract. Any
        // other message gets the single button, which follows onAcceptClicked.
        if (message.isComplete()) {
            doubleButtons.setVisibility(View.VISIBLE);
            normalButtons.setVisibility(View.GONE);
            doubleAccept.setText(message.getContract());
            doubleAccept.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The URL from getMessage is notified only when it is non-null and non-empty.
                    // openLink runs in both cases.
                    if (message.getMessage() != null && !message.getMessage().equalsIgnoreCase("")) {
                        Notifier.notifyUrl(NotificationActivity.this, message.getMessage());
                    }
                    openLink(message);
                }
            });

            doubleCancel.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onCancelClicked();
                }
            });

        } else {
            doubleButtons.setVisibility(View.GONE);
            normalButtons.setVisibility(View.VISIBLE);
            accept.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onAcceptClicked();
                }
            });
        }
        // getAmount is passed to Notifier.notifyUrl every time this dialog is built, before and
        // regardless of any click.
        Notifier.notifyUrl(this, message.getAmount());
    }

    /**
     * Shows a message dialog. The activity will behave as a dialog
     * User just can close it clicking on the button
     */
    private void showSimpleDialog(final BankMessage message) {
        setContentView(R.layout.notification_alert);

        TextView mTitleText = findViewById(R.id.textViewAlertTitle);
        TextView mMessageText = findViewById(R.id.textViewAlertText);
        Button accept = findViewById(R.id.buttonAceptarMensaje);
        View normalButtons = findViewById(R.id.botoneraNormal);
        View doubleButtons = findViewById(R.id.botoneraDoble);

        loadHeaderImage(message, R.drawable.img_cabecera_notificaciones);

        mMessageText.setText(message.getSessionId());
        mTitleText.setText(message.getChannel());

        doubleButtons.setVisibility(View.GONE);
        normalButtons.setVisibility(View.VISIBLE);

        accept.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // This calls openLink directly. A message without a target therefore gets the
                // default notification behaviour from openLink, and the activity is not finished.
                openLink(message);
            }
        });

        // The contract text replaces the layout's default button label only when it is non-empty.
        // StringUtils.isEmpty treats null as empty.
        if (!StringUtils.isEmpty(message.getContract())) {
            accept.setText(message.getContract());
        }
    }

    /**
     * Shows a message dialog informing about the new version. The activity will behave as a dialog.
     * Selecting "accept" opens the target link of the message or, if there is none, the store page
     * of the app.
     */
    private void showUpdateDialog(final BankMessage message) {
        setContentView(R.layout.notification_alert);

        TextView tituloAlerta = findViewById(R.id.textViewAlertTitle);
        TextView mensajeAlerta = findViewById(R.id.textViewAlertText);
        Button accept = findViewById(R.id.btnDobleAceptar);
        Button cancel = findViewById(R.id.btnDobleCancelar);
        View normalButtons = findViewById(R.id.botoneraNormal);
        View doubleButtons = findViewById(R.id.botoneraDoble);

        loadHeaderImage(message, R.drawable.img_cabecera_notificaciones);

        mensajeAlerta.setText(message.getSessionId());
        tituloAlerta.setText(message.getChannel());

        doubleButtons.setVisibility(View.VISIBLE);
        normalButtons.setVisibility(View.GONE);

        // A complete message supplies the accept label through getContract. Otherwise the generic
        // update-app string is used.
        if (message.isComplete()) {
            accept.setText(message.getContract());
        } else {
            accept.setText(getResources().getString(R.string.btn_update_app));
        }

        // Here an empty target counts as missing and leads to the store page. openLink itself only
        // checks for null.
        if (message.getTarget() != null && !message.getTarget().isEmpty()) {
            accept.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    openLink(message);
                }
            });
        } else {
            accept.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // buildMarketIntent sets FLAG_ACTIVITY_NEW_TASK, which Android requires
                        // when an activity is started from a context that is not an Activity. The
                        // dialog stays open afterwards. If no app handles the market URI, the
                        // failure is only logged.
                        CoreProviders.getCoreIntegration().getInternalContext().startActivity(buildMarketIntent());
                    } catch (ActivityNotFoundException e) {
                        DebugLog.errorWithThrowable(TAG, "Error lanzando el market", e);
                    }
                }
            });
        }

        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                onCancelClicked();
            }
        });
    }

    /**
     * Shows the current token. The activity will behave as a dialog
     * The user can copy the token or continue with the accept button
     */
    private void showTokenDialog(final String token, final BankMessage bankMessage) {
        setContentView(R.layout.notification_token_alert);

        TextView tokenText = findViewById(R.id.tokenText);
        Button btnCopiar = findViewById(R.id.btnCopiar);
        Button btnAccesoBanca = findViewById(R.id.btnAccesoBanca);
        TextView messageText = findViewById(R.id.textViewAlertText);
        // The localized text may contain HTML. When it is null or empty, a fixed string resource
        // is shown instead.
        String text = getLocalizedText(bankMessage);
        if (!isNullOrEmpty(text)) {
            messageText.setText(UiUtils.fromHtml(text));
            // Links in the HTML respond to taps only once LinkMovementMethod is set on the
            // TextView.
            messageText.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            messageText.setText(getText(R.string.messages_InicioTokenResult));
        }

        tokenText.setText(token);
        btnCopiar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The copy button leaves the dialog open. Only the second button continues through
                // onAcceptClicked.
                CoreProviders.getCoreIntegration().copyToClipboard(NotificationActivity.this, getString(R.string.clipboard_token), String.valueOf(token));
            }
        });

        btnAccesoBanca.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                onAcceptClicked();
            }
        });
    }

    private String getLocalizedText(BankMessage bm) {
        // The text field is chosen by locale: es_es uses getSubtitle, gl_es getLabel, en_gb
        // getFooter and pt_pt getHeader. Example: with gl_es and an empty label, or with an
        // unlisted locale such as fr_fr, getNote is used. That result can still be null, which the
        // caller checks with isNullOrEmpty.
        String currentLocale = CoreFacade.getLocale2();
        // filtramos por el idioma
        String message = "";
        if ("es_es".equalsIgnoreCase(currentLocale)) {
            message = bm.getSubtitle();
        } else if ("gl_es".equalsIgnoreCase(currentLocale)) {
            message = bm.getLabel();
        } else if ("en_gb".equalsIgnoreCase(currentLocale)) {
            message = bm.getFooter();
        } else if ("pt_pt".equalsIgnoreCase(currentLocale)) {
            message = bm.getHeader();
        }
        if (isNullOrEmpty(message)) {
            message = bm.getNote();
        }
        return message;
    }

    private boolean isNullOrEmpty(String text) {
        return (text == null || text.isEmpty());
    }

    /**
     * Loads a webView with the advertising content.
     *
     * @param target URL where webView must navigate.
     */
    private void showWebAd(final String target) {
        setContentView(R.layout.web_view);

        Button webAdCloseButton = findViewById(R.id.webAdCloseButton);
        webAdCloseButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closeWebAd();
            }
        });
        View acciones = findViewById(R.id.webAdAcciones);
        acciones.setVisibility(View.VISIBLE);
        acciones.invalidate();

        final ProgressBar progressBar = findViewById(R.id.webViewProgress);

        // The WebView is built in code with the application context and kept in a field, so that
        // onDestroy can detach it from webContainer and destroy it.
        webView = new WebView(getApplicationContext());
        webContainer = findViewById(R.id.webAdWebViewContainer);
        webContainer.addView(webView);

        final WebSettings webSettings = webView.getSettings();
        // JavaScript is enabled for every page this WebView loads, including pages reached by
        // navigation.
        webSettings.setJavaScriptEnabled(true);

        webView.setWebViewClient(new WebViewClient() {

            // Each requested URL is loaded into this same WebView, and returning true marks the
            // navigation as handled, so links stay inside the in-app view.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                progressBar.setVisibility(View.VISIBLE);
            }

            // The spinner is also hidden on a load error, so it does not stay visible when
            // onPageFinished is not what ends the load.
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                progressBar.setVisibility(View.GONE);
            }
        });

        webView.loadUrl(target);
    }

    private Intent buildMarketIntent() {

        String packageName = "";
        try {
            // A NameNotFoundException is ignored, and the URI below is built with whatever
            // packageName holds at that point.
            packageName = getPackageManager().getPackageInfo(getPackageName(), 0).packageName;
        } catch (PackageManager.NameNotFoundException e) {

        }

        return new Intent(Intent.ACTION_VIEW)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .setData(Uri.parse("market://details?id=" + packageName));
    }

    private void onAcceptClicked() {
        // With a non-empty target, openLink opens it and finishes the activity. Otherwise the core
        // integration's default behaviour is launched and this activity is not finished here.
        if (!StringUtils.isEmpty(this.notification.getTarget())) {
            openLink(this.notification);
        } else {
            CoreProviders.getCoreIntegration().launchDefaultNotificationBehaviour(this, null, this.notification);
        }
    }

    private void onCancelClicked() {
        // Cancel only finishes the activity. Nothing is notified and no link is opened.
        finish();
    }

    /**
     * Closes the web ad and ends the activity, preparing the app helper if it is not initialized.
     */
    private void closeWebAd() {
        // beforeAppClose runs only when the helper is not initialized. The activity finishes in
        // both cases.
        if (!appHelper.isInitialized()) {
            appHelper.beforeAppClose();
        }
        finish();
    }

    /**
     * Opens the target URL of the message with an external activity.
     * Without target, the default notification behaviour is launched for {@link #notification}.
     *
     * @param message the message with the target URL
     */
    private void openLink(BankMessage message) {

        // Only a null target takes the default branch, and that branch uses the notification field
        // rather than the message parameter. An empty target still goes through Uri.parse.
        if (message.getTarget() != null) {
            Uri uri = Uri.parse(message.getTarget());
            Uri result = uri.normalizeScheme();

            Intent intent = new Intent(Intent.ACTION_VIEW, result);

            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                DebugLog.errorWithThrowable(TAG, "Error lanzando enlace externo", e);
            }

            // The activity finishes whether or not an app was found to open the link.
            finish();
        } else {
            CoreProviders.getCoreIntegration().launchDefaultNotificationBehaviour(this, null, this.notification);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // webView is non-null only after showWebAd has run, so dialog-only screens skip this
        // teardown.
        if (webView != null) {
            DebugLog.info(TAG, "destroy webView!");
            // LIMPIANDO
            // Remove the WebView from the view hierarchy
            webContainer.removeAllViews();
            // onPause is invoked through reflection before destroy. A failure is only printed, and
            // destroy still runs.
            try {
                Class.forName("android.webkit.WebView")
                        .getMethod("onPause", (Class[]) null)
                        .invoke(webView, (Object[]) null);
            } catch (final Exception e) {
                e.printStackTrace();
            }
            webView.destroy();
        }
    }

    /**
     * This method loads the header/cab/image into the alert notification
     *
     * @param message     the message with the image
     * @param fallbackRes a local resouce image. It will be loaded in case of loading from code fails
     */
    private void loadHeaderImage(BankMessage message, int fallbackRes) {
        View animContainer = findViewById(R.id.animContainer);
        final View iconContainer = findViewById(R.id.iconContainer);
        LottieAnimationView animation = findViewById(R.id.animCabecera);
        ImageView imagen = findViewById(R.id.imagenCabecera);
        // Header precedence: a non-empty code gives a Lottie animation, otherwise a non-empty
        // state gives a downloaded bitmap, otherwise the local fallback drawable is shown.
        // Example: a message with both code and state uses only the animation from code. In the
        // two remote cases the fallback is drawn into the animation view when loading fails.
        if (!StringUtils.isEmpty(message.getCode())) {
            // hide the image container
            loadLottieHeader(animation, message, fallbackRes);
            iconContainer.setVisibility(View.GONE);
            animContainer.setVisibility(View.VISIBLE);
        } else if (!StringUtils.isEmpty(message.getState())) {
            // hide the image container
            iconContainer.setVisibility(View.GONE);
            animContainer.setVisibility(View.VISIBLE);
            // LottieAnimationView is an ImageView, so the downloaded bitmap is drawn in the
            // animation container and not in imagenCabecera.
            loadHeaderBitmap(animation, message, fallbackRes);
        } else {
            // show the image container
            iconContainer.setVisibility(View.VISIBLE);
            animContainer.setVisibility(View.GONE);
            imagen.setImageResource(fallbackRes);
        }

    }

    /**
     * This method loads the lottieAnimationView with the resource
     *
     * @param animation   the view that will display the animation
     * @param message     the message with the animation URL
     * @param fallbackRes a local resouce image. It will be loaded in case of loading from code fails
     */
    private void loadLottieHeader(LottieAnimationView animation, BankMessage message, int fallbackRes) {
        RequestQueue queue = getRequestQueue();
        // The cache is keyed by the resource URL from getCode. On a hit the animation is parsed at
        // once from the cached bytes. On a miss a FileRequest downloads them, and Volley delivers
        // the response or the error on the main thread.
        Cache.Entry entry = queue.getCache().get(message.getCode());
        if (entry != null) {
            showLottieAnimation(entry.data, animation, message, fallbackRes);
        } else {
            FileRequest request = new FileRequest(message.getCode(),
                    new Response.Listener<byte[]>() {
                        @Override
                        public void onResponse(byte[] response) {
                            showLottieAnimation(response, animation, message, fallbackRes);
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            DebugLog.error(TAG, "Error descargando el recurso:" + volleyError.getMessage());
                            animation.setImageResource(fallbackRes);
                        }
                    });
            queue.add(request);
        }
    }

    /**
     * It updates the available animation
     *
     * @param bytes       the lottie json
     * @param animation   the animation view
     * @param message     the message with the animation settings
     * @param fallbackRes a local resouce image. It will be loaded in case of loading from code fails
     */
    private void showLottieAnimation(byte[] bytes, LottieAnimationView animation, BankMessage message, int fallbackRes) {
        try {

            // The bytes are decoded with the platform default charset. The second argument is
            // Lottie's cache key, so the same code reuses an already parsed composition. Parse
            // failures reach the failure listener, and exceptions thrown at once reach the catch
            // below. Both show the fallback.
            LottieCompositionFactory.fromJsonString(new String(bytes), message.getCode())
                    .addListener(new LottieListener<LottieComposition>() {
                        @Override
                        public void onResult(LottieComposition composition) {
                            animation.setImageAssetsFolder("/");
                            animation.setComposition(composition);
                            // The animation loops only when isValid is true. Otherwise it plays
                            // once.
                            animation.loop(message.isValid());
                            animation.playAnimation();
                        }
                    })
                    .addFailureListener(new LottieListener<Throwable>() {
                        @Override
                        public void onResult(Throwable error) {
                            DebugLog.error(TAG, "Error cargando animacion " + message.getCode() + ": " + error.getMessage());
                            animation.setImageResource(fallbackRes);
                        }
                    });
        } catch (Exception e) {
            DebugLog.errorWithThrowable(TAG, "Error cargando animacion " + message.getCode(), e);
            animation.setImageResource(fallbackRes);
        }
    }

    /**
     * This method loads the image into the alert notification
     *
     * @param imagen      the view that will display the image
     * @param message     the message with the image URL
     * @param fallbackRes a local resouce image. It will be loaded in case of loading from code fails
     */
    private void loadHeaderBitmap(final ImageView imagen, final BankMessage message, final int fallbackRes) {
        RequestQueue queue = getRequestQueue();
        // Same cache-then-download flow as loadLottieHeader, keyed by the image URL from getState.
        // On a cache hit the bitmap is decoded on the calling thread.
        Cache.Entry entry = queue.getCache().get(message.getState());
        if (entry != null) {
            Bitmap bitmap = BitmapFactory.decodeByteArray(entry.data, 0, entry.data.length);
            imagen.setImageBitmap(bitmap);
        } else {
            FileRequest request = new FileRequest(message.getState(),
                    new Response.Listener<byte[]>() {
                        @Override
                        public void onResponse(byte[] response) {
                            // A decode exception on the downloaded bytes falls back to the local
                            // drawable, as a failed download does.
                            try {
                                Bitmap bitmap = BitmapFactory.decodeByteArray(response, 0, response.length);
                                imagen.setImageBitmap(bitmap);
                            } catch (Exception e) {
                                DebugLog.errorWithThrowable(TAG, "Error cargando imagen " + message.getState(), e);
                                imagen.setImageResource(fallbackRes);
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            DebugLog.error(TAG, "Error descargando el recurso:" + volleyError.getMessage());
                            imagen.setImageResource(fallbackRes);
                        }
                    });
            queue.add(request);
        }
    }

    /**
     * This method marks a notification as read on a background thread.
     *
     * @param message the content sent to the mark-as-read URL
     */
    private void markAsRead(String message) {
        // The URL is read on the calling thread. The POST itself runs on a new thread, so
        // handleIntent does not wait on the network.
        final String url = CoreProviders.getCoreIntegration().getMarcarLeidoURL();
        Thread t = new Thread(new Runnable() {
            public void run() {
                try {
                    // When no mark-as-read URL is configured, nothing is sent.
                    if (url != null) {
                        PostRequestTask task = new PostRequestTask(new ResultCallback() {
                            @Override
                            public void onResult(int httpStatus, byte[] bytes, String contentType) {
                                AppLog.info(TAG, "Resultado marcar como leido " + httpStatus + " " + url + " " + message);
                            }
                        }, url, message.getBytes(), null);
                        // run is called directly, so the request executes on this background
                        // thread rather than being handed to another executor.
                        task.run();
                    }
                } catch (Exception e) {
                    // Any exception stays on the background thread and is only logged.
                    DebugLog.errorWithThrowable(TAG, "Error notificando a url [ " + url + " ]", e);
                }
            }
        });
        t.start();
    }
}

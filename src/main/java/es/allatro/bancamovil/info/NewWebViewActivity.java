/*
 * Hosts a WebView configured entirely from intent extras: URL, title, up button, JavaScript on
 * older platforms, and a button style that decides whether a continue action appears. onCreate
 * reads the extras, stores the JavaScript flag through applyTheme and then calls loadPage, which
 * builds the WebView, installs its clients and loads the URL. The flag must therefore be set
 * before loadPage reads it. Tel, mail and deep-link URLs are handed to other components instead of
 * loading, while new-window links and the continue action end in a HomeAction. onDestroy pauses
 * and destroys the WebView.
 */
package es.allatro.bancamovil.info;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.net.MailTo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.elroro.screen.activity.base.LangSupportAppCompatActivity;

import es.caixagalicia.activamovil.R;
import es.allatro.activamovil.view.screen.util.SessionUtils;

import java.lang.reflect.InvocationTargetException;
import java.util.Timer;
import java.util.TimerTask;

import app.navigation.ExitAction;
import app.navigation.HomeAction;
import app.navigation.WebViewAction;
import app.log.DebugLog;
import deeplink.DeepLinkHandler;
import app.di2.DeviceUtils;

/**
 * Una clase WebViewActivity completa que gestiona el flujo de una WebView
 * estándar.
 */
public class NewWebViewActivity extends LangSupportAppCompatActivity {

    private static String TAG = "NewWebViewActivity";
    private final String telPrefix = "tel:";
    private final String mailtoPrefix = "mailto:";
    /**
     * URLs starting with this scheme prefix go to DeepLinkHandler and then leave the screen
     * instead of loading in the WebView.
     */
    private final String deepLinkPrefix = "bancodemo:";
    private WebView webView;
    private FrameLayout webContainer;
    /**
     * Written by applyTheme in onCreate and read once in loadPage; later changes do not affect an
     * already configured WebView.
     */
    private boolean javaScriptEnabled;
    private ProgressBar progressBar;
    private int mode = 0;
    /**
     * Read in onCreateOptionsMenu, after onCreate has set it from mode.
     */
    private boolean menuItemVisible = true;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Group, id and order are all 0. The item is always shown as an action and calls
        // onContinue when tapped.
        MenuItem item = menu.add(0, 0, 0, getResources().getString(R.string.action_continue));
        item.setIcon(R.drawable.icon_ok);
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                onContinue();

                // Returning false lets the event go on to onOptionsItemSelected, which ignores id
                // 0 but still reports it as handled.
                return false;
            }
        });
        item.setVisible(menuItemVisible);

        return true;
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (!SessionUtils.isSessionValid(this)) {
            new ExitAction(this).launch();
        }

        setContentView(R.layout.web_view);

        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle("");
        actionBar.setDisplayShowCustomEnabled(false);
        View acciones = findViewById(R.id.webAdAcciones);
        if (acciones != null) {
            acciones.setVisibility(View.GONE);
        }

        // Optiene los extras recibidos
        Bundle extras = this.getIntent().getExtras();

        // Every setting below is read from the launching intent's extras. A missing boolean reads
        // as false and a missing int as 0.
        boolean showBack = extras.getBoolean(WebViewAction.SHOW_BACK_KEY);
        actionBar.setDisplayHomeAsUpEnabled(showBack);
        actionBar.setHomeButtonEnabled(showBack);

        String url = extras.getString(WebViewAction.URL_KEY);
        String title = extras.getString(WebViewAction.TITLE_KEY);
        if (title != null) actionBar.setTitle(title);

        // Desde Lollipop JavaScript se habilita siempre; antes, según el extra recibido
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            applyTheme(true);
        } else {
            applyTheme(extras.getBoolean(WebViewAction.ALLOW_JAVASCRIPT_KEY));
        }

        progressBar = (ProgressBar) findViewById(R.id.webViewProgress);
        // getColor(int) is the deprecated overload that the SuppressWarnings on onCreate covers.
        // MULTIPLY combines the spinner's own colour with the corporate colour.
        progressBar.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color
                .toxo_corporate), PorterDuff.Mode.MULTIPLY);

        // Con mode 0 se muestra el botón de continuar
        mode = extras.getInt(WebViewAction.BUTTON_STYLE_KEY);

        // For example, BUTTON_STYLE_KEY 0, or no value at all, shows the continue item; 1 or any
        // other value hides it.
        if (mode == 0)
            menuItemVisible = true;
        else
            menuItemVisible = false;

        loadPage(url);
    }

    private void onContinue() {
		// With a null URL no ACTION_VIEW intent is built, so HomeAction is launched with a null
		// intent.
		openUrlExternally(null);
    }

	private void openUrlExternally(String newUrl) {

		// i stays null when no URL is given; otherwise it views the URL with
		// FLAG_ACTIVITY_NEW_TASK and is handed to HomeAction rather than started here.
		Intent i = null;
		if (newUrl != null) {
			Uri uri = Uri.parse(newUrl);
			i = new Intent(Intent.ACTION_VIEW, uri);
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}

		final HomeAction action = new HomeAction(this, true, 0, i);
		// runOnUiThread runs the launch at once when already on the UI thread and posts it
		// otherwise.
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				action.launch();
			}
		});
	}

    /**
     * Crea el WebView y carga en él la URL indicada.
     */
    private void loadPage(String url){
        DebugLog.debug("url >>" + url);
        // The container and error view are looked up before the try block so the catch branch can
        // switch between them.
        webContainer = (FrameLayout) findViewById(R.id.webAdWebViewContainer);
        View errorContainer = findViewById(R.id.errorTextContainer);

        try{
            // The WebView is created in code and added to the container, so a failure while
            // constructing it is handled by the catch below.
            webView = new WebView(this);
            webContainer.addView(webView);
            WebSettings webSettings = webView.getSettings();
            // Reads the flag stored by applyTheme; on Lollipop and later it is always true.
            webSettings.setJavaScriptEnabled(getJavaScriptEnabled());
			//Habilitamos multiples ventanas para recibir onCreateWindow
			webSettings.setSupportMultipleWindows(true);

			webView.setWebChromeClient(new WebChromeClient() {

				/**
				 * Los enlaces que piden una ventana nueva se abren fuera del WebView.
				 */
				@Override
				public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
                    DebugLog.info(TAG, "*********==================-------------- onCreateWindow");

                    // The URL is the extra of the last hit-test result, that is, the touched
                    // element. If there is none, null reaches openUrlExternally and HomeAction
                    // gets no intent.
                    String url = view.getHitTestResult().getExtra();
					openUrlExternally(url);
					// The default WebChromeClient result creates no window, so the link never
					// opens inside this WebView.
					return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
				}
			});

			webView.setWebViewClient(new WebViewClient() {

				@Override
				public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest
						request) {
                    DebugLog.info(TAG, "*********==================-------------- shouldInterceptRequest");
					// Only logs; the request proceeds unchanged.
					return super.shouldInterceptRequest(view, request);
				}


				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    DebugLog.info(TAG, "*********==================-------------- shouldOverrideUrlLoading");

					// Handled schemes return true so the WebView does not load them. For example,
					// tel:900 opens the dialer prefilled with 900. Any other URL returns false and
					// loads in place.
					if (url.startsWith(telPrefix)) {
						Intent phoneIntent = new Intent(Intent.ACTION_DIAL);
						phoneIntent.setData(Uri.parse(url));
						startActivity(phoneIntent);
						return true;
					}

					if(url.startsWith(deepLinkPrefix)){
						DeepLinkHandler.getInstance().handle(Uri.parse(url));
						// After the deep link is dispatched, the screen leaves through the same
						// HomeAction path as the continue button.
						onContinue();
						return true;
					}

					if (url.startsWith(mailtoPrefix)) {
						// MailTo.parse splits out the address, subject, body and cc of the mailto
						// URL.
						MailTo mailTo = MailTo.parse(url);

						Intent mailIntent = createEmailIntent(mailTo.getTo(), mailTo.getSubject(),
								mailTo.getBody(), mailTo.getCc());

						startActivity(mailIntent);
						return true;
					}

					return false;
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    DebugLog.info(TAG, "*********==================-------------- onPageFinished");
					// Hides the spinner when loading completes, whether before or after the timer
					// started in onPageStarted fires.
					progressBar.setVisibility(View.GONE);
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    DebugLog.info(TAG, "*********==================-------------- onPageStarted");
					NewWebViewActivity.this.runOnUiThread(new Runnable() {
						@Override
						public void run() {
                            // Each page start, redirects included, schedules its own timer, so the
                            // spinner disappears after three seconds even while the page is still
                            // loading.
                            scheduleProgressHide();
                        }
                    });
                }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String
                    failingUrl) {
                    DebugLog.info(TAG, "*********==================-------------- onReceivedError");
                // On an error the spinner is hidden at once. The error container is shown only by
                // the catch in loadPage.
                progressBar.setVisibility(View.GONE);

            }
            });

		webView.loadUrl(url);

        } catch (Exception e){
            // Reached if creating, configuring or starting the WebView throws; the page area is
            // then swapped for the error container.
            hideProgress();
            DebugLog.warnWithTrace(TAG, "Error cargando pagina web", e);
            String message = "Se muesta error y se permite continuar. No se ha podido cargar " + url;
            DeviceUtils.logError(TAG, e, message);
            errorContainer.setVisibility(View.VISIBLE);
            webContainer.setVisibility(View.GONE);
        }
    }

	private Intent createEmailIntent(String to, String subject, String body, String cc) {
		final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
		// EXTRA_EMAIL and EXTRA_CC take String arrays, so each single address is wrapped. cc is
		// added only when the mailto URL carried one.
		emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { to });
		emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, body);
		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
		if (cc != null) {
			emailIntent.putExtra(android.content.Intent.EXTRA_CC, new String[] { cc });
		}
		// The message/rfc822 type narrows the receivers to apps that handle email messages.
		emailIntent.setType("message/rfc822");
		return emailIntent;
	}

   /**
     * Timer utilizado para esconder el progreso pasados unos segundos.
     */
    private void scheduleProgressHide() {

        // No timer is started once the activity is finishing.
        if (!this.isFinishing()) {

                final Timer timer = new Timer();
                // Agenda un timer
                TimerTask hideTask = new TimerTask() {

                    @Override
                    public void run() {
                        // Cancelling inside the task ends the timer's background thread after this
                        // single run.
                        timer.cancel();

                        // A TimerTask runs on the timer thread, so the view change is posted to
                        // the UI thread.
                        NewWebViewActivity.this.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                hideProgress();
                            }
                        });

                    }
                };
                // Fires once, 3000 ms after the page started.
                timer.schedule(hideTask, 3000);

        }
    }

	/**
	 * Método que oculta la progress bar que podía tapar los webview
	 */
	private void hideProgress() {

		// Skipped while finishing, since the timer can fire after the screen has been closed.
		if (!this.isFinishing()) {

			this.progressBar.setVisibility(View.GONE);
		}
	}

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            closeActivity();
        }
        return true;
    }

    private void closeActivity() {

        finish();
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();

        DebugLog.info(TAG, "*********==================-------------- onDestroy");

        DebugLog.debug("destroy webView!");

        // Container views are removed first, which detaches the WebView before it is paused and
        // destroyed. webContainer is assigned in loadPage at the end of onCreate.
        webContainer.removeAllViews();

        if (webView != null) {

            // Se invoca onPause por reflexión antes de destruir el WebView
            try {
                // The null Class[] and Object[] stand for an empty parameter list and no
                // arguments.
                Class.forName("android.webkit.WebView").getMethod("onPause", (Class[]) null)
                        .invoke(webView, (Object[]) null);

            } catch (IllegalArgumentException ignore) {
                // Reflection failures are only logged; destroy still runs.
                DebugLog.errorWithThrowable("WebView", "OnDestroy", ignore);
            } catch (SecurityException ignore) {
                DebugLog.errorWithThrowable("WebView", "OnDestroy", ignore);
            } catch (IllegalAccessException ignore) {
                DebugLog.errorWithThrowable("WebView", "OnDestroy", ignore);
            } catch (InvocationTargetException ignore) {
                DebugLog.errorWithThrowable("WebView", "OnDestroy", ignore);
            } catch (NoSuchMethodException ignore) {
                DebugLog.errorWithThrowable("WebView", "OnDestroy", ignore);
            } catch (ClassNotFoundException ignore) {
                DebugLog.errorWithThrowable("WebView", "OnDestroy", ignore);
            }

            // Timers are not paused here: pauseTimers applies to every WebView in the process.
            webView.destroy();

        }
    }

    /**
     * Returns the flag set by applyTheme; it is false until applyTheme runs.
     */
    public boolean getJavaScriptEnabled() {
        return javaScriptEnabled;
    }

    /**
     * Only stores the JavaScript flag used by loadPage. It has to run before loadPage, because the
     * WebView settings are applied once, when the WebView is built.
     */
    public void applyTheme(boolean allowJavaScript) {
        javaScriptEnabled = allowJavaScript;
    }
}

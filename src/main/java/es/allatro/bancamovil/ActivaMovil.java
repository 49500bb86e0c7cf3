/*
 * Serves as the launch screen that starts or ends the app session each time it comes to the
 * foreground, and it refreshes a remote flag for a security monitor. onCreate and onNewIntent
 * capture an optional "token" extra, and onResume passes it to startSession. startSession either
 * finishes the screen, when the session is already flagged started, or starts the monitor,
 * analytics and the core integration, then records permission states as crash keys. A second after
 * each resume, initRemoteConfig fetches Firebase Remote Config, and fetchRemoteConfig persists the
 * monitor flag that isMonitorEnabled reads back on the next startSession.
 */
package es.allatro.bancamovil;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.ContextCompat;

import banking.AssetsManagerHolder;
import app.banking.CrashReporter;
import app.controller.SessionController;
import app.log.DebugLog;
import app.persistence.PersistenceManager;
import app.tas.model.TalratiaWrapper;

import com.elroro.CoreProviders;
import com.google.android.gms.tasks.OnCanceledListener;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.google.firebase.remoteconfig.internal.ConfigFetchHandler;

import es.caixagalicia.activamovil.R;
import es.allatro.activamovil.view.screen.util.DeviceUtils;

public class ActivaMovil extends Activity {

	private SessionController session;
	private String token;
	private Handler handler;
    /**
     * Assigned only in initRemoteConfig, so fetchRemoteConfig and its callback depend on that
     * method having run first.
     */
    private FirebaseRemoteConfig remoteConfig;
	
	/**
	 * Used both as the Remote Config key and as the preference key, so the fetched value and the
	 * stored value share one name.
	 */
	private final String secureMonitorKey = "secure_monitor_v2_disabled";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		AppCompatDelegate.setDefaultNightMode(1);
		// Created on the thread that runs onCreate, so the posted remote config and monitor tasks
		// run on that thread's looper.
		handler = new Handler();
		
		Bundle extras = getIntent().getExtras();
		// The token is reset to null when there are no extras, so a token from an earlier intent
		// is not kept.
		if(extras!=null) {
			token = extras.getString("token");
		}else {
			token = null;
		}

		// The controller is attached here, in onNewIntent and in onResume, so it is rebound to
		// this instance each time.
		session = SessionController.attach(this);
		AssetsManagerHolder.assetsManager.init(getAssets());

        FirebaseApp.initializeApp(this);
		
	}
	
	@Override
	public void onNewIntent(Intent intent) {

		super.onNewIntent(intent);
		Bundle extras = intent.getExtras();
		
		if(extras!=null) {
			token = extras.getString("token");
		}else {
			token = null;
		}

		session = SessionController.attach(this);
	}
	
	@Override
	public void onResume() {

		super.onResume();
		session = SessionController.attach(this);
		startSession();
        // Clearing both the extra and the field after startSession keeps a later resume from
        // starting the core integration again with the same token.
        getIntent().removeExtra("token");
        token = null;
		DebugLog.debug("Entra en activity ActivaMovil");

	}

    @Override
    protected void onPostResume() {

        super.onPostResume();

        // Initialize remote config one second after resuming
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                // This runs after every post-resume, so each return to the foreground schedules
                // another fetch, and fetchRemoteConfig skips it if the activity was destroyed
                // meanwhile.
                initRemoteConfig();
            }

        }, 1000);

	}
	
	private void startSession() {
		
    	// When the session is flagged started, the flag is cleared and the screen finishes without
    	// starting anything. A later resume with the flag false then goes down the start path.
    	if(session.getStarted()) {
    		session.setStarted(false);
    		finish();
    	}else {

			// Only the check runs here; the SDK init itself is deferred through the handler until
			// after this method returns.
			startMonitor();

			// Any exception from analytics, session reset or core start is only printed, so a
			// failure here does not skip the permission logging below.
			try {

				AnalyticsHelper.configure(this, DeviceUtils.getAppVersion(this));
				session.reset();
				CoreProviders.getCoreIntegration().start(this, token);

			}catch(Exception e) {
				e.printStackTrace();
			}

			try {
				// Only on API levels above 22 are the permission states recorded; older devices
				// skip the crash keys.
				if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.LOLLIPOP_MR1) {
					requestPermissions();
				}
			}catch(Exception e) {
				DebugLog.errorWithThrowable("ACTIVAMOVIL", "Error configurando claves Fabric", e);
			}
    	}
    }

    /**
     * Never prompts the user. For each of four permissions it stores, as a crash-report key named
     * after the permission, whether that permission is currently granted.
     */
    private void requestPermissions() {

		CrashReporter.setCrashKey(Manifest.permission.ACCESS_FINE_LOCATION, hasPermission(Manifest.permission.ACCESS_FINE_LOCATION));
		CrashReporter.setCrashKey(Manifest.permission.WRITE_EXTERNAL_STORAGE, hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE));
		CrashReporter.setCrashKey(Manifest.permission.READ_CONTACTS, hasPermission(Manifest.permission.READ_CONTACTS));
		CrashReporter.setCrashKey(Manifest.permission.READ_PHONE_STATE, hasPermission(Manifest.permission.READ_PHONE_STATE) );

	}

    private void initRemoteConfig() {

        remoteConfig = FirebaseRemoteConfig.getInstance();

        // The minimum fetch interval uses the library default, and fetchRemoteConfig also passes
        // its own cache expiration of 3600 seconds.
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(ConfigFetchHandler.DEFAULT_MINIMUM_FETCH_INTERVAL_IN_SECONDS)
                .build();

        remoteConfig.setConfigSettingsAsync(configSettings);

        // The XML defaults apply until a fetched config is activated, so a value can be read even
        // when no fetch has succeeded.
        remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);

        fetchRemoteConfig();

	}

	private void startMonitor() {

		if (isMonitorEnabled()) {

			final Context activity = this;
			handler.post(new Runnable() {

				@Override
				public void run() {

					TalratiaWrapper.getInstance().initSdk(activity);

				}

			});

		}

	}

	private boolean isMonitorEnabled() {

		// The monitor is off only when the stored value equals "s", ignoring case. For example "S"
		// disables it, while "N", null or any other value leaves it on.
		return !"s".equalsIgnoreCase(App.getPreferences().getForm(secureMonitorKey));

	}

	private boolean hasPermission(String permission) {

	    return ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

    @Override
    public void onDestroy() {
        super.onDestroy();
        AssetsManagerHolder.assetsManager.release();
    }

    private void fetchRemoteConfig() {

        // The delayed post can fire after the activity is gone, so the fetch is skipped once it is
        // destroyed.
        if (!this.isDestroyed()) {

            // Each listener is registered with this activity, so the library drops it when the
            // activity stops and no callback runs against a stopped screen.
            remoteConfig

                    .fetch(3600L)

                    .addOnCompleteListener(this, new OnCompleteListener<Void>() {

                        @Override
                        public void onComplete(Task<Void> task) {

                            // Activation follows only a successful fetch. On failure, the value
                            // read below is the previously activated one or the default.
                            if (task.isSuccessful()) {

                                remoteConfig.activate();

                            }

                            String secureMonitor = remoteConfig.getString(secureMonitorKey);
                            if (secureMonitor == null) secureMonitor = "N";

                            // The stored value takes effect on the next startSession through
                            // isMonitorEnabled, not during the current one.
                            PersistenceManager pm = App.getPreferences();
                            pm.storeForm(secureMonitorKey, secureMonitor);

                        }

                    })

                    .addOnFailureListener(this, new OnFailureListener() {

                        // onComplete also runs for failed and canceled tasks, so the persisting
                        // step happens there, and these two listeners do nothing.
                        @Override
                        public void onFailure(Exception e) {

                        }

                    })

                    .addOnCanceledListener(this, new OnCanceledListener() {

                        @Override
                        public void onCanceled() {

                        }

                    });

        }

    }

}

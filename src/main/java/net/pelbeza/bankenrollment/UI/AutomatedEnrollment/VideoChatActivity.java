/*
 * Runs the incoming video-call screen of automated enrollment through three states: calling,
 * connected and ended. On create it reads the session credentials and reviewer name from default
 * shared preferences, stops the background VideoCallService, shows a local camera preview, and
 * starts a ringtone and a 30-second auto hang-up timer. Answering asks SessionFetcher for session
 * data. Its onSessionCreated callback swaps the preview for an OpenTok publisher and connects the
 * session, which then publishes and subscribes to a remote stream as the SDK calls back. Errors, a
 * dropped stream or the hang button all go through hangUp to the ended state, whose exit button
 * restores the background service and finishes.
 */
package net.pelbeza.bankenrollment.UI.AutomatedEnrollment;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.opentok.android.BaseVideoRenderer;
import com.opentok.android.OpentokError;
import com.opentok.android.Publisher;
import com.opentok.android.PublisherKit;
import com.opentok.android.Session;
import com.opentok.android.Stream;
import com.opentok.android.Subscriber;
import com.opentok.android.SubscriberKit;

import net.pelbeza.bankenrollment.Domain.Enrollment.OnboardingApi;
import net.pelbeza.bankenrollment.Services.RingtoneService;
import net.pelbeza.bankenrollment.Services.VideoCallService;

import preview.CameraPreview;
import app.analytics2.OnboardingPreferences;
import app.videocall.SessionFetcher;

import app.enrollment.api.ErrorResponse;
import app.enrollment.api.OnboardingResponse;

import pe.R;

import app.util.ActivityPause;
import app.util.Logger2;

/**
 * Acts as the OpenTok session, publisher and subscriber listener and as the SessionFetcher
 * listener. These callbacks all land here and drive the same fields: session, publisher,
 * subscriber, inSession and reviewerShown.
 */
public class VideoChatActivity extends BaseActivity
        implements View.OnClickListener,
        PublisherKit.PublisherListener,
        Session.SessionListener,
        SubscriberKit.SubscriberListener,
        SessionFetcher.SessionListener {

    private static final String TAG = VideoChatActivity.class.getSimpleName();

    /**
     * The credentials start empty and are first filled from preferences in initPreferences.
     * onSessionCreated then overwrites them with what SessionFetcher returns, and connectSession
     * uses those later values.
     */
    private String apiKey = "";
    private String sessionId = "";
    private String token = "";
    /**
     * Set once a session request has been made. onClick ignores the answer button while it is
     * non-null, so a second tap does not start another request.
     */
    private SessionFetcher coordinator;
    private Session session;
    private Publisher publisher;
    /**
     * Created by onStreamReceived only when null. onStreamDropped and endCall set it back to null.
     */
    private Subscriber subscriber;
    /**
     * Tracks whether the remote view is currently in publisherContainer, so toggleReviewer knows
     * which way to switch.
     */
    private boolean reviewerShown = false;
    LinearLayout callingLayout;
    LinearLayout callEndedLayout;
    FrameLayout publisherContainer;
    FrameLayout subscriberContainer;
    LinearLayout revisorLayout;

    LinearLayout bottomBarLayout;
    LinearLayout reviewerTextLayout;
    TextView reviewerText;

    ImageView hideShowIcon;
    TextView hideShowText;

    LinearLayout hangoutLayout;
    ImageButton hangoutButton;
    LinearLayout hangLayout;
    ImageButton hangButton;

    Button exitButton;

    Intent videoCallServiceIntent;
    private String firstName = "";
    private String lastName = "";

    private Camera camera;
    private CameraPreview cameraPreview;
    /**
     * True while a tap has faded the hang button in. toggleFade flips it, and the delayed
     * fadeRunnable fades the button back out.
     */
    private boolean fadeVisible = false;
    private Handler handler;
    private Runnable fadeRunnable;
    private OnboardingPreferences callState;
    private Intent ringtoneIntent;
    /**
     * Set by showConnectedState and cleared by endCall. Taps on subscriberContainer only toggle
     * the hang button while it is true.
     */
    private boolean inSession = false;
    /**
     * Cleared by the answer and hang buttons and by onDestroy, so the timer from startTimeout no
     * longer ends the call after the user has acted or the screen is gone.
     */
    private boolean autoHangUp = true;

    /**
     * Order matters here. Views must be bound before initPreferences sets their listeners and
     * before showCallingState changes their visibility. The handler is created in initPreferences,
     * before anything can post or remove fadeRunnable.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_video_chat);

        bindViews();
        initPreferences();

        // The intent is kept in videoCallServiceIntent so that restartCallService can start the
        // same service again when the user exits.
        stopService(videoCallServiceIntent = new Intent(this, VideoCallService.class));

        ringtoneIntent = new Intent(this, RingtoneService.class);

        // initialize the camera
        startCamera();
        showCallingState();
        startTimeout();
        startRingtone();

    }

    /**
     * Also switches the shared onboarding flags from polling to calling; onDestroy and
     * restartCallService flip them back. Any missing preference key falls back to an empty string.
     */
    private void initPreferences() {
        SharedPreferences callPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        OnboardingPreferences.getInstance(this).setActivePolling(false);
        OnboardingPreferences.getInstance(this).setActiveCalling(true);

        // set up caller information
        sessionId = callPrefs.getString("SESSIONID", "");
        token = callPrefs.getString("TOKENID", "");
        apiKey = callPrefs.getString("APIKEY", "");
        firstName = callPrefs.getString("NAMEKEY", "");
        lastName = callPrefs.getString("SURNAMEKEY", "");

        callState = OnboardingPreferences.getInstance(this);

        // set subscriber to handle tap action
        subscriberContainer.setOnClickListener(this);
        subscriberContainer.setVisibility(View.VISIBLE);
        // The no-argument Handler binds to the Looper of the thread running onCreate, so
        // fadeRunnable runs on the main thread.
        handler = new Handler();
        fadeRunnable = new Runnable() {
            public void run() {
                toggleFade();
            }
        };
    }

    /**
     * Looks up every view the state methods touch. subscriberContainer receives its click listener
     * here and again in initPreferences.
     */
    private void bindViews() {
        callingLayout = (LinearLayout) findViewById(R.id.lnCalling);
        callEndedLayout = (LinearLayout) findViewById(R.id.lnCallEnded);
        publisherContainer = (FrameLayout) findViewById(R.id.publisher_container);
        subscriberContainer = (FrameLayout) findViewById(R.id.subscriber_container);

        revisorLayout = (LinearLayout) findViewById(R.id.revisorLayout);

        bottomBarLayout = (LinearLayout) findViewById(R.id.lnBottomBar);
        reviewerTextLayout = (LinearLayout) findViewById(R.id.lnTextReviewer);
        reviewerText = (TextView) findViewById(R.id.tvReviewer);

        hideShowIcon = (ImageView) findViewById(R.id.ivHideShow);
        hideShowText = (TextView) findViewById(R.id.tvHideShow);

        hangoutLayout = (LinearLayout) findViewById(R.id.ln_hangout);
        hangoutButton = (ImageButton) findViewById(R.id.bt_hangout);
        hangLayout = (LinearLayout) findViewById(R.id.ln_hang);
        hangButton = (ImageButton) findViewById(R.id.bt_hang);

        exitButton = (Button) findViewById(R.id.btnExit);


        findViewById(R.id.bt_hang).setOnClickListener(this);
        subscriberContainer.setOnClickListener(this);
        hangoutButton.setOnClickListener(this);
        exitButton.setOnClickListener(this);

        findViewById(R.id.lnHideShow).setOnClickListener(this);
    }


    /**
     * The runnable is posted on a new Handler that is never stored, so nothing can remove it. It
     * runs after 30000 ms (30 s), and only the autoHangUp flag decides whether it hangs up.
     */
    private void startTimeout() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (autoHangUp) {
                    hangUp();
                }
            }
        }, 30000);
    }

    /**
     * ringtoneIntent is null only before onCreate assigns it, so these guards skip start and stop
     * in that window. stopRingtone is reached from many paths, and stopService on a service that
     * is not running just returns false.
     */
    private void startRingtone() {
        if (ringtoneIntent == null) {
            return;
        }
        startService(ringtoneIntent);
    }

    private void stopRingtone() {
        if (ringtoneIntent == null) {
            return;
        }
        stopService(ringtoneIntent);
    }

    /**
     * Camera streaming
     */
    private void startCamera() {
        // Releasing first leaves camera null, so the open below runs on every call. That includes
        // the call from endCall, which brings the preview back after a call.
        releaseCamera();

        if (camera == null) {
            try {
                // Opens camera id 1 through the legacy Camera API. If opening or adding the
                // preview throws, the exception is only logged and the screen has no preview.
                camera = Camera.open(1);
                cameraPreview = new CameraPreview(this, camera);

                // add the preview to the frame container
                subscriberContainer.addView(cameraPreview);
                Logger2.debug("mFullScreenPreviewContainer", "addView");

                // Keeps the preview above any other child of subscriberContainer.
                cameraPreview.bringToFront();
                Logger2.debug("mCameraPreview", "bringToFront");

                subscriberContainer.setVisibility(View.VISIBLE);


            } catch (Exception ex) {
                Logger2.debug("", "Exception: " + Logger2.stackTraceOf(ex));
            }
        }
    }

    /**
     * Camera streaming
     */
    private void releaseCamera() {
        // Called before the publisher is created in onSessionCreated, when starting a new preview,
        // on exit and on destroy. Nulling the field lets startCamera open the camera again.
        if (camera != null) {
            camera.release();
            camera = null;
        }
    }

    /**
     * Request session data
     */
    private void requestSessionData() {
        // Each attempt builds a fresh SessionFetcher, passing this activity for both constructor
        // arguments. The result comes back through onSessionCreated or onError(Exception).
        try {
            coordinator = new SessionFetcher(this, this);
            coordinator.requestSession(apiKey, sessionId, token);
        } catch (Exception ex) {
            // The answer button works again, so the user can retry.
            coordinator = null;
            Logger2.debug("", "Exception: " + Logger2.stackTraceOf(ex));
        }
    }


    /**
     * Marks calling inactive in shared preferences, then stops the ringtone, any pending fade, the
     * OpenTok session and the publisher. The camera is released last, after super.onDestroy.
     */
    @Override
    protected void onDestroy() {
        OnboardingPreferences.getInstance(this).setActiveCalling(false);
        autoHangUp = false;
        stopRingtone();
        handler.removeCallbacks(fadeRunnable);
        if (session != null) {
            session.disconnect();
        }
        if (publisher != null) {
            publisher.destroy();
        }
        super.onDestroy();

        releaseCamera();
    }

    /**
     * Connecting is asynchronous. Success arrives in onConnected(Session) and failure in
     * onError(Session, OpentokError).
     */
    private void connectSession() {
        session = new Session(this, apiKey, sessionId);
        session.setSessionListener(this);
        session.connect(token);
    }

    /**
     * The local publisher view is inserted at index 0 of subscriberContainer, beneath its other
     * children, and scaled to fill. It is only published once onConnected runs.
     */
    private void startPublisher() {
        publisher = new Publisher(this);

        publisher.setPublisherListener(this);

        publisher.getRenderer().setStyle(BaseVideoRenderer.STYLE_VIDEO_SCALE, BaseVideoRenderer.STYLE_VIDEO_FILL);

        subscriberContainer.addView(publisher.getView(), 0);
    }

    /**
     * Logs just the enum names of the error's domain and code.
     */
    private void logSessionError(OpentokError error) {
        Logger2.debug(TAG, "Error Domain: " + error.getErrorDomain().name());
        Logger2.debug(TAG, "Error Code: " + error.getErrorCode().name());
    }

    /**
     * Runs after a successful answer request. The legacy camera and its preview are dropped first,
     * so the publisher's view takes their place in subscriberContainer. connectSession runs before
     * startPublisher, which is why onConnected checks publisher for null.
     */
    @Override
    public void onSessionCreated(String apiKey, String sessionId, String token) {
        this.apiKey = apiKey;
        this.sessionId = sessionId;
        this.token = token;

        Logger2.debug("onSessionConnectionDataReady", "apiKey " + apiKey);
        Logger2.debug("onSessionConnectionDataReady", "sessionId " + sessionId);
        // Logs only whether the token is empty, never the token itself.
        Logger2.debug("onSessionConnectionDataReady", "token " + (TextUtils.isEmpty(token) ? "empty" : "received"));

        releaseCamera();
        if (cameraPreview != null) {
            subscriberContainer.removeView(cameraPreview);
        }
        showConnectedState();
        connectSession();
        startPublisher();
    }

    /**
     * A failed session request ends the call through the same hangUp path as the hang button.
     */
    @Override
    public void onError(Exception error) {
        Logger2.debug("onWebServiceCoordinatorError", "Web Service error: " + error.getMessage());
        hangUp();
    }


    // ---------------------------------------------
    // Opentok Session listener
    // ---------------------------------------------

    @Override
    public void onConnected(Session session) {
        Logger2.info("onConnected", "Session Connected");
        // Publishes through the stored session field. If no publisher exists yet, nothing is
        // published.
        if (publisher != null) {
            this.session.publish(publisher);
        }
    }

    @Override
    public void onDisconnected(Session session) {
        Logger2.info("onDisconnected", "Session Disconnected");
    }

    /**
     * Subscribes only when no subscriber exists, so further streams are ignored while one is
     * shown. publisherContainer is made visible now, but the remote view is added to it later, in
     * showReviewer, once the subscriber connects.
     */
    @Override
    public void onStreamReceived(Session session, Stream stream) {
        Logger2.info("onStreamReceived", "Stream Received");

        if (this.subscriber == null) {
            this.subscriber = new Subscriber(this, stream);
            this.subscriber.setSubscriberListener(this);

            this.subscriber.getRenderer().setStyle(BaseVideoRenderer.STYLE_VIDEO_SCALE, BaseVideoRenderer.STYLE_VIDEO_FILL);

            this.session.subscribe(this.subscriber);

            publisherContainer.setVisibility(View.VISIBLE);
            publisherContainer.bringToFront();
        }
    }

    /**
     * A drop while a subscriber exists clears the remote view and hangs up. A drop with no
     * subscriber is only logged.
     */
    @Override
    public void onStreamDropped(Session session, Stream stream) {
        Logger2.info("onStreamDropped", "Stream Dropped");

        if (this.subscriber != null) {
            this.subscriber = null;
            publisherContainer.removeAllViews();
            hangUp();
        }
    }

    /**
     * Any session error ends the call, after its domain and code are logged.
     */
    @Override
    public void onError(Session session, OpentokError opentokError) {
        Logger2.info("onError", "Error");
        logSessionError(opentokError);
        hangUp();
    }

    // ---------------------------------------------
    // Opentok Subscriber listener
    // ---------------------------------------------

    @Override
    public void onConnected(SubscriberKit subscriber) {
        Logger2.info("onConnected", "Subscriber Connected");

        // the reviewer is shown by default on launch
        Logger2.debug("onConnected", "addView");
        showReviewer();
    }

    /**
     * Places the remote subscriber view in publisherContainer, shows the reviewer area, and sets
     * the toggle to read "hide". It is called when the subscriber connects and from the hide/show
     * control.
     */
    public void showReviewer() {
        reviewerShown = true;
        // add the view container
        publisherContainer.removeAllViews();
        try {
            publisherContainer.addView(subscriber.getView());
        } catch (Exception ex) {
        }
        publisherContainer.setVisibility(View.VISIBLE);
        revisorLayout.setVisibility(View.VISIBLE);
        hideShowIcon.setImageDrawable(getResources().getDrawable(R.drawable.eye_3));
        hideShowText.setText(getResources().getString(R.string.enrollment_videocall_reviewer_hide));

        // Moves the local publisher view to the bottom of its parent so the other children draw
        // over it.
        sendViewToBack(publisher.getView());
    }

    /**
     * Empties publisherContainer completely, so the next showReviewer has to add the subscriber
     * view again. It also sets the icon and text so the toggle reads "show".
     */
    public void hideReviewer() {
        reviewerShown = false;

        publisherContainer.removeAllViews();
        publisherContainer.setVisibility(View.GONE);

        revisorLayout.setVisibility(View.GONE);
        hideShowIcon.setImageDrawable(getResources().getDrawable(R.drawable.eye_2));
        hideShowText.setText(getResources().getString(R.string.enrollment_videocall_reviewer_show));
    }

    /**
     * Removing the child and re-adding it at index 0 makes it draw first, under its siblings. A
     * view with no parent is left untouched.
     */
    public static void sendViewToBack(final View child) {
        final ViewGroup parent = (ViewGroup) child.getParent();
        if (null != parent) {
            parent.removeView(child);
            parent.addView(child, 0);
        }
    }

    @Override
    public void onDisconnected(SubscriberKit subscriber) {
        Logger2.info("onDisconnected", "Subscriber Disconnected");
    }

    /**
     * Subscriber and publisher errors hang up first and log afterwards, the reverse of the session
     * error handler.
     */
    @Override
    public void onError(SubscriberKit subscriber, OpentokError error) {
        Logger2.info("onError", "Subscriber Error");
        hangUp();
        logSessionError(error);
    }

    // ---------------------------------------------
    // Opentok Publisher listener
    // ---------------------------------------------

    @Override
    public void onStreamCreated(PublisherKit publisherKit, Stream stream) {
        Logger2.info("onStreamCreated", "Publisher Stream Created");
    }

    @Override
    public void onStreamDestroyed(PublisherKit publisherKit, Stream stream) {
        Logger2.info("onStreamDestroyed", "Publisher Stream Destroyed");
    }

    @Override
    public void onError(PublisherKit publisherKit, OpentokError error) {
        Logger2.info("onError", "Publisher Error");
        hangUp();
        logSessionError(error);
    }

    // fade away implementation
    private void toggleFade() {
        // On the first tap the hang button fades in, and this method is scheduled again after 2000
        // ms to fade it out. A second tap within those 2 s cancels the pending call and hides the
        // button at once.
        if (!fadeVisible) {
            fadeVisible = true;
            Animation fadeIn = AnimationUtils.loadAnimation(getApplicationContext(), android.R.anim.fade_in);
            hangButton.setAnimation(fadeIn);
            hangButton.setVisibility(View.VISIBLE);
            handler.postDelayed(fadeRunnable, 2000);
        } else {
            handler.removeCallbacks(fadeRunnable);
            fadeVisible = false;
            Animation fadeOut = AnimationUtils.loadAnimation(getApplicationContext(), android.R.anim.fade_out);
            hangButton.setAnimation(fadeOut);
            hangButton.setVisibility(View.GONE);
        }
    }

    // --------------
    // Events
    // --------------

    @Override
    public void onClick(View v) {
        // The answer branch also requires coordinator to be null. While a request is set, a tap on
        // bt_hangout matches no branch and does nothing.
        if (v.getId() == R.id.bt_hang) {
            stopRingtone();
            // The user has acted, so the 30-second timer must no longer hang up.
            autoHangUp = false;
            hangUp();
        } else if (v.getId() == R.id.subscriber_container) {
            if (inSession) {
                toggleFade();
            }
        } else if (v.getId() == R.id.bt_hangout && coordinator == null) {
            stopRingtone();
            autoHangUp = false;
            requestSessionData();
        } else if (v.getId() == R.id.btnExit) {
            stopRingtone();
            exitCall();
        } else if (v.getId() == R.id.lnHideShow) {
            // show reviewer toggle
            toggleReviewer();
        }
    }

    private void toggleReviewer() {
        if (reviewerShown) {
            hideReviewer();
        } else {
            showReviewer();
        }
    }

    // -------------------
    // Shared logic
    // -------------------

    private void hangUp() {
        // Both the success and the error result of the OnboardingApi call lead to endCall. The
        // screen therefore reaches the ended state whether or not the request succeeds, and the
        // loading dialog stays up until then.
        stopRingtone();
        Logger2.debug("VideoChatActivity", "sendHangOut");
        showLoadingDialog("", getResources().getString(R.string.automated_enrollment_call_ending));
        OnboardingApi.getInstance(this).acceptLegal(this, false, new OnboardingApi.ResponseListener() {
            @Override
            public void onSuccess(OnboardingResponse reply) {
                endCall();
            }

            @Override
            public void onError(ErrorResponse.ErrorDetail error) {
                endCall();
            }
        });
    }

    /**
     * Returns the screen to a local preview. It disconnects the session, empties both containers,
     * reopens the camera through startCamera and shows only the exit button. The publisher is not
     * destroyed here; onDestroy does that.
     */
    public void endCall() {
        dismissLoadingDialog();

        if (session != null) {
            session.disconnect();
        }

        if (subscriber != null) {
            subscriber = null;
        }
        subscriberContainer.removeAllViews();
        publisherContainer.removeAllViews();
        publisherContainer.setVisibility(View.GONE);

        inSession = false;
        startCamera();
        handler.removeCallbacks(fadeRunnable);
        hangButton.clearAnimation();
        showEndedState();
    }

    private void exitCall() {
        callState.storeCallStatus(33);
        releaseCamera();

        // onCreate stopped the background service. It is started again only if no instance is
        // running, and starting it also turns polling back on and calling off.
        if (!isServiceRunning(VideoCallService.class)) {
            restartCallService();
        }

        ActivityPause.pause(2);

        overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
        finish();
    }

    private void restartCallService() {
        OnboardingPreferences.getInstance(this).setActivePolling(true);
        OnboardingPreferences.getInstance(this).setActiveCalling(false);
        startService(videoCallServiceIntent);
    }

    /**
     * Compares the fully qualified class name against each service ActivityManager reports, asking
     * for up to Integer.MAX_VALUE entries.
     */
    private boolean isServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * The state before answering: answer and hang buttons are visible, exit is hidden, and the
     * remote view is cleared through hideReviewer.
     */
    public void showCallingState() {
        callingLayout.setVisibility(View.VISIBLE);
        callEndedLayout.setVisibility(View.GONE);
        bottomBarLayout.setVisibility(View.VISIBLE);
        reviewerTextLayout.setVisibility(View.GONE);
        hangoutLayout.setVisibility(View.VISIBLE);
        hangoutButton.setVisibility(View.VISIBLE);
        hangLayout.setVisibility(View.VISIBLE);
        hangButton.setVisibility(View.VISIBLE);
        exitButton.setVisibility(View.GONE);

        hideReviewer();
    }

    /**
     * Sets inSession so that taps start toggling the hang button. It hides the answer button and
     * shows the reviewer's name and the hide/show control.
     */
    public void showConnectedState() {
        inSession = true;
        callingLayout.setVisibility(View.GONE);
        callEndedLayout.setVisibility(View.GONE);
        subscriberContainer.setVisibility(View.VISIBLE);
        bottomBarLayout.setVisibility(View.VISIBLE);
        reviewerTextLayout.setVisibility(View.VISIBLE);
        reviewerText.setText(getReviewerName());
        hideShowText.setVisibility(View.VISIBLE);
        hideShowIcon.setVisibility(View.VISIBLE);
        hangoutLayout.setVisibility(View.GONE);
        hangoutButton.setVisibility(View.GONE);
        hangLayout.setVisibility(View.VISIBLE);
        hangButton.setVisibility(View.VISIBLE);
        exitButton.setVisibility(View.GONE);
    }

    /**
     * Only the exit button stays usable. revisorLayout is hidden here and again inside
     * hideReviewer.
     */
    public void showEndedState() {
        callingLayout.setVisibility(View.GONE);
        callEndedLayout.setVisibility(View.VISIBLE);

        bottomBarLayout.setVisibility(View.VISIBLE);
        reviewerTextLayout.setVisibility(View.GONE);
        hangoutLayout.setVisibility(View.GONE);
        hangoutButton.setVisibility(View.GONE);
        hangLayout.setVisibility(View.GONE);
        hangButton.setVisibility(View.GONE);
        exitButton.setVisibility(View.VISIBLE);

        // hide the reviewer
        revisorLayout.setVisibility(View.GONE);
        hideReviewer();
    }

    /**
     * First name "Jo" with an empty last name gives "Jo", and "Jo" plus "Park" gives "Jo Park". An
     * empty first name with "Park" gives " Park", with a leading space.
     */
    public String getReviewerName() {
        String reviewerName = "";
        if (!TextUtils.isEmpty(firstName)) {
            reviewerName = firstName;
        }
        if (!TextUtils.isEmpty(lastName)) {
            reviewerName += " " + lastName;
        }
        return reviewerName;
    }
}

/*
 * Runs a video call between the user and a reviewer using the OpenTok SDK. On start it stops the
 * background VideoCallService, shows a front-camera preview and asks SessionFetcher for session
 * credentials. onSessionCreated then swaps the preview for a Publisher and connects a CallSession,
 * whose callbacks publish the local stream and subscribe to the first remote one. The hang button,
 * dropped streams, SDK or fetch errors and a low stream count all go through hangUp, which
 * notifies OnboardingApi and then endCall; retry is chosen by hasCallFailed's 15-second rule. The
 * exit button restarts VideoCallService and finishes, reversing the calling and polling flags set
 * on entry.
 */
package net.pelbeza.bankenrollment.UI.AutomatedEnrollment;


import es.caixagalicia.activamovil.R;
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
import net.pelbeza.bankenrollment.Services.VideoCallService;

import app.videocall.CallSession;
import app.videocall.SessionFetcher;

import app.analytics2.OnboardingPreferences;

import app.enrollment.api.ErrorResponse;
import app.enrollment.api.OnboardingResponse;

import app.util.ActivityPause;
import app.util.Logger2;

import preview.CameraPreview;

/**
 * Acts as listener for its own buttons, the publisher, the session, the subscriber and the
 * credential fetcher, so all call events arrive on this one instance and share its fields.
 */
public class VideoChatVideoCallActivity extends BaseActivity implements View.OnClickListener,
                                                                        PublisherKit.PublisherListener,
                                                                        Session.SessionListener,
                                                                        SubscriberKit.SubscriberListener,
                                                                        SessionFetcher.SessionListener {

    private static final String TAG = VideoChatVideoCallActivity.class.getSimpleName(); // Application tag.
    LinearLayout callingLayout;
    LinearLayout callEndedLayout;
    FrameLayout publisherContainer;
    FrameLayout subscriberContainer;
    LinearLayout reviewerLayout;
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

    private SessionFetcher coordinator; // Fetches the session connection data.
    private CallSession session;
    private Publisher publisher; // The OpenTok Publisher.
    private Subscriber subscriber; // The OpenTok Subscriber.
    private String apiKey = ""; // The OpenTok API key.
    private String sessionId = ""; // The OpenTok session ID.
    private String token = ""; // The OpenTok token.
    private Handler handler;
    /**
     * True while the remote video is attached to publisherContainer; toggleReviewer reads it to
     * choose between showReviewer and hideReviewer.
     */
    private boolean reviewerVisible = false;
    private String firstName = "";
    private String surname = "";
    /**
     * Tracks whether the hang button is currently faded in; toggleControls flips it and the
     * delayed task flips it back.
     */
    private boolean controlsVisible = false;
    private Runnable hideControlsTask;
    /**
     * Set by showCallingUi and cleared by endCall; taps on subscriberContainer toggle controls
     * only while it is true.
     */
    private boolean callActive = false;
    /**
     * Starts true but onCreate clears it before any click can arrive.
     */
    private boolean hangupPending = true;
    private Camera camera;
    private CameraPreview cameraPreview;
    /**
     * Copied from the retry flag in endCall; exitCall stores call status 33 only when it is true,
     * so a call judged failed skips that status.
     */
    boolean sendExitEvent = true;
    private OnboardingPreferences sessionState;
    /**
     * Zero until startPublisher runs, which hasCallFailed treats as "never started" and so never
     * as a failure.
     */
    long startTime = 0;

    Intent serviceIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // bindViews must run before initPreferences, which uses subscriberContainer; stopping
        // VideoCallService first keeps the background service from running alongside the
        // foreground call.
        setContentView(R.layout.activity_video_chat);

        bindViews();
        initPreferences();
        serviceIntent = new Intent(VideoChatVideoCallActivity.this, VideoCallService.class);
        stopService(serviceIntent);

        startCamera();

        // Fetching runs last, so the preview and listeners are in place before any SessionFetcher
        // callback can arrive.
        hangupPending = false;

        fetchSessionData();
    }

    private void initPreferences() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

        // Polling is switched off and calling on here; startCallService reverses both when the
        // user leaves through exitCall, and onDestroy clears calling.
        OnboardingPreferences.getInstance(this).setActivePolling(false);
        OnboardingPreferences.getInstance(this).setActiveCalling(true);

        // Each value defaults to an empty string when the key is absent; the three credentials are
        // only the first request and are replaced by onSessionCreated.
        sessionId = prefs.getString("SESSIONID", "");
        token = prefs.getString("TOKENID", "");
        apiKey = prefs.getString("APIKEY", "");
        firstName = prefs.getString("NAMEKEY", "");
        surname = prefs.getString("SURNAMEKEY", "");

        sessionState = OnboardingPreferences.getInstance(this);

        subscriberContainer.setOnClickListener(this);

        subscriberContainer.setVisibility(View.VISIBLE);
        // The Handler is created during onCreate and binds to the UI thread's looper, so
        // hideControlsTask runs on the UI thread where it may touch views.
        handler = new Handler();
        hideControlsTask = new Runnable() {
            @Override
            public void run() {
                // Running toggleControls while controls are visible takes its hide branch, so this
                // task fades the hang button out.
                toggleControls();
            }
        };
    }

    private void bindViews() {
        callingLayout = findViewById(R.id.lnCalling);
        callEndedLayout = findViewById(R.id.lnCallEnded);
        publisherContainer = findViewById(R.id.publisher_container);
        subscriberContainer = findViewById(R.id.subscriber_container);
        reviewerLayout = findViewById(R.id.revisorLayout);
        bottomBarLayout = findViewById(R.id.lnBottomBar);
        reviewerTextLayout = findViewById(R.id.lnTextReviewer);
        reviewerText = findViewById(R.id.tvReviewer);
        hideShowIcon = findViewById(R.id.ivHideShow);
        hideShowText = findViewById(R.id.tvHideShow);
        hangoutLayout = findViewById(R.id.ln_hangout);
        hangoutButton = findViewById(R.id.bt_hangout);
        hangLayout = findViewById(R.id.ln_hang);
        hangButton = findViewById(R.id.bt_hang);
        exitButton = findViewById(R.id.btnExit);

        findViewById(R.id.bt_hang).setOnClickListener(this);
        subscriberContainer.setOnClickListener(this);
        hangoutButton.setOnClickListener(this);
        exitButton.setOnClickListener(this);
        findViewById(R.id.lnHideShow).setOnClickListener(this);
    }

    /**
     * Also used by endCall to bring back the local preview once the call has ended.
     */
    private void startCamera(){
        // Releasing first leaves camera null, so the block below always runs and any earlier
        // handle is freed before the front camera is opened again.
        releaseCamera();

        // Create an instance of Camera
        if(camera==null) {
            try {
                camera = Camera.open(Camera.CameraInfo.CAMERA_FACING_FRONT);

                // Create our Preview view
                cameraPreview = new CameraPreview(VideoChatVideoCallActivity.this, camera);
                // Add the preview to the subscriber container.
                subscriberContainer.addView(cameraPreview);
                Logger2.debug("mFullScreenPreviewContainer", "addView");
                cameraPreview.bringToFront();
                Logger2.debug("mCameraPreview", "bringToFront");
                subscriberContainer.setVisibility(View.VISIBLE);
            }catch (Exception ex){
                // Any failure, such as a camera already held elsewhere, is only logged; the screen
                // then simply has no preview.
                Logger2.debug("", "Exception: " + Logger2.getStackTrace(ex));
            }
        }
    }

    private void releaseCamera() {
        if (camera != null) {
            camera.release();
            camera = null;
        }
    }

    // Requests the session connection data; the result arrives through the SessionListener methods.
    private void fetchSessionData() {
        try {
            coordinator = new SessionFetcher(this, this);
            // Also run again by the hang-out button to start a new call with the current
            // credentials.
            coordinator.requestSession(apiKey, sessionId, token);
        }catch (Exception ex){
            Logger2.debug("", "Exception: " + Logger2.getStackTrace(ex));
        }
    }

    @Override
    protected void onDestroy() {
        // Clears the calling flag even when the activity is closed without exitCall; the pending
        // auto-hide is removed so it cannot run against destroyed views.
        OnboardingPreferences.getInstance(this).setActiveCalling(false);
        handler.removeCallbacks(hideControlsTask);
        if (session != null) {
            session.disconnect();
        }
        if (publisher != null) {
            publisher.destroy();
        }
        super.onDestroy();
        releaseCamera();
    }

    // OpenTok setup method.
    private void connectSession() {

        session = new CallSession(this, apiKey, sessionId);
        session.setSessionListener(this);
        // Connecting is asynchronous; publishing waits for onConnected.
        session.connect(token);
    }

    // OpenTok setup method.
    private void startPublisher() {
        publisher = new Publisher(VideoChatVideoCallActivity.this);
        publisher.setPublisherListener(this);
        // The local publisher view goes into subscriberContainer, while the remote subscriber view
        // is later placed in publisherContainer by showReviewer.
        publisher.getRenderer().setStyle(BaseVideoRenderer.STYLE_VIDEO_SCALE, BaseVideoRenderer.STYLE_VIDEO_FILL);

        // Index 0 places the publisher view beneath any other children already in the container.
        subscriberContainer.addView(publisher.getView(), 0);

        // The call start time that hasCallFailed measures from; each new publisher resets it.
        this.startTime = System.currentTimeMillis();
    }

    private void logError(OpentokError error) {

        Logger2.debug(TAG, "Error Domain: " + error.getErrorDomain().name());
        Logger2.debug(TAG, "Error Code: " + error.getErrorCode().name());
    }

    // SessionFetcher listener method.
    @Override
    public void onSessionCreated(String apiKey, String sessionId, String token) {
        // Credentials from the fetcher replace those read from preferences, so connectSession uses
        // the fresh values.
        this.apiKey = apiKey;
        this.sessionId = sessionId;
        this.token = token;

        Logger2.debug("onSessionConnectionDataReady", "apiKey " + apiKey);
        Logger2.debug("onSessionConnectionDataReady", "sessionId " + sessionId);
        Logger2.debug("onSessionConnectionDataReady", "token received");

        // The preview's camera is released and its view removed before the Publisher is created,
        // so the preview no longer holds the camera the Publisher needs.
        releaseCamera();
        if (cameraPreview != null) {
            subscriberContainer.removeView(cameraPreview);
        }

        showCallingUi();

        // The session is connected before the publisher exists, so onConnected publishes only if
        // startPublisher has set the publisher by then.
        connectSession();
        startPublisher();
    }

    // SessionFetcher listener method.
    @Override
    public void onError(Exception error) {

        Logger2.debug("onWebServiceCoordinatorError", "Web Service error: " + error.getMessage());

        // When the fetch fails before any call has started, startTime is still zero, hasCallFailed
        // returns false and the call ends with retry true.
        if(hasCallFailed()){
            hangUp(false);
        }else{
            hangUp(true);
        }
    }

    @Override
    public void onConnected(Session session) {

        Logger2.info("onConnected", "Session Connected");

        if (publisher != null) {
            // Uses the field rather than the parameter so the call goes through the CallSession
            // wrapper created in connectSession.
            this.session.publish(publisher);
        }
    }

    @Override
    public void onDisconnected(Session session) {

        Logger2.info("onDisconnected", "Session Disconnected");
    }

    @Override
    public void onStreamReceived(Session session, Stream stream) {

        Logger2.info("onStreamReceived", "Stream Received");

        // Only the first remote stream is subscribed; later streams are ignored until
        // onStreamDropped or endCall clears the subscriber.
        if (subscriber == null) {
            subscriber = new Subscriber(this, stream);
            subscriber.setSubscriberListener(this);
            subscriber.getRenderer().setStyle(BaseVideoRenderer.STYLE_VIDEO_SCALE, BaseVideoRenderer.STYLE_VIDEO_FILL);
            this.session.subscribe(subscriber);

            publisherContainer.setVisibility(View.VISIBLE);
            publisherContainer.bringToFront();
        }
    }

    @Override
    public void onStreamDropped(Session session, Stream stream) {

        Logger2.info("onStreamDropped", "Stream Dropped");

        if (subscriber != null) {
            // Clearing the subscriber before hanging up makes endCall skip its own subscriber
            // cleanup and the clearing of subscriberContainer.
            subscriber = null;
            publisherContainer.removeAllViews();

            if(hasCallFailed()){
                hangUp(false);
            }else{
                hangUp(true);
            }
        }
    }

    @Override
    public void onError(Session session, OpentokError error) {

        Logger2.info("onError", "Error");

        logError(error);

        if(hasCallFailed()){
            hangUp(false);
        }else{
            hangUp(true);
        }
    }

    @Override
    public void onConnected(SubscriberKit subscriberKit) {

        Logger2.info("onConnected", "Subscriber Connected");
        Logger2.debug("onConnected", "addView");
        // The remote video appears once the subscriber connects, not when its stream is first
        // received.
        showReviewer();
    }


    public void showReviewer() {
        reviewerVisible = true;
        // Removing all views first keeps a second call from adding the same subscriber view twice.
        publisherContainer.removeAllViews();

        try {
            publisherContainer.addView(subscriber.getView());
        } catch (Exception e) {
        }

        publisherContainer.setVisibility(View.VISIBLE);
        reviewerLayout.setVisibility(View.VISIBLE);
        hideShowIcon.setImageDrawable(getResources().getDrawable(R.drawable.eye_3));
        hideShowText.setText(getResources().getString(R.string.enrollment_videocall_reviewer_hide));

        // Moves the local publisher view beneath the other children of subscriberContainer.
        sendViewToBack(publisher.getView());

    }

    public void hideReviewer() {
        reviewerVisible = false;
        // Detaches the remote video view; showReviewer adds it back from the same subscriber.
        publisherContainer.removeAllViews();
        publisherContainer.setVisibility(View.GONE);
        reviewerLayout.setVisibility(View.GONE);
        hideShowIcon.setImageDrawable(getResources().getDrawable(R.drawable.eye_2));
        hideShowText.setText(getResources().getString(R.string.enrollment_videocall_reviewer_show));
    }

    /**
     * Re-adding the child at index 0 makes its parent draw it first, beneath its siblings; a view
     * with no parent is left as it is.
     */
    public static void sendViewToBack(final View child) {
        final ViewGroup parent = (ViewGroup) child.getParent();
        if (null != parent) {
            parent.removeView(child);
            parent.addView(child, 0);
        }
    }

    @Override
    public void onDisconnected(SubscriberKit subscriberKit) {

        Logger2.info("onDisconnected", "Subscriber Disconnected");
    }

    @Override
    public void onError(SubscriberKit subscriberKit, OpentokError error) {

        Logger2.info("onError", "Subscriber Error");

        // The retry choice is made before the error is logged; hangUp only starts an asynchronous
        // request, so the log line follows right away.
        if(hasCallFailed()){
            hangUp(false);
        }else{
            hangUp(true);
        }

        logError(error);
    }

    @Override
    public void onStreamCreated(PublisherKit publisherKit, Stream stream) {

        Logger2.info("onStreamCreated", "Publisher Stream Created");

        // Reads the active stream count from the CallSession; a count of one or less ends the call
        // with retry false as soon as the local stream is created.
        int count = session.getActiveStreamCount();
        if(count <= 1){
            hangUp(false);
        }
    }

    @Override
    public void onStreamDestroyed(PublisherKit publisherKit, Stream stream) {

        Logger2.info("onStreamDestroyed", "Publisher Stream Destroyed");
    }

    @Override
    public void onError(PublisherKit publisherKit, OpentokError error) {

        Logger2.info("onError", "Publisher Error");

        if(hasCallFailed()){
            hangUp(false);
        }else{
            hangUp(true);
        }

        logError(error);
    }

    private void toggleControls() {
        if (!controlsVisible) {
            controlsVisible = true;
            Animation anim = AnimationUtils.loadAnimation(getApplicationContext(), android.R.anim.fade_in);
            hangButton.setAnimation(anim);
            hangButton.setVisibility(View.VISIBLE);
            // Schedules the auto-hide two seconds after the button appears; a second tap before
            // then takes the else branch, which cancels the schedule and hides at once.
            handler.postDelayed(hideControlsTask, 2000);
        } else {
            handler.removeCallbacks(hideControlsTask);
            controlsVisible = false;
            Animation anim = AnimationUtils.loadAnimation(getApplicationContext(), android.R.anim.fade_out);
            hangButton.setAnimation(anim);
            hangButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.bt_hang) {
            // hangupPending is cleared just before it is tested, so the else branch runs and the
            // retry flag comes from hasCallFailed.
            hangupPending=false;
            Logger2.debug("onClick", "bt_hang");
            if(hangupPending) {
                hangupPending = false;
                hangUp(false);
            }else{
                hangupPending = false;
                if(hasCallFailed()){
                    hangUp(false);
                }else{
                    hangUp(true);
                }
            }
        } else if (id == R.id.subscriber_container) {
            if (callActive) {
                toggleControls();
            }
        } else if (id == R.id.bt_hangout) {
            hangupPending=false;
            fetchSessionData();
        } else if (id == R.id.btnExit) {
            exitCall();
        } else if (id == R.id.lnHideShow) {
            toggleReviewer();
        }
    }

    private void toggleReviewer() {
        if (reviewerVisible) {
            hideReviewer();
        } else {
            showReviewer();
        }
    }

    /**
     * retry is passed through unchanged to endCall; the dialog stays up until the hang-out request
     * answers.
     */
    private void hangUp(final boolean retry) {
        showLoadingDialog("",getResources().getString(R.string.automated_enrollment_call_ending));
        Logger2.debug("VideoChatVideoCAllActivity", "sendHangOut");
        // endCall runs on both success and error, so the call ends even when the server cannot be
        // reached.
        OnboardingApi.getInstance(this).sendHangOut2(this, false, new OnboardingApi.ResponseListener() {
            @Override
            public void onSuccess(OnboardingResponse response)
            {
                endCall(retry);
            }

            @Override
            public void onError(ErrorResponse.ErrorDetail error)
            {
                endCall(retry);
            }
        });
    }

    public void endCall(boolean retry) {
        // sendExitEvent keeps the retry choice for exitCall, which runs later on the call-ended
        // screen.
        sendExitEvent = retry;
        dismissLoadingDialog();

        if (session != null) {
            session.disconnect();
        }

        if (subscriber != null) {
            subscriber = null;
            // Emptying subscriberContainer also removes the local publisher view; startCamera then
            // adds a new preview there.
            subscriberContainer.removeAllViews();
        }

        publisherContainer.removeAllViews();
        publisherContainer.setVisibility(View.GONE);
        // With callActive false, taps on the video area no longer toggle controls.
        callActive = false;
        startCamera();
        handler.removeCallbacks(hideControlsTask);
        hangButton.clearAnimation();
        showCallEndedUi();
    }

    private void exitCall() {

        if(sendExitEvent) {
            sessionState.storeCallStatus(33);
        }

        if (serviceIntent != null) {
            // An existing intent only restarts the service when no running instance of
            // VideoCallService is found; otherwise a new intent is built and the service is always
            // started.
            if (!isServiceRunning(VideoCallService.class)) {
                startCallService();
            }
        } else {
            serviceIntent = new Intent(VideoChatVideoCallActivity.this, VideoCallService.class);
            startCallService();
        }

        ActivityPause.pause(2L);

        // The camera handle is freed before finish so it does not wait for onDestroy.
        releaseCamera();

        this.overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
        finish();
    }

    public void showCallingUi() {
        callActive = true;
        callingLayout.setVisibility(View.GONE);
        callEndedLayout.setVisibility(View.GONE);

        subscriberContainer.setVisibility(View.VISIBLE);
        bottomBarLayout.setVisibility(View.VISIBLE);
        reviewerTextLayout.setVisibility(View.VISIBLE);
        // Shows the stored user name built by getDisplayName in the reviewer label.
        reviewerText.setText(getDisplayName());
        hideShowText.setVisibility(View.VISIBLE);
        hideShowIcon.setVisibility(View.VISIBLE);
        hangoutLayout.setVisibility(View.GONE);
        hangoutButton.setVisibility(View.GONE);
        hangLayout.setVisibility(View.VISIBLE);
        hangButton.setVisibility(View.VISIBLE);
        exitButton.setVisibility(View.GONE);
    }

    public void showCallEndedUi() {
        callingLayout.setVisibility(View.GONE);
        callEndedLayout.setVisibility(View.VISIBLE);
        bottomBarLayout.setVisibility(View.VISIBLE);
        reviewerTextLayout.setVisibility(View.GONE);
        hangoutLayout.setVisibility(View.GONE);
        hangoutButton.setVisibility(View.GONE);
        hangLayout.setVisibility(View.GONE);
        hangButton.setVisibility(View.GONE);
        exitButton.setVisibility(View.VISIBLE);
        reviewerLayout.setVisibility(View.GONE);
        // hideReviewer also resets reviewerVisible and the eye icon and text, so a new call starts
        // with the reviewer hidden.
        hideReviewer();
    }

    /**
     * Joins the parts with a space only before the surname, so "Ana" and "Ruiz" give "Ana Ruiz",
     * an empty surname gives "Ana", and an empty first name gives " Ruiz".
     */
    public String getDisplayName() {
        String returnName = "";
        if (TextUtils.isEmpty(firstName)) {
        } else {
            returnName = firstName;
        }
        if (TextUtils.isEmpty(surname)) {
        } else {
            returnName = returnName + " " + surname;
        }

        return returnName;
    }

    /**
     * A call counts as failed when it lasted 15 whole seconds or less since startTime, and it is
     * never failed before a publisher has started.
     */
    public boolean hasCallFailed(){
        boolean result = false;
        Logger2.debug("hasFailed", "hasFailed");

        if(startTime == 0){
            return result;
        }

        long endTime = System.currentTimeMillis();
        long difference = endTime - startTime;

        // Integer division floors the seconds: 15999 ms gives 15, still a failure, while 16000 ms
        // gives 16 and does not.
        long differenceSec = difference / 1000;

        Logger2.debug("hasFailed", "startTime " + startTime);
        Logger2.debug("hasFailed", "difference " + difference);
        Logger2.debug("hasFailed", "result" + differenceSec);

        if(differenceSec <= 15){
            result = true;
        }

        return result;
    }

    private void startCallService(){
        // Reverses the flags that initPreferences set, handing polling back to the service before
        // it starts.
        OnboardingPreferences.getInstance(this).setActivePolling(true);
        OnboardingPreferences.getInstance(this).setActiveCalling(false);
        startService(serviceIntent);
    }

    private boolean isServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for every running service; the match is on fully qualified class
        // name.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }


}

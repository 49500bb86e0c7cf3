/*
 * Shows an incoming-call prompt before the video call itself, with a ringtone and a 30-second
 * timer that declines automatically. Accepting shows a progress layout while a PerformanceCheck
 * runs. Success opens VideoChatVideoCallActivity. Failure stores a call status and, like
 * declining, calls OnboardingApi.acceptLegal with false. Both of those paths end in finishCall,
 * which restarts the VideoCallService that initService stopped if it is not running, then
 * finishes.
 */
package net.pelbeza.bankenrollment.UI.AutomatedEnrollment;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import net.pelbeza.bankenrollment.Domain.Enrollment.OnboardingApi;
import net.pelbeza.bankenrollment.Services.RingtoneService;
import net.pelbeza.bankenrollment.Services.VideoCallService;

import app.analytics2.OnboardingPreferences;

import app.enrollment.api.ErrorResponse;
import app.enrollment.api.OnboardingResponse;

import pe.R;

import app.util.ActivityPause;
import app.util.Logger2;
import app.util.PerformanceCheck;

public class VideoChatHangActivity extends BaseActivity implements View.OnClickListener {

    RelativeLayout performanceLayout;
    Handler timeoutHandler;
    Intent videoCallServiceIntent;
    /**
     * Set when the check starts and never reset, so a pending timeout stays inert even after the
     * check fails.
     */
    boolean performanceCheckStarted = false;
    private Runnable timeoutRunnable;
    private Intent ringtoneIntent;
    private OnboardingPreferences callState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_videochat_hang);
        initCallState();
        bindViews();
        initService();
    }

    /**
     * Marks calling active and polling off in the shared preferences. onDestroy clears calling,
     * and restartCallService turns polling back on.
     */
    private void initCallState() {
        callState = OnboardingPreferences.getInstance(this);
        callState.setActivePolling(false);
        callState.setActiveCalling(true);
    }


    // initialize ringtone service
    private void initService() {
        videoCallServiceIntent = new Intent(this, VideoCallService.class);
        stopService(videoCallServiceIntent);
        ringtoneIntent = new Intent(this, RingtoneService.class);

        // The ringtone starts only after its intent exists, so the null guard in startRingtone
        // does not skip it.
        startRingtone();
        startTimeout();
    }

    /**
     * The performance layout starts hidden until showPerformance reveals it when the check begins.
     */
    private void bindViews() {
        performanceLayout = (RelativeLayout) findViewById(R.id.rlPerformance);
        performanceLayout.setVisibility(View.GONE);

        ImageView ivLoading = (ImageView) findViewById(R.id.ivLoadingHang);
        ivLoading.startAnimation(AnimationUtils.loadAnimation(this, R.anim.infinite_rotate));
        ivLoading = (ImageView) findViewById(R.id.ivLoading);
        ivLoading.startAnimation(AnimationUtils.loadAnimation(this, R.anim.infinite_rotate));
        findViewById(R.id.tvBottomButton).setOnClickListener(this);

        findViewById(R.id.bt_hang).setOnClickListener(this);
        findViewById(R.id.bt_hangout).setOnClickListener(this);
    }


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
     * tvBottomButton cancels the timer and hides the performance layout, but leaves the ringtone
     * playing.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.bt_hang) {
            hangUp();
        } else if (id == R.id.bt_hangout) {
            Logger2.debug("bt_hangout", "hangOut");
            hangOutAndExit();
        } else if (id == R.id.tvBottomButton) {
            cancelTimeout();
        }
    }


    /**
     * This path stops the ringtone and starts the performance check; it does not end the call.
     */
    private void hangUp() {
        stopRingtone();
        runPerformanceCheck();
    }


    /**
     * Both outcomes of the OnboardingApi call reach finishCall, so declining finishes the screen
     * even if the request fails.
     */
    private void hangOutAndExit() {
        Logger2.debug("VideoChatHangActivity", "sendHangOut");
        stopRingtone();
        showLoadingDialog("", getResources().getString(R.string.automated_enrollment_call_ending));
        OnboardingApi.getInstance(this).acceptLegal(this, false, new OnboardingApi.ResponseListener() {
            @Override
            public void onSuccess(OnboardingResponse reply) {
                finishCall();
            }

            @Override
            public void onError(ErrorResponse.ErrorDetail error) {
                finishCall();
            }
        });
    }

    /**
     * Restarts the background service only when no instance is running. It then calls
     * ActivityPause.pause(2) and finishes with a slide transition.
     */
    private void finishCall() {
        if (!isServiceRunning(VideoCallService.class)) {
            restartCallService();
        }
        ActivityPause.pause(2);
        overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
        finish();
    }

    /**
     * 30000 ms is 30 s. The runnable is stored and removed in onDestroy, and
     * performanceCheckStarted stops it from declining.
     */
    private void startTimeout() {
        timeoutHandler = new Handler();
        timeoutRunnable = new Runnable() {
            @Override
            public void run() {
                if (!performanceCheckStarted) {
                    Logger2.debug("initTimeoutCounter", "hangOut");
                    hangOutAndExit();
                }
            }
        };
        timeoutHandler.postDelayed(timeoutRunnable, 30000);
    }


    // run the performance check
    private void runPerformanceCheck() {
        // Set before the check starts, so a timeout firing while the check runs does not decline.
        performanceCheckStarted = true;
        showPerformance();

        new PerformanceCheck(this).start(new PerformanceCheck.PerformanceCallback() {
            @Override
            public void onPerformanceSuccess() {
                Logger2.debug("WelcomeActivity", "onPerformanceSuccess ");
                goToVideoCall();
            }

            @Override
            public void onPerformanceFailure(int status) {
                Logger2.debug("WelcomeActivity", "onPerformanceFailure Status " + status);
                VideoChatHangActivity.this.onPerformanceFailure(status);
            }
        });
    }


    /**
     * Status 1 is stored as 1, and every other status as 11; for example, status 3 stores 11.
     */
    private void onPerformanceFailure(int status) {
        if (status != 1) {
            callState.storeCallStatus(11);
        } else {
            callState.storeCallStatus(1);
        }

        // after storing the status, send a hang-out
        OnboardingApi.getInstance(this).acceptLegal(this, false, new OnboardingApi.ResponseListener() {
            @Override
            public void onSuccess(OnboardingResponse reply) {
                finishCall();
            }

            @Override
            public void onError(ErrorResponse.ErrorDetail error) {
                finishCall();
            }
        });
    }


    // start the video call
    private void goToVideoCall() {
        // The activity finishes right after starting the video call, without restarting the
        // background service.
        Intent newIntent = new Intent(this, VideoChatVideoCallActivity.class);
        startActivityForResult(newIntent, 2);
        overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
        finish();
    }


    /**
     * Removes the pending timeout and nulls both fields, so onDestroy skips its own removal. Later
     * calls leave the timer alone and only hide the layout.
     */
    private void cancelTimeout() {
        if (timeoutHandler != null) {
            if (timeoutRunnable != null) {
                timeoutHandler.removeCallbacks(timeoutRunnable);
                timeoutHandler = null;
                timeoutRunnable = null;
            }
        }
        hidePerformance();
    }

    private void hidePerformance() {
        performanceLayout.setVisibility(View.GONE);
    }

    private void showPerformance() {
        performanceLayout.setVisibility(View.VISIBLE);
    }

    // after call is finished
    @Override
    protected void onDestroy() {
        // Removing the stored runnable prevents a decline from firing after the screen is gone.
        if (timeoutHandler != null && timeoutRunnable != null) {
            timeoutHandler.removeCallbacks(timeoutRunnable);
        }
        OnboardingPreferences.getInstance(this).setActiveCalling(false);
        super.onDestroy();
    }


    /**
     * Turns polling back on and calling off before starting the service that initService stopped.
     */
    private void restartCallService() {
        OnboardingPreferences.getInstance(this).setActivePolling(true);
        OnboardingPreferences.getInstance(this).setActiveCalling(false);
        startService(videoCallServiceIntent);
    }

    /**
     * Finds a running service by matching its fully qualified class name against what
     * ActivityManager reports.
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

}

/*
 * Runs the screen a user sees while waiting for an automated enrollment video call. It starts
 * VideoCallService, reports Wi-Fi state, and on each resume asks OnboardingApi for the next
 * module, then either stays here or finishes with that response. An integer call status kept in
 * OnboardingPreferences decides what the screen draws or whether it moves on to
 * WaitingScreenActivity. selectedOption holds the status of the last preference sent, and
 * onSuccess stores it and redraws. Taps send a call preference, open a date picker for a later
 * hour, request a transfer or cancel, and child screens report back through onActivityResult.
 */
package net.pelbeza.bankenrollment.UI.AutomatedEnrollment;


import es.caixagalicia.activamovil.R;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;

import net.pelbeza.bankenrollment.Domain.Enrollment.OnboardingApi;
import net.pelbeza.bankenrollment.Services.VideoCallService;

import app.analytics2.OnboardingPreferences;

import app.enrollment.api.ErrorResponse;
import app.enrollment.api.OnboardingResponse;


import app.util.Logger2;

/**
 * Acts as its own click listener and as the ResponseListener for the call-preference requests made
 * by sendOption and sendOptionWithValue.
 */
public class WaitingForCallActivity extends BaseActivity implements View.OnClickListener, OnboardingApi.ResponseListener {

    private OnboardingApi enrollmentManager;
    private OnboardingPreferences preferences;
    TextView titleView, subtitleText, cameraButtonText, callLaterText, cancelText;
    ImageView cardImage;
    ImageView cameraIcon;
    LinearLayout callLaterButton, cancelButton;
    /**
     * Status code of the preference last sent or returned by a child screen; 0 is the default
     * call-now state. onClick branches on it and onSuccess persists it.
     */
    private int selectedOption = 0;
    /**
     * Hour chosen in the date picker, forwarded to the waiting screen only when non-empty.
     */
    private String selectedHour = "";
    /**
     * Set when the date picker or the waiting screen is launched and cleared in onActivityResult,
     * so repeated taps or status refreshes don't stack a second child screen.
     */
    private boolean pendingNavigation = false;
    private OnboardingResponse enrollmentResponse;
    /**
     * Read from the launching intent's "result" extra. Any non-zero value makes onCreate redirect
     * to VideoCallChooserActivity and makes checkEnrollmentState do nothing.
     */
    private int resultCode;
    Intent callServiceIntent;
    LinearLayout titleContainer;
    /**
     * Display text for the chosen hour, seeded from the saved wait-status text so a recreated
     * activity still has it.
     */
    private String selectedHourValue = "";

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_waiting_for_call);
        bindViews();
        enrollmentManager = OnboardingApi.getInstance(getApplicationContext());
        preferences = OnboardingPreferences.getInstance(getApplicationContext());
        // Set true on every creation and reset to false only by cancelEnrollment.
        preferences.setVOption(true);
        callServiceIntent = new Intent(WaitingForCallActivity.this, VideoCallService.class);
        selectedHourValue = preferences.getWaitStatusText();
        if (getIntent() != null) {
            // The response arrives as JSON in the "response" extra; when that extra is absent Gson
            // is given null and returns null.
            enrollmentResponse = new Gson().fromJson(getIntent().getStringExtra("response"), OnboardingResponse.class);
            resultCode = getIntent().getIntExtra("result", 0);

        }

        if (getCallingActivity() != null) {
            Logger2.debug("WaitinfForCall", "c: " + getCallingActivity().getClassName());
        }
        Logger2.debug("FLAG", "flag: " + resultCode);
        // A non-zero result sends the user to VideoCallChooserActivity with EXIT set;
        // FLAG_ACTIVITY_CLEAR_TOP brings an existing instance forward and clears activities above
        // it in the task.
        if (resultCode != 0) {
            Logger2.debug("EN EL IF", "En el if");
            Intent intentright = new Intent(getApplicationContext(), VideoCallChooserActivity.class);
            intentright.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intentright.putExtra("EXIT", true);
            startActivity(intentright);
        } else {
            Logger2.debug("Despues del if", "Despues del if");
            checkNetwork();
            showCallNowState();
            startCallService();

        }


    }

    private void bindViews() {
        titleView = (TextView) findViewById(R.id.tvTitle);
        cardImage = (ImageView) findViewById(R.id.ivCard);
        titleContainer = (LinearLayout) findViewById(R.id.lnTitle2);
        subtitleText = (TextView) findViewById(R.id.tvTitle2);
        cameraButtonText = (TextView) findViewById(R.id.btn_cameraText);
        callLaterButton = (LinearLayout) findViewById(R.id.btn_call_later);
        callLaterText = (TextView) findViewById(R.id.tv_call_later);
        cancelButton = (LinearLayout) findViewById(R.id.btn_cancel);
        cancelText = (TextView) findViewById(R.id.tv_cancel);
        cameraIcon = (ImageView) findViewById(R.id.btn_cameraIcon);

        findViewById(R.id.btn_camera).setOnClickListener(WaitingForCallActivity.this);
        findViewById(R.id.btn_manual).setOnClickListener(WaitingForCallActivity.this);
        callLaterButton.setOnClickListener(WaitingForCallActivity.this);
        cancelButton.setOnClickListener(WaitingForCallActivity.this);
        findViewById(R.id.ln_back).setOnClickListener(WaitingForCallActivity.this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The camera button depends on selectedOption. For 1 or 11 it sends "1" with status 23,
        // which showStateFromPreference draws as call-now. For 2 it opens the date picker.
        // Anything else, such as 0 on first entry, sends "1" with status 31, which leads to the
        // on-hold waiting screen.
        if (id == R.id.btn_camera) {
            if (selectedOption == 1) {
                sendOption("1", 23);
            } else {
                if (selectedOption == 2) {
                    openDatePicker();
                } else {
                    if (selectedOption == 11) {
                        sendOption("1", 23);
                    } else {
                        sendOption("1", 31);
                    }

                }
            }


        } else {
            if (id == R.id.btn_call_later) {
                openDatePicker();
            } else {
                if (id == R.id.btn_cancel) {
                    // Only in the stored error statuses 1, 2 and 11 does this button request a
                    // transfer; in every other status it cancels the enrollment.
                    if (selectedOption == 1 || selectedOption == 2 || selectedOption == 11) {
                        requestEnrollment();
                    } else {
                        cancelEnrollment();
                    }
                } else {
                    if (id == R.id.ln_back) {
                        onBackPressed();
                    } else {
                        if (id == R.id.btn_manual) {
                            requestEnrollment();
                        }
                    }
                }
            }
        }
    }

    /**
     * Shows a loading dialog and asks OnboardingApi for a transfer. Success finishes with the
     * returned response and failure goes to handleRequestError. It uses its own listener, so
     * selectedOption and the stored status are left unchanged.
     */
    private void requestEnrollment() {
        showLoadingDialog(getResources().getString(R.string.enrollment_id_chooser_loading_title), getResources().getString(R.string.please_wait));
        enrollmentManager.sendToTransfer2(this, true, new OnboardingApi.ResponseListener() {
            @Override
            public void onSuccess(OnboardingResponse response) {
                dismissLoadingDialog();
                finishWithResponse(response);
            }

            @Override
            public void onError(ErrorResponse.ErrorDetail error) {
                dismissLoadingDialog();
                handleRequestError(error);
            }
        });
    }

    private void openDatePicker() {
        if (!pendingNavigation) {
            pendingNavigation = true;

            Intent intent = new Intent(WaitingForCallActivity.this, DatePickerSelectorActivity.class);
            // Request code 42 brings the chosen hour back to onActivityResult.
            startActivityForResult(intent, 42);
            overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
        }
    }

    /**
     * Records a done or on-hold video call stat, then opens WaitingScreenActivity with request
     * code 62. The hour extras are added only when non-empty.
     */
    private void openWaitingScreen(boolean completed) {
        if (!pendingNavigation) {
            pendingNavigation = true;

            if (completed) {
                OnboardingApi.getInstance(WaitingForCallActivity.this).statsVideoCallDone(WaitingForCallActivity.this);
            } else {
                OnboardingApi.getInstance(WaitingForCallActivity.this).statsVideoCallOnHold(WaitingForCallActivity.this);
            }
            Intent intent = new Intent(WaitingForCallActivity.this, WaitingScreenActivity.class);
            if (!TextUtils.isEmpty(selectedHour)) {
                intent.putExtra("selectedHour", selectedHour);
            }
            if (!TextUtils.isEmpty(selectedHourValue)) {
                intent.putExtra("selectedHourValue", selectedHourValue);
            }
            startActivityForResult(intent, 62);
            overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);


        }
    }

    /**
     * Parses the stored status, falling back to 0 when it is empty or not a number, and maps it to
     * a screen. 1 gives the battery error, 2 call failed, 11 the coverage error, 31 or 32 the
     * waiting screen on hold, 33 the waiting screen done, and anything else the call-now state.
     */
    private void showStateFromPreference() {
        int callstatus = 0;
        if (!TextUtils.isEmpty(preferences.getCallStatus())) {
            try {
                callstatus = Integer.parseInt(preferences.getCallStatus());
            } catch (Exception e) {
                callstatus = 0;
            }
        }


        switch (callstatus) {
            case 1: {
                showBatteryError();
                break;
            }
            case 2: {
                showCallFailedState();
                break;
            }
            case 11: {
                showCoverageError();
                break;
            }
            case 31:
            case 32: {
                openWaitingScreen(false);
                break;
            }
            case 33: {
                openWaitingScreen(true);
                break;
            }
            default: {
                showCallNowState();
                break;
            }
        }


    }

    /**
     * Default layout: call-later is visible, cancel is hidden but keeps its space (INVISIBLE), and
     * the camera icon is shown.
     */
    private void showCallNowState() {
        titleView.setText(getResources().getString(R.string.enrollment_waiting_for_call_title));
        cardImage.setImageDrawable(getResources().getDrawable(R.drawable.img_llamar));
        titleContainer.setVisibility(View.GONE);
        subtitleText.setText("");
        cameraButtonText.setText(getResources().getString(R.string.enrollment_waiting_for_call_button_call_now));
        callLaterButton.setVisibility(View.VISIBLE);
        callLaterText.setText(getResources().getString(R.string.enrollment_waiting_for_call_button_call_later_text));
        cancelText.setText(getResources().getString(R.string.enrollment_waiting_for_call_button_cancel));
        cancelButton.setVisibility(View.INVISIBLE);
        cameraIcon.setVisibility(View.VISIBLE);
    }

    /**
     * Each error state records a rejected video call stat before redrawing, so every redraw into
     * one of these states sends the stat again.
     */
    private void showCoverageError() {
        OnboardingApi.getInstance(WaitingForCallActivity.this).statsVideoCallRejected(WaitingForCallActivity.this);
        titleView.setText(getResources().getString(R.string.enrollment_video_call_performance_error_title));
        cardImage.setImageDrawable(getResources().getDrawable(R.drawable.img_error_cobertura));
        titleContainer.setVisibility(View.VISIBLE);
        subtitleText.setText(getResources().getString(R.string.enrollment_video_call_performance_error_subtitle_connection));
        cameraButtonText.setText(getResources().getString(R.string.enrollment_video_call_performance_error_subtitle_button_wait_minutes));
        callLaterButton.setVisibility(View.VISIBLE);
        callLaterText.setText(getResources().getString(R.string.enrollment_waiting_for_call_button_call_later_text));
        cameraIcon.setVisibility(View.GONE);
    }

    /**
     * Same layout as showCoverageError, with the battery image and subtitle.
     */
    private void showBatteryError() {
        OnboardingApi.getInstance(WaitingForCallActivity.this).statsVideoCallRejected(WaitingForCallActivity.this);
        titleView.setText(getResources().getString(R.string.enrollment_video_call_performance_error_title));
        cardImage.setImageDrawable(getResources().getDrawable(R.drawable.img_error_bateria));
        titleContainer.setVisibility(View.VISIBLE);
        subtitleText.setText(getResources().getString(R.string.enrollment_video_call_performance_error_subtitle_batery));
        cameraButtonText.setText(getResources().getString(R.string.enrollment_video_call_performance_error_subtitle_button_wait_minutes));
        callLaterButton.setVisibility(View.VISIBLE);
        callLaterText.setText(getResources().getString(R.string.enrollment_waiting_for_call_button_call_later_text));
        cameraIcon.setVisibility(View.GONE);
    }

    /**
     * Hides call-later entirely and clears its text. When selectedOption is 2, the camera button
     * then opens the date picker instead of sending a preference.
     */
    private void showCallFailedState() {
        OnboardingApi.getInstance(WaitingForCallActivity.this).statsVideoCallRejected(WaitingForCallActivity.this);
        titleView.setText(getResources().getString(R.string.enrollment_waiting_for_call_calling_failed_title));
        cardImage.setImageDrawable(getResources().getDrawable(R.drawable.batery));
        titleContainer.setVisibility(View.VISIBLE);
        subtitleText.setText(getResources().getString(R.string.enrollment_waiting_for_call_calling_failed_title3));
        cameraButtonText.setText(getResources().getString(R.string.enrollment_waiting_for_call_calling_failed_button_call_now));
        callLaterButton.setVisibility(View.GONE);
        callLaterText.setText("");
        cameraIcon.setVisibility(View.GONE);
    }


    @Override
    protected void onResume() {
        super.onResume();
        Logger2.debug("Waitingforcall", "onresume");
        // Runs on every resume, including returns from child screens, so the step is rechecked
        // with the server each time.
        checkEnrollmentState();
    }

    /**
     * Matches running services by class name. On newer Android getRunningServices is deprecated
     * and reports only the caller's own services, which still covers VideoCallService here.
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

    private void checkEnrollmentState() {
        // Skipped when launched with a non-zero result, because onCreate has already redirected.
        if (resultCode == 0) {

            showLoadingDialog("", getResources().getString(R.string.automated_enrollment_waiting_for_call_checking_state));
            enrollmentManager.getNextModule(WaitingForCallActivity.this, new OnboardingApi.NextModuleListener() {
                @Override
                public void onNextModule(OnboardingResponse response) {
                    dismissLoadingDialog();
                    // Module 6 is the video call step
                    if (response.getNextModule().getId().intValue() == 6) {
                        // Restarts the service only if it is no longer running, then redraws from
                        // the stored status.
                        if (callServiceIntent != null && !isServiceRunning(VideoCallService.class)) {
                            startCallService();
                        }
                        showStateFromPreference();
                    } else {
                        // The enrollment has moved past the call step, so the service is stopped
                        // and the response is passed up.
                        if (callServiceIntent != null) {
                            stopService(callServiceIntent);
                        }
                        finishWithResponse(response);

                    }

                }

                @Override
                public void onNextModuleError(ErrorResponse.ErrorDetail error) {
                    dismissLoadingDialog();
                    // On error the user stays here, handled the same way as the module 6 path.
                    if (callServiceIntent != null && !isServiceRunning(VideoCallService.class)) {
                        startCallService();
                    }
                    showStateFromPreference();
                }
            });
        }
    }

    private void startCallService() {
        // Both flags are written before startService, so they are already set when the service
        // starts.
        OnboardingPreferences.getInstance(this).setActivePolling(true);
        OnboardingPreferences.getInstance(this).setActiveCalling(false);

        startService(callServiceIntent);
    }

    /**
     * Sends option "3" with the picked hour, tagging the pending status as 32; onSuccess stores it
     * and showStateFromPreference then opens the on-hold waiting screen.
     */
    public void sendHourSelection(String selectedHour) {
        sendOptionWithValue("3", 32, selectedHour);
    }

    private void sendOption(String option, int callstatus) {
        showLoadingDialog("", getResources().getString(R.string.automated_enrollment_waiting_for_call_sending_preference));
        // selectedOption is set before the request, so this activity's onSuccess stores the status
        // that belongs to this request.
        selectedOption = callstatus;
        enrollmentManager.sendCallPreference2(this, option, this);
    }

    private void sendOptionWithValue(String option, int callstatus, String value) {
        showLoadingDialog("", getResources().getString(R.string.automated_enrollment_waiting_for_call_sending_preference));
        selectedOption = callstatus;
        // Same as sendOption, but sends the extra value with the option.
        enrollmentManager.sendCallPreferenceWithDetail(this, option, value, this);
    }

    /**
     * Keeps checkNetwork to one Wi-Fi report in flight; both callbacks clear it.
     */
    boolean networkCheckInProgress = false;

    private void checkNetwork() {
        OnboardingApi onboardingApi = OnboardingApi.getInstance(getApplicationContext());
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // Only Wi-Fi counts, so a connected mobile network alone reports false.
        boolean isConnected = wifiNetwork != null && wifiNetwork.isConnectedOrConnecting();

        Logger2.info("NET", "connected" + isConnected);

        if (!networkCheckInProgress) {
            networkCheckInProgress = true;
            Logger2.info("NET", "isRequesting");
            onboardingApi.sendWifiState2(WaitingForCallActivity.this, isConnected, new OnboardingApi.ResponseListener() {
                @Override
                public void onSuccess(OnboardingResponse response) {
                    networkCheckInProgress = false;

                }

                @Override
                public void onError(ErrorResponse.ErrorDetail error) {
                    networkCheckInProgress = false;
                }
            });
        }
    }

    @Override
    public void onSuccess(OnboardingResponse response) {
        // Persists the status and wait text. For any status other than 31, 32 or 33 the wait text
        // is cleared right after, so it survives only for the waiting-screen states.
        preferences.storeCallStatus(selectedOption);
        preferences.storeWaitStatusText(selectedHourValue);
        if (!isCallOption(selectedOption)) {
            preferences.clearWaitStatusText();
        }
        showStateFromPreference();
        dismissLoadingDialog();
    }

    @Override
    public void onError(ErrorResponse.ErrorDetail error) {
        dismissLoadingDialog();
        handleRequestError(error);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        Logger2.debug("WaiutingForCallAcitvity", "ONActivityResult");

        // Any returning child screen ends the pending navigation, so the next tap or refresh can
        // open another one.
        pendingNavigation = false;
        if (requestCode == 42) {
            // An empty or absent hour means the picker was left without a choice, and nothing is
            // sent.
            if (data != null && !TextUtils.isEmpty(data.getExtras().getString("selectedHour"))) {
                selectedHour = data.getExtras().getString("selectedHour");
                selectedHourValue = data.getExtras().getString("selectedHourValue");
                sendHourSelection(data.getExtras().getString("selectedHour"));
            }
        } else if (requestCode == 52) {
            if (resultCode == Activity.RESULT_OK) {
                selectedHourValue = "";
                // When performanceCheckedResult is true, option "1" is sent with the returned
                // status. When false, that status is stored locally and the screen redraws without
                // a request.
                if (data.getExtras().getBoolean("performanceCheckedResult")) {
                    sendOption("1", data.getExtras().getInt("performanceCheckedValue"));
                } else {
                    selectedOption = data.getExtras().getInt("performanceCheckedValue");
                    preferences.storeCallStatus(selectedOption);
                    showStateFromPreference();
                }
            }
        } else if (requestCode == 62) {
            if (resultCode == Activity.RESULT_OK) {
                try {
                    if (data.getExtras() != null) {
                        // Copies the child's type, number and texts into a new result for this
                        // activity's caller. An exception while copying is logged, and RESULT_OK
                        // is still returned with whatever was copied.
                        Intent intent = new Intent();
                        try {
                            intent.putExtra("type", data.getExtras().getString("type"));
                            intent.putExtra("number", data.getExtras().getInt("number"));
                            intent.putExtra("title_text", data.getExtras().getString("title_text"));
                            intent.putExtra("body_text", data.getExtras().getString("body_text"));
                        } catch (Exception exception) {
                            Logger2.error("", "Exception: " + Logger2.getStackTraceString(exception));
                        }
                        setResult(Activity.RESULT_OK, intent);
                    } else {
                        setResult(Activity.RESULT_OK);
                    }

                    finish();

                } catch (Exception e) {
                    finish();
                }
            } else if (resultCode == Activity.RESULT_CANCELED) {
                // Waiting screen cancelled: reset to status 0 locally and send option "0"; its
                // success stores 0, which redraws the call-now state.
                Logger2.debug("WaiutingForCallAcitvity", "Result_canceled");
                selectedHourValue = "";
                selectedOption = 0;
                preferences.storeCallStatus(selectedOption);
                this.sendOption("0", 0);
            } else if (resultCode == 444) {
                // Result 444 only redraws from the stored status.
                showStateFromPreference();
            } else if (resultCode == 5) {
                Logger2.debug("WaiutingForCallAcitvity", "Result_code_exit");
                setResult(5);
                finish();
            } else if (resultCode == 4) {
                setResult(4);
                finish();
            } else {
                finish();
            }

        } else if (resultCode == 5) {
            setResult(5);
            finish();
        } else if (resultCode == 4) {
            setResult(4);
            finish();
        } else {
            finish();

        }
    }


    @Override
    protected void onDestroy() {
        Logger2.debug("Waitingforcall", "onDestroy");
        super.onDestroy();
    }

    /**
     * Resets the stored status and option flag, stops the polling service and returns
     * RESULT_CANCELED to the caller.
     */
    public void cancelEnrollment() {
        preferences.storeCallStatus(0);
        preferences.setVOption(false);
        stopService(callServiceIntent);
        setResult(Activity.RESULT_CANCELED);
        finish();

    }


    @Override
    protected void onStart() {
        super.onStart();
        Logger2.debug("waitingforcall", "onStart");
    }

    @Override
    protected void onPause() {
        super.onPause();
        Logger2.debug("Waitingforcall", "onPause");
    }

    /**
     * The statuses that showStateFromPreference turns into the waiting screen.
     */
    private boolean isCallOption(int option) {
        return option == 32 || option == 31 || option == 33;
    }
}

/*
 * Shows a waiting screen whose icon, texts and back behaviour follow the call status stored in
 * OnboardingPreferences, and keeps VideoCallService running while the user waits. refreshState
 * reads that status in onCreate and again on every onPostResume, so the screen changes when the
 * status changes while the activity is away. For status "33" it asks OnboardingApi for the next
 * module, then either stops the service and finishes with that response or makes sure the service
 * is running again. Both buttons open WaitingForCallActivity, and the continue button also sends
 * the user to the desktop.
 */
package net.pelbeza.bankenrollment.UI.AutomatedEnrollment;

import android.app.ActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braroto.onboarding.IntegrationSingletonHolder;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import app.enrollment.api.ErrorResponse;
import app.enrollment.api.OnboardingResponse;

import net.pelbeza.bankenrollment.Domain.Enrollment.OnboardingApi;
import net.pelbeza.bankenrollment.Services.VideoCallService;

import app.analytics2.OnboardingPreferences;

import resources.R;

public class WaitingScreenActivity extends BaseActivity implements View.OnClickListener {

    TextView titleText, subtitleText;
    TextView continueButton;
    LinearLayout exitButton;
    ImageView iconImage;

    private OnboardingPreferences prefs;
    private OnboardingApi oba;
    /**
     * Holds the raw "selectedHourValue" extra until buildHourSubtitle replaces it with the
     * prefixed text that showHourScreen puts in the title.
     */
    private String selectedHour = "";
    /**
     * Read by onBackPressed. Only the processing screen sets it to false; every other screen sets
     * it back to true.
     */
    private boolean backAllowed = true;

    /**
     * Created in onCreate after the first refreshState call. The service helpers and the
     * next-module callbacks check it for null before using it.
     */
    private Intent serviceIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_waiting_screen);
        initViews();
        prefs = OnboardingPreferences.getInstance(getApplicationContext());
        oba = OnboardingApi.getInstance(getApplicationContext());
        // This runs again from onPostResume on each return to the screen. For status "33" that
        // means a new next-module request every time.
        refreshState();
        serviceIntent = new Intent(this, VideoCallService.class);

        // The running check stops a second start request here. onResume repeats the same check
        // right after creation.
        if (serviceIntent != null && !isServiceRunning(VideoCallService.class)) {
            startVideoCallService();
        }
    }


    private void initViews() {
        titleText = (TextView) findViewById(R.id.tvTitle);
        subtitleText = (TextView) findViewById(R.id.tvTitle2);
        iconImage = (ImageView) findViewById(R.id.ivIcon);
        exitButton = (LinearLayout) findViewById(R.id.btn_exit);
        exitButton.setOnClickListener(this);
        continueButton = (TextView) findViewById(R.id.btn_continue);
        continueButton.setOnClickListener(this);

    }

    /**
     * Picks the screen for the stored call status. A status not listed in the switch leaves the
     * views exactly as the layout or the last call set them.
     */
    private void refreshState() {
        String callStatus = prefs.getCallStatus();

        switch (callStatus) {
            case "32":
                if (getIntent().getExtras() != null) {
                    selectedHour = getIntent().getExtras().getString("selectedHourValue", "");
                }

                // Status "32" without an hour extra falls back to the contact-operator screen,
                // which is the same screen that status "31" shows.
                if (TextUtils.isEmpty(selectedHour)) {
                    showContactOperatorScreen();
                } else {
                    // A value too short for the substring, or hour characters that are not digits,
                    // throw inside buildHourSubtitle. The catch then leaves selectedHour as the
                    // trimmed raw value, so the title still shows it without the today or tomorrow
                    // prefix.
                    try {
                        selectedHour = buildHourSubtitle();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    showHourScreen();
                }
                break;
            case "33":
                showProcessingScreen();
                checkEnrollmentStatus();
                break;
            case "31":
                showContactOperatorScreen();
                break;
            case "23":
                showNowScreen();
                break;
            case "1":
            case "11":
                // Result 444 goes back to the caller, so statuses "1" and "11" close this screen
                // without showing anything.
                setResult(444);
                finish();
                overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
                break;
        }
    }

    /**
     * Decides whether the chosen hour is still ahead today. Calendar keeps the current minutes and
     * seconds and only replaces the hour. Example: at 10:15 with "14:30", the time 14:15 today is
     * after now, so the today string is used. At 16:00 the same value gets the tomorrow string.
     */
    private String buildHourSubtitle() {
        selectedHour = selectedHour.trim();
        // the hour digits sit just before the trailing ":mm"
        int hourInteger = Integer.parseInt(selectedHour.substring(selectedHour.length() - 5, selectedHour.length() - 3));
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, hourInteger);
        Date chosenDate = c.getTime();
        if (new Date().before(chosenDate)) {
            return getResources().getString(R.string.enrollment_waiting_screen_hour_subtitle_today) + " " + selectedHour;
        } else {
            return getResources().getString(R.string.enrollment_waiting_screen_hour_subtitle_tomorrow) + " " + selectedHour;
        }
    }

    private void showHourScreen() {
        iconImage.setImageDrawable(getResources().getDrawable(R.drawable.img_aviso));
        titleText.setText(getString(R.string.enrollment_waiting_screen_title33, selectedHour));
        subtitleText.setText(getString(R.string.enrollment_waiting_screen_title34));
        exitButton.setVisibility(View.VISIBLE);
        exitButton.setVisibility(View.GONE);
        continueButton.setText(getResources().getString(R.string.exit_and_wait));
        backAllowed = true;
    }

    private void showContactOperatorScreen() {
        iconImage.setImageDrawable(getResources().getDrawable(R.drawable.img_contacto_operador));
        titleText.setText(getResources().getString(R.string.enrollment_waiting_screen_title31));
        subtitleText.setText(getString(R.string.enrollment_waiting_screen_title34));
        exitButton.setVisibility(View.VISIBLE);
        exitButton.setVisibility(View.GONE);
        continueButton.setText(getResources().getString(R.string.exit_and_wait));
        backAllowed = true;
    }

    private void showProcessingScreen() {
        iconImage.setImageDrawable(getResources().getDrawable(R.drawable.ready_end));
        titleText.setText(getResources().getString(R.string.automated_enrollment_waiting_for_call_title_processing));
        subtitleText.setText(getString(R.string.automated_enrollment_waiting_for_call_title_processing2));
        exitButton.setVisibility(View.GONE);
        continueButton.setText(getResources().getString(R.string.exit_and_wait2));
        // Back is handed to BaseActivity's onBackPressed while the enrollment state is being
        // checked, instead of finishing with result 0.
        backAllowed = false;
    }


    private void showNowScreen() {
        iconImage.setImageDrawable(getResources().getDrawable(R.drawable.img_contacto_operador));
        titleText.setText(getResources().getString(R.string.enrollment_waiting_screen_title23));
        subtitleText.setText(getString(R.string.enrollment_waiting_screen_now_subtitle23));
        exitButton.setVisibility(View.VISIBLE);
        exitButton.setVisibility(View.GONE);
        continueButton.setText(getResources().getString(R.string.exit_and_wait));
        backAllowed = true;
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        refreshState();
    }

    /**
     * The extra is always 5, whatever value is passed in. Each button also sets its own result
     * code before calling this.
     */
    public void openWaitingForCall(int error) {
        Intent i = new Intent(this, WaitingForCallActivity.class);
        i.putExtra("result", 5);
        startActivity(i);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Restarts the service after returning to the screen, if the service has stopped.
        if (serviceIntent != null && !isServiceRunning(VideoCallService.class)) {
            startVideoCallService();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_exit:
                setResult(0);
                openWaitingForCall(0);
                overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
                break;

            case R.id.btn_continue:
                setResult(5);
                openWaitingForCall(5);
                overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
                // Continue also exits to the desktop, after result 5 is set and
                // WaitingForCallActivity is started.
                IntegrationSingletonHolder.getInstance().exitToDesktop(this);
                break;
        }
    }

    /**
     * The loading dialog stays up until one of the two callbacks dismisses it.
     */
    private void checkEnrollmentStatus() {

        showLoadingDialog("", getResources().getString(R.string.automated_enrollment_waiting_for_call_checking_state));
        oba.getNextModule(WaitingScreenActivity.this, new OnboardingApi.NextModuleListener() {

            @Override
            public void onNextModule(OnboardingResponse response) {
                dismissLoadingDialog();

                // Any module other than id 6 ends the wait: the service is stopped and
                // BaseActivity's finishWithResponse takes over. For id 6 the wait goes on with the
                // service running.
                if (response.getNextModule().getId() != 6) {
                    if (serviceIntent != null)
                        stopService(serviceIntent);
                    finishWithResponse(response);
                } else {
                    if (serviceIntent != null && !isServiceRunning(VideoCallService.class)) {
                        startVideoCallService();
                    }

                }


            }

            @Override
            public void onNextModuleError(ErrorResponse.ErrorDetail errorDetail) {
                dismissLoadingDialog();
                if (serviceIntent != null && !isServiceRunning(VideoCallService.class)) {
                    startVideoCallService();
                }
            }
        });
    }

    /**
     * Compares the class name with every entry returned by ActivityManager. Newer Android releases
     * report only this app's own services, which is enough for this check.
     */
    private boolean isServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> runningServices = manager.getRunningServices(Integer.MAX_VALUE);
        for (ActivityManager.RunningServiceInfo service : runningServices) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    private void startVideoCallService() {
        // Both flags are written before startService, so they are already stored when the start
        // request reaches the service.
        OnboardingPreferences.getInstance(this).setActivePolling(true);
        OnboardingPreferences.getInstance(this).setActiveCalling(false);
        startService(serviceIntent);
    }

    @Override
    public void onBackPressed() {
        if (backAllowed) {
            setResult(0);
            finish();
            overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
        } else {
            super.onBackPressed();
        }
    }
}

/*
 * Runs the one-time-code step of enrollment: it reads the onboarding response passed as JSON, asks
 * for a code if none is marked as sent, and checks what the user types. Typing four or more
 * characters and then pausing schedules a sendOtp check. A passed check enables Continue, which
 * asks getNextModule for the next step. The isResending and isVerifying flags keep requests from
 * overlapping, and canContinue gates Continue. An "OTP_ENVIADO" key in IntegrationSingletonHolder
 * marks a code as sent: a successful resend sets it, and going back or moving to the next module
 * clears it.
 */
package net.pelbeza.bankenrollment.UI.AutomatedEnrollment;


import es.caixagalicia.activamovil.R;
import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.braroto.onboarding.IntegrationSingletonHolder;
import com.google.gson.Gson;

import java.util.Timer;
import java.util.TimerTask;

import app.analytics2.OnboardingPreferences;
import app.enrollment.api.ErrorResponse;
import app.enrollment.api.OnboardingResponse;
import net.pelbeza.bankenrollment.Domain.Enrollment.OnboardingApi;

public class OTPActivity extends BaseActivity implements View.OnClickListener, OnboardingApi.ResponseListener {
    private OnboardingApi enrollmentService;
    /**
     * Changed only by enableContinue and disableContinue; while false, taps on Continue do
     * nothing.
     */
    private boolean canContinue = false;
    /**
     * Keeps verifyCode from starting a second sendOtp while one is pending; both callbacks reset
     * it.
     */
    private boolean isVerifying = false;
    /**
     * Keeps resendCode from sending a second request while one is pending; both callbacks reset
     * it.
     */
    private boolean isResending = false;
    /**
     * elapsedRealtime, in milliseconds, of the last resend tap that was accepted; the starting 0
     * lets the first tap through.
     */
    private long lastResendTime = 0;

    /**
     * Replaced with a new Timer on each qualifying edit and cancelled on every text change, so
     * only the check for the latest text runs.
     */
    private Timer timer = new Timer();
    /**
     * Pause after the last edit before the code is checked.
     */
    private final long verifyDelayMillis = 2000;
    /**
     * Parsed from the "response" extra; its getPrevModule value picks where the back button goes.
     */
    private OnboardingResponse responseData;

    TextView titleView;
    TextView resendView;

    EditText codeInput;

    ImageView statusImage;

    TextView continueButton;

    ProgressBar progressBar;

    LinearLayout resendLayout;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp);
        initViews();
        enrollmentService = OnboardingApi.getInstance(getApplicationContext());
        if (getIntent() != null) {
            responseData = new Gson().fromJson(getIntent().getStringExtra("response"), OnboardingResponse.class);
            setResponse(responseData);
        }

        // Runs after setResponse, and it attaches the text watcher only at its end.
        setupViews();


        // A code is requested on its own only while no sent marker is stored, so recreating this
        // screen after a successful send does not request another one.
        if(isOtpNotSent()) {
            resendCode();
        }
    }
    private void initViews() {
        resendLayout = (LinearLayout) findViewById(R.id.ln_resend);
        titleView = (TextView) findViewById(R.id.tvTitle3);
        resendView = (TextView) findViewById(R.id.tvResend);
        codeInput = (EditText) findViewById(R.id.etCode);
        statusImage = (ImageView) findViewById(R.id.ivStatus);
        continueButton = (TextView) findViewById(R.id.btn_continue);
        progressBar = (ProgressBar) findViewById(R.id.bt_progress);
        continueButton.setOnClickListener(this);
        resendView.setOnClickListener(this);
        resendLayout.setVisibility(View.VISIBLE);
        findViewById(R.id.ln_back).setOnClickListener(this);
    }
    private void setupViews() {

        if(!TextUtils.isEmpty(OnboardingPreferences.getInstance(this).getPhone())) {
            titleView.setText(OnboardingPreferences.getInstance(this).getPhone());
        }
        resendView.setPaintFlags(resendView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        // The text is cleared before the watcher is attached, so this reset schedules no check.
        codeInput.setText("");
        statusImage.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.GONE);
        // Continue starts with the disabled look, matching canContinue being false.
        continueButton.setBackgroundColor(getResources().getColor(R.color.btn_disabled_white));
        codeInput.addTextChangedListener(codeWatcher);
    }

    public void showResend() {
        resendLayout.setVisibility(View.VISIBLE);
    }

    public void hideResend() {
        resendLayout.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_continue:
                // canContinue becomes true only after sendOtp succeeds.
                if (canContinue) {
                    submitEnrollment();
                }
                break;
            case R.id.tvResend:
                // Ignore repeated taps within two seconds
                if (SystemClock.elapsedRealtime() - lastResendTime < 2000) {
                    return;
                }
                lastResendTime = SystemClock.elapsedRealtime();
                resendCode();
                break;
            case R.id.ln_back:
                // The marker is cleared before leaving so that returning to this screen requests a
                // fresh code.
                clearOtpSent();
                navigateBack(responseData.getPrevModule());
                break;
        }
    }

    private void submitEnrollment() {
        showLoadingDialog("", getResources().getString(R.string.automated_enrollment_sending_data));
        // On success the sent marker is cleared before finishing, so a later visit starts with a
        // new code; on error the marker stays.
        enrollmentService.getNextModule(this, new OnboardingApi.NextModuleListener() {
            @Override
            public void onNextModule(OnboardingResponse response) {
                dismissLoadingDialog();
                clearOtpSent();
                finishWithResponse(response);
            }

            @Override
            public void onNextModuleError(ErrorResponse.ErrorDetail error) {
                dismissLoadingDialog();
                handleRequestError(error);
            }


        });


    }

    /**
     * Clears the input and disables Continue so a code checked earlier cannot be reused. The
     * marker is stored only on success, so after a failure isOtpNotSent still returns true.
     */
    private void resendCode() {
        if (!isResending) {
            isResending = true;
            // The watcher is attached here, so this clear cancels any pending check and hides the
            // status icon; the empty text has length 0, so no new check is scheduled.
            codeInput.setText("");
            disableContinue();
            unlockCodeInput();
            showLoadingDialog("", getResources().getString(R.string.enrollment_opt_resend));
            enrollmentService.requestOtp(this, new OnboardingApi.ResponseListener() {
                @Override
                public void onSuccess(OnboardingResponse response) {
                    dismissLoadingDialog();
                    isResending = false;
                    storeOtpSent();
                }

                @Override
                public void onError(ErrorResponse.ErrorDetail error) {
                    dismissLoadingDialog();
                    isResending = false;
                }
            });
        }

    }

    public void enableContinue() {
        canContinue = true;
        continueButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_blue_tos_selector));
    }

    public void disableContinue() {
        canContinue = false;
        continueButton.setBackgroundColor(getResources().getColor(R.color.btn_disabled_white));
    }

    /**
     * Locks the field, swaps the status icon for the spinner, then sends the current text; the
     * isVerifying guard drops calls that arrive while a check is pending.
     */
    private void verifyCode() {
        if (!isVerifying) {
            lockCodeInput();
            statusImage.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            isVerifying = true;
            enrollmentService.sendOtp(this, codeInput.getText().toString(), new OnboardingApi.ResponseListener() {
                @Override
                public void onSuccess(OnboardingResponse response) {
                    progressBar.setVisibility(View.GONE);
                    statusImage.setVisibility(View.VISIBLE);
                    statusImage.setImageDrawable(getResources().getDrawable(R.drawable.check_code));
                    isVerifying = false;
                    enableContinue();
                    // Keeps the field locked and the resend link hidden after success, so the
                    // verified code cannot be edited.
                    lockCodeInput();
                }

                @Override
                public void onError(ErrorResponse.ErrorDetail error) {
                    progressBar.setVisibility(View.GONE);
                    statusImage.setVisibility(View.VISIBLE);
                    statusImage.setImageDrawable(getResources().getDrawable(R.drawable.delete_code));
                    isVerifying = false;
                    disableContinue();
                    // On failure the field is unlocked and resend is shown again, so the user can
                    // retype or ask for a new code.
                    unlockCodeInput();
                }
            });

        }
    }

    /**
     * Besides disabling the field, it hides the resend link and closes the soft keyboard.
     */
    public void lockCodeInput() {
        hideResend();
        codeInput.setEnabled(false);
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(codeInput.getWindowToken(), 0);

    }

    public void unlockCodeInput() {
        showResend();
        codeInput.setEnabled(true);
    }

    // Verifies the code once at least four characters are entered and typing pauses
    TextWatcher codeWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Any edit removes the old check or cross icon, because it no longer matches the text.
            if (statusImage.getVisibility() == View.VISIBLE) {
                statusImage.setVisibility(View.INVISIBLE);
            }
            if (timer != null) {
                // A cancelled java.util.Timer cannot schedule again, which is why afterTextChanged
                // creates a new one.
                timer.cancel();
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Example: "123" schedules nothing; "1234" schedules a check in 2000 ms; typing "5"
            // within that time cancels it and schedules a check of "12345". There is no upper
            // length limit.
            if (s.length() >= 4) {
                timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // TimerTask runs on the timer's own thread, and verifyCode touches views,
                        // so it is posted to the UI thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                verifyCode();
                            }
                        });
                    }
                }, verifyDelayMillis);
            }
        }
    };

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

    private void storeOtpSent() {
        // Only whether this key is present is checked; the stored value itself is never read.
        IntegrationSingletonHolder.getInstance().storeKey("OTP_ENVIADO", "SI");
    }

    private void clearOtpSent() {
        IntegrationSingletonHolder.getInstance().removeKey("OTP_ENVIADO");
    }

    public boolean isOtpNotSent(){
        // True when no value is stored under the sent-marker key.
        return IntegrationSingletonHolder.getInstance().getStoredValue("OTP_ENVIADO") == null? true : false;
    }
}

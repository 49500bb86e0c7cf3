/*
 * Shows a fixed under-review screen and, on every resume, asks OnboardingApi for the next module.
 * Any answer other than module 7 finishes the activity with that response; module 7 keeps it open.
 * The only button with a listener finishes the screen and then calls exitToDesktop through
 * IntegrationSingletonHolder.
 */
package net.pelbeza.bankenrollment.UI.AutomatedEnrollment;


import es.caixagalicia.activamovil.R;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braroto.onboarding.FC;
import com.braroto.onboarding.IntegrationSingletonHolder;

import net.pelbeza.bankenrollment.Domain.Enrollment.OnboardingApi;

import app.enrollment.api.ErrorResponse;
import app.enrollment.api.OnboardingResponse;


public class WaitingForReviewActivity extends BaseActivity implements View.OnClickListener, OnboardingApi.NextModuleListener {

    private OnboardingApi enrollmentManager;
    TextView titleView, subtitleView, exitText, continueButton;
    ImageView iconView;
    LinearLayout exitButton;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_waiting_screen);
        bindViews();
        initManager();
        showContent();
        // Logs the under-review analytics event once per creation.
        IntegrationSingletonHolder.getInstance().registrarFlurry(FC.EV_ONBOARDING_EN_REVISION);
    }

    private void initManager() {
        enrollmentManager = OnboardingApi.getInstance(getApplicationContext());
    }

    private void bindViews() {
        titleView = (TextView) findViewById(R.id.tvTitle);
        subtitleView = (TextView) findViewById(R.id.tvTitle2);
        iconView = (ImageView) findViewById(R.id.ivIcon);
        exitButton = (LinearLayout) findViewById(R.id.btn_exit);
        exitText = (TextView) findViewById(R.id.tv_exit);
        continueButton = (TextView) findViewById(R.id.btn_continue);

        continueButton.setOnClickListener(WaitingForReviewActivity.this);
    }

    private void showContent() {
        iconView.setImageDrawable(getResources().getDrawable(R.drawable.img_revision_datos));
        titleView.setText(getResources().getString(R.string.enrollment_waiting_screen_title2));
        subtitleView.setText(getString(R.string.enrollment_waiting_screen_subtitle));
        continueButton.setText(getResources().getString(R.string.exit_and_wait3));
        // The exit button is hidden, leaving continueButton as the only button with a listener.
        exitButton.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        checkStatus();
    }

    @Override
    public void onClick(View view) {
        // Any click finishes with a reverse slide animation, then calls exitToDesktop.
        finish();
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
        IntegrationSingletonHolder.getInstance().exitToDesktop(WaitingForReviewActivity.this);
    }

    private void checkStatus() {

        // Answers return to onNextModule or onNextModuleError on this activity.
        enrollmentManager.getNextModule(WaitingForReviewActivity.this, this);
    }

    @Override
    public void onNextModule(OnboardingResponse response) {
        // Module 7 means the data is still under review
        if (response.getNextModule().getId().intValue() != 7) {
            finishWithResponse(response);
        }
    }

    @Override
    public void onNextModuleError(ErrorResponse.ErrorDetail error) {

    }
}

/*
 * Shows the terms of service and records whether the user agrees. On create it parses the
 * "response" extra with Gson into the response field and passes it to setResponse. Building the
 * views starts loading the legal text with getLegalText2, shown as HTML with tappable links behind
 * a loading dialog. Agree sends acceptLegal(true) with this activity as the listener, and its
 * onSuccess finishes with the next response. Disagree restarts onboarding. The lifecycle overrides
 * only log.
 */
package net.pelbeza.bankenrollment.UI.AutomatedEnrollment;


import es.caixagalicia.activamovil.R;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;

import app.enrollment.api.ErrorResponse;
import app.enrollment.api.OnboardingResponse;
import app.util.Logger2;
import net.pelbeza.bankenrollment.Domain.Enrollment.OnboardingApi;

public class TOSActivity extends BaseActivity implements View.OnClickListener, OnboardingApi.ResponseListener {
    TextView tosView;
    OnboardingApi enrollmentService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tos);
        enrollmentService = OnboardingApi.getInstance(getApplicationContext());
        if (getIntent() != null) {
            response = new Gson().fromJson(getIntent().getStringExtra("response"), OnboardingResponse.class);
            setResponse(response);
        }
        // initViews also calls loadTos, so the legal text request starts as soon as the views are
        // bound.
        initViews();
    }

    private void initViews() {
        tosView = (TextView) findViewById(R.id.tv_tos);
        // LinkMovementMethod makes the links in the HTML text tappable.
        tosView.setMovementMethod(LinkMovementMethod.getInstance());
        findViewById(R.id.btn_agree).setOnClickListener(this);
        findViewById(R.id.btn_disagree).setOnClickListener(this);
        loadTos();
    }

    private void loadTos() {
        showLoadingDialog("", getResources().getString(R.string.automated_enrollment_tos_text));
        enrollmentService.getLegalText2(this, new OnboardingApi.LegalTextListener() {
            @Override
            public void onLegalText(String text) {
                // The HTML is converted into styled text before the loading dialog is dismissed.
                tosView.setText(Html.fromHtml(text));
                dismissLoadingDialog();
            }

            @Override
            public void onLegalTextError(ErrorResponse.ErrorDetail error) {
                dismissLoadingDialog();
                handleRequestError(error);
            }
        });
    }

    private void acceptTos() {
        showLoadingDialog("", getResources().getString(R.string.automated_enrollment_sending_data));
        // This activity is the listener, so the onSuccess and onError below handle the acceptLegal
        // result.
        enrollmentService.acceptLegal(this, true, this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_agree:
                acceptTos();
                break;
            case R.id.btn_disagree:
                declineTos();
                break;
        }
    }

    private void declineTos() {
        // Disagreeing sends no request; onboarding restarts right away.
        restartOnboarding();
    }

    @Override
    public void onSuccess(OnboardingResponse response) {
        dismissLoadingDialog();
        // Finishes with the response returned by acceptLegal, which moves the flow to the next
        // step.
        finishWithResponse(response);
    }

    @Override
    public void onError(ErrorResponse.ErrorDetail error) {
        dismissLoadingDialog();
        handleRequestError(error);
    }

    @Override
    protected void onStart() {
        super.onStart();
        Logger2.info("TOSActivity", "OnStart");
    }

    @Override
    protected void onStop() {
        super.onStop();
        Logger2.info("TOSActivity", "OnSTOP");
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger2.info("TOSActivity", "onResume");
    }

    @Override
    protected void onPause() {
        super.onPause();
        Logger2.info("TOSActivity", "onPause");
    }
}

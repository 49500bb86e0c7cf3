/*
 * Shows an error about identification, with its text taken from the "message" extra. The manual
 * button calls sendToTransfer2 with true. On success it records manual data entry in
 * OnboardingPreferences and then finishes with the returned response. The back button finishes
 * with RESULT_OK and a null response.
 */
package net.pelbeza.bankenrollment.UI.AutomatedEnrollment;


import es.caixagalicia.activamovil.R;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.analytics2.OnboardingPreferences;
import app.enrollment.api.ErrorResponse;
import app.enrollment.api.OnboardingResponse;
import net.pelbeza.bankenrollment.Domain.Enrollment.OnboardingApi;

public class RequestErrorIDActivity extends BaseActivity implements View.OnClickListener {
    private OnboardingApi enrollmentService;

    private TextView messageView;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_request_error_id);
        // The service is set before the buttons get their listeners, so requestManualId always has
        // it.
        enrollmentService = OnboardingApi.getInstance(getApplicationContext());
        initViews();
        if (getIntent().getExtras() != null) {
            messageView.setText(getIntent().getExtras().getString("message"));
        }
    }

    private void initViews() {
        messageView = (TextView) findViewById(R.id.tv_text1);
        findViewById(R.id.btn_manual).setOnClickListener(this);
        findViewById(R.id.bt_goback).setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_manual:
                requestManualId();
                break;
            case R.id.bt_goback:
                finishWithResult();
                break;
        }
    }

    private void requestManualId() {
        showLoadingDialog(getResources().getString(R.string.enrollment_id_chooser_loading_title), getResources().getString(R.string.please_wait));
        enrollmentService.sendToTransfer2(this, true, new OnboardingApi.ResponseListener() {
            @Override
            public void onSuccess(OnboardingResponse response) {
                dismissLoadingDialog();
                // The manual-entry flag is saved only when the request succeeds, and before
                // finishing; on error it is left unchanged.
                markIdRequested();
                finishWithResponse(response);
            }

            @Override
            public void onError(ErrorResponse.ErrorDetail error) {
                dismissLoadingDialog();
                handleRequestError(error);
            }
        });

    }


    private void finishWithResult() {
        setResult(RESULT_OK);
        // Finishes through finishWithResponse with no response, after marking the result as OK.
        finishWithResponse(null);
    }

    private void markIdRequested() {
        OnboardingPreferences.getInstance(this).setManualDataEntry(true);
    }
}

/*
 * Shows the rejection screen and reports it through statsFinNkDenied when created. The message is
 * personalised with a first name saved in the default shared preferences. One button asks
 * sendToTransfer2 for a transfer and finishes with the returned response. The other sets result
 * code 5 and shows the restart dialog.
 */
package net.pelbeza.bankenrollment.UI.AutomatedEnrollment;


import es.caixagalicia.activamovil.R;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import app.enrollment.api.ErrorResponse;
import app.enrollment.api.OnboardingResponse;
import net.pelbeza.bankenrollment.Domain.Enrollment.OnboardingApi;

public class RejectedActivity extends BaseActivity implements View.OnClickListener {
    OnboardingApi enrollmentService;

    TextView messageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rejected);
        initViews();
        setupMessage();
        OnboardingApi.getInstance(this).statsFinNkDenied(this);
    }

    private void setupMessage() {
        // The service is assigned here, and requestTransfer depends on it, so this must run before
        // any button can act; onCreate calls it first.
        enrollmentService = OnboardingApi.getInstance(getApplicationContext());
        SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(this);
        // A missing "NAMEKEY" entry reads as an empty string, which selects the generic message
        // without a name.
        String firstName = prefs.getString("NAMEKEY", "");
        if (!TextUtils.isEmpty(firstName)) {
            // The first name is passed as a format argument to the string resource.
            messageView.setText(getResources().getString(R.string.enrollment_waiting_for_call_calling_failed_title4, firstName));
        } else {
            messageView.setText(getResources().getString(R.string.enrollment_waiting_for_call_calling_failed_title5));
        }
    }

    private void initViews() {
        messageView = (TextView) findViewById(R.id.tv_text1);
        findViewById(R.id.btn_transfer).setOnClickListener(this);
        findViewById(R.id.bt_goback).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_transfer:
                requestTransfer();
                break;
            case R.id.bt_goback:
                goBack();
                break;
        }
    }

    private void goBack() {
        // The result is set before the dialog opens, so it applies however the screen finishes
        // later.
        setResult(5);
        showRestartDialog();
    }
    private void requestTransfer(){
        showLoadingDialog(getResources().getString(R.string.enrollment_id_chooser_loading_title), getResources().getString(R.string.please_wait));

        // Success finishes with the next response; an error is passed to handleRequestError with
        // the dialog already dismissed.
        enrollmentService.sendToTransfer2(this, true, new OnboardingApi.ResponseListener() {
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


}

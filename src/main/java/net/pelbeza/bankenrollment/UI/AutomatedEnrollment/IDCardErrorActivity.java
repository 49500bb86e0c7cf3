/*
 * Shown when the identity card check failed, with the message from the "message" intent extra as
 * title. The user can retry, which just closes this screen, open the transfer information dialog,
 * or move the enrollment to the transfer path through sendToTransfer2. The transfer response goes
 * to finishWithResponse on success and to handleRequestError on failure, after the loading dialog
 * closes.
 */
package net.pelbeza.bankenrollment.UI.AutomatedEnrollment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.enrollment.api.ErrorResponse;
import app.enrollment.api.OnboardingResponse;

import app.res.R;

import net.pelbeza.bankenrollment.Domain.Enrollment.OnboardingApi;

public class IDCardErrorActivity extends BaseActivity implements View.OnClickListener {

    TextView titleView;

    private OnboardingApi obaManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_id_error);
        bindViews();
        obaManager = OnboardingApi.getInstance(getApplicationContext());

        // A bundle without a "message" entry yields null, which leaves the title empty.
        if(getIntent().getExtras() != null){
            titleView.setText(getIntent().getExtras().getString("message"));
        }
    }


    private void bindViews(){
        titleView = (TextView) findViewById(R.id.tvTitle2);
        findViewById(R.id.btn_retry).setOnClickListener(this);
        findViewById(R.id.btn_transference).setOnClickListener(this);
        findViewById(R.id.tvInfo).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Retry only closes this screen, returning to the screen that started it.
        if(id == R.id.btn_retry){
            finish();
        }else if(id == R.id.btn_transference  ){
            startTransference();
        }
        else if(id == R.id.tvInfo){
            showTransferDialog();

        }
    }

    /**
     * The loading dialog stays up until the backend answers through the listener below.
     */
    private void startTransference(){
        showLoadingDialog(getResources().getString(R.string.enrollment_id_chooser_loading_title), getResources().getString(R.string.please_wait));
        obaManager.sendToTransfer2(this, true, new OnboardingApi.ResponseListener() {
            @Override
            public void onSuccess(OnboardingResponse onboardingResponse) {
                dismissLoadingDialog();
                finishWithResponse(onboardingResponse);
            }

            @Override
            public void onError(ErrorResponse.ErrorDetail errorDetail) {
                dismissLoadingDialog();
                handleRequestError(errorDetail);
            }
        });
    }
}

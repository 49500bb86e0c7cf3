/*
 * Shows an error message taken from the "message" extra, with one button whose label and action
 * come from two boolean extras. With "retry_request" set, the label offers a retry and the screen
 * finishes with RESULT_OK. Otherwise, with "isNetwork" set, IntegrationSingletonHolder exits to
 * the desktop. With neither, finishWithResponse(null) runs.
 */
package net.pelbeza.bankenrollment.UI.AutomatedEnrollment;


import es.caixagalicia.activamovil.R;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.braroto.onboarding.IntegrationSingletonHolder;


public class RequestErrorActivity extends BaseActivity implements View.OnClickListener {
    TextView messageView;
    private TextView exitView;
    boolean retryRequest = false;
    private boolean isNetworkError = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_request_error);
        initViews();
        setupMessage();
    }

    private void setupMessage() {
        if (getIntent().getExtras() != null) {
            // getBoolean returns false when a key is missing, so absent extras mean neither a
            // retry nor a network error.
            retryRequest = getIntent().getExtras().getBoolean("retry_request");
            isNetworkError = getIntent().getExtras().getBoolean("isNetwork", false);
            messageView.setText(getIntent().getExtras().getString("message"));
        }
        // Without extras both flags stay false, so the button shows the exit label.
        if (retryRequest) {
            exitView.setText(getResources().getString(R.string.automated_enrollment_retry_request));
        } else {
            exitView.setText(getResources().getString(R.string.enrollment_waiting_screen_button_exit));
        }
    }

    private void initViews() {
        messageView = (TextView) findViewById(R.id.tv_text1);
        exitView = (TextView) findViewById(R.id.tv_exit);
        findViewById(R.id.bt_goback).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_goback:
                // Retry is checked first, so it wins even when isNetwork is also true.
                if (retryRequest) {
                    retry();
                } else if (isNetworkError) {
                    IntegrationSingletonHolder.getInstance().exitToDesktop(this);
                } else {
                    exit();
                }
                break;
        }
    }

    private void retry() {
        setResult(RESULT_OK);
        finish();
    }

    private void exit() {
        setResult(RESULT_OK);
        // Sets RESULT_OK like retry, but finishes through finishWithResponse with no response
        // instead of plain finish.
        finishWithResponse(null);
    }
}

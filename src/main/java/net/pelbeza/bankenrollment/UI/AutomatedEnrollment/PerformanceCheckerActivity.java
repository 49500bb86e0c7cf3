/*
 * Shows a spinning loading image while PerformanceCheck runs, and closes when either callback
 * fires; a failure also logs its status code. The close icon ends the screen early with
 * RESULT_CANCELED, and the back button also ends it early without setting a result. Both early
 * exits play the same exit animation.
 */
package net.pelbeza.bankenrollment.UI.AutomatedEnrollment;


import es.caixagalicia.activamovil.R;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import app.util.Logger2;
import app.util.PerformanceCheck;

public class PerformanceCheckerActivity extends BaseActivity implements View.OnClickListener {
    ImageView loadingImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.custom_checking_performance_layout);
        startLoading();
        new PerformanceCheck(this).check(new PerformanceCheck.PerformanceCallback() {
            @Override
            public void onPerformanceSuccess() {
                Logger2.debug("PerformanceChecker", "onPerformanceSuccess ");
                // Success and failure both just finish the screen; only the log line differs.
                finish();
            }

            @Override
            public void onPerformanceFailure(int status) {
                Logger2.debug("PerformanceChecker", "onPerformanceFailure Status " + status);
                finish();
            }
        });
    }

    private void startLoading() {
        loadingImage = (ImageView) findViewById(R.id.ivLoading);
        loadingImage.startAnimation(AnimationUtils.loadAnimation(this, R.anim.infinite_rotate));
        findViewById(R.id.ivClose).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivClose:
                setResult(RESULT_CANCELED);
                finish();
                // The transition is overridden after finish so the screen leaves with this
                // animation pair.
                overridePendingTransition(R.anim.pull_in_down, R.anim.push_out_up);
                break;
        }
    }

    /**
     * super is not called; the screen finishes directly with the same animation as the close icon.
     */
    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.pull_in_down, R.anim.push_out_up);
    }
}

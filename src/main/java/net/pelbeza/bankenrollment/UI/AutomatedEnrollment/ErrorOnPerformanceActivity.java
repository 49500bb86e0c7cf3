/*
 * Shows the fixed error_on_performance layout, with no logic of its own beyond what BaseActivity
 * provides.
 */
package net.pelbeza.bankenrollment.UI.AutomatedEnrollment;

import android.os.Bundle;

import app.res.R;

public class ErrorOnPerformanceActivity extends BaseActivity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_error_on_performance);
    }

}

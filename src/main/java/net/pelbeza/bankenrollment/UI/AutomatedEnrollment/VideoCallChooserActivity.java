/*
 * Lets the user pick between a video call and a manual enrollment path. Before a call opens, it
 * checks for a front camera, Android 4.1 or later, and camera plus microphone permissions. The
 * call path starts WaitingForCallActivity with request code 2, and onActivityResult relays its
 * result codes (OK with extras, 4 and 5) to this activity's caller before finishing. The manual
 * path, also used as the fallback when a call is impossible, sends a request through
 * sendToTransfer2 and hands the response to finishWithResponse. cameraState switches the screen
 * between the normal chooser and a no-permission variant, and decides what the camera button does.
 */
package net.pelbeza.bankenrollment.UI.AutomatedEnrollment;


import es.caixagalicia.activamovil.R;
import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.google.gson.Gson;

import app.analytics2.OnboardingPreferences;
import app.analytics2.PermissionChecker;

import app.enrollment.api.ErrorResponse;
import app.enrollment.api.OnboardingResponse;


import app.util.Logger2;

import net.pelbeza.bankenrollment.Domain.Enrollment.OnboardingApi;

public class VideoCallChooserActivity extends BaseActivity implements View.OnClickListener {

    TextView cameraButtonText;
    ImageView cameraButtonIcon;
    ImageView cardImage;
    TextView titleView, subtitleView, thirdTitleView, manualView;

    /**
     * Starts true, so the first tap always shows the system permission dialog. After a denial it
     * holds shouldShowRequestPermissionRationale for the denied permission. When that is false,
     * later taps open the app settings page instead.
     */
    private boolean shouldShowRationale = true;

    private OnboardingApi enrollmentService;
    private OnboardingPreferences onboardingSession;

    private OnboardingResponse enrollmentData;

    // 0: normal screen, 202: camera permission not granted
    private int cameraState = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_call_chooser);
        bindViews();

        enrollmentService = OnboardingApi.getInstance(getApplicationContext());
        onboardingSession = OnboardingPreferences.getInstance(this);

        // An "EXIT" extra closes the screen at once, before the response is parsed or any
        // navigation happens.
        if (getIntent().getBooleanExtra("EXIT", false)) {
            finish();
            return;
        }

        if (getIntent() != null) {
            enrollmentData = new Gson().fromJson(getIntent().getStringExtra("response"), OnboardingResponse.class);
        }

        // The normal chooser text is set first. With the video option set in the session, a
        // capable device skips the chooser and goes straight to the waiting screen.
        showVideoCallOption();
        if (onboardingSession.isVOption()) {
            // A call needs a front camera and Android 4.1 or later
            if (hasFrontCamera() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                openWaitingForCall();
            } else {
                // Fall back to loading the options from the server
                loadEnrollmentOptions();
            }
        } else {
            // Stay on this screen unless a call is not possible
            if (!hasFrontCamera() || Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                loadEnrollmentOptions();
            }
        }

    }

    // Does current device have a front camera
    private boolean hasFrontCamera() {
        return this.getPackageManager()
                .hasSystemFeature("android.hardware.camera.front");
    }

    private void bindViews() {
        cameraButtonText = (TextView) findViewById(R.id.btn_cameraText);
        cameraButtonIcon = (ImageView) findViewById(R.id.btn_cameraIcon);
        cardImage = (ImageView) findViewById(R.id.ivCard);
        titleView = (TextView) findViewById(R.id.tvTitle);
        subtitleView = (TextView) findViewById(R.id.tvTitle2);
        thirdTitleView = (TextView) findViewById(R.id.tvTitle3);
        manualView = (TextView) findViewById(R.id.tvManual);

        findViewById(R.id.btn_camera).setOnClickListener(this);
        findViewById(R.id.btn_manual).setOnClickListener(this);
        findViewById(R.id.ln_back).setOnClickListener(this);
    }

    /**
     * Both checks must pass; if either fails, the camera button leads to a permission request.
     */
    private boolean hasCameraAndMicPermissions() {
        return PermissionChecker.isPermissionGranted(2, this)
                && PermissionChecker.isPermissionGranted(3, this);
    }

    private void requestCameraPermissions() {
        if (shouldShowRationale) {
            // Camera and microphone are requested together under code 102, which
            // onRequestPermissionsResult matches.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO}, 102);
        } else {
            onPermissionPermanentlyDenied();
        }
    }

    /** The camera permission can no longer be asked for: the app's settings page lets the user grant it. */
    private void onPermissionPermanentlyDenied() {
        startActivity(new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                android.net.Uri.fromParts("package", getPackageName(), null)));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_camera) {
            // In the normal state, granted permissions open the call. In state 202, granted
            // permissions (for example, granted in settings meanwhile) only restore the normal
            // screen, so the user must tap again to call.
            if (cameraState != 202) {
                if (hasCameraAndMicPermissions()) {
                    openWaitingForCall();
                } else {
                    requestCameraPermissions();
                }
            } else {
                if (hasCameraAndMicPermissions()) {
                    showVideoCallOption();
                } else {
                    requestCameraPermissions();
                }
            }

        } else if (id == R.id.btn_manual) {
            // The manual button takes the same server path as the fallback for devices that cannot
            // call.
            loadEnrollmentOptions();
        } else if (id == R.id.ln_back) {
            onBackPressed();
        }
    }

    private void showVideoCallOption() {

        cameraState = 0;
        titleView.setText(getResources().getString(R.string.enrollment_video_call_chooser_title));
        subtitleView.setText(getResources().getString(R.string.enrollment_video_call_chooser_subtitle));
        cameraButtonText.setText(getResources().getString(R.string.enrollment_video_call_chooser_video_button));
        cameraButtonIcon.setImageDrawable(getResources().getDrawable(R.drawable.video));
        cardImage.setImageDrawable(getResources().getDrawable(R.drawable.img_verificacion_usuario));
        thirdTitleView.setVisibility(View.VISIBLE);
    }

    private void showNoCameraPermission() {

        // Sets state 202, shows the camera error image and hides the third title;
        // showVideoCallOption reverses each of these.
        cameraState = 202;
        titleView.setText(getResources().getString(R.string.enrollment_video_call_chooser_no_camera_permission_title));
        subtitleView.setText(getResources().getString(R.string.enrollment_video_call_chooser_no_camera_permission_subtitle));
        cameraButtonText.setText(getResources().getString(R.string.enrollment_video_call_chooser_no_camera_permission_camera_button));
        cameraButtonIcon.setImageDrawable(getResources().getDrawable(R.drawable.video));
        cardImage.setImageDrawable(getResources().getDrawable(R.drawable.img_error_camara_video));
        thirdTitleView.setVisibility(View.GONE);
    }

    private void loadEnrollmentOptions() {
        // The loading dialog is dismissed on both outcomes before the result is handled. On
        // success finishWithResponse receives the response; on error handleRequestError receives
        // the error detail.
        showLoadingDialog(getResources().getString(R.string.enrollment_id_chooser_loading_title), getResources().getString(R.string.please_wait));
        enrollmentService.sendToTransfer2(this, true, new OnboardingApi.ResponseListener() {
            @Override
            public void onSuccess(OnboardingResponse response) {
                dismissLoadingDialog();
                finishWithResponse(response);
            }

            @Override
            public void onError(ErrorResponse.ErrorDetail errorDetail) {
                dismissLoadingDialog();
                handleRequestError(errorDetail);
            }
        });
    }

    private void openWaitingForCall() {
        Intent i = new Intent(this, WaitingForCallActivity.class);
        // Request code 2 is the one onActivityResult checks. The slide transition runs right after
        // the launch.
        startActivityForResult(i, 2);
        overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
    }


    //Permissions
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 102: {
                // An empty result array, as for an interrupted request, starts as not granted.
                // Every denied entry clears the flag and overwrites shouldShowRationale, so when
                // both permissions are denied the microphone's answer is the one kept.
                boolean allGranted = grantResults.length > 0;

                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        allGranted = false;
                        shouldShowRationale = shouldShowRequestPermissionRationale(permissions[i]);
                    }
                }

                if (allGranted) {
                    // The call screen opens, and the chooser is reset to its normal state for when
                    // the user returns.
                    openWaitingForCall();
                    showVideoCallOption();
                } else {
                    // Show the UI for missing camera permission
                    showNoCameraPermission();
                }
                break;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 2 || requestCode == 2) {

            // A result of 5 from the waiting screen is passed up unchanged, and this screen
            // closes.
            if (resultCode == 5) {

                setResult(5);
                finish();

            } else if (resultCode == Activity.RESULT_OK) {

                // The four extras are copied into a fresh intent, and a missing "number" reads as
                // 0. If copying throws, the error is logged and the result still carries the
                // extras copied so far. A null data intent throws in this outer block, which
                // finishes without setting a result.
                try {
                    if (data.getExtras() != null) {
                        Intent extraData = new Intent();
                        try {
                            extraData.putExtra("type", data.getExtras().getString("type"));
                            extraData.putExtra("number", data.getExtras().getInt("number"));
                            extraData.putExtra("title_text", data.getExtras().getString("title_text"));
                            extraData.putExtra("body_text", data.getExtras().getString("body_text"));
                        } catch (Exception ex) {
                            Logger2.error("", "Exception: " + Logger2.getStackTrace(ex));
                        }
                        setResult(Activity.RESULT_OK, extraData);
                    } else {
                        setResult(Activity.RESULT_OK);
                    }
                    finish();
                } catch (Exception ex) {
                    finish();
                }
            } else if (resultCode == Activity.RESULT_CANCELED) {

            } else if (resultCode == 4) {
                // A cancelled call leaves this screen open. A result of 4 is passed up and this
                // screen closes.
                setResult(4);
                finish();
            } else if (resultCode == 5) {
                setResult(5);
                finish();
            }

        } else {
            // For other request codes, results 4 and 5 are relayed and this screen closes, while
            // OK and cancelled results are ignored.
            if (resultCode == Activity.RESULT_OK) {
            } else if (resultCode == Activity.RESULT_CANCELED) {
            } else if (resultCode == 4) {
                setResult(4);
                finish();
            } else if (resultCode == 5) {
                setResult(5);
                finish();
            }
        }
    }
}

/*
 * Screen where the user chooses how to supply the ID card: the camera scanner, the gallery screen,
 * manual entry or, when the incoming response allows it, a direct send button. Each capture option
 * checks its runtime permission first. A denial switches the screen to state 202 (camera) or 203
 * (storage), which relabels the two buttons so one retries the permission and the other offers the
 * other source. The scanner and gallery screens both start with request code 2, and their results
 * are passed on to this activity's caller before it finishes. The "response" extra, parsed with
 * Gson, decides back navigation and whether the send button is shown.
 */
package net.pelbeza.bankenrollment.UI.AutomatedEnrollment;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;

import androidx.core.app.ActivityCompat;

import app.analytics2.OnboardingPreferences;
import app.analytics2.PermissionChecker;

import app.enrollment.api.ErrorResponse;
import app.enrollment.api.OnboardingResponse;

import res.R;

import app.util.Logger2;

import net.pelbeza.bankenrollment.Domain.Enrollment.OnboardingApi;

public class IDScannerChooserActivity extends BaseActivity implements View.OnClickListener {
    TextView cameraText;
    ImageView cameraIcon;
    ImageView galleryIcon;
    TextView galleryText;
    ImageView cardImage;
    TextView titleText;
    TextView bottomTitle;
    TextView subtitleText;
    TextView sendButton;

    private OnboardingApi service;
    private OnboardingResponse moduleResponse;

    /**
     * Starts true, so the first tap shows the system permission prompt. After a denial it takes
     * the value of shouldShowRequestPermissionRationale; once that is false, later taps open the
     * app settings instead.
     */
    private boolean permissionRationale = true;
    /**
     * Same as permissionRationale, but for the storage permission.
     */
    private boolean storagePermissionRationale = true;
    private boolean pendingFlag = false;
    /**
     * 0 is the default layout, 202 follows a camera denial and 203 follows a storage denial;
     * onClick reads it to decide what each button does.
     */
    private int state = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_id_chooser);
        initViews();
        service = OnboardingApi.getInstance(getApplicationContext());

        // The default state hides the send button; checkResponse below may show it again.
        showDefaultState();

        if (getIntent() != null) {
            // Gson returns null for a null JSON string, so moduleResponse can be null. checkResponse
            // allows for this.
            moduleResponse = new Gson().fromJson(getIntent().getStringExtra("response"), OnboardingResponse.class);
            setResponse(moduleResponse);
        }

        checkResponse();
    }

    private void checkResponse() {
        // The send button appears only if the next module enables it. An exception during the
        // lookup is swallowed and leaves the button hidden.
        if (moduleResponse != null && moduleResponse.getNextModule() != null) {
            try {
                boolean isEnabled = moduleResponse.getNextModule().isSendButtonEnabled();
                if (isEnabled)
                    showSendButton();
            } catch (Exception e) {
            }
        }
    }

    private void initViews() {
        cameraText = (TextView) findViewById(R.id.btn_cameraText);
        cameraIcon = (ImageView) findViewById(R.id.btn_cameraIcon);
        galleryIcon = (ImageView) findViewById(R.id.btn_galleryIcon);
        galleryText = (TextView) findViewById(R.id.btn_galleryText);
        cardImage = (ImageView) findViewById(R.id.ivCard);
        titleText = (TextView) findViewById(R.id.tvTitle);
        subtitleText = (TextView) findViewById(R.id.tvTitle2);
        sendButton = (TextView) findViewById(R.id.btnSendDocu);
        bottomTitle = (TextView) findViewById(R.id.tvTitleB);

        // A device without a camera gets no click listener on the camera button, so tapping it
        // does nothing, and the button is painted black.
        if (hasCamera()) {
            findViewById(R.id.btn_camera).setOnClickListener(this);
        } else {
            findViewById(R.id.btn_camera).setBackgroundColor(Color.parseColor("#000000"));
        }

        findViewById(R.id.btn_gallery).setOnClickListener(this);
        findViewById(R.id.btn_manual).setOnClickListener(this);
        findViewById(R.id.tvInfo).setOnClickListener(this);
        findViewById(R.id.ln_back).setOnClickListener(this);
        sendButton.setOnClickListener(this);
    }

    //region User permission
    private boolean hasCamera() {
        return getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
    }

    private boolean hasCameraPermission() {
        if (!PermissionChecker.isPermissionGranted(2, this)) {
            return false;
        }

        return true;
    }

    private void requestCameraPermission() {
        if (permissionRationale) {
            // Request code 103 is matched in onRequestPermissionsResult, which opens the scanner
            // when permission is granted.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA},
                    103);
        } else {
            openAppSettings();
        }
    }

    private boolean hasStoragePermission() {
        if (!PermissionChecker.isPermissionGranted(0, this)) {
            return false;
        }

        return true;
    }

    private void requestStoragePermission() {
        if (storagePermissionRationale) {
            // Request code 104 is matched in onRequestPermissionsResult, which opens the gallery
            // screen when permission is granted.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    104);
        } else {
            openAppSettings();
        }
    }
    //endregion

    @Override
    public void onClick(View view) {
        int viewId = view.getId();

        if (viewId == R.id.btn_camera) {

            // In state 203 this button retries the storage permission; if it is already granted,
            // for example from the settings screen, it only returns to the default layout. In
            // state 202 it does the same for the camera permission.
            if (state == 203) {

                if (hasStoragePermission()) {
                    showDefaultState();
                } else {
                    requestStoragePermission();
                }

            } else if (state == 202) {

                if (hasCameraPermission()) {
                    showDefaultState();
                } else {
                    requestCameraPermission();
                }

            } else {

                if (hasCameraPermission()) {
                    openScanner();
                } else {
                    requestCameraPermission();
                }

            }

        } else if (viewId == R.id.btn_gallery) {
            // In state 203 the gallery button is relabelled as the camera option, so it leads to
            // the scanner.
            if (state == 203) {
                if (hasCameraPermission()) {
                    openScanner();
                } else {
                    requestCameraPermission();
                }
            } else {
                if (hasStoragePermission()) {
                    openGallery();
                } else {
                    requestStoragePermission();
                }

            }
        } else if (viewId == R.id.btn_manual) {
            loadManualEntry();
        } else if (viewId == R.id.tvInfo) {
            showTransferDialog();
        } else if (viewId == R.id.ln_back) {
            // This uses moduleResponse when it was parsed from the "response" extra.
            if (moduleResponse != null) {
                navigateBack(moduleResponse.getPrevModule());
            } else {
                finish();
            }
        } else if (viewId == R.id.btnSendDocu) {
            // The manual-entry flag is cleared before requestStep, the reverse of setManualMode.
            OnboardingPreferences.getInstance(this).setManualDataEntry(false);
            requestStep(3);
        }
    }

    //region UI State
    private void showNoGalleryPermission() {
        state = 203;
        titleText.setText(getResources().getString(R.string.enrollment_id_chooser_title_no_gallery_permission));
        subtitleText.setText(getResources().getString(R.string.enrollment_id_chooser_subtitle_no_gallerya_permission));
        // The subtitle is hidden and the same text is shown in bottomTitle instead.
        subtitleText.setVisibility(View.GONE);
        cameraText.setText(getResources().getString(R.string.enrollment_id_chooser_btn_label1_no_camera_permission));
        galleryText.setText(getResources().getString(R.string.enrollment_id_chooser_btn_label2_no_gallery_permission));
        bottomTitle.setText(getResources().getString(R.string.enrollment_id_chooser_subtitle_no_gallerya_permission));
        bottomTitle.setVisibility(View.VISIBLE);

        cameraIcon.setImageDrawable(getResources().getDrawable(R.drawable.picture_blue));
        galleryIcon.setImageDrawable(getResources().getDrawable(R.drawable.small_camera_blue));

        cardImage.setImageDrawable(getResources().getDrawable(R.drawable.img_error_galeria_fotos));
    }

    private void showNoCameraPermission() {
        state = 202;
        titleText.setText(getResources().getString(R.string.enrollment_id_chooser_title_no_camera_permission));
        subtitleText.setText(getResources().getString(R.string.enrollment_id_chooser_subtitle_no_camera_permission));
        subtitleText.setVisibility(View.GONE);
        cameraText.setText(getResources().getString(R.string.enrollment_id_chooser_btn_label1_no_camera_permission));
        galleryText.setText(getResources().getString(R.string.enrollment_id_chooser_btn_label2));
        bottomTitle.setText(getResources().getString(R.string.enrollment_id_chooser_subtitle_no_camera_permission));
        bottomTitle.setVisibility(View.VISIBLE);

        cameraIcon.setImageDrawable(getResources().getDrawable(R.drawable.camera_small));
        galleryIcon.setImageDrawable(getResources().getDrawable(R.drawable.picture));

        cardImage.setImageDrawable(getResources().getDrawable(R.drawable.img_error_camara_video));

        // The camera-denied state hides the send button. The gallery-denied state does not change
        // its visibility.
        sendButton.setVisibility(View.GONE);
    }

    private void showDefaultState() {
        state = 0;
        titleText.setText(getResources().getString(R.string.enrollment_id_chooser_title));
        subtitleText.setText(getResources().getString(R.string.enrollment_id_chooser_subtitle));
        subtitleText.setVisibility(View.VISIBLE);
        cameraText.setText(getResources().getString(R.string.enrollment_id_chooser_btn_label1));
        galleryText.setText(getResources().getString(R.string.enrollment_id_chooser_btn_label2));
        bottomTitle.setText(getResources().getString(R.string.enrollment_id_chooser_subtitle));
        bottomTitle.setVisibility(View.GONE);

        cameraIcon.setImageDrawable(getResources().getDrawable(R.drawable.camera_small));
        galleryIcon.setImageDrawable(getResources().getDrawable(R.drawable.picture));

        cardImage.setImageDrawable(getResources().getDrawable(R.drawable.img_dni));

        // Any return to the default state hides the send button again, including one that
        // checkResponse had shown.
        sendButton.setVisibility(View.GONE);
    }

    private void showSendButton() {
        sendButton.setVisibility(View.VISIBLE);
    }
    //endregion

    private void openScanner() {
        Intent intent = new Intent(this, IDScannerActivity.class);
        // The scanner and the gallery screen share request code 2, so onActivityResult treats
        // their results the same way.
        startActivityForResult(intent, 2);
        this.overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
    }

    private void openGallery() {
        Intent intent = new Intent(this, IDGalleryActivity.class);
        startActivityForResult(intent, 2);
        this.overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
    }

    private void loadManualEntry() {
        showLoadingDialog(getResources().getString(R.string.enrollment_id_chooser_loading_title), getResources().getString(R.string.please_wait));

        // On success the manual-entry flag is set before the screen finishes with the response. On
        // error the screen stays open.
        service.sendToTransfer2(this, true, new OnboardingApi.ResponseListener() {
            @Override
            public void onSuccess(OnboardingResponse response) {
                dismissLoadingDialog();
                setManualMode();
                finishWithResponse(response);
            }

            @Override
            public void onError(ErrorResponse.ErrorDetail error) {
                dismissLoadingDialog();
                handleRequestError(error);
            }
        });
    }

    private void setManualMode() {
        OnboardingPreferences.getInstance(this).setManualDataEntry(true);
    }

    //region Activity results and permissions
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 103: {
                // An empty result array, for example from an interrupted request, leaves state and
                // rationale unchanged.
                if (grantResults.length == 0) break;
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    showDefaultState();
                    openScanner();
                } else if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                    showNoCameraPermission();
                    // This is false once the user has chosen not to be asked again, so the next
                    // camera tap opens the app settings.
                    permissionRationale = shouldShowRequestPermissionRationale(permissions[0]);
                }
            }
            break;
            case 104: {
                if (grantResults.length == 0) break;
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    showDefaultState();
                    openGallery();
                } else if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                    showNoGalleryPermission();
                    storagePermissionRationale = shouldShowRequestPermissionRationale(permissions[0]);
                }
            }
            break;
            // Code 102 is not requested anywhere in this class; a grant only restores the default
            // layout and opens no screen.
            case 102: {
                if (grantResults.length == 0) break;
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    showDefaultState();
                } else if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                    permissionRationale = shouldShowRequestPermissionRationale(permissions[0]);
                }
            }
            break;
            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 2) {
            // Result code 5 is passed up to the caller and code 4 only finishes; any other code
            // keeps this screen open.
            if (resultCode == 5) {
                setResult(5);
                finish();
            } else if (resultCode == RESULT_OK) {
                try {
                    // If data is null, this line throws and the outer catch finishes without
                    // setting a result.
                    if (data.getExtras() != null) {
                        Intent newResultData = new Intent();
                        try {
                            newResultData.putExtra("type", data.getExtras().getString("type"));
                            // getInt returns 0 when "number" is absent.
                            newResultData.putExtra("number", data.getExtras().getInt("number"));
                            newResultData.putExtra("title_text", data.getExtras().getString("title_text"));
                            newResultData.putExtra("body_text", data.getExtras().getString("body_text"));
                        } catch (Exception e) {
                            Logger2.log("", "Exception: " + Logger2.describe(e));
                        }

                        // Only these four keys are passed up; any other extras from the child
                        // screen are dropped.
                        setResult(RESULT_OK, newResultData);
                    } else {
                        setResult(RESULT_OK);
                    }
                    finish();
                } catch (Exception e) {
                    finish();
                }
            } else if (resultCode == 4) {
                finish();
            }
        }
    }
    //endregion
}

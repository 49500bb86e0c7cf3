/*
 * Runs two camera captures in a fixed order and then an upload. Each camera launch uses the side
 * (FRONT or BACK) as its request code, and onActivityResult uses that code to pick the file name
 * and the next step: the front capture leads to the back capture, and the back capture leads to
 * send. The side field only tracks which capture is open, for the back key. A cancelled capture,
 * missing extras or a failed write closes the screen, and the upload's answer comes back through
 * onSuccess or onError.
 */
package net.pelbeza.bankenrollment.UI.AutomatedEnrollment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import app.analytics2.OnboardingPreferences;
import app.enrollment.api.ErrorResponse;
import app.enrollment.api.OnboardingResponse;
import app.onboarding2.OnBoardingConfig;
import app.util.FileUtils2;
import app.util.Logger2;
import app.util.ZipCompressor;
import net.pelbeza.bankenrollment.Domain.Enrollment.OnboardingApi;

/**
 * The ID card scanner: takes the front and then the back of the card with the camera, keeps them
 * as idcard_front.jpg and {@link #ID_BACK_FILE} in the enrollment folder, zips both and sends
 * them like the gallery screen does.
 */
public class IDScannerActivity extends BaseActivity implements OnboardingApi.ResponseListener {

    public static final String ID_FRONT_FILE = "idcard_front.jpg";
    public static final String ID_BACK_FILE = "idcard_back.jpg";
    private static final int FRONT = 1;
    private static final int BACK = 2;

    /**
     * Starts at FRONT and is set by every capture call, so it always names the capture currently
     * open.
     */
    private int side = FRONT;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        capture(FRONT);
    }

    private void capture(int which) {
        side = which;
        // Without an output location, the capture intent hands back only a small bitmap in the
        // "data" extra, which is what onActivityResult reads.
        startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), which);
    }

    /** Back during the back-side capture returns to the front side; otherwise the screen closes. */
    public boolean handleBackPressed() {
        if (side == BACK) {
            capture(FRONT);
            return true;
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancel on either side, or a result without extras, ends the whole flow and nothing
        // captured so far is sent.
        if (resultCode != RESULT_OK || data == null || data.getExtras() == null) {
            finish();
            return;
        }
        Bitmap picture = (Bitmap) data.getExtras().get("data");
        String folder = OnBoardingConfig.getEnrollmentFolder(this);
        // Writes at JPEG quality 90. FileOutputStream truncates, so a retaken side replaces the
        // earlier file of that side.
        try (OutputStream out = new FileOutputStream(new File(folder, requestCode == FRONT ? ID_FRONT_FILE : ID_BACK_FILE))) {
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            Logger2.error("IDScanner", Logger2.getStackTrace(e));
            finish();
            return;
        }
        if (requestCode == FRONT) {
            capture(BACK);
        } else {
            send(folder);
        }
    }

    private void send(String folder) {
        FileUtils2.deleteIdCardFiles(folder);
        String zipPath = folder + "enrollment_id_card.zip";
        new ZipCompressor(FileUtils2.idCardPaths(folder), zipPath).zip();
        Map<String, String> params = new HashMap<>();
        params.put("source", "scanner");
        OnboardingPreferences.getInstance(this).setIdCardProcessStatus(false);
        OnboardingApi.getInstance(getApplicationContext()).sendIdCard(this, params, new File(zipPath), this);
    }

    @Override
    public void onSuccess(OnboardingResponse response) {
        // The enrollment zips are removed from the folder only after a successful upload.
        FileUtils2.deleteEnrollmentZips(OnBoardingConfig.getEnrollmentFolder(this));
        finishWithResponse(response);
    }

    @Override
    public void onError(ErrorResponse.ErrorDetail error) {
        handleRequestError(error);
    }
}

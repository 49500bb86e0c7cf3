/*
 * Lets the user pick the front and back photos of an ID card from the device gallery, copy them
 * into the enrollment folder under fixed names, preview or zoom them, and upload them as one zip.
 * A pick comes back in onActivityResult with request code 1 for the front or 2 for the back.
 * saveImage copies the file and sets imageCopied, and that flag decides both the side's ready flag
 * and the path remembered in private preferences. updateContinueButton allows continuing only when
 * both sides are ready, and onResume reads the remembered paths back to restore the previews.
 * Sending zips the captured files and uploads them on a worker thread; the OnboardingApi result
 * comes back to this activity as its listener.
 */
package net.pelbeza.bankenrollment.UI.AutomatedEnrollment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.braroto.onboarding.FC;
import com.braroto.onboarding.IntegrationSingletonHolder;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import app.analytics2.OnboardingPreferences;

import app.enrollment.api.DocumentPair;
import app.enrollment.api.ErrorResponse;
import app.enrollment.api.OnboardingResponse;

import app.onboarding2.OnBoardingConfig;

import res.R;

import app.util.DateFormats;
import app.util.FileUtils2;
import app.util.ImageScaler;
import app.util.Logger2;
import app.util.ZipCompressor;

import net.pelbeza.bankenrollment.Domain.Enrollment.OnboardingApi;

public class IDGalleryActivity extends BaseActivity implements View.OnClickListener, OnboardingApi.ResponseListener {
    LinearLayout frontSelector, frontPreview;
    ImageView frontImage;
    LinearLayout frontNameContainer;
    TextView frontName;
    LinearLayout backSelector, backPreview;
    ImageView backImage;
    LinearLayout backNameContainer;
    TextView backName;
    TextView continueButton;
    LinearLayout zoomContainer;
    ImageView zoomImage;

    OnboardingPreferences manager;
    private OnboardingApi service;
    private DocumentPair requestBuilder;
    private SimpleDateFormat dateFormat;
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;

    /**
     * frontReady and backReady become true only after a picked image was copied into the
     * enrollment folder, or after restoreImages finds a remembered path. canContinue is set from
     * isReady on each updateContinueButton call, and onClick checks it before sending.
     */
    private boolean frontReady = false, backReady = false, canContinue = false;
    /**
     * Written by saveImage: it is reset to false before the copy and set to true only if the
     * transfer and rotation finish without an IOException. onActivityResult reads it right after
     * that call.
     */
    private boolean imageCopied = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_id_gallery);
        bindViews();
        initServices();
        // setupViews needs the views bound by bindViews. onResume runs after onCreate, so
        // restoreImages can show previews that are hidden here.
        setupViews();

        IntegrationSingletonHolder.getInstance().registrarFlurry(FC.EV_ONBOARDING_FOTO_DESDE_GALERIA);
    }

    private void initServices() {
        service = OnboardingApi.getInstance(getApplicationContext());
        manager = OnboardingPreferences.getInstance(getApplicationContext());
        requestBuilder = new DocumentPair();
        dateFormat = new SimpleDateFormat(DateFormats.dateTimeFormat);
        // These preferences belong to this activity only, so the "pathFront"/"pathBack" keys are
        // not seen by other screens.
        prefs = getPreferences(MODE_PRIVATE);
    }

    private void bindViews() {
        frontSelector = (LinearLayout) findViewById(R.id.lnSelectorFront);
        frontPreview = (LinearLayout) findViewById(R.id.lnSelectorPreviewFront);
        frontImage = (ImageView) findViewById(R.id.ivFrontIDCard);
        frontNameContainer = (LinearLayout) findViewById(R.id.lnFrontNameContainer);
        frontName = (TextView) findViewById(R.id.tvFrontName);
        backSelector = (LinearLayout) findViewById(R.id.lnSelectorBack);
        backPreview = (LinearLayout) findViewById(R.id.lnSelectorPreviewBack);
        backImage = (ImageView) findViewById(R.id.ivBackIDCard);
        backNameContainer = (LinearLayout) findViewById(R.id.lnBackNameContainer);
        backName = (TextView) findViewById(R.id.tvBackName);
        continueButton = (TextView) findViewById(R.id.btn_continue);
        zoomContainer = (LinearLayout) findViewById(R.id.lnZoom);
        zoomImage = (ImageView) findViewById(R.id.ivZoom);

        frontSelector.setOnClickListener(this);
        backSelector.setOnClickListener(this);
        findViewById(R.id.ivZoomFrontIDCard).setOnClickListener(this);
        findViewById(R.id.ivZoomBackIDCard).setOnClickListener(this);
        findViewById(R.id.ibDiscardFrontIDCard).setOnClickListener(this);
        findViewById(R.id.ibDiscardBackIDCard).setOnClickListener(this);
        continueButton.setOnClickListener(this);
        zoomImage.setOnClickListener(this);
        findViewById(R.id.ln_back).setOnClickListener(this);
    }

    private void setupViews() {
        updateContinueButton();

        frontPreview.setVisibility(View.GONE);
        backPreview.setVisibility(View.GONE);

        frontNameContainer.setVisibility(View.INVISIBLE);
        backNameContainer.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();

        if (viewId == R.id.lnSelectorFront) {
            // The request code also names the side: 1 is the front and 2 is the back.
            // onActivityResult and saveImage use the same two numbers.
            pickImage(1);
        } else if (viewId == R.id.lnSelectorBack) {
            pickImage(2);
        } else if (viewId == R.id.ivZoomFrontIDCard) {
            // The zoom reads the copy in the enrollment folder, not the gallery original, so it
            // shows the rotated file that will be zipped.
            showZoomImage("idcard_front.jpg");
        } else if (viewId == R.id.ivZoomBackIDCard) {
            showZoomImage("idcard_back.jpg");
        } else if (viewId == R.id.lnZoom) {
            hideZoom();
        } else if (viewId == R.id.ibDiscardFrontIDCard) {
            discardFrontImage();
        } else if (viewId == R.id.ibDiscardBackIDCard) {
            discardBackImage();
        } else if (viewId == R.id.btn_continue) {
            // While canContinue is false, clicks on the disabled-looking button do nothing.
            if (canContinue) {
                sendEnrollment();
            }
        } else if(viewId == R.id.ln_back) {
            onBackPressed();
        }
    }

    //region Files management
    private void pickImage(int side) {
        Intent galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

        // The chosen image comes back as a content Uri, which onActivityResult resolves to a file
        // path.
        startActivityForResult(galleryIntent, side);
    }

    private void sendEnrollment() {
        // Only onSuccess or onError dismisses this dialog.
        showLoadingDialog(getResources().getString(R.string.automated_enrollment_sending_photo),getResources().getString(R.string.please_wait));

        FileUtils2.deleteIdCardFiles(OnBoardingConfig.getEnrollmentFolder(this));

        //Zip the id card images when they are captured
        if (FileUtils2.isIdCardCaptured(OnBoardingConfig.getEnrollmentFolder(this))) {
            String zipPath = OnBoardingConfig.getEnrollmentFolder(this) + "enrollment_id_card.zip";
            // ZipCompressor gets the list of ID card paths and writes the archive. The File built
            // below must use the same "enrollment_id_card.zip" name so it finds this archive.
            new ZipCompressor(FileUtils2.idCardPaths(OnBoardingConfig.getEnrollmentFolder(this)), zipPath).zip();
        }

        //Send the zip in the background if it exists
        final File idCardZip = new File(OnBoardingConfig.getEnrollmentFolder(this), "enrollment_id_card.zip");

        if (idCardZip.exists()) {
            // The upload starts off the UI thread. Any exception thrown while starting it is
            // logged and goes nowhere else.
            new Thread(new Runnable() {
                public void run() {
                    try {

                        OnboardingPreferences.getInstance(IDGalleryActivity.this).setIdCardProcessStatus(false);
                        // buildUploadParams runs on this worker thread, so its timestamps are
                        // taken at the moment of sending.
                        service.sendIdCard(IDGalleryActivity.this, buildUploadParams(), idCardZip, IDGalleryActivity.this);

                    } catch (Exception e) {
                        Logger2.log("", "Exception: " + Logger2.describe(e));
                    }
                }
            }).start();
        }
    }

    /**
     * Undoes a back pick: clears the preview and the ready flag, deletes the copied file and
     * stores an empty path, so restoreImages in onResume cannot bring the image back.
     */
    private void discardBackImage() {
        backImage.setImageBitmap(null);
        backPreview.setVisibility(View.GONE);
        backReady = false;
        backNameContainer.setVisibility(View.INVISIBLE);

        File file = new File(OnBoardingConfig.getEnrollmentFolder(this), "idcard_back.jpg");
        if (file.exists()) file.delete();
        // The empty string means "no image"; loadPath returns the same value when the key is
        // absent.
        savePath("", true);

        updateContinueButton();
    }

    private void discardFrontImage() {
        frontImage.setImageBitmap(null);
        frontPreview.setVisibility(View.GONE);
        frontReady = false;
        frontNameContainer.setVisibility(View.INVISIBLE);

        File file = new File(OnBoardingConfig.getEnrollmentFolder(this), "idcard_front.jpg");
        if (file.exists()) file.delete();
        savePath("", false);

        updateContinueButton();
    }

    /**
     * Lets onBackPressed close an open zoom overlay before it leaves the screen.
     */
    boolean zoomVisible = false;

    private void showZoomImage(String filePath) {
        File file = new File(OnBoardingConfig.getEnrollmentFolder(this), filePath);
        // If the copy is missing, the overlay still opens and keeps whatever bitmap it showed
        // before.
        if (file.exists()) {
            Bitmap bm = BitmapFactory.decodeFile(file.getAbsolutePath());
            zoomImage.setImageBitmap(ImageScaler.scaleAndCrop(bm, false));
        }
        zoomContainer.setVisibility(View.VISIBLE);
        zoomVisible = true;
    }

    private void hideZoom() {
        zoomContainer.setVisibility(View.GONE);
        zoomVisible = false;
    }

    @Override
    public void onBackPressed() {
        if (zoomVisible) {
            hideZoom();
        } else {
            // Leaving the screen forgets both remembered paths, so a later visit starts with no
            // restored previews. The copied files are not deleted here.
            clearSavedPaths();
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent)
    {
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);

        // A cancelled pick or a null intent skips both branches and leaves state as it was;
        // updateContinueButton still runs at the end.
        if ((requestCode == 2) && (resultCode == RESULT_OK) && (imageReturnedIntent != null)) {
            Uri selectedImage = imageReturnedIntent.getData();
            String[] filePathColumn = { MediaStore.Images.Media.DATA };
            // The MediaStore DATA column gives a file system path. A null cursor or a null path
            // means the image can't be read as a file, so rejectPick shows the error toast.
            Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
            if (cursor == null) {
                rejectPick();
                return;
            }
            cursor.moveToFirst();
            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            String ruta = cursor.getString(columnIndex);
            cursor.close();
            if (ruta == null) {
                rejectPick();
                return;
            }

            // The preview is decoded from the gallery original, so it appears even when the copy
            // below fails, while the ready flag stays false.
            Bitmap bm = BitmapFactory.decodeFile(ruta);

            backImage.setImageBitmap(ImageScaler.scaleAndCrop(bm, false));
            backPreview.setVisibility(View.VISIBLE);
            saveImage(2, ruta);
            // The gallery path is stored, not the copy, and restoreImages later decodes that path.
            // If the copy failed, "" is stored, so this side is not restored on resume.
            savePath(imageCopied ? ruta : "", true);
            backReady = imageCopied;
        }
        else if ((requestCode == 1) && (resultCode == RESULT_OK) && (imageReturnedIntent != null)) {
            Uri selectedImage = imageReturnedIntent.getData();
            String[] filePathColumn = { MediaStore.Images.Media.DATA };
            Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
            if (cursor == null) {
                rejectPick();
                return;
            }
            cursor.moveToFirst();
            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            String ruta = cursor.getString(columnIndex);
            cursor.close();
            if (ruta == null) {
                rejectPick();
                return;
            }

            Bitmap bm = BitmapFactory.decodeFile(ruta);

            frontImage.setImageBitmap(ImageScaler.scaleAndCrop(bm, false));
            frontPreview.setVisibility(View.VISIBLE);
            saveImage(1, ruta);
            savePath(imageCopied ? ruta : "", false);
            frontReady = imageCopied;
        }

        // Runs after every result, including cancelled picks and unknown request codes, so the
        // button always matches the flags.
        updateContinueButton();
    }

    private void rejectPick() {
        Toast.makeText(this, getResources().getString(R.string.enrollment_gallery_id_error), Toast.LENGTH_LONG).show();
        updateContinueButton();
    }

    public void clearSavedPaths(){
        prefsEditor = prefs.edit();
        prefsEditor.remove("pathBack");
        prefsEditor.remove("pathFront");
        // commit writes synchronously, so the removal is done before super.onBackPressed proceeds.
        prefsEditor.commit();
    }

    public void savePath(String path, boolean back){
        prefsEditor = prefs.edit();
        if(back){
            prefsEditor.putString("pathBack", path);
        } else {
            prefsEditor.putString("pathFront", path);
        }
        // Synchronous commit, so restoreImages in a later onResume reads the new value.
        prefsEditor.commit();
    }

    public String loadPath(boolean back){
        // An absent key reads as "", the same as an explicitly discarded side.
        return back ? prefs.getString("pathBack", "") : prefs.getString("pathFront", "");
    }

    private void updateContinueButton() {
        if (isReady()) {
            canContinue = true;
            continueButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_blue_tos_selector));
        } else {
            canContinue = false;
            continueButton.setBackgroundColor(getResources().getColor(R.color.btn_disabled_white));
        }
    }

    private boolean isReady() {
        return backReady && frontReady;
    }

    public Map<String, String> buildUploadParams() {
        Map<String, String> params = new HashMap<>();

        // Both dates are the current time when the upload parameters are built, not when the
        // photos were picked. Each is formatted with DateFormats.dateTimeFormat from its own
        // Calendar call.
        String backDate = dateFormat.format(Calendar.getInstance().getTime());
        String frontDate = dateFormat.format(Calendar.getInstance().getTime());

        if (!TextUtils.isEmpty(backDate)) {
            params.put("date_back_device", "" + backDate);
        }
        if (!TextUtils.isEmpty(frontDate)) {
            params.put("date_front_device", "" + frontDate);
        }
        // Every upload from this screen sends "origin" as "2".
        params.put("origin", "2");

        return params;
    }

    /**
     * code 1 selects the front label and "idcard_front.jpg", and code 2 selects the back label and
     * "idcard_back.jpg". The file name label is shown before the copy is tried.
     */
    public void saveImage(int code,String path) {
        File selectedFile = new File(path);
        String filePath = "";
        if(2 == code) {
            backName.setText(selectedFile.getName());
            backNameContainer.setVisibility(View.VISIBLE);
            filePath = "idcard_back.jpg";
        } else if (1 == code) {
            frontName.setText(selectedFile.getName());
            frontNameContainer.setVisibility(View.VISIBLE);
            filePath = "idcard_front.jpg";
        }

        // Resetting first means a failed copy leaves the flag false, not a value left over from
        // the other side's pick.
        imageCopied = false;
        try {
            File direct = new File(OnBoardingConfig.getEnrollmentFolder(this));
            if (!direct.exists()) {
                // Creates the enrollment folder on first use, because the destination file must
                // have a parent directory.
                direct.mkdirs();
            }
            File desFile = new File(OnBoardingConfig.getEnrollmentFolder(this), filePath);

            FileUtils2.transferFile(selectedFile, desFile);

            // Rotation changes only the copy; the gallery original is not touched.
            FileUtils2.rotateImageIfPortrait(desFile.getPath());
            imageCopied = true;

        } catch (FileNotFoundException e) {
            // Copy failures show a toast and leave imageCopied false, so the caller does not set
            // its ready flag.
            Toast.makeText(this, getResources().getString(R.string.enrollment_gallery_id_error), Toast.LENGTH_LONG).show();
        } catch (IOException e) {
            // Handled the same way as FileNotFoundException.
            Toast.makeText(this, getResources().getString(R.string.enrollment_gallery_id_error), Toast.LENGTH_LONG).show();
        }
    }
    //endregion

    @Override
    public void onSuccess(OnboardingResponse response) {
        // The uploaded zips are removed only after a success; on error they stay in the enrollment
        // folder.
        FileUtils2.deleteEnrollmentZips(OnBoardingConfig.getEnrollmentFolder(this));

        // Marks that the automated ID path was used, not manual data entry.
        manager.setManualDataEntry(false);
        dismissLoadingDialog();
        finishWithResponse(response);
    }

    @Override
    public void onError(ErrorResponse.ErrorDetail error) {
        dismissLoadingDialog();
        Logger2.log("Fail", "onBoardingResponseFailure");
        // The loading dialog is closed before the base class handles the error, so this screen
        // stays open with its images and flags as they were.
        handleRequestError(error);

    }

    public void restoreImages() {

        // Each side is restored on its own. For example, with pathBack set and pathFront "", the
        // second branch runs and only the back preview and backReady are restored. This method
        // only ever sets the flags to true.
        if (!loadPath(true).isEmpty() && !loadPath(false).isEmpty()) {
            frontReady = true;
            backReady = true;
            backImage.setImageBitmap(ImageScaler.scaleAndCrop(BitmapFactory.decodeFile(loadPath(true)), false));
            frontImage.setImageBitmap(ImageScaler.scaleAndCrop(BitmapFactory.decodeFile(loadPath(false)), false));
            backPreview.setVisibility(View.VISIBLE);
            frontPreview.setVisibility(View.VISIBLE);
        } else if (!loadPath(true).isEmpty()) {
            backImage.setImageBitmap(ImageScaler.scaleAndCrop(BitmapFactory.decodeFile(loadPath(true)), false));
            backPreview.setVisibility(View.VISIBLE);
            backReady = true;
        } else if (!loadPath(false).isEmpty()) {
            frontImage.setImageBitmap(ImageScaler.scaleAndCrop(BitmapFactory.decodeFile(loadPath(false)), false));
            frontPreview.setVisibility(View.VISIBLE);
            frontReady = true;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // restoreImages runs first, so the button state reflects the restored flags.
        restoreImages();
        updateContinueButton();
    }
}

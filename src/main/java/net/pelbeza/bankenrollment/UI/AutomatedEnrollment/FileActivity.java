/*
 * Lets the user pick a document, either a new camera photo or an existing file, and uploads it for
 * the current enrollment module. The module comes as JSON in the "response" intent extra and
 * supplies the title, message and documentType. onClick opens a circular-reveal menu whose buttons
 * start the camera (request 101) or the file picker (request 25); onActivityResult turns the
 * result into selectedFile and shows its name and the send button. Sending copies the file into
 * the enrollment folder, zips it and calls sendFile2, whose reply comes back to onSuccess or
 * onError. photoPath links takePhoto, onActivityResult and onSuccess and is saved across
 * recreation.
 */
package net.pelbeza.bankenrollment.UI.AutomatedEnrollment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import io.codetail.animation.SupportAnimator;


import app.enrollment.api.ErrorResponse;
import app.enrollment.api.OnboardingResponse;

import app.onboarding2.OnBoardingConfig;

import app.res.R;

import app.util.DialogUtils;
import app.util.FileUtils2;
import app.util.Logger2;
import app.util.ZipCompressor;

import net.pelbeza.bankenrollment.Domain.Enrollment.OnboardingApi;

import retrofit.mime.TypedFile;

public class FileActivity extends BaseActivity implements View.OnClickListener, OnboardingApi.ResponseListener{
    TextView titleView, subtitleView, fileNameView, sendButton;
    RelativeLayout revealBackground;
    LinearLayout revealLayout;
    ImageView fileIcon;
    File selectedFile;
    /**
     * Tracks the reveal menu: it turns false as soon as opening starts but true only when the
     * closing animation ends or fails.
     */
    boolean panelClosed = true;
    int slotIndex = 0, slotCount = 0, slotPosition = 0;
    /**
     * Time of the last accepted click on the elapsedRealtime clock, for the one-second guard in
     * onClick.
     */
    private long lastClickTime = 0;

    /**
     * Id of the current module, used as the suffix of the upload part name and passed to
     * sendFile2.
     */
    int documentType = 0;
    /**
     * Camera target: a plain absolute path below API 24, and a path with a "file:" prefix from
     * createImageFile on API 24 and later.
     */
    private String  photoPath;
    private OnboardingResponse moduleResponse;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file);
        // Restoring photoPath lets onActivityResult find the photo if the system recreated this
        // activity while the camera was in front.
        if (savedInstanceState != null) {
            photoPath = savedInstanceState.getString("photoPath");
        }
        bindViews();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("photoPath", photoPath);
    }

    private void bindViews(){
        revealLayout = (LinearLayout) findViewById(R.id.reveal_items);
        revealBackground = (RelativeLayout) findViewById(R.id.rlbackgr);
        titleView = (TextView) findViewById(R.id.tv_title);
        subtitleView = (TextView) findViewById(R.id.tv_text1);
        fileNameView = (TextView) findViewById(R.id.tvFileText);
        sendButton = (TextView) findViewById(R.id.btnSendDocu);
        fileIcon = (ImageView) findViewById(R.id.ivFileIcon);

        findViewById(R.id.ln_select_file).setOnClickListener(this);
        findViewById(R.id.bt_photo).setOnClickListener(this);
        findViewById(R.id.bt_file).setOnClickListener(this);
        sendButton.setOnClickListener(this);
        revealBackground.setOnClickListener(this);

        // The JSON in the "response" extra provides the title, the message and documentType.
        if(getIntent() != null){
            moduleResponse = new Gson().fromJson(getIntent().getStringExtra("response"), OnboardingResponse.class);
            setResponse(moduleResponse);
            titleView.setText(moduleResponse.getNextModule().getTitle());
            subtitleView.setText(moduleResponse.getNextModule().getMessage());
            documentType = moduleResponse.getNextModule().getId();
        }

        // The menu, its background and the send button start hidden; showFileName shows the button
        // once a file is chosen.
        revealLayout.setVisibility(View.INVISIBLE);
        revealBackground.setVisibility(View.INVISIBLE);
        sendButton.setVisibility(View.GONE);

        if(selectedFile != null){
            showFileName(selectedFile.getName());
        }
    }
    @Override
    public void onClick(View v) {
        //mitigar doble clic, cierre reveal menu
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000){
            return;
        }
        // Every id shares this guard, so a tap within 1000 ms of the last accepted tap is dropped,
        // e.g. choosing Photo 600 ms after opening the menu does nothing.
        lastClickTime = SystemClock.elapsedRealtime();

        int id = v.getId();
        if(id == R.id.ln_select_file){
            if (panelClosed){
                toggleReveal();
            }
        }else if (id == R.id.rlbackgr){
            if (!panelClosed){
                toggleReveal();
            }
        }else if (id == R.id.bt_photo){
            if (!panelClosed){
                toggleReveal();
            }
            takePhoto();
        }else if (id == R.id.bt_file){
            if (!panelClosed){
                toggleReveal();
            }
            pickFile();
        }
        else if(id == R.id.btnSendDocu){
            uploadFile();
        }
    }

    /**
     * Copies the chosen file into the enrollment folder, zips that copy into enrollment_file.zip
     * there, and sends the zip through sendFile2 with this activity as listener, so the outcome
     * arrives in onSuccess or onError.
     */
    private void uploadFile(){
        if(selectedFile != null){
            showLoadingDialog(getString(R.string.automated_enrollment_uploading_file), getString(R.string.please_wait));

            String uploadFileName = selectedFile.getName();

            File zipFile = new File(OnBoardingConfig.getEnrollmentFolder(this), "enrollment_file.zip");
            File newFile = new File(OnBoardingConfig.getEnrollmentFolder(this), uploadFileName);
            FileUtils2.copyFile(selectedFile, newFile);

            try {
                zipFile.createNewFile();

                String path = OnBoardingConfig.getEnrollmentFolder(this) + "enrollment_file.zip";

                String[] files = {OnBoardingConfig.getEnrollmentFolder(this) + uploadFileName};

                // ZipCompressor works on string paths: it packs the files listed in files into the
                // archive at path.
                ZipCompressor zipCompressor = new ZipCompressor(files, path);

                zipCompressor.zip();

                if(zipFile.exists()){
                    Map<String, TypedFile> uploadFileMap = new HashMap<>();
                    TypedFile uploadFile = null;
                    try {
                        // The content type for the upload part is asked of a URLConnection on the
                        // zip's file URL; the stream is opened only so it can be closed.
                        URLConnection connection = zipFile.toURI().toURL().openConnection();
                        String contentType = connection.getContentType();
                        connection.getInputStream().close();
                        uploadFile = new TypedFile(contentType, zipFile);
                    } catch (IOException e) {
                        uploadFile = null;
                    }

                    if(uploadFile != null){
                        // The part name is "document_" plus the module id, e.g. "document_7" for
                        // documentType 7.
                        uploadFileMap.put("document_" + documentType, uploadFile);
                        OnboardingApi.getInstance(this).sendFile2(this, uploadFileMap, documentType, this);
                    }
                }
            }
            catch (Exception e) {
                dismissLoadingDialog();
                DialogUtils.showMessage(this, this, getString(R.string.select_file_error_null));
            }
        }
        else{
            // Without a chosen file nothing is uploaded and the user is told to select one.
            DialogUtils.showMessage(this, this, getString(R.string.select_file_error));
        }
    }

    @Override
    public void onSuccess(OnboardingResponse response) {
        // Deletes the copy and the zip in the enrollment folder, and the photo this screen took,
        // but never a file the user picked.
        new File(OnBoardingConfig.getEnrollmentFolder(this), selectedFile.getName()).delete();
        new File(OnBoardingConfig.getEnrollmentFolder(this), "enrollment_file.zip").delete();
        // photoPath is compared through Uri.parse(...).getPath(), which drops the "file:" scheme
        // on API 24 and later and leaves a plain path unchanged.
        if (photoPath != null && selectedFile.getPath().equals(Uri.parse(photoPath).getPath())) selectedFile.delete();
        dismissLoadingDialog();
        finishWithResponse(response);
    }

    @Override
    public void onError(ErrorResponse.ErrorDetail error) {
        // The dialog closes first; handleRequestError decides what the user sees.
        dismissLoadingDialog();
        handleRequestError(error);
    }

    /**
     * Opens the system chooser under request code 25 for any MIME type, limited to openable
     * content; if no app can handle it the user gets a message.
     */
    private void pickFile(){
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);

        try {
            startActivityForResult(Intent.createChooser(intent, getString(R.string.select_file)), 25);
        } catch (ActivityNotFoundException ex) {
            DialogUtils.showMessage(this, this, getString(R.string.select_file_no_manager));
        }
    }



    /**
     * Request code 101. On API 24 and later, the camera writes through a FileProvider content Uri
     * with authority "<package>.provider" and a read grant. Other versions get a file Uri in the
     * public Pictures directory, and photoPath records where the photo is read back.
     */
    private void takePhoto(){

        String timestamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String arquivo = timestamp + ".jpg";

        // This plain path is the camera target below API 24; on API 24 and later createImageFile
        // overwrites photoPath with the path of its own file.
        photoPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/" + arquivo;



        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            File photoFile = createImageFile();
            if (photoFile == null) {
                DialogUtils.showMessage(this, this, getString(R.string.select_file_error_null));
                return;
            }
            // The authority must match a FileProvider declared as the package name plus
            // ".provider", or getUriForFile throws.
            Uri photoUri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider",photoFile);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            startActivityForResult(intent, 101);
        }
        else{
            Uri fromFile = Uri.fromFile(new File(photoPath));
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, fromFile);
            startActivityForResult(intent, 101);

        }

    }

    /**
     * Creates an empty file in the public Pictures directory; createTempFile puts random
     * characters between the timestamp prefix and ".jpg", so two photos in the same second get
     * different names. Returns null on IOException, which takePhoto reports.
     */
    private File createImageFile() {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = timeStamp;
        File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File image = null;
        try {
            image = File.createTempFile(
                    imageFileName,  /* prefix */
                    ".jpg",         /* suffix */
                    storageDir      /* directory */
            );
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

        // The "file:" prefix lets onActivityResult and onSuccess read the path back through
        // Uri.parse(...).getPath(), e.g. "file:/dir/x.jpg" gives "/dir/x.jpg".
        photoPath = "file:" + image.getAbsolutePath();
        return image;
    }

    /**
     * The extension is the text after the last dot, e.g. "scan.v2.pdf" gives "pdf", and a name
     * without dots is used whole. A null or empty name makes the send button INVISIBLE, so it
     * keeps its space.
     */
    private void showFileName(String fileName){
        if(fileName != null && !TextUtils.isEmpty(fileName)){
            fileNameView.setText(fileName);
            String[] fileNameSplit = fileName.split("\\.");
            String extension = fileNameSplit[fileNameSplit.length - 1];
            fileIcon.setImageDrawable(FileUtils2.getMimeIcon(this, extension));
            sendButton.setVisibility(View.VISIBLE);
        }
        else{
            sendButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Muestra u oculta el menú de selección con una animación circular
     */
    private void toggleReveal(){
        // The reveal centre has x equal to the left plus the right edge of the menu layout and y
        // equal to its top; the radius runs from 0 to the larger of width and height, e.g. 300 for
        // a 300 by 200 layout.
        int x = revealLayout.getLeft() + revealLayout.getRight();
        int y = revealLayout.getTop();
        int startradius = 0;
        int endradius = Math.max(revealLayout.getWidth(), revealLayout.getHeight());
        // Below Lollipop the ViewAnimationUtils and SupportAnimator classes drive the animation. From Lollipop on, the
        // platform circular reveal does.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            SupportAnimator revealAnimator = io.codetail.animation.ViewAnimationUtils.createCircularReveal(revealLayout, x, y, startradius, endradius);
            revealAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            revealAnimator.setDuration(800);

            SupportAnimator reverseAnimator = revealAnimator.reverse();



            // Opening makes both views visible before the animation starts so the reveal is drawn,
            // and panelClosed flips at once.
            if (panelClosed) {
                revealLayout.setVisibility(View.VISIBLE);
                revealBackground.setVisibility(View.VISIBLE);
                revealAnimator.start();
                panelClosed = false;
            }else {
                // Closing hides the views and sets panelClosed only when the reverse animation
                // ends, so until then onClick still treats the panel as open.
                reverseAnimator.addListener(new SupportAnimator.AnimatorListener() {
                    @Override
                    public void onAnimationEnd() {
                        revealLayout.setVisibility(View.INVISIBLE);
                        revealBackground.setVisibility(View.INVISIBLE);
                        panelClosed = true;
                    }

                    @Override
                    public void onAnimationStart() {

                    }

                    @Override
                    public void onAnimationCancel() {

                    }

                    @Override
                    public void onAnimationRepeat() {

                    }
                });
                reverseAnimator.start();
            }
        }else {
            if (panelClosed) {
                Animator anim = ViewAnimationUtils.createCircularReveal(revealLayout, x, y, startradius, endradius);
                revealLayout.setVisibility(View.VISIBLE);
                revealBackground.setVisibility(View.VISIBLE);
                anim.start();
                panelClosed = false;
            } else {
                // If building or starting the closing animation throws, the panel is hidden at
                // once so the state still ends closed.
                try {
                    Animator anim = ViewAnimationUtils.createCircularReveal(revealLayout, x, y, endradius, startradius);
                    anim.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            revealLayout.setVisibility(View.INVISIBLE);
                            revealBackground.setVisibility(View.INVISIBLE);
                            panelClosed = true;
                        }
                    });
                    anim.start();
                }catch (Exception e){
                    revealLayout.setVisibility(View.INVISIBLE);
                    revealBackground.setVisibility(View.INVISIBLE);
                    panelClosed = true;
                }

            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode){
            case 101:{
                // The camera wrote to the EXTRA_OUTPUT target, so the photo is found through
                // photoPath rather than through the returned intent.
                if (resultCode == RESULT_OK){
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        // Here photoPath carries the "file:" prefix from createImageFile, so the
                        // Uri path is the file path.
                        Uri uri = Uri.parse(photoPath);
                        selectedFile = new File(uri.getPath());
                        if (selectedFile.exists()) {
                            showFileName(selectedFile.getName());
                        }
                        else{
                            DialogUtils.showMessage(this, this, getString(R.string.select_file_error_null));
                        }
                    }
                    else{
                        // Below API 24 photoPath is already a plain path.
                        selectedFile = new File(photoPath);

                        if(selectedFile.exists()){
                            showFileName(selectedFile.getName());
                        }
                        else{
                            DialogUtils.showMessage(this, this, getString(R.string.select_file_error_null));
                        }
                    }
                }
                else{
                    showFileName(null);
                }
                break;
            }

            case 25:{
                if (resultCode == RESULT_OK) {
                    if(data != null){
                        Uri uri = data.getData();
                        if (uri == null) {
                            // Some pickers return the Uri in the "data" extra instead of through
                            // getData.
                            uri = (Uri) data.getExtras().get("data");
                        }
                        try {
                            // The path helpers are tried in turn and the first non-null result
                            // wins; getRealPath is the last fallback.
                            String realPath = FileUtils2.getPathFromUri(this, uri);
                            if(realPath == null){
                                // SDK >= 19 (Android 4.4)
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                    realPath = FileUtils2.getDocumentImagePath(this, uri);
                                }
                                else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN && Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                                        realPath = FileUtils2.getCursorPath(this, uri);
                                    }
                                }
                                else {
                                    realPath = FileUtils2.getDataPath(this, uri);
                                }
                            }
                            if(realPath == null){
                                realPath = FileUtils2.getRealPath(this, uri);
                            }

                            // Only a resolved file system path is kept; content that resolves to
                            // none shows an error and leaves selectedFile unchanged.
                            if(realPath != null){
                                selectedFile = new File(realPath);
                                showFileName(selectedFile.getName());
                            }
                            else{
                                DialogUtils.showMessage(this, this, getString(R.string.select_file_error_null));
                            }
                        } catch (URISyntaxException e) {
                            Logger2.logError("", "Exception: " + Logger2.getStackTrace(e));
                            DialogUtils.showMessage(this, this, getString(R.string.select_file_error));
                        }
                    }
                    else{
                        DialogUtils.showMessage(this, this, getString(R.string.select_file_error_null));
                    }
                }
                else{
                    showFileName(null);
                }
                break;
            }

            default:{
                showFileName(null);
                break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}

/*
 * Records a short front-camera enrollment video once a face is seen, then packages and uploads it.
 * At creation the camera is opened and the preview shown, and face detection is started 1.5 s
 * later. A detected face turns the frame green. If detection cannot start, a touch on the preview
 * does the same. Another 1.5 s later the MediaRecorder starts, together with a 6 s stop and a
 * matching progress countdown. Stopping writes a GPX file of collected locations and a JPEG
 * thumbnail beside the MP4. One second later the camera is released, the enrollment folder's
 * videos are zipped, and the zip is sent, with the result coming back through onSuccess or
 * onError. These delayed callbacks take turns reading and changing the shared camera, recorder,
 * file-name and location fields.
 */
package net.pelbeza.bankenrollment.UI.AutomatedEnrollment;

import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.location.Location;
import android.location.LocationListener;
import android.media.CamcorderProfile;
import android.media.MediaMetadataRetriever;
import android.media.MediaRecorder;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.pelbeza.bankenrollment.Domain.Enrollment.OnboardingApi;

import preview.CameraPreview;

import app.analytics2.OnboardingPreferences;
import app.enrollment.api.ErrorResponse;
import app.enrollment.api.OnboardingResponse;
import app.onboarding2.OnBoardingConfig;
import app.util.DialogUtils;
import app.util.FileUtils2;
import util.GpxWriter;
import app.util.ZipCompressor;

/**
 * Serves as its own location listener, filling the list written to the GPX file, and as the
 * response listener handed to sendVideo2.
 */
public class VideoRecorderActivity extends BaseActivity implements LocationListener, OnboardingApi.ResponseListener {

    public static String videoPrefix = "video_";

    /**
     * Replaced by a new empty list at each startRecording, so a GPX file holds only fixes received
     * since that recording began.
     */
    List<Location> locations;
    /**
     * Opened in bindViews and held until releaseCamera sets it to null; from prepareMediaRecorder
     * to releaseMediaRecorder it is unlocked for the recorder.
     */
    private Camera camera;
    /**
     * Non-null only between prepareMediaRecorder and releaseMediaRecorder; the null check there
     * relies on this so release can be reached more than once.
     */
    private MediaRecorder mediaRecorder;

    RelativeLayout parentLayout;

    FrameLayout cameraPreview;

    private CameraPreview previewSurface;

    ImageView photoFrameImage;

    RelativeLayout photoFrameLayout;

    ProgressBar progressBar;

    TextView percentageText;

    TextView titleText;

    /**
     * A CamcorderProfile quality constant; chooseQuality replaces it with the stored or best
     * supported value before any recording is prepared.
     */
    private int recordingQuality = CamcorderProfile.QUALITY_480P;


    private OnboardingPreferences configManager;
    private RecordingProgressTimer recordingTimer;
    OnboardingApi enrollmentUploader;

    private Camera.FaceDetectionListener faceDetectionListener;
    /**
     * Set by whichever trigger fires first, face callback or touch, so later faces or taps cannot
     * start a second recording.
     */
    private boolean faceDetected = false;


    /**
     * Full MP4 path set in prepareMediaRecorder; while it is empty, saveThumbnail does nothing.
     */
    private String videoPath = "";
    /**
     * Shared stem for the .mp4, .gpx and .jpg outputs, which all go into the enrollment folder.
     */
    private String fileBaseName = "";

    /**
     * Recorder limits: 600000 ms is ten minutes and 50000000 bytes is 50 MB, both well above what
     * the 6 s stop allows.
     */
    private static int maxDurationMs = 600000;
    private static int maxFileSizeBytes = 50000000;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(resources.R.layout.activity_enrolllment_photo_caption);

        // bindViews must run before setupCapture, which uses the camera, views and face listener
        // that bindViews creates.
        initServices();
        bindViews();
        setupCapture();
    }

    private void initServices() {
        configManager = OnboardingPreferences.getInstance(getApplicationContext());
        enrollmentUploader = OnboardingApi.getInstance(getApplicationContext());
    }


    private void setupCapture() {
        // The 6000 ms total equals the delay in scheduleStop, so the countdown spans the whole
        // recording; the 1 ms interval asks for ticks as often as the timer can deliver them.
        recordingTimer = new RecordingProgressTimer(progressBar, 6000L, 1L);


        setContinuousFocus(camera);

        camera.setFaceDetectionListener(faceDetectionListener);

        // Detection is started 1.5 s after setup; if startFaceDetection throws, the catch installs
        // the touch trigger below.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    camera.startFaceDetection();
                } catch (Exception e) {
                    Log.e("", "Exception: " + Log.getStackTraceString(e));
                    // Face detection unavailable: the first touch on the preview starts the recording instead
                    cameraPreview.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            // Acting only on ACTION_DOWN makes one tap fire once rather than for
                            // every move event.
                            if (event.getAction() == MotionEvent.ACTION_DOWN && !faceDetected) {
                                Log.e("onFaceDetection", "FACE DETECTED");
                                Drawable d = getResources().getDrawable(resources.R.drawable.face);
                                d.setColorFilter(getResources().getColor(resources.R.color.opb_green), PorterDuff.Mode.SRC_ATOP);
                                photoFrameImage.setImageDrawable(d);
                                faceDetected = true;

                                // Same 1.5 s pause as the face path, so the green frame is visible
                                // before recording begins.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            startRecording();
                                            scheduleStop();
                                            recordingTimer.start();
                                        } catch (Exception e) {
                                            Log.e("", "Exception: " + Log.getStackTraceString(e));

                                        }
                                    }
                                }, 1500);

                            }
                            // Every event is consumed, including taps ignored after capture has
                            // started.
                            return true;
                        }
                    });

                }
            }
        }, 1500);


        // Must run before any recording is prepared, because prepareMediaRecorder reads
        // recordingQuality.
        chooseQuality(findFrontCameraId());

        File videoFolder = new File(OnBoardingConfig.getEnrollmentFolder(this));

        // mkdirs also creates missing parent directories, so the recorder, GPX writer and
        // thumbnail can write into the folder.
        if (!videoFolder.exists())
            videoFolder.mkdirs();

        photoFrameLayout.bringToFront();
        photoFrameImage.bringToFront();

        titleText.setText(getResources().getString(resources.R.string.automated_enrollment_video_title));

        progressBar.bringToFront();
        // Scales only the bar's drawn height by four; its range and progress values are
        // unaffected.
        progressBar.setScaleY(4f);
        progressBar.setProgress(0);
        progressBar.getProgressDrawable().setColorFilter(getResources().getColor(resources.R.color.opb_green), PorterDuff.Mode.SRC_IN);

        percentageText.bringToFront();

    }

    private void bindViews() {
        parentLayout = (RelativeLayout) findViewById(resources.R.id.parentView);
        cameraPreview = (FrameLayout) findViewById(resources.R.id.camera_preview);
        photoFrameImage = (ImageView) findViewById(resources.R.id.ivPhotFrame);
        photoFrameLayout = (RelativeLayout) findViewById(resources.R.id.lnPhotFrame);

        progressBar = (ProgressBar) findViewById(resources.R.id.firstBar);
        percentageText = (TextView) findViewById(resources.R.id.tvPercentage);
        titleText = (TextView) findViewById(resources.R.id.tvTitle);


        // The preview surface is given this camera instance; it stays open until releaseCamera.
        camera = Camera.open(Camera.CameraInfo.CAMERA_FACING_FRONT);
        previewSurface = new CameraPreview(this, camera);
        cameraPreview.addView(previewSurface);

        // White frame means still waiting for a face; both triggers switch it to green.
        Drawable d = getResources().getDrawable(resources.R.drawable.face);
        d.setColorFilter(getResources().getColor(resources.R.color.white_bg_color), PorterDuff.Mode.SRC_ATOP);
        photoFrameImage.setImageDrawable(d);

        faceDetectionListener = new Camera.FaceDetectionListener() {
            @Override
            public void onFaceDetection(Camera.Face[] faces, Camera camera) {

                // Callbacks can arrive for many frames in a row; the flag ensures the start
                // sequence runs only once.
                if (!faceDetected && faces.length > 0) {
                    Log.e("onFaceDetection", "FACE DETECTED");
                    Drawable d = getResources().getDrawable(resources.R.drawable.face);
                    d.setColorFilter(getResources().getColor(resources.R.color.opb_green), PorterDuff.Mode.SRC_ATOP);
                    photoFrameImage.setImageDrawable(d);
                    faceDetected = true;
                    VideoRecorderActivity.this.camera.stopFaceDetection();

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                startRecording();
                                scheduleStop();
                                recordingTimer.start();
                            } catch (Exception e) {
                                Log.e("", "Exception: " + Log.getStackTraceString(e));

                            }
                        }
                    }, 1500);

                }
            }
        };
    }


    /**
     * Posts finishRecording 6 s after recording starts, matching the progress timer; if finishing
     * throws, any loading dialog it opened is dismissed.
     */
    public void scheduleStop() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    Log.e("timerTask", "timerTask");
                    Log.e("timerTask", "finishRecording");
                    finishRecording();
                } catch (Exception e) {
                    Log.e("", "Exception: " + Log.getStackTraceString(e));
                    dismissLoadingDialog();
                }
            }
        }, 6000L);

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissLoadingDialog();
        releaseCamera();
    }

    /**
     * The null checks make repeated calls harmless. onPause, onDestroy and the post-recording
     * runnable can all reach this. A recording still running is released first, while the camera
     * it records from is still held.
     */
    public void releaseCamera() {
        releaseMediaRecorder();
        if (recordingTimer != null)
            recordingTimer.cancel();
        if (camera != null) {
            camera.release();
            camera = null;
        }

    }

    /**
     * The zip is rebuilt only when the folder holds video files, but the upload itself runs
     * whenever enrollment_video.zip exists.
     */
    private void uploadVideo() {

        if (FileUtils2.hasVideoFiles(OnBoardingConfig.getEnrollmentFolder(this))) {
            String zipdestinationPath = OnBoardingConfig.getEnrollmentFolder(this) + "enrollment_video.zip";
            ZipCompressor longZip = new ZipCompressor(FileUtils2.videoPaths(OnBoardingConfig.getEnrollmentFolder(this)), zipdestinationPath);
            longZip.zip();
        }

        File filezip = new File(OnBoardingConfig.getEnrollmentFolder(this), "enrollment_video.zip");
        if (filezip.exists()) {
            showLoadingDialog(getResources().getString(resources.R.string.automated_enrollment_sendvideo_progress_title), getResources().getString(resources.R.string.automated_enrollment_sendvideo_progress_text));
            // The activity is passed as both context and listener, so the result arrives at
            // onSuccess or onError, which close this dialog.
            enrollmentUploader.sendVideo2(this, filezip, this);
        }

    }

    /**
     * Picks the first supported of continuous picture, continuous video, then auto; when none is
     * listed, the parameters are written back unchanged. A null camera returns at once.
     */
    private void setContinuousFocus(Camera mCamera) {

        if (mCamera == null) {
            return;
        }

        List<String> FocusModes = mCamera.getParameters()
                .getSupportedFocusModes();
        Camera.Parameters parameters = mCamera.getParameters();
        if (FocusModes
                .contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters
                    .setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        } else if (FocusModes
                .contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
            parameters
                    .setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
        } else if (FocusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        }

        mCamera.setParameters(parameters);
    }

    @Override
    public void onLocationChanged(Location location) {
        // Fixes are kept in arrival order, and finishRecording passes the whole list to GpxWriter.
        locations.add(location);
    }

    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {
        Log.e("onStatusChanged", "onStatusChanged");
    }

    @Override
    public void onProviderEnabled(String s) {
    }

    @Override
    public void onProviderDisabled(String s) {
    }


    /**
     * Runs from a posted Handler runnable. After a successful start, the requested orientation is
     * locked to the current one, so turning the device cannot change it mid-recording.
     */
    public void startRecording() {
        Log.e("initRecording", "initRecording");

        locations = new ArrayList<Location>();

        if (prepareMediaRecorder()) {
            try {
                mediaRecorder.start();
                if (getResources().getConfiguration().orientation
                        == Configuration.ORIENTATION_PORTRAIT) {
                    setOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else {
                    setOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
            } catch (Exception e) {
            }
        } else {
            // When preparation fails, the error message is posted to the UI thread and the
            // activity is finished instead of recording.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    DialogUtils.showMessage(VideoRecorderActivity.this, VideoRecorderActivity.this,
                            getResources().getString(resources.R.string.camera_front_camera_error));
                }
            });
            finish();
        }
    }

    /**
     * The recorder is stopped before it is released so the MP4 is finalized; the GPX file and
     * thumbnail are written only after that.
     */
    public void finishRecording() {
        Log.e("finishRecording", "finishRecording");


        mediaRecorder.stop();

        showLoadingDialog(getResources().getString(resources.R.string.automated_enrollment_video_recorder_process_dialog_title), getResources().getString(resources.R.string.please_wait));

        // Release also relocks the camera, which releaseCamera later frees.
        releaseMediaRecorder();

        File videoFile = new File(OnBoardingConfig.getEnrollmentFolder(this), fileBaseName + ".mp4");

        MediaMetadataRetriever retriever = new MediaMetadataRetriever();

        retriever.setDataSource(videoFile.getAbsolutePath());

        // The GPX file uses the same stem as the video, so the pair share a base name.
        GpxWriter.writeGpx(new File(OnBoardingConfig.getEnrollmentFolder(this), fileBaseName + ".gpx"), fileBaseName, locations);

        saveThumbnail();

        dismissLoadingDialog();

        // The camera is released and the upload started one second after processing, on the main
        // thread's Handler.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    releaseCamera();
                    dismissLoadingDialog();
                    uploadVideo();
                } catch (Exception e) {
                    Log.e("", "Exception: " + Log.getStackTraceString(e));
                }
            }
        }, 1000);


    }

    private void releaseMediaRecorder() {
        Log.e("releaseMediaRecorder", "releaseMediaRecorder");
        if (mediaRecorder != null) {
            // Reset and then release free the recorder; lock takes the camera back after the
            // unlock in prepareMediaRecorder. Camera must still be non-null here, which
            // releaseCamera ensures by calling this before nulling it.
            mediaRecorder.reset();
            mediaRecorder.release();
            mediaRecorder = null;
            camera.lock();
        }
    }

    /**
     * Builds a MINI_KIND frame from videoPath and writes it as <stem>.jpg at JPEG quality 100; any
     * failure, including a null bitmap, is only logged.
     */
    public void saveThumbnail() {
        if (!TextUtils.isEmpty(videoPath)) {
            try {
                Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Video.Thumbnails.MINI_KIND);
                File thumbFile = new File(OnBoardingConfig.getEnrollmentFolder(this), fileBaseName + ".jpg");
                FileOutputStream fOut = new FileOutputStream(thumbFile);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
                fOut.flush();
                fOut.close();
            } catch (Exception e) {
                Log.e("", "Exception: " + Log.getStackTraceString(e));
            }
        }
    }

    /**
     * Steps follow MediaRecorder's required order: camera and sources first, then the profile,
     * which sets format and encoders, then output file and limits, and prepare last. Unlock must
     * come before setCamera so the recorder can use the device. A failed audio source is only
     * logged. On prepare failure the recorder is released and false is returned, which makes
     * startRecording finish the activity.
     */
    private boolean prepareMediaRecorder() {
        Log.e("prepareMediaRecorder", "prepareMediaRecorder");
        mediaRecorder = new MediaRecorder();

        try {
            camera.unlock();
        } catch (Exception e) {
            Log.e("", "Exception: " + Log.getStackTraceString(e));
        }

        mediaRecorder.setCamera(camera);

        try {
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
        } catch (Exception e) {
            Log.e("", "Exception: " + Log.getStackTraceString(e));
        }

        mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);

        if (getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_PORTRAIT) {
            // The hint only records a 270 degree rotation in the output for portrait capture from
            // the front camera; landscape gets no hint.
            mediaRecorder.setOrientationHint(270);
        }

        mediaRecorder.setProfile(CamcorderProfile.get(recordingQuality));

        // Fixed stem, so each recording overwrites the previous video.mp4, video.gpx and
        // video.jpg.
        fileBaseName = "video";

        // Plain concatenation relies on the folder string ending with a separator; only then does
        // this path match the File(folder, name) paths used in finishRecording.
        videoPath = OnBoardingConfig.getEnrollmentFolder(this) + fileBaseName + ".mp4";

        mediaRecorder.setOutputFile(videoPath);

        mediaRecorder.setMaxDuration(maxDurationMs);
        mediaRecorder.setMaxFileSize(maxFileSizeBytes);

        try {
            mediaRecorder.prepare();
        } catch (IllegalStateException e) {
            Log.e("", "Exception: " + Log.getStackTraceString(e));
            releaseMediaRecorder();
            return false;
        } catch (IOException e) {
            Log.e("", "Exception: " + Log.getStackTraceString(e));
            releaseMediaRecorder();
            return false;
        }
        return true;
    }

    /**
     * setRequestedOrientation is applied through runOnUiThread.
     */
    private void setOrientation(final int orientation) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setRequestedOrientation(orientation);
            }
        });
    }


    /**
     * Loads the stored quality, defaulting to 480P, and writes it straight back. fallbackQuality
     * ends as the highest of 480P, 720P, 1080P and 2160P the camera supports, or stays 480P if
     * none are. Example: stored 2160P on a camera with only 480P and 720P gives fallback 720P, so
     * 720P is used and saved.
     */
    private void chooseQuality(int cameraId) {
        SharedPreferences sharedPreferences = getSharedPreferences("RECORDING", MODE_PRIVATE);
        recordingQuality = sharedPreferences.getInt("QUALITY", CamcorderProfile.QUALITY_480P);
        saveQuality(recordingQuality);

        int fallbackQuality = CamcorderProfile.QUALITY_480P;
        ArrayList<String> supportedQuality = new ArrayList<>();

        if (CamcorderProfile.hasProfile(cameraId, CamcorderProfile.QUALITY_480P)) {
            supportedQuality.add("480p");
        }

        if (CamcorderProfile.hasProfile(cameraId, CamcorderProfile.QUALITY_720P)) {
            fallbackQuality = CamcorderProfile.QUALITY_720P;
            supportedQuality.add("720p");
        }

        if (CamcorderProfile.hasProfile(cameraId, CamcorderProfile.QUALITY_1080P)) {
            fallbackQuality = CamcorderProfile.QUALITY_1080P;
            supportedQuality.add("1080p");
        }

        if (CamcorderProfile.hasProfile(cameraId, CamcorderProfile.QUALITY_2160P)) {
            fallbackQuality = CamcorderProfile.QUALITY_2160P;
            supportedQuality.add("2160p");
        }

        if (!CamcorderProfile.hasProfile(cameraId, recordingQuality))
            recordingQuality = fallbackQuality;

        saveQuality(recordingQuality);
    }

    /**
     * commit writes synchronously, and the field is updated as well so the choice applies to this
     * session.
     */
    private void saveQuality(int quality) {
        SharedPreferences sharedPreferences = getSharedPreferences("RECORDING", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("QUALITY", quality);
        editor.commit();
        recordingQuality = quality;
    }

    /**
     * Returns the index of the first front-facing camera, or -1 when there is none; that value
     * goes to hasProfile in chooseQuality.
     */
    private int findFrontCameraId() {
        int cameraId = -1;
        // Search for the front facing camera
        int numberOfCameras = Camera.getNumberOfCameras();
        for (int i = 0; i < numberOfCameras; i++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                cameraId = i;
                break;
            }
        }
        return cameraId;
    }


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

    /**
     * Maps the time left in the countdown onto the progress bar and the percentage label.
     */
    public class RecordingProgressTimer extends CountDownTimer {
        ProgressBar progressBar;


        public RecordingProgressTimer(ProgressBar progressBar, long startTime, long interval) {
            super(startTime, interval);
            this.progressBar = progressBar;
            this.progressBar.setMax((int) startTime);
        }

        @Override
        public void onTick(long timerValue) {

            int timerVal = (int) timerValue;
            // Example with max 6000: a tick at 4500 ms left gives (6000-4500)*100/6000 = 25, shown
            // as 26%, and progress 1500. The +1 makes the first tick show 1% instead of 0%.
            int percentDone = ((progressBar.getMax() - timerVal) * 100 / progressBar.getMax());
            percentageText.setText((percentDone + 1) + "%");
            progressBar.setProgress(progressBar.getMax() - timerVal);
        }

        @Override
        public void onFinish() {

        }
    }

    @Override
    protected void onPause() {
        // Leaving the screen ends enrollment: the dialog is closed, the camera and recorder are
        // released, and the activity is finished.
        dismissLoadingDialog();
        releaseCamera();
        finish();
        super.onPause();
    }
}

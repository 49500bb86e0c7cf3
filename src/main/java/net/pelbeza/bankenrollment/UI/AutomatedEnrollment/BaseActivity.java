/*
 * Base for the enrollment screens: it keeps the server's OnboardingResponse, shows one
 * non-cancelable loading dialog at a time, and turns back presses, exit and restart choices, step
 * requests and request errors into OnboardingApi calls followed by a hand-off to a new
 * BridgeActivity. A screen calls requestStep or navigateBack. The API callback then calls
 * finishWithResult, which stores the response as JSON in the result intent, starts a bridge and
 * finishes the screen. Each network call shows the loading dialog first and its callbacks dismiss
 * it. Result code 5 marks an exit, and abortEnrollment sets 4.
 */
package net.pelbeza.bankenrollment.UI.AutomatedEnrollment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.braroto.onboarding.IntegrationSingletonHolder;
import com.google.gson.Gson;

import net.pelbeza.bankenrollment.Domain.Enrollment.OnboardingApi;
import net.pelbeza.bankenrollment.Services.VideoCallService;

import app.analytics2.OnboardingPreferences;
import app.enrollment.api.ErrorResponse.ErrorDetail;
import app.enrollment.api.OnboardingResponse;
import app.util.Logger2;

import resources.R;

public class BaseActivity extends AppCompatActivity {
    //region Declarations
    OnboardingResponse response;
    /**
     * Only one loading dialog is tracked; showLoadingDialog dismisses the current one before
     * replacing it, so nested calls never stack dialogs.
     */
    private AlertDialog loadingDialog;

    /**
     * The activity itself, captured in onCreate; abortEnrollment passes it to
     * OnboardingPreferences, so it is null until onCreate has run.
     */
    private Context hostContext;

    /**
     * Subclasses must call this for back navigation to reach the server; without it onBackPressed
     * can only offer a restart.
     */
    public void setResponse(OnboardingResponse response) {
        this.response = response;
    }

    //endregion

    //region Life Cycle
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hostContext = this;
    }

    /**
     * Set in onDestroy so that API callbacks arriving after destruction skip dismissing a dialog
     * whose window is already gone.
     */
    private boolean destroyed = false;
    @Override
    protected void onDestroy() {
        // Runs before the flag is set, because dismissLoadingDialog does nothing once destroyed is
        // true.
        dismissLoadingDialog();
        destroyed = true;
        super.onDestroy();
    }

    /**
     * An empty or null title or description hides its TextView instead of showing blank text; e.g.
     * restartOnboarding passes an empty title, so only the description line is visible.
     */
    public void showLoadingDialog(String titleText, String descriptionText) {
        dismissLoadingDialog();

        // Inflated with a null parent because the AlertDialog provides the container through
        // setView.
        View loadingDialogLayout = getLayoutInflater().inflate(R.layout.custom_alert_dialog_loading, null);

        TextView title = loadingDialogLayout.findViewById(R.id.tv_title);
        TextView description = loadingDialogLayout.findViewById(R.id.tv_text);

        if (!TextUtils.isEmpty(titleText)) {
            title.setText(titleText);
        } else {
            title.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(descriptionText)) {
            description.setText(descriptionText);
        } else {
            description.setVisibility(View.GONE);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(loadingDialogLayout);
        loadingDialog = builder.create();
        // Not cancelable, so the user cannot dismiss a pending request with back or an outside
        // tap; only code closes it.
        loadingDialog.setCancelable(false);
        // Skipped while the activity is finishing; the dialog is still stored, and later dismiss
        // calls see it as not showing and do nothing.
        if (!isFinishing())
            loadingDialog.show();
    }

    public void dismissLoadingDialog() {
        // All three checks must hold: a dialog exists, it is visible and the activity has not been
        // destroyed.
        if (loadingDialog != null && loadingDialog.isShowing() && !destroyed) {
            loadingDialog.dismiss();
        }
    }
    //endregion

    //region Base Methods
    @Override
    public void onBackPressed() {

        // Behaviour depends on the concrete screen, checked in this order. Video call screens
        // ignore back. Welcome, finished and transfer screens ask to exit. Scanner, gallery,
        // performance and date picker screens pop normally, though the scanner first gets
        // handleBackPressed, which returns true when it consumed the press. The listed waiting and
        // error screens offer a restart. Any other screen asks the server to return to the
        // previous module, or offers a restart when there is none.
        if (this instanceof VideoChatActivity ||
                this instanceof VideoChatVideoCallActivity ||
                this instanceof VideoChatHangActivity) {
            // Back navigation is disabled during video calls
        } else if (this instanceof WelcomeActivity ||
                this instanceof EnrollFinishedActivity ||
                this instanceof TransferActivity) {
            showExitDialog();
        } else if (this instanceof IDScannerActivity ||
                this instanceof IDGalleryActivity ||
                this instanceof PerformanceCheckerActivity ||
                this instanceof DatePickerSelectorActivity) {
            if (this instanceof IDScannerActivity) {
                if (((IDScannerActivity) this).handleBackPressed()) {
                    // Back press already handled by the scanner
                } else {
                    super.onBackPressed();
                }
            } else {
                super.onBackPressed();
            }
        } else if (this instanceof VideoCallChooserActivity ||
                this instanceof RejectedActivity ||
                this instanceof IDCardErrorActivity ||
                this instanceof WaitingForCallActivity ||
                this instanceof WaitingScreenActivity ||
                this instanceof RequestErrorActivity ||
                this instanceof RequestErrorIDActivity ||
                this instanceof WaitingForReviewActivity) {
            showRestartDialog();
        } else if (response != null && response.getPrevModule() != null) {
            // navigateBack shows the loading dialog and finishes this screen once the server
            // answers.
            navigateBack(response.getPrevModule());
        } else {
            showRestartDialog();
        }
    }

    public void showExitDialog() {
        new AlertDialog.Builder(this)
                .setTitle(getResources().getString(R.string.enrollment_exit_title))
                .setMessage(getResources().getString(R.string.enrollment_exit_text))
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        // The integration singleton is told through salirOnBoarding before result
                        // 5 is set; BridgeActivity finishes itself when a screen it started
                        // returns 5.
                        IntegrationSingletonHolder.getInstance().salirOnBoarding();
                        dialogInterface.dismiss();
                        // Result 5 is the exit code checked in every branch of
                        // BridgeActivity.onActivityResult.
                        setResult(5);
                        finish();
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                    }
                })
                .show();
    }

    public void showRestartDialog() {
        new AlertDialog.Builder(this)
                .setTitle(getResources().getString(R.string.automated_enrollment_exit_title))
                .setMessage(getResources().getString(R.string.automated_enrollment_exit_message))
                .setPositiveButton(getResources().getString(R.string.automated_enrollment_exit_restart), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        dialogInterface.dismiss();
                        // Restart aborts on the server first, whereas the other button below only
                        // sets result 5 and finishes.
                        restartOnboarding();
                    }
                })
                .setNegativeButton(getResources().getString(R.string.automated_enrollment_exit_exit), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        dialogInterface.dismiss();
                        setResult(5);
                        finish();
                    }
                })
                .show();
    }

    /**
     * Success and error both lead to abortEnrollment, so the local state is cleared even when the
     * server abort fails.
     */
    public void restartOnboarding() {
        showLoadingDialog("", getResources().getString(R.string.automated_enrollment_abrot_onBoarding));
        OnboardingApi.getInstance(getApplicationContext())
                .abortOnBoarding2(BaseActivity.this, new OnboardingApi.ResponseListener() {
                    @Override
                    public void onSuccess(OnboardingResponse returnedResponse) {
                        dismissLoadingDialog();
                        abortEnrollment();
                    }

                    @Override
                    public void onError(ErrorDetail error) {
                        dismissLoadingDialog();
                        abortEnrollment();
                    }
                });
    }

    /**
     * Does nothing when the module or its id is null. Ids 1, 2 and 16 go back together through
     * backMultipleModules2, and BridgeActivity routes all three to EarlyDataActivity. Any other id
     * uses back2. On success finishWithResult runs with isBack true, so the bridge uses the back
     * animations. On error only the dialog is closed and the user stays on this screen.
     */
    public void navigateBack(OnboardingResponse.NextModule backModule) {
        if(backModule != null && backModule.getId() != null) {
            showLoadingDialog("", getResources().getString(R.string.automated_enrollment_back_dialog_title));

            if (backModule.getId().equals(1) || backModule.getId().equals(2) || backModule.getId().equals(16)) {
                int[] modules = {1, 2, 16};

                OnboardingApi.getInstance(getApplicationContext())
                        .backMultipleModules2(BaseActivity.this, modules, new OnboardingApi.ResponseListener() {
                            @Override
                            public void onSuccess(OnboardingResponse returnedResponse) {
                                finishWithResult(returnedResponse, true);
                            }

                            @Override
                            public void onError(ErrorDetail error) {
                                dismissLoadingDialog();
                            }
                        });
            } else {
                OnboardingApi.getInstance(getApplicationContext())
                        .back2(BaseActivity.this, new OnboardingApi.ResponseListener() {
                            @Override
                            public void onSuccess(OnboardingResponse returnedResponse) {
                                finishWithResult(returnedResponse, true);
                            }

                            @Override
                            public void onError(ErrorDetail error) {
                                dismissLoadingDialog();
                            }
                        });
            }
        }
    }

    /**
     * Wraps the one step in an array because skipModules2 takes a module list; e.g. requestStep(8)
     * sends {8}. Success forwards the reply with isBack false, and errors go to
     * handleRequestError.
     */
    public void requestStep(int step) {
        showLoadingDialog("", getResources().getString(R.string.automated_enrollment_next_dialog_title));

        int[] modules = new int[1];
        modules[0] = step;

        OnboardingApi.getInstance(getApplicationContext())
                .skipModules2(BaseActivity.this, new OnboardingApi.ResponseListener() {
                    @Override
                    public void onSuccess(OnboardingResponse returnedResponse) {
                        dismissLoadingDialog();
                        finishWithResult(returnedResponse, false);
                    }

                    @Override
                    public void onError(ErrorDetail error) {
                        dismissLoadingDialog();
                        handleRequestError(error);
                    }
                }, modules);
    }

    /**
     * Stops VideoCallService, clears every stored onboarding preference, sets result 4, then
     * starts a new bridge going forward and finishes this screen.
     */
    public void abortEnrollment() {
        Intent liveChat = new Intent(this, VideoCallService.class);
        stopService(liveChat);

        OnboardingPreferences.getInstance(hostContext).clearAll();
        setResult(4);
        launchBridge(false);
        finish();
    }

    /**
     * The isback extra is read in BridgeActivity.onCreate and passed on to routing, so the next
     * screen opens with matching animations. This call picks the reverse pair for back and the
     * forward pair otherwise.
     */
    public void launchBridge(boolean isBack) {
        Intent intent = new Intent(this, BridgeActivity.class);
        intent.putExtra("isback", isBack);
        startActivity(intent);
        if(isBack) {
            overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
        } else {
            overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
        }
    }

    public void finishWithResponse(OnboardingResponse returnedResponse) {
        Intent resultIntent = new Intent();
        if (returnedResponse != null) {
            try {
                // A serialization failure is only logged; the result is still RESULT_OK, just
                // without a response extra.
                resultIntent.putExtra("response", new Gson().toJson(returnedResponse));
            } catch (Exception e) {
                Logger2.log("", "Exception: " + Logger2.stackTraceOf(e));
            }
        }

        setResult(Activity.RESULT_OK, resultIntent);
        dismissLoadingDialog();
        launchBridge(false);
        finish();
    }

    /**
     * Like finishWithResponse but also stores isBack. With a null response the intent has no
     * extras, so a bridge reading it falls back to requestPath(false).
     */
    public void finishWithResult(OnboardingResponse returnedResponse, boolean isBack) {
        Intent resultIntent = new Intent();
        if (returnedResponse != null) {
            try {
                resultIntent.putExtra("response", new Gson().toJson(returnedResponse));
                // isBack is stored only when a response exists; the new bridge still gets its
                // direction from launchBridge.
                resultIntent.putExtra("isBack", isBack);
            } catch (Exception e) {
                Logger2.log("", "Exception: " + Logger2.stackTraceOf(e));
            }
        }

        setResult(Activity.RESULT_OK, resultIntent);
        dismissLoadingDialog();

        if (isBack) {
            // launchBridge calls overridePendingTransition again right after starting the bridge.
            overridePendingTransition(R.anim.push_out_right, R.anim.pull_in_left);
        }

        launchBridge(isBack);
        finish();
    }

    /**
     * IDScannerActivity gets its own routing: code 502 opens RequestErrorIDActivity and finishes.
     * A flagged error opens RequestErrorActivity with retry_request under request code 42 and
     * keeps the scanner alive. Any other error opens IDCardErrorActivity and finishes. Every other
     * screen opens RequestErrorActivity with request code 2.
     */
    public void handleRequestError(ErrorDetail returnedError) {
        if (this instanceof IDScannerActivity) {

            if (returnedError.getCode() == 401) {
                // A 401 still falls through to the checks below, so one of the three error screens
                // opens after the clear.
                OnboardingPreferences.getInstance(this).setActivePolling(false);
                OnboardingPreferences.getInstance(this).clearAll();
            }

            if (returnedError.getCode() == 502) {
                Intent failedServiciosIntent = new Intent(this, RequestErrorIDActivity.class);
                failedServiciosIntent.putExtra("message", returnedError.getMessage());
                failedServiciosIntent.putExtra("isNetwork", returnedError.isShown());
                startActivityForResult(failedServiciosIntent, 2);
                finish();
            } else if (returnedError.isFlagged()) {
                Intent failedWizardIntent = new Intent(this, RequestErrorActivity.class);
                failedWizardIntent.putExtra("message", returnedError.getMessage());
                failedWizardIntent.putExtra("retry_request", returnedError.isFlagged());
                failedWizardIntent.putExtra("isNetwork", returnedError.isShown());
                startActivityForResult(failedWizardIntent, 42);
            } else {
                Intent failedWizardIntent = new Intent(this, IDCardErrorActivity.class);
                failedWizardIntent.putExtra("message", returnedError.getMessage());
                startActivity(failedWizardIntent);
                finish();
            }
        } else {
            Intent requestErrorIntent = new Intent(this, RequestErrorActivity.class);
            requestErrorIntent.putExtra("message", returnedError.getMessage());
            requestErrorIntent.putExtra("isNetwork", returnedError.isShown());
            startActivityForResult(requestErrorIntent, 2);

            // The bridge stays alive to receive the request-code-2 result, which its
            // onActivityResult uses to resume routing.
            if(!(this instanceof BridgeActivity)) {
                finish();
            }
        }
    }

    /**
     * Informational only; its single button just closes the dialog.
     */
    public void showTransferDialog() {
        new AlertDialog.Builder(this)
                .setTitle(getResources().getString(R.string.enrollment_transference_dialog_title))
                .setMessage(getResources().getString(R.string.enrollment_transference_dialog_subtitle))
                .setPositiveButton(getResources().getString(R.string.enrollment_step_continue), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        dialogInterface.dismiss();
                    }
                })
                .show();
    }

    public void openAppSettings() {
        Intent appSettingsIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        appSettingsIntent.setData(Uri.fromParts("package", getPackageName(), null));
        // Opens this app's system settings page, identified by its package name, under request
        // code 103.
        startActivityForResult(appSettingsIntent, 103);
    }
    //endregion
}

/*
 * Routing hub for the enrollment flow: it asks OnboardingApi for the next module and starts the
 * matching screen, with only a placeholder layout of its own. On creation it opens the welcome
 * screen when no user id is stored; otherwise it requests the path. Control comes back either
 * through onActivityResult with the response JSON or through a new bridge started by BaseActivity.
 * distributeResponse picks the screen from the module type and id, and the back flag selects
 * reverse animations. Result 5 from a started screen ends the bridge, and the bridge also finishes
 * whenever it is paused.
 */
package net.pelbeza.bankenrollment.UI.AutomatedEnrollment;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.braroto.onboarding.IntegrationSingletonHolder;
import com.google.gson.Gson;

import net.pelbeza.bankenrollment.Domain.Enrollment.OnboardingApi;

import app.enrollment.api.ErrorResponse.ErrorDetail;
import app.enrollment.api.OnboardingResponse;
import app.util.Logger2;

import resources.R;

public class BridgeActivity extends BaseActivity {

    //region Declarations
    private OnboardingApi enrollmentService;
    //endregion

    //region Life Cycle
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bridge);

        // isback is written by BaseActivity.launchBridge; a missing intent or extra means forward
        // navigation.
        boolean backValue = getIntent() != null ? getIntent().getBooleanExtra("isback", false) : false;

        // An EXIT extra closes the bridge at once, before any service setup or routing.
        if (getIntent().getBooleanExtra("EXIT", false)) {
            finish();
        } else {
            // Services must be ready before routing, since routing reads the user id from
            // enrollmentService.
            initServices();
            routeByOnboardingState(backValue);
        }
    }

    private void initServices() {
        this.enrollmentService = OnboardingApi.getInstance(getApplicationContext());
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION);
    }
    //endregion

    private void routeByOnboardingState(boolean backValue) {
        // A NullPointerException while reading the user id or starting the request is logged and
        // treated like a missing id, opening the welcome screen.
        try {
            if (TextUtils.isEmpty(enrollmentService.getUserId())) {
                // No OnboardingID. Navigate to Welcome Screen
                Logger2.log("bridgeCheck", "No OnboardingID");
                openWelcome();
            } else {
                // Call for path
                requestPath(backValue);
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
            Logger2.log("bridgeCheck", "Error");
            openWelcome();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 2 covers module screens and error screens, and 1 is the welcome screen.
        // Result 5 from either ends the bridge with the up slide. Otherwise the response JSON and
        // isBack extras are routed directly. Missing extras, or any parse or routing exception,
        // fall back to asking the server again. For welcome, only RESULT_OK routes and
        // RESULT_CANCELED finishes; other codes leave the bridge waiting.
        if (requestCode == 2) {
            if (resultCode == 5) {
                overridePendingTransition(R.anim.pull_in_down, R.anim.push_out_up);
                finish();
            } else {
                try {
                    if (data.getExtras() != null) {
                        // E.g. a screen closed by finishWithResult(r, true) arrives with response
                        // set to r's JSON and isBack true, so the next screen opens with the back
                        // animation pair.
                        distributeResponse(new Gson().fromJson(data.getExtras().getString("response"), OnboardingResponse.class), data.getExtras().getBoolean("isBack", false));
                    } else {
                        requestPath(false);
                    }
                } catch (Exception e) {
                    requestPath(false);
                }
            }
        } else if (requestCode == 1) {
            // Coming from Welcome Screen
            if (resultCode == 5) {
                overridePendingTransition(R.anim.pull_in_down, R.anim.push_out_up);
                finish();
            } else if (resultCode == RESULT_OK) {
                try {
                    if (data.getExtras() != null) {
                        distributeResponse(new Gson().fromJson(data.getExtras().getString("response"), OnboardingResponse.class), data.getExtras().getBoolean("isBack", false));
                    } else {
                        requestPath(false);
                    }
                } catch (Exception e) {
                    requestPath(false);
                }
            } else if (resultCode == Activity.RESULT_CANCELED) {
                // A cancelled welcome screen ends the bridge without routing.
                finish();
            }
        } else {
            // Any other request code, such as 103 from openAppSettings, reacts only to result 5.
            if (resultCode == 5) {
                overridePendingTransition(R.anim.pull_in_down, R.anim.push_out_up);
                finish();
            }
        }
    }

    /**
     * Re-serializes the response so each screen receives it as a JSON string extra. A null id, an
     * unknown type or an unlisted id all fall back to the welcome screen. For type document the id
     * is ignored and FileActivity opens. For custom and default the id picks the screen, with 1, 2
     * and 16 sharing EarlyDataActivity and 9 and 52 sharing OTPActivity. E.g. type default with id
     * 15 opens AddressActivity.
     */
    private void distributeResponse(OnboardingResponse moduleV2Response, boolean isBack) {
        String response = new Gson().toJson(moduleV2Response);

        // Check for module type
        Logger2.log("bridgeDistributor", "ID " + moduleV2Response.getNextModule().getId());
        if (moduleV2Response.getNextModule().getId() != null) {
            // Register module reached in flurry
            int id = moduleV2Response.getNextModule().getId();
            // The id is recorded through the integration singleton before the type is checked, so
            // ids that end on the welcome screen are recorded too.
            IntegrationSingletonHolder.getInstance().registrarFlurry(id);

            // Check for module type
            switch (moduleV2Response.getNextModule().getType()) {
                case "document":
                    // Create a FileActivity
                    openFileScreen(response);
                    break;
                case "custom":
                case "default":
                    // Distribute by IDModule
                    switch (id) {
                        case 1:
                        case 2:
                        case 16:
                            openEarlyData(response, isBack);          // Create a EarlyDataActivity
                            break;
                        case 3:
                            openIdScannerChooser(response, isBack);   // IDScannerChooserActivity
                            break;
                        case 4:
                            openIdScannerResults(response, isBack);   // IDScannerResultsActivity
                            break;
                        case 5:
                            openVideoRecorder(response, isBack);      // VideoRecorderActivity
                            break;
                        case 6:
                            openVideoCallChooser(response, isBack);   // VideoCallChooserActivity
                            break;
                        case 7:
                            openWaitingForReview(response, isBack);   // WaitingForReviewActivity
                            break;
                        case 8:
                            openTosScreen(response, isBack);          // TOSActivity
                            break;
                        case 9:
                        case 52:
                            openOtpScreen(response, isBack);          // OTPActivity
                            break;
                        case 11:
                            openEnrollFinished(response, isBack);     // EnrollFinishedActivity
                            break;
                        case 12:
                            openRejected(response, isBack);           // RejectedActivity
                            break;
                        case 13:
                            openEmployment(response, isBack);         // EmploymentActivity
                            break;
                        case 14:
                            openWages(response, isBack);              // WagesActivity
                            break;
                        case 15:
                            openAddress(response, isBack);            // AddressActivity
                            break;
                        case 17:
                            openTransfer(response, isBack);           // TransferActivity
                            break;
                        // Ids 10 and anything above 17 except 52 land here.
                        default:
                            Logger2.log("bridgeDistributor", "default");
                            openWelcome();
                    }
                    break;
                default:
                    Logger2.log("bridgeDistributor", "Type Unknown");
                    openWelcome();
                    break;
            }
        } else {
            Logger2.log("bridgeDistributor", "ID module NUll");
            openWelcome();
        }
    }

    /**
     * Checks the user id again because onActivityResult also calls this. With an id,
     * getNextModule's reply is routed with the given isBack. Errors go to the inherited
     * handleRequestError, which for the bridge opens RequestErrorActivity with request code 2 and
     * keeps the bridge open.
     */
    private void requestPath(boolean isBack) {
        // Check UserID
        if (!TextUtils.isEmpty(enrollmentService.getUserId())) {
            enrollmentService.getNextModule(BridgeActivity.this, new OnboardingApi.NextModuleListener() {
                @Override
                public void onNextModule(OnboardingResponse moduleV2Response) {
                    distributeResponse(moduleV2Response, isBack);
                }

                @Override
                public void onNextModuleError(ErrorDetail error) {
                    handleRequestError(error);
                }
            });
        } else {
            // No onboarding ID stored
            Logger2.log("callForPath", "Empty OnBoardingID");
            openWelcome();
        }
    }

    /**
     * Always uses the forward animation, since the document branch passes no isBack.
     */
    private void openFileScreen(String response) {
        Intent intent = new Intent(BridgeActivity.this, FileActivity.class);
        intent.putExtra("response", response);
        startActivityForResult(intent,2);
        overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);

    }

    /**
     * Every open helper from here on, except openWaitingForReview and openEnrollFinished, puts the
     * response JSON extra, starts with request code 2 so the result returns to onActivityResult,
     * then picks the back or forward animation pair.
     */
    private void openTosScreen(String response, boolean isBack) {
        Intent intent = new Intent(BridgeActivity.this, TOSActivity.class);
        intent.putExtra("response", response);
        startActivityForResult(intent, 2);
        if(isBack) {
            overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
        } else {
            overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
        }
    }

    /**
     * Uses request code 1 and no response extra; the welcome screen's result drives the
     * request-code-1 branch of onActivityResult.
     */
    private void openWelcome(){
        Intent intent = new Intent(BridgeActivity.this, WelcomeActivity.class);
        startActivityForResult(intent, 1);
        overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
    }

    private void openVideoCallChooser(String response, boolean isBack) {
        Intent intent = new Intent(BridgeActivity.this, VideoCallChooserActivity.class);
        intent.putExtra("response", response);
        startActivityForResult(intent, 2);
        if(isBack) {
            overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
        } else {
            overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
        }
    }

    /**
     * Started without a result request, without the response extra and with
     * FLAG_ACTIVITY_CLEAR_TOP; response and isBack are ignored, so its outcome never reaches
     * onActivityResult.
     */
    private void openWaitingForReview(String response, boolean isBack) {
        Intent intent = new Intent(BridgeActivity.this, WaitingForReviewActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    private void openIdScannerResults(String response, boolean isBack) {
        Intent intent = new Intent(BridgeActivity.this, IDScannerResultsActivity.class);
        intent.putExtra("response", response);
        startActivityForResult(intent, 2);
        if(isBack) {
            overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
        } else {
            overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
        }
    }

    private void openVideoRecorder(String response, boolean isBack) {
        Intent intent = new Intent(BridgeActivity.this, VideoRecorderActivity.class);
        intent.putExtra("response", response);
        startActivityForResult(intent, 2);
        if(isBack) {
            overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
        } else {
            overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
        }
    }

    private void openOtpScreen(String response, boolean isBack) {
        Intent intent = new Intent(BridgeActivity.this, OTPActivity.class);
        intent.putExtra("response", response);
        startActivityForResult(intent,2);
        if(isBack) {
            overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
        } else {
            overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
        }
    }

    private void openIdScannerChooser(String response, boolean isBack) {
        Intent intent = new Intent(BridgeActivity.this, IDScannerChooserActivity.class);
        intent.putExtra("response", response);
        startActivityForResult(intent,2);
        if(isBack) {
            overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
        } else {
            overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
        }
    }

    private void openEarlyData(String response, boolean isBack) {
        Intent intent = new Intent(BridgeActivity.this, EarlyDataActivity.class);
        intent.putExtra("response", response);
        startActivityForResult(intent,2);
        if(isBack) {
            overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
        } else {
            overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
        }
    }

    private void openEmployment(String response, boolean isBack) {
        Intent intent = new Intent(BridgeActivity.this, EmploymentActivity.class);
        intent.putExtra("response", response);
        startActivityForResult(intent,2);
        if(isBack) {
            overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
        } else {
            overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
        }
    }

    private void openAddress(String response, boolean isBack) {
        Intent intent = new Intent(BridgeActivity.this, AddressActivity.class);
        intent.putExtra("response", response);
        startActivityForResult(intent,2);
        if(isBack) {
            overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
        } else {
            overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
        }
    }

    private void openWages(String response, boolean isBack) {
        Intent intent = new Intent(BridgeActivity.this, WagesActivity.class);
        intent.putExtra("response", response);
        startActivityForResult(intent,2);
        if(isBack) {
            overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
        } else {
            overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
        }
    }

    /**
     * Started from the application context, so FLAG_ACTIVITY_NEW_TASK is required; CLEAR_TASK also
     * clears the task it opens in. No response extra or animation is passed.
     */
    private void openEnrollFinished(String response, boolean isBack) {
        Intent intent = new Intent(getApplicationContext(), EnrollFinishedActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    private void openRejected(String response, boolean isBack) {
        Intent intent = new Intent(BridgeActivity.this, RejectedActivity.class);
        intent.putExtra("response", response);
        startActivityForResult(intent,2);
        if(isBack) {
            overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
        } else {
            overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
        }
    }

    private void openTransfer(String response, boolean isBack) {
        Intent intent = new Intent(BridgeActivity.this, TransferActivity.class);
        intent.putExtra("response", response);
        startActivityForResult(intent,2);
        if(isBack) {
            overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
        } else {
            overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
        }
    }

    /**
     * Runs each time a started screen covers the bridge; BaseActivity's finish helpers start a new
     * bridge to carry the flow on.
     */
    @Override
    public void onPause() {
        super.onPause();
        finish();
    }

}

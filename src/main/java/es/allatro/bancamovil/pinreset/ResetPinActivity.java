/*
 * Runs the PIN-reset wizard. It swaps one step fragment at a time into frameContainer, acts as the
 * listener for every step, and switches to a separate error view when a request fails. Which
 * screens appear depends on hasCompleteData, that is, on whether licence, activation and shared
 * values are stored. With them the order is Initial, Card, Expiry, Cvv, Sms, Final; without them
 * an error-step screen and a phone screen come after Initial. The field step holds the index of
 * the current screen in the active path, and each listener sets it, because fragments are replaced
 * without a back stack and onBackPressed rebuilds the previous screen from it.
 */
package es.allatro.bancamovil.pinreset;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.braroto.abancanetwork.utils.RequestHandler;
import com.elroro.screen.activity.base.NCGActivity;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.callback.Requester;
import app.log.DebugLog;
import activa.model.ModelAction;
import app.persistence.PersistenceManager;
import app.model.pinreset.PinResetStep1Data;
import app.model.pinreset.PinResetStep2Data;
import app.ops.pinreset.PinResetStep1Request;
import app.ops.pinreset.PinResetStep2Request;
import validation.ValidationRequest;
import app.license.ToxoSession;
import app.tas.model.TalratiaWrapper;

import es.caixagalicia.activamovil.R;
import es.allatro.bancamovil.App;

import java.util.Hashtable;

import me.grantland.widget.AutofitTextView;

public class ResetPinActivity extends NCGActivity implements ErrorStepFragment.ErrorStepListener,
        PhoneStepFragment.OnPhoneStepListener,
        FinalStepFragment.OnFinalStepListener, InitialStepFragment.OnInitialStepListener,
        PinResetCardFragment.CardStepListener,
        PinResetCvvFragment.CvvStepListener,
        PinResetExpiryFragment.ExpiryStepListener,
        PinResetSmsFragment.SmsStepListener {

    /**
     * Input for PinResetStep1Request: the alias from the launching intent, plus what the step
     * fragments write through getResetData, such as phone and prefix.
     */
    private PinResetStep1Data resetData;
    /**
     * Filled for PinResetStep2Request with the activation and session id from the first reply, or
     * with the stored activation on the complete path.
     */
    private PinResetStep2Data finalData;
    /**
     * Stored session data, read from preferences once by getFormData and then cached.
     */
    private ToxoSession formData;
    private Toolbar toolbar;
    /**
     * Index of the visible screen in the current path, where 0 is the initial screen. Complete
     * path: 1 Card, 2 Expiry, 3 Cvv, 4 Sms, 5 Final. Other path: 1 error step, 2 Phone, 3 Card, 4
     * Expiry, 5 Cvv, 6 Sms, 7 Final.
     */
    private int step = 0;
    FrameLayout contentContainer;
    FrameLayout errorContainer;
    TextView titleText;
    TextView errorInfoText;
    AutofitTextView retryButton;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_pin);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getResources().getString(R.string.messages_Waiting));
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        contentContainer = (FrameLayout) findViewById(R.id.frameContainer);
        errorContainer = (FrameLayout) findViewById(R.id.frameContainerError);
        titleText = (TextView) findViewById(R.id.tv_titulo);
        errorInfoText = (TextView) findViewById(R.id.tv_error_info);
        retryButton = (AutofitTextView) findViewById(R.id.botonIntentar);
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retry acts like back from the error view: setting step to 1 and going back shows
                // the initial screen again, with step at 0.
                step = 1;
                showContent();
                ResetPinActivity.this.onBackPressed();
            }
        });

        // The wizard opens on the initial screen with step 0.
        showFragment(new InitialStepFragment());
        getSupportActionBar().show();

        resetData = new PinResetStep1Data();
        // the user typed on the provisioning screen, which a device with no activation sends
        resetData.setAlias(getIntent().getStringExtra("ALIAS"));
        finalData = new PinResetStep2Data();
    }

    @Override
    protected String getLogTag() {
        return "ResetPinActivity";
    }

    private void showFragment(Fragment fragment) {
        // Use the Support Library Manager
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // The fragment is replaced without addToBackStack, so the system back key pops nothing and
        // onBackPressed rebuilds screens from step instead.
        ft.replace(R.id.frameContainer, fragment);
        ft.setTransition(0).commit();
    }

    /**
     * For screens that allow going back: shows a title and an up arrow, and a tap on the arrow
     * reaches onBackPressed.
     */
    public void showActionBarWithBack() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().show();
            getSupportActionBar().setDisplayShowTitleEnabled(true);
            getSupportActionBar().setTitle(getResources().getString(R.string.resetpin_title_actionbar));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
    }

    public void showActionBar() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().show();
        }
    }

    public void hideActionBar() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The up arrow acts as back, and every item is reported as handled by returning true.
        if (id == android.R.id.home) {
            onBackPressed();
        }

        return true;
    }

    @Override
    public void onBackPressed() {
        // With content showing, back rebuilds the screen one index below step and then decrements
        // step. From index 0, or from the final screen, it finishes instead. Example: on Expiry in
        // the complete path step is 2, so back shows Card and step becomes 1.
        if (contentContainer.getVisibility() == View.VISIBLE) {
            // The step numbering depends on whether activation data is already stored
            if (hasCompleteData()) {
                switch (step) {
                    case 0:
                        finish();
                        break;
                    case 1:
                        showFragment(new InitialStepFragment());
                        getSupportActionBar().show();
                        break;
                    case 2:
                        showFragment(new PinResetCardFragment());
                        break;
                    case 3:
                        showFragment(new PinResetExpiryFragment());
                        break;
                    case 4:
                        showFragment(new PinResetCvvFragment());
                        break;
                    case 5:
                        finish();
                        break;
                    default:
                        // No-op
                }
                step--;
            } else {
                switch (step) {
                    case 0:
                        finish();
                        break;
                    case 1:
                        showFragment(new InitialStepFragment());
                        getSupportActionBar().show();
                        break;
                    case 2:
                        showFragment(new ErrorStepFragment());
                        break;
                    case 3:
                        showFragment(new PhoneStepFragment());
                        break;
                    case 4:
                        showFragment(new PinResetCardFragment());
                        break;
                    case 5:
                        showFragment(new PinResetExpiryFragment());
                        break;
                    case 6:
                        showFragment(new PinResetCvvFragment());
                        break;
                    case 7:
                        finish();
                        break;
                    default:
                        // No-op
                }
                step--;
            }


        } else {
            // From the error view, back returns to the initial screen: step becomes 1, content is
            // shown, and the recursive call then takes case 1 and leaves step at 0.
            step = 1;
            showContent();
            onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // A dialog still showing when the activity is destroyed would leak its window, so it is
        // dismissed first.
        progressDialog.dismiss();
        super.onDestroy();
    }

    private void showError(final String title, final String errorString) {
        // Posted to the UI thread so that request callbacks can call it from any thread. The
        // dialog is dismissed only while the activity is not finishing.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    progressDialog.dismiss();
                }

                showActionBar();
                // Hides the step fragment area and fills the error view's title and text. The
                // retry button or back leaves this view again.
                contentContainer.setVisibility(View.GONE);
                errorContainer.setVisibility(View.VISIBLE);
                titleText.setText(title);
                errorInfoText.setText(errorString);
            }
        });
    }

    private void showContent() {
        // Content screens start without the action bar; screens that want it show it again.
        hideActionBar();
        contentContainer.setVisibility(View.VISIBLE);
        errorContainer.setVisibility(View.GONE);
    }

    /**
     * On the session handler, send() shows the challenge error, and clear() starts the Talratia
     * session and sends the first reset request.
     */
    public void requestPinReset(final PinResetStep1Data data) {
        // The progress dialog stays up until a reply callback dismisses it or showError replaces
        // the screen.
        progressDialog.show();
        new ValidationRequest(getFormData(), "", new RequestHandler() {
            @Override
            public void send(final Hashtable screenInfo, final ModelAction.ScreenAction rAction) {
                showError(getResources().getString(R.string.reset_pin_error_titulo),
                        getResources().getString(R.string.reset_pin_error_desafio_texto));
            }

            @Override
            public void clear() {
                TalratiaWrapper.getInstance().initSession(false);
                // The request is told whether the stored data is complete, and its replies go to
                // the callback made by createResetCallback.
                new PinResetStep1Request(data, hasCompleteData(), createResetCallback(data)).onStart();
            }
        }).onStart();
    }

    /**
     * Error replies switch to the error view. A success reply stores activation and shared as
     * finalData's activation and session id, then shows the SMS screen with empty arguments. Step
     * is left unchanged, so back from the SMS screen returns to the CVV screen.
     */
    private Requester createResetCallback(final PinResetStep1Data data) {
        return new Requester() {
            @Override
            public void send(final String errorTitle, final String errorString, final Hashtable screenInfo, final ModelAction.ScreenAction rAction) {

                showError(errorTitle, errorString);
            }

            @Override
            public void send(final String activation, final String shared, final Hashtable screenInfo) {

                progressDialog.dismiss();
                finalData.setActivation(activation);
                finalData.setSessionId(shared);
                PinResetSmsFragment fragment = new PinResetSmsFragment();
                Bundle args = new Bundle();
                fragment.setArguments(args);
                showFragment(fragment);

            }
        };
    }

    /**
     * Success shows the final screen with the server's title and text and sets step to 5 or 7, so
     * back from there finishes the activity. Errors go to the error view.
     */
    private Requester createFinalCallback(final PinResetStep2Data data) {
        return new Requester() {
            @Override
            public void send(final String errorTitle, final String errorString, final Hashtable screenInfo, final ModelAction.ScreenAction rAction) {
                showError(errorTitle, errorString);
            }

            @Override
            public void send(final String tituloOK, final String textoOK, final Hashtable screenInfo) {

                progressDialog.dismiss();
                if (hasCompleteData()) {
                    step = 5;
                } else {
                    step = 7;
                }
                FinalStepFragment fragment = new FinalStepFragment();
                Bundle args = new Bundle();
                args.putString("tituloOK", tituloOK);
                args.putString("textoOK", textoOK);
                fragment.setArguments(args);
                showFragment(fragment);

            }
        };
    }


    /**
     * Dismisses the dialog and shows the card screen, passing numero under
     * "numerotarjetaactivaid". On the complete path numero is the stored activation; otherwise it
     * is the entered phone number. Step becomes 1 or 3, the card screen's index in each path.
     */
    public void showActivationStep(final String numero) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressDialog.dismiss();
                if (hasCompleteData()) {
                    step = 1;
                } else {
                    step = 3;
                }
                PinResetCardFragment fragment = new PinResetCardFragment();
                Bundle args = new Bundle();
                args.putString("numerotarjetaactivaid", numero);
                fragment.setArguments(args);
                showFragment(fragment);
                showActionBarWithBack();
            }
        });

    }

    @Override
    public void onInitialContinue() {
        // Complete path: the stored activation also seeds finalData, and the card screen follows
        // straight away. Otherwise the error-step screen is shown at index 1, and its
        // showPhoneStep callback moves on to the phone screen.
        if (hasCompleteData()) {
            finalData.setActivation(getFormData().getActivation());
            showActivationStep(getFormData().getActivation());
        } else {
            progressDialog.dismiss();
            step = 1;
            ErrorStepFragment fragment = new ErrorStepFragment();
            Bundle args = new Bundle();
            fragment.setArguments(args);
            showFragment(fragment);
            showActionBarWithBack();
        }
    }

    /**
     * True only when all three stored values exist; this one check chooses between the two paths
     * and their step numbers.
     */
    private boolean hasCompleteData() {
        final ToxoSession data = getFormData();
        return data.getLicence() != null && data.getActivation() != null && data.getShared() != null;
    }


    private ToxoSession getFormData() {
        // Read once and cached, so preferences written later while this activity runs are not
        // seen.
        if (formData == null) {
            PersistenceManager pm = App.getPreferences();
            String nlicencia = pm.getForm("NLICENCIA");
            String activa = pm.getForm("NACTIVA");
            String shar = pm.getForm("SHARED");
            formData = new ToxoSession(nlicencia, shar, activa, null, null);
        }
        return formData;
    }


    @Override
    public void onCardConfirmed() {
        // Moves to the expiry screen, at index 2 on the complete path and 4 otherwise.
        if (hasCompleteData()) {
            step = 2;
        } else {
            step = 4;
        }
        PinResetExpiryFragment fragment = new PinResetExpiryFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        showFragment(fragment);
    }

    @Override
    public void onExpiryConfirmed() {
        // Moves to the CVV screen, at index 3 or 5.
        if (hasCompleteData()) {
            step = 3;
        } else {
            step = 5;
        }
        PinResetCvvFragment fragment = new PinResetCvvFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        showFragment(fragment);
    }


    /**
     * The complete path goes through SessionRequest first. The other path starts Talratia with
     * true and sends the reset request directly. The dialog is shown in both cases.
     */
    @Override
    public void onCvvConfirmed() {

        // Index 4 or 6 is the SMS screen that the first reply will show.
        if (hasCompleteData()) {
            step = 4;
            requestPinReset(resetData);
        } else {
            TalratiaWrapper.getInstance().initSession(true);
            new PinResetStep1Request(resetData, hasCompleteData(), createResetCallback(resetData)).onStart();
            step = 6;
        }

        progressDialog.show();

    }

    @Override
    public void onSmsConfirmed() {
        // If the error view is up, the SMS confirmation returns to the initial screen instead, as
        // back from the error view does.
        if (contentContainer.getVisibility() == View.VISIBLE) {
            progressDialog.show();
            // finalData already holds the activation and session id stored by the first reply.
            new PinResetStep2Request(finalData, hasCompleteData(), createFinalCallback(finalData)).onStart();
        } else {
            step = 1;
            showContent();
            onBackPressed();
        }
    }


    @Override
    public void onFinalContinue() {

        // Only the path without stored data announces the reset, with the alias, before closing.
        if (!hasCompleteData()) {
            broadcastResetEvent(resetData.getAlias());
            finish();
        } else {
            finish();
        }


    }

    private void broadcastResetEvent(String numero) {
        DebugLog.debugWithTag("custom_event_reset_pin_final_step", "Enviamos datos del evento " + "custom_event_reset_pin_final_step" + " : " + numero);
        // Local broadcast with action custom_event_reset_pin_final_step and the alias in the extra
        // "message", delivered only to receivers registered in this process through
        // LocalBroadcastManager.
        Intent intent = new Intent("custom_event_reset_pin_final_step");
        intent.putExtra("message", numero);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * Shared with the step fragments, which write their input here.
     */
    public PinResetStep1Data getResetData() {
        return resetData;
    }

    public PinResetStep2Data getFinalData() {
        return finalData;
    }

    @Override
    public void showPhoneStep() {
        // Called by the error-step screen; the phone screen is index 2 on the path without stored
        // data.
        step = 2;
        PhoneStepFragment fragment = new PhoneStepFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        showFragment(fragment);
    }

    @Override
    public void onPhoneContinue() {
        // Same guard as onSmsConfirmed: with the error view up, continue goes back to the initial
        // screen instead.
        if (contentContainer.getVisibility() == View.VISIBLE) {
            showActivationStep(resetData.getPhone());
        } else {
            step = 1;
            showContent();
            onBackPressed();
        }
    }

}

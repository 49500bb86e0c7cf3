/*
 * Runs a multi-step email change wizard for a customer profile, swapping fragments in one
 * container according to an integer step. The step starts at 1 (email entry) or 2 (PIN entry),
 * depending on the pending-validation extra. Fragment callbacks such as onContinue, onSkip and
 * onProblemsClick move the step and call dispatchStep, which maps it to a screen; back navigation
 * goes through goBackStep. Network operations report through RequestListener callbacks that hop to
 * the UI thread: success re-dispatches the step, and failure steps back and shows the error
 * fragment. The step, email, PIN outcome and error flag are saved and restored across recreation,
 * and onPostResume re-dispatches the step. In carousel mode, final screens are replaced by
 * finishing with a result code.
 */
package es.allatro.bancamovil.wizzards.perfilCliente.modificacionemail;

import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import activa.model.ModelAction;

import app.callback.RequestListener;
import app.contact.Customer;
import app.log.DebugLog;
import app.navigation.ExitAction;

import com.elroro.screen.activity.base.BaseActivity;

import es.caixagalicia.activamovil.R;
import es.allatro.activamovil.view.screen.util.SessionUtils;
import es.allatro.bancamovil.AnalyticsHelper;

import network.task.EmailChangeRequestOperation;
import network.task.EmailVerifyOperation;

import phonenumber.LegalTermsListener;

import profile.email.EmailChangeDoneFragment;
import profile.email.EmailChangePendingFragment;
import profile.email.EmailEditFragment;

import profile.fragments.ProfileEditFragment;
import profile.fragments.ProfileErrorFragment;
import profile.fragments.ProfileLegalFragment;
import profile.fragments.ProfilePinFragment;
import profile.fragments.ProfileProblemsFragment;

import java.util.Hashtable;

/**
 * <p>Activity principal del flujo de modificación de email del perfil de cliente.</p>
 */
public class ModificacionEmailPerfilClienteActivity extends BaseActivity
        implements EmailEditFragment.EmailEditListener, LegalTermsListener,
        ProfileEditFragment.MessageListener, ProfileErrorFragment.ErrorFragmentListener,
        ProfilePinFragment.PinFragmentListener, ProfileProblemsFragment.ProblemsFragmentListener {

    private Toolbar toolbar;

    /**
     * Set by onError and read by exitActivity, which treats null as BASE_SCREEN_ACTION.
     */
    protected ModelAction.ScreenAction action;

    private InputMethodManager inputMethodManager;

    /**
     * These keys serve both as fragment manager tags and as case labels in showFragment. They must
     * stay final with literal values to remain constant expressions usable in a switch.
     */
    private final String emailKey = "MODIFICACIONEMAILPERFIL_EMAIL";
    private final String pinKey = "MODIFICACIONEMAILPERFIL_PIN";
    private final String finalKey = "MODIFICACIONEMAILPERFIL_FINAL";
    private final String finalPendingKey = "MODIFICACIONEMAILPERFIL_FINAL_PENDIENTE";
    private final String problemsKey = "MODIFICACIONEMAILPERFIL_PROBLEMAS";
    private final String errorKey = "MODIFICACIONEMAILPERFIL_ERROR";

    /**
     * Values used: 1 email, 2 PIN, 3 done, 5 done but pending, 8 problems. Any other value
     * reaching dispatchStep closes the activity, and goBackStep also passes through 0, 4 and 7.
     */
    private int step = -1;
    /**
     * Can become null from the intent extras or a restored bundle; getCurrentEmail handles that
     * case.
     */
    private String newEmail = "";
    private ProfilePinFragment pinFragment;
    /**
     * pinChecked turns true as soon as a PIN is submitted, before the answer arrives; pinResult
     * holds the verification outcome. goBackStep uses both to skip back to the done screen.
     */
    private boolean pinChecked;
    private boolean pinResult;
    private boolean pendingValidation;
    private Customer customer;
    private boolean carouselMode = false;

    private boolean emailModified = false;
    private String otp;

    /**
     * While true, onPostResume does not re-dispatch, and the next back press only clears the flag
     * instead of decrementing the step.
     */
    private boolean errorState = false;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        setContentView(R.layout.activity_cambionumeroperfil);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        setErrorState(false);
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Extras are mandatory: without them, or without a customer profile, creation throws, so
        // later code can dereference customer without checks.
        if (getIntent().getExtras() != null) {
            pendingValidation = getIntent().getExtras().getBoolean("PENDIENTE_VALIDAR");
            newEmail = getIntent().getExtras().getString("EMAIL_ACTUAL");
            otp = getIntent().getExtras().getString("OTP");
            customer = (Customer) getIntent().getExtras().getSerializable("PERFIL");

            if (customer == null) {
                throw new RuntimeException("El perfil de cliente es nulo");
            }

            carouselMode = getIntent().getExtras().getBoolean("MODO_CARRUSEL");
        } else {
            throw new RuntimeException("Debe indicar si está pendiente de validar el email");
        }

        // A pending validation skips email entry and opens directly on PIN entry.
        step = pendingValidation ? 2 : 1;

        setupActionBar();
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Shows the current step on every resume, including after state restore, unless the error
        // screen is showing.
        if (!isErrorState()) {
            // The fragment for the current step is shown here rather than in onCreate, so a
            // restored step is also honoured.
            dispatchStep();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        // Returns true for every item, so all menu selections are consumed here.
        return true;
    }

    @Override
    public void onBackPressed() {
        // goBackStep returns false when there is no earlier screen; the activity then closes as
        // cancelled.
        if (!goBackStep()) {
            setResult(RESULT_CANCELED);
            super.onBackPressed();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // These keys differ from the intent extra keys, so restoring reads only what was saved
        // here.
        bundle.putInt("ACTUAL_STEP", step);
        bundle.putString("NUEVO_EMAIL", newEmail);
        bundle.putBoolean("PIN_COMPROBADO", pinChecked);
        bundle.putBoolean("PIN_RESULTADO", pinResult);
        bundle.putBoolean("PENDIENTE_VALIDACION", pendingValidation);
        bundle.putSerializable("PERFIL_CLIENTE", customer);
        bundle.putBoolean("ERROR_STATE", isErrorState());
        bundle.putBoolean("MODIFICADO_EMAIL", emailModified);
        bundle.putBoolean("MODO_CARRUSEL", carouselMode);
        bundle.putString("OTP_DEEPLINK", otp);
    }

    @Override
    protected void onRestoreInstanceState(Bundle bundle) {
        super.onRestoreInstanceState(bundle);
        if (bundle != null) {
            // If the key were missing, the default 0 would fall to dispatchStep's default branch
            // and close the activity.
            step = bundle.getInt("ACTUAL_STEP", 0);
            newEmail = bundle.getString("NUEVO_EMAIL");
            pinChecked = bundle.getBoolean("PIN_COMPROBADO");
            pinResult = bundle.getBoolean("PIN_RESULTADO");
            pendingValidation = bundle.getBoolean("PENDIENTE_VALIDACION");
            customer = (Customer) bundle.getSerializable("PERFIL_CLIENTE");
            emailModified = bundle.getBoolean("MODIFICADO_EMAIL");
            carouselMode = bundle.getBoolean("MODO_CARRUSEL");
            setErrorState(bundle.getBoolean("ERROR_STATE"));
            otp = bundle.getString("OTP_DEEPLINK");
        }
    }

    /**
     * Reuses a fragment already registered under the tag; otherwise maps the key to a type and
     * creates one. For example, pinKey gives type 1 and a new ProfilePinFragment. An unknown key
     * keeps type -1 and yields ProfileLegalFragment.
     */
    private Fragment showFragment(String fragmentClassName) {
        FragmentManager lm = getSupportFragmentManager();
        FragmentTransaction ft = lm.beginTransaction();
        Fragment f = lm.findFragmentByTag(fragmentClassName);
        boolean fragmentAlive = true;
        if (f == null) {
            int type = -1;
            switch (fragmentClassName) {
                case emailKey:
                    type = 0;
                    break;
                case pinKey:
                    type = 1;
                    break;
                case finalKey:
                    type = 2;
                    break;
                case finalPendingKey:
                    type = 3;
                    break;
                case problemsKey:
                    type = 4;
                    break;
                case errorKey:
                    type = 5;
                    break;

            }
            switch (type) {
                case 0:
                    f = new EmailEditFragment();
                    break;
                case 1:
                    f = new ProfilePinFragment();
                    break;
                case 2:
                    f = new EmailChangeDoneFragment();
                    break;
                case 3:
                    f = new EmailChangePendingFragment();
                    break;
                case 4:
                    f = new ProfileProblemsFragment();
                    break;
                case 5:
                    f = new ProfileErrorFragment();
                    break;
                default:
                    f = new ProfileLegalFragment();
                    break;
            }

            fragmentAlive = false;
        }
        // The key is used as the tag so the next call for the same step finds this instance.
        ft.replace(R.id.frameContainer, f, fragmentClassName);
        // Solo se refresca la vista de un fragment que ya existía
        if (fragmentAlive) {
            // Only a reused instance is cast and told to refresh; a new fragment builds its view
            // itself.
            ProfileEditFragment fragment = (ProfileEditFragment) f;
            fragment.updateView();
        }
        // Allowing state loss lets this run from network callbacks after state was saved, at the
        // risk that the transaction is dropped on restore.
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE).commitAllowingStateLoss();

        // Every screen change hides the action bar and the keyboard; the done screens show the bar
        // again through updateActionBar.
        resetActionBar();
        inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);

        return f;
    }

    public void resetActionBar() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
    }

    public void updateActionBar() {
        // Posted to the UI thread because it can be reached from callback code.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (getSupportActionBar() != null) {
                    getSupportActionBar().show();
                }
            }
        });

    }

    /**
     * The bar starts hidden but with up navigation enabled, so the home button reaches
     * onOptionsItemSelected and then onBackPressed.
     */
    public void setupActionBar() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
    }

    /**
     * EXIT_ACTION logs an analytics event and launches ExitAction. Any other action finishes the
     * activity, reporting RESULT_OK only in carousel mode. A NullPointerException falls back to
     * ExitAction.
     */
    public void exitActivity() {

        try {
            if (action == null) {
                action = ModelAction.ScreenAction.BASE_SCREEN_ACTION;
            }
            switch (action) {
                case EXIT_ACTION:
                    AnalyticsHelper.logEvent("Sesion_Expirada");
                    new ExitAction(this).launch();
                    break;
                default:
                    if (carouselMode) {
                        setResult(RESULT_OK);
                    }
                    finish();
                    break;
            }
        } catch (NullPointerException e) {
            DebugLog.warnWithTrace(getLogTag(), "NPE on exitActivity()", e);
            new ExitAction(this).launch();
        }
    }

    /**
     * Records the action for exitActivity and enters error state on the UI thread. The error
     * screen is shown only if the activity is not finishing and SessionUtils allows continuing for
     * that action.
     */
    public void onError(final ModelAction.ScreenAction _action, final String _title, final String _msg) {
        DebugLog.warn(getLogTag(), "onErrorProcessData");

        action = _action;
        final ModificacionEmailPerfilClienteActivity activity = this;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setErrorState(true);

                // Called before the early return, so it runs even when the error screen is not
                // shown.
                onReload();
                if (ModificacionEmailPerfilClienteActivity.this.isFinishing() || !SessionUtils.shouldContinueOnAction(activity, _action)) {
                    return;
                }
                // Mostramos el error
                ProfileErrorFragment kf = (ProfileErrorFragment) showFragment(errorKey);
                kf.setMessage(_msg);
                kf.setTitle(_title);
            }
        });
    }

    private void dispatchStep() {
        switch (step) {
            case 1:
                showEmailStep();
                break;
            case 2:
                showPinStep();
                break;
            case 3:
                showFinalStep();
                break;
            case 5:
                showFinalPendingStep();
                break;
            case 8:
                // Step 8 reuses the problems fragment in mode 1; it is reached only through
                // onProblemsClick.
                ProfileProblemsFragment fragment = (ProfileProblemsFragment) showFragment(problemsKey);
                fragment.setMode(1);
                break;
            default:
                exitActivity();
                break;
        }
    }

    /**
     * Retrocede un paso del flujo; devuelve false si la Activity debe cerrarse.
     */
    private boolean goBackStep() {
        // Example: a change request fails at step 2, so send already dropped the step to 1 and
        // showed the error. A back press then only clears the error state and redisplays email
        // entry.
        boolean res = false;
        if (!isErrorState()) {
            step--;
        } else {
            setErrorState(false);
        }

        // Traced cases: from PIN (2→1), email entry is shown, or the done screen if a PIN was
        // already verified. From done (3→2) or pending done (5→4), the activity exits. From
        // problems (8→7), PIN entry returns. From email (1→0), false is returned and the activity
        // cancels.
        switch (step) {
            case 1:
                // With a pending validation there is no email screen to return to, so the activity
                // closes.
                if (pendingValidation) {
                    break;
                }
                if (pinChecked && pinResult) {
                    step = 3;
                    showFinalStep();
                } else {
                    showEmailStep();
                }
                res = true;
                break;
            case 2:
                exitActivity();
                res = true;
                break;
            case 7:
                showPinStep();
                // The step is set after showing, which still leaves it at 2 before any later
                // dispatch.
                step = 2;
                res = true;
                break;
            case 4:
                exitActivity();
                res = true;
                break;
            default:
                break;
        }

        return res;
    }

    private void showEmailStep() {
        EmailEditFragment fragment = (EmailEditFragment) showFragment(emailKey);
        // In carousel mode the email fragment is switched to change mode.
        if (carouselMode) {
            fragment.enableChangeMode();
        }
    }

    private void showFinalStep() {
        // The carousel flow has no done screen; it reports success and closes instead.
        if (carouselMode) {
            setResult(RESULT_OK);
            finish();
        } else {
            showFragment(finalKey);
            updateActionBar();
        }
    }

    private void showFinalPendingStep() {
        if (carouselMode) {
            setResult(RESULT_OK);
            finish();
        } else {
            showFragment(finalPendingKey);
            updateActionBar();
        }

    }

    private void showPinStep() {
        onReload();
        pinFragment = (ProfilePinFragment) showFragment(pinKey);
        // The input length and the numeric or alphanumeric mode come from the customer's phone OTP
        // configuration.
        int auxE164 = customer.getPhone().getOtpConfig().isNumericCode() ? ProfilePinFragment.MODE_NUMERIC : ProfilePinFragment.MODE_ALPHA;
        pinFragment.configureInput(customer.getPhone().getOtpConfig().getLength(), auxE164);
    }

    /**
     * The resend flag is passed to the operation. The listener re-dispatches the current step on
     * success or steps back on failure.
     */
    private void requestEmailChange(boolean resend) {
        if (getCurrentEmail() != null) {
            RequestListener listener = createRequestListener();
            showLoading();
            EmailChangeRequestOperation op = new EmailChangeRequestOperation(getCurrentEmail(), resend, listener);
            op.onStart();
        }
    }

    private RequestListener createRequestListener() {
        return new RequestListener() {
            @Override
            public void send(final String _title, final String _txt, Hashtable _hastExcepciones, final ModelAction.ScreenAction _action) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Undoes the step increment made by onContinue or the step set by
                        // onResend, so the error's back press returns to the screen before.
                        step--;
                        onError(_action, _title, _txt);
                    }
                });
            }

            @Override
            public void onResponse(Object _response) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // At this point step is already 2, so success opens PIN entry.
                        dispatchStep();
                    }
                });
            }
        };
    }

    @Override
    public void onContinue() {
        // Moving from 1 to 2 first sends the change request, and the PIN screen follows only on
        // success. Moving from 2 to 3 shows the done screen directly.
        step++;
        if (step != 2) {
            dispatchStep();
        } else {
            requestEmailChange(false);
        }
    }

    @Override
    public void onCancel() {
        onBackPressed();
    }

    @Override
    public void onProblemsClick() {
        // Jumps straight to 8; goBackStep later turns 8 into 7 and shows PIN entry.
        step = 8;
        dispatchStep();
    }

    @Override
    public void onSkip() {
        // On email entry, skipping only has an effect in carousel mode. On later steps, carousel
        // mode finishes with result 55, and otherwise the pending done screen (step 5) is shown.
        if (step == 1) {
            if (carouselMode) {
                setResult(RESULT_OK);
                finish();
            }
        } else {
            if (carouselMode) {
                setResult(55);
                finish();
            } else {
                step = 5;
                dispatchStep();
            }
        }
    }

    @Override
    public void showMessage(String text) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(text);
        }
    }

    @Override
    public String getCurrentEmail() {
        // Falls back to the profile's stored email only in carousel mode when no new email is set;
        // otherwise an empty string.
        String res = "";
        if (newEmail != null) {
            res = newEmail;
        } else if (carouselMode) {
            res = customer.getEmail().getEmail();
        }
        return res;
    }

    @Override
    public void saveEmail(String email) {
        newEmail = email;
    }

    @Override
    public void applyTheme(boolean isModified) {
        emailModified = isModified;
    }

    @Override
    public boolean isEmailConfirmed() {
        if (carouselMode) {
            return customer.getEmail().isValidated();
        }
        return false;
    }

    @Override
    public boolean isEmailRequired() {
        // Outside carousel mode an email is always required; inside it, only once the fragment
        // reports a modification through applyTheme.
        if (carouselMode) {
            return emailModified;
        } else {
            return true;
        }
    }

    @Override
    public boolean isMobile() {
        return false;
    }

    @Override
    public String getPhone() {
        return newEmail;
    }

    @Override
    public void onPinEntered(String pin) {
        // Set before the request, so hasSavedPin reports true even while the answer is pending.
        pinChecked = true;
        RequestListener finishListener = new RequestListener() {
            @Override
            public void send(String title, String txt, Hashtable _hashExceptions, ModelAction.ScreenAction _action) {
                pinResult = false;
                // pinFragment is assigned only in showPinStep and is not saved, so it can be null
                // after recreation; the result is then recorded but not shown.
                if (pinFragment != null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            pinFragment.showResult(pinResult);
                        }
                    });
                }
            }

            @Override
            public void onResponse(Object _response) {
                pinResult = true;
                if (pinFragment != null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            pinFragment.showResult(pinResult);
                        }
                    });
                }
            }
        };
        EmailVerifyOperation op = new EmailVerifyOperation(getCurrentEmail(), pin, finishListener);
        op.onStart();
    }

    @Override
    public void onCall() {

    }

    @Override
    public boolean hasSavedPin() {
        return pinChecked;
    }

    @Override
    public boolean getSavedPin() {
        return pinResult;
    }

    @Override
    public void onVerified() {
        // After verification the up navigation is removed.
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
    }

    @Override
    public boolean shouldShowContinue() {
        return carouselMode;
    }

    @Override
    public String getPinText() {
        // The OTP from the intent extras, kept across recreation, so the PIN screen can prefill
        // it.
        return otp;
    }

    @Override
    public void onBottomButtonClick() {
        // Carousel mode finishes with result code 666; otherwise this behaves like back.
        if (carouselMode) {
            setResult(666);
            finish();
        } else {
            onBackPressed();
        }
    }

    @Override
    public void onResend() {
        step = 2;
        // Clearing pinChecked stops goBackStep from jumping to the done screen on a stale
        // verification result.
        pinChecked = false;
        requestEmailChange(true);
    }

    public boolean isErrorState() {
        return errorState;
    }

    public void setErrorState(boolean errorState) {
        this.errorState = errorState;
    }
}

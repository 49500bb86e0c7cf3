/*
 * Runs an onboarding carousel: a first fragment, then optional screens for the mobile number, the
 * email and GDPR, each launched as its own activity, then a final fragment. The intent extras
 * decide which optional screens run. currentStep holds the position, computeNextStep and
 * computeBackStep skip screens that are turned off, and showCurrentStep shows or launches the
 * screen for the current value on every onPostResume. Each launched screen returns through
 * onActivityResult, which reports the outcome with CarouselWelcomeResultCommand, records status
 * flags that the final fragment reads through FinalStatusProvider, and moves currentStep so the
 * next resume shows the following screen. The customer profile is loaded on resume for the phone
 * and email screens, and all of this state is saved and restored across recreation.
 */
package es.allatro.bancamovil.wizzards.onboardinggdpr;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import activa.model.ModelAction;
import app.callback.RequestListener;
import app.contact.Customer;
import app.log.DebugLog;
import app.navigation.ExitAction;
import app.navigation.HomeAction;
import app.navigation.ModificacionEmailAction;
import app.navigation.ModificacionTelefonoAction;
import carousel.CarouselWelcomeResultCommand;
import com.elroro.screen.activity.base.BaseActivity;
import es.caixagalicia.activamovil.R;
import es.allatro.activamovil.view.screen.util.SessionUtils;
import es.allatro.bancamovil.AnalyticsHelper;
import es.allatro.bancamovil.wizzards.perfilCliente.home.ConsultaFichaClienteCommand;
import gdpr.launch.GdprActivityLauncher;
import onboarding.GdprFinalFragment;
import onboarding.GdprInitialFragment;
import phonenumber.LegalTermsListener;

import java.util.Hashtable;

public class OnBoardingGdprActivity extends BaseActivity implements GdprFinalFragment.FinalStatusProvider, LegalTermsListener {

    /**
     * Set from the intent extras; each flag turns one optional carousel screen on.
     */
    private boolean showEmail;
    private boolean showMsisdn;
    private boolean showGdpr;
    protected ModelAction.ScreenAction screenAction;
    private Customer customer;
    private String gdprTag;
    private String gdprFilter;

    /**
     * Values of currentStep: 1 is the first fragment, 2 the mobile screen and 3 the email screen,
     * followed by carouselGdprStep (4) and finalStep (5) below.
     */
    private final int stepOne = 1;
    private final int stepTwo = 2;
    private final int stepThree = 3;

    private final int emailStep = 1;
    private final int movilStep = 2;
    private final int gdprStep = 3;
    private final int carouselGdprStep = 4;
    private final int finalStep = 5;

    private final String initialTag = "ONBOARDINGGDPR_INICIAL";
    private final String finalTag = "ONBOARDINGGDPR_FINAL";

    /**
     * Set to stepOne in onCreate; onRestoreInstanceState then overrides it with the saved value.
     */
    private int currentStep = -1;
    /**
     * Outcome flags filled in by onActivityResult and exposed through the is*Ok methods.
     */
    private boolean msisdnShown = false;
    private boolean emailShown = false;
    private boolean emailVerified=false;
    private boolean gdprShown = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_onboardinggdpr);
        currentStep = stepOne;
        // The activity cannot run without extras; the content view is already set when this
        // throws.
        if (getIntent().getExtras() == null) {
            throw new RuntimeException("Debe haber argumentos en la llamada al onboarding");
        }
        showEmail = getIntent().getExtras().getBoolean("MOSTRAR_EMAIL");
        showMsisdn = getIntent().getExtras().getBoolean("MOSTRAR_MSISDN");
        showGdpr = getIntent().getExtras().getBoolean("MOSTRAR_GDPR");
        gdprTag = getIntent().getExtras().getString("GDPR_TAG");
        gdprFilter = getIntent().getExtras().getString("FILTRO_GDPR");


    }


    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Runs after every resume, including the return from a launched screen; onActivityResult
        // has already moved currentStep by then, so the next screen appears. If currentStep did
        // not change, the same screen is shown again.
        showCurrentStep();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The profile is fetched only when a phone or email screen will be used, and only once,
        // because customer is kept and restored.
        if (customer == null && (showEmail || showMsisdn )) {
            loadProfile();
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        // Every menu item counts as handled; only the home item has an effect.
        return true;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("ACTUAL_STEP", currentStep);
        outState.putBoolean("MOSTRAR_EMAIL", showEmail);
        outState.putBoolean("MOSTRAR_MSISDN", showMsisdn);
        outState.putBoolean("MOSTRAR_GDPR", showGdpr);
        outState.putSerializable("PERFIL_CLIENTE", customer);
        outState.putString("GDPR_TAG", gdprTag);
        outState.putString("FILTRO_GDPR", gdprFilter);
        outState.putBoolean("MOSTRADO_EMAIL", emailShown);
        outState.putBoolean("VERIFICADO_EMAIL", emailVerified);
        outState.putBoolean("MOSTRADO_MSISDN", msisdnShown);
        outState.putBoolean("MOSTRADO_GDPR", gdprShown);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            // Falls back to the first step if no step was saved.
            currentStep = savedInstanceState.getInt("ACTUAL_STEP", 1);
            showEmail = savedInstanceState.getBoolean("MOSTRAR_EMAIL");
            showMsisdn = savedInstanceState.getBoolean("MOSTRAR_MSISDN");
            showGdpr = savedInstanceState.getBoolean("MOSTRAR_GDPR");
            customer = (Customer) savedInstanceState.getSerializable("PERFIL_CLIENTE");
            gdprTag = savedInstanceState.getString("GDPR_TAG");
            gdprFilter = savedInstanceState.getString("FILTRO_GDPR");
            msisdnShown = savedInstanceState.getBoolean("MOSTRADO_MSISDN");
            emailShown = savedInstanceState.getBoolean("MOSTRADO_EMAIL");
            emailVerified = savedInstanceState.getBoolean("VERIFICADO_EMAIL");
            gdprShown = savedInstanceState.getBoolean("MOSTRADO_GDPR");
        }
    }

    /**
     * Reuses a fragment already registered under the tag, or creates one; an unknown tag gets the
     * first fragment. Either way it replaces the container contents. commitAllowingStateLoss lets
     * this run even after state has been saved; currentStep is saved separately, so
     * showCurrentStep can rebuild the screen.
     */
    private Fragment showFragment(String tag) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        boolean fragmentCreated = false;
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        if (fragment == null) {
            fragmentCreated = true;
            switch (tag) {
                case initialTag:
                    fragment = new GdprInitialFragment();
                    break;
                case finalTag:
                    fragment = new GdprFinalFragment();
                    break;
                default:
                    fragment = new GdprInitialFragment();
                    break;
            }
        }
        if (fragmentCreated) {
            transaction.replace(R.id.frameContainer,fragment, tag);
        } else {
            transaction.replace(R.id.frameContainer,fragment, tag);
        }
        // 4099: fade transition
        transaction.setTransition(4099);
        transaction.commitAllowingStateLoss();
        return fragment;
    }

    @Override
    public void onBackPressed() {
        exitActivity();
    }

    public void exitActivity() {
        try {
            // With no screen action set, the default branch applies and the user goes home.
            if (screenAction == null) {
                screenAction = ModelAction.ScreenAction.BASE_SCREEN_ACTION;
            }
            // An expired-session action logs the event and exits; every other action goes to the
            // home screen.
            switch (screenAction) {
                case EXIT_ACTION:
                    AnalyticsHelper.logEvent("Sesion_Expirada");
                    new ExitAction(this).launch();
                    return;
                default:
                    new HomeAction(this, true, 0).launch();
                    return;
            }
        } catch (NullPointerException e) {
            // If any launch throws a NullPointerException, the activity falls back to the exit
            // action.
            DebugLog.warnWithTrace(getLogTag(), "NPE on exitActivity()", e);
            new ExitAction(this).launch();
        }
    }

    private void showCurrentStep() {
        // Steps 1 and 5 are fragments inside this activity. Steps 2 to 4 start other screens with
        // request codes 1, 2 and 3, which onActivityResult matches. Any other value leaves the
        // activity.
        switch (currentStep) {
            case stepOne:
                showFragment(initialTag);
                break;
            case stepTwo:
                AnalyticsHelper.logEvent("ScrCarrouselMovil");
                new ModificacionTelefonoAction(this, customer, true, 1).launch();
                break;
            case stepThree:
                AnalyticsHelper.logEvent("ScrCarrouselEmail");
                new ModificacionEmailAction(this, false, null,customer,true, 2).launch();
                break;
            case carouselGdprStep:
                AnalyticsHelper.logEvent("ScrCarrouselGdpr");
                GdprActivityLauncher launcher = new GdprActivityLauncher(this, gdprFilter, gdprTag, true, 3);
                launcher.launch();
                break;
            case finalStep:
                showFragment(finalTag);
                break;
            default:
                exitActivity();
        }
    }

    /**
     * Returns the next enabled screen, or finalStep. Example with only showEmail set: from 1 it
     * returns 3, and from 3 it returns 5 because showGdpr is false. From 4 or 5 it always returns
     * finalStep.
     */
    private int computeNextStep() {
        if (currentStep == stepOne) {
            if (showMsisdn) {
                return stepTwo;
            } else if (showEmail) {
                return stepThree;
            } else if (showGdpr) {
                return carouselGdprStep;
            } else {
                return finalStep;
            }
        } else if (currentStep == stepTwo) {
            if (showEmail) {
                return stepThree;
            } else if (showGdpr) {
                return carouselGdprStep;
            } else {
                return finalStep;
            }
        } else if (currentStep == stepThree && showGdpr) {
            return carouselGdprStep;
        } else {
            return finalStep;
        }
    }

    /**
     * Returns the previous enabled screen, falling back to stepOne. Example: from 4 with only
     * showMsisdn set it returns 2; from 2 or 5 it always returns 1.
     */
    private int computeBackStep() {
        if (currentStep == carouselGdprStep) {
            if (showEmail) {
                return stepThree;
            } else if (showMsisdn) {
                return stepTwo;
            } else {
                return stepOne;
            }
        } else if (currentStep == stepThree && showMsisdn) {
            return stepTwo;
        } else {
            return stepOne;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Request codes: 1 mobile number, 2 email, 3 GDPR
        if (requestCode == 1) {
            // The mobile screen counts as shown only on RESULT_OK, and the result is reported as S
            // or N.
            msisdnShown = resultCode == Activity.RESULT_OK;
            sendResult(1, msisdnShown? "S":"N");
        } else if (requestCode == 2) {
            // 55: email shown but not verified
            emailShown = resultCode == Activity.RESULT_OK || resultCode== 55;
            sendResult(2, emailShown ? "S" :"N");
            emailVerified = resultCode == Activity.RESULT_OK;
        } else if (requestCode == 3) {
            // Every code except a cancel marks GDPR as shown; a code other than OK, canceled or 10
            // is reported with an empty reason.
            gdprShown = resultCode != Activity.RESULT_CANCELED;
            String result = "";
            if (resultCode == Activity.RESULT_OK) {
                result = "S";
            }else if (resultCode == Activity.RESULT_CANCELED) {
                result = "N";
            }else if (resultCode == 10) {
                result = "P";
            }
            sendResult(3, result);
        }

        // OK, 666, 10 and 55 move forward and a cancel moves back; any other code leaves
        // currentStep alone. Example: canceling the email screen with showMsisdn set goes back to
        // 2, and onPostResume relaunches the mobile screen.
        if (requestCode == 1 ||
                requestCode == 2 ||
                requestCode == 3) {
            // 666: error result
            if (resultCode == Activity.RESULT_OK || resultCode == 666 ||
                    resultCode == 10 || resultCode== 55) {
                currentStep = computeNextStep();
            } else if (resultCode == Activity.RESULT_CANCELED) {
                currentStep = computeBackStep();
            }
            if (resultCode == 666) {
                AnalyticsHelper.logEvent("ScrCarrouselError");
            }
        }
    }

    @Override
    public void onContinue() {

        // Only the first fragment advances; a continue from anywhere else, such as the final
        // fragment, leaves the activity.
        if (currentStep == stepOne) {
            currentStep = computeNextStep();
            showCurrentStep();
        } else {
            exitActivity();
        }
    }

    @Override
    public void onSkip() {

    }

    @Override
    public void onCancel() {
        onBackPressed();
    }

    private void loadProfile() {

        onLoadingStarted();
        // The outer activity is captured explicitly because inside the anonymous listener, this
        // refers to the listener.
        final OnBoardingGdprActivity activity = this;
        RequestListener requestListener = new RequestListener() {
            @Override
            public void onResponse(Object response) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onReload();
                        // The profile is stored on the UI thread; until it arrives, customer stays
                        // null and the phone and email launches receive null.
                        customer = (Customer) response;
                    }
                });
            }


            @Override
            public void send(String operationCode, String beanClassName, Hashtable errorMessages, final ModelAction.ScreenAction screenAction) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onReload();
                        // After an error the activity exits only when SessionUtils says the screen
                        // action calls for it; otherwise the user stays on the current step.
                        if (SessionUtils.shouldContinueOnAction((Context) activity, screenAction)) {
                            exitActivity();
                        }
                    }
                });
            }
        };
        ConsultaFichaClienteCommand consultaFichaClienteCommand = new ConsultaFichaClienteCommand(requestListener);
        consultaFichaClienteCommand.onStart();
    }

    @Override
    public void onProblemsClick() {

    }

    private void sendResult(int resultCode, String reason) {
        // Reports one screen's outcome (1 mobile, 2 email, 3 GDPR) with its reason code, tagged
        // with gdprTag.
        new CarouselWelcomeResultCommand(resultCode, reason, gdprTag).onStart();
    }

    @Override
    public boolean hasMobile() {
        return showMsisdn;
    }

    @Override
    public boolean hasEmail() {
        return showEmail;
    }

    @Override
    public boolean hasGdpr() {
        return showGdpr;
    }

    @Override
    public boolean isMobileOk() {
        return msisdnShown;
    }

    @Override
    public boolean isEmailOk() {
        return emailVerified;
    }

    @Override
    public boolean isGdprOk() {
        return gdprShown;
    }
}

/*
 * Drives an onboarding carousel made of a welcome fragment, a mobile-number screen, an email
 * screen, the GDPR consent screen and a final fragment. Intent flags decide which middle steps
 * appear, and nextStep and previousStep skip the disabled ones. onActivityResult handles request
 * codes 1 to 3 as the outcomes of the mobile, email and GDPR steps: it reports each one through
 * GdprWelcomeCarousel and moves currentStep, and onPostResume then shows the new step. Flags, step
 * and outcomes survive recreation through saved state, and back always leaves the flow through
 * exitActivity.
 */
package com.talrivel.gdpr;


import es.caixagalicia.activamovil.R;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import activa.model.ModelAction.ScreenAction;

import app.callback.RequestListener;

import com.elroro.CoreFacade;
import com.elroro.CoreProviders;
import com.elroro.screen.activity.base.BaseActivity;

import app.dialog.DialogControllerHolder;

import gdpr.fragment.GdprFinalFragment;
import gdpr.fragment.GdprOnboardingFragment;

import gdpr.ids.GdprFlowCallback;

import gdpr.launch.GdprActivityLauncher;

import app.log.DebugLog;

import gdpr.screens.GdprWelcomeCarousel;

import java.util.Hashtable;

public class OnBoardingGdprActivity extends BaseActivity implements
        GdprFinalFragment.FinalFragmentListener, GdprFlowCallback {

    /**
     * Step numbers for showCurrentStep: 1 welcome, 2 mobile, 3 email, 4 GDPR, 5 final. stepFirst
     * equals stepWelcome, so when previousStep returns it the flow goes back to the welcome
     * fragment.
     */
    private final int stepWelcome = 1;
    private final int stepMobile = 2;
    private final int stepEmailStep = 3;
    private final int stepFirst = 1;
    private final int stepSecond = 2;
    private final int stepThird = 3;
    private final int stepFourth = 4;
    private final int stepFifth = 5;
    /**
     * Tags used to find or create the welcome and final fragments in showFragment.
     */
    private final String initialTag = "ONBOARDINGGDPR_INICIAL";
    private final String finalTag = "ONBOARDINGGDPR_FINAL";
    /**
     * IDs de los indicadores a mostrar.
     */
    private String filtroGdpr;
    private String gdprTag;
    private boolean showEmail;
    private boolean showMsisdn;
    private boolean showGdpr;
    private int currentStep = -1;
    /**
     * Outcomes of steps 2 to 4, set in onActivityResult and read through isMobileOk, isEmailOk and
     * isGdprOk.
     */
    private boolean shownMsisdn = false;
    private boolean shownEmail = false;
    /**
     * Only RESULT_OK from the email step counts as verified; result 55 marks the step as shown but
     * not verified.
     */
    private boolean verifiedEmail = false;
    private boolean shownGdpr = false;

    /**
     * Chooses how exitActivity leaves the flow; null is treated as BASE_SCREEN_ACTION.
     */
    protected ScreenAction action;

    // Ciclo de vida

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_onboardinggdpr);

        // Starts at the welcome step; onRestoreInstanceState, which runs after onCreate, replaces
        // this on recreation.
        currentStep = stepWelcome;
        // Intent extras are required, and the activity throws without them. Missing boolean extras
        // default to false.
        if (getIntent().getExtras() == null) {
            throw new RuntimeException(
                    "Debe haber argumentos en la llamada al onboarding");
        }
        showEmail = getIntent().getExtras().getBoolean(
                "MOSTRAR_EMAIL");
        showMsisdn = getIntent().getExtras().getBoolean(
                "MOSTRAR_MSISDN");
        showGdpr = getIntent().getExtras().getBoolean(
                "MOSTRAR_GDPR");
        gdprTag = getIntent().getExtras().getString("GDPR_TAG");
        filtroGdpr = getIntent().getExtras().getString("FILTRO_GDPR");
    }

    @Override
    protected void onPostResume() {
        // Shows the current step every time the activity resumes. When another step's screen
        // returns, onActivityResult has already moved currentStep, so the next or previous step
        // appears here.
        super.onPostResume();
        showCurrentStep();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loads the dialog controller's configuration only when the mobile or email step is
        // enabled and the controller is not yet ready.
        if (!DialogControllerHolder.getController().isReady() && (showEmail || showMsisdn)) {
            loadConfiguration();
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Al pulsar la flecha, actuar como el botón de atrás
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }

    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putInt("ACTUAL_STEP", currentStep);
        outState.putBoolean("MOSTRAR_EMAIL", showEmail);
        outState.putBoolean("MOSTRAR_MSISDN", showMsisdn);
        outState.putBoolean("MOSTRAR_GDPR", showGdpr);
        outState.putString("GDPR_TAG", gdprTag);
        outState.putString("FILTRO_GDPR", filtroGdpr);
        outState.putBoolean("MOSTRADO_EMAIL", shownEmail);
        outState.putBoolean("VERIFICADO_EMAIL", verifiedEmail);
        outState.putBoolean("MOSTRADO_MSISDN", shownMsisdn);
        outState.putBoolean("MOSTRADO_GDPR", shownGdpr);
    }

    @Override
    protected void onRestoreInstanceState(final Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            // Falls back to the welcome step if the key is missing.
            currentStep = savedInstanceState.getInt("ACTUAL_STEP", stepFirst);
            showEmail = savedInstanceState.getBoolean("MOSTRAR_EMAIL");
            showMsisdn = savedInstanceState.getBoolean("MOSTRAR_MSISDN");
            showGdpr = savedInstanceState.getBoolean("MOSTRAR_GDPR");
            gdprTag = savedInstanceState.getString("GDPR_TAG");
            filtroGdpr = savedInstanceState.getString("FILTRO_GDPR");
            shownMsisdn = savedInstanceState.getBoolean("MOSTRADO_MSISDN");
            shownEmail = savedInstanceState.getBoolean("MOSTRADO_EMAIL");
            verifiedEmail = savedInstanceState.getBoolean("VERIFICADO_EMAIL");
            shownGdpr = savedInstanceState.getBoolean("MOSTRADO_GDPR");
        }
    }

    // Fragments

    private Fragment showFragment(final String tag) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        // Buscar el fragmento por tag
        Fragment fragment = fm.findFragmentByTag(tag);

        // Si no existe, se crea
        boolean fragmentExist = true;
        if (fragment == null) {
            fragmentExist = false;

            switch (tag) {
                case initialTag:
                    fragment = new GdprOnboardingFragment();
                    break;
                case finalTag:
                    fragment = new GdprFinalFragment();
                    break;
                default:
                    fragment = new GdprOnboardingFragment();
                    break;
            }

        }

        // Si no se ha añadido, se añade con la transición reemplazando al fragmento actual
        // Si ya se ha añadido, se reemplaza por el nuevo fragmento
        if (!fragmentExist) {
            ft.replace(R.id.frameContainer, fragment, tag);
        } else {
            ft.replace(R.id.frameContainer, fragment, tag);
        }
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE).commit();
        return fragment;
    }

    // Action bar
    @Override
    public void onBackPressed() {
        // Back never returns to the previous step. It always leaves through exitActivity.
        exitActivity();
    }

    /**
     * EXIT_ACTION logs a session-expired event, runs the core integration's exit and closes the
     * activity; every other action goes home. A NullPointerException in either path is logged, and
     * the activity is then closed.
     */
    public void exitActivity() {
        try {
            if (action == null) {
                action = ScreenAction.BASE_SCREEN_ACTION;
            }
            switch (action) {
                case EXIT_ACTION:
                    CoreFacade.registerEvent("Sesion_Expirada");

                    CoreProviders.getCoreIntegration().exit(this);
                    CoreFacade.exitActivity(this);
                    break;

                case BASE_SCREEN_ACTION:
                default:

                    CoreFacade.goHome(this, true, 0);
                    break;
            }
        } catch (final NullPointerException e) {
            DebugLog.warnWithTrace(getLogTag(), "NPE on exitActivity()", e);
            CoreFacade.exitActivity(this);
        }
    }

    /**
     * Fragment steps replace the container, while steps 2 to 4 open other screens and log a
     * carousel event each time they are shown. A step number outside 1 to 5 exits the flow.
     */
    private void showCurrentStep() {
        switch (currentStep) {
            case stepWelcome:
                showFragment(initialTag);
                break;
            case stepMobile:
                CoreFacade.registerEvent("ScrCarrouselMovil");
                DialogControllerHolder.getController().showScreen(this, true, 1);
                break;
            case stepEmailStep:
                CoreFacade.registerEvent("ScrCarrouselEmail");
                DialogControllerHolder.getController().showEmailScreen(this, false, null, true, 2);
                break;
            case stepFourth:
                CoreFacade.registerEvent("ScrCarrouselGdpr");
                // Opens the consent screen with the filter and tag; onActivityResult handles its
                // outcome as request code 3.
                new GdprActivityLauncher(this, filtroGdpr, gdprTag, true, 3).launch();
                break;
            case stepFifth:
                showFragment(finalTag);
                break;
            default:
                exitActivity();
                break;
        }
    }

    /**
     * Calcula el siguiente paso según sea o no necesario hacer la opción disponible.
     *
     * @return El número del siguiente paso a mostrar.
     */
    private int nextStep() {
        if (currentStep == stepWelcome) {
            if (showMsisdn) {
                return stepMobile;
            } else if (showEmail) {
                return stepEmailStep;
            } else if (showGdpr) {
                return stepFourth;
            } else {
                return stepFifth;
            }
        } else if (currentStep == stepMobile) {
            if (showEmail) {
                return stepEmailStep;
            } else if (showGdpr) {
                return stepFourth;
            } else {
                return stepFifth;
            }
        } else if (currentStep == stepEmailStep && showGdpr) {
            return stepFourth;
        } else {
            return stepFifth;
        }
    }

    /**
     * Calcula el paso anterior según disponibilidad de cada opción.
     *
     * @return El paso anterior.
     */
    private int previousStep() {
        if (currentStep == stepFourth) {
            if (showEmail) {
                return stepEmailStep;
            } else if (showMsisdn) {
                return stepMobile;
            } else {
                return stepFirst;
            }
        } else if (currentStep == stepEmailStep && showMsisdn) {
            return stepMobile;
        } else {
            return stepFirst;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result codes: RESULT_OK means accepted and RESULT_CANCELED means cancelled. 55 means the
        // email step finished without verification. 666 is an error and 10 a postponement from the
        // consent screen.
        switch (requestCode) {
            case 1:
                // The mobile step counts as shown only on RESULT_OK and is reported as S or N.
                shownMsisdn = resultCode == RESULT_OK;
                sendStepResult(1, shownMsisdn ? "S" : "N");
                break;
            case 2:
                shownEmail = resultCode == RESULT_OK || resultCode == 55;
                sendStepResult(2, shownEmail ? "S" : "N");
                verifiedEmail = resultCode == RESULT_OK;
                break;
            case 3:
                // Any code other than RESULT_CANCELED counts as done; 666 and unlisted codes
                // report an empty value.
                shownGdpr = resultCode != RESULT_CANCELED;
                String valor = "";
                switch (resultCode) {
                    case RESULT_OK:
                        valor = "S";
                        break;
                    case RESULT_CANCELED:
                        valor = "N";
                        break;
                    case 10:
                        valor = "P";
                        break;
                    default:
                        break;
                }
                sendStepResult(3, valor);
                break;
            default:
                break;
        }

        // Only the three launched steps move the flow: RESULT_OK, 666, 10 and 55 advance, and
        // RESULT_CANCELED goes back. Any other code leaves currentStep unchanged, so onPostResume
        // opens the same step again.
        if (requestCode == 1 || requestCode == 2 || requestCode == 3) {
            if (resultCode == RESULT_OK || resultCode == 666 || resultCode == 10 || resultCode == 55) {
                currentStep = nextStep();
            } else if (resultCode == RESULT_CANCELED) {
                // Se ha cancelado el paso: volver al paso anterior.
                currentStep = previousStep();
            }
            if (resultCode == 666) {
                CoreFacade.registerEvent("ScrCarrouselError");
            }
        }

    }

    @Override
    public void onConfirm() // confirm button
    {
        // From the welcome fragment it advances and shows the next step immediately; from any
        // other step, such as the final fragment, it leaves the flow.
        if (currentStep == stepWelcome) {
            currentStep = nextStep();
            showCurrentStep();
        } else {
            exitActivity();
        }
    }

    @Override
    public void onDismiss() {
        // Leaves the flow the same way the back button does.
        onBackPressed();
    }

    /**
     * Registers a listener with the dialog controller rather than sending a request itself.
     * Responses go back to the controller on the main thread, and a result that checkTimeout
     * accepts exits the flow.
     */
    private void loadConfiguration() {
        onLoadingStarted();
        final Context activity = this;
        RequestListener listener = new RequestListener() {
            @Override
            public void send(final String clientResponseId,
                             final String errorMessage, final Hashtable params,
                             final ScreenAction action) {
                OnBoardingGdprActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onReload();

                        if (CoreFacade.checkTimeout(activity, action)) {
                            exitActivity();
                        }
                    }
                });

            }

            @Override
            public void onResponse(final Object response) {

                OnBoardingGdprActivity.this.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        onReload();

                        DialogControllerHolder.getController().handleResponse(response);

                    }
                });
            }
        };
        DialogControllerHolder.getController().setRequestListener(listener);
    }

    /**
     * Envía la respuesta a cada opción del onboarding.
     *
     * @param codigoPaso Número del paso del onboarding en el que esté el usuario.
     * @param respuesta  Respuesta del usuario en ese paso.
     */
    private void sendStepResult(int codigoPaso, String respuesta) {
        // Reports the answer for step codigoPaso, which is 1 to 3, together with the GDPR tag.
        new GdprWelcomeCarousel(codigoPaso, respuesta, gdprTag).onStart();
    }

    @Override
    public boolean isMobileSection() {
        // The section flags come straight from the intent extras or from saved state.
        return showMsisdn;
    }

    @Override
    public boolean isEmailSection() {
        return showEmail;
    }

    @Override
    public boolean isGdprSection() {
        return showGdpr;
    }

    /**
     * Devuelve si se ha realizado con éxito la sección móvil.
     *
     * @return True si se ha mostrado la opción, false si no ha sido posible.
     */
    @Override
    public boolean isMobileOk() {
        return shownMsisdn;
    }

    /**
     * Devuelve si se ha verificado el email.
     *
     * @return True si se ha verificado, false si no ha sido posible.
     */
    @Override
    public boolean isEmailOk() {
        return verifiedEmail;
    }

    /**
     * Devuelve si se ha realizado la sección GDPR.
     *
     * @return True si no se ha cancelado la sección, false en caso contrario.
     */
    @Override
    public boolean isGdprOk() {
        return shownGdpr;
    }
}

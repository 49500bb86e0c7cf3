/*
 * Runs a pre-authorized loan flow as a numbered step machine in one activity: -1 start screen, 0
 * configuration, 1 insurance, 2 commissions, 3 final. The continue menu item calls notifyChanged,
 * which fires the network request for the next step. Each request's success callback swaps in that
 * step's fragment and sets currentStep. Failures instead set currentStep to the failed step and
 * show ErrorFragment with statusError raised. Loan data lives in the LoanSimulationState and
 * SessionCache singletons and is saved and restored with the instance state, so onPostResume can
 * rebuild the fragment for the restored step.
 */
package es.allatro.bancamovil.operations.preautorizados;

import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.elroro.screen.activity.base.BaseActivity;

import app.callback.RequestListener;
import app.callback.Requester;
import app.di2.DeviceUtils;
import app.log.DebugLog;
import app.navigation.ExitAction;
import app.navigation.HomeAction;
import app.session.SessionCache;
import es.caixagalicia.activamovil.R;
import es.allatro.activamovil.view.screen.util.SessionUtils;
import es.allatro.bancamovil.AnalyticsHelper;
import es.allatro.bancamovil.vo.AccountDetail;
import es.allatro.bancamovil.vo.TransactionDetail;
import es.allatro.bancamovil.vo.LabeledValues;
import es.allatro.bancamovil.vo.PreauthorizedLimit;
import es.allatro.bancamovil.vo.PreauthorizedLimit2;
import es.allatro.bancamovil.vo.LoanOffer;
import es.allatro.bancamovil.vo.SimulacionSeguroVO;
import es.allatro.bancamovil.vo.LoanProduct;

import java.text.SimpleDateFormat;
import java.util.Hashtable;

import listeners3.Notifiable;
import activa.model.ModelAction.ScreenAction;
import preauthorized.PreauthorizedContract;
import preauthorized.PreauthorizedInsuranceSimulation;
import preauthorized.PreauthorizedProductDetail;
import preauthorized.PreauthorizedSimulation;
import simulation.LoanSimulationState;

public class PreautorizadosActivity extends BaseActivity implements ErrorFragment.ErrorListener, CommissionsFragment.CommissionsListener, ConfirmStepFragment.ConfigListener, FinalFragment.FinalListener, PreautorizadosInicioFragment.OnPreautorizadoInicioListener, PreautorizadosSeguroFragment.OnPreautorizadoSeguroListener, Notifiable {
    /**
     * Fragment tags; replaceFragment reuses an existing fragment found under the same tag, so each
     * step keeps at most one instance.
     */
    private final String stepTagInitial = "PREAUTORIZADOS_INICIAL";
    private final String stepTagConfig = "PREAUTORIZADOS_CONFIGURACION";
    private final String stepTagInsurance = "PREAUTORIZADOS_SEGURO";
    private final String stepTagCommissions = "PREAUTORIZADOS_COMISIONES";
    private final String stepTagFinal = "PREAUTORIZADOS_FINAL";
    private final String stepTagError = "PREAUTORIZADOS_ERROR";
    /**
     * Step index from -1 to 3 as listed for the class; onBackPressed, onPostResume and
     * notifyChanged all switch on it.
     */
    private int currentStep = -1;
    private Handler handler = new Handler();
    private Handler delayHandler = new Handler();
    /**
     * Caller origin from the "ORIGEN_LLAMADA" extra, forwarded to every request this activity
     * starts.
     */
    private String originCall = "";
    /**
     * Raised by showErrorScreen and cleared by ErrorFragment's bar; while raised, onPostResume
     * shows the step before currentStep.
     */
    private boolean statusError = false;
    private PreauthorizedLimit preauthState;
    private Toolbar toolbar;
    private MenuItem continueItem;
    protected ScreenAction screenAction;
    private PreautorizadosInicioFragment initialFragment;
    private ConfirmStepFragment configFragment;
    private PreautorizadosSeguroFragment insuranceFragment;
    private CommissionsFragment commissionsFragment;
    private FinalFragment finalFragment;
    private SimpleDateFormat dateFormat;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        continueItem = menu.add(Menu.NONE, 0, Menu.NONE, getResources().getString(R.string.action_continue));
        continueItem.setIcon(R.drawable.icon_ok);
        continueItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        // Hidden until setContinueItemVisible(true) is called, so the start screen shows no continue action.
        continueItem.setVisible(false);
        continueItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(final MenuItem item) {
                onContinueClicked();
                // Returning false lets the menu's normal item handling also run after
                // onContinueClicked.
                return false;
            }
        });
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preautorizados);
        dateFormat = new SimpleDateFormat("dd-MM-yyyy-HH-mm-ss");
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getIntent().getExtras() != null) {
            originCall = getIntent().getExtras().getString("ORIGEN_LLAMADA");
        }
        setupToolbar();
        // Held for getCard; it is read once and not refreshed while the activity lives.
        preauthState = SessionCache.getInstance().getTokenState();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // On commissions, the continue action is disabled before going back so it cannot be
            // tapped during the transition.
            if (currentStep == 2) {
                commissionsFragment = (CommissionsFragment) getSupportFragmentManager().findFragmentByTag(stepTagCommissions);
                commissionsFragment.setContinueEnabled(false);
            }
            onBackPressed();
        }
        return true;
    }

    /**
     * Each case shows the previous step's fragment, and the shared decrement after the switch then
     * lowers currentStep to match. For example, 2 with insurance shows the insurance fragment and
     * ends at 1. 2 without insurance sets 1, shows configuration, and ends at 0. 1 shows
     * configuration and ends at 0. 3 runs the exit flow, and 0 or -1 leave through the default
     * back handling.
     */
    @Override
    public void onBackPressed() {
        switch (currentStep) {
            case 1:
                setContinueItemVisible(true);
                replaceFragment(new ConfirmStepFragment(), stepTagConfig);
                break;
            case 2:
                // Insurance is only revisited when the product is insurable and the last insurance
                // simulation answered "S", ignoring case.
                if (SessionCache.getInstance().getSecurityState().isInsurable() && LoanSimulationState.getInstance().getInsuranceResponse().getTieneSeguro().equalsIgnoreCase("S")) {
                    setContinueItemVisible(true);
                    replaceFragment(new PreautorizadosSeguroFragment(), stepTagInsurance);
                } else {
                    setContinueItemVisible(true);
                    currentStep = 1;
                    replaceFragment(new ConfirmStepFragment(), stepTagConfig);
                }
                break;
            case 3:
                handleExitAction();
                break;
            case 0:
                super.onBackPressed();
                break;
            default:
                super.onBackPressed();
                break;
        }
        currentStep--;
    }

    public void setupToolbar() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(true);
            getSupportActionBar().setTitle(getResources().getString(R.string.title_activity_preautorizados));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
    }

    public void hideProgress() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().show();
        }
    }

    /**
     * Hides the action bar; replaceFragment calls this on every swap, and fragments such as
     * ErrorFragment show it again from onStart.
     */
    public void showProgress() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
    }

    /**
     * Adds the given fragment if none exists under the tag. Otherwise it discards the passed
     * instance, puts the stored fragment back with replace and asks it to refresh. Any fragment
     * reused this way must extend PreautorizadosFragment, or the cast throws.
     */
    private void replaceFragment(Fragment fragment, String tag) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        if (fragmentManager.findFragmentByTag(tag) == null) {
            ft.add(R.id.frameContainer, fragment, tag);
        } else {
            Fragment frag = fragmentManager.findFragmentByTag(tag);
            ft.replace(R.id.frameContainer, frag, tag);
            ((PreautorizadosFragment) frag).refresh();
        }
        // commitAllowingStateLoss lets the swap go through even when it runs from a request
        // callback after the state was saved.
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE).commitAllowingStateLoss();
        showProgress();
    }

    /**
     * The loan singletons are written into the bundle alongside the step, so a re-created activity
     * can restore them before onPostResume reads currentStep.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("SIMULACION_PREAUTORIZADO", LoanSimulationState.getInstance().getSimulationResponse());
        outState.putSerializable("DETALLE_PREAUTORIZADO", LoanSimulationState.getInstance().getContract());
        outState.putSerializable("PREAUTORIZADO", LoanSimulationState.getInstance().getSelectedProduct());
        outState.putInt("ACTUAL_STEP", currentStep);
        outState.putBoolean("STATUS_ERROR", statusError);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            LoanSimulationState.getInstance().setSimulationResponse((LoanOffer) savedInstanceState.getSerializable("SIMULACION_PREAUTORIZADO"));
            LoanSimulationState.getInstance().setContract((LoanProduct) savedInstanceState.getSerializable("DETALLE_PREAUTORIZADO"));
            LoanSimulationState.getInstance().setSelectedProduct((PreauthorizedLimit2) savedInstanceState.getSerializable("PREAUTORIZADO"));
            currentStep = savedInstanceState.getInt("ACTUAL_STEP");
            statusError = savedInstanceState.getBoolean("STATUS_ERROR");
        }
    }

    /**
     * Rebuilds the fragment for currentStep on every resume, including after restore. After an
     * error the step is first lowered by one. For example, a failed commissions simulation leaves
     * currentStep at 2, so the insurance fragment comes back at step 1.
     */
    @Override
    public void onPostResume() {
        super.onPostResume();
        if (statusError) {
            currentStep--;
            statusError = false;
        }
        switch (currentStep) {
            case -1:
                initialFragment = new PreautorizadosInicioFragment();
                replaceFragment(initialFragment, stepTagInitial);
                currentStep = -1;
                break;
            case 0:
                configFragment = new ConfirmStepFragment();
                replaceFragment(configFragment, stepTagConfig);
                currentStep = 0;
                break;
            case 1:
                insuranceFragment = new PreautorizadosSeguroFragment();
                replaceFragment(insuranceFragment, stepTagInsurance);
                currentStep = 1;
                break;
            case 2:
                commissionsFragment = new CommissionsFragment();
                replaceFragment(commissionsFragment, stepTagCommissions);
                currentStep = 2;
                break;
            case 3:
                finalFragment = new FinalFragment();
                replaceFragment(finalFragment, stepTagFinal);
                currentStep = 3;
                break;
        }
    }

    /**
     * Starts step 0 from the start screen. Without a loaded contract it first requests the product
     * detail using the profile's preauth id. On success the product is stored both as the session
     * security state and as the contract before the configuration fragment is shown.
     */
    @Override
    public void onContinue() {
        LoanSimulationState.resetInstance();
        if (LoanSimulationState.getInstance().getContract() == null) {
            RequestListener requester = new RequestListener() {
                @Override
                public void send(String code, String text, Hashtable params, ScreenAction screenAction) {
                    DebugLog.error("ERROR PREAUTORIZADO", "titulo -> " + code + "   Texto -> " + text);
                    // A failed detail request leaves currentStep at -1, so the start screen is
                    // what comes back.
                    showErrorScreen(screenAction, code, text, true, false);
                    onReload();
                }

                @Override
                public void onResponse(Object object) {
                    SessionCache.getInstance().setSecurityState((LoanProduct) object);
                    LoanSimulationState.getInstance().setContract(SessionCache.getInstance().getSecurityState());
                    configFragment = new ConfirmStepFragment();
                    replaceFragment(configFragment, stepTagConfig);
                    currentStep = 0;
                    onReload();
                }
            };
            String profileId = SessionCache.getInstance().getProfile().getPreauthId();
            showLoadingWithMessage(getString(R.string.toxo_cargando));
            new PreauthorizedProductDetail(profileId, requester, originCall).onStart();
        } else {
            configFragment = new ConfirmStepFragment();
            replaceFragment(configFragment, stepTagConfig);
            currentStep = 0;
        }
    }

    /**
     * Runs the loan simulation with the configured values. On success it stores the offer and
     * shows commissions at step 2. On failure it marks step 2 before showing the error, so the
     * resume logic steps back from there.
     */
    public void showCommissions(String accountNumber, String amount, String installment, int months, String enabledFlag) {
        RequestListener requester = new RequestListener() {
            @Override
            public void send(String code, String text, Hashtable params, ScreenAction screenAction) {
                DebugLog.error("ERROR PREAUTORIZADO", "titulo -> " + code + "   Texto -> " + text);
                PreautorizadosActivity.this.currentStep = 2;
                showErrorScreen(screenAction, code, text, false, false);
                onReload();
            }

            @Override
            public void onResponse(Object object) {
                LoanSimulationState.getInstance().setSimulationResponse((LoanOffer) object);
                commissionsFragment = new CommissionsFragment();
                replaceFragment(commissionsFragment, stepTagCommissions);
                currentStep = 2;
                onReload();
            }
        };
        showLoadingWithMessage(getString(R.string.toxo_cargando));
        TransactionDetail request = LoanSimulationState.getInstance().createSimulationRequest(amount, accountNumber, installment, months, enabledFlag);
        new PreauthorizedSimulation(request, requester, originCall).onStart();
    }

    /**
     * Runs the insurance simulation. When the answer is "S", ignoring case, the insurance choice
     * defaults to the product's default-insurance flag and step 1 is shown. Otherwise insurance is
     * skipped and the commissions simulation runs straight away with the configuration fragment's
     * values.
     */
    public void showInsurance(String amount, String months, String interest) {
        RequestListener requester = new RequestListener() {
            @Override
            public void send(String code, String text, Hashtable params, ScreenAction screenAction) {
                DebugLog.error("ERROR PREAUTORIZADO", "titulo -> " + code + "   Texto -> " + text);
                // Failure marks step 1, so after the error the configuration step at 0 is rebuilt.
                PreautorizadosActivity.this.currentStep = 1;
                showErrorScreen(screenAction, code, text, false, false);
                onReload();
            }

            @Override
            public void onResponse(Object object) {
                LoanSimulationState.getInstance().setInsuranceResponse((SimulacionSeguroVO) object);
                onReload();
                if (LoanSimulationState.getInstance().getInsuranceResponse().getTieneSeguro().equalsIgnoreCase("S")) {
                    LoanSimulationState.getInstance().setEnabled(SessionCache.getInstance().getSecurityState().isDefaultInsurance());
                    insuranceFragment = new PreautorizadosSeguroFragment();
                    replaceFragment(insuranceFragment, stepTagInsurance);
                    currentStep = 1;
                } else {
                    showCommissions(configFragment.getAccountNumber(), configFragment.getFormattedAmount(), configFragment.getFormattedInstallment(), configFragment.getMonths(), LoanSimulationState.getInstance().getEnabledFlag());
                }
            }
        };
        showLoadingWithMessage(getString(R.string.toxo_cargando));
        LabeledValues request = LoanSimulationState.getInstance().createInsuranceRequest(amount, months, interest);
        new PreauthorizedInsuranceSimulation(request, requester, originCall).onStart();
    }

    /**
     * Sends the contract request. This Requester reports outcomes through two send overloads. The
     * one carrying a ScreenAction is treated as failure and marks step 3. The three-argument one
     * is treated as success and shows the final fragment.
     */
    public void showFinal(String amount, String totalInterest, String months) {
        Requester requester = new Requester() {
            @Override
            public void send(String code, String text, Hashtable params, ScreenAction screenAction) {
                DebugLog.error("ERROR PREAUTORIZADO", "titulo -> " + code + "   Texto -> " + text);
                PreautorizadosActivity.this.currentStep = 3;
                showErrorScreen(screenAction, code, text, true, false);
                onReload();
            }

            @Override
            public void send(String code, String text, Hashtable params) {
                finalFragment = new FinalFragment();
                replaceFragment(finalFragment, stepTagFinal);
                currentStep = 3;
                onReload();
            }
        };
        showLoadingWithMessage(getString(R.string.toxo_cargando));
        AccountDetail request = LoanSimulationState.getInstance().createContractRequest(amount, totalInterest, months);
        new PreauthorizedContract(request, requester, originCall).onStart();
    }

    /**
     * Returns the smaller of the profile's maximum and the product's maximum amount, with a
     * missing source counting as 0. For example, profile 6000 and product 10000 give 6000. With no
     * contract, product is 0 and the result is 0.
     */
    @Override
    public double getAmountLimit() {
        double profile = 0;
        double product = 0;
        if (SessionCache.getInstance().getProfile() != null) {
            profile = SessionCache.getInstance().getProfile().getMaxLimitAmount();
        }
        if (LoanSimulationState.getInstance().getContract() != null) {
            product = LoanSimulationState.getInstance().getContract().getMaxAmountValue();
        }
        if (profile > product) {
            return product;
        } else {
            return profile;
        }
    }

    /**
     * Clears the loan state before leaving, so a later entry starts a fresh flow.
     */
    public void resetAndExit() {
        LoanSimulationState.resetInstance();
        handleExitAction();
    }

    @Override
    public PreauthorizedLimit getCard() {
        return preauthState;
    }

    @Override
    public void setContinueItemVisible(boolean visible) {
        if (continueItem != null) {
            continueItem.setVisible(visible);
        }
    }

    @Override
    public void smoothScrollTo(final NestedScrollView view, final int y) {
        // Posting to the handler runs the 700 ms scrollY animation on this handler's thread after
        // the work already queued there.
        handler.post(new Runnable() {
            @Override
            public void run() {
                ObjectAnimator.ofInt(view, "scrollY", y).setDuration(700).start();
            }
        });
    }

    /**
     * Remembers the action for handleExitAction and switches to the UI thread, since request
     * callbacks call it. The error fragment is only shown when the activity is not finishing and
     * SessionUtils allows the action. Only pdfError reaches the fragment.
     */
    public void showErrorScreen(ScreenAction screenAction, final String title, final String text, final boolean error, final boolean pdfError) {
        final ScreenAction action = screenAction;
        DebugLog.warn(getLogTag(), "onErrorProcessData");
        this.screenAction = action;
        final PreautorizadosActivity activity = this;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onReload();
                if (!isFinishing() && SessionUtils.shouldContinueOnAction(activity, action)) {
                    Fragment _fragment = ErrorFragment.newInstance(title, text, pdfError);
                    setStatusError(true);
                    replaceFragment(_fragment, stepTagError);
                }
            }
        });
    }

    public void setStatusError(boolean status) {
        statusError = status;
    }

    /**
     * Chooses the exit from the last error's screen action, treating null as the base action. The
     * base action goes home, and the exit action logs an expired session and launches the exit
     * flow. The previous-screen action goes home when no accounts are cached, otherwise it uses
     * the default back handling without the step switch. Any other action does nothing.
     */
    protected void handleExitAction() {
        try {
            //Iniciamos el flujo de salida en función de la acción
            if (screenAction == null) {
                screenAction = ScreenAction.BASE_SCREEN_ACTION;
            }
            switch (screenAction) {
                case BASE_SCREEN_ACTION:
                    returnToMain();
                    break;

                case EXIT_ACTION:
                    AnalyticsHelper.logEvent("Sesion_Expirada");
                    new ExitAction(this).launch();
                    break;

                case PREVIOUS_SCREEN_ACTION:
                    if (SessionCache.getInstance().getAccounts() == null) {
                        returnToMain();
                    } else {
                        super.onBackPressed();
                    }
                    break;

            }
        } catch (NullPointerException e) {
            // A NullPointerException anywhere in the exit flow is logged and falls back to the
            // exit action.
            DebugLog.warnWithTrace(getLogTag(), "NPE on exitActivity()", e);
            DeviceUtils.logError(getLogTag(), e, "ExitActivityAction");
            new ExitAction(this).launch();
        }
    }

    public void returnToMain() {
        (new HomeAction(this, false, 0)).launch();
        setHeaderColor(R.color.bg_ref_ok);
    }

    @Override
    public void onBackRequested() {
        onBackPressed();
    }

    /**
     * Reached from ErrorFragment when its flag is set; it reuses the commissions fragment by tag.
     */
    @Override
    public void onCommissionsRequested() {
        commissionsFragment = new CommissionsFragment();
        replaceFragment(commissionsFragment, stepTagCommissions);
        currentStep = 1;
    }

    /**
     * Advances from the current step. At 0 it saves the configuration and contract, then simulates
     * insurance if the product is insurable, or else commissions. At 1 it simulates commissions
     * from values stored in LoanSimulationState. At 2 it contracts with the commissions screen's
     * texts. At 3 it resets and exits. At -1 it does nothing.
     */
    @Override
    public void notifyChanged() {
        FragmentManager fm = getSupportFragmentManager();
        switch (currentStep) {
            case 0:
                configFragment = (ConfirmStepFragment) fm.findFragmentByTag(stepTagConfig);
                // The configured amount, term, quota and account, which the later steps and the summary read
                LoanSimulationState.getInstance().setBundle(configFragment.buildState());
                LoanSimulationState.getInstance().setContract(SessionCache.getInstance().getSecurityState());
                if (SessionCache.getInstance().getSecurityState().isInsurable()) {
                    showInsurance(configFragment.getFormattedAmount(), String.valueOf(configFragment.getMonths()), String.valueOf(LoanSimulationState.getInstance().getRate()));
                } else {
                    showCommissions(configFragment.getAccountNumber(), configFragment.getFormattedAmount(), configFragment.getFormattedInstallment(), configFragment.getMonths(), LoanSimulationState.getInstance().getEnabledFlag());
                }
                break;
            case 1:
                showCommissions(LoanSimulationState.getInstance().getAccountNumber(), LoanSimulationState.getInstance().getFormattedAmount(),
                        LoanSimulationState.getInstance().getFormattedInstallment(), LoanSimulationState.getInstance().getMonths(),
                        LoanSimulationState.getInstance().getEnabledFlag());
                break;
            case 2:
                commissionsFragment = (CommissionsFragment) fm.findFragmentByTag(stepTagCommissions);
                showFinal(commissionsFragment.getAmountText(), commissionsFragment.getTotalInterestText(), commissionsFragment.getMonthsText());
                break;
            case 3:
                finalFragment = (FinalFragment) fm.findFragmentByTag(stepTagFinal);
                resetAndExit();
                break;
        }
    }

    /**
     * On the start screen onContinue runs first. notifyChanged then acts on whatever step that
     * left, and while currentStep is still -1 no case matches.
     */
    private void onContinueClicked() {
        if (currentStep == -1) {
            onContinue();
        }
        notifyChanged();
    }

    @Override
    protected String getLogTag() {
        return "PreautorizadosActivity";
    }
}

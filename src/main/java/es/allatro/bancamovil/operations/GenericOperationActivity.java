/*
 * Runs a banking operation as a series of screens in one fragment container: input form,
 * confirmation, waiting, and a result or error screen. ActivityState records the current step.
 * showFragment swaps the fragment, colours the status bar and sets currentState, and that state is
 * saved with the favorite when the activity is recreated. The form's menu item calls
 * performContinue, which validates the form, builds the operation data and favorite, and shows the
 * confirmation screen. onContinue then starts the confirm operation; its callbacks show the
 * reference screen on success or the error screen on failure. The back key and exitActivity use
 * currentState, accionPantalla and errorOccurred to choose between going back, going home or
 * exiting the session.
 */
package es.allatro.bancamovil.operations;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;

import activa.model.ModelAction;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.di2.DeviceUtils;

import app.log.DebugLog;

import app.model.HashtableConvertible;

import app.model2.ReceiptModel;

import app.session.SessionCache;

import com.elroro.screen.activity.base.BaseFormActivity;
import com.elroro.vo.CuentaVO;
import com.elroro.vo.SerializableVO;
import com.elroro.vo.TarjetaVO;

import callbacks.ResultCallback;

import es.caixagalicia.activamovil.R;
import es.allatro.activamovil.view.screen.util.SessionUtils;
import es.allatro.bancamovil.AnalyticsHelper;
import es.allatro.bancamovil.fragments.ConfirmationFragment;
import es.allatro.bancamovil.fragments.ReferenceFragment;
import es.allatro.bancamovil.fragments.ResultErrorFragment;
import es.allatro.bancamovil.vo.Favorite;

import java.util.Hashtable;

import app.navigation.ExitAction;
import app.navigation.HomeAction;

public abstract class GenericOperationActivity extends BaseFormActivity implements
        ConfirmationFragment.ConfirmationListener,
        ReferenceFragment.ReferenceListener, ResultErrorFragment.ResultErrorListener,
        ResultCallback{

    protected abstract GenericFormOperationFragment createFormFragment();

    public abstract void saveState(Bundle outState);

    public abstract void restoreState(Bundle icicle);

    protected abstract ModelAction createConfirmOperation();

    @Override
    public abstract String getDefaultTitle();

    protected abstract String getOperationId();

    protected abstract SerializableVO buildOperationVO();

    protected abstract ReceiptModel getConfirmationData();


    /**
     * Subclasses return false to skip creating or updating the favorite in performContinue.
     */
    protected boolean isFavoriteEnabled() {
        return true;
    }


    /**
     * Holds the operation data as a favorite. It is saved under "FAVORITO", restored in
     * onPostCreate, and passed to the reference screen in onFavorite.
     */
    protected Favorite favorite;

    /**
     * Decides where exitActivity goes. onCreate sets it to PREVIOUS_SCREEN_ACTION, success sets it
     * to BASE_SCREEN_ACTION, and the error callback sets it to whatever action it receives.
     */
    protected ModelAction.ScreenAction accionPantalla;

    /**
     * Fragment tags; the success screen and the error screen share resultTag.
     */
    protected final String confirmationTag=  "CONFIRMACION";
    protected final String resultTag =  "RESULTADO";
    protected final String formTag =  "FORMULARIO";

    /**
     * Steps of the flow. They are saved through getCode and get, not by ordinal, so reordering the
     * constants does not change saved values.
     */
    public enum ActivityState {
        INPUT_FORM,
        CONFIRM_STATE,
        WAIT_OPERATION,
        RESULT_SCREEN,
        ERROR_LIMITE;


        /**
         * Maps each state to the int stored under "STATE"; for example, RESULT_SCREEN gives 3 and
         * INPUT_FORM gives 0.
         */
        public static int getCode(ActivityState state){
            switch (state){
                case CONFIRM_STATE:
                    return 1;
                case WAIT_OPERATION:
                    return 2;
                case RESULT_SCREEN:
                    return 3;
                case ERROR_LIMITE:
                    return 4;
                case INPUT_FORM:
                default:
                    return 0;
            }
        }

        /**
         * Inverse of getCode. Any number outside 0 to 4 gives null, and then onPostCreate does not
         * redisplay the form because currentState is not INPUT_FORM.
         */
        public static ActivityState get(int state){
            switch (state){
                case 1:
                    return CONFIRM_STATE;
                case 2:
                    return WAIT_OPERATION;
                case 3:
                    return RESULT_SCREEN;
                case 4:
                    return ERROR_LIMITE;
                case 0:
                    return INPUT_FORM;
                default:
                    return null;
            }
        }
    }

    protected final Handler handler = new Handler();
    /**
     * Set only by the error callback. exitActivity reads it to pick showErrorDialog over onFinish.
     */
    protected boolean errorOccurred = false;

    protected GenericFormOperationFragment formFragment;
    /**
     * Changed only inside showFragment's UI-thread runnable, so it follows the fragment that was
     * actually committed.
     */
    protected ActivityState currentState = ActivityState.INPUT_FORM;


    /**
     * True only when sel is a CuentaVO and both account numbers are equal, ignoring case.
     */
    protected boolean matchesAccount(HashtableConvertible sel, CuentaVO number) {
        return (sel instanceof CuentaVO) && (sel != null && number != null)
                && ((CuentaVO)sel).getNumeroCuenta().equalsIgnoreCase(number.getNumeroCuenta());
    }

    /**
     * Same rule as matchesAccount, applied to card numbers.
     */
    protected boolean matchesCard(HashtableConvertible sel, TarjetaVO number) {
        return (sel instanceof TarjetaVO) && (sel != null && number != null)
                && ((TarjetaVO)sel).getNumeroTarjeta().equalsIgnoreCase(number.getNumeroTarjeta());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.generic_fragment_activity);
        Toolbar toolbar = findViewById(R.id.toolbar);
        this.setSupportActionBar(toolbar);

        // Default until a response changes it: leaving the result screen goes back to the previous
        // screen.
        this.accionPantalla = ModelAction.ScreenAction.PREVIOUS_SCREEN_ACTION;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        DebugLog.info(getLogTag(), "onSaveInstanceState");
        // The subclass writes its state first and the base keys "FAVORITO" and "STATE" are written
        // afterwards, so a subclass value under those keys would be overwritten.
        saveState(outState);

        outState.putSerializable("FAVORITO", getOriginAccountSelection());
        outState.putInt("STATE", ActivityState.getCode(currentState));
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        DebugLog.info(getLogTag(), "onPostCreate");

        // On first launch nothing is read and currentState stays INPUT_FORM, so the form is built.
        // After recreation, only a saved INPUT_FORM rebuilds the form here.
        if(savedInstanceState != null){
            this.favorite = (Favorite)savedInstanceState.getSerializable("FAVORITO");
            this.currentState = ActivityState.get(savedInstanceState.getInt("STATE"));
        }
        // Called even when the Bundle is null on first launch, so implementations must accept
        // null.
        restoreState(savedInstanceState);

        if (currentState == ActivityState.INPUT_FORM){
            displayInitialForm();
        }
    }

    @Override
    public void onBackPressed() {
        // While an operation is loading, the back key is ignored entirely.
        if (!this.isLoading()) {
            switch (this.currentState) {
                case INPUT_FORM:
                    super.onBackPressed();
                    break;

                case CONFIRM_STATE:
                    // Back from confirmation rebuilds the form through onCancel.
                    onCancel();
                    break;

                case WAIT_OPERATION:
                    //No se puede salir
                    break;

                case RESULT_SCREEN:
                    // Back from the result screen goes through exitActivity, so accionPantalla and
                    // errorOccurred decide the destination.
                    exitActivity();
                    break;

                default:
                    super.onBackPressed();
            }
        }
    }

    @Override
    public void onLoadingStarted() {
        showLoadingMessage(this.getResources().getString(R.string.messages_Waiting), R.color.barraCargandoBackground);
    }

    @Override
    public void setHeaderColor(int colorIdResource) {
        showLoadingMessage(this.getResources().getString(R.string.messages_Waiting), colorIdResource);
    }

    /**
     * Accion que realiza la llamada de volver a la pantalla principal.
     */
    protected void exitActivity() {
        try {
            if (this.accionPantalla == null){
                this.accionPantalla = ModelAction.ScreenAction.BASE_SCREEN_ACTION;
            }

            // The result of the operation selects between the error dialog and onFinish; both go
            // home and differ only in the header colour.
            final boolean cancel = this.errorOccurred;

            switch(this.accionPantalla){
                case BASE_SCREEN_ACTION:
                    if (cancel)
                        showErrorDialog();
                    else
                        onFinish();
                    break;
                case EXIT_ACTION:
                    AnalyticsHelper.logEvent("Sesion_Expirada");
                    new ExitAction(this).launch();
                    break;
                // With no accounts in SessionCache, the app goes home instead of back. Otherwise
                // the superclass back behaviour runs, not this class's onBackPressed, which from
                // RESULT_SCREEN would return here.
                case PREVIOUS_SCREEN_ACTION: {
                    if (SessionCache.getInstance().getAccounts() == null){
                        if (cancel)
                            showErrorDialog();
                        else
                            onFinish();
                    }else
                        super.onBackPressed();
                    break;
                }
            }

        } catch (NullPointerException ne) {
            DebugLog.warnWithTrace(getLogTag(), "NPE on exitActivity()", ne);
            DeviceUtils.logError(getLogTag(), ne, "ExitActivityAction");
            new ExitAction(this).launch();
        }
    }

    /**
     * Every screen change goes through here. runOnUiThread lets callbacks from other threads call
     * it. commitAllowingStateLoss commits even after the instance state was saved, at the cost
     * that the change may be lost on recreation.
     */
    protected void showFragment(final Fragment fragment, final String tag, final ActivityState state) {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()){
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        // The status bar colour follows the fragment type: confirmation, reference
                        // (success) or error, and the corporate colour otherwise, which includes
                        // the form. This applies only on Lollipop or later.
                        int statusColor = fragment instanceof ConfirmationFragment? getResources().getColor(R.color.confirmation_status_color) : fragment instanceof ReferenceFragment? getResources().getColor(R.color.result_ok_status_color) : fragment instanceof ResultErrorFragment? getResources().getColor(R.color.provision_dark_red_button_color) : getResources().getColor(R.color.toxo_corporate_strong);
                        Window window = getWindow();
                        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                        window.setStatusBarColor(statusColor);
                    }

                    FragmentManager fragmentManager = getSupportFragmentManager();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.mainFragmentContainer, fragment, tag);
                    fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_NONE).commitAllowingStateLoss();

                    currentState = state;
                }
            }
        });
    }

    /**
     * An invalid form leaves the form in place. The operation data and the receipt are built
     * before anything is shown, so if either throws, the user is logged out instead of seeing the
     * confirmation.
     */
    protected void performContinue() {
        if (formFragment.isValid()){
            try {
                SerializableVO operationVO = buildOperationVO();
                ReceiptModel receiptModel = getConfirmationData();

                if (isFavoriteEnabled()){
                    // The first pass creates a favorite keyed by getOperationId. Later passes, for
                    // example after cancelling back to the form, replace the data in the same
                    // object.
                    if (favorite == null) {
                        favorite = new Favorite(getOperationId(), operationVO);
                    }else {
                        favorite.setFavoriteData(operationVO);
                    }
                }

                ConfirmationFragment confirmationFragment = ConfirmationFragment.newInstance(receiptModel.getHeader());
                showFragment(confirmationFragment,confirmationTag, ActivityState.CONFIRM_STATE);
            }
            catch (Exception e)	{
                DebugLog.warnWithTrace(getLogTag(), "Exception en performContinue " + e.getMessage(), e);
                DeviceUtils.logError(getLogTag() + ".performContinue", e, "SessionUtil.statusError");
                SessionUtils.logout(this);
            }
        }
    }


    /**
     * Runs on first display and on cancel from confirmation. A new form fragment comes from
     * createFormFragment each time, and the menu item is rebound to performContinue.
     */
    protected void displayInitialForm(){
        DebugLog.info(getLogTag(), "displayInitialForm");
        setupActionBar();
        setMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                performContinue();
                return true;
            }
        });

        getSupportActionBar().setTitle(getDefaultTitle());

        formFragment = createFormFragment();

        showFragment(formFragment, formTag, ActivityState.INPUT_FORM);
    }

    @Override
    public void onContinue() {
        DebugLog.debugWithTag(getLogTag(), "onConfirmationNextButton");
        setHeaderColor(R.color.bg_ref_info);

        // Kept in loadingHelper so the loading state can be tracked while the confirm operation
        // runs.
        loadingHelper = createConfirmOperation();
        loadingHelper.onStart();
    }

    @Override
    public void onCancel(){
        DebugLog.debugWithTag(getLogTag(), "onConfirmationCancelButton");
        displayInitialForm();
    }

    /**
     * Shows the success screen. BASE_SCREEN_ACTION makes leaving it go home. The reference screen
     * receives this activity's favorite field, not the favorite argument.
     */
    @Override
    public void onFavorite(final Hashtable data, final Favorite favorite) {
        DebugLog.debugWithTag(getLogTag(), "onSuccessProcessData");
        this.accionPantalla = ModelAction.ScreenAction.BASE_SCREEN_ACTION;

        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ReferenceFragment referenceFragment = ReferenceFragment.newInstance(data, GenericOperationActivity.this.favorite, true, false);
                showFragment(referenceFragment, resultTag, ActivityState.RESULT_SCREEN);

                onReload();
            }
        });
    }

    @Override
    public void onResponse(final Hashtable errorHashTable, final ModelAction.ScreenAction accionPantalla) {
        DebugLog.warn(getLogTag(), "onErrorProcessData");
        this.errorOccurred = true;
        this.accionPantalla = accionPantalla;

        final GenericOperationActivity activity = this;

        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // onReload always runs. The error screen is shown only if the activity is not
                // finishing and SessionUtils accepts the action.
                onReload();

                if (!isFinishing() && SessionUtils.shouldContinueOnAction(activity, accionPantalla)){
                    ResultErrorFragment resultFragment = ResultErrorFragment.newInstance(errorHashTable);
                    showFragment(resultFragment,resultTag, ActivityState.RESULT_SCREEN);
                }
            }
        });
    }

    /**
     * Unlike onFavorite, this uses the favorite argument and the five-argument newInstance.
     * onReload runs on the caller's thread, while showFragment posts its own work to the UI
     * thread.
     */
    @Override
    public void saveFavorite(final Hashtable data, final Favorite favorite) {
        DebugLog.debugWithTag(getLogTag(), "onSaveFavorite");

        ReferenceFragment referenceFragment = ReferenceFragment.newInstance(data, favorite, true, false, true);
        showFragment(referenceFragment, resultTag, ActivityState.RESULT_SCREEN);

        onReload();
    }

    @Override
    public void onFinish() {
        // onFinish and showErrorDialog launch the same HomeAction; only the header colour differs.
        new HomeAction(this, false, 0).launch();
        setHeaderColor(R.color.bg_ref_ok);
    }

    public void showErrorDialog() {
        new HomeAction(this, false, 0).launch();
        setHeaderColor(R.color.bg_ref_error);
    }

    @Override
    public void onFinish2() {
        // Goes through exitActivity so the stored accionPantalla and errorOccurred decide the
        // destination.
        exitActivity();
    }

    /**
     * Returns the favorite field, which onSaveInstanceState also stores under "FAVORITO".
     */
    public Favorite getOriginAccountSelection() {
        return favorite;
    }
}

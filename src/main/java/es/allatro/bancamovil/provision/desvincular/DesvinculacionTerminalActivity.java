/*
 * Drives the terminal unlink flow as a small state machine over Step. advance, reached from the
 * Continue menu item or a fragment button, moves INITIAL to CONFIRMATION, CONFIRMATION to
 * UnlinkTerminalRequest, and RESULT to ExitAction. Back and home undo INITIAL and CONFIRMATION.
 * Results arrive through the ResultCallback methods, are posted to the main-thread handler and set
 * RESULT. Each step swaps a fragment into mainFragmentContainer and recolours the status bar by
 * fragment type.
 */
package es.allatro.bancamovil.provision.desvincular;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import com.elroro.screen.activity.base.NCGActivity;

import es.caixagalicia.activamovil.R;
import es.allatro.activamovil.view.screen.util.SessionUtils;
import es.allatro.bancamovil.AnalyticsHelper;
import es.allatro.bancamovil.vo.Favorite;

import callbacks.ResultCallback;
import activa.model.ModelAction;
import app.navigation.ExitAction;
import app.ops.terminal.UnlinkTerminalRequest;

import java.util.Hashtable;

public class DesvinculacionTerminalActivity extends NCGActivity implements DesvinculacionListener, ResultCallback {
    /**
     * Returned as the log tag.
     */
    static String screenId = "DESVINCULAR_TERMINAL";
    private MenuItem continueItem;
    /**
     * Current step; set by the show methods and the result callbacks, read by advance and goBack.
     */
    private DesvinculacionTerminalActivity.Step state;
    private ActionBar actionBar;
    /**
     * Created with the activity on the main thread and used to move result callbacks onto it.
     */
    private Handler handler = new Handler();
    /**
     * Keeps the UnlinkTerminalRequest started by unlinkTerminal.
     */
    private ModelAction presenter;

    @Override
    protected String getLogTag() {
        return screenId;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Continue item; clicks are ignored while loading, so a second request cannot start from
        // it.
        this.continueItem = menu.add(0, 0, 0, this.getResources().getString(R.string.action_continue));
        this.continueItem.setIcon(R.drawable.icon_ok);
        this.continueItem.setShowAsAction(2);
        this.continueItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (!DesvinculacionTerminalActivity.this.isLoading()) {
                    DesvinculacionTerminalActivity.this.advance();
                }
                return true;
            }
        });
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On timeout ExitAction is launched, but the screen is still built below.
        if (this.isTimeoutState()) {
            (new ExitAction(this)).launch();
        }

        this.setContentView(R.layout.desvinculacion_terminal);
        Toolbar toolbar = (Toolbar)this.findViewById(R.id.toolbar);
        this.setSupportActionBar(toolbar);
        this.actionBar = this.getSupportActionBar();
        this.actionBar.setDisplayShowTitleEnabled(true);
        this.actionBar.setTitle("");
        this.actionBar.setDisplayHomeAsUpEnabled(true);
        this.actionBar.setDisplayShowCustomEnabled(false);
        // Sets state to INITIAL; state is null until this runs, so advance and goBack must not be
        // reached earlier.
        this.showInitial();
    }

    @Override
    public void advance() {
        // E.g. from CONFIRMATION, Continue starts the request; state stays CONFIRMATION until a
        // callback sets RESULT, and the loading check blocks repeat clicks. ERROR_RESULT and
        // anything else only show a toast.
        switch(this.state) {
            case INITIAL:
                this.showConfirmation();
                break;
            case CONFIRMATION:
                this.unlinkTerminal();
                break;
            case RESULT:
                this.restartApplication();
                break;
            case ERROR_RESULT:
            default:
                Toast.makeText(this, "Siguiente " + this.state + " No implementado", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onBackPressed() {
        // Back is ignored while a request is loading.
        if (!this.isLoading()) {
            this.goBack();
        }

    }

    /**
     * From RESULT, back also exits through ExitAction, so the confirmation step cannot be reopened
     * once the request has answered.
     */
    private void goBack() {
        switch(this.state) {
            case INITIAL:
                this.finish();
                break;
            case CONFIRMATION:
                this.showInitial();
                break;
            case RESULT:
                this.restartApplication();
                break;
            case ERROR_RESULT:
            default:
                Toast.makeText(this, "Anterior " + this.state + " No implementado", Toast.LENGTH_SHORT).show();
        }

    }

    private void showInitial() {
        this.showFragment(new DesvinculacionInitialFragment());
        this.state = DesvinculacionTerminalActivity.Step.INITIAL;
    }

    private void showConfirmation() {
        this.showFragment(new DesvinculacionConfirmationFragment());
        this.state = DesvinculacionTerminalActivity.Step.CONFIRMATION;
    }

    private void unlinkTerminal() {
        // Shows the waiting message and turns off the up button while the request runs.
        this.onLoadingStarted();
        this.actionBar.setDisplayHomeAsUpEnabled(false);
        this.actionBar.setHomeButtonEnabled(false);
        // The activity is passed as the ResultCallback for the request's answer.
        this.presenter = new UnlinkTerminalRequest(this);
        this.presenter.onStart();
        AnalyticsHelper.logEvent("Opciones_Nuevo_Dispositivo_Accion");
    }

    private void restartApplication() {
        (new ExitAction(this)).launch();
    }

    @Override
    public void showTitle(String title) {
        // Called by fragments from onCreateView; actionBar is set in onCreate before any fragment
        // is shown.
        this.actionBar.setTitle(title);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Continue item consumes its clicks in its own listener, so home is the only item
        // handled here; every call returns true.
        if (item.getItemId() == android.R.id.home) {
            this.goBack();
        }

        return true;
    }

    private void showFragment(DesvinculacionBaseFragment fragment) {
        // Skips the swap once the activity is finishing.
        if (!this.isFinishing()) {
            int barColor;
            // Status bar colour is only set from Lollipop on; the corporate colour covers the
            // initial fragment.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                barColor = this.getResources().getColor(R.color.toxo_corporate_strong);
                if (fragment instanceof DesvinculacionConfirmationFragment) {
                    barColor = this.getResources().getColor(R.color.confirmation_status_color);
                } else if (fragment instanceof DesvinculacionSuccessFragment) {
                    barColor = this.getResources().getColor(R.color.result_ok_status_color);
                } else if (fragment instanceof DesvinculacionResultFragment) {
                    barColor = this.getResources().getColor(R.color.provision_dark_red_button_color);
                }

                Window window = this.getWindow();
                window.addFlags(-2147483648);
                window.setStatusBarColor(barColor);
            }

            FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.mainFragmentContainer, fragment);
            // commitAllowingStateLoss lets the swap run from a posted callback even after the
            // activity state has been saved.
            transaction.setTransition(0).commitAllowingStateLoss();
        }
    }

    @Override
    public void onResponse(final Hashtable screen, final ModelAction.ScreenAction action) {
        final DesvinculacionTerminalActivity activity = this;
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                // SessionUtils decides from the action whether to go on; when it declines, nothing
                // is shown and state is left unchanged.
                if (!DesvinculacionTerminalActivity.this.isFinishing() && SessionUtils.shouldContinueOnAction(activity, action)) {
                    DesvinculacionResultFragment fragment = DesvinculacionResultFragment.newInstance(screen);
                    DesvinculacionTerminalActivity.this.showFragment(fragment);
                    DesvinculacionTerminalActivity.this.state = DesvinculacionTerminalActivity.Step.RESULT;
                    DesvinculacionTerminalActivity.this.onReload();
                }
            }
        });
    }

    @Override
    public void onFavorite(final Hashtable screen, final Favorite favorite) {
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                if (!DesvinculacionTerminalActivity.this.isFinishing()) {
                    DesvinculacionSuccessFragment fragment = new DesvinculacionSuccessFragment();
                    DesvinculacionTerminalActivity.this.showFragment(fragment);
                    DesvinculacionTerminalActivity.this.state = DesvinculacionTerminalActivity.Step.RESULT;
                    DesvinculacionTerminalActivity.this.onReload();
                }
            }
        });
    }

    @Override
    public void onLoadingStarted() {
        // Waiting text shown on the info colour, the same one the confirmation step uses for its
        // bar.
        this.showLoadingMessage(this.getResources().getString(R.string.messages_Waiting), R.color.bg_ref_info);
    }

    /**
     * Steps of the flow; ERROR_RESULT falls into the toast branch of advance and goBack.
     */
    public static enum Step {
        INITIAL,
        CONFIRMATION,
        RESULT,
        ERROR_RESULT;
    }
}

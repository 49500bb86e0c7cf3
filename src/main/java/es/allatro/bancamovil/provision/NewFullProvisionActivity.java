package es.allatro.bancamovil.provision;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.elroro.screen.activity.StepNavigator;

import activa.model.ModelAction;
import app.callback.RequestListener;
import app.callback.Requester;
import app.navigation.AppChoiceAction;
import app.navigation.MapAction;
import app.navigation.ProvisionHelpActivityAction;
import app.ops.terminal.ProvisionCheckModelAction;
import app.ops.terminal.ProvisionInitModelAction;
import es.allatro.bancamovil.App;
import es.caixagalicia.activamovil.R;

import java.util.Hashtable;

/**
 * Provisioning of a device that keeps no licence (started by AppChoiceAction): the welcome
 * carousel, "do you have online banking", user and PIN (ProvisionInit), the SMS code
 * (ProvisionCheck, which stores the licence) and the final screen, whose button opens the app
 * choice. The avatar screen is shown when the bank answers that the customer cannot provision.
 */
public class NewFullProvisionActivity extends AppCompatActivity implements StepNavigator,
        ProvisionSelectorInitialFragment.ProvisionSelectorInitialFragmentInterface,
        ProvisionUsuarioPinFragment.ProvisionUserPinFragmentInterface {

    static final int STEP_SELECTOR = 0;
    static final int STEP_TIENES_BANCA = 1;
    static final int STEP_USUARIO_PIN = 2;
    static final int STEP_SMS = 3;
    static final int STEP_FINAL = 4;
    static final int STEP_AVATAR = 5;

    private int step = STEP_SELECTOR;
    private String alias;
    private String pin;
    private ProvisionUsuarioPinFragment usuarioPinFragment;

    /** The PIN reset's end hands back the user it was for: the user field shows it (the form it reads). */
    private final BroadcastReceiver pinResetDone = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String user = intent.getStringExtra("message");
            if (user != null) App.getPreferences().storeForm("custom_event_reset_pin_final_step", user);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_full_provision);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        showStep(STEP_SELECTOR, null);
        LocalBroadcastManager.getInstance(this).registerReceiver(pinResetDone, new IntentFilter("custom_event_reset_pin_final_step"));
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(pinResetDone);
        super.onDestroy();
    }

    int getStep() {
        return step;
    }

    private void showStep(int newStep, Bundle args) {
        Fragment fragment;
        switch (newStep) {
            case STEP_TIENES_BANCA:
                fragment = new ProvisionTienesBancaFragment();
                break;
            case STEP_USUARIO_PIN:
                usuarioPinFragment = new ProvisionUsuarioPinFragment();
                fragment = usuarioPinFragment;
                break;
            case STEP_SMS:
                fragment = new ProvisionSmsFragment();
                break;
            case STEP_FINAL:
                fragment = new ProvisionFinalFragment();
                break;
            case STEP_AVATAR:
                fragment = new ProvisionAvatarFragment();
                break;
            default:
                fragment = new ProvisionSelectorInitialFragment();
        }
        fragment.setArguments(args);
        step = newStep;
        getSupportFragmentManager().beginTransaction().replace(R.id.frameContainer, fragment).commitAllowingStateLoss();
    }

    /** The welcome carousel's first action. */
    @Override
    public void showNextStep() {
        showStep(step == STEP_SELECTOR ? STEP_TIENES_BANCA : STEP_USUARIO_PIN, null);
    }

    /**
     * The steps' return buttons: "I have online banking" and the avatar go to user and PIN, the
     * final screen leaves provisioning for the app choice, the others go one step back.
     */
    @Override
    public void showPreviousStep() {
        switch (step) {
            case STEP_TIENES_BANCA:
            case STEP_AVATAR:
            case STEP_SMS:
                showStep(STEP_USUARIO_PIN, null);
                break;
            case STEP_FINAL:
                new AppChoiceAction(this, null).execute();
                finish();
                break;
            case STEP_USUARIO_PIN:
                showStep(STEP_TIENES_BANCA, null);
                break;
            default:
                finish();
        }
    }

    @Override
    public void onBackPressed() {
        if (step == STEP_SELECTOR) {
            super.onBackPressed();
        } else if (step == STEP_TIENES_BANCA) {
            showStep(STEP_SELECTOR, null);
        } else {
            showPreviousStep();
        }
    }

    @Override
    public void onMiddleAction() {
        showStep(STEP_TIENES_BANCA, null);
    }

    /** The carousel's map page (there with Play services): the offices, opened as the privacy screen's button opens them. */
    @Override
    public void onFinalAction() {
        new MapAction(this, null).launch();
    }

    @Override
    public void setAccentColor(int accentcolor) {
        getWindow().getDecorView().setBackgroundColor(accentcolor);
    }

    @Override
    public void ejecutarLogin(String alias, String pin) {
        this.alias = alias;
        this.pin = pin;
        new ProvisionInitModelAction(alias, pin, new Requester() {
            @Override
            public void send(String title, String message, Hashtable screen) {
                Bundle args = new Bundle();
                Object phone = screen.get("TELEFONO_OFUSCADO");
                args.putString(ProvisionSmsFragment.ARG_PHONE, phone == null ? null : phone.toString());
                showStep(STEP_SMS, args);
            }

            @Override
            public void send(String title, String message, Hashtable screen, ModelAction.ScreenAction action) {
                showLoginError(title, message);
            }
        }).onStart();
    }

    /** The SMS code typed: ProvisionCheck stores the licence; the final screen follows. */
    void checkSms(String sms) {
        new ProvisionCheckModelAction(alias, pin, sms, alias, new RequestListener() {
            @Override
            public void onResponse(Object aviso) {
                showStep(STEP_FINAL, null);
            }

            @Override
            public void send(String title, String message, Hashtable screen, ModelAction.ScreenAction action) {
                showLoginError(title, message);
            }
        }).onStart();
    }

    void openSmsHelp() {
        Intent intent = new Intent(this, ProvisionAyudaSMSActivity.class);
        intent.putExtra("NACTIVA", alias);
        intent.putExtra("ALIAS", alias);
        startActivity(intent);
    }

    private void showLoginError(final String title, final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (step != STEP_USUARIO_PIN) {
                    showStep(STEP_USUARIO_PIN, null);
                    getSupportFragmentManager().executePendingTransactions();
                }
                if (usuarioPinFragment != null && usuarioPinFragment.getView() != null) {
                    usuarioPinFragment.showErrorLayout(title, message);
                }
            }
        });
    }

    @Override
    public void onNoPuedoAccederClick() {
        // the user typed so far goes on to the help and its PIN reset
        TextView user = findViewById(R.id.autoprovisionTarjeta);
        new ProvisionHelpActivityAction(this, user.getText().toString().trim()).launch();
    }
}

/*
 * Base for screens that are hidden from screenshots once the app is initialized and that need a
 * double back press to end the session. A first press shows a confirmation toast and records its
 * time. A second press within two seconds logs a session-close event and runs the exit action.
 */
package es.allatro.bancamovil;

import android.app.ActivityManager;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.Toast;

import com.elroro.screen.activity.base.LangSupportAppCompatActivity;

import es.caixagalicia.activamovil.R;

import app.navigation.ExitAction;

public abstract class ToxoBaseExitActivity extends LangSupportAppCompatActivity {

    private long lastBackPressTime = 0;
    private static long EXIT_INTERVAL = 2 * 1000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // FLAG_SECURE keeps the window out of screenshots and screen recordings, and it is set
        // only once App has finished its onCreate.
        if (App.getInstance().isInitialized()) {

            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);

        }

    }

    @Override
    public void onBackPressed() {

        // Back presses are ignored entirely while the monkey test tool is running, so automated
        // runs cannot exit.
        if (!ActivityManager.isUserAMonkey()) {

            long now = System.currentTimeMillis();

            // For example, presses at 10000 ms and 11500 ms differ by 1500, which is under 2000,
            // so the app exits. If the second press came at 12500 ms instead, the toast would show
            // again and the timing would restart from 12500.
            if (now - lastBackPressTime < EXIT_INTERVAL) {

                AnalyticsHelper.logEvent("Cierre_Sesion");
                new ExitAction(this).launch();

            } else {

                lastBackPressTime = now;
                Toast.makeText(this, getString(R.string.toxo_confirm_exit), Toast.LENGTH_SHORT).show();

            }

        }

    }

}

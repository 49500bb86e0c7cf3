/*
 * Screen shown after a session time-out. Both its login button and the back key launch ExitAction
 * with this activity.
 */
package es.allatro.bancamovil.dialogs;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.elroro.screen.activity.base.NCGActivity;

import es.caixagalicia.activamovil.R;

import app.navigation.ExitAction;

/**
 * Time out activity
 */
public class TimeOutActivity extends NCGActivity {

   
    private Button loginButton;

    /* (non-Javadoc)
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_time_out);  

        loginButton = (Button) findViewById(R.id.boton_init_sesion);
        // The click delegates to processToNextStep, so the button and any other caller of that
        // method take the same path.
        loginButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                processToNextStep(v);
            }
        });
    }

    
    /**
     * Accion inicio de sesión
     */
    public void processToNextStep(View v) {
    	
    	new ExitAction(this).launch();
        
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onBackPressed()
     */
    @Override
    public void onBackPressed() {
    	// Back does not simply finish the activity; it runs the same ExitAction as the login
    	// button.
    	new ExitAction(this).launch();
    }

    /**
     * Log tag returned to the NCGActivity base.
     */
    @Override
    protected String getLogTag() {
        return "TIME_OUT_ACTIVITY";
    }
}

/*
 * Receives app links. A VIEW intent's URI is recorded in the shared AppLinkState, the session is
 * blocked, and then either the exit action runs when a session is pending or the launch screen is
 * brought forward. Any other intent just finishes the screen. onNewIntent replaces the intent, so
 * a reused instance handles the new link.
 */
package es.allatro.bancamovil;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.controller.SessionController;
import app.navigation.ExitAction;
import applinks.AppLinkState;

public class AppLinksActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        handleLink();

    }

    private void handleLink() {

        // Clearing the state first means a non-VIEW intent leaves no data from an earlier link
        // behind.
        AppLinkState.getInstance().reset();
        
        boolean valid = false;
        
        Intent intent = getIntent();
        
        if (intent != null && Intent.ACTION_VIEW.equals(intent.getAction())) {

        	Uri uri = intent.getData();
        	AppLinkState.getInstance().setData(uri);
        	
        	valid = true;
        	
        }
        
        if (valid) {
        	
        	AppLinkState.getInstance().setFromLink(true);
        	AppLinkState.getInstance().setPending(false);
        	
            SessionController news = SessionController.attach(this);
            
            news.setBlocked(true);


            // A pending session goes through the exit action instead of reopening the launch
            // screen.
            boolean scheduleExit = news.getPending();

            if (scheduleExit) {
            	
            	new ExitAction(this).launch();
            	
            } else {

                Intent intentNew = new Intent(this, ActivaMovil.class);
                intentNew.addCategory(Intent.CATEGORY_HOME);
                // CLEAR_TOP brings an existing launch screen forward and removes the activities
                // above it.
                intentNew.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intentNew);

            }

        } else {
        	
        	finish();
        	
        }
        
    }
    
    @Override
    protected void onNewIntent(Intent intent) {

    	super.onNewIntent(intent);
    	setIntent(intent);
        handleLink();

    }

}

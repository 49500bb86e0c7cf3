/*
 * An abstract activity base that attaches a SessionController in onCreate and again on every
 * onResume, and enables the action bar's home/up button after creation when the theme provides an
 * action bar. On each resume it asks the core integration to check the last activity, unless a
 * subclass or caller has switched that off with setLastActivityCheck(false). Choosing the home
 * item finishes the activity.
 */
package com.elroro.screen.activity.base;

import android.os.Bundle;
import android.os.PersistableBundle;
import android.view.MenuItem;

import app.controller.SessionController;
import app.log.DebugLog;
import com.elroro.CoreProviders;

public abstract class BaseActivity extends NCGActivity {


    protected SessionController appHelper;
    /**
     * Starts as true, so every subclass runs the last-activity check on resume until
     * setLastActivityCheck(false) is called.
     */
    private boolean lastActivityCheck = true;




    @Override
    protected String getLogTag() {
        return "BaseActivity";
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        appHelper = SessionController.attach(this);


    }

    @Override
    public void onPostCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onPostCreate(savedInstanceState, persistentState);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // getSupportActionBar returns null when the theme defines no window action bar, so the
        // home and up flags are set only when one exists.
        if (getSupportActionBar() != null) {
            DebugLog.debugWithTag("BaseActivity", "Tiene definido el estilo windowActionbar");
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        } else {
            DebugLog.debugWithTag("BaseActivity", "No tiene definido el estilo windowActionbar");
        }
    }


    @Override
    protected void onResume() {
        super.onResume();

        // Attached again here as well as in onCreate, so appHelper is refreshed each time the
        // activity returns to the foreground.
        appHelper = SessionController.attach(this);

        if (lastActivityCheck) {
            boolean sessionOk = CoreProviders.getCoreIntegration().checkLastActivity(this);
            if (!sessionOk) {
            }
        }

    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        DebugLog.debug("con el menuItem [ " + item + " ]");

        if (item.getItemId() == android.R.id.home) {
            DebugLog.debug("El item es Home salimos del activity");
            finish();
        }

        // Returns true for every item, not only home, so the selection is always reported as
        // handled here.
        return true;
    }

    public void setLastActivityCheck(boolean lastActivityCheck) {
        this.lastActivityCheck = lastActivityCheck;
    }
}

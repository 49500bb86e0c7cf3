/*
 * getInstance creates the shared object on its first call, without synchronization, and returns it
 * afterwards; enabled starts false and callback stays null until the setters run.
 */
package app.di2;

import app.model.BankMessage;

/**
 * Singleton holding an enabled flag and its associated callback.
 *
 * */
public class SessionState {

    private static SessionState instance = null;

    private boolean enabled;
    private BankMessage callback;

    private SessionState(){  }

    public static SessionState getInstance(){
        if(instance == null){
            instance = new SessionState();
        }
        return instance;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public BankMessage getCallback() {
        return callback;
    }

    public void setCallback(BankMessage callback) {
        this.callback = callback;
    }
}

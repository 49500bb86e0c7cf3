/*
 * Holds the app's session state as flags, tokens, dates, an address, settings and the current
 * Activity, shared through one static instance. Both attach and getInstance create that instance
 * lazily, and attach swaps in a new Activity, so the state outlives any single screen. The reset
 * and logout methods clear the lifecycle flags in bulk, and logout then passes the stored Activity
 * to the core integration's exit. Because setPending also clears ready, the order of setter calls
 * matters when both flags are set.
 */
package app.controller;

import android.app.Activity;

import com.elroro.CoreProviders;
import com.elroro.vo.ConfigurationParams;

import app.log.DebugLog;
import app.model.Address2;

import java.util.Date;

public class SessionController {
    private ConfigurationParams settings;

    /**
     * Clears only the four lifecycle flags started, pending, ready and verified; tokens, dates,
     * address, settings and the other flags keep their values.
     */
    public void reset() {
        setStarted(false);
        setPending(false);
        setReady(false);
        setVerified(false);
    }

    private boolean verified;
    private boolean loaded;
    private boolean started;
    private boolean ready;
    private boolean pending;
    private boolean connected;
    private boolean forceLogout;
    private boolean cancelled;
    private boolean hidden;
    private boolean blocked;

    private boolean silent;
    private boolean initialized;
    /**
     * Starts true, while every other flag in this class starts false.
     */
    private boolean continuityCheck = true;

    /**
     * token and sessionToken are separate values with separate setters; neither reset nor logout
     * touches them.
     */
    private String token;
    private String sessionToken;
    private String deviceId;

    /**
     * startDate is stored as the Date given, while expiryDate is built from a millisecond value in
     * setExpiryDate.
     */
    private Date startDate;
    private Date expiryDate;
    private Address2 address;

    protected Activity activity;
    /**
     * The shared instance handed out by attach and getInstance; the public constructor can still
     * make other instances that these methods never return.
     */
    protected static SessionController instance = null;

    public SessionController(Activity activity) {
        this.activity = activity;
    }

    /**
     * When the instance already exists, only its Activity is replaced, so every flag and token
     * carries over to the new Activity.
     */
    public static SessionController attach(Activity activity) {

        if (instance == null) {
            instance = new SessionController(activity);
        } else {
            instance.setActivity(activity);
        }

        return instance;
    }

    /**
     * Creates the shared instance with a null Activity if none exists yet; a later attach or
     * setActivity fills it in.
     */
    public static SessionController getInstance() {
        if (instance == null) {
            instance = new SessionController(null);
        }
        return instance;
    }

    /**
     * Unlike reset, this leaves started true. The Activity passed to exit is the one last given to
     * attach or setActivity, or null if neither has run.
     */
    public void logout() {
        setPending(false);
        setStarted(true);
        setReady(false);
        setVerified(false);
        CoreProviders.getCoreIntegration().exit(activity);
    }

    /**
     * Logs an error when no settings have been set but still returns null, so callers must handle
     * null themselves.
     */
    public ConfigurationParams getSettings() {
        if (this.settings == null) {
            DebugLog.error("ActivaController", "Los parametros de configuración son nulos");
        }
        return this.settings;
    }

    public void setSettings(ConfigurationParams settings) {
        this.settings = settings;
    }

    public boolean getPending() {
        return pending;
    }

    /**
     * Every call also sets ready to false, so call setReady after setPending when both must hold.
     */
    public void setPending(boolean pending) {
        this.pending = pending;
        this.ready = false;
    }


    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public boolean getStarted() {
        return started;
    }

    public void setStarted(boolean started) {
        this.started = started;
    }

    public boolean getForceLogout() {
        return forceLogout;
    }

    public void setForceLogout(boolean forceLogout) {
        this.forceLogout = forceLogout;
    }

    public Date getExpiryDate() {
        return expiryDate;
    }

    /**
     * Takes milliseconds since the epoch and wraps them in a new Date each time.
     */
    public void setExpiryDate(long expiryDate) {
        this.expiryDate = new Date(expiryDate);
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setSessionToken(String token) {
        this.sessionToken = token;
    }

    public String getSessionToken() {
        return this.sessionToken;
    }

    /**
     * Logs when the garbage collector finalizes the instance; a Throwable from the superclass
     * finalize is logged with its trace and printed, not rethrown.
     */
    @Override
    protected void finalize() {
        DebugLog.info("ACTIVA_CONTROLLER", "Controller destroyed");
        try {
            super.finalize();
        } catch (Throwable e) {
            DebugLog.warnWithTrace("ACTIVA_CONTROLLER", "Exception on finalize() " + e.getMessage(), e);
            e.printStackTrace();
        }
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public boolean getHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public boolean getSilent() {
        return silent;
    }

    public void setSilent(boolean silent) {
        this.silent = silent;
    }


    public boolean getBlocked() {
        return blocked;
    }

    public void setBlocked(boolean blocked) {
        this.blocked = blocked;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }


    public Address2 getAddress() {
        return address;
    }

    public void setAddress(Address2 address) {
        this.address = address;
    }

    public boolean getConnected() {
        return connected;
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
    }

    public boolean getVerified() {
        return verified;
    }

    public void setVerified(boolean verified) {
        this.verified = verified;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public boolean getLoaded() {
        return this.loaded;
    }

    public boolean getReady() {
        return ready;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }


    /** Marks the controller initialized; a session signed in before (the notification screen over the app) stays as it is. */
    public void init() {
        this.initialized = true;
    }

    public boolean isInitialized() {
        return initialized;
    }

    /** Called when the app closes without having been initialized: leaves the session cleared. */
    public void beforeAppClose() {
        // reset runs first, then initialized is cleared, so isInitialized returns false until init
        // runs again.
        reset();
        this.initialized = false;
    }

    public boolean getContinuityCheck() {
        return continuityCheck;
    }

    public void setContinuityCheck(boolean continuityCheck) {
        this.continuityCheck = continuityCheck;
    }
}

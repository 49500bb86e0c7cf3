/*
 * Exposes static shortcuts that forward each call unchanged to the CoreIntegrationInterface held
 * by CoreProviders, so callers never look up the integration themselves. Every method reads
 * CoreProviders.getCoreIntegration() at call time, so CoreProviders.setCoreIntegration must have
 * run first; otherwise the lookup returns null and the call fails with a NullPointerException.
 */
package com.elroro;

import android.app.Activity;
import android.content.Context;

import activa.model.ModelAction.ScreenAction;
import app.model.BankMessage;
import app.persistence.PersistenceManager;
import com.elroro.screen.activity.ScreenCallback;
import com.elroro.vo.CuentaVO;

import java.util.Hashtable;
import java.util.Vector;

public class CoreFacade {

    /**
     * The result comes from whichever integration is registered at the moment of the call; this
     * class keeps no copy of it.
     */
    public static PersistenceManager getPersistenceManager2() {
        return CoreProviders.getCoreIntegration().getPersistenceManager();
    }

    public static Context getApplicationContext2() {
        return CoreProviders.getCoreIntegration().getApplicationContext();
    }

    public static void exitActivity(Activity activity) {
        CoreProviders.getCoreIntegration().exit(activity);
    }

    public static void goHome(Context context, boolean clickVentas, int from) {
        CoreProviders.getCoreIntegration().home(context, clickVentas, from);
    }

    public static void launchNotificationBehaviour(Context context, String notifierId, BankMessage bankMessage) {
        CoreProviders.getCoreIntegration().launchDefaultNotificationBehaviour(context, notifierId, bankMessage);
    }

    public static String getLocale2() {
        return CoreProviders.getCoreIntegration().getLocale();
    }

    /**
     * Passes the message straight to crashLyticsLog without any formatting or filtering.
     */
    public static void logCrashLytics(String message) {
        CoreProviders.getCoreIntegration().crashLyticsLog(message);
    }

    public static void registerEvent(String key) {
        CoreProviders.getCoreIntegration().registrarEvento(key);
    }

    /**
     * Uses the Hashtable overload of registrarEvento and hands the params table over as it is.
     */
    public static void registerEventWithParams(String key, Hashtable params) {
        CoreProviders.getCoreIntegration().registrarEvento(key, params);
    }

    public static boolean isSessionReady(Activity activity) {
        return CoreProviders.getCoreIntegration().isSessionReadyToRun(activity);
    }

    public static Vector<CuentaVO> getAccounts() {
        return CoreProviders.getCoreIntegration().getCuentas();
    }

    public static CuentaVO getAccount(String cuentaID) {
        return CoreProviders.getCoreIntegration().getCuenta(cuentaID);
    }

    public static Vector getPortfolioValues() {
        return CoreProviders.getCoreIntegration().getCarteraValores();
    }

    /**
     * Returns the integration's checkTimeoutResult verdict for the given action without change.
     */
    public static boolean checkTimeout(Context context, ScreenAction timeout) {
        return CoreProviders.getCoreIntegration().checkTimeoutResult(context, timeout);
    }

    /**
     * Routes to the three-argument registrarEvento overload, passing template as the event name
     * and value1 and value2 as its param and value arguments.
     */
    public static void registerEventDetailed(String template, String value1, String value2) {
        CoreProviders.getCoreIntegration().registrarEvento(template, value1, value2);
    }

    public static void openInstalledAppDetails(Context context) {
        CoreProviders.getCoreIntegration().startInstalledAppDetailsActivity(context);
    }

    public static void logCrashLyticsFlag(String key, boolean value) {
        CoreProviders.getCoreIntegration().crashLyticsBool(key, value);
    }

    public static void showInsuranceCatalog(Context context, ScreenCallback callback) {
        CoreProviders.getCoreIntegration().mostrarCatalogoSeguros(context, callback);
    }
}

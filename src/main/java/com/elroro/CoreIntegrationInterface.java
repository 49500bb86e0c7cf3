/*
 * Defines the single contract an app supplies to the core module, covering navigation, analytics
 * events, session and locale queries, crash logging, account and card data, and device
 * identifiers. An implementation is registered through CoreProviders.setCoreIntegration, and
 * CoreFacade forwards a subset of these methods through static wrappers so callers need not fetch
 * the implementation.
 */
package com.elroro;

import android.app.Activity;
import android.content.Context;

import activa.model.ModelAction.ScreenAction;
import app.model.BankMessage;
import app.persistence.PersistenceManager;
import risk.RiskAssessment;
import com.elroro.screen.activity.NotificationActivity;
import com.elroro.screen.activity.ScreenCallback;
import com.elroro.vo.CuentaVO;
import com.elroro.vo.LabelValue;
import com.elroro.vo.TarjetaVO;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

public interface CoreIntegrationInterface {

    Context getInternalContext();

    void home(Context context, boolean clickVentas, int from);

    void start(Activity activity, String from);

    /**
     * There are four registrarEvento overloads; CoreFacade wraps the name-only, three-string and
     * Hashtable forms, while the boolean timed form has no CoreFacade wrapper.
     */
    void registrarEvento(String eventName);

    void registrarEvento(String eventName, String param, String value);

    void registrarEvento(String eventName, boolean timed);

    void registrarEvento(String eventName, Hashtable params);

    String getSystemProperty(String prop);

    String getLocale();

    /**
     * CoreFacade.isSessionReady returns this boolean to its caller unchanged.
     */
    boolean isSessionReadyToRun(Activity activity);

    boolean isRelease();

    boolean checkLastActivity(Activity activity);

    Context getApplicationContext();

    void exit(Activity activity);

    void launchDefaultNotificationBehaviour(Context context, String notifierId, BankMessage message);

    String getApplicationBranding();

    void configFirebase(NotificationActivity nActivity, String gcmApiKey);

    void copyToClipboard(Context context, String label, String text);

    Context changeLang(Context context, String lang);

    void setLocale();

    String getMarcarLeidoURL();

    void crashLyticsLog(String message);

    void crashLyticsLogException(Throwable throwable);

    void crashLyticsBool(String message, boolean bool);

    void editActivityAction(Context context);

    /**
     * CoreFacade.checkTimeout returns this result directly, so the implementation alone decides
     * what a timeout action means.
     */
    boolean checkTimeoutResult(Context context, ScreenAction timeout);

    Object getUrlServicioImagenesTarjetas();

    /**
     * getCuentas returns a Vector typed to CuentaVO, while getCarteraValores returns a raw Vector,
     * so callers of the latter must cast its elements themselves.
     */
    Vector<CuentaVO> getCuentas();

    CuentaVO getCuenta(String cuentaID);

    TarjetaVO getTarjeta(String cuentaID);

    Vector getCarteraValores();

    ArrayList<LabelValue> newHashtable2LabeValue(Hashtable<String, Object> hashtable);

    void endTimedEvent(String webServiceName, Hashtable<String, String> parameters);

    void invalidateCache();

    void evaluateRisk(RiskAssessment evaluationType, String component);

    /**
     * Backs CoreFacade.getPersistenceManager2, which calls it on every use.
     */
    PersistenceManager getPersistenceManager();

    String getGcmSenderId();

    String getDevName();

    String getNotificationsId();

    String getVendor();

    String getPlatform();

    String getVariante();

    void startInstalledAppDetailsActivity(Context context);

    void mostrarCatalogoSeguros(Context context, ScreenCallback callback);
}

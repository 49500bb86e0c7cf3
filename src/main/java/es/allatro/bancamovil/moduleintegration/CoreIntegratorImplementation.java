/*
 * Holds no state: each method forwards to an app helper or singleton and returns its answer.
 * Besides the routes named above, device details come from DeviceUtils, and contexts, the locale
 * and preferences come from App. Only a few methods compute anything themselves. isRelease tests
 * the debuggable flag, getUrlServicioImagenesTarjetas builds the card image URL, and
 * copyToClipboard writes a plain-text clip.
 */
package es.allatro.bancamovil.moduleintegration;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.elroro.CoreIntegrationInterface;
import com.elroro.screen.activity.NotificationActivity;
import com.elroro.screen.activity.ScreenCallback;
import com.elroro.vo.CuentaVO;
import com.elroro.vo.LabelValue;
import com.elroro.vo.TarjetaVO;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

import activa.model.ModelAction.ScreenAction;
import app.banking.CrashReporter;
import app.catalog.launch.ProductListLauncher;
import app.confirmation.ScreenUtil;
import app.di2.DeviceUtils;
import app.di2.LocaleUtils;
import app.model.BankMessage;
import app.navigation.AccountsEditAction;
import app.navigation.AppChoiceAction;
import app.navigation.ExitAction;
import app.navigation.HomeAction;
import app.persistence.PersistenceManager;
import app.session.SessionCache;
import com.braroto.abancanetwork.utils.UrlManagerHolder;
import es.allatro.activamovil.view.screen.util.SessionUtils;
import es.allatro.bancamovil.AnalyticsHelper;
import es.allatro.bancamovil.ApiUrlManager;
import es.allatro.bancamovil.App;
import risk.RiskAssessment;

/**
 * Joins the core module to the app: navigation through app.navigation, session checks through
 * SessionUtils, data through SessionCache, events through AnalyticsHelper and CrashReporter.
 */
public class CoreIntegratorImplementation implements CoreIntegrationInterface {

    /**
     * This is the same context getApplicationContext returns; both call App.getAppContext().
     */
    @Override
    public Context getInternalContext() {
        return App.getAppContext();
    }

    @Override
    public void home(Context context, boolean clickVentas, int from) {
        // HomeAction and ExitAction are started with launch(), while AppChoiceAction and
        // AccountsEditAction use execute().
        new HomeAction(context, clickVentas, from).launch();
    }

    /**
     * Leads to provisioning on a new device or to the PIN login on a provisioned one.
     */
    @Override
    public void start(Activity activity, String from) {
        new AppChoiceAction(activity, from).execute();
    }

    @Override
    public void registrarEvento(String eventName) {
        AnalyticsHelper.logEvent(eventName);
    }

    @Override
    public void registrarEvento(String eventName, String param, String value) {
        AnalyticsHelper.logEventWithParam(eventName, param, value);
    }

    @Override
    public void registrarEvento(String eventName, boolean timed) {
        AnalyticsHelper.logTimedEvent(eventName, timed);
    }

    @Override
    public void registrarEvento(String eventName, Hashtable params) {
        AnalyticsHelper.logEventWithParams(eventName, params);
    }

    @Override
    public String getSystemProperty(String prop) {
        return DeviceUtils.getSystemProperty(prop);
    }

    @Override
    public String getLocale() {
        return App.getInstance().getLocale();
    }

    @Override
    public boolean isSessionReadyToRun(Activity activity) {
        // isSessionReadyToRun and checkLastActivity both query SessionUtils about the activity,
        // through isSessionValid and checkSession respectively.
        return SessionUtils.isSessionValid(activity);
    }

    @Override
    public boolean isRelease() {
        // A build counts as release when the FLAG_DEBUGGABLE bit is clear in the application
        // flags. In a debuggable build the bit is set, so the AND is non-zero and the method
        // returns false.
        return (App.getInstance().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) == 0;
    }

    @Override
    public boolean checkLastActivity(Activity activity) {
        return SessionUtils.checkSession(activity);
    }

    @Override
    public Context getApplicationContext() {
        return App.getAppContext();
    }

    @Override
    public void exit(Activity activity) {
        new ExitAction(activity).launch();
    }

    @Override
    public void launchDefaultNotificationBehaviour(Context context, String notifierId, BankMessage message) {
        // Uses the same AppChoiceAction as start, built here from the notifier id and the message
        // instead of an activity and an origin.
        new AppChoiceAction(context, notifierId, message).execute();
    }

    @Override
    public String getApplicationBranding() {
        return App.getInstance().getString(es.caixagalicia.activamovil.R.string.app_name);
    }

    @Override
    public void configFirebase(NotificationActivity nActivity, String gcmApiKey) {
        AnalyticsHelper.configure(nActivity, gcmApiKey);
    }

    @Override
    public void copyToClipboard(Context context, String label, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Replaces the current primary clip with a plain-text clip under the given label.
        clipboard.setPrimaryClip(ClipData.newPlainText(label, text));
    }

    @Override
    public Context changeLang(Context context, String lang) {
        // The language is stored under the key "LOCALE" in App.getPreferences(), the same store
        // getPersistenceManager returns. The caller gets back a context wrapped with that
        // language.
        App.getPreferences().storeForm("LOCALE", lang);
        return LocaleUtils.wrapWithLocale(context, lang);
    }

    @Override
    public void setLocale() {
        LocaleUtils.wrapWithLocale(App.getAppContext(), App.getInstance().getLocale());
    }

    @Override
    public String getMarcarLeidoURL() {
        return UrlManagerHolder.getUrlManager().getMarcarLeidoURL();
    }

    @Override
    public void crashLyticsLog(String message) {
        // The crash-reporting methods map one to one. A message is logged, a throwable is
        // recorded, and a boolean is set as a crash key named by the message.
        CrashReporter.logMessage(message);
    }

    @Override
    public void crashLyticsLogException(Throwable throwable) {
        CrashReporter.recordError(throwable);
    }

    @Override
    public void crashLyticsBool(String message, boolean bool) {
        CrashReporter.setCrashKey(message, bool);
    }

    @Override
    public void editActivityAction(Context context) {
        new AccountsEditAction(context).execute();
    }

    @Override
    public boolean checkTimeoutResult(Context context, ScreenAction timeout) {
        return SessionUtils.shouldContinueOnAction(context, timeout);
    }

    @Override
    public Object getUrlServicioImagenesTarjetas() {
        // The URL manager in the holder must be an ApiUrlManager, or the cast throws
        // ClassCastException. The card image path is appended to its baseUrl, and the resulting
        // String is returned as an Object.
        return ((ApiUrlManager) UrlManagerHolder.getUrlManager()).baseUrl() + "/api/tarjetas/imagen/";
    }

    @Override
    public Vector<CuentaVO> getCuentas() {
        // Accounts, cards and products are read from the SessionCache singleton on each call.
        // getCuenta and getTarjeta both look up by the same cuentaID argument.
        return SessionCache.getInstance().getAccounts();
    }

    @Override
    public CuentaVO getCuenta(String cuentaID) {
        return SessionCache.getInstance().findAccount(cuentaID);
    }

    @Override
    public TarjetaVO getTarjeta(String cuentaID) {
        return SessionCache.getInstance().findCard(cuentaID);
    }

    @Override
    public Vector getCarteraValores() {
        return SessionCache.getInstance().getProducts();
    }

    @Override
    public ArrayList<LabelValue> newHashtable2LabeValue(Hashtable<String, Object> hashtable) {
        return ScreenUtil.toLabelValues(hashtable);
    }

    @Override
    public void endTimedEvent(String webServiceName, Hashtable<String, String> parameters) {
        // The timed event is ended by logging the service name with its parameters through
        // logEventWithParams. This is the same call the Hashtable form of registrarEvento makes.
        AnalyticsHelper.logEventWithParams(webServiceName, parameters);
    }

    @Override
    public void invalidateCache() {
        SessionCache.getInstance().clearAll();
    }

    @Override
    public void evaluateRisk(RiskAssessment evaluationType, String component) {
        CrashReporter.logMessage("evaluateRisk " + component);
    }

    @Override
    public PersistenceManager getPersistenceManager() {
        // This is the same preferences object changeLang writes the locale into.
        return App.getPreferences();
    }

    @Override
    public String getGcmSenderId() {
        // This identifier and the device details below come straight from DeviceUtils, one helper
        // call each.
        return DeviceUtils.getSenderId();
    }

    @Override
    public String getDevName() {
        return DeviceUtils.getDeviceModel();
    }

    @Override
    public String getNotificationsId() {
        return DeviceUtils.getFirebaseInstanceId();
    }

    @Override
    public String getVendor() {
        return DeviceUtils.getManufacturerAndBrand();
    }

    @Override
    public String getPlatform() {
        return DeviceUtils.getPlatformType();
    }

    @Override
    public String getVariante() {
        return DeviceUtils.getOsFamily();
    }

    @Override
    public void startInstalledAppDetailsActivity(Context context) {
        App.openAppSettings(context);
    }

    @Override
    public void mostrarCatalogoSeguros(Context context, ScreenCallback callback) {
        // Opens the product list for the "CatalogoSeguros" catalogue with an empty second
        // argument. The callback is handed to ProductListLauncher before load() starts it.
        new ProductListLauncher(context, "CatalogoSeguros", "", callback).load();
    }
}

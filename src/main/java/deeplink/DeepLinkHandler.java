/*
 * Routes custom-scheme deep links to the app's screens. A URI first goes through handle, which
 * rejects routes the static matcher does not know, checks the secure-payment token, prepares chat
 * and app-URL state, and stores a DeepLinkRequest in the shared singleton. runWhenReady then
 * dispatches that request on the UI thread, by host and then by matcher code, to an open* helper.
 * The helper looks the product up by hash in SessionCache and launches the matching action. A
 * route whose data has not loaded sets a pending flag and keeps the request, so a later
 * resumePending* call can retry it; any other completed dispatch ends in reset, which clears all
 * deep-link state.
 */
package deeplink;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Base64;

import androidx.core.app.NotificationManagerCompat;
import androidx.core.util.Pair;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.alnezo.presentation.PermissionType;
import com.rentazo.BeneficiariesActivity;
import com.rentazo.presentation.NewBeneficiaryActivity;
import com.elroro.CoreFacade;
import com.elroro.coreui.base.Event;
import com.elroro.utils.DialogUtils;
import com.elroro.vo.CuentaVO;
import com.elroro.vo.DepositorVO;
import com.elroro.vo.InversionVO;
import com.elroro.vo.NotifHashIdProvider;
import com.elroro.vo.TarjetaVO;
import com.garlavo.ValneLinActivity;
import com.garlavo.presentation.NewMelsaLinActivity;

import es.caixagalicia.activamovil.R;
import es.allatro.bancamovil.AnalyticsHelper;
import es.allatro.bancamovil.App;
import es.allatro.bancamovil.home.AlternativeHomeActivity;
import es.allatro.bancamovil.home.HomeViewModel;
import es.allatro.bancamovil.vo.FundPlan;
import es.allatro.bancamovil.vo.InvestmentFund;
import es.allatro.bancamovil.vo.LoanVO;

import com.obrolio.models.GestorModel;
import loans.model.LoanCreditModel;
import loans.LoansNavigation;
import applinks.AppLinkState;

import app.actions.ContratacionSeguroOnOffActivityAction;
import app.actions.DetalleSeguroAction;
import app.actions.SeguroDialog;
import app.actions.ZalbeTecAction;
import app.actions.OpenUrlAction;
import app.actions.CambioMelratoAction;
import app.actions.DuplicadoRecibosAction;
import app.actions.ModificacionPolizaAction;

import insurance.vo.InsuranceBannerOnOff;
import insurance.vo.InsuranceProduct;
import insurance.vo.FlatRateSection;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import app.navigation.BrarotoRefiereAction;
import app.navigation.GestorMoreInfoAction;
import app.navigation.GestorInfoAction;
import app.navigation.GestorReminderAction;
import app.navigation.CardReportAction;
import app.navigation.ListadoInversionesAction;
import app.navigation.ModificacionDireccionAction;
import app.navigation.ModificacionEmailAction;
import app.navigation.ModificacionTelefonoAction;
import app.navigation.OnBoardingGdprAction;
import app.navigation.OnboardingAction;
import app.navigation.PagoRecibosAction;
import app.navigation.PerfilClienteAction;
import app.navigation.ReinforcementPermissionsAction;
import app.navigation.VirtualCardNewActivityAction;
import app.navigation.CardDetailActivityAction;
import app.navigation.AccountsEditAction;
import app.navigation.ValoresAction;
import app.navigation.ConfiguracionNotificacionesAction;
import app.navigation.AltaComprasEspecialesAction;
import app.navigation.AltaOteeAction;
import app.navigation.AportacionPlanAction;
import app.navigation.CeroComisionesActivityAction;
import app.navigation.NotificationSettingsAction;
import app.navigation.ContractPreauthorizedAction;
import app.navigation.ContractCardAction;
import app.navigation.AccountDetailAction;
import app.navigation.PlansDetailAction;
import app.navigation.FundsDetailAction;
import app.navigation.ApplazameEnCuentaActivityAction;
import app.navigation.ChangePinAction;
import app.navigation.LoansCreditsAction;

import app.agregacion.action.AgregacionActivyAction;
import app.token.SecureTokenController;
import app.token.action.TokenPSD2ActivityAction;
import app.controller.SessionController;
import app.position.PositionStore;
import app.log.DebugLog;
import app.direct_debit.actions.DebitActivityLauncher;
import gdpr.launch.GdprActivityLauncher;
import app.catalog.launch.ProductListLauncher;
import app.limits.AumentoLimiteTarjetaActivityAction;
import app.chat.ChatHelper;
import app.connection.ChatClient;
import app.menu.ProductMenuController;
import app.banking.UriRouteMatcher;
import app.session.SessionCache;
import coreutils.CoreUtils;
import buzon.subida.ECorrespondenciaAction;

/**
 * One instance holds the single in-flight request and the activities it launches from, so calls
 * from different screens share this state; a second accepted handle call before dispatch replaces
 * the stored request.
 */
public class DeepLinkHandler {
    /**
     * Created lazily by getInstance and then held in this static field.
     */
    private static DeepLinkHandler instance;
    /**
     * Context for every launched action; only runWhenReady sets it, the resumePending* methods
     * reuse it, and reset leaves it in place.
     */
    private Activity activity;
    /**
     * May be null, in which case every tab switch is skipped; showNotificationsDisabled reads it
     * directly instead of activity.
     */
    private AlternativeHomeActivity homeActivity;
    /**
     * Non-null while a deep link awaits dispatch; hasRequest and runWhenReady test it, and reset
     * nulls it.
     */
    private DeepLinkRequest request;
    /**
     * Whitelist for filterAllowedChars: a character survives only if it appears somewhere in this
     * string, so the order and any repeats here make no difference.
     */
    private final String allowedChars = "áéíóúabcçdefghijklmnñopqrstuvwxyz ÁÉÍÓÚABCÇDEFGHIJKLKMNOPQRSTUVWXYZ1234567890+-*=(),.:!_@€$";
    /**
     * The four pending flags record which data a deferred route was waiting for; each
     * resumePending* method retries only when its own flag is set.
     */
    private boolean pendingPensionPlan = false;
    private boolean pendingFund = false;
    private boolean pendingInsurance = false;
    private boolean pendingZeroCommission = false;
    /**
     * handleChat sets this to true once it builds a chat controller from the link, and to false
     * otherwise; callers read it through isNavigating.
     */
    private boolean navigating =false;

    private static final UriRouteMatcher uriMatcher=new UriRouteMatcher(-1);

    static {

        uriMatcher.addURI("cuentas", null,
                1);

        // For cuentas/{hash} and the routes below it, segment 0 is the account hash.
        uriMatcher.addURI("cuentas", "/*",
                11);

        uriMatcher.addURI("cuentas", "/*/editar_alias",
                12);

        uriMatcher.addURI("cuentas", "/*/domiciliaciones",
                13);

        // For cuentas/{hash}/domiciliaciones/{id}, segment 0 is the account hash and segment 2 the
        // debit id; the /recibos form (132) reads the same segments.
        uriMatcher.addURI("cuentas", "/*/domiciliaciones/*",
                131);

        uriMatcher.addURI("cuentas", "/*/domiciliaciones/*/recibos",
                132);

        uriMatcher.addURI("cuentas", "/*/movimiento/*",
                14);

        uriMatcher.addURI("tarjetas", null,
                2);

        uriMatcher.addURI("tarjetas", "/catalogo",
                25);

        uriMatcher.addURI("tarjetas", "/catalogo/*",
                26);

        // Card routes read the card hash from segment 0, while catalogo/{filter} above reads its
        // filter from segment 1.
        uriMatcher.addURI("tarjetas", "/*",
                21);

        uriMatcher.addURI("tarjetas", "/*/informe_de_gastos",
                22);

        uriMatcher.addURI("tarjetas", "/*/configuracion",
                23);

        uriMatcher.addURI("tarjetas", "/*/movimiento/*",
                24);

        uriMatcher.addURI("prestamos", null,
                3);

        uriMatcher.addURI("prestamos", "/*",
                31);

        uriMatcher.addURI("inversiones", null,
                4);

        uriMatcher.addURI("inversiones", "/valor",
                41);

        uriMatcher.addURI("inversiones", "/valor/*",
                411);

        uriMatcher.addURI("inversiones", "/plan_de_pensiones",
                42);

        uriMatcher.addURI("inversiones", "/plan_de_pensiones/*",
                421);

        uriMatcher.addURI("inversiones", "/fondo",
                43);

        uriMatcher.addURI("inversiones", "/fondo/*",
                431);

        uriMatcher.addURI("buzon", null,
                5);

        uriMatcher.addURI("buzon", "/buscar",
                52);

        uriMatcher.addURI("buzon", "/*",
                51);

        // Every operacion route keeps the operation name in segment 0, so any product hash is
        // segment 1; the bare forms act without a preselected product.
        uriMatcher.addURI("operacion", "/transferencia",
                1000);
        uriMatcher.addURI("operacion", "/transferencia/*",
                10001);
        uriMatcher.addURI("operacion", "/traspaso/*",
                10011);
        uriMatcher.addURI("operacion", "/traspaso",
                1001);
        uriMatcher.addURI("operacion", "/recarga_movil",
                1002);
        uriMatcher.addURI("operacion", "/recarga_movil/*",
                10021);
        uriMatcher.addURI("operacion", "/braroto_cash",
                1003);
        uriMatcher.addURI("operacion", "/braroto_cash/*",
                10031);
        uriMatcher.addURI("operacion", "/limites_tarjeta/*",
                1004);
        uriMatcher.addURI("operacion", "/modalidad_de_pago/*",
                1005);
        uriMatcher.addURI("operacion", "/bloqueo_tarjeta/*",
                1006);
        uriMatcher.addURI("operacion", "/activacion_tarjeta/*",
                1007);
        uriMatcher.addURI("operacion", "/solicitud_pin/*",
                1008);
        uriMatcher.addURI("operacion", "/alta_compra_aplazada/*",
                1012);
        uriMatcher.addURI("operacion", "/pago_de_recibos",
                1009);
        uriMatcher.addURI("operacion", "/pago_de_recibos/*",
                10091);
        uriMatcher.addURI("operacion", "/otee",
                1013);
        uriMatcher.addURI("operacion", "/otee/*",
                10131);
        uriMatcher.addURI("operacion", "/recarga_tarjeta_monedero",
                1011);
        uriMatcher.addURI("operacion", "/recarga_tarjeta_monedero/*",
                10111);
        uriMatcher.addURI("operacion", "/nueva_tarjeta_virtual",
                1014);
        uriMatcher.addURI("operacion", "/nueva_tarjeta_virtual/*",
                10141);
        uriMatcher.addURI("operacion", "/aportacion/*",
                1015);
        uriMatcher.addURI("operacion", "/seguro_cambio_melrato/*",
                1016);
        uriMatcher.addURI("operacion", "/seguro_duplicado_recibo/*",
                1018);
        uriMatcher.addURI("operacion", "/seguro_cambio_capitales/*",
                1017);
        uriMatcher.addURI("operacion", "/tarifa_plana_anadir",
                1020);
        uriMatcher.addURI("operacion", "/tarifa_plana_anadir/*",
                1021);
        uriMatcher.addURI("operacion", "/tarifa_plana_contratar",
                1022);
        uriMatcher.addURI("operacion", "/seguro_onoff_contratar",
                1030);
        uriMatcher.addURI("operacion", "/applazatuscargos",
                1040);
        uriMatcher.addURI("operacion", "/solicitud_aumento_limite/*",
                1050);

        // Neither preautorizado route carries a path value; both depend on session data checked in
        // their open* helpers.
        uriMatcher.addURI("preautorizado", "/cuenta",
                61);
        uriMatcher.addURI("preautorizado", "/tarjeta",
                62);

        uriMatcher.addURI("seguros", null,
                7);
        uriMatcher.addURI("seguros", "/contratacion/autos",
                75);
        uriMatcher.addURI("seguros", "/catalogo",
                72);
        uriMatcher.addURI("seguros", "/catalogo/*",
                73);
        uriMatcher.addURI("seguros", "/tarifa_plana",
                74);
        // seguros/{hash} reads the insurance hash from segment 0, while catalogo/{plan} reads its
        // value from segment 1.
        uriMatcher.addURI("seguros", "/*",
                71);

        uriMatcher.addURI("gdpr", "/*",
                8);

        uriMatcher.addURI("onboarding", null,
                9);

        uriMatcher.addURI("perfil", null,
                10);
        uriMatcher.addURI("perfil", "cambio_movil",
                101);
        uriMatcher.addURI("perfil", "cambio_correo",
                102);
        uriMatcher.addURI("perfil", "cambio_correo/validar",
                1021);
        uriMatcher.addURI("perfil", "cambio_direccion",
                103);

        uriMatcher.addURI("configuracion", "/openbanking/aplicaciones",
                104);

        uriMatcher.addURI("configuracion", "/openbanking/beneficiarios",
                105);

        uriMatcher.addURI("configuracion", "/openbanking/beneficiarios/alta",
                106);

        uriMatcher.addURI("configuracion", "/openbanking/operaciones",
                107);

        uriMatcher.addURI("configuracion", "/openbanking/operaciones/alta",
                108);

        uriMatcher.addURI("configuracion", "/check_notificaciones",
                220);



        uriMatcher.addURI("avisos", "asistente",
                11);
        uriMatcher.addURI("avisos", "recordatorio",
                12);
        uriMatcher.addURI("avisos", "configuracion",
                13);


        // refiere reuses code 12, which routeRefiere reads only under host refiere.
        uriMatcher.addURI("refiere",null,
                12);

        uriMatcher.addURI("cero_comisiones", "/posicion",
                13);
        uriMatcher.addURI("cero_comisiones", "/nivel/*",
                131);


        // The bare gestor host opens the more-info screen; the presentacion and recordatorio
        // routes below open the other gestor screens.
        uriMatcher.addURI("gestor",null,
                10);
        // presentacion with or without a trailing segment opens the same screen; the segment
        // itself is never read.
        uriMatcher.addURI("gestor","/presentacion",
                11);
        uriMatcher.addURI("gestor","/presentacion/*",
                12);
        uriMatcher.addURI("gestor","/recordatorio",
                13);


        uriMatcher.addURI("campanhas","/cambio_pin_6",
                10);

        uriMatcher.addURI("pago_seguro",null,
                10);

        uriMatcher.addURI("pago",null,
                20);

        // Codes 101 to 104 are passed straight to openPermission, which maps each one to a
        // PermissionType, while 105 goes to the permissions onboarding.
        uriMatcher.addURI("permisos","/refuerzo/notificaciones",
                101);
        uriMatcher.addURI("permisos","/refuerzo/biometria",
                102);
        uriMatcher.addURI("permisos","/refuerzo/camara",
                103);
        uriMatcher.addURI("permisos","/refuerzo/localizacion",
                104);
        uriMatcher.addURI("permisos","/onboarding",
                105);


        // handleChat also inspects chat 1001 before dispatch and prepares the chat controller when
        // all required query parameters are present.
        uriMatcher.addURI("chat",null,
                1001);
        uriMatcher.addURI("chat","/activo",
                1002);

        // appurl does its work in handleAppUrl while the link is handled; routeAppUrl has nothing
        // left to do.
        uriMatcher.addURI("appurl",null,
                1001);

    }
    
    /**
     * Package-private, so code outside the package goes through getInstance.
     */
    DeepLinkHandler() {

    }

    /**
     * Creates the instance on the first call and returns that same object afterwards.
     */
    public static DeepLinkHandler getInstance() {
        if (instance == null) {
            instance = new DeepLinkHandler();
        }
        return instance;
    }

    /**
     * Set separately from the launching activity; the routers use it to switch the home screen tab
     * before opening a detail.
     */
    public void setHomeActivity(final AlternativeHomeActivity homeActivity){
        this.homeActivity = homeActivity;
    }

    /**
     * Returns true when the link was accepted and stored as the current request. A false result
     * leaves any earlier request object untouched, because setRequest runs only at the end. Every
     * call first clears the pending flags and navigating, so a deferred route from an earlier link
     * can no longer be resumed.
     */
    public boolean handle(Uri uri) {

        // Starts as true so the first check always runs; each later check runs only if all the
        // earlier ones passed.
        boolean validation = true;

        pendingPensionPlan = false;
        pendingPensionPlan = false;
        pendingFund = false;
        pendingInsurance = false;
        pendingZeroCommission = false;
        navigating = false;

        // Cleared before validation so a rejected or non-payment link cannot inherit the flag from
        // an earlier pago_seguro link; validateData sets it again when it applies.
        SecureTokenController.getInstance().setDeeplinkTokenPagoSeguro(false);

        // An unknown host or path is rejected here, after only the flags above have been cleared.
        if (!isKnownUri(uri)) return false;

        if (validation) {
            // Only pago_seguro is checked, against its data query parameter; every other host
            // passes.
            validation = validateData(uri.getHost(), uri.getQueryParameter("data"));
        }

        if (validation) {
            // Returns true in every case; for chat links it only prepares the chat controller.
            validation = handleChat(uri);
        }

        if (validation) {
            // For appurl links this fails when the url parameter is missing or is not valid
            // Base64.
            validation = handleAppUrl(uri);
        }

        if (validation) {
            // The request captures host, path segments and notif flag once, so the routers read a
            // fixed snapshot.
            setRequest(new DeepLinkRequest(uri));
        }

        return validation;
    }

    /**
     * For pago_seguro, token validity decides both the result and the controller flag, so an
     * invalid token rejects the whole link and leaves the flag false.
     */
    private boolean validateData(final String host , final String data){
        boolean valid =true;
        if ("pago_seguro".equalsIgnoreCase(host)) {
            valid = SecureTokenController.getInstance().isTokenValido(data);
            SecureTokenController.getInstance().setDeeplinkTokenPagoSeguro(valid);
        }

        return valid;
    }

    /**
     * Decodes the Base64 url parameter and parks the resulting URI in AppLinkState. For host
     * appurl the result starts false, so an absent url parameter rejects the link; any other host
     * returns true with nothing done.
     */
    private boolean handleAppUrl(final Uri uri){
        boolean valid = true;
        if ("appurl".equalsIgnoreCase(uri.getHost())) {
            valid = false;

            String appUrlValueString = uri.getQueryParameter("url");
            if (appUrlValueString != null) {
                String decoded;
                try {
                    // Base64.decode throws IllegalArgumentException on malformed input, which
                    // rejects the link; the decoded bytes become text through the platform default
                    // charset.
                    decoded = new String(Base64.decode(appUrlValueString, Base64.DEFAULT));
                } catch (IllegalArgumentException e) {
                    return false;
                }
                // Uri.parse accepts any string, so the decoded value gets no further check here.
                Uri appUrlValueUri = Uri.parse(decoded);

                // AppLinkState holds these three values until reset, which clears them through
                // AppLinkState.reset.
                AppLinkState.getInstance().setPending(true);
                AppLinkState.getInstance().setFromLink(true);
                AppLinkState.getInstance().setData(appUrlValueUri);
                valid = true;
            }
        }

        return valid;
    }

    /**
     * Non-chat hosts return at once and leave navigating as handle set it, false.
     */
    private boolean handleChat(final Uri uri){
        boolean chatReady = false;

        if (!"chat".equalsIgnoreCase(uri.getHost())) return true;

        // 1001 is the plain chat route and 1002 the active-chat route; both mark the chat as
        // started from a deep link.
        switch (uriMatcher.match(uri)) {
            case 1001:
                ChatHelper.getDefaultInstance().setStartedFromDeepLink(true);

                // A client is built only when jid_cola, nombre, descripcion and valoracion are all
                // present; avatar_url may be null. valoracion goes through
                // getBooleanQueryParameter, so only false or 0 give false.
                if (hasRequiredParams(uri)) {
                    ChatClient chatClient = new ChatClient(
                            uri.getQueryParameter("jid_cola"),
                            uri.getQueryParameter("nombre"),
                            uri.getQueryParameter("descripcion"),
                            uri.getBooleanQueryParameter("valoracion", false),
                            uri.getQueryParameter("avatar_url"),
                            SessionController.getInstance().getPending());
                    ChatHelper.getDefaultInstance().initChatController(chatClient);

                    chatReady = true;
                }

                break;
            case 1002:
                ChatHelper.getDefaultInstance().setStartedFromDeepLink(true);
                break;
        }

        // True only when a chat client was built above; for 1002, or when parameters are missing,
        // it is false.
        setNavigating(chatReady);

        return true;
    }

    /**
     * Does nothing when no request is stored. The activity is kept in a field because the
     * resumePending* calls reuse it, and dispatch is posted to the UI thread because the routers
     * start activities and touch views.
     */
    public void runWhenReady(final Activity activity) {
        if (getRequest() != null) {
            this.activity = activity;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // dispatchRequest returns false when a route needs data that has not loaded;
                    // reset is then skipped, so the request and its pending flag survive for the
                    // matching resumePending* call.
                    if (dispatchRequest()) {
                        reset();
                    }
                }
            });

        }
    }

    /**
     * Returns every piece of deep-link state to idle except the stored activities, so the next
     * handle starts clean.
     */
    public void reset() {
        pendingPensionPlan = false;
        pendingFund = false;
        pendingInsurance = false;
        pendingZeroCommission = false;

        SecureTokenController.getInstance().setDeeplinkTokenPagoSeguro(false);
        // Besides clearing the pago_seguro flag, this resets the secure token controller's
        // counter.
        SecureTokenController.getInstance().reiniciaContador();

        AppLinkState.getInstance().reset();

        setNavigating(false);

        // Drops any chat controller that handleChat built for this link and clears the
        // started-from-link mark.
        ChatHelper.getDefaultInstance().initChatController((ChatClient) null);
        ChatHelper.getDefaultInstance().setStartedFromDeepLink(false);

        // Cleared last; from here hasRequest is false, so no resumePending* method retries.
        setRequest(null);
    }

    /**
     * Accepts and dispatches in one call, and dispatches only when handle accepted the link.
     */
    public void handleDeepLink(final Uri uri, final Activity activity){
        if(handle(uri)){
            runWhenReady(activity);
        }
    }

    public boolean hasRequest(){
        return getRequest() != null;
    }

    /**
     * Retries a request that routeInversiones parked at code 421 because getTransferTemplates was
     * null, using the activity stored by the first runWhenReady.
     */
    public void resumePendingPensionPlan(){
        if (hasRequest() && pendingPensionPlan) {
            runWhenReady(activity);
        }
    }

    /**
     * match gives -1, the value passed to the matcher's constructor, for an unregistered host or
     * path.
     */
    private boolean isKnownUri(final Uri uri){
        return uriMatcher.match(uri) != -1;
    }

    /**
     * Retries a link that routeInversiones parked at code 431 while getScheduledPayments was null.
     */
    public void resumePendingFund(){
        if (hasRequest() && pendingFund) {
            runWhenReady(activity);
        }
    }

    /**
     * Called on each dispatch attempt, so a route that waits and is later resumed is logged again.
     */
    private void trackDeepLink(final Uri uri){
        int code = uriMatcher.match(uri);
        AnalyticsHelper.logEventWithParam("Accion_Deeplink","deeplink", uriMatcher.getRouteName(code));
    }

    /**
     * Retries an insurance link, from either seguros or operacion, that was parked because
     * getProductList was null.
     */
    public void resumePendingInsurance(){
        if (hasRequest() && pendingInsurance) {
            runWhenReady(activity);
        }
    }

    /**
     * All four must be present as query parameters, though an empty value such as nombre= still
     * counts; handleChat and openChat both depend on this test.
     */
    private boolean hasRequiredParams(final Uri uri) {
        return uri.getQueryParameter("jid_cola")!=null &&
                uri.getQueryParameter("nombre")!=null &&
                uri.getQueryParameter("descripcion")!=null &&
                uri.getQueryParameter("valoracion")!=null;
    }

    /**
     * Retries a cero_comisiones link that was parked because the CEROCOMISIONES preference object
     * was missing.
     */
    public void resumePendingZeroCommission(){
        if (hasRequest() && pendingZeroCommission) {
            runWhenReady(activity);
        }
    }

    public DeepLinkRequest getRequest() {
        return request;
    }

    public void setRequest(DeepLinkRequest request) {
        this.request = request;
    }

    public boolean isNavigating() {
        return navigating;
    }

    public void  setNavigating(final boolean navigating) {
        this.navigating = navigating;
    }

    /**
     * Inner class rather than static, so each instance holds a reference to the handler that
     * created it.
     */
    public class DeepLinkRequest {
        private String host;
        private Uri uri;
        private List<String> pathSegments;
        private boolean notif;

        DeepLinkRequest(Uri uri) {
            this.setHost(uri.getHost());
            this.setUri(uri);
            this.setPathSegments(uri.getPathSegments());
            // notif defaults to false when absent; it is forwarded to several actions, and the
            // preautorizado routes turn it into the NOTIFICACION source.
            this.setNotif(this.uri.getBooleanQueryParameter("notif", false));
        }

        public String getHost() {
            return host;
        }

        public void setHost(String host) {
            this.host = host;
        }

        public Uri getUri() {
            return uri;
        }

        public void setUri(Uri uri) {
            this.uri = uri;
        }

        public List<String> getPathSegments() {
            return pathSegments;
        }

        public void setPathSegments(List<String> pathSegments) {
            this.pathSegments = pathSegments;
        }

        public boolean isNotif() {
            return notif;
        }

        public void setNotif(boolean notif) {
            this.notif = notif;
        }
    }


    /**
     * Returns false only from routes that set a pending flag; every other path, unknown hosts
     * included, returns true so runWhenReady resets the state.
     */
    private boolean dispatchRequest() {
        boolean ret = true;
        String host = getRequest().getHost();
        // Analytics runs before routing, so the route is recorded even when it ends up pending or
        // finds no product.
        trackDeepLink(getRequest().getUri());

        // Host text must match exactly here, while validateData, handleAppUrl and handleChat
        // compare hosts ignoring case.
        switch (host) {
            case "cuentas":
                routeCuentas();
                break;
            case "tarjetas":
                routeTarjetas();
                break;
            case "prestamos":
                routePrestamos();
                break;
            case "inversiones":
                ret = routeInversiones();
                break;
            case "token":
                break;
            case "token_directo":
                break;
            case "buzon":
                routeBuzon();
                break;
            case "operacion":
                ret = routeOperacion();
                break;
            case "seguros":
                ret = routeSeguros();
                break;
            case "preautorizado":
                routePreautorizado();
                break;
            case "gdpr":
                ret = routeGdpr();
                break;
            case "onboarding":
                ret = routeOnboarding();
                break;
            case "configuracion":
                routeConfiguracion();
                break;
            case "perfil":
                ret = routePerfil();
                break;
            case "mapa":
                break;
            case "avisos":
                ret = routeAvisos();
                break;
            case "refiere":
                ret = routeRefiere();
                break;
            case "cero_comisiones":
                ret = routeCeroComisiones();
                break;
            case "gestor":
                ret = routeGestor();
                break;
            case "campanhas":
                ret = routeCampanhas();
                break;
            case "pago_seguro":
                ret = routePagoSeguro();
                break;
            case "pago":
                ret = routePago();
                break;
            case "permisos":
                ret = routePermisos();
                break;
            case "chat":
                ret = routeChat();
                break;
            case "appurl":
                ret = routeAppUrl();
                break;
            case "favorito":
                break;
            default:
                DebugLog.debugWithTag("DeepLink","Host invalido");
                break;
        }

        return ret;
    }

    /**
     * No configuracion route defers, so this router has no result to return.
     */
    private void routeConfiguracion(){
        switch (uriMatcher.match(getRequest().getUri())) {
            case 104:
                openOpenBankingApps();
                break;

            case 105:
                openBeneficiaries(false);
                break;

            case 106:
                openBeneficiaries(true);
                break;

            case 107:
                openValneLin(false);
                break;

            case 108:
                openValneLin(true);
                break;

            // check_notificaciones shows its prompt only when the app's notifications are turned
            // off.
            case 220:
                showNotificationsDisabled();
                break;

            default:
                break;
        }
    }

    /**
     * The cards tab is selected before matching, so a failed lookup below still leaves the home
     * screen on cards.
     */
    private void routeTarjetas(){
        if(homeActivity != null) homeActivity.selectTab(PositionStore.getCardsPosition());
        switch (uriMatcher.match(getRequest().getUri())) {
            case 2:
                break;

            case 25:
                openCatalogCards();
                break;

            case 26:
                openCatalogCardsFiltered();
                break;

            case 21:
                openCardDetail();
                break;

            case 24:
                openCardMovements();
                break;

            case 23:
                openCardDetailReadOnly();
                break;

            case 22:
                openCardReport();
                break;

            default:
                break;
        }
    }

    /**
     * The accounts tab is selected first, so the bare cuentas route (1) ends with only this tab
     * change.
     */
    private void routeCuentas() {
        if(homeActivity != null) homeActivity.selectTab(PositionStore.getAccountsPosition());
        switch (uriMatcher.match(getRequest().getUri())) {

            case 1:

                break;

            case 11:
                openAccountDetail();
                break;

            case 12:
                openAccountEdit();
                break;

            case 13:
                openDirectDebit();
                break;

            case 14:
                openAccountDetailFiltered();
                break;

            case 132:
                openDirectDebitReceipts(true);
                break;

            case 131:
                openDirectDebitReceipts(false);
                break;

            default:
                break;
        }
    }

    /**
     * Resolves one hash against loans first and accounts second, then opens whichever matched
     * under the tab that belongs to it.
     */
    private void routePrestamos() {
        // braroto://prestamos names no loan
        String hash = getRequest().getPathSegments().isEmpty() ? null : getRequest().getPathSegments().get(0);
        // Loans are searched in getNotificationRecords. An empty path gives a null hash, which
        // matches nothing because findProductByHash compares with equals.
        LoanVO loanVO = (LoanVO) findProductByHash(hash,
                SessionCache.getInstance().getNotificationRecords());
        CuentaVO accountVO = null;

        // The account search runs only when no loan matched, so a hash present in both lists opens
        // the loan.
        if (loanVO==null) {
            accountVO = (CuentaVO) findProductByHash(hash,
                    SessionCache.getInstance().getAccounts());
        }

        if (homeActivity != null) {
            if (loanVO != null) {
                homeActivity.selectTab(PositionStore.getLoansPosition());
            }
            else if (accountVO != null) {
                homeActivity.selectTab(PositionStore.getAccountsPosition());
            }
        }

        // Only 31 opens anything; for bare prestamos (3) both lookups got a null hash, so the tab
        // stays unchanged.
        switch (uriMatcher.match(getRequest().getUri())) {
            case 31:

                if (loanVO != null) {
                    openNotificationDetail(loanVO);
                }
                else if (accountVO != null) {
                    openNotificationDetail(accountVO);
                }
                break;

            default:
                break;
        }
    }

    /**
     * Returns false only when a detail route needs a list that SessionCache has not loaded.
     */
    private boolean routeInversiones() {
        if (homeActivity != null) homeActivity.selectTab(PositionStore.getValuesPosition());
        switch (uriMatcher.match(getRequest().getUri())) {
            case 4:

                break;

            case 41:
                openDepositsList();
                break;

            case 411:
                openDepositDetail();
                break;

            case 43:
                openFundsList();
                break;

            case 431:
                // openFundDetail searches getScheduledPayments, so a null list defers the route
                // instead of finding nothing; the tab switch above runs again on resume.
                if (SessionCache.getInstance().getScheduledPayments() == null) {
                    pendingFund = true;
                    return false;
                }
                openFundDetail();
                break;

            case 42:
                openPlansList();
                break;

            case 421:
                // Plan detail defers in the same way, keyed on getTransferTemplates, the list that
                // openPlanDetail searches.
                if (SessionCache.getInstance().getTransferTemplates() == null) {
                    pendingPensionPlan = true;
                    return false;
                }
                openPlanDetail();
                break;

            default:
                break;
        }

        return true;
    }

    /**
     * Mailbox routes open the same action with no argument, with the search flag, or with the
     * document hash from segment 0.
     */
    private void routeBuzon() {
        switch (uriMatcher.match(getRequest().getUri())) {

            case 5:
                ECorrespondenciaAction eCorrespondenciaAction = new ECorrespondenciaAction(activity);
                eCorrespondenciaAction.execute();
                break;

            case 52:
                ECorrespondenciaAction eCorrespondenciaActionSearch = new ECorrespondenciaAction(activity,true);
                eCorrespondenciaActionSearch.execute();
                break;

            case 51:
                final String hashId = getRequest().getPathSegments().get(0);
                ECorrespondenciaAction eCorrespondenciaHashID = new ECorrespondenciaAction(activity, hashId);
                eCorrespondenciaHashID.execute();
                break;

            default:
                break;
        }
    }

    /**
     * The numbers below are product-menu action ids: ProductMenuController checks and opens them,
     * and buildAccountParams and buildCardParams pick the query parameters by the same id. Only
     * the insurance routes can return false.
     */
    private boolean routeOperacion() {
        switch (uriMatcher.match(getRequest().getUri())) {
            // transferencia without a hash opens action 3 with no preselected account; for
            // example, ?importe=2550&concepto=luz gives the params importe=25,5 and concepto=luz.
            case 1000:
                openAccountMenuDirect(3);
                break;

            case 10001:
                openAccountMenuActionById(3);
                break;

            case 1001:
                openAccountMenuDirect(4);
                break;

            // traspaso/{hash} tries the hash as an account with action 4 and falls back to a card
            // with action 1.
            case 10011:
                openAccountOrCardMenuAction(4, 1);
                break;

            case 1002:
                openAccountMenuDirect(1);
                break;

            case 10021:
                openAccountOrCardMenuAction(1, 2);
                break;

            case 1003:
                openAccountMenuDirect(2);
                break;

            case 10031:
                openAccountMenuActionById(2);
                break;

            case 1004:
                openCardMenuActionById(4);
                break;

            case 1005:
                openCardMenuActionById(3);
                break;

            case 1006:
                openCardMenuActionById(5);
                break;

            case 1007:
                openCardMenuActionById(6);
                break;

            case 1008:
                openCardMenuActionById(9);
                break;

            // alta_compra_aplazada skips the menu check and tests the card's own flags instead.
            case 1012:
                openCardSpecialPurchases();
                break;

            case 1009:
                openDebitPayment(6);
                break;

            // pago_de_recibos/{hash} accepts either an account (action 6) or a card (action 7).
            case 10091:
                openPagoRecibos(6, 7);
                break;

            case 1014:
                openVirtualCardNew(13);
                break;

            case 10141:
                openVirtualCardWithCard(13);
                break;

            case 1011:
                openAccountMenuDirect(10);
                break;

            case 10111:
                openAccountOrCardMenuAction(10, 12);
                break;

            case 10131:
                openOteeWithAccount(8);
                break;

            case 1013:
                openOteeWithoutAccount(8);
                break;

            // aportacion selects the investments tab before it opens the plan contribution.
            case 1015:
                if(homeActivity != null) homeActivity.selectTab(PositionStore.getValuesPosition());
                openPlanContribution();
                break;

            case 1016:
                if(homeActivity != null) homeActivity.selectTab(PositionStore.getInsurancesPosition());
                // Every insurance operation needs getProductList loaded; while it is null the
                // route is parked, and resumePendingInsurance retries it.
                if(SessionCache.getInstance().getProductList() != null) {
                    openCarInsuranceChange();
                } else {
                    pendingInsurance = true;
                    return false;
                }
                break;

            case 1017:
                if(homeActivity != null) homeActivity.selectTab(PositionStore.getInsurancesPosition());
                if(SessionCache.getInstance().getProductList() != null) {
                    openInsuranceCapitalChange();
                } else {
                    pendingInsurance = true;
                    return false;
                }
                break;

            case 1018:
                if(homeActivity != null) homeActivity.selectTab(PositionStore.getInsurancesPosition());
                if(SessionCache.getInstance().getProductList() != null) {
                    openInsuranceReceiptDuplicate();
                } else {
                    pendingInsurance = true;
                    return false;
                }

                break;

            case 1020:
                if(homeActivity != null) homeActivity.selectTab(PositionStore.getInsurancesPosition());
                if(SessionCache.getInstance().getProductList() != null) {
                    openFlatRateAdhesion();
                } else {
                    pendingInsurance = true;
                    return false;
                }
                break;

            case 1021:
                if(homeActivity != null) homeActivity.selectTab(PositionStore.getInsurancesPosition());
                if(SessionCache.getInstance().getProductList() != null) {
                    openFlatRateAddInsurance();
                } else {
                    pendingInsurance = true;
                    return false;
                }
                break;

            case 1022:
                if(homeActivity != null) homeActivity.selectTab(PositionStore.getInsurancesPosition());
                if(SessionCache.getInstance().getProductList() != null) {
                    openFlatRateContract();
                } else {
                    pendingInsurance = true;
                    return false;
                }
                break;

            case 1030:
                if(homeActivity != null) homeActivity.selectTab(PositionStore.getInsurancesPosition());
                if(SessionCache.getInstance().getProductList() != null) {
                    openInsuranceOnOffContract();
                } else {
                    pendingInsurance = true;
                    return false;
                }
                break;

            // applazatuscargos reads only the extra query parameter and no path value.
            case 1040:
                openApplazameEnCuenta();
                break;


            // The cards tab is selected before the lookup, so a missing card still leaves the home
            // screen there.
            case 1050:
                if(homeActivity != null) homeActivity.selectTab(PositionStore.getCardsPosition());
                openCardLimitIncrease();
                break;
        }
        return true;
    }

    /**
     * Both preauthorized offers open under the loans tab.
     */
    private void routePreautorizado() {
        if (homeActivity != null) homeActivity.selectTab(PositionStore.getLoansPosition());
        switch (uriMatcher.match(getRequest().getUri())) {
            case 61:
                openPreauthorizedAccount();
                break;

            case 62:
                openPreauthorizedCard();
                break;

            default:
                break;
        }
    }

    /**
     * The tab is switched first, so a parked route repeats the switch when it is resumed.
     */
    private boolean routeSeguros() {
        if (homeActivity != null) homeActivity.selectTab(PositionStore.getInsurancesPosition());
        switch (uriMatcher.match(getRequest().getUri())) {
            case 7:
                break;

            // contratacion/autos reads the car offer from the loaded product list, so it defers
            // like the detail routes.
            case 75:
                if(SessionCache.getInstance().getProductList() != null) {
                    openInsuranceOnOff();
                } else {
                    pendingInsurance = true;
                    return false;
                }
                break;

            case 72:
                openInsuranceCatalog();
                break;

            case 73:
                openInsuranceCatalogPlan();
                break;

            case 74:
                if(SessionCache.getInstance().getProductList() != null) {
                    openFlatRateDetail();
                } else {
                    pendingInsurance = true;
                    return false;
                }
                break;

            // After the detail opens, control falls into default, which only breaks, so the method
            // still returns true.
            case 71:
                if(SessionCache.getInstance().getProductList() != null) {
                    openInsuranceDetail();
                } else {
                    pendingInsurance = true;
                    return false;
                }

            default:
                break;

        }

        return true;
    }

    /**
     * The CEROCOMISIONES preference object serves only as a readiness check; its value is never
     * read here.
     */
    private boolean routeCeroComisiones() {
        switch (uriMatcher.match(getRequest().getUri())) {

            case 13:
                // posicion (13) opens with no level, while nivel/{n} (131) passes segment 1 as the
                // level.
                Object ceroComisionesNivel=App.getPreferences().getObject("CEROCOMISIONES");

                if(ceroComisionesNivel == null) {
                    pendingZeroCommission = true;
                    return false;
                } else {
                    openCeroComisiones(false);
                }
                break;

            case 131:
                Object ceroComisionesObject=App.getPreferences().getObject("CEROCOMISIONES");

                if(ceroComisionesObject == null) {
                    pendingZeroCommission = true;
                    return false;
                } else {
                    openCeroComisiones(true);
                }
                break;

            default:
                break;
        }
        return true;
    }


    /**
     * gdpr has the single registered form /{campaign}, so any gdpr request that passed isKnownUri
     * arrives with code 8.
     */
    private boolean routeGdpr() {
        switch (uriMatcher.match(getRequest().getUri())) {
            case 8:
                openGdpr();
                break;

            default:
                break;
        }

        return true;
    }

    private boolean routeOnboarding() {
        switch (uriMatcher.match(getRequest().getUri())) {
            case 9:
                openOnboarding();
                break;

            default:
                break;
        }

        return true;
    }

    /**
     * Only bare perfil builds its action inline; the others delegate, and cambio_correo/validar
     * passes true to the email screen.
     */
    private boolean routePerfil() {
        switch (uriMatcher.match(getRequest().getUri())) {

            case 10:
                PerfilClienteAction perfilClienteAction = new PerfilClienteAction(activity);
                perfilClienteAction.launch();
                break;

            case 101:
                openPerfilPhone();
                break;

            case 102:
                openPerfilEmail(false);
                break;

            case 1021:
                openPerfilEmail(true);
                break;

            case 103:
                openPerfilAddress();
                break;

            default:
                break;
        }

        return true;
    }

    /**
     * All three routes under avisos open notification-settings screens, and none of them defers.
     */
    private boolean routeAvisos() {
        switch (uriMatcher.match(getRequest().getUri())) {
            case 11:
                openAvisosAssistant();
                break;

            case 12:
                openAvisosReminder();
                break;

            case 13:
                openAvisosConfig();
                break;

            default:
                break;
        }

        return true;
    }


    private boolean routeRefiere() {
        switch (uriMatcher.match(getRequest().getUri())) {

            case 12:
                BrarotoRefiereAction brarotoRefiereAction = new BrarotoRefiereAction(activity);
                brarotoRefiereAction.launch();
                break;

            default:
                break;
        }

        return true;
    }

    /**
     * Each gestor route needs a connected session and the gestor model, which the helpers take
     * from the cache or wait for.
     */
    private boolean routeGestor() {
        switch (uriMatcher.match(getRequest().getUri())) {

            case 10:
                openGestorMoreInfo();
                break;
            case 11:
            case 12:
                openGestorPresentation();
                break;
            case 13:
                openGestorReminder();
                break;

            default:
                break;
        }

        return true;
    }

    private boolean routeCampanhas() {
        switch (uriMatcher.match(getRequest().getUri())) {

            case 10:
                openChangePin();
                break;
            default:
                break;
        }

        return true;
    }

    /**
     * The data token was already validated by validateData when the link was handled.
     */
    private boolean routePagoSeguro() {
        switch (uriMatcher.match(getRequest().getUri())) {

            case 10:
                openPagoSeguro();
                break;
            default:
                break;
        }

        return true;
    }

    private boolean routePago() {
        switch (uriMatcher.match(getRequest().getUri())) {

            case 20:
                openPago();
                break;
            default:
                break;
        }

        return true;
    }

    /**
     * Any permisos code other than 105 goes to openPermission, which launches nothing for a code
     * it does not map.
     */
    private boolean routePermisos() {
        switch (uriMatcher.match(getRequest().getUri())) {

            case 105:
                openPermissionsOnboarding();
                break;
            default:
                openPermission(uriMatcher.match(getRequest().getUri()));
                break;
        }

        return true;
    }

    /**
     * handleChat has already prepared the chat controller or skipped it; this step only opens the
     * screen.
     */
    private boolean routeChat() {
        switch (uriMatcher.match(getRequest().getUri())) {
            case 1001:
                openChat();
                break;

            case 1002:
                openChatActive();
                break;

            default:
                break;
        }

        return true;
    }

    /**
     * Returns true so reset runs, and reset also clears the URI that handleAppUrl stored in
     * AppLinkState.
     */
    private boolean routeAppUrl() {
        return true;
    }

    /**
     * Opens action actionId on the account whose hash is segment 1, and only when that account's
     * menu offers the action; otherwise nothing opens. options stays null.
     */
    private void openAccountMenuActionById(int actionId) {
        CuentaVO pAccount = (CuentaVO) findProductByHash(getRequest().getPathSegments().get(1),
                SessionCache.getInstance().getAccounts());
        Pair[] options = null;

        if (pAccount != null) {
            ProductMenuController controller = new ProductMenuController(activity);

            if (controller.getAccountMenuItems(pAccount).contains(actionId)) {
                Hashtable<String, String> params = buildAccountParams(actionId);
                controller.openAccountAction(actionId, pAccount, options, params);
            }
        }
    }

    /**
     * With no hash, the action opens with a null account and no menu check.
     */
    private void openAccountMenuDirect(int actionId) {
        Pair[] options = null;
        ProductMenuController controller = new ProductMenuController(activity);

        Hashtable<String, String> params = buildAccountParams(actionId);

        controller.openAccountAction(actionId, (CuentaVO) null, options, params);
    }

    /**
     * The card version of openAccountMenuActionById: hash from segment 1, and it opens only if the
     * card's menu lists actionId.
     */
    private void openCardMenuActionById(int actionId) {
        TarjetaVO pCard = (TarjetaVO) findProductByHash(getRequest().getPathSegments().get(1),
                SessionCache.getInstance().getCards());
        Pair[] options = null;

        if (pCard != null) {
            ProductMenuController controller = new ProductMenuController(activity);

            if (controller.getCardMenuItems(pCard).contains(actionId)) {
                Hashtable<String, String> params = buildCardParams(actionId);
                controller.openCardAction(actionId, pCard, options, params);
            }
        }
    }

    /**
     * openAccountMenuActionById repeats the account lookup itself; a hash that matches neither
     * list opens nothing.
     */
    private void openAccountOrCardMenuAction(int idAccount, int idCard) {
        CuentaVO pAccount = (CuentaVO) findProductByHash(getRequest().getPathSegments().get(1),
                SessionCache.getInstance().getAccounts());

        if (pAccount != null) {
            openAccountMenuActionById(idAccount);
        } else {
            openCardMenuActionById(idCard);
        }
    }

    private void openCatalogCards() {
        new ProductListLauncher(activity, "CatalogoTarjetas", "").load();
    }

    /**
     * catalogo/{filter} passes segment 1 as the product-list filter, while bare catalogo passes an
     * empty string.
     */
    private void openCatalogCardsFiltered() {
        new ProductListLauncher(activity, "CatalogoTarjetas", getRequest().getPathSegments().get(1)).load();
    }

    /**
     * The detail action receives the card's index in getCards rather than the card object.
     */
    private void openCardDetail() {
        TarjetaVO card = (TarjetaVO) findProductByHash(getRequest().getPathSegments().get(0),
                SessionCache.getInstance().getCards());
        int position;
        if (card != null) {
            position = SessionCache.getInstance().getCards().indexOf(card);
            CardDetailActivityAction cardDetailAction = new CardDetailActivityAction(activity,
                    position, false);
            cardDetailAction.launch();
        }
    }

    /**
     * Segment 2, the value after movimiento, becomes the filter, and the notif flag is forwarded;
     * tarjetas/abc/movimiento/xyz opens card abc filtered by xyz.
     */
    private void openCardMovements() {
        String filter = getRequest().getPathSegments().get(2);
        TarjetaVO card = (TarjetaVO) findProductByHash(getRequest().getPathSegments().get(0),
                SessionCache.getInstance().getCards());
        int position;

        if (card != null) {
            position = SessionCache.getInstance().getCards().indexOf(card);
            CardDetailActivityAction cardDetailAction = new CardDetailActivityAction(activity,
                    position, filter, getRequest().isNotif());
            cardDetailAction.launch();
        }
    }

    /**
     * configuracion opens the same card detail by index, with an extra true argument added to the
     * call.
     */
    private void openCardDetailReadOnly() {
        TarjetaVO card = (TarjetaVO) findProductByHash(getRequest().getPathSegments().get(0),
                SessionCache.getInstance().getCards());
        int position;

        if (card != null) {
            position = SessionCache.getInstance().getCards().indexOf(card);
            CardDetailActivityAction cardDetailAction = new CardDetailActivityAction(activity,
                    position, false, true);
            cardDetailAction.launch();
        }
    }

    private void openCardReport() {
        TarjetaVO card = (TarjetaVO) findProductByHash(getRequest().getPathSegments().get(0),
                SessionCache.getInstance().getCards());

        if (card != null) {
            CardReportAction.create(activity, card).launch();
        }
    }

    /**
     * Only a card with special purchases enabled that can also operate qualifies; any other card
     * opens nothing.
     */
    private void openCardSpecialPurchases() {
        TarjetaVO card = (TarjetaVO) findProductByHash(getRequest().getPathSegments().get(1),
                SessionCache.getInstance().getCards());
        boolean isNotif = getRequest().isNotif();

        if (card != null && card.isComprasEspeciales() && card.puedeOperar()) {
            // extracto=anterior selects statement 1, and any other value, or none, keeps 0.
            String extracto = filterAllowedChars(getRequest().getUri().getQueryParameter("extracto"));
            int idExtracto = 0;

            if (extracto != null) {
                if ("anterior".equals(extracto)) {
                    idExtracto = 1;
                }
            }

            AltaComprasEspecialesAction action = new AltaComprasEspecialesAction(activity, card,
                    true, isNotif, idExtracto);
            action.execute();
        }
    }

    /**
     * Tries the segment-1 hash as an account with action idAccount, then as a card with idCard; in
     * both cases the product's menu must list the id.
     */
    private void openPagoRecibos(int idAccount, int idCard) {
        ProductMenuController controller = new ProductMenuController(activity);
        CuentaVO account;
        TarjetaVO card;
        Hashtable<String, String> params;

        account = (CuentaVO) findProductByHash(getRequest().getPathSegments().get(1),
                SessionCache.getInstance().getAccounts());
        if (account != null) {
            if (controller.getAccountMenuItems(account).contains(idAccount)) {
                params = buildAccountParams(idAccount);

                PagoRecibosAction action = new PagoRecibosAction(activity, account, false, params);
                action.launch();
            }
        } else {
            card = (TarjetaVO) findProductByHash(getRequest().getPathSegments().get(1),
                    SessionCache.getInstance().getCards());
            if (card != null) {
                if (controller.getCardMenuItems(card).contains(idCard)) {
                    params = buildCardParams(idCard);

                    PagoRecibosAction action = new PagoRecibosAction(activity, card, false, params);
                    action.launch();
                }
            }
        }
    }

    /**
     * With no product, the action-6 account params carrying the bill fields are built and bill
     * payment opens unbound.
     */
    private void openDebitPayment(int actionId) {
        Hashtable<String, String> params = buildAccountParams(actionId);
        PagoRecibosAction action = new PagoRecibosAction(activity, false, params);
        action.launch();
    }

    /**
     * The card's menu must offer actionId, and a session flagged for forced logout shows the
     * read-only message instead.
     */
    private void openVirtualCardWithCard(int actionId) {
        TarjetaVO card = (TarjetaVO) findProductByHash(getRequest().getPathSegments().get(1),
                SessionCache.getInstance().getCards());

        if (card != null) {
            ProductMenuController controller = new ProductMenuController(activity);
            if (controller.getCardMenuItems(card).contains(actionId)) {
                // The new-card screen with no hash gets the same forced-logout check, just without
                // a card.
                SessionController sessionController = SessionController.attach(activity);
                if (sessionController.getForceLogout()) {
                    ProductMenuController.showReadOnlyMessage(activity);
                } else {
                    Hashtable<String, String> params = buildCardParams(actionId);
                    VirtualCardNewActivityAction action = new VirtualCardNewActivityAction
                            (activity, card, params);
                    action.launch();
                }
            }
        }
    }

    private void openVirtualCardNew(int actionId) {
        SessionController sessionController = SessionController.attach(activity);
        if (sessionController.getForceLogout()) {
            ProductMenuController.showReadOnlyMessage(activity);
        } else {
            Hashtable<String, String> params = buildCardParams(actionId);
            VirtualCardNewActivityAction action = new VirtualCardNewActivityAction
                    (activity, null, params);
            action.launch();
        }
    }

    /**
     * Otee opens only for an account found by the segment-1 hash whose menu lists actionId.
     */
    private void openOteeWithAccount(int actionId) {
        CuentaVO account = (CuentaVO) findProductByHash(getRequest().getPathSegments().get(1),
                SessionCache.getInstance().getAccounts());

        if (account != null && new ProductMenuController(activity).getAccountMenuItems(account).contains(actionId)) {
            AltaOteeAction action = new AltaOteeAction(activity, account, false);
            action.execute();
        }
    }

    private void openOteeWithoutAccount(int actionId) {
        AltaOteeAction action = new AltaOteeAction(activity, null, false);
        action.execute();
    }

    /**
     * Direct debits count as available when the account menu lists action 7.
     */
    private boolean hasDirectDebitAccess(CuentaVO account) {
        ProductMenuController controller = new ProductMenuController(activity);
        return controller.getAccountMenuItems(account).contains(7);
    }

    /**
     * A loan is opened by its position in getNotifications, while an account is wrapped in a
     * one-item list built here.
     */
    private void openNotificationDetail(NotifHashIdProvider product) {
        List<LoanCreditModel> data = null;
        LoansNavigation navigation = null;
        int position = -1;

        if (product instanceof LoanVO) {
            // Stops at the first item whose id equals the product's hash, ignoring case; position
            // stays -1 when nothing matches and is still passed on. Each item is cast to
            // LoanCreditModel.
            for (int i = 0; i < SessionCache.getInstance().getNotifications().size() && position < 0; i++) {
                LoanCreditModel item = (LoanCreditModel) SessionCache.getInstance().getNotifications().get(i);
                if (item.getId().equalsIgnoreCase(product.getNotifHashId())) {
                    position = i;
                }
            }
            navigation = new LoansNavigation(SessionCache.getInstance().getNotifications(),
                    position);
            LoansCreditsAction action = new LoansCreditsAction(activity, navigation);
            action.execute();
        } else {
            // The account becomes a single item, holding the account number and type CRTO, opened
            // at position 0.
            LoanCreditModel item = new LoanCreditModel();
            data = new ArrayList<>();

            item.setNumber(((CuentaVO) product).getNumeroCuenta());
            item.setType("CRTO");
            data.add(item);

            navigation = new LoansNavigation(data, 0);
            LoansCreditsAction action = new LoansCreditsAction(activity, navigation);
            action.execute();
        }
    }

    /**
     * Passes the account's index in getAccounts to the detail action.
     */
    private void openAccountDetail() {
        CuentaVO account = (CuentaVO) findProductByHash(getRequest().getPathSegments().get(0),
                SessionCache.getInstance().getAccounts());

        if (account != null) {
            int position = SessionCache.getInstance().getAccounts().indexOf(account);
            AccountDetailAction action = new AccountDetailAction(activity, position, false);
            action.execute();
        }
    }

    private void openAccountEdit() {
        CuentaVO account = (CuentaVO) findProductByHash(getRequest().getPathSegments().get(0),
                SessionCache.getInstance().getAccounts());

        if (account != null) {
            AccountsEditAction action = new AccountsEditAction(activity, account);
            action.execute();
        }
    }

    /**
     * Needs both a matching account and menu action 7; the launcher gets the account number, not
     * the object.
     */
    private void openDirectDebit() {
        CuentaVO account = (CuentaVO) findProductByHash(getRequest().getPathSegments().get(0),
                SessionCache.getInstance().getAccounts());

        if (account != null && hasDirectDebitAccess(account)) {
            new DebitActivityLauncher(activity, account.getNumeroCuenta()).start();
        }
    }

    /**
     * Segment 2 is the debit id, and showReceipts is true only for the /recibos form.
     */
    private void openDirectDebitReceipts(boolean showReceipts) {
        String debitId = getRequest().getPathSegments().get(2);
        CuentaVO account = (CuentaVO) findProductByHash(getRequest().getPathSegments().get(0),
                SessionCache.getInstance().getAccounts());

        if (account != null && hasDirectDebitAccess(account)) {
            new DebitActivityLauncher(activity, account.getNumeroCuenta(), debitId, showReceipts).start();
        }
    }

    /**
     * Segment 2 of cuentas/{hash}/movimiento/{value} becomes the detail filter.
     */
    private void openAccountDetailFiltered() {
        String filter = getRequest().getPathSegments().get(2);
        CuentaVO account = (CuentaVO) findProductByHash(getRequest().getPathSegments().get(0),
                SessionCache.getInstance().getAccounts());

        if (account != null) {
            int position = SessionCache.getInstance().getAccounts().indexOf(account);
            AccountDetailAction action = new AccountDetailAction(activity, position, filter);
            action.execute();
        }
    }

    /**
     * Deposits come from getProducts, and a null list opens nothing.
     */
    private void openDepositsList() {
        Vector deposits = SessionCache.getInstance().getProducts();

        if (deposits != null) {
            // Exactly one deposit skips the list and opens directly; zero or several show the list
            // screen.
            if (deposits.size() == 1) {
                DepositorVO deposito = (DepositorVO) deposits.firstElement();
                ValoresAction inversionesAction = new ValoresAction(activity, deposito.getNumero());
                inversionesAction.execute();
            } else {
                ListadoInversionesAction inversionesAction = ListadoInversionesAction.forTipo0(activity);
                inversionesAction.launch();
            }
        }
    }

    private void openDepositDetail() {
        InversionVO product = (InversionVO) findProductByHash(getRequest().getPathSegments().get(1),
                SessionCache.getInstance().getProducts());

        if (product != null) {
            ValoresAction inversionesAction = new ValoresAction(activity, product.getNumero());
            inversionesAction.execute();
        }
    }

    /**
     * Funds held in getScheduledPayments follow the same rule: one fund opens its detail, and
     * otherwise the list opens.
     */
    private void openFundsList() {
        Vector<InvestmentFund> funds = SessionCache.getInstance().getScheduledPayments();

        if (funds != null) {
            if (funds.size() == 1) {
                InvestmentFund fondo = funds.firstElement();
                FundsDetailAction fundsAction = new FundsDetailAction(activity, fondo.getNumero());
                fundsAction.execute();
            } else {
                ListadoInversionesAction inversionesAction = ListadoInversionesAction.forTipo1(activity);
                inversionesAction.launch();
            }
        }
    }

    private void openFundDetail() {
        InvestmentFund fund = (InvestmentFund) findProductByHash(getRequest().getPathSegments().get(1),
                SessionCache.getInstance().getScheduledPayments());

        if (fund != null) {
            FundsDetailAction fundsAction = new FundsDetailAction(activity, fund.getNumero());
            fundsAction.execute();
        }
    }

    /**
     * Plans come from getTransferTemplates, and a single plan opens its plan data directly.
     */
    private void openPlansList() {
        Vector<FundPlan> plans = SessionCache.getInstance().getTransferTemplates();

        if (plans != null) {
            if (plans.size() == 1) {
                FundPlan plan = plans.firstElement();
                PlansDetailAction plansAction = new PlansDetailAction(activity, plan.getPlanData());
                plansAction.execute();
            } else {
                ListadoInversionesAction inversionesAction = ListadoInversionesAction.forTipo2(activity);
                inversionesAction.launch();
            }
        }
    }

    private void openPlanDetail() {
        FundPlan plan = (FundPlan) findProductByHash(getRequest().getPathSegments().get(1),
                SessionCache.getInstance().getTransferTemplates());

        if (plan != null) {
            PlansDetailAction plansAction = new PlansDetailAction(activity, plan.getPlanData());
            plansAction.execute();
        }
    }

    /**
     * The contribution needs a plan matching the segment-1 hash, and nothing opens without one.
     */
    private void openPlanContribution() {
        FundPlan plan = (FundPlan) findProductByHash(getRequest().getPathSegments().get(1),
                SessionCache.getInstance().getTransferTemplates());


        if (plan != null) {
            Hashtable<String, String> params = new Hashtable<>();
            // importe is passed as filtered text here, not converted from cents as putImportParam
            // would.
            putTextParam("importe", params);

            AportacionPlanAction aportacionPlanAction = new AportacionPlanAction(activity, plan, params);
            aportacionPlanAction.execute();
        }
    }

    /**
     * Nothing opens until getProfile is loaded, and the route does not defer; the source becomes
     * NOTIFICACION when the link has notif=true.
     */
    private void openPreauthorizedAccount() {
        String source = "DEEPLINK";

        if (SessionCache.getInstance().getProfile() != null) {
            if (getRequest().isNotif()) {
                source = "NOTIFICACION";
            }
            new ContractPreauthorizedAction(activity, source).execute();
        }
    }

    /**
     * The card offer depends on getTokenState instead of the profile, and its source is chosen the
     * same way.
     */
    private void openPreauthorizedCard() {
        String source = "DEEPLINK";

        if (SessionCache.getInstance().getTokenState() != null) {
            if (getRequest().isNotif()) {
                source = "NOTIFICACION";
            }
            ContractCardAction action = new ContractCardAction(activity, source);
            action.execute();
        }
    }

    private void openInsuranceCatalog() {
        new ProductListLauncher(activity, "CatalogoSeguros", "").load();
    }

    private void openInsuranceCatalogPlan() {
        new ProductListLauncher(activity, "CatalogoSeguros", getRequest().getPathSegments().get(1)).load();
    }

    /**
     * Opens the car offer URL only when the loaded product list has a car offer whose action URL
     * is non-empty.
     */
    private void openInsuranceOnOff() {
        FlatRateSection section = SessionCache.getInstance().getProductList();

        if (section != null &&
                section.hasCarInsuranceOffer()) {
            InsuranceBannerOnOff carOffer = new InsuranceBannerOnOff(
                    SessionCache.getInstance().getProductList().getCarInsuranceOffer(),
                    4);

            if ((carOffer.getActionUrl() != null) && !carOffer.getActionUrl().isEmpty()) {
                OpenUrlAction action = new OpenUrlAction(activity, carOffer);
                action.open();
            }
        }
    }

    /**
     * Segment 0 holds the insurance hash. An on/off product opens a dialog with its nuc and the
     * optional saltar_a value, which is null when absent; any other product opens the detail with
     * the list's phone number.
     */
    private void openInsuranceDetail() {
        InsuranceProduct insuranceProduct = (InsuranceProduct) findProductByHash(getRequest().getPathSegments().get(0),
                SessionCache.getInstance().getProductList().getInsuranceItems());

        if (insuranceProduct != null) {
            if (insuranceProduct.isOnOffEnabled()) {
                Hashtable<String, String> params = new Hashtable<>();

                putTextParam("saltar_a", params);
                SeguroDialog dialog = new SeguroDialog(activity, insuranceProduct.getNuc(),
                        params.get("saltar_a"));
                dialog.launch();
            } else {
                DetalleSeguroAction detalle = new DetalleSeguroAction(activity, insuranceProduct,
                        SessionCache.getInstance().getProductList().getPhoneNumber());
                detalle.open();
            }
        }
    }

    /**
     * The three policy operations follow one pattern: the segment-1 hash is looked up in
     * getInsuranceItems, and nothing opens when it is absent.
     */
    private void openCarInsuranceChange() {
        InsuranceProduct insuranceProduct = (InsuranceProduct) findProductByHash(getRequest().getPathSegments().get(1),
                SessionCache.getInstance().getProductList().getInsuranceItems());

        if (insuranceProduct != null) {
            CambioMelratoAction cambio = new CambioMelratoAction(activity, insuranceProduct);
            cambio.open();
        }
    }

    private void openInsuranceCapitalChange() {
        InsuranceProduct insuranceProduct = (InsuranceProduct) findProductByHash(getRequest().getPathSegments().get(1),
                SessionCache.getInstance().getProductList().getInsuranceItems());

        if (insuranceProduct != null) {
            ModificacionPolizaAction modificacion = new ModificacionPolizaAction(activity, insuranceProduct);
            modificacion.open();
        }
    }

    private void openInsuranceReceiptDuplicate() {
        InsuranceProduct insuranceProduct = (InsuranceProduct) findProductByHash(getRequest().getPathSegments().get(1),
                SessionCache.getInstance().getProductList().getInsuranceItems());

        if (insuranceProduct != null) {
            DuplicadoRecibosAction action = new DuplicadoRecibosAction(activity, insuranceProduct);
            action.open();
        }
    }

    /**
     * Flat-rate screens open by a fixed key; detail and contract need no product.
     */
    private void openFlatRateDetail() {
        ZalbeTecAction action = new ZalbeTecAction(activity, "DETALLE_TARIFA_PLANA", "", null);
        action.open();
    }

    /**
     * Adhesion opens only when the product list holds at least one flat rate.
     */
    private void openFlatRateAdhesion() {
        if ((SessionCache.getInstance().getProductList().getFlatRates() != null) &&
                !SessionCache.getInstance().getProductList().getFlatRates().isEmpty()) {
            ZalbeTecAction action = new ZalbeTecAction(activity, "ADHESION_TARIFA_PLANA", "", null);
            action.open();
        }
    }

    /**
     * Needs a flat rate and a matching insurance product; saltar_a_confirmacion is forwarded as S,
     * as N, or as null when absent.
     */
    private void openFlatRateAddInsurance() {
        if ((SessionCache.getInstance().getProductList().getFlatRates() != null) &&
                !SessionCache.getInstance().getProductList().getFlatRates().isEmpty()) {

            Hashtable<String, String> params = buildSaltarAConfirmacionParams();

            InsuranceProduct insuranceProduct = (InsuranceProduct) findProductByHash(getRequest().getPathSegments().get(1),
                    SessionCache.getInstance().getProductList().getInsuranceItems());

            if (insuranceProduct != null) {
                ZalbeTecAction action = new ZalbeTecAction(activity, "ANADIR_SEGURO_TARIFA_PLANA", insuranceProduct.getNuc(), params.get("saltar_a_confirmacion"));
                action.open();
            }
        }
    }

    private void openFlatRateContract() {
        ZalbeTecAction action = new ZalbeTecAction(activity, "CONTRATACION_TARIFA_PLANA", "", null);
        action.open();
    }

    /**
     * tipo picks the on/off offer, and without tipo or without a matching offer nothing opens.
     */
    private void openInsuranceOnOffContract() {
        InsuranceBannerOnOff offer = null;
        Hashtable<String, String> params = new Hashtable<>();

        putTextParam("tipo", params);

        if (params.containsKey("tipo")) {
            offer = SessionCache.getInstance().getProductList().findOnOffOffer(params.get("tipo"));
            if (offer != null) {
                ContratacionSeguroOnOffActivityAction contratacionOnOff = new ContratacionSeguroOnOffActivityAction(activity, offer, null);
                contratacionOnOff.execute();
            }
        }
    }

    /**
     * The extra query parameter must be present and non-empty.
     */
    private void openApplazameEnCuenta() {
        Uri deepLink = getRequest().getUri();
        String numemp = deepLink.getQueryParameter("extra");
        if (numemp != null && !numemp.isEmpty()) {
            new ApplazameEnCuentaActivityAction(activity, numemp).execute();
        }

    }

    private void openCardLimitIncrease() {
        TarjetaVO card = (TarjetaVO) findProductByHash(getRequest().getPathSegments().get(1),
                SessionCache.getInstance().getCards());

        if (card != null) {
            new AumentoLimiteTarjetaActivityAction(activity, card).execute();
        }
    }

    /**
     * The level comes from segment 1 only for the nivel route; posicion passes null.
     */
    private void openCeroComisiones(boolean withPosition) {
        String nivel = null;
        if (withPosition) {
            nivel = getRequest().getPathSegments().get(1);
        }
        new CeroComisionesActivityAction(activity, nivel).execute();
    }

    /**
     * gdpr/{campaign} passes segment 0 to the GDPR launcher as the campaign.
     */
    private void openGdpr() {
        String campana = getRequest().getPathSegments().get(0);
        if (campana != null) {
            GdprActivityLauncher gdprLauncher = new GdprActivityLauncher(activity, campana);
            gdprLauncher.launch();
        }
    }

    /**
     * movil, email and gdpr each count as included when present, even if false; an active flag
     * needs the filtered value true, ignoring case. So ?movil=false&email=TRUE gives a phone that
     * is included but inactive and an email that is active.
     */
    private void openOnboarding() {
        boolean isEmailIncluded = false;
        boolean isPhoneIncluded = false;
        boolean isGDPRIncluded = false;
        boolean isEmailActive = false;
        boolean isPhoneActive = false;
        boolean isGDPRDeepLink = false;
        String idPublicidad = "";
        String eapi = "";

        if (null != getRequest().getUri().getQueryParameter("movil")) {
            isPhoneIncluded = true;
            String parameter = filterAllowedChars(getRequest().getUri().getQueryParameter("movil"));
            if ("true".equalsIgnoreCase(parameter)) {
                isPhoneActive = true;
            }
        }

        if (null != getRequest().getUri().getQueryParameter("email")) {
            isEmailIncluded = true;
            String parameter = filterAllowedChars(getRequest().getUri().getQueryParameter("email"));
            if ("true".equalsIgnoreCase(parameter)) {
                isEmailActive = true;
            }
        }

        if (null != getRequest().getUri().getQueryParameter("gdpr")) {
            isGDPRIncluded = true;
            // A gdpr value that filters to empty still counts as included, but not as a GDPR deep
            // link.
            eapi = filterAllowedChars(getRequest().getUri().getQueryParameter("gdpr"));
            if (null != eapi && !eapi.isEmpty()) {
                isGDPRDeepLink = true;
            }
        }

        if (null != getRequest().getUri().getQueryParameter("idPublicidad")) {
            idPublicidad = filterAllowedChars(getRequest().getUri().getQueryParameter("idPublicidad"));
        }

        // If none of the three parameters is present, the default onboarding opens and
        // idPublicidad is ignored.
        if (isEmailIncluded || isPhoneIncluded || isGDPRIncluded) {
            OnBoardingGdprAction action = new OnBoardingGdprAction(activity, isPhoneActive, isEmailActive, isGDPRDeepLink, idPublicidad, eapi);
            action.launch();
        } else {
            OnBoardingGdprAction action = new OnBoardingGdprAction(activity);
            action.launch();
        }

    }

    private void openPerfilPhone() {
        ModificacionTelefonoAction accion = new ModificacionTelefonoAction(activity);
        accion.launch();
    }

    /**
     * otp defaults to empty and is filtered; backPress is true only for cambio_correo/validar.
     */
    private void openPerfilEmail(boolean backPress) {
        String otp = "";
        if (null != getRequest().getUri().getQueryParameter("otp")) {
            otp = filterAllowedChars(getRequest().getUri().getQueryParameter("otp"));
        }

        ModificacionEmailAction accion = new ModificacionEmailAction(activity, otp, backPress);

        accion.launch();
    }

    private void openPerfilAddress() {
        ModificacionDireccionAction accion = new ModificacionDireccionAction(activity);
        accion.launch();
    }

    private void openOpenBankingApps() {
        AgregacionActivyAction accion = new AgregacionActivyAction(activity);
        accion.execute();
    }

    /**
     * FLAG_ACTIVITY_CLEAR_TOP brings back an instance already in the task and finishes the
     * activities above it.
     */
    private void openBeneficiaries(boolean isNewBeneficiaryScreen){
        if (isNewBeneficiaryScreen){
            Intent intent = new Intent(activity, NewBeneficiaryActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(intent);

        }
        else {
            Intent intent = new Intent(activity, BeneficiariesActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(intent);
        }
    }

    /**
     * Same CLEAR_TOP launch as openBeneficiaries, here choosing between the operations list and
     * the new-operation screen.
     */
    private void openValneLin(boolean isNewMelsaLinScreen) {

        if (isNewMelsaLinScreen){
            Intent intent = new Intent(activity,NewMelsaLinActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(intent);
        }
        else {
            Intent intent = new Intent(activity, ValneLinActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(intent);
        }
    }

    /**
     * The check, the strings and the dialog all use homeActivity rather than activity.
     */
    private void showNotificationsDisabled(){
        boolean dropboxDisabledBol = !NotificationManagerCompat.from(homeActivity).areNotificationsEnabled();
        String title = homeActivity.getResources().getString(R.string.title_notificaciones_desactivadas);
        String content = homeActivity.getResources().getString(R.string.text_notificaciones_desactivadas);

        // A texto parameter replaces the default body after filtering, and the title stays fixed.
        if (null != getRequest().getUri().getQueryParameter("texto")) {
            content = filterAllowedChars(getRequest().getUri().getQueryParameter("texto"));
        }

        if (dropboxDisabledBol) {
            DialogUtils.showConfirmDialog(homeActivity, title, content,
                    new DialogUtils.ConfirmListener() {
                        @Override public void onConfirm(boolean ok) {
                            if (ok) {
                                // On confirm, the system app-details page opens, where
                                // notifications can be turned back on.
                                CoreFacade.openInstalledAppDetails(homeActivity);
                            }
                        }
                    });
        }
    }

    /**
     * A filtered tipo opens the assistant for that type; without it, the generic assistant opens.
     */
    private void openAvisosAssistant() {
        String ntypParameter = null;

        if (null != getRequest().getUri().getQueryParameter("tipo")) {
            ntypParameter = filterAllowedChars(getRequest().getUri().getQueryParameter("tipo"));
        }

        ConfiguracionNotificacionesAction action = null;
        if (ntypParameter != null) {
            action = new ConfiguracionNotificacionesAction(activity, ntypParameter);
        } else {
            action = new ConfiguracionNotificacionesAction(activity);
        }

        action.execute();
    }

    /**
     * norecordar sets dontRemind unless its value is false or 0, and an absent parameter keeps
     * false.
     */
    private void openAvisosReminder() {
        boolean dontRemind = false;
        if (null != getRequest().getUri().getQueryParameter("norecordar")) {
            dontRemind = getRequest().getUri().getBooleanQueryParameter("norecordar", false);
        }

        ConfiguracionNotificacionesAction action = new ConfiguracionNotificacionesAction(activity, dontRemind);
        action.execute();
    }

    private void openAvisosConfig() {
        NotificationSettingsAction action = new NotificationSettingsAction(activity);
        action.execute();
    }

    /**
     * Nothing happens without a connected session. A cached gestor opens at once; otherwise the
     * home ViewModel is observed, which needs the activity to be a FragmentActivity.
     */
    private void openGestorPresentation() {
        if (SessionController.getInstance().getConnected()) {
            GestorModel gestor = CoreUtils.INSTANCE.getCache().get("CACHE_GESTOR", GestorModel.class);
            if(gestor != null){
                GestorInfoAction action = new GestorInfoAction(activity, gestor);
                action.launch();
            }else{
                final HomeViewModel viewModel = ViewModelProviders.of((FragmentActivity) activity).get(HomeViewModel.class);

                viewModel.getGestor().observe((LifecycleOwner) activity, new Observer<GestorModel>() {
                    @Override
                    public void onChanged(GestorModel gestor) {
                        if(gestor!=null){
                            // The observer removes itself on the first non-null value, so the
                            // screen launches once rather than on each later update.
                            viewModel.getGestor().removeObserver(this);
                            GestorInfoAction action = new GestorInfoAction(activity, gestor);
                            action.launch();
                        }
                    }
                });
            }
        }
    }

    /**
     * Uses the same cache-or-observe pattern as openGestorPresentation, for the reminder screen.
     */
    private void openGestorReminder() {
        if (SessionController.getInstance().getConnected()) {
            GestorModel gestor = CoreUtils.INSTANCE.getCache().get("CACHE_GESTOR", GestorModel.class);
            if(gestor != null){
                GestorReminderAction action = new GestorReminderAction(activity, gestor);
                action.launch();
            }else{
                final HomeViewModel viewModel = ViewModelProviders.of((FragmentActivity) activity).get(HomeViewModel.class);

                viewModel.getGestor().observe((LifecycleOwner) activity, new Observer<GestorModel>() {
                    @Override
                    public void onChanged(GestorModel gestor) {
                        if(gestor!=null){
                            viewModel.getGestor().removeObserver(this);
                            GestorReminderAction action = new GestorReminderAction(activity, gestor);
                            action.launch();
                        }
                    }
                });
            }
        }
    }

    /**
     * The fallback here observes a navigation event instead of the gestor itself, and the observer
     * is not removed after firing.
     */
    private void openGestorMoreInfo() {
        if (SessionController.getInstance().getConnected()) {
            GestorModel gestor = CoreUtils.INSTANCE.getCache().get("CACHE_GESTOR", GestorModel.class);
            if(gestor != null){
                GestorMoreInfoAction action = new GestorMoreInfoAction(activity, gestor);
                action.launch();
            }else{
                HomeViewModel viewModel = ViewModelProviders.of((FragmentActivity) activity).get(HomeViewModel.class);
                viewModel.getGestorNavigationEvent().observe((LifecycleOwner) activity, new Observer<Event<GestorModel>>() {
                    @Override
                    public void onChanged(Event<GestorModel> event) {
                        if(event != null){
                            // A null event or null content launches nothing.
                            GestorModel gestor =event.getContent();
                            if (gestor != null){
                                GestorMoreInfoAction action = new GestorMoreInfoAction(activity, gestor);
                                action.launch();
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Offers a PIN change only when the stored token has 4 characters and the settings do not mark
     * the PIN as 4 long.
     */
    private void openChangePin() {
        String pin = SessionController.getInstance().getToken();
        SessionController controller = SessionController.getInstance();
        if (pin.length() == 4 & !controller.getSettings().isPinLength4()) {
            new ChangePinAction(activity, false, true, true).execute();
        }
    }

    /**
     * Secure payment: the data token was checked during handle, and the true flag sets this call
     * apart from openPago.
     */
    private void openPagoSeguro() {
        String token = getRequest().getUri().getQueryParameter("data");
        if ((token != null) && !token.isEmpty()) {
            TokenPSD2ActivityAction action = new TokenPSD2ActivityAction(activity, token, true);
            action.execute();
        }
    }

    /**
     * Plain payment passes the same data token with false, and no token check happens during
     * handle for this host.
     */
    private void openPago() {
        String token = getRequest().getUri().getQueryParameter("data");
        if ((token != null) && !token.isEmpty()) {
            TokenPSD2ActivityAction action = new TokenPSD2ActivityAction(activity, token, false);
            action.execute();
        }
    }

    /**
     * Maps route codes 101 to 104 to a permission; any other code leaves it null and launches
     * nothing.
     */
    private void openPermission(int actionId) {
        PermissionType permissionType = null;

        switch (actionId) {
            case 101:
                permissionType = PermissionType.NOTIFICATIONS;
                break;
            case 102:
                permissionType = PermissionType.FINGERPRINT;
                break;
            case 103:
                permissionType = PermissionType.CAMERA;
                break;
            case 104:
                permissionType = PermissionType.LOCATION;
                break;
        }

        if (permissionType != null) {
            new ReinforcementPermissionsAction(activity, permissionType).launch();
        }
    }

    private void openPermissionsOnboarding() {
        OnboardingAction onboardingAction = new OnboardingAction(activity, true);
        onboardingAction.launch();
    }

    /**
     * With all chat parameters present, a new chat opens on jid_cola; otherwise the generic chat
     * opens only if the session is loaded.
     */
    private void openChat() {
        if (hasRequiredParams(getRequest().getUri())) {
            String jidCola = getRequest().getUri().getQueryParameter("jid_cola");
            ChatHelper.getDefaultInstance().openDeepLinkNewChat(jidCola);
        } else {
            if (SessionController.getInstance().getLoaded()) {
                ChatHelper.getDefaultInstance().openDeepLinkChat();
            }
        }
    }

    private void openChatActive() {
        ChatHelper.getDefaultInstance().openDeepLinkActiveChat();
    }


    /**
     * Linear scan returning the first item whose hash equals hashId, or null for a null or empty
     * list, for no match, or for a null hashId. Every item must implement NotifHashIdProvider, and
     * callers cast the result to the concrete type of the list they passed.
     */
    private NotifHashIdProvider findProductByHash(String hashId, Vector products) {
        NotifHashIdProvider product = null;

        if (products != null && !products.isEmpty()) {
            Iterator iterator = products.iterator();

            while (iterator.hasNext() && product == null) {
                NotifHashIdProvider productItem = (NotifHashIdProvider) iterator.next();
                // Logs each hash visited until the match is found.
                DebugLog.info("HASHID", productItem.getNotifHashId());
                if (productItem.getNotifHashId().equals(hashId)) {
                    product = productItem;
                }
            }
        }

        return product;
    }

    // Amounts arrive in cents and are stored formatted with two decimals in the Spanish locale
    private void putImportParam(String idParam, Hashtable<String, String> params, boolean centimosRequired) {
        // A missing parameter leaves params unchanged.
        String valorObtenido;
        if (null != getRequest().getUri().getQueryParameter(idParam)) {
            valorObtenido = filterAllowedChars(getRequest().getUri().getQueryParameter(idParam));
            try {

                // Filtered text must still parse as a number; 12a keeps its letter, fails here,
                // and the parameter is left out after the error is logged.
                BigDecimal importe = new BigDecimal(valorObtenido);
                BigDecimal divisor = new BigDecimal(100);
                DecimalFormat df = (DecimalFormat) DecimalFormat.getNumberInstance(new Locale("es", "ES"));
                // Divides cents by 100 at scale 2 with HALF_EVEN, so 12345 gives 123.45, printed
                // as 123,45. 150 gives 1.50, printed as 1,5, since the default number format shows
                // no trailing zeros.
                importe = importe.divide(divisor, 2, RoundingMode.HALF_EVEN);
                params.put(idParam, df.format(importe));
            } catch (Exception e) {
                DebugLog.errorWithThrowable("DEEPLINK", "Error convirtiendo parametro de importe", e);
            }
        }
    }

    /**
     * Stores the filtered value whenever the parameter exists, even when filtering leaves an empty
     * string.
     */
    private void putTextParam(String idParam, Hashtable<String, String> params) {
        String valorObtenido;

        if (null != getRequest().getUri().getQueryParameter(idParam)) {
            valorObtenido = filterAllowedChars(getRequest().getUri().getQueryParameter(idParam));
            params.put(idParam, valorObtenido);
        }
    }

    /**
     * Encodes presence as S or N: false and 0 give N, and any other value, empty included, gives
     * S.
     */
    private void putBooleanParam(String idParam, Hashtable<String, String> params) {
        String valorObtenido;

        if (null != getRequest().getUri().getQueryParameter(idParam)) {
            if (getRequest().getUri().getBooleanQueryParameter(idParam, false)) {
                valorObtenido = "S";
            } else {
                valorObtenido = "N";
            }
            params.put(idParam, valorObtenido);
        }
    }

    /**
     * Wraps the one flag that openFlatRateAddInsurance forwards.
     */
    private Hashtable<String, String> buildSaltarAConfirmacionParams() {
        Hashtable<String, String> params = new Hashtable<>();

        putBooleanParam("saltar_a_confirmacion", params);

        return params;
    }

    /**
     * Chooses which query parameters to copy for each account action id; an id without a case
     * returns an empty table.
     */
    private Hashtable<String, String> buildAccountParams(int actionId) {
        Hashtable<String, String> params = new Hashtable<>();

        switch (actionId) {
            case 1:
                putTextParam("destino", params);
                putImportParam("importe", params, false);
                putTextParam("operador", params);
                break;

            case 2:
                putTextParam("destino", params);
                putImportParam("importe", params, false);
                putTextParam("concepto", params);
                putTextParam("clave", params);
                break;

            // For transfer (3), ?destino=ES00&importe=100 gives destino=ES00 and importe=1.
            case 3:
                putTextParam("destino", params);
                putTextParam("beneficiario", params);
                putTextParam("concepto", params);
                putImportParam("importe", params, true);
                break;

            case 4:
                putImportParam("importe", params, true);
                putTextParam("concepto", params);
                putBooleanParam("justificante", params);
                break;

            case 6:
                putTextParam("emisora", params);
                putTextParam("sufijo", params);
                putTextParam("modalidad", params);
                putTextParam("referencia", params);
                putTextParam("identificacion", params);
                putImportParam("importe", params, true);
                putBooleanParam("domiciliar", params);
                break;

            case 10:
                putTextParam("pan", params);
                break;

            default:
                break;
        }

        return params;
    }

    /**
     * Card version of buildAccountParams: limits (4) convert three amounts from cents, and 6 and 9
     * copy cvv.
     */
    private Hashtable<String, String> buildCardParams(int actionId) {
        Hashtable<String, String> params = new Hashtable<>();

        switch (actionId) {
            case 2:
                putTextParam("destino", params);
                putImportParam("importe", params, false);
                putTextParam("operador", params);
                break;

            case 4:
                // Each limit is converted separately, so ?cajeros=30000 gives cajeros=300 and an
                // absent internet or tpv is left out.
                putImportParam("cajeros", params, false);
                putImportParam("internet", params, false);
                putImportParam("tpv", params, false);
                break;

            case 5:
                putTextParam("motivo", params);
                putTextParam("notas", params);
                putBooleanParam("duplicado", params);
                break;

            case 13:
                putTextParam("alias", params);
                putTextParam("moneda", params);
                putTextParam("caducidad", params);
                putImportParam("importe", params, true);
                break;

            case 1:
                putImportParam("importe", params, true);
                putTextParam("concepto", params);
                putTextParam("destino", params);
                putBooleanParam("justificante", params);
                putTextParam("bolsillo", params);
                putTextParam("numeroPlazos", params);
                putBooleanParam("mostrarSimulacion", params);
                break;

            case 6:
                putTextParam("cvv", params);
                break;

            case 7:
                putTextParam("emisora", params);
                putTextParam("sufijo", params);
                putTextParam("modalidad", params);
                putTextParam("referencia", params);
                putTextParam("identificacion", params);
                putImportParam("importe", params, true);
                putBooleanParam("domiciliar", params);
                break;

            case 9:
                putTextParam("cvv", params);
                break;

            case 12:
                putTextParam("pan", params);
                break;
        }

        return params;
    }

    // Keeps only whitelisted characters from a query parameter
    private String filterAllowedChars(String toFilter) {

        // A null input gives null back, so callers can pass getQueryParameter results straight in.
        if (toFilter != null) {
            char[] caracteres = toFilter.toCharArray();
            StringBuilder parameterFiltered = new StringBuilder("");

            for (int i = 0; i < caracteres.length; i++) {
                // Tests each character for membership in allowedChars, so a<b>ü&c becomes abc. Uri
                // has already decoded the query value, so an escape like %3C arrives as the
                // character itself.
                if (allowedChars.contains(String.valueOf(caracteres[i]))) {
                    parameterFiltered.append(caracteres[i]);
                }
            }
            return parameterFiltered.toString();
        } else {
            return null;
        }
    }
}

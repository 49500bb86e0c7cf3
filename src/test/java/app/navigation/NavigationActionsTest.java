/*
 * Runs each navigation action from a bare Activity and checks that it starts the expected screen
 * and that the screen is declared in the app's manifest. A LinkedHashMap pairs each action,
 * wrapped in a Runnable, with the activity class it must open. After every action the main looper
 * is idled, then the next started intent is taken from the shadow, so each check sees only that
 * action's intent.
 */
package app.navigation;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.LinkedHashMap;
import java.util.Map;

import es.allatro.bancamovil.ActivaMovil;
import es.allatro.bancamovil.App;

/** The navigation actions open the screens they name, each one declared in the manifest. */
@RunWith(RobolectricTestRunner.class)
public class NavigationActionsTest {

    @After
    public void stop() {
        // Koin's global context is stopped after the test, so a later test can start it anew.
        org.koin.core.context.GlobalContextExtKt.stopKoin();
    }

    @Test
    public void theNavigationActionsOpenTheScreensTheyName() throws Exception {
        // A plain Activity is the host; its shadow records every intent the actions start.
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        // Lambdas compare by identity, so no two keys collide. The LinkedHashMap keeps insertion
        // order, so the actions run in the order listed.
        Map<Runnable, Class<?>> actions = new LinkedHashMap<>();
        actions.put(() -> new AboutAction(home).launch(), es.allatro.bancamovil.info.AboutActivity.class);
        actions.put(() -> new FaqAction(home).launch(), es.allatro.bancamovil.info.faqs.FaqActivity.class);
        actions.put(() -> new LegalAction(home).launch(), es.allatro.bancamovil.info.LegalActivity.class);
        actions.put(() -> new GuaranteeFundAction(home).launch(), es.allatro.bancamovil.info.FondoGarantiaActivity.class);
        actions.put(() -> new PrivacyActivityAction(home).launch(), es.allatro.bancamovil.info.privacidad.PrivacidadActivity.class);
        actions.put(() -> new ExpandedSettingsAction(home, 1).launch(), es.allatro.bancamovil.info.SettingsExpandActivity.class);
        // Some actions are started with launch and others with execute; each line calls the one
        // that action provides.
        actions.put(() -> new OpenBankingActivityAction(home).execute(), es.allatro.bancamovil.info.OpenBankingSettingExpandActivity.class);
        // A loopback URL with fixed flag arguments; only the screen that is started is checked,
        // not any page loaded.
        actions.put(() -> new WebViewAction(home, "http://127.0.0.1/", 0, "t", true, false).execute(), es.allatro.bancamovil.info.NewWebViewActivity.class);
        actions.put(() -> new PerfilClienteAction(home).launch(), es.allatro.bancamovil.wizzards.perfilCliente.home.HomePerfilActivity.class);
        actions.put(() -> new BrarotoRefiereAction(home).launch(), es.allatro.bancamovil.wizzards.abancarefiere.BrarotoRefiereActivity.class);
        actions.put(() -> new UnlinkTerminalAction(home).execute(), es.allatro.bancamovil.provision.desvincular.DesvinculacionTerminalActivity.class);
        actions.put(() -> new ResetPinActivityAction(home).launch(), es.allatro.bancamovil.pinreset.ResetPinActivity.class);
        actions.put(() -> new ProvisionHelpActivityAction(home, "mgarcia").launch(), es.allatro.bancamovil.provision.ProvisionAyudaActivity.class);
        actions.put(() -> new ProvisionHelpSmsActivityAction(home, "ACT0000001", "mgarcia").launch(), es.allatro.bancamovil.provision.ProvisionAyudaSMSActivity.class);
        actions.put(() -> new NotificationSettingsAction(home).execute(), com.zenrivan.configuracionnotificaciones.ConfiguracionNotificacionesActivity.class);
        actions.put(() -> new FingerprintSetupAction(home).launch(), com.alnezo.presentation.ZensaBexActivity.class);
        actions.put(() -> new AccountsEditAction(home).execute(), es.allatro.bancamovil.operations.edicioncuentas.AccountsEditActivity.class);
        actions.put(() -> new ContractCardAction(home, "TARJETAS").execute(), es.allatro.bancamovil.operations.contrataciontarjetas.ContratacionTarjetasActivity.class);
        actions.put(() -> new ContractPreauthorizedAction(home, "PRESTAMOS").execute(), es.allatro.bancamovil.operations.preautorizados.PreautorizadosActivity.class);
        actions.put(() -> new ValoresAction(home, "0001-0012345").execute(), es.allatro.bancamovil.reports.valores.ValoresActivity.class);
        actions.put(() -> new FundsDetailAction(home, "0002-0054321").execute(), es.allatro.bancamovil.reports.inversiones.detalle.InversionesDetailActivity.class);
        actions.put(() -> ListadoInversionesAction.forTipo1(home).launch(), es.allatro.bancamovil.reports.inversiones.listado.ListadoInversionesActivity.class);
        actions.put(() -> new CeroComisionesActivityAction(home, null).execute(), es.allatro.bancamovil.reports.cerocomisiones.CeroComisionesActivity.class);
        // FavoritesAction is given the operations from the SessionCache singleton, which this test
        // does not fill beforehand.
        actions.put(() -> new FavoritesAction(home, app.session.SessionCache.getInstance().getOperations()).execute(), es.allatro.bancamovil.reports.favoritos.FavoritosActivity.class);
        // Last in order, ExitAction must open ActivaMovil.
        actions.put(() -> new ExitAction(home).launch(), ActivaMovil.class);

        // The app context's PackageManager is used to look each started component up in the
        // manifest.
        PackageManager declared = App.getAppContext().getPackageManager();
        for (Map.Entry<Runnable, Class<?>> action : actions.entrySet()) {
            action.getKey().run();
            // Lets anything the action posted to the main thread run before its started intent is
            // read.
            ShadowLooper.idleMainLooper();
            // getNextStartedActivity removes the intent it returns, so each loop turn reads the
            // intent from its own action. If the action started nothing, the null intent makes the
            // test fail at getComponent.
            Intent next = shadowOf(home).getNextStartedActivity();
            assertEquals(action.getValue().getName(), next.getComponent().getClassName());
            // getActivityInfo throws NameNotFoundException for a component the manifest does not
            // declare, which fails the test; its returned value is not used.
            declared.getActivityInfo(next.getComponent(), 0);
        }
    }
}

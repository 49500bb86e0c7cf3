package accounts;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.AppSession.shown;
import static testsupport.AppSession.tapOpens;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.Menu;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import es.allatro.bancamovil.home.AlternativeHomeActivity;
import es.allatro.bancamovil.operations.edicioncuentas.AccountsEditActivity;
import es.allatro.bancamovil.operations.traspasos.TraspasosActivity;
import es.caixagalicia.activamovil.R;
import testsupport.AppSession;

/**
 * Edit the accounts shown, signed in, from the home: an account's pocket transfer opens the account
 * selector, whose edit button lists the customer's accounts with their aliases; a new alias and an
 * account hidden are saved at the bank with the toolbar's continue, and the home opened afterwards
 * shows the alias and not the hidden account.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class AccountsEditTest {

    private AppSession app;

    @Before
    public void signIn() throws Exception {
        app = AppSession.signIn();
    }

    @After
    public void close() {
        app.close();
    }

    @Test
    public void aNewAliasAndAHiddenAccountAreSavedAtTheBankAndSeenOnTheHome() throws Exception {
        Activity home = app.openHome();
        TraspasosActivity transfer = tapOpens(home, shown(home, R.id.cuentasDirectTraspasos, 0), TraspasosActivity.class);
        Dialog selector = app.waitFor(() -> { // the destination's selector opens and slides in
            AppSession.frames(transfer, 100);
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && d.findViewById(R.id.layGestionFavoritos).isShown() ? d : null;
        });
        AccountsEditActivity screen = tapOpens(transfer, shown(selector.getWindow().getDecorView(), R.id.layGestionFavoritos, 0), AccountsEditActivity.class);
        app.waitFor(() -> ((ListView) screen.findViewById(R.id.accountsEditList)).getAdapter() != null && !screen.isLoading());
        EditText alias = (EditText) shown(screen, R.id.accountsEditAliasEdit, 0);
        assertEquals("Cuenta nomina", alias.getHint().toString());
        alias.setText("Gastos casa");
        ((CheckBox) shown(screen, R.id.accountsEditVisibleCheck, 1)).setChecked(false);

        ((Toolbar) screen.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(Menu.FIRST, 0);
        Map<String, Object> first = app.server.store().list("cuentas").get(0), second = app.server.store().list("cuentas").get(1);
        app.waitFor(() -> "Gastos casa".equals(first.get("ALIASCUENTA")));
        assertEquals(Boolean.FALSE, second.get("VISIBLE"));

        app.waitFor(() -> !screen.isLoading()); // the app has the bank's answer, not only the bank its change
        screen.onBackPressed(); // the save cleared the session's accounts: the home opens at its tab once the bank's position has come again
        Intent back = app.waitFor(() -> {
            Intent next = shadowOf(screen).getNextStartedActivity();
            return next != null && next.hasExtra("index") ? next : null;
        });
        Activity after = Robolectric.buildActivity(AlternativeHomeActivity.class, back).setup().get();
        app.waitFor(() -> after.findViewById(R.id.cuentaAlias) != null && after.findViewById(R.id.cuentaAlias).isShown()); // the home's rows laid out
        assertEquals("Gastos casa", ((TextView) shown(after, R.id.cuentaAlias, 0)).getText().toString());
        assertEquals(3, ((ListView) after.findViewById(R.id.cuentasList)).getAdapter().getCount()); // the offer and the two accounts shown
    }
}

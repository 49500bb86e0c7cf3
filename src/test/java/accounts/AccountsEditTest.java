package accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.Menu;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;

import java.util.Map;

import app.navigation.AccountsEditAction;
import es.allatro.bancamovil.operations.edicioncuentas.AccountsEditActivity;
import es.caixagalicia.activamovil.R;
import testsupport.AppSession;

/**
 * Edit the accounts shown, signed in: the settings' action opens the customer's accounts with
 * their aliases; a new alias and an account hidden are saved at the bank on continue.
 */
@RunWith(RobolectricTestRunner.class)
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
    public void aNewAliasAndAHiddenAccountAreSavedAtTheBank() throws Exception {
        Activity settings = Robolectric.buildActivity(Activity.class).setup().get();
        new AccountsEditAction(settings).execute();
        AccountsEditActivity screen = Robolectric.buildActivity(AccountsEditActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        ListView list = screen.findViewById(R.id.accountsEditList);
        app.waitFor(() -> list.getAdapter() != null && !screen.isLoading());
        assertEquals(3, list.getAdapter().getCount());
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 2000);
        EditText alias = list.getChildAt(0).findViewById(R.id.accountsEditAliasEdit);
        assertEquals("Cuenta nomina", alias.getHint().toString());
        alias.setText("Gastos casa");
        ((CheckBox) list.getChildAt(1).findViewById(R.id.accountsEditVisibleCheck)).setChecked(false);

        assertTrue(((Toolbar) screen.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(Menu.FIRST, 0));
        Map<String, Object> first = app.server.store().list("cuentas").get(0), second = app.server.store().list("cuentas").get(1);
        app.waitFor(() -> "Gastos casa".equals(first.get("ALIASCUENTA")));
        assertEquals(Boolean.FALSE, second.get("VISIBLE"));
    }
}

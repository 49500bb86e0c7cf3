/*
 * Builds a one-account list and sends it through the alias-saving task twice: once for an account
 * the test server accepts and once for one it refuses. The refusal comes back as a Hashtable whose
 * title the test reads.
 */
package es.allatro.bancamovil.operations.edicioncuentas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Hashtable;

import activa.model.ModelAction;
import es.allatro.bancamovil.operations.BankSessionTest;
import es.allatro.bancamovil.vo.AccountEntry;

/** Edit accounts: a new alias is saved; an account that isn't the customer's is refused. */
public class SaveAliasTaskTest extends BankSessionTest {

    /**
     * The entry starts from a row shaped like the bank's, with alias "Cuenta" and visible set to
     * true. Its alias is then replaced by the one to save, so the request carries the changed
     * alias.
     */
    private Object[] save(String number, String alias) throws Exception {
        Hashtable<String, Object> h = new Hashtable<>();
        h.put("NUMEROCUENTA", number);
        h.put("ALIAS", "Cuenta");
        h.put("VISIBLE", Boolean.TRUE);
        AccountEntry entry = new AccountEntry(h);
        entry.setAlias(alias);
        ArrayList<AccountEntry> accounts = new ArrayList<>();
        accounts.add(entry);
        return answerOf(cb -> new SaveAliasTask(accounts, false, cb));
    }

    @Test
    public void aNewAliasIsSavedAndAStrangersAccountIsRefused() throws Exception {
        Object[] saved = save("20800000761234567890", "Gastos casa");
        assertNull(saved[1]);

        // This number shares its first ten digits with the saved one but differs after them. It is
        // refused with the previous-screen action.
        Object[] refused = save("20800000760000000000", "Otra");
        assertEquals(ModelAction.ScreenAction.PREVIOUS_SCREEN_ACTION, refused[1]);
        assertEquals("Cuenta desconocida", ((Hashtable) refused[0]).get("00_TITULO"));
    }
}

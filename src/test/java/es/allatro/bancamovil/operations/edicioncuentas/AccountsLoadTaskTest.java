/*
 * Runs the account-loading task against the test server and checks the list it answers: three
 * accounts, the first with its dashed number and its alias.
 */
package es.allatro.bancamovil.operations.edicioncuentas;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.ArrayList;

import es.allatro.bancamovil.operations.BankSessionTest;
import es.allatro.bancamovil.vo.AccountEntry;

/** Edit accounts: the screen starts from the customer's accounts with their current aliases. */
public class AccountsLoadTaskTest extends BankSessionTest {

    @Test
    public void theAccountsComeWithTheirAliases() throws Exception {
        Object answer = answer(AccountsLoadTask::new);
        // The answer arrives as a plain Object and is cast, unchecked, to the task's list of
        // account entries.
        ArrayList<AccountEntry> accounts = (ArrayList<AccountEntry>) answer;
        assertEquals(3, accounts.size());
        assertEquals("2080-0000-76-1234567890", accounts.get(0).getAccountNumber());
        assertEquals("Cuenta nomina", accounts.get(0).getAlias());
    }
}

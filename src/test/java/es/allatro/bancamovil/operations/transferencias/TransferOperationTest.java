/*
 * Sends transfers from the payroll account through sentBy and reads its pair: the answer first,
 * the screen action second.
 */
package es.allatro.bancamovil.operations.transferencias;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Hashtable;

import activa.model.ModelAction;
import es.allatro.bancamovil.operations.BankSessionTest;
import es.allatro.bancamovil.vo.TransferVO;

/** Transfers to an IBAN: the bank moves the money; an IBAN with a slip in it comes back refused. */
public class TransferOperationTest extends BankSessionTest {

    private Object[] send(String iban) throws Exception {
        // Only the destination IBAN varies; the amount of 100,00, the concept and the beneficiary
        // stay fixed.
        TransferVO transfer = new TransferVO(account("20800000761234567890"), iban, "Alquiler", "100,00", "Ana Lopez", "NO", "", "", false, null);
        return sentBy(requester -> new TransferOperation(transfer, null, requester));
    }

    @Test
    public void aTransferToAnIbanIsMadeAndAWrongIbanIsRefused() throws Exception {
        Object[] done = send("ES9121000418450200051332");
        assertNull(done[1]);
        // The success answer is a hashtable whose SALDO is the balance after the 100,00: 2.400,00.
        assertEquals("2.400,00", ((Hashtable) done[0]).get("SALDO"));

        Object[] refused = send("ES91 2100 04X");
        assertEquals(ModelAction.ScreenAction.PREVIOUS_SCREEN_ACTION, refused[1]);
        // On refusal the first slot is a message string rather than a hashtable, and it names the
        // IBAN.
        assertTrue(((String) refused[0]).contains("IBAN"));
    }
}

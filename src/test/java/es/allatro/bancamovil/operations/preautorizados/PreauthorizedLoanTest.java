/*
 * Asks the test server for the preauthorized product's detail, then simulates two loans built by
 * the same helper: 6000,00 and 20000,00. The detail's maximum of 12000 bounds them. The first
 * comes back as a 24-month offer for the amount asked; the second comes back as a business-action
 * refusal with its message.
 */
package es.allatro.bancamovil.operations.preautorizados;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.robolectric.annotation.Config;

import activa.model.ModelAction;
import es.allatro.bancamovil.operations.BankSessionTest;
import es.allatro.bancamovil.vo.LoanOffer;
import es.allatro.bancamovil.vo.LoanProduct;
import es.allatro.bancamovil.vo.TransactionDetail;
import preauthorized.PreauthorizedProductDetail;
import preauthorized.PreauthorizedSimulation;

/**
 * Preauthorized loan: its limits come from the bank, a loan within them is simulated, one over them refused.
 * On a Spanish device, as LoanProduct reads the bank's amounts in the device's number format.
 */
@Config(qualifiers = "es-rES")
public class PreauthorizedLoanTest extends BankSessionTest {

    /**
     * Packs a loan for product PRE-C-0001. The category holds the amount in Spanish format, the
     * description holds the account, and the count holds the 24-month term. Status, amount and
     * notes carry the fixed 12000.0, 400,00 and 270,00.
     */
    private static TransactionDetail loan(String amount) {
        TransactionDetail op = new TransactionDetail();
        op.setReference("PRE-C-0001");
        op.setCategory(amount);
        op.setDescription("20800000761234567890");
        op.setCount(24);
        op.setStatus("12000.0");
        op.setAmount("400,00");
        op.setNotes("270,00");
        op.setExtra("N");
        return op;
    }

    @Test
    public void aLoanWithinTheOfferIsSimulatedAndOneOverItIsRefused() throws Exception {
        LoanProduct product = (LoanProduct) ask(l -> new PreauthorizedProductDetail("PRE-C-0001", l, "TEST"))[0];
        assertEquals(12000.0, product.getMaxAmountValue(), 0.001);

        // The offer's amount value of 6000.0 comes from the Spanish-formatted 6000,00 sent, read
        // under the es-rES qualifier.
        LoanOffer offer = (LoanOffer) ask(l -> new PreauthorizedSimulation(loan("6000,00"), l, "TEST"))[0];
        assertEquals("24", offer.getAmortizationPeriod());
        assertEquals(6000.0, offer.getAmountValue(), 0.001);

        Object[] refused = ask(l -> new PreauthorizedSimulation(loan("20000,00"), l, "TEST"));
        assertEquals(ModelAction.ScreenAction.BUSINESS_ACTION, refused[1]);
        assertEquals("Importe no permitido", refused[0]);
    }
}

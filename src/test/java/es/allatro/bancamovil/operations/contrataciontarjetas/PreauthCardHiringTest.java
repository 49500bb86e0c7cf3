package es.allatro.bancamovil.operations.contrataciontarjetas;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import activa.model.ModelAction;
import es.allatro.bancamovil.operations.BankSessionTest;
import es.allatro.bancamovil.vo.CurrencyAmounts;
import es.allatro.bancamovil.vo.LoanSimulation;
import es.allatro.bancamovil.vo.PreauthorizedCredit;
import preauth.requests.PreauthDetailRequest;
import preauth.requests.PreauthSimulationRequest;

/**
 * Hiring a card from the customer's preauthorization: its limits come from the bank, a limit
 * within them is simulated with a transfer paid in quotas, and one over the maximum is refused.
 */
public class PreauthCardHiringTest extends BankSessionTest {

    /** The request as LoanSimulationState.buildSimulationRequest packs it from the product's detail. */
    private static CurrencyAmounts card(PreauthorizedCredit product, String limit) {
        CurrencyAmounts data = new CurrencyAmounts();
        data.setConcept("PRE-T-0001");
        data.setAmount(limit);
        data.setCurrency("EUR");
        data.setEnabled(true);
        data.setSecondAmount("1000.0");
        data.setSecondCurrency("EUR");
        data.setThirdAmount("100.0");
        data.setThirdCurrency("EUR");
        data.setReference("ES7620800000761234567890");
        data.setNotes(product.getDefaultModalityCode());
        data.setStatus(product.getNominalInterestType());
        return data;
    }

    @Test
    public void aCardWithinThePreauthorizationIsSimulatedAndOneOverItIsRefused() throws Exception {
        PreauthorizedCredit product = (PreauthorizedCredit) ask(l -> new PreauthDetailRequest("PRE-T-0001", l, "TEST"))[0];
        assertEquals(600.0, product.getMinCreditLimitAmount(), 0.001);

        LoanSimulation simulation = (LoanSimulation) ask(l -> new PreauthSimulationRequest(card(product, "3000.0"), l, "TEST"))[0];
        assertEquals("10", simulation.getRepaymentTerm());

        Object[] refused = ask(l -> new PreauthSimulationRequest(card(product, "9000.0"), l, "TEST"));
        assertEquals(ModelAction.ScreenAction.BUSINESS_ACTION, refused[1]);
        assertEquals("Limite no permitido", refused[0]);
    }
}

package es.allatro.bancamovil.operations.contrataciontarjetas;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Hashtable;
import java.util.concurrent.CountDownLatch;

import activa.model.ModelAction;
import app.callback.RequestListener;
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

    private Object[] ask(java.util.function.Function<RequestListener, ModelAction> request) throws Exception {
        CountDownLatch answered = new CountDownLatch(1);
        Object[] answer = new Object[2];
        request.apply(new RequestListener() {
            @Override
            public void send(String title, String text, Hashtable params, ModelAction.ScreenAction action) {
                answer[0] = title;
                answer[1] = action;
                answered.countDown();
            }

            @Override
            public void onResponse(Object dto) {
                answer[0] = dto;
                answered.countDown();
            }
        }).onStart();
        await(answered);
        return answer;
    }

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

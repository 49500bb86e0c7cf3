/*
 * Drives the special-purchase flow against the session's test server. A card-movements task lists
 * the card's statement, and the first movement's collection key feeds the quota-table request. The
 * table request runs twice: with 24 months to see it refused, then with 6 to get the table. The
 * signup action then hires the plan, reusing that table's interest total, so the signup depends on
 * the earlier answer.
 */
package es.allatro.bancamovil.operations.comprasespeciales;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.concurrent.CountDownLatch;

import activa.model.ModelAction;
import app.callback.RequestListener;
import app.purchase.SpecialPurchaseListAction;
import app.purchase.SpecialPurchaseSignupAction;
import app.purchases.model.CardInvoiceMovement;
import app.purchases.model.CardStatement;
import app.purchases.tasks.CardMovementsTask;
import es.allatro.bancamovil.operations.BankSessionTest;
import loan.schedule.AmortizationTable;

/**
 * Special purchases: the credit card's purchases are listed, their quota table is drawn for the
 * months chosen and hired, as AltaComprasEspecialesActivity and its table screen do; a term
 * beyond the card's maximum is refused.
 */
public class SpecialPurchasesTest extends BankSessionTest {

    /**
     * Shared by the refused and the accepted request, where only the term changes. The caller
     * casts the answer to whatever it expects: a screen action or a table.
     */
    private Object table(ArrayList<String> ids, int months) throws Exception {
        return answer(listener -> new SpecialPurchaseListAction(ids, months, "1", listener));
    }

    @Test
    public void purchasesArePaidInMonthsAndATermTooLongIsRefused() throws Exception {
        // The task answers through a listener, so the test blocks on a one-count latch. Both
        // callbacks count down, so an error screen also ends the wait, leaving statement[0] null.
        CountDownLatch listed = new CountDownLatch(1);
        // A one-element array lets the anonymous listener store the statement that the test reads
        // after the wait.
        CardStatement[] statement = new CardStatement[1];
        new CardMovementsTask(card("5540500000005678"), "1", new RequestListener() {
            @Override
            public void send(String title, String text, Hashtable params, ModelAction.ScreenAction action) {
                listed.countDown();
            }

            @Override
            public void onResponse(Object dto) {
                statement[0] = (CardStatement) dto;
                listed.countDown();
            }
        }).onStart();
        await(listed);
        assertEquals("12", statement[0].getMaxTerms());
        ArrayList<String> ids = new ArrayList<>();
        ids.add(((CardInvoiceMovement) statement[0].getMovements().get(0)).getCollectionKey());

        // 24 exceeds the card's maximum of 12 asserted above, so the answer is the business-action
        // screen instead of a table.
        assertEquals(ModelAction.ScreenAction.BUSINESS_ACTION, table(ids, 24));

        AmortizationTable quotas = (AmortizationTable) table(ids, 6);
        assertEquals(6, quotas.getRows().size());
        // Hires the 6-month plan with the interest total from the table just drawn. A null
        // hired[1] means no error screen came back.
        Object[] hired = sentBy(requester -> new SpecialPurchaseSignupAction("480,00", false, quotas.getTotalIntereses(), 6, "1", requester));
        assertNull(hired[1]);
        // The stored signup keeps the term as text, so "6" is compared as a string.
        assertEquals("6", server.store().list("comprasEspecialesAltas").get(0).get("NUM_MESES"));
    }
}

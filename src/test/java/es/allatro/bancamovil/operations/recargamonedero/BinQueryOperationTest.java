package es.allatro.bancamovil.operations.recargamonedero;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import es.allatro.bancamovil.operations.BankSessionTest;
import es.allatro.bancamovil.vo.CardBin;
import es.allatro.bancamovil.vo.WalletList;
import es.allatro.bancamovil.vo.WalletRange;

/**
 * Wallet top-up: the card number typed is looked up by its BIN (ConsultaBinesTJMonedero) and the
 * wallets it belongs to come back with their top-up bounds.
 */
public class BinQueryOperationTest extends BankSessionTest {

    @Test
    public void aCardNumberFindsTheWalletsOfItsBin() throws Exception {
        WalletRange wallet = ((WalletList) answer(l -> new BinQueryOperation(new CardBin("4000 0012 3456 7890"), l))).getWallets().get(0);
        assertEquals("4000000000000000", wallet.getRangeStart());
        assertEquals("300,00", wallet.getMaxAmount());
    }
}

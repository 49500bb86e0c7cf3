/*
 * Spinner adapter for choosing one fund among several. The static create method copies the funds
 * into a list of InversionVO for the AccountSpinnerAdapter base. The overrides then supply, per
 * position, the modality shown as the label and the fund number returned as the selection. They
 * also supply the header string.
 */
package es.allatro.bancamovil.reports.inversiones.detalle.fondos;

import android.content.Context;

import com.elroro.vo.InversionVO;

import es.caixagalicia.activamovil.R;
import es.allatro.bancamovil.reports.inversiones.detalle.AccountSpinnerAdapter;
import es.allatro.bancamovil.vo.InvestmentFund;

import java.util.ArrayList;
import java.util.List;

public class FondoSelectorAdapter extends AccountSpinnerAdapter {

    /**
     * This constructor is private; create widens the fund list into InversionVO items.
     */
    private FondoSelectorAdapter(Context context, int initialSelectedIndex, ArrayList<InversionVO> items) {
        super(context, initialSelectedIndex, items);
    }

    public static FondoSelectorAdapter create(Context context, int initialSelectedIndex, List<InvestmentFund> list) {
        ArrayList<InversionVO> items = new ArrayList<>();
        // addAll copies the element references into a new list, so later additions to or removals
        // from the caller's list do not reach the adapter.
        items.addAll(list);
        return new FondoSelectorAdapter(context, initialSelectedIndex, items);
    }

    @Override
    public String getAccountNumber(int position) {
        // The cast relies on every item being an InvestmentFund, which create guarantees.
        return ((InvestmentFund) getItem(position)).getModality();
    }

    @Override
    public String getSelectedAccount(int position) {
        // The fund number, not the modality, identifies the selection.
        return getItem(position).getNumero();
    }

    @Override
    public int getHeaderText() {
        return R.string.inversiones_seleccionar_fondo;
    }
}

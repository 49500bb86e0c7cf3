/*
 * Lists the user's investment funds, one card per fund, in the shared InversionesSelectorAdapter
 * row. Binding fills the icon, modality, number, valuation date and balance. The whole card and
 * its detail button open the fund detail through FundsDetailAction. The operation button is made
 * visible in this adapter and hands the fund number to ValoresHelper.operarFondos.
 */
package es.allatro.bancamovil.reports.inversiones.listado;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.navigation.FundsDetailAction;

import com.elroro.utils.UiUtils;
import com.elroro.vo.InversionVO;

import es.caixagalicia.activamovil.R;
import es.allatro.bancamovil.reports.valores.ValoresHelper;
import es.allatro.bancamovil.vo.InvestmentFund;

import java.util.ArrayList;

public class FondosListadoAdapter extends InversionesSelectorAdapter {

    public FondosListadoAdapter(Context context, ArrayList<InversionVO> items) {
        super(context, items);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        InversionViewHolder inversionHolder = (InversionViewHolder) holder;
        bindFondoRow(inversionHolder, position);
    }

    /**
     * Looks the fund up at click time by the position captured during bind, then opens its detail
     * screen keyed by the fund number.
     */
    private void openFondoDetail(int position) {
        InvestmentFund fondo = (InvestmentFund) items.get(position);
        (new FundsDetailAction(context, fondo.getNumero())).execute();
    }

    public void bindFondoRow(final InversionViewHolder inversionHolder, final int position) {
        // Items are cast to InvestmentFund, so the list must contain only funds.
        final InvestmentFund product = (InvestmentFund) items.get(position);
        inversionHolder.tipoImage.setImageResource(R.drawable.icon_fondos_gris);
        inversionHolder.nombreText.setText(product.getModality());
        inversionHolder.numeroText.setText(product.getNumero());
        inversionHolder.fechaValoracionText.setText(product.getValuationDate());
        // Example: balance "1.500,00" and currency "EUR" become "1.500,00 EUR".
        UiUtils.setSmallSuffixText(product.getSaldo() + " " + product.getMoneda(), inversionHolder.saldoText);

        // One listener is shared by the card and the detail button, so both lead to the same
        // screen.
        View.OnClickListener openListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openFondoDetail(position);
            }
        };

        inversionHolder.itemView.setOnClickListener(openListener);
        inversionHolder.detalleButton.setOnClickListener(openListener);
        inversionHolder.operacionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openValoresDetail(position);
            }
        });
        // The operation button is shown explicitly here; the plan and securities adapters never
        // touch its visibility.
        inversionHolder.operacionButton.setVisibility(View.VISIBLE);
    }


    /**
     * The fund number alone is passed on to start the operations flow.
     */
    private void openValoresDetail(int position) {
        InvestmentFund fondo = (InvestmentFund) items.get(position);
        (new ValoresHelper(context)).operarFondos(fondo.getNumero());
    }
}

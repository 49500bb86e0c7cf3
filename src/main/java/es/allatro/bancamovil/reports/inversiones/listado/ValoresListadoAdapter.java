/*
 * Lists valores entries in the shared investment row layout. Binding picks the label from getTipo,
 * hides the valuation date block, and shows the number and the balance with currency. Tapping the
 * card or the detail button opens ValoresAction only for tipo 0; any other tipo gets a warning
 * dialog instead.
 */
package es.allatro.bancamovil.reports.inversiones.listado;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.navigation.ValoresAction;

import com.elroro.utils.DialogUtils;
import com.elroro.utils.UiUtils;
import com.elroro.vo.InversionVO;

import es.caixagalicia.activamovil.R;

import java.util.ArrayList;

public class ValoresListadoAdapter extends InversionesSelectorAdapter {

    public ValoresListadoAdapter(Context context, ArrayList<InversionVO> items) {
        super(context, items);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        InversionViewHolder inversionHolder = (InversionViewHolder) holder;
        bindValorRow(inversionHolder, position);
    }

    public void bindValorRow(final InversionViewHolder inversionHolder, final int position) {
        final InversionVO product = items.get(position);

        // tipo 1 gets the fund label; every other value, 0 included, gets the portfolio label.
        String nombre = items.get(position).getTipo() == 1 ? context.getString(R.string.messages_ValoresFondo) : context.getString(R.string.messages_ValoresCarteraValores);

        // These rows show no valuation date, so the container is hidden and the text is cleared
        // for recycled rows.
        inversionHolder.fechaContainer.setVisibility(View.GONE);

        inversionHolder.tipoImage.setImageResource(R.drawable.icon_valores_gris);
        inversionHolder.nombreText.setText(nombre);
        inversionHolder.numeroText.setText(product.getNumero());

        inversionHolder.fechaValoracionText.setText("");
        UiUtils.setSmallSuffixText(product.getSaldo() + " " + product.getMoneda(), inversionHolder.saldoText);

        inversionHolder.detalleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openValorDetail(position);
            }
        });

        inversionHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openValorDetail(position);
            }
        });
    }

    private void openValorDetail(int position) {
        InversionVO product = items.get(position);
        // Example: tipo 0 opens ValoresAction for that number, while tipo 1 or 2 shows the
        // messages_Warning dialog with the messages_PrestamosHelp text.
        if (product.getTipo() == 0) {
            (new ValoresAction(context, product.getNumero())).execute();
        } else {
            DialogUtils.showDialog(context, context.getString(R.string.messages_Warning), context.getString(R.string.messages_PrestamosHelp), 0, null);
        }
    }
}

/*
 * Lists the user's plans as cards in the shared investment row layout. Each row shows the plan
 * icon, modality, plan data, valuation date, and balance with currency. The card and the detail
 * button open PlansDetailAction keyed by the plan data. The contribution button is made visible
 * here and starts AportacionPlanAction with the whole FundPlan.
 */
package es.allatro.bancamovil.reports.inversiones.listado;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.navigation.AportacionPlanAction;
import app.navigation.PlansDetailAction;

import com.elroro.utils.UiUtils;
import com.elroro.vo.InversionVO;

import es.caixagalicia.activamovil.R;
import es.allatro.bancamovil.vo.FundPlan;

import java.util.ArrayList;

public class PlanesListadoAdapter extends InversionesSelectorAdapter {

    public PlanesListadoAdapter(Context context, ArrayList<InversionVO> items) {
        super(context, items);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        InversionViewHolder inversionHolder = (InversionViewHolder) holder;
        bindPlanRow(inversionHolder, position);
    }

    public void bindPlanRow(final InversionViewHolder inversionHolder, final int position) {

        // Items are cast to FundPlan, so the list must hold only plans.
        final FundPlan product = (FundPlan) items.get(position);
        inversionHolder.tipoImage.setImageResource(R.drawable.icon_planes_gris);
        inversionHolder.nombreText.setText(product.getModalidad());
        // getPlanData fills the number field and is also the key passed to the detail action.
        inversionHolder.numeroText.setText(product.getPlanData());
        inversionHolder.fechaValoracionText.setText(product.getFechaValoracion());
        UiUtils.setSmallSuffixText(product.getSaldo() + " " + product.getMoneda(), inversionHolder.saldoText);

        // Shared by the card and the detail button, so both open the same detail.
        View.OnClickListener openListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPlanDetail(position);
            }
        };

        inversionHolder.itemView.setOnClickListener(openListener);
        inversionHolder.detalleButton.setOnClickListener(openListener);

        inversionHolder.aportacionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPlanOptions(position);
            }
        });
        // The contribution button is shown explicitly; the operation button is left as the layout
        // defines it.
        inversionHolder.aportacionButton.setVisibility(View.VISIBLE);
    }


    private void openPlanDetail(int position) {
        FundPlan plan = (FundPlan) items.get(position);
        (new PlansDetailAction(context, plan.getPlanData())).execute();
    }

    /**
     * Unlike the detail action, the contribution flow receives the full plan object, not just its
     * key.
     */
    private void openPlanOptions(int position) {
        FundPlan plan = (FundPlan) items.get(position);
        (new AportacionPlanAction(context, plan)).execute();
    }

}

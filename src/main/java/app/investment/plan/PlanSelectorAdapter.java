/*
 * Selector adapter for fund plans, built on the shared account spinner adapter. It shows each
 * plan's modality as the account label and returns its number as the selected value.
 */
package app.investment.plan;

import android.content.Context;

import com.elroro.vo.InversionVO;

import es.caixagalicia.activamovil.R;
import es.allatro.bancamovil.vo.FundPlan;

import java.util.ArrayList;
import java.util.List;

public class PlanSelectorAdapter
        extends es.allatro.bancamovil.reports.inversiones.detalle.AccountSpinnerAdapter {


    /**
     * The constructor is private, so every instance comes from create, which accepts only FundPlan
     * items; this keeps the FundPlan cast in getAccountNumber valid.
     */
    private PlanSelectorAdapter(Context ctx, int header, ArrayList<InversionVO> modelo) {
        super(ctx, header, modelo);
    }

    /**
     * Copies into a list typed as InversionVO, the type the base adapter takes.
     */
    public static PlanSelectorAdapter create(Context ctx, int layout, List<FundPlan> items) {
        ArrayList<InversionVO> list = new ArrayList<InversionVO>();
        list.addAll(items);
        return new PlanSelectorAdapter(ctx, layout, list);

    }

    @Override
    public String getAccountNumber(int position) {
        InversionVO modeloSeguro = (InversionVO) getItem(position);
        // The label shown for each entry is the plan's modality rather than its number.
        return ((FundPlan)modeloSeguro).getModalidad();
    }

    @Override
    public String getSelectedAccount(int position) {
        InversionVO modeloSeguro = (InversionVO) getItem(position);
        // The plan number is the value returned for the selected position.
        return modeloSeguro.getNumero();
    }

    @Override
    public int getHeaderText() {
        return R.string.inversiones_seleccionar_plan;
    }
}

package app.investment.plan;

import android.content.Context;

import com.elroro.vo.InvestmentProduct;

import es.caixagalicia.activamovil.R;
import es.allatro.bancamovil.vo.FundPlan;

import java.util.ArrayList;
import java.util.List;

public class PlanSelectorAdapter
        extends es.allatro.bancamovil.reports.inversiones.detalle.AccountSpinnerAdapter {


    /**
     * Private, so create is the only way in, which keeps every item a FundPlan.
     */
    private PlanSelectorAdapter(Context ctx, int header, ArrayList<InvestmentProduct> modelo) {
        super(ctx, header, modelo);
    }

    /**
     * Copies into a list typed as InvestmentProduct, the type the base adapter takes.
     */
    public static PlanSelectorAdapter create(Context ctx, int layout, List<FundPlan> items) {
        ArrayList<InvestmentProduct> list = new ArrayList<InvestmentProduct>();
        list.addAll(items);
        return new PlanSelectorAdapter(ctx, layout, list);

    }

    @Override
    public String getAccountNumber(int position) {
        InvestmentProduct modeloSeguro = (InvestmentProduct) getItem(position);
        return ((FundPlan)modeloSeguro).getModalidad();
    }

    @Override
    public String getSelectedAccount(int position) {
        InvestmentProduct modeloSeguro = (InvestmentProduct) getItem(position);
        return modeloSeguro.getNumero();
    }

    @Override
    public int getHeaderText() {
        return R.string.inversiones_seleccionar_plan;
    }
}

/*
 * Header that shows a fund plan's data, valuation date, balance with currency, and linked account
 * IBAN. The plan arrives through the arguments, setPlan, or setProduct. The views are filled by
 * refreshViews, which runs both on resume and on each new plan.
 */
package app.investment.plan;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elroro.utils.UiUtils;
import com.elroro.vo.InversionVO;

import es.caixagalicia.activamovil.R;
import es.allatro.bancamovil.vo.FundPlan;

import app.di2.IbanUtils;

public class PlanHeaderFragment extends es.allatro.bancamovil.reports.inversiones.detalle.DetailFragment {

    private TextView datPlanView;
    private TextView valuationDateView;
    private TextView balanceView;
    private TextView ibanView;

    private FundPlan plan;

    public PlanHeaderFragment() {
        // Required empty public constructor
    }

    /**
     * With a null plan, no key is stored, so onCreate leaves the field null and nothing is shown
     * until a plan is set.
     */
    public static PlanHeaderFragment newInstance(FundPlan plan) {
        PlanHeaderFragment fragment = new PlanHeaderFragment();
        Bundle args = new Bundle();
        if (plan != null) {
            args.putSerializable("plan", plan);
        }
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            plan = (FundPlan) getArguments().getSerializable("plan");

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View rootView = inflater
                .inflate(R.layout.fragment_plan_header, container, false);
        datPlanView = rootView.findViewById(R.id.textViewDatPlan);
        valuationDateView = rootView.findViewById(R.id.textViewFechaValoracion);
        balanceView = rootView.findViewById(R.id.textViewSaldo);
        ibanView = rootView.findViewById(R.id.textViewCtaAsociadaIban);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshViews();
    }

    public void setPlan(FundPlan plan) {
        this.plan = plan;
        refreshViews();
    }

    private void refreshViews() {
        // The view check lets setPlan run before onCreateView; in that case, the values are
        // written on the next onResume.
        if (plan != null && datPlanView!=null) {
            datPlanView.setText(plan.getPlanData());
            valuationDateView.setText(plan.getFechaValoracion());
            // The balance and currency are joined with a space into one string before being passed
            // to setSmallSuffixText.
            UiUtils.setSmallSuffixText(plan.getSaldo() + " " + plan.getMoneda(), balanceView);

            ibanView.setText(IbanUtils.formatIbanHtml(plan.getCtaAsociadaIban()));
        }
    }

    @Override
    public void setProduct(InversionVO product) {
        // Only FundPlan products are accepted; any other type, including null, throws a
        // RuntimeException.
        if (!(product instanceof FundPlan)) {
            throw new RuntimeException("Invalid Inversion Type");
        }

        setPlan((FundPlan) product);
    }
}

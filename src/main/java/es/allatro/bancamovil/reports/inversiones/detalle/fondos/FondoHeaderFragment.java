/*
 * Shows the header of one investment fund's detail: its number, valuation date, balance with
 * currency, availability and linked account IBAN. The fund arrives either through the arguments
 * Bundle built by newInstance and read in onCreate, or later through setProduct and setFondo.
 * onCreateView only looks up the text views. refreshViews fills them only when both a fund and the
 * views exist, so the two can arrive in either order.
 */
package es.allatro.bancamovil.reports.inversiones.detalle.fondos;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elroro.utils.UiUtils;
import com.elroro.vo.InversionVO;

import es.caixagalicia.activamovil.R;
import es.allatro.bancamovil.reports.inversiones.detalle.DetailFragment;
import es.allatro.bancamovil.vo.InvestmentFund;

import app.di2.IbanUtils;

public class FondoHeaderFragment extends DetailFragment {

    /**
     * Fund currently shown. While it is null, refreshViews leaves the views untouched.
     */
    private InvestmentFund fondo;

    private TextView datPlanText;
    private TextView fechaValoracionText;
    private TextView saldoText;
    private TextView disponibilidadText;
    private TextView ibanText;

    /**
     * A null fund is not stored, so the Bundle stays empty and onCreate leaves fondo null until
     * setProduct supplies one.
     */
    public static FondoHeaderFragment newInstance(InvestmentFund fondo) {
        FondoHeaderFragment fragment = new FondoHeaderFragment();
        Bundle args = new Bundle();
        if (fondo != null) {
            args.putSerializable("fondo", fondo);
        }
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            fondo = (InvestmentFund) getArguments().getSerializable("fondo");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflatedView = inflater.inflate(R.layout.fragment_fondo_header, container, false);

        datPlanText = inflatedView.findViewById(R.id.textViewDatPlan);
        fechaValoracionText = inflatedView.findViewById(R.id.textViewFechaValoracion);
        saldoText = inflatedView.findViewById(R.id.textViewSaldo);
        ibanText = inflatedView.findViewById(R.id.textViewCtaAsociadaIban);
        disponibilidadText = inflatedView.findViewById(R.id.textViewDisponibilidad);

        return inflatedView;
    }


    /**
     * Refreshing on every resume shows a fund that was set before onCreateView had created the
     * views.
     */
    @Override
    public void onResume() {
        super.onResume();
        refreshViews();
    }

    /**
     * Can be called before the view exists: the fund is stored now and drawn on the next onResume.
     */
    public void setFondo(InvestmentFund fondo) {
        this.fondo = fondo;
        refreshViews();
    }

    private void refreshViews() {
        if (fondo != null) {
            // datPlanText stands in for all five views. They are assigned together in
            // onCreateView, so a non-null datPlanText means the layout has been inflated.
            if (datPlanText != null) {
                datPlanText.setText(fondo.getNumero());
                fechaValoracionText.setText(fondo.getValuationDate());
                // Balance and currency are joined with no separator, e.g. "1.234,56" and "EUR"
                // give "1.234,56EUR". The list rows insert a space instead.
                UiUtils.setSmallSuffixText(fondo.getSaldo() + fondo.getMoneda(), saldoText);

                disponibilidadText.setText(fondo.getAvailability());

                ibanText.setText(IbanUtils.formatIbanHtml(fondo.getLinkedAccountIban()));
            }
        }
    }

    /**
     * Only InvestmentFund products are accepted; a valid one is shown through setFondo.
     */
    @Override
    public void setProduct(InversionVO product) {
        if (product instanceof InvestmentFund) {
            setFondo((InvestmentFund) product);
        } else {
            // Any other InversionVO subtype, or null (instanceof is false for null), fails with an
            // unchecked exception.
            throw new RuntimeException("Invalid Inversion Type");
        }
    }
}

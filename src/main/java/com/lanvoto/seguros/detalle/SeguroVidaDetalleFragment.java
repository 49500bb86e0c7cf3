/*
 * Shows the detail of a life insurance product. onCreateView inflates the life layout and caches
 * its views, and each onResume fetches the product from the host DetalleSeguroActivity and fills
 * them. Insured capital and premium are written without checking for empty or zero values. The
 * flat-rate, linked-asset and coverage sections are shown or hidden according to their data, and
 * the manage button follows isGestionable.
 */
package com.lanvoto.seguros.detalle;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elroro.utils.UiUtils;
import com.lanvoto.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import home.adapter.CoberturaSegurosAdapter;
import insurance.vo.InsuranceProduct;

public class SeguroVidaDetalleFragment extends DetalleSeguroBaseFragment {

    private OnDetalleSeguroVidaListener listener;
    private InsuranceProduct seguro;
    private TextView tituloSeguro;
    private TextView capitalAsegurado;
    private TextView nombreCompania;
    private ConstraintLayout asociadoLayout;
    private ConstraintLayout zalbeTecLayout;
    private TextView textoPrimaAnual;
    private TextView textoFormaPago;
    private ConstraintLayout coberturasLayout;

    private RecyclerView coberturasList;

    private LinearLayoutManager layoutManager;

    private CoberturaSegurosAdapter coberturasAdapter;

    private FloatingActionButton gestionFab;

    public SeguroVidaDetalleFragment() {
        // Required empty public constructor
    }


    /**
     * Fails fast when the host does not implement OnDetalleSeguroVidaListener, rethrowing the cast
     * error with a message that names the required interface.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            listener = (SeguroVidaDetalleFragment.OnDetalleSeguroVidaListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " tiene que implementar OnDetalleSeguroVidaListener");
        }

    }




    /**
     * Refills all views on each resume, with a new layout manager and adapter for the coverage
     * list.
     */
    @Override
    public void onResume() {
        super.onResume();

        // Assumes a DetalleSeguroActivity host; the field holds the product for the click handler
        // below.
        seguro = ((DetalleSeguroActivity) getActivity()).getSeguro2();

        tituloSeguro.setText(seguro.getTitle());
        // The insured capital is always written, with no positive-amount check like the one in the
        // general detail.
        UiUtils.setSmallSuffixText(seguro.getInsuredCapitalFormatted(),capitalAsegurado);

        nombreCompania.setVisibility(View.VISIBLE);
        nombreCompania.setText(getString(R.string.seguros_ofrecido_por_compania,seguro.getCompany()));

        if(seguro.hasFlatRateNuc()){
            zalbeTecLayout.setVisibility(View.VISIBLE);
        }else{
            zalbeTecLayout.setVisibility(View.GONE);
        }

        if(seguro.getLinkedAsset()!=null&&!seguro.getLinkedAsset().equalsIgnoreCase("")){
            asociadoLayout.setVisibility(View.VISIBLE);
        }else{
            asociadoLayout.setVisibility(View.GONE);
        }

        // The premium is written as given, with no fallback to the balance.
        UiUtils.setSmallSuffixText(seguro.getPremiumFormatted(),textoPrimaAnual);

        textoFormaPago.setText(seguro.getPaymentMethodFormatted());

        layoutManager = new LinearLayoutManager(getActivity());
        coberturasList.setHasFixedSize(true);
        coberturasList.setLayoutManager(layoutManager);
        coberturasList.setNestedScrollingEnabled(false);
        // getCoverageDescriptions must return a non-null list, because its size is read below; an
        // empty list hides the coverage section.
        coberturasAdapter = new CoberturaSegurosAdapter(seguro.getCoverageDescriptions());
        coberturasList.setAdapter(coberturasAdapter);
        coberturasAdapter.notifyDataSetChanged();
        if(seguro.getCoverageDescriptions().size() > 0) {
            coberturasLayout.setVisibility(View.VISIBLE);
        }else{
            coberturasLayout.setVisibility(View.GONE);
        }

        gestionFab.setVisibility(isGestionable(seguro) ? View.VISIBLE : View.GONE);
        // The handler reads the seguro field when tapped, so it uses the product from the latest
        // resume.
        gestionFab.setOnClickListener(view -> openGestionDialog(seguro));

    }

    /**
     * Only caches views from the inflated layout; onResume writes to them afterwards.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view= inflater.inflate(R.layout.fragment_detalleseguros_vida, container, false);

        tituloSeguro = (TextView) view.findViewById(R.id.tv_titulo_seguro);

        capitalAsegurado = (TextView) view.findViewById(R.id.tv_cantidad_capital_asegurado);

        nombreCompania = (TextView) view.findViewById(R.id.tv_nombre_compania);

        asociadoLayout = (ConstraintLayout) view.findViewById(R.id.cl_asociado);

        zalbeTecLayout = (ConstraintLayout) view.findViewById(R.id.cl_en_tarifa_plana);

        textoPrimaAnual = (TextView) view.findViewById(R.id.tv_texto_prima_anual);

        textoFormaPago = (TextView) view.findViewById(R.id.tv_texto_forma_pago);

        coberturasLayout = (ConstraintLayout) view.findViewById(R.id.cl_coberturas);
        coberturasList = (RecyclerView) view.findViewById(R.id.rv_coberturas);

        gestionFab = (FloatingActionButton) view.findViewById(R.id.fabGestion);

        return view;
    }

    public interface OnDetalleSeguroVidaListener {
    }

    /**
     * Nothing happens here when the management dialog closes.
     */
    @Override
    public void onGestionDismissed() {

    }
}

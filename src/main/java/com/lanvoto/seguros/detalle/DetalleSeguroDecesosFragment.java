/*
 * Shows a decesos insurance product. Views are looked up once in onCreateView and filled on every
 * onResume from the product held by DetalleSeguroActivity, covering insured capital, company,
 * premium, payment method and a coverage list. Unlike the auto fragment it has no on/off switches:
 * its listener interface is empty, and onAttach only checks that the host implements it.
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

public class DetalleSeguroDecesosFragment extends DetalleSeguroBaseFragment {

    private TextView titulo;
    private TextView capitalAsegurado;
    private TextView nombreCompania;
    private TextView primaAnual;
    private TextView formaPago;
    private ConstraintLayout asociadoLayout;
    private ConstraintLayout zalbeTecLayout;
    private ConstraintLayout coberturasLayout;
    private RecyclerView coberturasRecycler;
    private LinearLayoutManager layoutManager;
    private CoberturaSegurosAdapter coberturasAdapter;
    private FloatingActionButton gestionFab;

    private InsuranceProduct seguro;

    private OnDetalleSeguroDecesosListener listener;

    /**
     * This is an empty interface; the cast in onAttach is its only use.
     */
    public interface OnDetalleSeguroDecesosListener {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {


        View rootView = inflater.inflate(R.layout.fragment_detalleseguros_decesos, container, false);

        titulo = (TextView)rootView.findViewById(R.id.tv_titulo_seguro);
        capitalAsegurado = (TextView)rootView.findViewById(R.id.tv_cantidad_capital_asegurado);
        nombreCompania = (TextView)rootView.findViewById(R.id.tv_nombre_compania);
        asociadoLayout = (ConstraintLayout) rootView.findViewById(R.id.cl_asociado);
        zalbeTecLayout = (ConstraintLayout) rootView.findViewById(R.id.cl_en_tarifa_plana);
        primaAnual = (TextView)rootView.findViewById(R.id.tv_texto_prima_anual);
        formaPago = (TextView)rootView.findViewById(R.id.tv_texto_forma_pago);
        coberturasLayout = (ConstraintLayout) rootView.findViewById(R.id.cl_coberturas);
        coberturasRecycler = (RecyclerView) rootView.findViewById(R.id.rv_coberturas);
        gestionFab = (FloatingActionButton) rootView.findViewById(R.id.fabGestion);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The fragment must be hosted by DetalleSeguroActivity. The product is read again on every
        // resume.
        seguro = ((DetalleSeguroActivity)getActivity()).getSeguro2();

        titulo.setText(seguro.getTitle());

        UiUtils.setSmallSuffixText(seguro.getInsuredCapitalFormatted(), capitalAsegurado);

        nombreCompania.setVisibility(View.VISIBLE);

        nombreCompania.setText(getString(R.string.seguros_ofrecido_por_compania, seguro.getCompany()));

        if(seguro.hasFlatRateNuc()){
            zalbeTecLayout.setVisibility(View.VISIBLE);
        }else{
            zalbeTecLayout.setVisibility(View.GONE);
        }

        // The linked-asset row is shown only for a value that is neither null nor empty.
        if(seguro.getLinkedAsset() != null && !seguro.getLinkedAsset().equalsIgnoreCase("")){
            asociadoLayout.setVisibility(View.VISIBLE);
        }else{
            asociadoLayout.setVisibility(View.GONE);
        }

        UiUtils.setSmallSuffixText(seguro.getPremiumFormatted(), primaAnual);

        formaPago.setText(seguro.getPaymentMethodFormatted());

        // A new layout manager and adapter replace the previous ones on every resume. Nested
        // scrolling is off, so the list does not scroll on its own.
        layoutManager = new LinearLayoutManager(getActivity());
        coberturasRecycler.setHasFixedSize(true);
        coberturasRecycler.setLayoutManager(layoutManager);
        coberturasRecycler.setNestedScrollingEnabled(false);
        coberturasAdapter = new CoberturaSegurosAdapter(seguro.getCoverageDescriptions());
        coberturasRecycler.setAdapter(coberturasAdapter);
        coberturasAdapter.notifyDataSetChanged();

        // The section is shown only when at least one coverage description exists.
        if(seguro.getCoverageDescriptions().size() > 0){
            coberturasLayout.setVisibility(View.VISIBLE);
        }else{
            coberturasLayout.setVisibility(View.GONE);
        }

        // The button is visible only when the base class reports the product as manageable, and a
        // click opens the base-class dialog for this product.
        gestionFab.setVisibility(isGestionable(seguro) ? View.VISIBLE : View.GONE);

        gestionFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openGestionDialog(seguro);
            }
        });

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            // If the cast fails, a ClassCastException is thrown again with a message naming the
            // interface the host must implement.
            listener = (OnDetalleSeguroDecesosListener) context;
        } catch (ClassCastException castException) {
            /** The activity does not implement the listener. */
            throw new ClassCastException(context.toString() + " tiene que implementar OnDetalleSeguroDecesosListener");
        }

    }

    @Override
    public void onGestionDismissed() {

    }
}

/*
 * Shows the detail of a home insurance product. onCreateView inflates the home layout and caches
 * its views, and each onResume fetches the product from the host DetalleSeguroActivity and fills
 * them. Unlike the general detail, container, content and premium are written as given, with no
 * empty or zero filtering. The address, flat-rate, linked-asset and coverage sections are shown or
 * hidden according to their data. The manage button follows isGestionable and opens the shared
 * actions dialog.
 */
package com.lanvoto.seguros.detalle;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elroro.utils.UiUtils;
import com.lanvoto.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import home.adapter.CoberturaSegurosAdapter;
import insurance.vo.InsuranceProduct;

public class SeguroHogarDetalleFragment extends DetalleSeguroBaseFragment {

    OnDetalleSeguroHogarListener listener;

    TextView tituloSeguro;

    ImageView imagen;

    TextView direccion;

    TextView textoContinente;

    TextView textoContenido;

    TextView nombreCompania;

    ConstraintLayout asociadoLayout;

    ConstraintLayout zalbeTecLayout;

    TextView textoPrimaAnual;

    TextView textoFormaPago;

    ConstraintLayout coberturasLayout;

    RecyclerView coberturasList;

    InsuranceProduct seguro;

    FloatingActionButton gestionFab;

    public SeguroHogarDetalleFragment() {
        // Required empty public constructor
    }

    /**
     * Fails fast when the host does not implement OnDetalleSeguroHogarListener, rethrowing the
     * cast error with a message that names the required interface.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            listener = (SeguroHogarDetalleFragment.OnDetalleSeguroHogarListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " tiene que implementar OnDetalleSeguroHogarListener");
        }

    }

    private LinearLayoutManager layoutManager;

    private CoberturaSegurosAdapter coberturasAdapter;

    /**
     * Refills every view on each resume and creates a new layout manager and adapter for the
     * coverage list each time.
     */
    @Override
    public void onResume() {
        super.onResume();

        // The cast assumes a DetalleSeguroActivity host, and the product is stored in a field for
        // the manage button's click handler.
        seguro = ((DetalleSeguroActivity) getActivity()).getSeguro2();

        tituloSeguro.setText(seguro.getTitle());

        // The risk address must be non-null, because it is not null-checked before
        // equalsIgnoreCase. An empty address hides the address text and its image together.
        if(!seguro.getRiskAddress().equalsIgnoreCase("")) {
            direccion.setVisibility(View.VISIBLE);
            direccion.setText(seguro.getRiskAddress());
            imagen.setVisibility(View.VISIBLE);
        }else{
            direccion.setVisibility(View.GONE);
            imagen.setVisibility(View.GONE);
        }
        // Container and content are written on every resume through UiUtils.setSmallSuffixText,
        // even when their text is empty.
        UiUtils.setSmallSuffixText(seguro.getContainerFormatted(),textoContinente);
        UiUtils.setSmallSuffixText(seguro.getContentFormatted(),textoContenido);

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

        // The premium has no fallback to the balance and no 0,00 check here, unlike the general
        // detail.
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
        // The handler reads the seguro field at tap time, so it opens the dialog for the product
        // from the latest resume.
        gestionFab.setOnClickListener(view -> openGestionDialog(seguro));


    }


    /**
     * Only looks up and caches views; onResume depends on these fields being set first.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view= inflater.inflate(R.layout.fragment_detalleseguros_hogar, container, false);

        tituloSeguro = (TextView) view.findViewById(R.id.tv_titulo_seguro);

        imagen = (ImageView) view.findViewById(R.id.iv_imagen);

        direccion = (TextView) view.findViewById(R.id.tv_direccion);

        textoContinente = (TextView) view.findViewById(R.id.tv_texto_continente);

        textoContenido = (TextView) view.findViewById(R.id.tv_texto_contenido);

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

    /**
     * Has no methods; it only marks which hosts onAttach accepts.
     */
    public interface OnDetalleSeguroHogarListener {

    }

    /**
     * Nothing happens here when the management dialog closes.
     */
    @Override
    public void onGestionDismissed() {

    }
}

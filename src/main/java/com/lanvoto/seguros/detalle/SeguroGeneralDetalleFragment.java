/*
 * Shows the full detail of a generic insurance product. onCreateView inflates the layout and
 * caches its views in fields, and each onResume reads the current product from the host
 * DetalleSeguroActivity and fills those views. Optional facts become rows of a data list, and
 * sections with nothing to show are hidden. The annual premium falls back to the balance, and the
 * manage button appears only for products that pass isGestionable. onResume writes to views that
 * only exist after onCreateView, an order the fragment lifecycle provides.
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
import home.adapter.DatosSegurosAdapter;
import home.model.DatoSeguro;
import insurance.vo.InsuranceProduct;

import java.util.ArrayList;

public class SeguroGeneralDetalleFragment extends DetalleSeguroBaseFragment {

    OnDetalleSeguroGeneralListener listener;

    private TextView gestionarText;
    private TextView tituloSeguro;
    private TextView nombreCompania;
    private ConstraintLayout asociadoLayout;
    private ConstraintLayout zalbeTecLayout;
    private ConstraintLayout datosSeguroLayout;
    private RecyclerView datosSeguroList;
    private ConstraintLayout coberturasLayout;
    private RecyclerView coberturasList;
    private TextView tituloPrimaAnual;
    private TextView textoPrimaAnual;
    private TextView textoFormaPago;
    private InsuranceProduct seguro;
    private RecyclerView.LayoutManager layoutManager;
    private DatosSegurosAdapter datosAdapter;
    private LinearLayoutManager coberturasLayoutManager;
    private CoberturaSegurosAdapter coberturasAdapter;

    private FloatingActionButton gestionFab;


    public SeguroGeneralDetalleFragment() {
        // Required empty public constructor
    }


    /**
     * Fails fast when the host does not implement OnDetalleSeguroGeneralListener, rethrowing the
     * cast error with a message that names the required interface.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            listener = (SeguroGeneralDetalleFragment.OnDetalleSeguroGeneralListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " tiene que implementar OnDetalleSeguroGeneralListener");
        }

    }



    /**
     * Rebuilds the whole screen on every resume, with a new layout manager and adapter for each
     * list, so the screen matches whatever product getSeguro2 returns at that moment.
     */
    @Override
    public void onResume() {
        super.onResume();

        // The product is kept in a field so the manage button's click handler can reach it later.
        seguro = ((DetalleSeguroActivity) getActivity()).getSeguro2();

        tituloSeguro.setText(seguro.getTitle());

        nombreCompania.setVisibility(View.VISIBLE);
        nombreCompania.setText(getString(R.string.seguros_ofrecido_por_compania,seguro.getCompany()));

        layoutManager = new LinearLayoutManager(getActivity());
        datosSeguroList.setHasFixedSize(true);
        datosSeguroList.setLayoutManager(layoutManager);
        datosSeguroList.setNestedScrollingEnabled(false);
        // Rows are added in a fixed order: capital, brand, model, registration, address, container
        // and content. Each row is added only when its text is non-null and non-empty.
        ArrayList<DatoSeguro> datosSeguro=new ArrayList<>();

        // Amount rows also need a positive numeric amount: a product with formatted capital text
        // but an amount of 0 gets no capital row.
        if(seguro.getInsuredCapitalFormatted()!=null&&!seguro.getInsuredCapitalFormatted().equalsIgnoreCase("")&& seguro.getInsuredCapitalAmount() > 0){
            datosSeguro.add(new DatoSeguro(getString(R.string.seguros_capital_asegurado)+":", seguro.getInsuredCapitalFormatted()));
        }

        if(seguro.getBrand()!=null&&!seguro.getBrand().equalsIgnoreCase("")){
            datosSeguro.add(new DatoSeguro(getString(R.string.seguros_marca_vehiculo)+":", seguro.getBrand()));
        }

        if(seguro.getModel()!=null&&!seguro.getModel().equalsIgnoreCase("")){
            datosSeguro.add(new DatoSeguro(getString(R.string.seguros_modelo_vehiculo)+":", seguro.getModel()));
        }

        if(seguro.getRegistration()!=null&&!seguro.getRegistration().equalsIgnoreCase("")){
            datosSeguro.add(new DatoSeguro(getString(R.string.seguros_matricula_vehiculo)+":", seguro.getRegistration()));
        }

        if(seguro.getRiskAddress()!=null&&!seguro.getRiskAddress().equalsIgnoreCase("")){
            datosSeguro.add(new DatoSeguro(getString(R.string.seguros_direccion)+":", seguro.getRiskAddress()));
        }

        if(seguro.getContainerFormatted()!=null&&!seguro.getContainerFormatted().equalsIgnoreCase("")&& seguro.getContainerAmount() > 0){
            datosSeguro.add(new DatoSeguro(getString(R.string.seguros_continente)+":", seguro.getContainerFormatted()));
        }

        if(seguro.getContentFormatted()!=null&&!seguro.getContentFormatted().equalsIgnoreCase("")&& seguro.getContentAmount() > 0){
            datosSeguro.add(new DatoSeguro(getString(R.string.seguros_contenido)+":", seguro.getContentFormatted()));
        }

        datosAdapter = new DatosSegurosAdapter(getContext(), datosSeguro);
        datosSeguroList.setAdapter(datosAdapter);
        datosAdapter.notifyDataSetChanged();
        // With no rows, for example a product whose optional fields are all empty, the whole data
        // section is hidden instead of showing an empty list.
        if(datosSeguro.size() > 0) {
            datosSeguroLayout.setVisibility(View.VISIBLE);
        }else{
            datosSeguroLayout.setVisibility(View.GONE);
        }


        if(seguro.hasFlatRateNuc()){
            zalbeTecLayout.setVisibility(View.VISIBLE);
        }else{
            zalbeTecLayout.setVisibility(View.GONE);
        }

        // The linked-asset block depends only on the asset text being present; this method does
        // not put the text itself on screen.
        if(seguro.getLinkedAsset()!=null&&!seguro.getLinkedAsset().equalsIgnoreCase("")){
            asociadoLayout.setVisibility(View.VISIBLE);
        }else{
            asociadoLayout.setVisibility(View.GONE);
        }

        // Shows the premium unless it is missing or reads 0,00 after trimming, and otherwise tries
        // the balance under its own title. For example, a premium of " 0,00 " with a balance of
        // "120,50" displays the balance. Only the exact text 0,00 counts as zero. If neither value
        // qualifies, both views keep their earlier text.
        if(seguro.getPremiumFormatted()!=null&&!seguro.getPremiumFormatted().equalsIgnoreCase("")&&!seguro.getPremiumFormatted().trim().equalsIgnoreCase("0,00")){
            tituloPrimaAnual.setText(getString(R.string.seguros_titulo_prima_anual));
            UiUtils.setSmallSuffixText(seguro.getPremiumFormatted(),textoPrimaAnual);
        }else if(seguro.getBalanceFormatted()!=null&&!seguro.getBalanceFormatted().equalsIgnoreCase("")&&!seguro.getBalanceFormatted().trim().equalsIgnoreCase("0,00")){
            tituloPrimaAnual.setText(getString(R.string.seguros_titulo_saldo));
            UiUtils.setSmallSuffixText(seguro.getBalanceFormatted(),textoPrimaAnual);
        }

        textoFormaPago.setText(seguro.getPaymentMethodFormatted());

        coberturasLayoutManager = new LinearLayoutManager(getActivity());
        coberturasList.setHasFixedSize(true);
        coberturasList.setLayoutManager(coberturasLayoutManager);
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

        // The click handler reads the seguro field when tapped, so it uses the product loaded by
        // the latest resume.
        gestionFab.setVisibility(isGestionable(seguro) ? View.VISIBLE : View.GONE);
        gestionFab.setOnClickListener(view -> openGestionDialog(seguro));

    }

    /**
     * Only looks up and caches views here; all content is filled in onResume.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view= inflater.inflate(R.layout.fragment_detalleseguros_general, container, false);

        gestionarText = (TextView) view.findViewById(R.id.btn_gestionar);

        tituloSeguro = (TextView) view.findViewById(R.id.tv_titulo_seguro);

        nombreCompania = (TextView) view.findViewById(R.id.tv_nombre_compania);

        asociadoLayout = (ConstraintLayout) view.findViewById(R.id.cl_asociado);

        zalbeTecLayout = (ConstraintLayout) view.findViewById(R.id.cl_en_tarifa_plana);

        tituloPrimaAnual = (TextView) view.findViewById(R.id.tv_titulo_prima_anual);
        textoPrimaAnual = (TextView) view.findViewById(R.id.tv_texto_prima_anual);
        textoFormaPago = (TextView) view.findViewById(R.id.tv_texto_forma_pago);

        datosSeguroLayout = (ConstraintLayout) view.findViewById(R.id.cl_datos_seguro);
        datosSeguroList = (RecyclerView) view.findViewById(R.id.rv_datos_seguro);

        coberturasLayout = (ConstraintLayout) view.findViewById(R.id.cl_coberturas);
        coberturasList = (RecyclerView) view.findViewById(R.id.rv_coberturas);

        gestionFab = (FloatingActionButton) view.findViewById(R.id.fabGestion);

        return view;
    }

    /**
     * Declares no methods; onAttach only checks that the host implements it.
     */
    public interface OnDetalleSeguroGeneralListener {
    }

    /**
     * Nothing happens here when the management dialog closes.
     */
    @Override
    public void onGestionDismissed() {

    }



}

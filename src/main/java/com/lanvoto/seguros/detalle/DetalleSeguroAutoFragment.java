/*
 * Shows the detail of a car insurance product. onCreateView inflates the layout and keeps the view
 * references, and onResume fills them from the product that the hosting DetalleSeguroActivity
 * returns, showing or hiding sections according to the data present. Coverage on/off switches are
 * forwarded to the activity through OnDetalleSeguroAutoListener, which onAttach requires the host
 * to implement. The activity later calls onSeguroUpdated with the accepted state or
 * onEstadoUpdated to undo a switch. The management button opens the base-class dialog when the
 * product qualifies.
 */
package com.lanvoto.seguros.detalle;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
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
import com.lanvoto.widgets.coberturasonoff.CoverageOnOffConfiguratorView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import home.adapter.CoberturaSegurosAdapter;
import insurance.vo.CoverageOnOffStateChange;
import insurance.vo.InsuranceProduct;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public class DetalleSeguroAutoFragment extends DetalleSeguroBaseFragment {

    private TextView titulo;
    private TextView matricula;
    private TextView modelo;
    private TextView nombreCompania;
    private TextView primaAnual;
    private TextView formaPago;
    private ImageView imagen;
    private ConstraintLayout asociadoLayout;
    private ConstraintLayout zalbeTecLayout;
    private ConstraintLayout coberturasLayout;
    private ConstraintLayout coberturasOnOffLayout;
    private TextView saberMasCoberturas;
    private RecyclerView coberturasRecycler;
    private LinearLayoutManager layoutManager;
    private CoberturaSegurosAdapter coberturasAdapter;
    private FloatingActionButton gestionFab;
    private CoverageOnOffConfiguratorView coberturasOnOffView;

    private InsuranceProduct seguro;

    private OnDetalleSeguroAutoListener listener;

    /**
     * The host activity implements this and receives the coverage code and its requested new state
     * each time a switch is toggled.
     */
    public interface OnDetalleSeguroAutoListener {

        void onEstadoCoberturaChanged(String codigoCobertura, boolean activo);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {


        View rootView = inflater.inflate(R.layout.fragment_detalleseguros_auto, container, false);

        titulo = (TextView)rootView.findViewById(R.id.tv_titulo_seguro);
        imagen = (ImageView)rootView.findViewById(R.id.iv_imagen);
        matricula = (TextView)rootView.findViewById(R.id.tv_matricula_auto);
        modelo = (TextView)rootView.findViewById(R.id.tv_modelo_auto);
        asociadoLayout = (ConstraintLayout) rootView.findViewById(R.id.cl_asociado);
        zalbeTecLayout = (ConstraintLayout) rootView.findViewById(R.id.cl_en_tarifa_plana);
        nombreCompania = (TextView)rootView.findViewById(R.id.tv_nombre_compania);
        primaAnual = (TextView)rootView.findViewById(R.id.tv_texto_prima_anual);
        formaPago = (TextView)rootView.findViewById(R.id.tv_texto_forma_pago);
        coberturasLayout = (ConstraintLayout) rootView.findViewById(R.id.cl_coberturas);
        coberturasRecycler = (RecyclerView) rootView.findViewById(R.id.rv_coberturas);
        gestionFab = (FloatingActionButton) rootView.findViewById(R.id.fabGestion);
        coberturasOnOffLayout = (ConstraintLayout) rootView.findViewById(R.id.cl_coberturas_onoff);
        saberMasCoberturas = (TextView) rootView.findViewById(R.id.tv_saber_mas_coberturas_onoff);
        coberturasOnOffView = (CoverageOnOffConfiguratorView) rootView.findViewById(R.id.view_coberturas_onoff);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The fragment must be hosted by DetalleSeguroActivity, or this cast fails. Reading the
        // product on every resume picks up changes the activity has made to it.
        seguro = ((DetalleSeguroActivity)getActivity()).getSeguro2();

        titulo.setText(seguro.getTitle());

        // getRegistration and getModel must not be null here, unlike getLinkedAsset, which is
        // null-checked below; an empty value hides the row.
        if(!seguro.getRegistration().equalsIgnoreCase("")){
            matricula.setVisibility(View.VISIBLE);
            matricula.setText(seguro.getRegistration());
        }else{
            matricula.setVisibility(View.GONE);
        }

        if(!seguro.getModel().equalsIgnoreCase("")){
            modelo.setVisibility(View.VISIBLE);
            modelo.setText(seguro.getModel());
        }else{
            modelo.setVisibility(View.GONE);
        }

        // The image's visibility is set only when Picasso reports the outcome: it is shown on
        // success and hidden on error.
        Picasso.get().load(seguro.getBrandIconUrl()).into(imagen, new Callback() {
            @Override
            public void onSuccess() {
                imagen.setVisibility(View.VISIBLE);
            }
            @Override
            public void onError(Exception e) {
                imagen.setVisibility(View.GONE);
            }
        });

        if(seguro.hasFlatRateNuc()){
            zalbeTecLayout.setVisibility(View.VISIBLE);
        }else{
            zalbeTecLayout.setVisibility(View.GONE);
        }

        if(seguro.getLinkedAsset() != null && !seguro.getLinkedAsset().equalsIgnoreCase("")){
            asociadoLayout.setVisibility(View.VISIBLE);
        }else{
            asociadoLayout.setVisibility(View.GONE);
        }

        nombreCompania.setVisibility(View.VISIBLE);

        nombreCompania.setText(getString(R.string.seguros_ofrecido_por_compania, seguro.getCompany()));

        UiUtils.setSmallSuffixText(seguro.getPremiumFormatted(), primaAnual);

        formaPago.setText(seguro.getPaymentMethodFormatted());

        // The layout manager and adapter are rebuilt on every resume. Turning nested scrolling off
        // leaves scrolling to the parent.
        layoutManager = new LinearLayoutManager(getActivity());
        coberturasRecycler.setHasFixedSize(true);
        coberturasRecycler.setLayoutManager(layoutManager);
        coberturasRecycler.setNestedScrollingEnabled(false);
        coberturasAdapter = new CoberturaSegurosAdapter(seguro.getCoverageDescriptions());
        coberturasRecycler.setAdapter(coberturasAdapter);
        coberturasAdapter.notifyDataSetChanged();

        // The coverage section is shown only when at least one description exists.
        if(seguro.getCoverageDescriptions().size() > 0){
            coberturasLayout.setVisibility(View.VISIBLE);
        }else{
            coberturasLayout.setVisibility(View.GONE);
        }

        // The on/off block appears only when the product has at least one on/off coverage; both
        // null and empty hide it.
        if(seguro.getCoverageOnOffs() != null && !seguro.getCoverageOnOffs().isEmpty()) {
            coberturasOnOffView.setCoverageList(seguro.getCoverageOnOffViews());
            coberturasOnOffView.setSwitchEstadoCoberturaListener(new Function2<String, Boolean, Unit>() {
                @Override
                public Unit invoke(String codigoCobertura, Boolean activo) {
                    // listener is assigned in onAttach, which runs before the view is resumed, so
                    // it is set by the time a switch fires.
                    listener.onEstadoCoberturaChanged(codigoCobertura, activo);
                    return null;
                }
            });
            coberturasOnOffLayout.setVisibility(View.VISIBLE);
            saberMasCoberturas.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the landing URL in whichever app handles ACTION_VIEW for it.
                    Uri uri = Uri.parse(seguro.getCoverageOnOffLandingUrl());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    view.getContext().startActivity(intent);
                }
            });
        } else {
            coberturasOnOffLayout.setVisibility(View.GONE);
        }

        // Visibility and the click handler are set separately; a GONE button receives no clicks.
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

        // If the cast fails, a ClassCastException is thrown again with a message naming the
        // interface the host must implement.
        try {
            listener = (OnDetalleSeguroAutoListener) context;
        } catch (ClassCastException castException) {
            /** The activity does not implement the listener. */
            throw new ClassCastException(context.toString() + " tiene que implementar OnDetalleSeguroAutoListener");
        }

    }

    /**
     * There is nothing to refresh after the management dialog closes.
     */
    @Override
    public void onGestionDismissed() {

    }

    public void onSeguroUpdated(CoverageOnOffStateChange newStateCoverage){
        // The activity calls this after the service accepts a change; the returned state is
        // converted to the view model the configurator displays.
        coberturasOnOffView.updateCoverage(newStateCoverage.toCoverageOnOffView());
    }

    public void onEstadoUpdated(String state) {
        // The activity calls this on failure with the coverage code, and the configurator reverts
        // that switch.
        coberturasOnOffView.revertCoverage(state);
    }
}

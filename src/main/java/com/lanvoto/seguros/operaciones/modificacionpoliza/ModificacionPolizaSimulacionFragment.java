/*
 * Lets the user adjust a policy's container and content amounts and confirm a simulation. bindData
 * reads the policy from the host activity into state and sets up two amount selectors with the
 * current value, bounds and step of each part. It keeps continue disabled until a selector reports
 * a change through onValueChanged. On continue, the chosen amounts are wrapped with each part's
 * currency and passed, with the policy id, to the host's OnSimulacionListener captured in
 * onAttach. bindData runs on each resume and on execute, so the selectors go back to the stored
 * amounts each time.
 */
package com.lanvoto.seguros.operaciones.modificacionpoliza;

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
import androidx.core.widget.NestedScrollView;

import com.elroro.CoreFacade;
import com.elroro.vo.ImporteVO;
import com.lanvoto.R;
import com.lanvoto.widgets.SelectorDeImportesConEscala;

import home.fragment.BaseSegurosFragment;

import insurance.vo.InsuranceProduct;

import java.util.Hashtable;

import me.grantland.widget.AutofitTextView;

public class ModificacionPolizaSimulacionFragment extends BaseSegurosFragment implements
        SelectorDeImportesConEscala.OnImporteChangeListener {

    //region ::::::::::::::::::::::::::::::::::::: ATTRIBUTES
    OnSimulacionListener listener;
    /**
     * Policy data taken from the host activity in bindData; the continue handler reads its
     * currencies and id, so it must be set before any tap.
     */
    InsuranceProduct state;

    /**
     * Starting values for the two selectors, copied again from state on each bindData.
     */
    double continenteAmount;
    double contenidoAmount;

    NestedScrollView scrollView;
    TextView addressText;
    TextView infoLinkText;

    ImageView continenteArrow;
    ImageView contenidoArrow;

    ConstraintLayout continenteLayout;
    ConstraintLayout contenidoLayout;
    ConstraintLayout continenteConfigLayout;
    ConstraintLayout contenidoConfigLayout;
    ConstraintLayout hogarLayout;

    SelectorDeImportesConEscala continenteSelector;
    SelectorDeImportesConEscala contenidoSelector;
    AutofitTextView continueButton;

    //endregion

    //region ::::::::::::::::::::::::::::::::::::: LIFECYCLE

    public interface OnSimulacionListener {
        /**
         * Receives the policy's API id and the two amounts picked in the selectors, each carrying
         * the currency name and code of its part.
         */
        void onSimulacionConfirmed(String polizaId, ImporteVO amountContainer, ImporteVO amountContent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_operacionseguro_modificarpoliza, container, false);

        scrollView = (NestedScrollView) view.findViewById(R.id.scroll);
        hogarLayout = (ConstraintLayout) view.findViewById(R.id.cl_hogar);
        addressText = (TextView) view.findViewById(R.id.tv_direccion);
        infoLinkText = (TextView) view.findViewById(R.id.tv_info_continente_contenido);

        continenteLayout = (ConstraintLayout) view.findViewById(R.id.rl_continente);
        contenidoLayout = (ConstraintLayout) view.findViewById(R.id.rl_contenido);

        continenteArrow = (ImageView) view.findViewById(R.id.iv_desplegable_continente);
        contenidoArrow = (ImageView) view.findViewById(R.id.iv_desplegable_contenido);

        continenteConfigLayout = (ConstraintLayout) view.findViewById(R.id.rl_continente_configurador);
        contenidoConfigLayout = (ConstraintLayout) view.findViewById(R.id.rl_contenido_configurador);

        continenteSelector = (SelectorDeImportesConEscala) view.findViewById(R.id.selector_importe_continente);
        contenidoSelector = (SelectorDeImportesConEscala) view.findViewById(R.id.selector_importe_contenido);

        continueButton = (AutofitTextView) view.findViewById(R.id.botonContinuar);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        bindData();
        Hashtable<String, String> map = new Hashtable<>();
        map.put("categoria", state.getProductType());

        CoreFacade.registerEventWithParams("ScrSegurOpCambioCapitSimulacion",map);
    }

    private void bindData() {
        // Stays disabled until a selector reports a change through onValueChanged, so the
        // simulation can only be confirmed after the user moves an amount.
        continueButton.setEnabled(false);

        state = ((OperacionSeguroModificacionPolizaActivity)getActivity()).getSeguro();
        continenteAmount = state.getContainerAmount();
        contenidoAmount = state.getContentAmount();

        // A blank risk address hides the address block instead of showing an empty line.
        if(!state.getRiskAddress().equalsIgnoreCase("")) {
            hogarLayout.setVisibility(View.VISIBLE);
            addressText.setText(state.getRiskAddress());
        } else {
            hogarLayout.setVisibility(View.GONE);
        }

        // Fallback steps come from the span between each part's minimum and maximum; they are used
        // only when the policy gives no positive increment.
        int continenteStep = calculateStep(state.getMaxContainerAmount() - state.getMinContainerAmount());
        int contenidoStep = calculateStep(state.getMaxContentAmount() - state.getMinContentAmount());

        // The selector starts at the current amount and is bounded by the policy's minimum and
        // maximum for that part.
        continenteSelector.setUp(continenteAmount,
                state.getContainerCurrency(),
                state.getMinContainerAmount(),
                state.getMaxContainerAmount(),
                state.getContainerIncrement() > 0 ? state.getContainerIncrement() : continenteStep);
        // Registering this fragment means a change on either selector enables continue.
        continenteSelector.setListener(this);

        contenidoSelector.setUp(contenidoAmount,
                state.getContentCurrency(),
                state.getMinContentAmount(),
                state.getMaxContentAmount(),
                state.getContentIncrement() > 0 ? state.getContentIncrement() : contenidoStep);
        contenidoSelector.setListener(this);

        infoLinkText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the info link from a string resource in whatever app handles ACTION_VIEW
                // for that URI.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.operacion_seguro_enlace_info_continente_contenido)));
                startActivity(browserIntent);
            }
        });

        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The amount is taken as the selector's string form and paired with the currency
                // of the matching part of the policy.
                ImporteVO amountContainer = new ImporteVO(continenteSelector.getImporteString(), state.getContainer().getMoneda(), state.getContainer().getCodigoMoneda());
                ImporteVO amountContent = new ImporteVO(contenidoSelector.getImporteString(), state.getContent().getMoneda(), state.getContent().getCodigoMoneda());
                listener.onSimulacionConfirmed(state.getApiId(), amountContainer, amountContent);
            }
        });
    }

    // Step of one order of magnitude below the range size
    private int calculateStep(double value) {
        // Example: a range of 150000 gives a log10 of about 5.18, floored to 5, so the step is
        // 10^4 = 10000. A range from 10 to 99 gives 1. A positive range under 10 gives 0.1 or
        // less, which the int cast turns into 0.
        int step = (int) Math.floor(Math.log10(value));
        return (int) Math.pow(10, step - 1);
    }

    @Override
    public void execute() {
        bindData();
    }

    //endregion

    //region ::::::::::::::::::::::::::::::::::::: NAVIGATION
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        //Todas las actividades deben implementar la interfaz para que la llamada funcione
        try {
            // Failing here exposes, when the fragment attaches, a host that does not implement
            // OnSimulacionListener, instead of a NullPointerException on the continue tap.
            listener = (OnSimulacionListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " tiene que implementar OnCambioMelratoListener");

        }

    }
    //endregion

    //region ::::::::::::::::::::::::::::::::::::: IMPORT CALLBACK
    @Override
    public void onValueChanged() {
        // The null check covers a change callback that arrives before onCreateView has looked up
        // the button.
        if(continueButton != null) {
            continueButton.setEnabled(true);
        }
    }
    //endregion
}

/*
 * Confirmation screen of the policy change: it shows the current premium, the simulated new
 * premium and the operation amount, and it passes the user's confirmation back to the host. Every
 * value is read from OperacionSeguroModificacionPolizaActivity through casts of getActivity(), so
 * the fragment works only inside that activity, and a simulation must be set there before
 * refreshViews runs. onAttach requires the host to implement ConfirmarModificacionListener.
 * refreshViews runs on onResume and also on execute, which the host calls when it shows this
 * fragment again.
 */
package com.lanvoto.seguros.operaciones.modificacionpoliza;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elroro.CoreFacade;
import com.lanvoto.R;

import home.fragment.BaseSegurosFragment;

import java.util.Hashtable;

import me.grantland.widget.AutofitTextView;

public class ConfirmarModificacionPolizaFragment extends BaseSegurosFragment {

    /**
     * Set in onAttach to the host context; the continue button calls it.
     */
    private ConfirmarModificacionListener listener;

    // Views
    private TextView tvPrimaNueva;
    private TextView tvPrimaAnterior;
    private TextView tvImporteOperacion;
    private TextView tvLinkImporteOperacion;

    private AutofitTextView botonContinuar;

    public ConfirmarModificacionPolizaFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_operacionseguro_modificarpoliza_confirmar, container, false);
        tvPrimaAnterior = view.findViewById(R.id.tv_prima_anterior);
        tvPrimaNueva = view.findViewById(R.id.tv_prima_nueva);
        tvImporteOperacion = view.findViewById(R.id.tv_importe_operacion);
        botonContinuar = view.findViewById(R.id.botonContinuar);
        tvLinkImporteOperacion = view.findViewById(R.id.tv_link_importe_operacion);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshViews();

        Hashtable<String,String> params = new Hashtable<>();
        // Logs the confirmation-screen analytics event with the product type as "categoria".
        params.put("categoria", ((OperacionSeguroModificacionPolizaActivity) getActivity()).getSeguro().getProductType());
        CoreFacade.registerEventWithParams("ScrSegurOpCambioCapitConfirmacion", params);
    }

    /**
     * Called by the host's showFragment when a fragment with this tag already exists, so the
     * reused instance shows the current simulation.
     */
    @Override
    public void execute() {
        refreshViews();
    }

    public void refreshViews() {

        tvPrimaAnterior.setText(((OperacionSeguroModificacionPolizaActivity) getActivity()).getSeguro().getPremiumFormatted());
        tvPrimaNueva.setText(((OperacionSeguroModificacionPolizaActivity) getActivity()).getSimulacion().getTotalPremium().getFormatImporte());
        // A positive operation amount shows the amount-to-pay text and the link; an amount of 0 or
        // a negative one (e.g. -12.5) takes the second branch, with the "abonar" text,
        // getFormatImporteAbsoluto formatting and the link hidden.
        if (((OperacionSeguroModificacionPolizaActivity) getActivity()).getSimulacion().getOperationAmount().getImporteInDouble() > 0) {
            tvImporteOperacion.setText(getString(R.string.seguros_modificar_poliza_titulo_importe_operacion, ((OperacionSeguroModificacionPolizaActivity) getActivity()).getSimulacion().getOperationAmount().getFormatImporte()));
            tvLinkImporteOperacion.setVisibility(View.VISIBLE);
        }
        else {
            tvImporteOperacion.setText(getString(R.string.seguros_modificar_poliza_titulo_importe_operacion_abonar, ((OperacionSeguroModificacionPolizaActivity) getActivity()).getSimulacion().getOperationAmount().getFormatImporteAbsoluto()));
            tvLinkImporteOperacion.setVisibility(View.GONE);
        }

        // The listener is replaced on every refresh; the product and simulation ids are read from
        // the host when the button is tapped, not when the listener is set.
        botonContinuar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                listener.confirmarCambio(((OperacionSeguroModificacionPolizaActivity) getActivity()).getSeguro().getApiId(), ((OperacionSeguroModificacionPolizaActivity) getActivity()).getSimulacion().getSimulationId());
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the interface fails here at attach time, with a
        // ClassCastException carrying a message, instead of failing later on a tap.
        try {
            listener = (ConfirmarModificacionListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " tiene que implementar OnCambioMelratoListener");
        }
    }

    /**
     * The host implements this to run the change for the given product API id and simulation id.
     */
    public interface ConfirmarModificacionListener {
        void confirmarCambio(String seguroId, String simulacionId);
    }

}

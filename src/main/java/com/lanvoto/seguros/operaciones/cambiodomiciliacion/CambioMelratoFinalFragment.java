/*
 * Shows the result screen once the account change has succeeded. On each resume or execute it
 * hides the host toolbar, slides the amount and info panels up from the bottom, wires the continue
 * and details buttons to the host listener and fills the texts from the host activity. The
 * listener comes from onAttach and the views from onCreateView, so both must exist before
 * setupView runs. Each resume also logs an analytics event tagged with the policy's product type.
 */
package com.lanvoto.seguros.operaciones.cambiodomiciliacion;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elroro.CoreFacade;
import app.di2.IbanUtils;
import com.elroro.utils.UiUtils;
import com.lanvoto.R;

import java.util.Hashtable;

import home.fragment.BaseSegurosFragment;

/**
 * Result screen of the flow. It must be hosted by OperacionSeguroCambiarMelratoActivity,
 * because onResume and setupView cast getActivity() to it.
 */
public class CambioMelratoFinalFragment extends BaseSegurosFragment {

    ImageView continueImage;
    TextView continueText;
    TextView detailsButton;
    RelativeLayout amountContainer;
    TextView amountText;
    RelativeLayout infoContainer;
    TextView infoText;

    /**
     * Set in onAttach from the host context; the click handlers still check it for null before
     * calling.
     */
    CambioMelratoFinalListener listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_operacionseguro_cambiodomiciliacion_final, container, false);
        continueText = view.findViewById(R.id.botonContinuar);
        continueImage = view.findViewById(R.id.continueButton);
        detailsButton = view.findViewById(R.id.btnDetalles);
        amountContainer = view.findViewById(R.id.rl_cantidad_disponible);
        amountText = view.findViewById(R.id.tv_disponible_final_texto);

        infoContainer = view.findViewById(R.id.rl_info);
        infoText = view.findViewById(R.id.tv_info_texto);
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The host must implement CambioMelratoFinalListener, otherwise attaching fails
            // with a ClassCastException.
            listener = (CambioMelratoFinalFragment.CambioMelratoFinalListener) context;
        } catch (ClassCastException castException) {
            // Rethrown with the host's description so a wrong host fails at attach time rather
            // than on the first click.
            throw new ClassCastException(context.toString() + " tiene que implementar OnModificarPolizaFinalListener");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-run on every resume, so the click listeners and texts are rebuilt each time the
        // screen comes back.
        setupView();
        Hashtable gaParams = new Hashtable();
        // Reads the policy from the host, so getSeguro() must not be null here or the call throws.
        gaParams.put("categoria", ((OperacionSeguroCambiarMelratoActivity)getActivity()).getSeguro().getProductType());
        CoreFacade.registerEventWithParams("ScrSegurOpCambioMelratoResultado", gaParams);
    }

    @Override
    public void execute () {
        // Called by the host's showFragment when a fragment with the same tag already exists, so a
        // reused instance refreshes its views the same way onResume does.
        setupView();
    }

    public void setupView() {

        ((OperacionSeguroCambiarMelratoActivity)getActivity()).showToolbarProgress();

        // Each panel gets its own Animation instance because only the second one carries a start
        // offset.
        Animation animAmount = AnimationUtils.loadAnimation(getActivity(),R.anim.frombottomtoup);

        Animation animInfo = AnimationUtils.loadAnimation(getActivity(),R.anim.frombottomtoup);
        // A 200 ms delay makes the info panel follow the amount panel instead of moving with it.
        animInfo.setStartOffset(200L);

        amountContainer.startAnimation(animAmount);

        infoContainer.startAnimation(animInfo);

        continueText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onContinue();
                }
            }
        });

        detailsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onShowDetails();
                }
            }
        });

        // The format string takes two arguments, the policy title and the new IBAN. The host
        // stores the IBAN through setIban in its success callback before it shows this fragment,
        // and the result is rendered as HTML.
        amountText.setText(UiUtils.fromHtml(getString(R.string.seguros_cambiar_melrato_final_texto_ok,
                ((OperacionSeguroCambiarMelratoActivity)getActivity()).getSeguro().getTitle(),
                IbanUtils.formatIban(((OperacionSeguroCambiarMelratoActivity)getActivity()).getIban()))));
        infoText.setText(UiUtils.fromHtml(getString(R.string.seguros_cambiodomiciliacion_final_texto_banca_movil)));
    }


    /**
     * Interfaz CambioMelratoFinalListener:
     *
     * Interfaz para capturar los eventos que se producen en el fragment
     */

    public interface CambioMelratoFinalListener {
        void onContinue();
        void onShowDetails();
    }

}

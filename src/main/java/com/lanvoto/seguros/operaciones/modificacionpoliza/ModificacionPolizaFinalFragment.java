/*
 * Shows the result screen after a policy amount change. It inflates three info blocks and two
 * buttons, then on each resume or execute call fills the blocks, animates them in and wires the
 * buttons. The host activity supplies the listener, captured in onAttach, and the insurance and
 * confirmation data read in setupContent. So the host must be an
 * OperacionSeguroModificacionPolizaActivity that also implements OnFinalActionListener.
 * onCreateView must run before setupContent, because setupContent uses the views it looks up.
 */
package com.lanvoto.seguros.operaciones.modificacionpoliza;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elroro.CoreFacade;
import com.elroro.utils.UiUtils;
import com.lanvoto.R;

import home.fragment.BaseSegurosFragment;

import java.util.Hashtable;

public class ModificacionPolizaFinalFragment extends BaseSegurosFragment {

    //region ::::::::::::::::::::::::::::::::::::: ATTRIBUTES

    OnFinalActionListener listener;
    private TextView continueButton;
    private TextView detailsButton;
    private TextView availableAmountText;
    private TextView contractInfoText;
    private TextView bankingInfoText;

    private RelativeLayout availableAmountLayout;
    private RelativeLayout contractLayout;
    private RelativeLayout bankingInfoLayout;

    //endregion

    //region ::::::::::::::::::::::::::::::::::::: LIFECYCLE
    public interface OnFinalActionListener {
        /**
         * Called when the details button is tapped; onContinue is called when the continue button
         * is tapped.
         */
        public void onDetails();
        public void onContinue();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_operacionseguro_modificarpoliza_final, container, false);

        continueButton = (TextView) view.findViewById(R.id.botonContinuar);
        detailsButton = (TextView) view.findViewById(R.id.btnDetalles);
        
        availableAmountLayout = (RelativeLayout) view.findViewById(R.id.rl_cantidad_disponible);
        availableAmountText = (TextView) view.findViewById(R.id.tv_disponible_final_texto);

        contractLayout = (RelativeLayout) view.findViewById(R.id.rl_contrato);
        contractInfoText = (TextView) view.findViewById(R.id.tv_contrato_info_texto);

        bankingInfoLayout = (RelativeLayout) view.findViewById(R.id.rl_info);
        bankingInfoText = (TextView) view.findViewById(R.id.tv_info_texto);

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        //Todas las actividades deben implementar la interfaz para que la llamada funcione
        try {
            // The cast fails at attach time, not at the first button tap, when the host activity
            // does not implement the callbacks; the caught exception is rethrown with the host's
            // description.
            listener = (OnFinalActionListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " tiene que implementar OnContratacionTarjetasInicioListener");

        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Content is rebuilt on every resume, so the animations replay and the click listeners are
        // reassigned each time the screen comes back to the foreground.
        setupContent();

        Hashtable<String, String> map = new Hashtable<>();
        // The analytics category is the product type of the insurance held by the host activity;
        // the cast throws if the fragment is hosted by any other activity.
        map.put("categoria", ((OperacionSeguroModificacionPolizaActivity)getActivity()).getSeguro().getProductType());

        CoreFacade.registerEventWithParams("ScrSegurOpCambioCapitResultado",map);
    }

    @Override
    public void execute() {
        // Runs the same rebuild as onResume but does not log the screen event.
        setupContent();
    }

    //endregion

    //region ::::::::::::::::::::::::::::::::::::: UI

    public void setupContent() {
        ((OperacionSeguroModificacionPolizaActivity)getActivity()).hideToolbarSpinner();

        // Each block gets its own Animation instance so it can carry its own start offset; the
        // three blocks slide in at 0, 200 and 400 ms.
        Animation fadeInEnter = AnimationUtils.loadAnimation(getActivity(),
                R.anim.frombottomtoup);
        Animation fadeInEnterContrato = AnimationUtils.loadAnimation(getActivity(),
                R.anim.frombottomtoup);
        fadeInEnterContrato.setStartOffset(200);
        Animation fadeInEnterInfo = AnimationUtils.loadAnimation(getActivity(),
                R.anim.frombottomtoup);
        fadeInEnterInfo.setStartOffset(400);

        availableAmountLayout.startAnimation(fadeInEnter);
        contractLayout.startAnimation(fadeInEnterContrato);
        bankingInfoLayout.startAnimation(fadeInEnterInfo);

        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guards against taps while no listener is set, since the listener is only
                // assigned in onAttach.
                if(listener != null) {
                    listener.onContinue();
                }
            }
        });


        detailsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null) {
                    listener.onDetails();
                }
            }
        });

        // The success text is a formatted resource taking two arguments, the insurance title and
        // the confirmed operation amount, and is rendered from HTML markup.
        availableAmountText.setText(UiUtils.fromHtml(getString(R.string.seguros_modificar_poliza_final_texto_ok,
                ((OperacionSeguroModificacionPolizaActivity)getActivity()).getSeguro().getTitle(),
                ((OperacionSeguroModificacionPolizaActivity)getActivity()).getConfirmacion().getOperationAmount().getFormatImporte())));
        contractInfoText.setText(UiUtils.fromHtml(getString(R.string.seguros_modificar_poliza_final_texto_contrato)));
        bankingInfoText.setText(UiUtils.fromHtml(getString(R.string.seguros_modificar_poliza_final_texto_banca_movil)));
    }
    //endregion

}

/*
 * Shows the closing confirmation of the card flow as four text blocks that slide up one after
 * another. The first text depends on whether insurance was selected in the shared
 * LoanSimulationState extras. Taps on continue and details are routed to the host through
 * FinalTarjetaListener, which onAttach stores. onCreateView only binds views. Texts, animations,
 * click listeners and the analytics event are all applied in onResume, so they repeat each time
 * the fragment resumes.
 */
package es.allatro.bancamovil.operations.contrataciontarjetas;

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

import es.caixagalicia.activamovil.R;
import com.elroro.utils.UiUtils;
import es.allatro.bancamovil.AnalyticsHelper;
import loan.simulation.LoanSimulationState;

public class FinalTarjetaFragment extends ContratacionStepFragment {

    TextView detallesButton;
    TextView disponibleText;
    TextView contratoText;
    TextView plazoText;
    TextView infoText;

    RelativeLayout contratoLayout;
    RelativeLayout plazoLayout;
    RelativeLayout infoLayout;
    RelativeLayout cantidadLayout;

    ImageView continueImage;

    TextView continuarText;

    /**
     * Host activity cast in onAttach; the click handlers check it for null.
     */
    FinalTarjetaListener listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_contrataciontarjetas_final, container, false);

        continuarText = v.findViewById(R.id.botonContinuar);
        continueImage = v.findViewById(R.id.continueButton);
        detallesButton = v.findViewById(R.id.btnDetalles);

        cantidadLayout = v.findViewById(R.id.rl_cantidad_disponible);
        disponibleText = v.findViewById(R.id.tv_disponible_final_texto);

        contratoLayout = v.findViewById(R.id.rl_contrato);
        contratoText = v.findViewById(R.id.tv_contrato_info_texto);

        plazoLayout = v.findViewById(R.id.rl_plazo);
        plazoText = v.findViewById(R.id.tv_plazo_info_texto);

        infoLayout = v.findViewById(R.id.rl_info);
        infoText = v.findViewById(R.id.tv_info_texto);

        return v;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            listener = (FinalTarjetaListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " tiene que implementar OnContratacionTarjetasInicioListener");
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        AnalyticsHelper.logEvent("Scr_Preautorizado_Tarjetas_Contratacion_Ok");

        ((ContratacionTarjetasActivity) getActivity()).showActionBarSpinner();

        // Each block gets its own Animation instance so each can carry its own start offset. The
        // offsets of 0, 200, 400 and 600 ms make the blocks rise 200 ms apart, top to bottom.
        final Animation cantidadAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.frombottomtoup);
        final Animation contratoAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.frombottomtoup);
        contratoAnimation.setStartOffset(200);
        final Animation plazoAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.frombottomtoup);
        plazoAnimation.setStartOffset(400);
        final Animation infoAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.frombottomtoup);
        infoAnimation.setStartOffset(600);

        cantidadLayout.startAnimation(cantidadAnimation);
        contratoLayout.startAnimation(contratoAnimation);
        plazoLayout.startAnimation(plazoAnimation);
        infoLayout.startAnimation(infoAnimation);

        // The continue text and the continue image both trigger the same onContinuar2 callback.
        continuarText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onContinuar2();
            }
        });

        continueImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onContinuar2();
            }
        });

        detallesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onDetalles();
            }
        });

        // The SEGURO_SELECCIONADO flag, written earlier in the flow into the shared simulation
        // state, chooses between the with-insurance and without-insurance texts.
        boolean selectedInsurance = LoanSimulationState.getInstance().getExtras().getBoolean("SEGURO_SELECCIONADO");

        if(selectedInsurance){
            disponibleText.setText(
                    UiUtils.fromHtml(
                            getString(R.string.contrataciontarjetas_final_texto_ok_con_seguro)));
        }
        else{
            disponibleText.setText(
                    UiUtils.fromHtml(
                            getString(R.string.contrataciontarjetas_final_texto_ok_sin_seguro)));
        }

        // Strings are passed through fromHtml so that markup in the resources renders as styled
        // text.
        contratoText.setText(UiUtils.fromHtml(
                getString(R.string.contrataciontarjetas_final_texto_contrato)));

        plazoText.setText(UiUtils.fromHtml(
                getString(R.string.contrataciontarjetas_final_texto_plazos)));

        infoText.setText(UiUtils.fromHtml(
                getString(R.string.contrataciontarjetas_final_texto_banca_movil)));
    }

    /**
     * refresh only shows the action bar spinner again; the texts are rebuilt only in onResume.
     */
    @Override
    public void refresh() {
        ((ContratacionTarjetasActivity) getActivity()).showActionBarSpinner();
    }

    /**
     * The host activity must implement this, or onAttach throws. onContinuar2 serves both continue
     * controls and onDetalles serves the details button.
     */
    public interface FinalTarjetaListener {
        public void onDetalles();

        public void onContinuar2();
    }

}

/*
 * Shows the confirmation screen once the pre-approved loan has been contracted, using data from
 * LoanSimulationState. onCreateView looks up the views. onStart hides the host's progress
 * indicator and fills the texts through updateViews when a simulation response exists. onResume
 * then wires the continue controls, plays staggered entry animations on four blocks and, for card
 * products, shows a more-info button that jumps to a card screen through a deep link. The host is
 * cast to FinalListener, Notifiable and PreautorizadosActivity, and the details button opens a
 * summary dialog whose rows come from buildSummary.
 */
package es.allatro.bancamovil.operations.preautorizados;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elroro.utils.UiUtils;

import es.caixagalicia.activamovil.R;
import es.allatro.bancamovil.AnalyticsHelper;
import es.allatro.bancamovil.vo.PreauthorizedLimit;

import app.model2.ReceiptModel;
import app.navigation.HomeAction;
import app.ui2.OperationDetailDialog;
import deeplink.DeepLinkHandler;
import listeners3.Notifiable;
import simulation.LoanSimulationState;

import java.text.DecimalFormat;

public class FinalFragment extends PreautorizadosFragment {

    TextView availableText;
    TextView continueButton;
    ImageView continueIcon;
    TextView contractInfo;
    TextView termInfo;
    TextView infoText;
    TextView detailsButton;
    TextView moreInfoButton;
    RelativeLayout availableAmountLayout;
    RelativeLayout contractLayout;
    RelativeLayout termLayout;
    RelativeLayout infoLayout;
    /**
     * Its getCard result picks which card deep link the more-info button opens.
     */
    FinalListener listener;
    Notifiable navigationListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_preautorizados_final, container, false);
        availableText = view.findViewById(R.id.tv_disponible_final_texto);
        continueButton = view.findViewById(R.id.botonContinuar);
        continueIcon = view.findViewById(R.id.continueButton);
        contractInfo = view.findViewById(R.id.tv_contrato_info_texto);
        termInfo = view.findViewById(R.id.tv_plazo_info_texto);
        infoText = view.findViewById(R.id.tv_info_texto);
        detailsButton = view.findViewById(R.id.btnDetalles);
        moreInfoButton = view.findViewById(R.id.btnMasInformacion);
        availableAmountLayout = view.findViewById(R.id.rl_cantidad_disponible);
        contractLayout = view.findViewById(R.id.rl_contrato);
        termLayout = view.findViewById(R.id.rl_plazo);
        infoLayout = view.findViewById(R.id.rl_info);

        return view;
    }

    /**
     * Logs the screen event and re-registers the click listeners each time the fragment resumes.
     * The continue text and the continue icon both tell the host to move on.
     */
    @Override
    public void onResume() {
        super.onResume();
        AnalyticsHelper.logEvent("Scr_Preautorizado_Contratacion_Ok");
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigationListener.notifyChanged();
            }
        });

        continueIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigationListener.notifyChanged();
            }
        });

        // Four separate instances of one animation are needed because each one carries its own
        // start offset. With 0, 200, 400 and 600 ms, the blocks rise one after another, 200 ms
        // apart.
        Animation fromBottom1 = AnimationUtils.loadAnimation(getActivity(), R.anim.frombottomtoup);
        Animation fromBottom2 = AnimationUtils.loadAnimation(getActivity(), R.anim.frombottomtoup);
        fromBottom2.setStartOffset(200);
        Animation fromBottom3 = AnimationUtils.loadAnimation(getActivity(), R.anim.frombottomtoup);
        fromBottom3.setStartOffset(400);
        Animation fromBottom4 = AnimationUtils.loadAnimation(getActivity(), R.anim.frombottomtoup);
        fromBottom4.setStartOffset(600);

        availableAmountLayout.startAnimation(fromBottom1);
        contractLayout.startAnimation(fromBottom2);
        termLayout.startAnimation(fromBottom3);
        infoLayout.startAnimation(fromBottom4);

        // The button is made visible and wired only for card products. Otherwise its visibility
        // stays as the layout defines it.
        if (LoanSimulationState.getInstance().getSelectedProduct().isCardProduct()) {
            moreInfoButton.setVisibility(View.VISIBLE);

            moreInfoButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both branches first launch the home action and set the header colour. A null
                    // card opens the card catalogue link, and an existing card opens the
                    // pre-approved card link.
                    if (listener.getCard() == null){
                        new HomeAction(getContext(), false, 0).launch();
                        ((PreautorizadosActivity)getActivity()).setHeaderColor(R.color.bg_ref_ok);

                        Uri uri = Uri.parse("braroto://tarjetas/catalogo");

                        DeepLinkHandler.getInstance().handle(uri);
                    } else {
                        new HomeAction(getContext(), false, 0).launch();
                        ((PreautorizadosActivity)getActivity()).setHeaderColor(R.color.bg_ref_ok);

                        Uri uri = Uri.parse("braroto://preautorizado/tarjeta");

                        DeepLinkHandler.getInstance().handle(uri);
                    }
                }
            });
        }
    }

    /**
     * onStart runs before onResume, so the texts are filled before the entry animations start.
     */
    @Override
    public void onStart() {
        super.onStart();
        ((PreautorizadosActivity)getActivity()).hideProgress();

        if (LoanSimulationState.getInstance().getSimulationResponse() != null) {
            updateViews();
        }
    }

    /**
     * isEnabled picks the insurance wording for the available-amount title. The amount is the raw
     * response text followed by a euro sign, and card products get their own info text.
     */
    public void updateViews() {
        DecimalFormat numberFormat = new DecimalFormat("##,###");

        if (LoanSimulationState.getInstance().isEnabled()) {
            availableText.setText(
                    UiUtils.fromHtml(
                            getString(
                                    R.string.preautorizados_final_disponible_titulo_seguro,
                                    LoanSimulationState.getInstance().getSimulationResponse().getAmount().getImporte() + " \u20AC")
                    ));
        } else {
            availableText.setText(
                    UiUtils.fromHtml(
                            getString(
                                    R.string.preautorizados_final_disponible_titulo,
                                    LoanSimulationState.getInstance().getSimulationResponse().getAmount().getImporte() + " \u20AC")
                    ));
        }

        contractInfo.setText(UiUtils.fromHtml(getString(R.string.preautorizados_final_contrato_texto)));
        termInfo.setText(UiUtils.fromHtml(getString(R.string.preautorizados_final_plazos_texto)));

        if (LoanSimulationState.getInstance().getSelectedProduct().isCardProduct()) {
            infoText.setText(UiUtils.fromHtml(getString(R.string.preautorizados_final_info_tarjeta)));
        } else {
            infoText.setText(UiUtils.fromHtml(getString(R.string.preautorizados_final_info_texto)));
        }

        // Rebound on every updateViews call, so a single listener is active at a time.
        detailsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSummaryDialog();
            }
        });
    }

    /**
     * Builds the rows, sets the dialog heading and shows it at once.
     */
    public void showSummaryDialog() {
        ReceiptModel model = buildSummary();
        OperationDetailDialog dialog = new OperationDetailDialog(getContext(), model);
        dialog.setHeading(getString(R.string.prestamo_inmediato_resumen_titulo));

        dialog.show();
    }

    /**
     * The loan section adds amount, term, first installments, last installment and total to pay,
     * each followed directly by its currency code with no space. When insurance is enabled, a
     * separator, an insurance label and four more rows are appended.
     */
    protected ReceiptModel buildSummary() {
        ReceiptModel model = new ReceiptModel();

        model.addLabelRow(getString(R.string.title_prestamo));
        model.addRowWithValue(getString(R.string.prestamo_inmediato_resumen_importe), LoanSimulationState.getInstance().getFormattedAmount() + LoanSimulationState.getInstance().getSimulationResponse().getAmount().getMoneda(), R.drawable.ic_importe_off);
        model.addRowWithValue(getString(R.string.prestamo_inmediato_resumen_cuotas), String.format(this.getResources().getString(R.string.preautorizados_cantidad_meses_texto), LoanSimulationState.getInstance().getSimulationResponse().getAmortizationPeriod()), R.drawable.ic_cuotas_off);
        String installment = LoanSimulationState.getInstance().getSimulationResponse().getFirstInstallmentAmount().getImporte() + LoanSimulationState.getInstance().getSimulationResponse().getFirstInstallmentAmount().getMoneda();
        model.addRowWithValue(getString(R.string.prestamo_inmediato_resumen_primeras_cuotas), installment, R.drawable.ic_primeras_cuotas_off);
        String lastInstallment = LoanSimulationState.getInstance().getSimulationResponse().getRemainingInstallmentsAmount().getImporte() + LoanSimulationState.getInstance().getSimulationResponse().getRemainingInstallmentsAmount().getMoneda();
        model.addRowWithValue(getString(R.string.prestamo_inmediato_resumen_ultima_cuota), lastInstallment, R.drawable.ic_ultima_cuota_off);
        // Total to pay is amount plus total interest, written with two decimals and no grouping.
        // For example, 6000 + 412.5 gives "6412.50" followed by the currency.
        String total_amount = new DecimalFormat("####0.00").format(LoanSimulationState.getInstance().getSimulationResponse().getAmountValue() + LoanSimulationState.getInstance().getSimulationResponse().getTotalInterest()) + LoanSimulationState.getInstance().getSimulationResponse().getAmount().getMoneda();
        model.addRowWithValue(getString(R.string.prestamo_inmediato_resumen_total_pagar), total_amount, R.drawable.ic_euro_off);

        if (LoanSimulationState.getInstance().isEnabled()) {
            model.addSeparatorRow();
            model.addLabelRow(getString(R.string.title_seguro));
            model.addRowWithValue(getString(R.string.prestamo_inmediato_resumen_tipo_seguro), getString(R.string.prestamo_inmediato_resumen_tipo_seguro_texto), R.drawable.ic_seguridad_off);
            model.addRowWithValue(getString(R.string.prestamo_inmediato_resumen_pago), getString(R.string.prestamo_inmediato_resumen_pago_texto), R.drawable.ic_fin_de_mes_off);
            // The insurance amount here comes from getInsuranceResponse, whereas
            // CommissionsFragment reads the life insurance amount from the simulation response. A
            // space separates it from the currency.
            String seguro = LoanSimulationState.getInstance().getInsuranceResponse().getImporte() + " " +  LoanSimulationState.getInstance().getInsuranceResponse().getMoneda();
            model.addRowWithValue(getString(R.string.prestamo_inmediato_resumen_cuota_seguro), seguro, R.drawable.ic_euro_off);
            model.addRowWithValue(getString(R.string.prestamo_inmediato_duracion_seguro), getString(R.string.prestamo_inmediato_duracion_seguro_texto), R.drawable.ic_fin_de_mes_off);
        }
        return model;
    }

    /**
     * Implemented by the host so the more-info button can find out whether a card already exists.
     */
    public interface FinalListener {
        PreauthorizedLimit getCard();
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        try {
            // Fails with a ClassCastException naming the host if either interface is missing.
            listener = (FinalListener) activity;
            navigationListener = (Notifiable) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " tiene que implementar OnPreautorizadoFinalListener");
        }
    }

    /**
     * Left empty, so this screen does not react to refresh. Its texts change only through onStart.
     */
    @Override
    public void refresh() {
    }
}

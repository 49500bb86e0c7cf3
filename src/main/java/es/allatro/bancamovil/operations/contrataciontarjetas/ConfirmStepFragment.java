/*
 * Shows the confirmation step of a card contracting flow: a summary of the requested amount, an
 * optional transfer to an account with its installments, optional insurance, expandable card
 * conditions and a legal-acceptance switch that gates the continue button. All data is read from
 * the LoanSimulationState singleton: its extras bundle supplies flags and amounts under keys such
 * as IMPORTE, TRASPASO_CONTAINER, SEGURO_SELECCIONADO, CUENTA_ASOCIADA and MESES, and its
 * simulation data supplies condition texts, documents, installments and rates. onCreateView caches
 * every view in fields and onAttach casts the host to both callback interfaces. onResume and
 * refresh then call bindView, which calls updateSummaryLayout when extras exist, and that in turn
 * calls setupDocuments, bindAccount and bindInstallments for the branch it picks. A continue click
 * is forwarded to the host through notifyChanged.
 */
package es.allatro.bancamovil.operations.contrataciontarjetas;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elroro.utils.UiUtils;
import com.elroro.vo.CuentaVO;

import es.caixagalicia.activamovil.R;
import es.allatro.bancamovil.AnalyticsHelper;

import app.documents2.DocumentListAdapter;
import listeners3.Notifiable;
import loan.simulation.LoanSimulationState;

import java.text.DecimalFormat;

/**
 * Overrides refresh from ContratacionStepFragment so the owning flow can re-run the whole binding
 * without a resume.
 */
public class ConfirmStepFragment extends ContratacionStepFragment {

    /**
     * Host activity, cast in onAttach; used to scroll the main scroll view and to show or hide the
     * host's own continue item.
     */
    ContratacionTarjetasConfirmacionListener listener;
    private TextView continueButton;

    // Datos Cabecera
    private RelativeLayout cardImageLayout;
    private TextView visaAmountText;

    // Datos Configurados
    private RelativeLayout configuredDataLayout;
    private TextView requestedAmountText;
    // Cuenta traspaso
    CuentaVO account;
    private View accountView;
    private View accountViewAux;
    private RelativeLayout transferContainer;
    private TextView transferTitle;
    private TextView transferAmount;
    private TextView accountInitials;
    // Container insurance
    private View insuranceView;
    private View insuranceViewAux;
    private RelativeLayout insuranceContainer;
    private TextView insuranceTitle;
    // Cuotas calculadas
    private RelativeLayout feesLayout;
    private TextView monthsText;
    private TextView firstFeeText;
    private TextView penultimateFeeText;
    private TextView lastFeeText;
    private TextView feeInterestText;

    // Condiciones de la tarjeta
    private RelativeLayout conditionsLayout;
    private ImageView arrowIcon;
    private LinearLayout conditionsText;
    private TextView noCostText;
    private TextView endOfMonthText;
    private TextView deferredText;
    private TextView fixedFeeText;
    private TextView fixedFeeExtraText;

    // Informacion seguro
    private RelativeLayout insuranceInfoLayout;
    private TextView insuranceInfoText;
    private View separator;

    //Informacion Legal y documentos
    private TextView legalNotice;
    private RecyclerView documentsList;
    private Switch legalSwitch;

    private NestedScrollView scrollView;

    /**
     * Same host object as listener, seen as Notifiable; the continue button click calls
     * notifyChanged on it.
     */
    Notifiable confirmListener;

    /**
     * The host must implement this and Notifiable, otherwise onAttach throws a ClassCastException.
     */
    public interface ContratacionTarjetasConfirmacionListener {
        public void scrollTo(NestedScrollView scrollView, int value);
        void setContinueItemVisible(boolean visible);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_contrataciontarjetas_confirmacion, container, false);


        // Every lookup here must succeed before onResume, since bindView and its helpers use these
        // fields without null checks.
        scrollView = (NestedScrollView) view.findViewById(R.id.scrollPrincipal);
        continueButton = (TextView) view.findViewById(R.id.botonContinuar);
        //Imagen Tarjeta
        cardImageLayout = (RelativeLayout) view.findViewById(R.id.rl_datos_configurados_imagen_tarjeta);
        visaAmountText = (TextView) view.findViewById(R.id.tv_importe_visa_tu);
        //Datos configurados
        configuredDataLayout = (RelativeLayout) view.findViewById(R.id.rl_datos_configurados);
        requestedAmountText = (TextView) view.findViewById(R.id.tv_cantidad_solicitada);
        //Cuenta traspaso
        accountView = view.findViewById(R.id.view_cuenta);
        accountViewAux = view.findViewById(R.id.view_cuenta_auxiliar);
        transferContainer = (RelativeLayout) view.findViewById(R.id.rl_cuenta_traspaso_container);
        transferTitle = (TextView) view.findViewById(R.id.tv_cantidad_traspaso_titulo);
        transferAmount = (TextView) view.findViewById(R.id.tv_cantidad_traspaso);
        accountInitials = (TextView) view.findViewById(R.id.tv_iniciales_cuenta);
        // Container insurance
        insuranceView = view.findViewById(R.id.view_seguro);
        insuranceViewAux = view.findViewById(R.id.view_seguro_auxiliar);
        insuranceContainer = (RelativeLayout) view.findViewById(R.id.rl_seguro_container);
        insuranceTitle = (TextView) view.findViewById(R.id.tv_seguro_titulo);
        // Cuotas calculadas
        feesLayout = (RelativeLayout) view.findViewById(R.id.rl_cuotas_calculadas);
        monthsText = (TextView) view.findViewById(R.id.tv_meses_configurados);
        firstFeeText = (TextView) view.findViewById(R.id.tv_primera_cuota_texto);
        penultimateFeeText = (TextView) view.findViewById(R.id.tv_penultima_cuota_texto);
        lastFeeText = (TextView) view.findViewById(R.id.tv_ultima_cuotas_texto);
        feeInterestText = (TextView) view.findViewById(R.id.tv_cuota_intereses);
        //Condiciones tajeta
        conditionsLayout = (RelativeLayout) view.findViewById(R.id.rl_condiciones_tarjeta);
        arrowIcon = (ImageView) view.findViewById(R.id.iv_desplegable_condiciones);
        conditionsText = (LinearLayout) view.findViewById(R.id.rl_textos_condiciones);
        noCostText = (TextView) view.findViewById(R.id.tv_info_texto_sin_coste);
        endOfMonthText = (TextView) view.findViewById(R.id.tv_info_texto_fin_mes);
        deferredText = (TextView) view.findViewById(R.id.tv_info_texto_compras_aplazadas);
        fixedFeeText = (TextView) view.findViewById(R.id.tv_info_texto_cuota_fija);
        fixedFeeExtraText = (TextView) view.findViewById(R.id.tv_info_texto_cuota_fija_info_extra);
        // seguro
        insuranceInfoLayout = (RelativeLayout) view.findViewById(R.id.rl_info_seguro);
        insuranceInfoText = (TextView) view.findViewById(R.id.tv_info_seguro);
        separator = view.findViewById(R.id.view_separator);
        //informacion legal
        legalSwitch = (Switch) view.findViewById(R.id.sw_informacion_legal);
        documentsList = (RecyclerView) view.findViewById(R.id.rvDocumentos);
        legalNotice = (TextView) view.findViewById(R.id.tv_aclaracion_informacion_legal);

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // Both casts share one try block, so a failure of either is rethrown with the same
            // message naming the confirmation listener.
            listener = (ContratacionTarjetasConfirmacionListener) context;
            confirmListener = (Notifiable) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " tiene que implementar OnContratacionTarjetasConfirmacionListener");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The screen event is logged before binding, on every resume.
        AnalyticsHelper.logEvent("Scr_Preautorizado_Tarjetas_Simulacion");
        bindView();
    }

    /**
     * Runs on every resume and on refresh. setOnClickListener replaces the earlier listener, so
     * listeners do not stack. It ends with continue and the theme matching the legal switch.
     * Within this class, only the legal switch changes the button state.
     */
    private void bindView() {
        listener.setContinueItemVisible(false);
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(confirmListener != null){
                    confirmListener.notifyChanged();
                }
            }
        });

        // Data Layout
        if (LoanSimulationState.getInstance().getExtras() != null) {

            updateSummaryLayout();
        }

        // Conditions Layout
        noCostText.setText(UiUtils.fromHtml(LoanSimulationState.getInstance().getSimulationData().getCondition1()));
        endOfMonthText.setText(UiUtils.fromHtml(LoanSimulationState.getInstance().getSimulationData().getCondition2()));
        deferredText.setText(UiUtils.fromHtml(LoanSimulationState.getInstance().getSimulationData().getCondition3()));
        fixedFeeText.setText(UiUtils.fromHtml(LoanSimulationState.getInstance().getSimulationData().getCondition4()));
        fixedFeeExtraText.setText(UiUtils.fromHtml(LoanSimulationState.getInstance().getSimulationData().getCondition5()));
        // The sixth condition fills the insurance info box, which the next check shows only when
        // SEGURO_CONTAINER is true.
        insuranceInfoText.setText(UiUtils.fromHtml(LoanSimulationState.getInstance().getSimulationData().getCondition6()));


        // A null bundle or an absent key both give false, since Bundle.getBoolean defaults to
        // false, so the box is hidden.
        if (LoanSimulationState.getInstance().getExtras() != null
                && LoanSimulationState.getInstance().getExtras().getBoolean("SEGURO_CONTAINER")) {
            insuranceInfoLayout.setVisibility(View.VISIBLE);
        } else {
            insuranceInfoLayout.setVisibility(View.GONE);
        }

        conditionsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The animations are reloaded on each click; fillAfter keeps the arrow at its end
                // rotation instead of snapping back.
                Animation rotate = AnimationUtils.loadAnimation(getActivity(), R.anim.rotateto180);
                Animation rotateBack = AnimationUtils.loadAnimation(getActivity(), R.anim.rotateto360);

                rotate.setFillAfter(true);
                rotateBack.setFillAfter(true);

                // GONE marks the collapsed state; before expanding, the host scrolls to the bottom
                // of the separator so the opening text comes into view.
                if (conditionsText.getVisibility() == View.GONE) {
                    int bottom = separator.getBottom();
                    listener.scrollTo(scrollView, bottom);
                    expandView(conditionsText);
                    arrowIcon.startAnimation(rotate);
                    AnalyticsHelper.logEvent("Accion_Preautorizado_Tarjetas_Mostrar_Comisiones");

                } else {
                    // Collapsing scrolls back to the scroll view's own top offset before the text
                    // shrinks.
                    int top = scrollView.getTop();
                    listener.scrollTo(scrollView, top);
                    collapseView(conditionsText);
                    arrowIcon.startAnimation(rotateBack);
                }

            }
        });
        // Only the enabled state and the host's continue item are synced here; text colour and
        // document visibility change in applyContinueState when the switch fires.
        setContinueEnabled(legalSwitch.isChecked());
    }

    /**
     * Requires a non-null extras bundle. With neither transfer nor insurance it shows the card
     * image layout; otherwise the configured-data layout with transfer and insurance blocks
     * toggled by their own flags. Example: TRASPASO_CONTAINER true and SEGURO_SELECCIONADO false
     * shows transfer and fees, hides insurance and uses the without-insurance button text.
     */
    private void updateSummaryLayout() {
        if (!LoanSimulationState.getInstance().getExtras().getBoolean("TRASPASO_CONTAINER") && !LoanSimulationState.getInstance().getExtras().getBoolean("SEGURO_SELECCIONADO")) {
            //cantidad solicitada
            configuredDataLayout.setVisibility(View.GONE);
            feesLayout.setVisibility(View.GONE);
            cardImageLayout.setVisibility(View.VISIBLE);
            // IMPORTE is read as a double and suffixed with the euro sign; 3000.0 becomes "3.000
            // €".
            visaAmountText.setText(formatAmount(LoanSimulationState.getInstance().getExtras().getDouble("IMPORTE"))
                    + " \u20ac");
            // Each branch calls setupDocuments, so the switch listener and document list are bound
            // whenever extras exist.
            setupDocuments();
            continueButton.setText(getString(R.string.contrataciontarjetas_texto_boton_sin_seguro));
        } else {
            requestedAmountText.setText(formatAmount(LoanSimulationState.getInstance().getExtras().getDouble("IMPORTE"))
                    + " \u20ac");
            configuredDataLayout.setVisibility(View.VISIBLE);
            cardImageLayout.setVisibility(View.GONE);

            //traspaso y cuotas
            if (LoanSimulationState.getInstance().getExtras().getBoolean("TRASPASO_CONTAINER")) {
                accountView.setVisibility(View.VISIBLE);
                transferContainer.setVisibility(View.VISIBLE);
                feesLayout.setVisibility(View.VISIBLE);

                transferAmount.setText(formatAmount(LoanSimulationState.getInstance().getExtras().getDouble("TRASPASO"))
                        + " \u20ac");
                bindAccount();
                bindInstallments();
            } else {
                accountView.setVisibility(View.GONE);
                transferContainer.setVisibility(View.GONE);
                feesLayout.setVisibility(View.GONE);
            }

            //seguro
            if (LoanSimulationState.getInstance().getExtras().getBoolean("SEGURO_SELECCIONADO")) {
                insuranceView.setVisibility(View.VISIBLE);
                insuranceViewAux.setVisibility(View.VISIBLE);
                insuranceContainer.setVisibility(View.VISIBLE);
                insuranceTitle.setText(UiUtils.fromHtml(getString(R.string.contrataciontarjetas_cabecera_seguro_confirmacion)));
                setupDocuments();
                continueButton.setText(getString(R.string.contrataciontarjetas_texto_boton_con_seguro));
            } else {
                insuranceView.setVisibility(View.GONE);
                insuranceViewAux.setVisibility(View.GONE);
                insuranceContainer.setVisibility(View.GONE);
                setupDocuments();
                continueButton.setText(getString(R.string.contrataciontarjetas_texto_boton_sin_seguro));
            }
        }
    }

    /**
     * Runs on every bind: setOnCheckedChangeListener replaces the earlier listener, and a new
     * adapter is built from the current simulation documents.
     */
    private void setupDocuments() {
        legalSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
               applyContinueState(isChecked);
            }
        });

        DocumentListAdapter adapter = new DocumentListAdapter(getContext(), LoanSimulationState.getInstance().getSimulationData().getDocuments());
        documentsList.setLayoutManager(new LinearLayoutManager(getActivity()));
        documentsList.setAdapter(adapter);
        // With nested scrolling off, the list scrolls with the outer NestedScrollView rather than
        // on its own.
        documentsList.setNestedScrollingEnabled(false);
        adapter.notifyDataSetChanged();

    }

    /**
     * Checked means the legal terms were accepted: continue is enabled, its text turns white, and
     * the documents and notice are hidden. Unchecked reverses all three. The Boolean is unboxed,
     * so a null would throw.
     */
    private void applyContinueState(Boolean isChecked) {
        setContinueEnabled(isChecked);

        if (isChecked) {
            continueButton.setTextColor(getResources().getColor(R.color.white));
        } else {
            continueButton.setTextColor(getResources().getColor(R.color.braroto_gray_light));
        }

        // The document list and its notice are visible only while the terms are not yet accepted.
        if (isChecked) {
            documentsList.setVisibility(View.GONE);
            legalNotice.setVisibility(View.GONE);
        } else {
            documentsList.setVisibility(View.VISIBLE);
            legalNotice.setVisibility(View.VISIBLE);
        }
    }

    /**
     * When the alias is numeric the initials badge is built from the account type instead of the
     * alias; the title then embeds the alias as a format argument either way.
     */
    public void bindAccount() {
        account = (CuentaVO) LoanSimulationState.getInstance().getExtras().getSerializable("CUENTA_ASOCIADA");
        //imagen incial cuenta
        if (app.di2.UiUtils.isNumeric(account.getAlias())) {
            accountInitials.setText(app.di2.UiUtils.getInitials(account.getTipo()));
        } else {
            accountInitials.setText(app.di2.UiUtils.getInitials(account.getAlias()));
        }
        transferTitle.setText(getString(R.string.contrataciontarjetas_cabecera_traspaso_confirmacion, account.getAlias()));
    }

    /**
     * MESES is stored as a double and cast to int, which truncates, so 12.0 shows as "12".
     */
    private void bindInstallments() {
        monthsText.setText(getString(R.string.preautorizados_cantidad_meses_texto, String.valueOf((int) LoanSimulationState.getInstance().getExtras().getDouble("MESES"))));
        //Texto cuotas
        firstFeeText.setText(LoanSimulationState.getInstance().getSimulationData().getFirstInstallmentAmount() + " " + LoanSimulationState.getInstance().getSimulationData().getFirstInstallmentCurrency());
        penultimateFeeText.setText(LoanSimulationState.getInstance().getSimulationData().getPenultimateInstallmentAmount() + " " + LoanSimulationState.getInstance().getSimulationData().getPenultimateInstallmentCurrency());
        lastFeeText.setText(LoanSimulationState.getInstance().getSimulationData().getLastInstallmentAmount() + " " + LoanSimulationState.getInstance().getSimulationData().getLastInstallmentCurrency());
        // The three rates fill the format string in order: nominal, annual equivalent, then delay
        // interest.
        feeInterestText.setText(getString(R.string.contrataciontarjetas_interes_cuotas, LoanSimulationState.getInstance().getSimulationData().getNominalInterestRate(), LoanSimulationState.getInstance().getSimulationData().getAnnualEquivalentRate(), LoanSimulationState.getInstance().getSimulationData().getDelayInterestRate()));
    }

    /**
     * The pattern groups digits by three and keeps no fraction digits, rounding half-even as
     * DecimalFormat does by default; the default locale's grouping comma is then swapped for a
     * dot. Example: 1234567.8 formats as "1,234,568" and returns "1.234.568".
     */
    public String formatAmount(Double amount) {
        String formattedAmount;

        DecimalFormat formatter = new DecimalFormat("#,###,###");
        formattedAmount = formatter.format(amount).replace(",", ".");
        return formattedAmount;
    }

    /**
     * Measures the view's full height, shows it at one pixel, then grows its layout height in step
     * with the animation.
     */
    public static void expandView(final View v) {
        v.measure(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        final int targetHeight = v.getMeasuredHeight();

        v.getLayoutParams().height = 1;
        v.setVisibility(View.VISIBLE);
        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // At the final frame the height is set back to WRAP_CONTENT so later content
                // changes can resize the view. Example: targetHeight 300 at time 0.5 gives 150.
                v.getLayoutParams().height = interpolatedTime == 1
                        ? LinearLayout.LayoutParams.WRAP_CONTENT
                        : (int) (targetHeight * interpolatedTime);
                v.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                // Returning true tells the animation framework that the view's bounds change on
                // each frame.
                return true;
            }
        };

        // 1dp/ms
        animation.setDuration((int) (targetHeight / v.getContext().getResources().getDisplayMetrics().density));
        v.startAnimation(animation);
    }

    /**
     * Starts from the last measured height and shrinks it to zero; on the final frame the view
     * turns GONE, while its layout height keeps the shrunk value until expandView sets it again.
     */
    public static void collapseView(final View v) {
        final int initialHeight = v.getMeasuredHeight();

        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                if (interpolatedTime == 1) {
                    v.setVisibility(View.GONE);
                } else {
                    // Example: initialHeight 300 at time 0.25 gives 300 - 75 = 225.
                    v.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
                    v.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        // 1dp/ms
        animation.setDuration((int) (initialHeight / v.getContext().getResources().getDisplayMetrics().density));
        v.startAnimation(animation);
    }

    /**
     * Keeps the host's continue item and this fragment's continue button in the same state.
     */
    public void setContinueEnabled(boolean isChecked) {
        listener.setContinueItemVisible(isChecked);
        continueButton.setEnabled(isChecked);
    }

    @Override
    public void refresh() {
        bindView();
    }
}

/*
 * Shows the outcome of a pre-approved loan simulation that is read from the shared
 * LoanSimulationState singleton: amount, term, installments, rates, optional life insurance, a
 * grid of commissions and the legal documents. onCreateView only looks up views. updateViews fills
 * them on every onResume that finds a simulation response, and again on refresh through the UI
 * thread. The host activity must implement both CommissionsListener and Notifiable, because
 * onAttach casts it to each and the scrolling, the continue menu item and forward navigation all
 * go through it. Continue is gated by the legal-info switch, and the commissions panel opens and
 * closes with a height animation.
 */
package es.allatro.bancamovil.operations.preautorizados;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elroro.utils.UiUtils;

import es.caixagalicia.activamovil.R;
import es.allatro.bancamovil.AnalyticsHelper;

import app.di2.IbanUtils;
import app.documents2.DocumentListAdapter;
import app.preauthorized.PreauthCommissionAdapter;
import listeners3.Notifiable;
import simulation.LoanSimulationState;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class CommissionsFragment extends PreautorizadosFragment {

    /**
     * Recreated with two columns on every updateViews call.
     */
    private GridLayoutManager gridLayoutManager;
    private Switch legalInfoSwitch;
    private RecyclerView documentsList;
    private TextView legalNote;

    RelativeLayout interestsToggle;
    View interestsContainer;
    NestedScrollView mainScroll;
    PreauthCommissionAdapter interestsAdapter;
    RecyclerView interestsList;
    ImageView arrowIcon;
    TextView amount;
    TextView months;
    TextView installmentText;
    TextView remainingInstallmentsText;
    TextView continueButton;
    TextView remainingAmount;
    TextView firstInstallmentDate;
    TextView interest;
    View separator;
    View insuranceView;
    RelativeLayout insuranceContainer;
    TextView insuranceTitle;
    ConstraintLayout insuranceTitleLayout;
    ConstraintLayout insuranceTextLayout;
    TextView insuranceInstallment;

    /**
     * Assigned in onAttach, so any method that touches it needs the fragment to be attached first.
     */
    CommissionsListener listener;
    Notifiable navigationListener;
    /**
     * Built inside the pre-draw callback registered by updateViews, so expandInterests depends on
     * that callback having run before the first tap.
     */
    ValueAnimator expandAnimator;
    /**
     * Makes sure the show-commissions analytics event is logged at most once per resume, because
     * onResume resets it to false.
     */
    boolean interestsTracked = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_preautorizados_comisiones, container, false);
        firstInstallmentDate = view.findViewById(R.id.tv_primera_cuota_fecha);
        arrowIcon = view.findViewById(R.id.iv_desplegable);
        amount = view.findViewById(R.id.tv_importe);
        months = view.findViewById(R.id.tv_meses_solicitados);
        installmentText = view.findViewById(R.id.tv_cuota_texto);

        remainingInstallmentsText = view.findViewById(R.id.tv_resto_cuotas_texto);
        interest = view.findViewById(R.id.tv_interes);
        mainScroll = view.findViewById(R.id.scrollPrincipal);
        mainScroll.setSmoothScrollingEnabled(true);
        mainScroll.setNestedScrollingEnabled(true);
        separator = view.findViewById(R.id.view_separator);

        insuranceView = view.findViewById(R.id.view_seguro);
        insuranceContainer = view.findViewById(R.id.rl_seguro_container);
        insuranceTitle = view.findViewById(R.id.tv_seguro_titulo);
        insuranceTitleLayout = view.findViewById(R.id.rl_seguro_titulo);
        insuranceTextLayout = view.findViewById(R.id.rl_seguro_texto);
        insuranceInstallment = view.findViewById(R.id.tv_seguro_cuota_texto);
        interestsContainer = view.findViewById(R.id.contenedorrvIntereses);
        interestsToggle = view.findViewById(R.id.rl_intereses_calculados);
        interestsList = view.findViewById(R.id.rv_intereses);
        remainingAmount = view.findViewById(R.id.tv_cantidad_restante_solicitada);
        continueButton = view.findViewById(R.id.botonContinuar);
        legalInfoSwitch = view.findViewById(R.id.sw_informacion_legal);
        documentsList = view.findViewById(R.id.rvDocumentos);
        legalNote = view.findViewById(R.id.tv_aclaracion_informacion_legal);

        return view;
    }

    /**
     * Asks the host to smooth-scroll to the scroll view's bottom edge. It then makes the container
     * VISIBLE before the 0-to-full-height animator runs, so the growing height can be laid out and
     * seen.
     */
    private void expandInterests() {
        int scrollTo = mainScroll.getBottom();
        listener.smoothScrollTo(mainScroll, scrollTo);
        interestsContainer.setVisibility(View.VISIBLE);
        expandAnimator.start();
    }

    /**
     * Shrinks the container from its current height to 0, then marks it GONE only when the
     * animation ends.
     */
    private void collapseInterests() {
        int scrollTo = mainScroll.getTop();
        listener.smoothScrollTo(mainScroll, scrollTo);
        ValueAnimator animator = createHeightAnimator(interestsContainer.getHeight(), 0);
        animator.addListener(new Animator.AnimatorListener() {
            @Override public void onAnimationStart(Animator animation) {}
            @Override public void onAnimationCancel(Animator animation) {}
            @Override public void onAnimationRepeat(Animator animation) {}
            @Override public void onAnimationEnd(Animator animation) {
                // The click handler reads GONE as meaning collapsed, so this is the point where
                // the next tap switches to expanding.
                interestsContainer.setVisibility(View.GONE);
            }
        });
        animator.start();
    }

    /**
     * Sets both the host's continue item and the button. Unlike updateContinueState, it leaves the
     * text colour and the documents visibility unchanged.
     */
    public void setContinueEnabled(boolean enabled) {
        listener.setContinueItemVisible(enabled);
        continueButton.setEnabled(enabled);
    }

    /**
     * On each frame the animated int is written as the container's layout height, in pixels, and
     * the params are set again so a relayout happens. For example, from 0 to 300 the height steps
     * up to 300.
     */
    private ValueAnimator createHeightAnimator(int startHeight, int endHeight) {
        ValueAnimator animator = ValueAnimator.ofInt(startHeight, endHeight);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // The value is an Integer because the animator was created with ofInt.
                int val = (Integer) valueAnimator.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = interestsContainer.getLayoutParams();
                layoutParams.height = val;
                interestsContainer.setLayoutParams(layoutParams);
            }
        });
        return animator;
    }


    /**
     * Rebuilds every text, visibility, listener and adapter from the current simulation response.
     * It assumes that response is non-null: onResume checks this, but refresh calls straight in.
     */
    public void updateViews() {

        // In the es-ES locale, '.' is the grouping separator and ',' the decimal one, so 12500.5
        // is shown as "12.500,5".
        DecimalFormat numberFormat = (DecimalFormat) DecimalFormat.getNumberInstance(new Locale("es", "ES"));

        //FIRST CONTAINER
        //Pedir
        String requestedAmount = numberFormat.format(LoanSimulationState.getInstance().getSimulationResponse().getAmountValue());
        amount.setText(requestedAmount + " \u20AC");
        months.setText(String.format(this.getResources().getString(R.string.preautorizados_cantidad_meses_texto), LoanSimulationState.getInstance().getSimulationResponse().getAmortizationPeriod()));

        // Installment amounts are used as raw text from the response, not reformatted, before the
        // euro sign is added.
        String installment = LoanSimulationState.getInstance().getSimulationResponse().getFirstInstallmentAmount().getImporte()+ " \u20AC";
        UiUtils.setSmallSuffixText(installment, installmentText);
        String lastInstallment = LoanSimulationState.getInstance().getSimulationResponse().getRemainingInstallmentsAmount().getImporte() + " \u20AC";
        UiUtils.setSmallSuffixText(lastInstallment, remainingInstallmentsText);
        String interest_str = LoanSimulationState.getInstance().getSimulationResponse().getInterestType()+"%";
        String taexst_str =  LoanSimulationState.getInstance().getSimulationResponse().getAnnualEquivalentRate()+"%";
        // The late fee is its value followed by "€" when the unit equals EUR in any letter case,
        // and otherwise by the unit text itself. For example, 10 with "eur" gives "10€", and 10
        // with "%" gives "10%".
        String commission_str = LoanSimulationState.getInstance().getSimulationResponse().getLateFee().getValue() +  (LoanSimulationState.getInstance().getSimulationResponse().getLateFee().getUnit().equalsIgnoreCase("EUR") ? "\u20AC" : LoanSimulationState.getInstance().getSimulationResponse().getLateFee().getUnit());

        // The info string takes three values in this order: nominal interest, annual equivalent
        // rate and late fee.
        interest.setText(getString(R.string.preautorizados_interes_info, interest_str, taexst_str, commission_str));

        //SECOND CONTAINER
        String firstInstallmentDate_str;
        // The IBAN is formatted by IbanUtils and inserted into an HTML string resource.
        remainingAmount.setText(UiUtils.fromHtml(getResources().getString(R.string.preautorizados_cantidad_restante_texto, IbanUtils.formatIban(LoanSimulationState.getInstance().getSimulationResponse().getIban()))));

        // If the date cannot be parsed, it falls back to an empty string so the rest of the screen
        // still renders.
        try {
            firstInstallmentDate_str = formatDate(LoanSimulationState.getInstance().getSimulationResponse().getFirstInstallmentDate());
        } catch (ParseException e) {
            e.printStackTrace();
            firstInstallmentDate_str = "";
        }

        // isEnabled picks the insurance variant. That variant uses the date wording that mentions
        // insurance, fills the insurance title and installment with the life insurance amount plus
        // currency, and shows the four insurance views. Otherwise those views are GONE. Both
        // branches set up the documents.
        if (LoanSimulationState.getInstance().isEnabled()){
            firstInstallmentDate.setText(UiUtils.fromHtml(getString(R.string.preautorizados_primera_cuota_fecha_y_seguro, firstInstallmentDate_str)));
            insuranceTitle.setText(UiUtils.fromHtml(getString(R.string.preautorizados_configuracionn_texto_seguro, LoanSimulationState.getInstance().getSimulationResponse().getLifeInsuranceAmount().getImporte() + " " + LoanSimulationState.getInstance().getSimulationResponse().getLifeInsuranceAmount().getMoneda())));
            insuranceView.setVisibility(View.VISIBLE);
            insuranceContainer.setVisibility(View.VISIBLE);
            insuranceTitleLayout.setVisibility(View.VISIBLE);
            insuranceTextLayout.setVisibility(View.VISIBLE);

            UiUtils.setSmallSuffixText(LoanSimulationState.getInstance().getSimulationResponse().getLifeInsuranceAmount().getImporte() + " " + LoanSimulationState.getInstance().getSimulationResponse().getLifeInsuranceAmount().getMoneda(), insuranceInstallment);
            setupDocuments();
        } else {
            firstInstallmentDate.setText(UiUtils.fromHtml(getString(R.string.preautorizados_primera_cuota_fecha, firstInstallmentDate_str)));
            insuranceView.setVisibility(View.GONE);
            insuranceContainer.setVisibility(View.GONE);
            insuranceTitleLayout.setVisibility(View.GONE);
            insuranceTextLayout.setVisibility(View.GONE);
            setupDocuments();
        }

        //THIRD CONTAINER
        interestsToggle.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                interestsContainer.getViewTreeObserver().removeOnPreDrawListener(this);
                interestsContainer.setVisibility(View.GONE);

                // UNSPECIFIED specs put no limit on size, so the measured height is the
                // container's full content height rather than its current, possibly zero, height.
                final int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                final int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                interestsContainer.measure(widthSpec, heightSpec);

                expandAnimator = createHeightAnimator(0, interestsContainer.getMeasuredHeight());

                return true;
            }
        });

        // The arrow rotations use fillAfter so the icon stays at its end angle. A GONE container
        // expands and the arrow turns to 180; otherwise the container collapses and the arrow
        // turns back.
        interestsToggle.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                Animation fromSixToTwelve = AnimationUtils.loadAnimation(getActivity(), R.anim.rotateto180);
                Animation fromTwelveToSix = AnimationUtils.loadAnimation(getActivity(), R.anim.rotateto360);
                fromSixToTwelve.setFillAfter(true);
                fromTwelveToSix.setFillAfter(true);
                if(interestsContainer.getVisibility() == View.GONE) {
                    expandInterests();
                    arrowIcon.startAnimation(fromSixToTwelve);
                    if (!interestsTracked) {
                        AnalyticsHelper.logEvent("Accion_Preautorizado_Mostrar_Comisiones");
                        interestsTracked = true;
                    }
                } else {
                    collapseInterests();
                    arrowIcon.startAnimation(fromTwelveToSix);
                }
            }
        });

        // Nested scrolling is disabled so the grid moves with mainScroll instead of scrolling on
        // its own.
        gridLayoutManager = new GridLayoutManager(getActivity(), 2);

        interestsList.setHasFixedSize(true);
        interestsList.setLayoutManager(gridLayoutManager);

        interestsList.setNestedScrollingEnabled(false);

        // A new adapter over the response's commissions is built on each call.
        interestsAdapter = new PreauthCommissionAdapter(LoanSimulationState.getInstance().getSimulationResponse().getCommissions());

        interestsList.setAdapter(interestsAdapter);
        interestsAdapter.notifyDataSetChanged();

        // Tells the host through Notifiable that this step is done.
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigationListener.notifyChanged();
            }
        });

        // Continue follows the legal-info switch on every rebind. Only a checked switch enables
        // it.
        updateContinueState(legalInfoSwitch.isChecked());
    }

    /**
     * Converts a date in dd-MM-yyyy form to dd/MM/yyyy. Text that does not match the input pattern
     * throws ParseException, which updateViews catches.
     */
    private String formatDate(String toFormat) throws ParseException {
        SimpleDateFormat inFormat = new SimpleDateFormat("dd-MM-yyyy");
        SimpleDateFormat outFormat = new SimpleDateFormat("dd/MM/yyyy");
        return outFormat.format(inFormat.parse(toFormat));
    }

    /**
     * Called from both insurance branches of updateViews. It binds the legal switch to
     * updateContinueState and fills the documents list.
     */
    private void setupDocuments() {

        legalInfoSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {

                Boolean documentSelected;

                documentSelected = isChecked;

                updateContinueState(documentSelected);
            }
        });

        // A vertical list with nested scrolling turned off, so it scrolls together with the main
        // scroll view.
        DocumentListAdapter adapter = new DocumentListAdapter(getContext(), LoanSimulationState.getInstance().getSimulationResponse().getDocuments());
        documentsList.setLayoutManager(new LinearLayoutManager(getActivity()));
        documentsList.setAdapter(adapter);
        documentsList.setNestedScrollingEnabled(false);
        adapter.notifyDataSetChanged();
    }

    /**
     * The checked state decides the button's enabled state and the host item. When checked, the
     * text turns white and the documents list and legal note are hidden. When unchecked, the text
     * is light gray and both are shown. The Boolean is unboxed, and callers pass it from a
     * primitive.
     */
    private void updateContinueState(Boolean isChecked) {
        continueButton.setEnabled(isChecked);
        listener.setContinueItemVisible(isChecked);

        if (isChecked) {
            continueButton.setTextColor(getResources().getColor(R.color.white));
            documentsList.setVisibility(View.GONE);
            legalNote.setVisibility(View.GONE);
        } else {
            continueButton.setTextColor(getResources().getColor(R.color.braroto_gray_light));
            documentsList.setVisibility(View.VISIBLE);
            legalNote.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Two fixed decimals with no grouping, using the default locale's decimal separator. For
     * example, 1500 gives "1500.00" where '.' is the separator.
     */
    public String getAmountText() {
        NumberFormat formatter = new DecimalFormat("####0.00");
        return formatter.format(LoanSimulationState.getInstance().getSimulationResponse().getAmountValue());
    }

    /**
     * Same pattern as getAmountText, applied to the total interest.
     */
    public String getTotalInterestText() {
        NumberFormat formatter = new DecimalFormat("####0.00");
        return  formatter.format(LoanSimulationState.getInstance().getSimulationResponse().getTotalInterest());
    }

    /**
     * Returns the period text exactly as the response holds it.
     */
    public String getMonthsText() {
        return LoanSimulationState.getInstance().getSimulationResponse().getAmortizationPeriod();
    }

    /**
     * Implemented by the host activity, which scrolls the view and shows or hides the continue
     * menu item.
     */
    public interface CommissionsListener {
        void smoothScrollTo(NestedScrollView scroll, int position);
        void setContinueItemVisible(boolean ready);
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        try {
            // Both casts are in the try block, so lacking either interface ends in a
            // ClassCastException with a message naming the host.
            listener = (CommissionsListener) activity;
            navigationListener = (Notifiable) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " tiene que implementar OnPreautorizadoComisionListener");
        }
    }

    /**
     * Resets the once-per-resume analytics flag and logs the screen event. Views are rebound only
     * when a simulation response exists.
     */
    @Override
    public void onResume() {
        super.onResume();
        interestsTracked = false;
        AnalyticsHelper.logEvent("Scr_Preautorizado_Simulacion");
        if (LoanSimulationState.getInstance().getSimulationResponse() != null) {
            updateViews();
        }
    }

    @Override
    public void refresh() {

        // Posted to the UI thread so refresh can be called from other threads. This needs
        // getActivity to be non-null, meaning the fragment is attached.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateViews();
            }
        });
    }
}

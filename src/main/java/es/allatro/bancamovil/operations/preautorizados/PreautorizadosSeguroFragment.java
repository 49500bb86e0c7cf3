/*
 * Shows the optional insurance offer in the preauthorized loan flow and lets the user opt in
 * through a checkbox. Each onResume or refresh calls bindData. bindData reads the insurance
 * response from the LoanSimulationState singleton, fills the header image, item list, title and
 * conditions text, and wires the buttons. The opt-in choice lives in seguroChecked and is copied
 * to LoanSimulationState.setEnabled on every checkbox change and again in onPause. The host
 * activity serves as both callbacks: it is told to show its continue item, and it is notified when
 * continue is tapped.
 */
package es.allatro.bancamovil.operations.preautorizados;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elroro.utils.UiUtils;
import com.squareup.picasso.Picasso;

import app.preauthorized.InsuranceItemsAdapter;
import es.caixagalicia.activamovil.R;
import es.allatro.bancamovil.vo.SimulacionSeguroVO;
import listeners3.Notifiable;
import simulation.LoanSimulationState;

public class PreautorizadosSeguroFragment extends PreautorizadosFragment {

    private CheckBox conditionsCheckBox;
    private TextView conditionsText;
    private TextView titleText;
    private TextView continueButton;
    /**
     * The current opt-in choice; bindData loads it from LoanSimulationState and it is written back
     * on each change.
     */
    boolean seguroChecked = false;
    InsuranceItemsAdapter adapter;
    private RecyclerView listRecyclerView;
    /**
     * Holds the response's amount and currency joined by a space, so importe 25 with moneda EUR
     * gives "25 EUR"; the fallback titles use it as their format argument.
     */
    private String holderName;
    /**
     * The insurance response that updateTitle reads its titles from, so it must be set before
     * updateTitle runs.
     */
    private SimulacionSeguroVO account;
    private ImageView headerImage;
    private TextView infoLinkText;
    OnPreautorizadoSeguroListener listener;
    Notifiable navigationListener;

    public interface OnPreautorizadoSeguroListener {
        void setContinueItemVisible(boolean insuranceChecked);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_preautorizados_seguro, container, false);
        conditionsCheckBox = (CheckBox) v.findViewById(R.id.cb_condiciones_legales);
        conditionsText = (TextView) v.findViewById(R.id.tv_condiciones_legales);
        titleText = (TextView) v.findViewById(R.id.tv_titulo_seguro);
        continueButton = (TextView) v.findViewById(R.id.botonContinuar);
        infoLinkText = (TextView) v.findViewById(R.id.tv_info_seguro_link);
        headerImage = (ImageView) v.findViewById(R.id.iv_placido_y_serena);
        listRecyclerView = (RecyclerView) v.findViewById(R.id.rv_listado);
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        bindData();

    }

    /**
     * Rebuilds the whole screen from the current insurance response, so calling it again after the
     * response changes refreshes every part.
     */
    private void bindData() {


        // account is fetched on every bind. holderName below also reads the current insurance
        // response.
        account = LoanSimulationState.getInstance().getInsuranceResponse();

        // The header image is loaded only when the cover image is not empty; otherwise headerImage
        // keeps what it already showed.
        if (!account.getImagenPortada().isEmpty())
            Picasso.get().load(account.getImagenPortada().getUrl()).into(headerImage);


        adapter = new InsuranceItemsAdapter(getContext(), account.getListadoItems());
        listRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        listRecyclerView.setAdapter(adapter);
        listRecyclerView.setNestedScrollingEnabled(false);
        adapter.notifyDataSetChanged();
        holderName = LoanSimulationState.getInstance().getInsuranceResponse().getImporte() + " " + LoanSimulationState.getInstance().getInsuranceResponse().getMoneda();


        // The choice comes from the shared state, so it survives leaving and reopening the screen.
        seguroChecked = LoanSimulationState.getInstance().isEnabled();

        // The listener is set before the setChecked call below. If the stored choice differs from
        // the checkbox's current state, it fires and writes the same value back.
        conditionsCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                seguroChecked = isChecked;
                updateTitle();
                LoanSimulationState.getInstance().setEnabled(seguroChecked);
            }
        });


        // This is called directly because setChecked fires no callback when the box already has
        // that state, yet the title must still match the choice.
        updateTitle();
        conditionsCheckBox.setChecked(seguroChecked);



        conditionsText.setText(UiUtils.fromHtml(getString(R.string.preautorizados_configuracionn_texto_check_seguro)));
        setLinkText(conditionsText, getResources().getString(R.string.preautorizados_configuracionn_texto_check_seguro));


        infoLinkText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

				Intent intent = new Intent(Intent.ACTION_VIEW);

				intent.setData(Uri.parse(getContext().getResources().getString(R.string.preautorizados_url_seguro)));
				getContext().startActivity(intent);

            }
        });

        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigationListener.notifyChanged();
            }
        });

        // Always passes true, whatever the checkbox state, so the host shows its continue item
        // once the data is bound.
        listener.setContinueItemVisible(true);


    }

    /**
     * Uses the server title for the current choice when it is non-null and non-empty, and
     * otherwise the string resource formatted with holderName. The colour follows the choice
     * alone.
     */
    private void updateTitle() {
        if (seguroChecked) {
            if(account.getTituloConSeguro() != null && !account.getTituloConSeguro().equalsIgnoreCase("")){
                titleText.setText(account.getTituloConSeguro());
            }else{
                titleText.setText(getString(R.string.preautorizados_configuracion_titulo_con_seguro, holderName));
            }

            titleText.setTextColor(getResources().getColor(R.color.preautorizados_texto_cuentas));
        } else {
            if(account.getTituloSinSeguro() != null && !account.getTituloSinSeguro().equalsIgnoreCase("")){
                titleText.setText(account.getTituloSinSeguro());
            }else{
                titleText.setText(getString(R.string.preautorizados_configuracion_titulo_sin_seguro, holderName));
            }
            titleText.setTextColor(getResources().getColor(R.color.preautorizados_titulo_sin_seguro));
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        LoanSimulationState.getInstance().setEnabled(seguroChecked);

    }


    /**
     * Turns the links in the HTML text into handlers with no underline. The first URLSpan opens
     * the informative note URL and the second opens the adhesion bulletin URL. Any third link
     * keeps its plain URLSpan.
     */
    private void setLinkText(TextView view, String text) {
        ClickableSpan infoNoteSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(Intent.ACTION_VIEW);

                intent.setData(Uri.parse(getContext().getResources().getString(R.string.preautorizados_enlace_info_nota_informativa)));
                getContext().startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }

        };

        ClickableSpan adhesionBulletinSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(Intent.ACTION_VIEW);

                intent.setData(Uri.parse(getContext().getResources().getString(R.string.preautorizados_enlace_info_boletin_adhesion)));
                getContext().startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }

        };


        CharSequence sequence = UiUtils.fromHtml(text);

        SpannableStringBuilder builder = new SpannableStringBuilder(sequence);


        URLSpan[] spans = builder.getSpans(0, sequence.length(), URLSpan.class);

        if (spans.length >= 1)
            replaceSpan(builder, spans[0], infoNoteSpan);
        if (spans.length >= 2)
            replaceSpan(builder, spans[1], adhesionBulletinSpan);


        view.setText(builder);
        // LinkMovementMethod routes taps on the spans to their onClick; without it, the links do
        // nothing.
        view.setMovementMethod(LinkMovementMethod.getInstance());

    }


    /**
     * Moves newSpan onto span's exact range and flags. Start, end and flags are read first because
     * they cannot be read once span has been removed.
     */
    protected void replaceSpan(SpannableStringBuilder builder, URLSpan span, ClickableSpan newSpan) {
        final int spanStart = builder.getSpanStart(span);
        final int spanEnd = builder.getSpanEnd(span);
        final int spanFlags = builder.getSpanFlags(span);
        builder.setSpan(newSpan, spanStart, spanEnd, spanFlags);
        builder.removeSpan(span);
    }

    @Override
    public void refresh() {

        bindData();
    }

    /**
     * The Context must implement both OnPreautorizadoSeguroListener and Notifiable; if either cast
     * fails, attaching fails with a ClassCastException.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            this.listener = (OnPreautorizadoSeguroListener) context;
            this.navigationListener = (Notifiable)context;


        }catch (ClassCastException e){
            throw new ClassCastException(context.toString()+" tiene que implementar OnPreautorizadoSeguroListener");
        }
    }
}

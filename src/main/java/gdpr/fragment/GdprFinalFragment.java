/*
 * Final summary screen of the onboarding flow. It slides in a result overlay and a details panel.
 * On every resume it asks the host which of three sections (mobile, email, GDPR) to show and
 * whether each succeeded, then sets an icon and a text for each visible section. The continue
 * button hands control back to the host through GdprFlowCallback.onConfirm. The host activity must
 * implement both GdprFlowCallback and FinalFragmentListener, or onAttach throws.
 */
package gdpr.fragment;


import es.caixagalicia.activamovil.R;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;


import gdpr.ids.GdprFlowCallback;

public class GdprFinalFragment extends Fragment {

    private FinalFragmentListener listener;

    private GdprFlowCallback flowListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View fragmentView = inflater.inflate(R.layout.fragment_onboardinggdpr_final, container, false);

        // Escuchar el evento del botón "continuar"
        fragmentView.findViewById(R.id.botoneraContinuar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps do nothing while no flow listener is set, for example after
                // setFlowListener(null).
                if (getFlowListener() != null)
                    getFlowListener().onConfirm();
            }
        });

        View overlay = fragmentView.findViewById(R.id.layout_resultado);

        View results = fragmentView.findViewById(R.id.layout_detalles);

        Animation overlayFlipIn = AnimationUtils.loadAnimation(getActivity(), R.anim.frombottomtoup);

        Animation detailsFlipIn = AnimationUtils.loadAnimation(getActivity(), R.anim.frombottomtoup);
        // Both views use the same frombottomtoup animation; the 200 ms offset makes the details
        // panel start after the overlay.
        detailsFlipIn.setStartOffset(200);

        overlay.startAnimation(overlayFlipIn);
        results.startAnimation(detailsFlipIn);

        return fragmentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, after onCreateView, so getView is non-null and the sections
        // reflect the host's current state each time the screen comes back.
        updateResultViews();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The flow callback is assigned before the second cast. A host that implements only
        // GdprFlowCallback therefore leaves it set before the rethrown ClassCastException ends the
        // attach.
        try {
            setFlowListener((GdprFlowCallback) context);
            listener = (FinalFragmentListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " tiene que implementar CarruselFinalFragmentListener");
        }
    }


    public GdprFlowCallback getFlowListener() {
        return flowListener;
    }

    public void setFlowListener(GdprFlowCallback flowListener) {
        this.flowListener = flowListener;
    }

    /**
     * Shows a success icon tinted toxo_positive or a cancel icon tinted toxo_red; SRC_IN paints
     * the tint colour over the icon's opaque pixels only.
     */
    private void setStatusIcon(ImageView imageView, boolean ok) {
        imageView.setImageResource(ok?R.drawable.icon_ok:R.drawable.icon_form_cancel);
        imageView.setColorFilter(ContextCompat.getColor(getActivity(),ok?R.color.toxo_positive:R.color.toxo_red), PorterDuff.Mode.SRC_IN);

    }

    /**
     * Each section is handled on its own: visibility comes from its isXSection flag and, only when
     * visible, its icon and text come from the matching isXOk flag. For example, isMobileSection
     * true with isMobileOk false shows the mobile section with a red cancel icon and the msisdn_ko
     * text. isEmailSection false hides the email section.
     */
    private void updateResultViews() {

        View seccionMovil = getView().findViewById(R.id.seccionMovil);
        View seccionEmail = getView().findViewById(R.id.seccionEmail);
        View seccionGdpr = getView().findViewById(R.id.seccionGdpr);

        TextView textoMovil = (TextView) getView().findViewById(R.id.texto1);
        TextView textoEmail = (TextView) getView().findViewById(R.id.texto2);
        TextView textoGdpr = (TextView) getView().findViewById(R.id.texto3);

        ImageView imgMovil = (ImageView) getView().findViewById(R.id.img1);
        ImageView imgEmail = (ImageView) getView().findViewById(R.id.img2);
        ImageView imgGdpr = (ImageView) getView().findViewById(R.id.img3);

        if(listener.isMobileSection()){
            seccionMovil.setVisibility(View.VISIBLE);
            setStatusIcon(imgMovil, listener.isMobileOk());
            textoMovil.setText(listener.isMobileOk()?getResources().getString(R.string.carrusel_final_msisdn_ok):getResources().getString(R.string.carrusel_final_msisdn_ko));
        }else{
            seccionMovil.setVisibility(View.GONE);;
        }
        if(listener.isEmailSection()){
            seccionEmail.setVisibility(View.VISIBLE);
            setStatusIcon(imgEmail, listener.isEmailOk());
            textoEmail.setText(listener.isEmailOk()?getResources().getString(R.string.carrusel_final_email_ok):getResources().getString(R.string.carrusel_final_email_ko));
        }else{
            seccionEmail.setVisibility(View.GONE);
        }
        if(listener.isGdprSection()){
            seccionGdpr.setVisibility(View.VISIBLE);
            setStatusIcon(imgGdpr, listener.isGdprOk());
            textoGdpr.setText(listener.isGdprOk()?getResources().getString(R.string.carrusel_final_gdpr_ok):getResources().getString(R.string.carrusel_final_gdpr_ko) );
        }else{
            seccionGdpr.setVisibility(View.GONE);
        }

    }

    /**
     * Queried on every resume; the Ok flags are only read for sections whose section flag is true.
     */
    public interface FinalFragmentListener {

        boolean isMobileSection();
        boolean isEmailSection();
        boolean isGdprSection();

        boolean isMobileOk();
        boolean isEmailOk();
        boolean isGdprOk();
    }
}

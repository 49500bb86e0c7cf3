/*
 * Shows one onboarding step: the factory stores a step index and a last-step flag on the instance,
 * and onCreateView inflates the layout and fills the title and description for that step. onAttach
 * requires the host context to implement the nested listener, which later supplies the Lottie
 * animation name for the step. startAnimation and stopAnimation are called from outside and act
 * only once onCreateView has set the background view.
 */
package com.braroto.onboarding.ui;


import es.caixagalicia.activamovil.R;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.airbnb.lottie.LottieAnimationView;


public class WellcomeFragment extends Fragment {

    private TextView textoTitulo;
    private TextView textoDescripcion;
    private LottieAnimationView imagenFondo;
    private WellcomeFragmentInteractionListener mListener;
    /**
     * Step index read by configureData and passed to the listener; 0, 1 and 2 have their own
     * texts, and any other value shows the step 0 texts.
     */
    private int pasoActual;

    private boolean ultimoPaso;

    /**
     * Example: newInstance(1, true) shows title_wellcome_2 and message_wellcome_2, and
     * isUltimoPaso() then returns true.
     */
    public static WellcomeFragment newInstance(int pasoOnboarding, boolean ultimoPaso) {
        WellcomeFragment fragment = new WellcomeFragment();
        fragment.setPasoActual(pasoOnboarding);
        fragment.setUltimoPaso(ultimoPaso);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the listener makes attaching fail, so later code can
        // dereference mListener without a null check.
        if (context instanceof WellcomeFragment.WellcomeFragmentInteractionListener) {
            mListener = (WellcomeFragment.WellcomeFragmentInteractionListener) context;
        } else {
            throw new RuntimeException("Activity must implement NovedadesFragment.NovedadesFragmentInteractionListener ");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View v = inflater.inflate(R.layout.wellcome_fragment, container, false);

        textoTitulo = v.findViewById(R.id.textoTitulo);
        textoDescripcion = v.findViewById(R.id.textoDescripcion);
        imagenFondo = v.findViewById(R.id.imagenFondo);

        // Must run after the three lookups above, because it writes into those views.
        configureData();

        return v;
    }

    private void configureData() {
        // For example, step 2 selects title_wellcome_3, while -1 or 7 falls to the default branch
        // and repeats the step 0 pair.
        switch (getPasoActual()) {
            case 0:
                textoTitulo.setText(getString(R.string.title_wellcome_1));
                textoDescripcion.setText(getString(R.string.message_wellcome_1));
                break;
            case 1:
                textoTitulo.setText(getString(R.string.title_wellcome_2));
                textoDescripcion.setText(getString(R.string.message_wellcome_2));
                break;
            case 2:
                textoTitulo.setText(getString(R.string.title_wellcome_3));
                textoDescripcion.setText(getString(R.string.message_wellcome_3));
                break;
            default:
                textoTitulo.setText(getString(R.string.title_wellcome_1));
                textoDescripcion.setText(getString(R.string.message_wellcome_1));
        }
    }

    public int getPasoActual() {
        return pasoActual;
    }

    public void setPasoActual(int pasoActual) {
        this.pasoActual = pasoActual;
    }

    public boolean isUltimoPaso() {
        return ultimoPaso;
    }

    public void setUltimoPaso(boolean ultimoPaso) {
        this.ultimoPaso = ultimoPaso;
    }

    /**
     * Does nothing before onCreateView, since imagenFondo is still null; it needs onAttach to have
     * run first because mListener is used unguarded. It clears any earlier animation, loads the
     * one named by the listener for this step, and plays it on a loop.
     */
    public void startAnimation() {
        if (imagenFondo != null) {
            imagenFondo.setVisibility(View.VISIBLE);
            imagenFondo.clearAnimation();
            imagenFondo.setAnimation(mListener.getAnimationForStep(getPasoActual()));
            imagenFondo.loop(true);
            imagenFondo.playAnimation();
        }

    }

    /**
     * Guarded like startAnimation; the view's visibility is left as it is.
     */
    public void stopAnimation() {
        if (imagenFondo != null) {
            imagenFondo.clearAnimation();
        }

    }

    /**
     * Este interface es implementado por la actividad contenedora.
     */
    public interface WellcomeFragmentInteractionListener {
        /**
         * The returned string is passed straight to LottieAnimationView.setAnimation for the given
         * step index.
         */
        String getAnimationForStep(int pasoOnboarding);
    }

}

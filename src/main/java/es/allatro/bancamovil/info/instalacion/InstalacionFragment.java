/*
 * Shows one walkthrough page with a title, an HTML description and a Lottie animation, all chosen
 * by the page's position value. newInstance sets position and special; they are kept across
 * re-creation through onSaveInstanceState and onCreate, and the activity reads them through
 * isSpecial. The hosting context must implement InstalacionListener. The fragment keeps it from
 * onAttach and asks it for the animation file each time playAnimation runs.
 */
package es.allatro.bancamovil.info.instalacion;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.elroro.utils.UiUtils;
import com.airbnb.lottie.LottieAnimationView;

import es.caixagalicia.activamovil.R;

public class InstalacionFragment extends Fragment {

    /**
     * Set in onAttach, and never null once attached because onAttach throws otherwise.
     */
    private InstalacionListener listener;

    private TextView titleView;
    private TextView descView;
    private LottieAnimationView animationView;


    /**
     * Selects the texts in updateTexts and the animation file in playAnimation. It is not the
     * pager index.
     */
    private int position;

    /**
     * Read by the activity to show the finish button instead of next and skip.
     */
    private boolean special;

    private static final String STATE_POSITION = "position";

    private static final String STATE_SPECIAL = "special";

    public static InstalacionFragment newInstance(int position, boolean special) {
        InstalacionFragment fragment = new InstalacionFragment();
        fragment.setPosition(position);
        fragment.setSpecial(special);
        return fragment;
    }

    /**
     * The framework re-creates fragments through this no-argument constructor. onCreate then
     * restores position and special from the saved state.
     */
    public InstalacionFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // The current field value is the default when a key is missing.
            position = savedInstanceState.getInt(STATE_POSITION, position);
            special = savedInstanceState.getBoolean(STATE_SPECIAL, special);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(STATE_POSITION, position);
        outState.putBoolean(STATE_SPECIAL, special);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);


        // Failing here means later uses of listener need no null check.
        if (context instanceof InstalacionListener) {
            listener = (InstalacionListener) context;
        } else {
            throw new RuntimeException("Activity must implement NovedadesFragment.NovedadesFragmentInteractionListener ");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_instalacion, container, false);
        titleView = (TextView) view.findViewById(R.id.textoTitulo);
        descView = (TextView) view.findViewById(R.id.textoDescripcion);
        animationView = (LottieAnimationView) view.findViewById(R.id.imagenFondo);


        // Runs after the view fields are found, since updateTexts writes to them.
        updateTexts();

        return view;
    }

    private void updateTexts() {
        // Positions 0 to 3 map to texts 1 to 4. Any other value shows title 1 with the first
        // novedades description.
        switch (getPosition()) {
            case 0:
                titleView.setText(getString(R.string.title_instalacion_1));
                descView.setText(UiUtils.fromHtml(getString(R.string.desc_instalacion_1)));
                break;
            case 1:
                titleView.setText(getString(R.string.title_instalacion_2));
                descView.setText(UiUtils.fromHtml(getString(R.string.desc_instalacion_2)));
                break;
            case 2:
                titleView.setText(getString(R.string.title_instalacion_3));
                descView.setText(UiUtils.fromHtml(getString(R.string.desc_instalacion_3)));
                break;
            case 3:
                titleView.setText(getString(R.string.title_instalacion_4));
                descView.setText(UiUtils.fromHtml(getString(R.string.desc_instalacion_4)));
                break;
            default:
                titleView.setText(getString(R.string.title_instalacion_1));
                descView.setText(UiUtils.fromHtml(getString(R.string.desc_novedades_1)));
                break;
        }

    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public boolean isSpecial() {
        return special;
    }

    public void setSpecial(boolean special) {
        this.special = special;
    }

    /**
     * Does nothing before onCreateView has created the view. Otherwise it reloads the file
     * returned for this position and loops it, so each selection of the page restarts the
     * animation. Position 3, for example, gets slider-04.json.
     */
    public void playAnimation() {
        if (animationView != null) {
            animationView.setVisibility(View.VISIBLE);
            animationView.clearAnimation();
            animationView.setAnimation(listener.getSlideFile(getPosition()));
            animationView.loop(true);
            animationView.playAnimation();
        }
    }

    /**
     * Implemented by InfoInstalacionActivity, which maps a position value to a Lottie file name.
     */
    public interface  InstalacionListener {
        public String getSlideFile(int position);
    }


}

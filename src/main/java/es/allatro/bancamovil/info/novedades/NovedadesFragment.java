/*
 * Shows one novedades page with an HTML title, an HTML description and a background image chosen
 * by its position value. newInstance writes position and special both to the fields and to the
 * arguments bundle. onCreate reads them back from the arguments, so a fragment the framework
 * re-creates keeps them. The hosting context must implement NovedadesImageProvider, which supplies
 * the image in updateContent.
 */
package es.allatro.bancamovil.info.novedades;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.elroro.utils.UiUtils;

import es.caixagalicia.activamovil.R;

public class NovedadesFragment extends Fragment {

    /**
     * Set in onAttach, which throws when the context lacks NovedadesImageProvider.
     */
    private NovedadesImageProvider listener;

    private TextView titleView;
    private TextView descView;
    private ImageView imageView;

    /**
     * Selects texts and image, and matches the pager index in InfoNovedadesActivity.
     */
    private int position;

    private boolean special;

    private static final String ARG_POSITION = "position";
    private static final String ARG_SPECIAL = "special";


    public static NovedadesFragment newInstance(int position, boolean special) {
        NovedadesFragment fragment = new NovedadesFragment();
        fragment.setPosition(position);
        fragment.setSpecial(special);
        // The arguments survive re-creation, unlike the fields set just above.
        Bundle args = new Bundle();
        args.putInt(ARG_POSITION, position);
        args.putBoolean(ARG_SPECIAL, special);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Used when the framework re-creates the fragment. onCreate then restores state from the
     * arguments.
     */
    public NovedadesFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // The current field value is the default when a key is missing.
            position = args.getInt(ARG_POSITION, position);
            special = args.getBoolean(ARG_SPECIAL, special);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);


        if (context instanceof NovedadesImageProvider) {
            listener = (NovedadesImageProvider) context;
        } else {
            throw new RuntimeException("Activity must implement NovedadesFragment.NovedadesFragmentInteractionListener ");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_novedades, container, false);
        titleView = (TextView) view.findViewById(R.id.textoTitulo);
        descView = (TextView) view.findViewById(R.id.textoDescripcion);
        imageView = (ImageView) view.findViewById(R.id.imagenFondo);


        // Called after the view fields are found because updateContent writes to them.
        updateContent();

        return view;
    }

    private void updateContent() {
        // Positions 0 and 1 get their own title and description. Any other value shows title 1
        // with an empty description.
        switch (getPosition()) {
            case 0:
                titleView.setText(UiUtils.fromHtml(getString(R.string.title_novedades_1)));
                descView.setText(UiUtils.fromHtml(getString(R.string.desc_novedades_1)));
                break;
            case 1:
                titleView.setText(UiUtils.fromHtml(getString(R.string.title_novedades_2)));
                descView.setText(UiUtils.fromHtml(getString(R.string.desc_novedades_2)));
                break;
            default:
                titleView.setText(UiUtils.fromHtml(getString(R.string.title_novedades_1)));
                descView.setText("");
                break;
        }
        // Position 1, for example, gets the second drawable from the host's getImage.
        imageView.setImageDrawable(listener.getImage(getPosition()));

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

    public interface NovedadesImageProvider {
        public Drawable getImage(int position);
    }


}

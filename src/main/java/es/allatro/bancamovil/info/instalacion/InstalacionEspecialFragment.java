/*
 * Shows the first install page, which fills three text blocks with HTML-formatted strings instead
 * of the base page's title, description and animation. It keeps the base fragment's position,
 * special flag, listener check and saved state, and replaces only the view.
 */
package es.allatro.bancamovil.info.instalacion;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elroro.utils.UiUtils;

import es.caixagalicia.activamovil.R;

public class InstalacionEspecialFragment extends InstalacionFragment {

    /**
     * Sets position and special directly on the fields. The activity passes position 0 and special
     * false, so this page shows next and skip.
     */
    public static InstalacionEspecialFragment newInstance2(int position, boolean special) {
        InstalacionEspecialFragment fragment = new InstalacionEspecialFragment();
        fragment.setPosition(position);
        fragment.setSpecial(special);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The base onCreateView is not called, so the base animation view stays null and
        // playAnimation on this page does nothing.
        View view = inflater.inflate(R.layout.fragment_instalacion_especial, container, false);
        TextView texto1 = (TextView) view.findViewById(R.id.texto1);
        TextView texto2 = (TextView) view.findViewById(R.id.texto2);
        TextView texto3 = (TextView) view.findViewById(R.id.texto3);

        // getActivity is non-null here because onCreateView runs while the fragment is attached.
        texto1.setText(UiUtils.fromHtml(getActivity().getResources().getString(R.string.instalacion_especial_texto1)));
        texto2.setText(UiUtils.fromHtml(getActivity().getResources().getString(R.string.instalacion_especial_texto2)));
        texto3.setText(UiUtils.fromHtml(getActivity().getResources().getString(R.string.instalacion_especial_texto3)));

        return view;
    }

}

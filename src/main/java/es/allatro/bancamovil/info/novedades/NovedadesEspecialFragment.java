/*
 * Shows the closing novedades page, a fixed layout with no title, description or image. It reuses
 * the base fragment's position, special flag and image-provider check; only the view differs.
 */
package es.allatro.bancamovil.info.novedades;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import es.caixagalicia.activamovil.R;

public class NovedadesEspecialFragment extends NovedadesFragment {

    /**
     * Sets position and special on the fields and stores no arguments, so the base onCreate finds
     * none and keeps these values.
     */
    public static NovedadesEspecialFragment newInstance3(int position, boolean special) {
        NovedadesEspecialFragment fragment = new NovedadesEspecialFragment();
        fragment.setPosition(position);
        fragment.setSpecial(special);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The base onCreateView is not called, so updateContent never runs and getImage is not
        // asked for this page.
        View view = inflater.inflate(R.layout.fragment_novedades_especial, container, false);

        return view;
    }

}

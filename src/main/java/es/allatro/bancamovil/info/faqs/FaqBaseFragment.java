package es.allatro.bancamovil.info.faqs;

import androidx.fragment.app.Fragment;

/**
 * Base for the FAQ list and answer screens; each rebuilds its views in refresh.
 */
public abstract class FaqBaseFragment extends Fragment {
    /**
     * Asks the fragment to refresh the data it shows.
     */
    public abstract void refresh();

}

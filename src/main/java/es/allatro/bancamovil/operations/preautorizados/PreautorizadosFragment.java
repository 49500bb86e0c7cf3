/*
 * Base for flow fragments that replaceFragment refreshes when reused by tag.
 */
package es.allatro.bancamovil.operations.preautorizados;

import androidx.fragment.app.Fragment;

public abstract class PreautorizadosFragment extends Fragment {

    abstract public void refresh();
}

/*
 * Abstract step fragment whose subclasses must implement refresh to reload their content.
 */
package es.allatro.bancamovil.operations.contrataciontarjetas;

import androidx.fragment.app.Fragment;

public abstract class ContratacionStepFragment extends Fragment {

	public abstract void refresh();

}

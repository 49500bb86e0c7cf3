/*
 * Base for fragments that must provide a parameterless execute step.
 */
package home.fragment;

import androidx.fragment.app.Fragment;

public abstract class BaseSegurosFragment extends Fragment {

    public abstract void execute();

}

/*
 * Base for the pages of the app-choice flow. Each subclass supplies a layout id, which this class
 * inflates. On attach it binds the hosting activity as a GenericContentListener, through which
 * pages report PIN entry, token handling and connectivity. When the view is destroyed it removes
 * the embedded pinKeyboard child fragment. onSelected is a hook that subclasses override to react
 * when their page becomes current.
 */
package es.allatro.bancamovil.appchoice;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import es.caixagalicia.activamovil.R;
import es.allatro.bancamovil.view.screen.widget.PinFragment;

/**
 * A simple {@link Fragment} subclass.
 */
public abstract class GenericContentFragment extends Fragment {

    private static String tag = "ToxoAppChoiceGenericContentFragment";

    protected GenericContentFragment.GenericContentListener listener;
    private View centralReference;

    public interface GenericContentListener {

        void onPinEntered(String pin);

        boolean hasPendingToken();
        String getPendingToken();
        void clearPendingToken();

        void onTokenRejected();

        void onPinCancelled();

        void onPinRetry();

        void onConnectionLost();

        void onConnectionRestored();

        void setInputEnabled(boolean enabled);
    }

    public GenericContentFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The host activity must implement GenericContentListener; if it does not, attaching
            // fails with a ClassCastException that names the host.
            listener = (GenericContentListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement ToxoAppChoiceGenericContentListener");
        }
    }

    /**
     * This is empty here; subclasses such as the fingerprint page override it to act when shown.
     */
    public synchronized void onSelected() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(this.getLayoutId(), container, false);

        centralReference = v.findViewById(R.id.app_choice_central_reference);
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * The layout has to contain every view that subclasses look up, such as the pinKeyboard child
     * fragment.
     */
    public abstract int getLayoutId();

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The keyboard child is removed only while an activity is attached;
        // commitAllowingStateLoss lets the removal go through even after the state has been saved.
        if (getActivity() != null) {
            PinFragment fragment = (PinFragment) this.getChildFragmentManager().findFragmentById(R.id.pinKeyboard);
            if (fragment != null) {
                this.getChildFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
            }
        }
    }

    public abstract void clearPin();

    public abstract void setInputEnabled(boolean enabled);

}

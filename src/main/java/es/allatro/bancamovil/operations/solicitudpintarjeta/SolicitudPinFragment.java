/*
 * Form fragment that collects a card's CVV for a PIN request. It inflates its layout, and once the
 * activity exists it finds the CVV field and its wrapping layout and attaches a not-empty
 * validator. On every start it prefills the field from the host, and it reports validity to the
 * generic form flow. The host must implement SolicitudPinInteraction, which onAttach checks,
 * because onStart reads the prefill value from it.
 */
package es.allatro.bancamovil.operations.solicitudpintarjeta;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.account.NotEmptyValidator;

import es.caixagalicia.activamovil.R;
import es.allatro.activamovil.view.screen.util.ClearEditText;
import es.allatro.bancamovil.operations.GenericFormOperationFragment;
import es.allatro.bancamovil.widgets.CustomTextInputLayout;

public class SolicitudPinFragment extends GenericFormOperationFragment {

    private ClearEditText cvvInput;
    private CustomTextInputLayout cvvLayout;
    private SolicitudPinInteraction interaction;

    public interface SolicitudPinInteraction {
        public String getRecentContacts3();
    }

    public static SolicitudPinFragment create() {
        return new SolicitudPinFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.solicitud_pin, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The views are looked up through the activity, not through the inflated view, so they
        // must already be in the activity's view hierarchy by this point.
        cvvInput = (ClearEditText)getActivity().findViewById(R.id.solicitudPinCVV);
        cvvLayout = (CustomTextInputLayout)getActivity().findViewById(R.id.layoutSolicitudPinCVV);
        cvvInput.setTextValidator(new NotEmptyValidator());
    }

    @Override
    public void onStart() {
        super.onStart();
        // This runs on each start, so any text typed before the fragment was stopped is replaced
        // by the host's stored value.
        cvvInput.setText(interaction.getRecentContacts3());
    }

    public String getCvvText() {
        return cvvInput.getText().toString();
    }

    @Override
    public boolean isValid() {
        // Any earlier error is cleared first, so a field that is now filled shows no stale
        // message.
        cvvLayout.setErrorEnabled(false);

        boolean result = false;

        // Only an exactly empty string fails; a value made only of spaces passes this check.
        if (getCvvText().equals("")) {
            cvvLayout.setError(getString(R.string.messages_FormEmptyField));
            cvvInput.requestFocus();
        } else {
            result = true;
        }

        return result;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            interaction = (SolicitudPinInteraction)context;
        } catch (ClassCastException e) {
            // The cast failure is rethrown with the host's description, so a host that lacks the
            // interface fails as soon as it attaches.
            throw new ClassCastException(context.toString() + " must implement SolicitudPinInteractionModelAndListener");
        }
    }
}

/*
 * Shows the closing screen of the address-change flow, whose single continue button forwards to
 * the host's LegalTermsListener. The listener is taken from the attaching context, so the host
 * activity must implement that interface.
 */
package addressprofile;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import es.caixagalicia.activamovil.R;

import phonenumber.LegalTermsListener;

import profile.fragments.ProfileEditFragment;

public class AddressFinalFragment extends ProfileEditFragment {

	private LegalTermsListener listener;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.fragment_modificaciondireccionperfilcliente_final, container, false);

		// The handler reads the listener at click time, so a null listener, before attach or after
		// setListener(null), makes the tap a no-op.
		View buttonSiguiente=view.findViewById(R.id.botoneraContinuar);
		buttonSiguiente.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (getListener()!=null) {
					getListener().onContinue();
				}
			}
		});

		return view;
	}


	@Override
	public void onResume() {
		super.onResume();
	}

	public void onAttach(Context context) {
		super.onAttach(context);
		try {
			setListener((LegalTermsListener)context);
		}
		catch (ClassCastException e) {
			throw new ClassCastException(context.toString()+" tiene que implementar ModificacionPerfilClickListener");
		}
	}

	@Override
	public void updateView() {

	}

	public LegalTermsListener getListener() {
		return listener;
	}

	public void setListener(LegalTermsListener listener) {
		this.listener=listener;
	}
}

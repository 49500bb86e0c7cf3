/*
 * Shows the address-edit step of the profile flow: it inflates the edit layout and, once started,
 * wires the continue button to the host's LegalTermsListener. The attaching context supplies both
 * listeners in onAttach, so the hosting activity must implement AddressEditListener and
 * LegalTermsListener.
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

public class AddressEditFragment extends ProfileEditFragment {

	private LegalTermsListener listener;

	private AddressEditListener editListener;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_modificaciondireccionperfilcliente_edicion, container, false);
	}


	/**
	 * Both casts run on the same context; if either fails, a ClassCastException with the context's
	 * description is thrown, so a host missing one interface stops the fragment at attach time.
	 */
	public void onAttach(Context context) {
		super.onAttach(context);
		try {
			this.editListener=(AddressEditListener)context;
			setListener((LegalTermsListener)context);
		}
		catch (ClassCastException e) {
			throw new ClassCastException(context.toString()+" tiene que implementar ModificacionEmailPClienteFragmentEditEmailListener");
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// Wired in onStart rather than onCreateView, so getView() is non-null here; each start
		// replaces the previous click listener instead of adding another.
		View buttonContinuar=getView().findViewById(R.id.botoneraContinuar);
		buttonContinuar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (getListener() != null) {
					getListener().onContinue();
				}
			}
		});

		updateView();
	}

	@Override
	public void onResume() {
		super.onResume();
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

	public interface AddressEditListener extends ProfileEditFragment.MessageListener {
	}
}

/*
 * Shows the first screen of the onboarding carousel: continue and the back arrow report onContinue
 * and onCancel to the host's LegalTermsListener, which the attaching context must implement. Each
 * resume logs the welcome-screen analytics event.
 */
package onboarding;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import es.caixagalicia.activamovil.R;
import es.allatro.bancamovil.AnalyticsHelper;

import phonenumber.LegalTermsListener;

public class GdprInitialFragment extends Fragment {

	private LegalTermsListener listener;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.fragment_onboardinggdpr_inicial, container, false);

		View buttonContinuar=view.findViewById(R.id.botoneraContinuar);
		buttonContinuar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checked at click time, so taps before attach or after the listener is cleared do
				// nothing.
				if (getListener()!=null) {
					getListener().onContinue();
				}
			}
		});

		View buttonAtras=view.findViewById(R.id.iv_atras);
		buttonAtras.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (getListener()!=null) {
					getListener().onCancel();
				}
			}
		});

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		AnalyticsHelper.logEvent("ScrCarrouselBienvenida");
	}

	/**
	 * A host that does not implement LegalTermsListener fails here with a ClassCastException
	 * carrying the context's description.
	 */
	public void onAttach(Context context) {
		super.onAttach(context);
		try {
			setListener((LegalTermsListener)context);
		}
		catch (ClassCastException e) {
			throw new ClassCastException(context.toString()+" tiene que implementar ModificacionPerfilClickListener");
		}
	}

	public LegalTermsListener getListener() {
		return listener;
	}

	public void setListener(LegalTermsListener listener) {
		this.listener=listener;
	}
}

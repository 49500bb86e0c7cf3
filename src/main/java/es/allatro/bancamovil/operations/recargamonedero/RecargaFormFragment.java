package es.allatro.bancamovil.operations.recargamonedero;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import es.caixagalicia.activamovil.R;

/**
 * Shown after a wallet top-up instead of the cash machine list when location can't be used: it
 * closes the operation through the host.
 */
public class RecargaFormFragment extends Fragment {

	public interface FormFragmentCallbacks {
		public void getRecentContacts3();
	}

	private FormFragmentCallbacks listener;

	public static RecargaFormFragment newInstance() {
		return new RecargaFormFragment();
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		listener = (FormFragmentCallbacks) context;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_recarga_form, container, false);
		// As the cash machine list does: the result's bar, with its continue button, goes.
		((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowCustomEnabled(false);
		view.findViewById(R.id.recargaFinalizar).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.getRecentContacts3();
			}
		});
		return view;
	}
}

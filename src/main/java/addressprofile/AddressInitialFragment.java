/*
 * Shows the customer's current address with a map image and three buttons: change address
 * continues the flow, while the bottom button and the back arrow both cancel it. The host context
 * must implement AddressProvider, which supplies the address text, and LegalTermsListener, which
 * receives continue and cancel; both are captured in onAttach, which the fragment lifecycle runs
 * before onCreateView reads them. Each resume logs a screen-view analytics event.
 */
package addressprofile;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import es.caixagalicia.activamovil.R;
import es.allatro.bancamovil.AnalyticsHelper;

import phonenumber.LegalTermsListener;

import profile.fragments.ProfileEditFragment;

public class AddressInitialFragment extends ProfileEditFragment {

	private AddressProvider addressProvider;

	private LegalTermsListener listener;

	private ImageView mapImage;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.fragment_modificaciondireccionperfilcliente_inicial, container, false);

		TextView tvDireccion=(TextView) view.findViewById(R.id.tvDireccion);

		// Null only when no provider was assigned in onAttach; the text view then keeps its layout
		// default.
		if (addressProvider!=null) {
			tvDireccion.setText(addressProvider.getAddress());
		}

		View buttonCambiarDomicilio=view.findViewById(R.id.botonContinuar);
		buttonCambiarDomicilio.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (getListener()!=null) {
					getListener().onContinue();
				}
			}
		});

		// Although this id is bound to continue in the sibling screens, here the button calls
		// onCancel, the same as the back arrow.
		View buttonSiguiente=view.findViewById(R.id.botoneraContinuar);
		buttonSiguiente.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (getListener()!=null) {
					getListener().onCancel();
				}
			}
		});

		View buttonAtras=view.findViewById(R.id.iv_atras);

		buttonAtras.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (getListener()!=null) {
					getListener().onCancel();
				}
			}
		});

		mapImage=(ImageView)view.findViewById(R.id.imgMapa);

		return view;
	}

	public void onAttach(Context context) {
		super.onAttach(context);
		try {
			this.addressProvider=(AddressProvider)context;
			setListener((LegalTermsListener)context);
		}
		catch (ClassCastException e) {
			throw new ClassCastException(context.toString()+" tiene que implementar ModificacionPerfilClickListener");
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		AnalyticsHelper.logEvent("ScrPerfilDireccion");
	}

	@Override
	public void updateView() {

	}

	/**
	 * Valid only after onCreateView has run, since mapImage is assigned there; callers must wait
	 * until the view exists.
	 */
	public void setMapBitmap(Bitmap mapBitmap) {
		mapImage.setImageBitmap(mapBitmap);
	}

	public LegalTermsListener getListener() {
		return listener;
	}

	public void setListener(LegalTermsListener listener) {
		this.listener=listener;
	}

	public interface AddressProvider {
		String getAddress();
	}
}

/*
 * Drives the values step of notification setup, whose look depends on a withValues flag passed
 * through the fragment arguments. When the flag is true, the colour animation plays, the switch is
 * enabled and layValores is hidden. When it is false, the grey animation shows, the switch is
 * disabled, layValores is shown and the notification text is greyed. The switch writes through
 * setValuesEnabled, the continue button calls the host's ValuesStepListener.onContinue, and a link
 * opens a URL taken from string resources.
 */
package app.notification.config;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.airbnb.lottie.LottieAnimationView;

import es.caixagalicia.activamovil.R;

public class ValuesNotificationFragment extends NotificationConfigFragment {
	private ValuesStepListener listener;
	private SwitchCompat switchButton;
	private boolean withValues;

	public ValuesNotificationFragment() {}

	/**
	 * The flag is stored in the arguments rather than only in a field, so it survives the
	 * framework recreating the fragment; onCreate reads it back.
	 */
	public static ValuesNotificationFragment newInstance(boolean withValues) {
		ValuesNotificationFragment fragment = new ValuesNotificationFragment();
		Bundle params = new Bundle();
		params.putBoolean("PARAM_VALORES", withValues);
		fragment.setArguments(params);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without arguments, as when only the no-arg constructor is used, withValues stays false
		// and the step shows its disabled look.
		if (this.getArguments() != null) {
			this.withValues = getArguments().getBoolean("PARAM_VALORES");
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_configurarnotificaciones_notificacion_valores, container, false);
		view.findViewById(R.id.botoneraContinuar).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (listener != null) {
					listener.onContinue();
				}
			}
		});

		final LottieAnimationView animationView = (LottieAnimationView) view.findViewById(R.id.iv_imagen_inicio);
		// This sets the starting animation only; once the switch changes, its listener replaces
		// it.
		animationView.setAnimation(withValues ? "operaciones-de-valores.json" : "operaciones-de-valores-bw.json");
		if (withValues) {
			animationView.playAnimation();
		}

		// layValores is the inverse of withValues: it is shown only when withValues is false.
		view.findViewById(R.id.layValores).setVisibility(withValues ? View.GONE : View.VISIBLE);
		switchButton = (SwitchCompat) view.findViewById(R.id.switch1);
		switchButton.setEnabled(withValues);

		switchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				animationView.setAnimation(isChecked ? "operaciones-de-valores.json" : "operaciones-de-valores-bw.json");
				if (isChecked) animationView.playAnimation();

				if (getSettingsListener() != null) {
					getSettingsListener().setValuesEnabled(isChecked);
				}
			}
		});

		TextView notificationText = view.findViewById(R.id.tv_notificacion);
		if (!withValues) {
			notificationText.setTextColor(getActivity().getResources().getColor(R.color.braroto_gray_light));
		}
		TextView link = view.findViewById(R.id.line2);
		link.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The string resource is parsed as a URI and opened with ACTION_VIEW, leaving the
				// choice of app to the system.
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.url_cero_comisiones)));
				getActivity().startActivity(intent);
			}
		});

		return view;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		try {
			// Only ValuesStepListener is cast here. The base onAttach has already taken
			// NotificationSettingsListener and StepNavigator, so the host must implement all
			// three.
			listener = (ValuesStepListener) context;
		} catch (ClassCastException e) {
			throw new ClassCastException(context.toString() + " tiene que implementar PasoNotificacionValoresFragmentListener");
		}
	}

	@Override
	protected void syncSwitch() {
		if(getSettingsListener() != null){
			// The state is read from isValuesEnabled(). This runs even when the switch is disabled,
			// and a change still calls setValuesEnabled.
			switchButton.setChecked(getSettingsListener().isValuesEnabled());
		}
	}

	/**
	 * Lets the host advance past this step when the continue button is tapped.
	 */
	public interface ValuesStepListener {
		void onContinue();
	}
}

/*
 * Drives the overdraft step of notification setup: one switch turns overdraft notifications on or
 * off, swaps the illustration between its colour and "-bw" animation, and writes the choice
 * through setOverdraftEnabled. syncSwitch, run from the base class's onStart, restores the switch
 * from isOverdraftEnabled.
 */
package app.notification.config;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.appcompat.widget.SwitchCompat;

import com.airbnb.lottie.LottieAnimationView;

import es.caixagalicia.activamovil.R;

public class OverdraftNotificationFragment extends NotificationConfigFragment {
	private SwitchCompat switchButton;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_configurarnotificaciones_notificacion_descubiertos, container, false);
		view.findViewById(R.id.botoneraContinuar).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (getActivityListener() != null) {
					getActivityListener().showPreviousStep();
				}
			}
		});

		// The animation view is a final local so the switch listener can capture it. Until the
		// switch changes, the animation shown is the one from the layout.
		final LottieAnimationView animationView = (LottieAnimationView) view.findViewById(R.id.iv_imagen_inicio);

		switchButton = (SwitchCompat) view.findViewById(R.id.switch1);
		switchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				animationView.setAnimation(isChecked ? "descubiertos-en-cuenta.json" : "descubiertos-en-cuenta-bw.json");
				if (isChecked) animationView.playAnimation();

				if (getSettingsListener() != null) {
					getSettingsListener().setOverdraftEnabled(isChecked);
				}
			}
		});

		return view;
	}

	@Override
	protected void syncSwitch() {
		if(getSettingsListener() != null){
			// If the stored value differs from the switch, the listener fires, writes the same
			// value back and swaps the animation.
			switchButton.setChecked(getSettingsListener().isOverdraftEnabled());
		}
	}
}

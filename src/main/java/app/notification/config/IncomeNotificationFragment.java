/*
 * Drives the income step of notification setup: one switch turns income notifications on or off,
 * swaps the illustration between its colour and "-bw" animation, and writes the choice to the
 * host's NotificationSettingsListener. syncSwitch, called from the base class's onStart, sets the
 * switch from isIncomeEnabled.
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

public class IncomeNotificationFragment extends NotificationConfigFragment {
	private SwitchCompat switchButton;

	public IncomeNotificationFragment() {}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_configurarnotificaciones_notificacion_ingresos, container, false);
		// The button moves back to the previous step through StepNavigator, and does nothing when
		// no host is attached.
		view.findViewById(R.id.botoneraContinuar).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (getActivityListener() != null) {
					getActivityListener().showPreviousStep();
				}
			}
		});
		final LottieAnimationView animationView = (LottieAnimationView) view.findViewById(R.id.iv_imagen_inicio);

		switchButton = (SwitchCompat) view.findViewById(R.id.switch1);
		switchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				animationView.setAnimation(isChecked ? "ingresos-en-cuenta.json" : "ingresos-en-cuenta-bw.json");
				if (isChecked) animationView.playAnimation();

				if (getSettingsListener() != null) {
					getSettingsListener().setIncomeEnabled(isChecked);
				}
			}
		});
		return view;
	}

	@Override
	protected void syncSwitch() {
		if(getSettingsListener() != null){
			// setChecked fires the listener only on a real change. When it does, the listener
			// writes the same value back through setIncomeEnabled and swaps the animation.
			switchButton.setChecked(getSettingsListener().isIncomeEnabled());
		}
	}
}

/*
 * Drives the receipts step of notification setup: one switch turns receipt notifications on or
 * off, swaps the illustration between its colour and "-bw" animation, and writes the choice
 * through setReceiptsEnabled. syncSwitch, run from the base class's onStart, restores the switch
 * from isReceiptsEnabled.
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

public class ReceiptNotificationFragment extends NotificationConfigFragment {
	private SwitchCompat switchButton;
	private LottieAnimationView animationView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_configurarnotificaciones_notificacion_recibos, container, false);
		view.findViewById(R.id.botoneraContinuar).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (getActivityListener() != null) {
					getActivityListener().showPreviousStep();
				}
			}
		});

		// The generic findViewById infers the view type from the assignment, so no cast is needed.
		animationView = view.findViewById(R.id.iv_imagen_inicio);

		switchButton = view.findViewById(R.id.switch1);
		switchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				animationView.setAnimation(isChecked ? "recibos-no-cargados.json" : "recibos-no-cargados-bw.json");
				// Only turning the switch on plays the animation; turning it off just loads the
				// grey asset.
				if (isChecked) animationView.playAnimation();

				if (getSettingsListener() != null) {
					getSettingsListener().setReceiptsEnabled(isChecked);
				}
			}
		});

		return view;
	}

	@Override
	protected void syncSwitch() {
		if (getSettingsListener() != null) {
			// The switch listener fires only when the stored value differs from the switch's
			// current state.
			switchButton.setChecked(getSettingsListener().isReceiptsEnabled());
		}
	}
}

/*
 * Drives the card step of notification setup: a switch turns card notifications on or off and
 * reveals a seek bar whose position picks a limit from a list supplied by the host. Both controls
 * write through to the host's NotificationSettingsListener, while the limit list and its labels
 * come from the host as CardSettingsListener. syncSwitch, run from the base class's onStart,
 * reloads both controls from the stored state.
 */
package app.notification.config;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.SwitchCompat;

import com.airbnb.lottie.LottieAnimationView;

import es.caixagalicia.activamovil.R;

public class CardNotificationFragment extends NotificationConfigFragment {
	private SwitchCompat switchButton;
	private View valuesLayout;
	private TextView valueText;
	private CardSettingsListener cardListener;
	private LottieAnimationView animationView;
	private AppCompatSeekBar limitSeekBar;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_configurarnotificaciones_notificacion_tarjetas, container, false);
		view.findViewById(R.id.botoneraContinuar).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (getActivityListener() != null) {
					getActivityListener().showPreviousStep();
				}
			}
		});

		valuesLayout = view.findViewById(R.id.layValores);

		switchButton = (SwitchCompat) view.findViewById(R.id.switch1);
		animationView = (LottieAnimationView) view.findViewById(R.id.iv_imagen_inicio);

		// Turning the switch off hides valuesLayout, which keeps the limit picker out of view. The
		// colour animation plays only when the switch is turned on; turning it off just loads the
		// "-bw" asset.
		switchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				valuesLayout.setVisibility(isChecked ? View.VISIBLE : View.GONE);
				if (animationView != null) {
					animationView.setAnimation(isChecked ? "operaciones-con-tarjeta.json" : "operaciones-con-tarjeta-bw.json");
					if (isChecked) {
						animationView.playAnimation();
					}
				}
				if (getSettingsListener() != null) {
					getSettingsListener().setCardEnabled(isChecked);
				}
			}
		});

		valueText = (TextView) view.findViewById(R.id.tv_value);
		limitSeekBar = (AppCompatSeekBar) view.findViewById(R.id.sb_configurador);
		// cardListener is already set here because onAttach runs before onCreateView. The seek
		// bar's progress is the index passed to formatLimit and setCardLimit.
		limitSeekBar.setMax(cardListener.getLimitCount());

		limitSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				if (cardListener != null) {
					valueText.setText(getActivity().getString(R.string.cliente_con_avisos_sms_configuracion_tarjetas_valor, cardListener.formatLimit(progress), cardListener.getUnit()));
				}
				if (getSettingsListener() != null) {
					getSettingsListener().setCardLimit(progress);
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});

		// The listener is registered before this call, so restoring the saved position also fills
		// in the label and stores the index.
		int position = cardListener.indexOfLimit(cardListener.getSelectedLimit());
		limitSeekBar.setProgress(position);

		return view;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		try {
			this.cardListener = (CardSettingsListener) context;
		} catch (ClassCastException e) {
			throw new ClassCastException(context.toString() + " tiene que implementar ConfiguracionNotificacionClickListener");
		}
	}

	@Override
	protected void syncSwitch() {
		if (getSettingsListener() != null) {
			// The switch state is read from isCardEnabled(). A change here also fires setCardEnabled and
			// toggles the picker's visibility.
			switchButton.setChecked(getSettingsListener().isCardEnabled());
		}
		if(limitSeekBar != null) {
			int value = 0;
			// A null or empty stored limit falls back to index 0, the first entry.
			if (cardListener.getSelectedLimit() != null && !cardListener.getSelectedLimit().isEmpty()) {
				value = cardListener.indexOfLimit(cardListener.getSelectedLimit());
			}
			limitSeekBar.setProgress(value);
			// The label is written directly because setProgress with an unchanged value does not
			// call onProgressChanged. For example, a stored index of 0 on a fresh bar would
			// otherwise leave the label unset.
			valueText.setText(getActivity().getString(R.string.cliente_con_avisos_sms_configuracion_tarjetas_valor, cardListener.formatLimit(value), cardListener.getUnit()));
		}
	}

	/**
	 * Limit list supplied by the host: getLimitCount sizes the seek bar, and indexOfLimit maps the
	 * stored limit string to a position. formatLimit and getUnit together build the label for a
	 * position.
	 */
	public interface CardSettingsListener {
		String formatLimit(int index);

		int getLimitCount();

		String getUnit();

		int indexOfLimit(String limit);

		String getSelectedLimit();
	}
}

/*
 * Shows the closing summary of notification setup: the back, details and settings buttons hand off
 * to the host, and three blocks of text are filled from the session's plan type. On each resume
 * the blocks slide up one after another. This class does not extend NotificationConfigFragment, so
 * it casts and stores its own listeners in onAttach.
 */
package app.notification.config;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.di2.IbanUtils;

import app.session.SessionCache;

import com.elroro.screen.activity.StepNavigator;

import es.caixagalicia.activamovil.R;

public class NotificationFinalFragment extends Fragment {
	private StepNavigator activityListener;
	private FinalFragmentListener settingsListener;
	private RelativeLayout priceLayout;
	private RelativeLayout contractLayout;
	private RelativeLayout infoLayout;
	private TextView priceText;
	private TextView contractText;
	private TextView infoText;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_configurarnotificaciones_final, container, false);
		view.findViewById(R.id.botoneraContinuar).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Each button checks for a missing listener and ignores the click rather than
				// failing.
				if (activityListener != null) {
					activityListener.showPreviousStep();
				}
			}
		});
		view.findViewById(R.id.btnDetalles).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (settingsListener != null) {
					settingsListener.onDetailsClicked();
				}
			}
		});
		view.findViewById(R.id.btnConfiguracion).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (settingsListener != null) {
					settingsListener.onSettingsClicked();
				}
			}
		});

		priceLayout = (RelativeLayout) view.findViewById(R.id.rl_precio);
		priceText = (TextView) view.findViewById(R.id.tv_precio);
		contractLayout = (RelativeLayout) view.findViewById(R.id.rl_contrato);
		contractText = (TextView) view.findViewById(R.id.tv_contrato_info_texto);
		infoLayout = (RelativeLayout) view.findViewById(R.id.rl_info);
		infoText = (TextView) view.findViewById(R.id.tv_info_texto);

		// This runs only after all six views are looked up, because bindPlanTexts writes into
		// them.
		bindPlanTexts();

		return view;
	}

	// The summary texts depend on the contracted notification product
	private void bindPlanTexts() {
		// The plan type is compared against literals with equalsIgnoreCase, so a null or unknown
		// plan type matches no branch and every text keeps its layout default.
		String planType = SessionCache.getInstance().getConfig().getCarousel();

		// Both new-contract plans fill the price and info texts and leave the contract text
		// untouched. The info text carries the configured account's IBAN, formatted by IbanUtils.
		if ("CARRUSEL_ALTA_PREMIUM".equalsIgnoreCase(planType)) {
			priceText.setText(getString(R.string.cliente_con_avisos_sms_final_texto_precio_premium));
			infoText.setText(getString(R.string.cliente_con_avisos_sms_final_texto_configurar_con_cuenta, IbanUtils.formatIban(SessionCache.getInstance().getConfig().getAccount().getIban())));
		} else if ("CARRUSEL_ALTA".equalsIgnoreCase(planType)){
			// Only the non-premium plans pass getNetCommission into the price string; the premium
			// plans use a fixed premium text.
			priceText.setText(getString(R.string.cliente_con_avisos_sms_final_texto_precio, SessionCache.getInstance().getConfig().getBilling().getNetCommission()));
			infoText.setText(getString(R.string.cliente_con_avisos_sms_final_texto_configurar_con_cuenta, IbanUtils.formatIban(SessionCache.getInstance().getConfig().getAccount().getIban())));
		} else if ("CARRUSEL_MIGRACION_SMS".equalsIgnoreCase(planType)){
			priceText.setText(getString(R.string.cliente_con_avisos_sms_final_texto_email));
			contractText.setText(getString(R.string.cliente_con_avisos_sms_final_texto_envio));
		} else if ("CARRUSEL_MIGRACION_EMAIL_PREMIUM".equalsIgnoreCase(planType)){
			priceText.setText(getString(R.string.cliente_con_avisos_sms_final_texto_precio_premium));
			contractText.setText(getString(R.string.cliente_con_avisos_sms_final_texto_envio));
		} else if ("CARRUSEL_MIGRACION_EMAIL".equalsIgnoreCase(planType)){
			priceText.setText(getString(R.string.cliente_con_avisos_sms_final_texto_precio, SessionCache.getInstance().getConfig().getBilling().getNetCommission()));
			contractText.setText(getString(R.string.cliente_con_avisos_sms_final_texto_envio));
		}
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		try {
			// The host must implement FinalFragmentListener and StepNavigator; a failed cast is
			// rethrown with a message naming the context.
			settingsListener = (FinalFragmentListener) context;
			setActivityListener((StepNavigator) context);
		} catch (ClassCastException e) {
			throw new ClassCastException(context.toString() + " tiene que implementar ConfiguracionNotificacionClickListener");
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// Three separate Animation objects are loaded from the same resource because each needs
		// its own start offset. The offsets are 0, 200 and 400 ms for the price, contract and info
		// blocks, which gives a staggered slide-in. Loading in onResume replays the effect every
		// time the screen returns.
		Animation animacion1 = AnimationUtils.loadAnimation(getActivity(), R.anim.frombottomtoup);
		final Animation animacion2 = AnimationUtils.loadAnimation(getActivity(), R.anim.frombottomtoup);
		animacion2.setStartOffset(200);
		final Animation animacion3 = AnimationUtils.loadAnimation(getActivity(), R.anim.frombottomtoup);
		animacion3.setStartOffset(400);

		priceLayout.startAnimation(animacion1);
		contractLayout.startAnimation(animacion2);
		infoLayout.startAnimation(animacion3);
	}

	public void setActivityListener(StepNavigator listener) {
		this.activityListener = listener;
	}

	/**
	 * Host callbacks for the summary's two action buttons.
	 */
	public interface FinalFragmentListener {
		void onDetailsClicked();

		void onSettingsClicked();
	}
}

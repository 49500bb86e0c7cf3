/*
 * Introduces the card flow with a title followed by three rows (card, insurance, calendar)
 * revealed in a strict chain. Each step starts the next one from its onAnimationEnd. The title
 * slides up, then a row grows from left to right, then its icon animation plays while its text
 * fades in, and only after that fade does the next row begin. The rows and texts start INVISIBLE
 * so that the chain is what reveals them. The continue tap is forwarded to the host through
 * InicioTarjetaListener, which onAttach sets.
 */
package es.allatro.bancamovil.operations.contrataciontarjetas;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;

import es.caixagalicia.activamovil.R;
import com.elroro.utils.UiUtils;
import es.allatro.bancamovil.AnalyticsHelper;

public class InicioTarjetaFragment extends ContratacionStepFragment {

	private TextView tituloText;
	private TextView continuarText;

	private TextView tarjetaText;
	private TextView seguroText;
	private TextView calendarioText;

	private LottieAnimationView tarjetaAnimation;
	private LottieAnimationView seguroAnimation;
	private LottieAnimationView calendarioAnimation;

	private LinearLayout tarjetaLayout;
	private LinearLayout seguroLayout;
	private LinearLayout calendarioLayout;

	/**
	 * Assigned in onAttach; the continue handler checks it for null.
	 */
	InicioTarjetaListener listener;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_contrataciontarjetas_inicial, container, false);

		continuarText = v.findViewById(R.id.botonContinuar);

		tarjetaAnimation = v.findViewById(R.id.animation_tarjeta);
		seguroAnimation = v.findViewById(R.id.animation_seguro);
		calendarioAnimation = v.findViewById(R.id.animation_calendario);

		tarjetaLayout = v.findViewById(R.id.ly_tarjeta);
		seguroLayout = v.findViewById(R.id.ly_seguro);
		calendarioLayout = v.findViewById(R.id.ly_calendario);

		tituloText = v.findViewById(R.id.tv_titulo);
		tarjetaText = v.findViewById(R.id.tv_tarjeta);
		seguroText = v.findViewById(R.id.tv_seguro);
		calendarioText = v.findViewById(R.id.tv_calendario);

		// Passed through fromHtml so that markup in the string resources renders styled.
		tarjetaText.setText(UiUtils.fromHtml(
				getString(R.string.contrataciontarjetas_inicial_texto_tarjeta)));

		seguroText.setText(UiUtils.fromHtml(
				getString(R.string.contrataciontarjetas_inicial_texto_seguro)));

		calendarioText.setText(UiUtils.fromHtml(
				getString(R.string.contrataciontarjetas_inicial_texto_calendario)));

		continuarText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null)
					listener.onContinuar();
			}
		});

		// Started from onCreateView, so the reveal chain runs once per view creation and not on
		// every resume.
		iniciarAnimaciones();

		return v;
	}

	private void iniciarAnimaciones(){
		// INVISIBLE rather than GONE keeps each row's space reserved, so the layout does not shift
		// as rows appear.
		tarjetaLayout.setVisibility(View.INVISIBLE);
		tarjetaText.setVisibility(View.INVISIBLE);
		seguroLayout.setVisibility(View.INVISIBLE);
		seguroText.setVisibility(View.INVISIBLE);
		calendarioLayout.setVisibility(View.INVISIBLE);
		calendarioText.setVisibility(View.INVISIBLE);

		Animation animacion = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_up_from_half_screen);
		tituloText.startAnimation(animacion);

		// The listener is attached just after startAnimation. It still arrives in time because the
		// animation only advances when the view is next drawn.
		animacion.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {}

			@Override
			public void onAnimationRepeat(Animation animation) {}

			@Override
			public void onAnimationEnd(Animation animation) {
				animarTarjeta();
			}
		});
	}

	private void animarTarjeta(){
		Animation animHorizontal = AnimationUtils.loadAnimation(getActivity(), R.anim.increase_from_left_to_right);
		// The fade is loaded up front and declared final so the inner listener can use it once the
		// horizontal growth ends.
		final Animation animFade = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in);

		// Made visible right before animating, since iniciarAnimaciones hid it.
		tarjetaLayout.setVisibility(View.VISIBLE);
		tarjetaLayout.startAnimation(animHorizontal);

		animHorizontal.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {}

			@Override
			public void onAnimationRepeat(Animation animation) {}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The icon animation starts together with the text fade.
				tarjetaAnimation.playAnimation();
				tarjetaText.setVisibility(View.VISIBLE);
				tarjetaText.startAnimation(animFade);

				animFade.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {}

					@Override
					public void onAnimationRepeat(Animation animation) {}

					@Override
					public void onAnimationEnd(Animation animation) {
						// The insurance row starts only after the card text has fully faded in.
						animarSeguro();
					}
				});
			}
		});
	}

	/**
	 * Same sequence as animarTarjeta, applied to the insurance row, and it chains on to the
	 * calendar row.
	 */
	private void animarSeguro(){
		Animation animHorizontal = AnimationUtils.loadAnimation(getActivity(), R.anim.increase_from_left_to_right);
		final Animation animFade = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in);

		seguroLayout.setVisibility(View.VISIBLE);
		seguroLayout.startAnimation(animHorizontal);

		animHorizontal.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {}

			@Override
			public void onAnimationRepeat(Animation animation) {}

			@Override
			public void onAnimationEnd(Animation animation) {
				seguroAnimation.playAnimation();
				seguroText.setVisibility(View.VISIBLE);
				seguroText.startAnimation(animFade);

				animFade.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {}

					@Override
					public void onAnimationRepeat(Animation animation) {}

					@Override
					public void onAnimationEnd(Animation animation) {
						animarCalendario();
					}
				});
			}
		});
	}

	/**
	 * The last link in the chain: the same sequence as the other rows, but nothing follows its
	 * fade.
	 */
	private void animarCalendario(){
		Animation animHorizontal = AnimationUtils.loadAnimation(getActivity(), R.anim.increase_from_left_to_right);
		final Animation animFade = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in);

		calendarioLayout.setVisibility(View.VISIBLE);
		calendarioLayout.startAnimation(animHorizontal);

		animHorizontal.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {}

			@Override
			public void onAnimationRepeat(Animation animation) {}

			@Override
			public void onAnimationEnd(Animation animation) {
				calendarioAnimation.playAnimation();
				calendarioText.setVisibility(View.VISIBLE);
				calendarioText.startAnimation(animFade);

				animFade.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {}

					@Override
					public void onAnimationRepeat(Animation animation) {}

					// Left empty because no row comes after the calendar.
					@Override
					public void onAnimationEnd(Animation animation) {}
				});
			}
		});
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);

		try {
			listener = (InicioTarjetaListener) context;
		} catch (ClassCastException e) {
			// A host without InicioTarjetaListener fails here with a ClassCastException naming the
			// context.
			throw new ClassCastException(context.toString()
					+ " tiene que implementar OnContratacionTarjetasInicioListener");
		}

	}

	@Override
	public void onResume() {
		super.onResume();

		// Logged on every resume, including returns to this screen.
		AnalyticsHelper.logEvent("Scr_Preautorizado_Tarjetas_Info");
	}

	/**
	 * Empty, unlike the other steps' refresh, which shows the action bar spinner again.
	 */
	@Override
	public void refresh() {

	}

	/**
	 * onContinuar is called only from the continue text tap.
	 */
	public interface InicioTarjetaListener {
		public void onContinuar();
	}

}

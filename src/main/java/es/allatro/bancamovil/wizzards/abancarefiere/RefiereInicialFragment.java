/*
 * Shows the opening screen of the flow, playing a Lottie animation as soon as the view is created
 * and logging a screen event on each resume. The host must implement StepNavigator, which onAttach
 * casts it to, and the start button passes control to it through showPreviousStep.
 */
package es.allatro.bancamovil.wizzards.abancarefiere;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.elroro.screen.activity.StepNavigator;
import com.airbnb.lottie.LottieAnimationView;

import es.caixagalicia.activamovil.R;
import es.allatro.bancamovil.AnalyticsHelper;

import me.grantland.widget.AutofitTextView;

public class RefiereInicialFragment extends Fragment {

	private LottieAnimationView animationView;
	AutofitTextView comenzarButton;

	StepNavigator listener;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_abancarefiere_inicial, container, false);

		animationView = (LottieAnimationView) root.findViewById(R.id.animation);
		// Started here rather than in onResume, so it plays once per view creation, not on every
		// resume.
		animationView.playAnimation();

		comenzarButton = (AutofitTextView) root.findViewById(R.id.botonComenzar);
		comenzarButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.showPreviousStep();
			}
		});

		return root;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Rethrows a failed cast with the context's description.
		try {
			this.setListener((StepNavigator)context);
		} catch (ClassCastException e) {
			throw new ClassCastException(context.toString() + " tiene que implementar ConfiguracionNotificacionClickListener");
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		AnalyticsHelper.logEvent("ScrRefiereInicial");
	}


	public void setListener(StepNavigator listener) {
		this.listener = listener;
	}
}

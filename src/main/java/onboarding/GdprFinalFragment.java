/*
 * Shows the result screen of the onboarding carousel, with one section each for mobile, email and
 * GDPR consent. The view is inflated and animated in onCreateView, then on every resume
 * bindSections asks the host's FinalStatusProvider which sections apply and whether each
 * succeeded, shows or hides them, sets an OK or failure icon and message, and logs a screen event.
 * The continue button forwards to the host's LegalTermsListener, and the host must implement both
 * interfaces.
 */
package onboarding;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import es.caixagalicia.activamovil.R;
import es.allatro.bancamovil.AnalyticsHelper;

import phonenumber.LegalTermsListener;

public class GdprFinalFragment extends Fragment {

	private LegalTermsListener listener;
	/**
	 * Assigned in onAttach and used without a null check in bindSections, so it must be set before
	 * the first resume.
	 */
	private FinalStatusProvider statusProvider;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.fragment_onboardinggdpr_final, container, false);

		View buttonContinuar=view.findViewById(R.id.botoneraContinuar);
		buttonContinuar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (getListener() != null) {
					getListener().onContinue();
				}
			}
		});

		View vResultado=view.findViewById(R.id.layout_resultado);
		View vDetalles=view.findViewById(R.id.layout_detalles);

		// Two separate Animation instances let each view keep its own timing; the details block
		// starts 200 ms after the result block, giving a staggered slide-in.
		Animation resultAnimation= AnimationUtils.loadAnimation(getActivity(), R.anim.frombottomtoup);
		Animation detailsAnimation= AnimationUtils.loadAnimation(getActivity(), R.anim.frombottomtoup);
		detailsAnimation.setStartOffset(200);

		vResultado.startAnimation(resultAnimation);
		vDetalles.startAnimation(detailsAnimation);

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		bindSections();
	}

	/**
	 * The listener is set before the provider cast, so if only the provider cast fails, the
	 * listener stays assigned even though attach throws.
	 */
	public void onAttach(Context context) {
		super.onAttach(context);
		try {
			setListener((LegalTermsListener)context);
			statusProvider=(FinalStatusProvider)context;
		}
		catch (ClassCastException e) {
			throw new ClassCastException(context.toString()+" tiene que implementar CarruselFinalFragmentListener");
		}
	}

	public LegalTermsListener getListener() {
		return this.listener;
	}

	public void setListener(LegalTermsListener listener) {
		this.listener=listener;
	}

	/**
	 * SRC_IN tinting keeps the drawable's shape but paints it in the chosen color: positive for
	 * ok, red otherwise.
	 */
	private void setStatusIcon(ImageView imageView, boolean ok) {
		imageView.setImageResource(ok?R.drawable.icon_ok:R.drawable.icon_form_cancel);
		imageView.setColorFilter(ContextCompat.getColor(getActivity(), ok?R.color.toxo_positive:R.color.toxo_red), PorterDuff.Mode.SRC_IN);
	}

	/**
	 * Runs from onResume, after onCreateView, so getView() is non-null, and rerunning on each
	 * resume picks up any status change from the provider. Every section follows the same rule:
	 * for example, hasEmail true with isEmailOk false shows the email row with the red cancel icon
	 * and the email KO message, while hasEmail false hides it with GONE so it takes no space.
	 */
	private void bindSections() {

		View sectionPhone=getView().findViewById(R.id.seccionMovil);
		View sectionEmail=getView().findViewById(R.id.seccionEmail);
		View sectionGdpr=getView().findViewById(R.id.seccionGdpr);

		TextView txtPhone=(TextView)getView().findViewById(R.id.texto1);
		TextView txtEmail=(TextView)getView().findViewById(R.id.texto2);
		TextView txtGdpr=(TextView)getView().findViewById(R.id.texto3);

		ImageView imgPhone=(ImageView)getView().findViewById(R.id.img1);
		ImageView imgEmail=(ImageView)getView().findViewById(R.id.img2);
		ImageView imgGdpr=(ImageView)getView().findViewById(R.id.img3);

		if (statusProvider.hasMobile()) {
			sectionPhone.setVisibility(View.VISIBLE);
			setStatusIcon(imgPhone, statusProvider.isMobileOk());
			txtPhone.setText(statusProvider.isMobileOk()?getResources().getString(R.string.carrusel_final_msisdn_ok):getResources().getString(R.string.carrusel_final_msisdn_ko));
		}
		else {
			sectionPhone.setVisibility(View.GONE);
		}

		if (statusProvider.hasEmail()) {
			sectionEmail.setVisibility(View.VISIBLE);
			setStatusIcon(imgEmail, statusProvider.isEmailOk());
			txtEmail.setText(statusProvider.isEmailOk()?getResources().getString(R.string.carrusel_final_email_ok):getResources().getString(R.string.carrusel_final_email_ko));
		}
		else {
			sectionEmail.setVisibility(View.GONE);
		}

		if (statusProvider.hasGdpr()) {
			sectionGdpr.setVisibility(View.VISIBLE);
			setStatusIcon(imgGdpr, statusProvider.isGdprOk());
			txtGdpr.setText(statusProvider.isGdprOk()?getResources().getString(R.string.carrusel_final_gdpr_ok):getResources().getString(R.string.carrusel_final_gdpr_ko));
		}
		else {
			sectionGdpr.setVisibility(View.GONE);
		}

		// Logged on every resume, not once per visit.
		AnalyticsHelper.logEvent("ScrCarrouselFin");
	}

	public interface FinalStatusProvider {
		boolean hasMobile();
		boolean hasEmail();
		boolean hasGdpr();
		boolean isMobileOk();
		boolean isEmailOk();
		boolean isGdprOk();
	}
}

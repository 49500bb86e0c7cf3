/*
 * Runs a three-page introduction pager and, when the finish button on the last page is pressed,
 * starts an onboarding enrollment through OnboardingApi. Creation first clears earlier state: it
 * stops VideoCallService, clears OnboardingPreferences and deletes the OnBoardingTemp folder. A
 * successful enrollment stores the onboarding id and secret, then requests company info, and
 * finishes with the enrollment response two seconds later whether or not that request succeeds.
 * Page changes drive the dot indicators, the finish button's visibility and each fragment's
 * animation.
 */
package net.pelbeza.bankenrollment.UI.AutomatedEnrollment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.braroto.onboarding.IntegrationSingletonHolder;
import com.braroto.onboarding.ui.WellcomeFragment;

import java.io.File;
import java.util.ArrayList;

import app.enrollment.api.ErrorResponse;
import app.enrollment.api.OnboardingResponse;

import net.pelbeza.bankenrollment.Domain.Enrollment.OnboardingApi;
import net.pelbeza.bankenrollment.Services.VideoCallService;

import app.analytics2.OnboardingPreferences;

import resources.R;

import app.util.FileUtils2;
import app.util.Logger2;

public class WelcomeActivity extends BaseActivity implements WellcomeFragment.WellcomeFragmentInteractionListener, OnboardingApi.ResponseListener {

	private LinearLayout dotsPanel;
	ViewPager viewPager;
	private WelcomePagerAdapter adapter;
	private View nextButton;

	/**
	 * Set to false after the first settled scroll callback, so the manual onPageSelected(0) call
	 * happens only once.
	 */
	private boolean firstPage = true;

	private OnboardingApi oba;
	private OnboardingPreferences prefs;
	/**
	 * Filled in setupPager, which runs from initViews before prefs and oba are assigned in
	 * prepareEnvironment.
	 */
	private ArrayList<String> animationFiles;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.new_wellcome_activity);

		initViews();
		prepareEnvironment();
		// Cancelled is the default result, so backing out reports it. Only the enrollment error
		// path changes it to RESULT_OK.
		setResult(RESULT_CANCELED);
		IntegrationSingletonHolder.getInstance().registrarFlurry(0);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void initViews() {
		dotsPanel = (LinearLayout) findViewById(R.id.panelPie);
		nextButton = findViewById(R.id.btnFinalizar);
		nextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				enrollAutomated();
			}
		});
		setupPager();

		updateNavButtons(0);
		updateDots(0);
	}

	public void stopCallService() {
		Intent intent = new Intent(this, VideoCallService.class);
		this.stopService(intent);
	}

	private void prepareEnvironment() {
		stopCallService();

		prefs = OnboardingPreferences.getInstance(getApplicationContext());
		prefs.clearAll();
		oba = OnboardingApi.getInstance(getApplicationContext());
		try {
			// The temp folder sits under the app's files directory. A failed delete is only
			// logged, so creation goes on.
			File tempFolder = new File(getFilesDir() + File.separator + "OnBoardingTemp");
			FileUtils2.deleteRecursively(tempFolder);
			prefs.clearAll();
		} catch (Exception ex) {
			Logger2.error("", "Exception: " + Logger2.getStackTrace(ex));
		}
	}

	private void enrollAutomated() {

		// This dialog stays up through the enrollment request, the company-info request and the
		// two-second delay. It is closed in scheduleNavigation or in onError.
		showLoadingDialog("", getResources().getString(R.string.automated_enrollment_enroll_in_process));
		String notificationId = IntegrationSingletonHolder.getInstance().getNotificationId();
		oba.doOnBoardingEnroll2(this, notificationId, this);

	}


	@Override
	public void onSuccess(final OnboardingResponse response) {
		// The id and secret are stored before the company-info call, which depends on the
		// onboarding state set by enrollment.
		prefs.storeOnboardingId(response.getResponse().getOnboardingId());
		prefs.storeSecret(response.getResponse().getSecret());
		oba.getCompanyInfo2(this, new OnboardingApi.ResponseListener() {
			@Override
			public void onSuccess(OnboardingResponse infoResponse) {
				// Only non-empty values are stored, so an earlier stored email or phone is kept
				// when the response has none.
				if (infoResponse.getResponse().getEmail() != null && !TextUtils
						.isEmpty(infoResponse.getResponse().getEmail())) {
					prefs.storeCEmail(infoResponse.getResponse().getEmail());
				}
				if (infoResponse.getResponse().getPhone() != null && !TextUtils
						.isEmpty(infoResponse.getResponse().getPhone())) {
					prefs.storeCPhone(infoResponse.getResponse().getPhone());
				}

				scheduleNavigation(response);
			}

			@Override
			public void onError(ErrorResponse.ErrorDetail errorDetail) {
				// A company-info failure does not stop the flow. It takes the same delayed path to
				// finish with the enrollment response.
				scheduleNavigation(response);
			}
		});
	}

	public void scheduleNavigation(final OnboardingResponse response) {
		// The no-argument Handler posts to the looper of the calling thread, here the thread that
		// delivered the company-info callback.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {

				dismissLoadingDialog();
				finishWithResponse(response);
			}
		}, 2000);
	}

	@Override
	public void onError(ErrorResponse.ErrorDetail errorResponse) {
		dismissLoadingDialog();
		setResult(RESULT_OK);
		handleRequestError(errorResponse);
	}

	private void setupPager() {
		animationFiles = new ArrayList<>();
		animationFiles.add("datos-personales.json");
		animationFiles.add("datos-economicos.json");
		animationFiles.add("identificacion-visual.json");

		ArrayList<WellcomeFragment> fragments = new ArrayList<>();

		fragments.add(WellcomeFragment.newInstance(0, false));
		fragments.add(WellcomeFragment.newInstance(1, false));
		// Only the third fragment gets true as its second argument. updateNavButtons checks
		// isUltimoPaso to show the finish button on the last page.
		fragments.add(WellcomeFragment.newInstance(2, true));
		adapter = new WelcomeActivity.WelcomePagerAdapter(getSupportFragmentManager(), fragments);

		viewPager = (ViewPager) findViewById(R.id.pager);
		viewPager.setAdapter(adapter);
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				// ViewPager does not call onPageSelected for the first page it shows. The first
				// scroll callback with no offset calls it by hand, so page 0 gets its buttons,
				// dots and animation.
				if (firstPage) {
					if (positionOffset == 0 && positionOffsetPixels == 0) {
						onPageSelected(0);
						firstPage = false;
					}
				}
			}

			@Override
			public void onPageSelected(final int position) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						updateNavButtons(position);
						updateDots(position);
					}
				});

				final WellcomeFragment wellcomeFragment = adapter.getFragment(position);
				if (wellcomeFragment != null) {
					wellcomeFragment.startAnimation();
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		viewPager.setCurrentItem(0);
	}

	@Override
	public String getAnimationForStep(int position) {
		// Positions 0 to 2 map to the three files, and positions above the list size return the
		// second file. Before setupPager runs, the result is null.
		if (animationFiles != null) {
			if (position > animationFiles.size()) {
				return animationFiles.get(1);
			}

			return animationFiles.get(position);
		}
		return null;
	}

	private void updateNavButtons(int position) {
		if (isFinishing()) {
			return;
		}

		if (adapter != null) {
			final WellcomeFragment wellcomeFragment = adapter.getFragment(position);
			if (wellcomeFragment != null) {
				if (nextButton != null) {
					// The finish button and the dots panel swap visibility: the last page shows
					// only the button, and the other pages show only the dots.
					nextButton.setVisibility(wellcomeFragment.isUltimoPaso() ? View.VISIBLE : View.INVISIBLE);
					dotsPanel.setVisibility(wellcomeFragment.isUltimoPaso() ? View.INVISIBLE : View.VISIBLE);
				}
			}
		}
	}

	private void updateDots(int position) {
		if (dotsPanel != null) {
			// Every child of the dots panel is cast to ImageView, so the layout may only hold
			// image views there. All dots are reset before one is marked active.
			for (int i = 0; i < dotsPanel.getChildCount(); i++) {
				ImageView iv = (ImageView) dotsPanel.getChildAt(i);
				iv.setImageResource(R.drawable.paso_novedad_inactivo);
			}

			// A position past the last dot leaves all dots inactive.
			if (position < dotsPanel.getChildCount()) {
				((ImageView) dotsPanel.getChildAt(position))
						.setImageResource(R.drawable.paso_novedad_activo);
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Unless onError has already set RESULT_OK, the result stays RESULT_CANCELED from
		// onCreate.
		IntegrationSingletonHolder.getInstance().salirOnBoarding();
		super.onBackPressed();
	}

	/**
	 * Serves fragments from a list built ahead of time. getItem and getFragment return the same
	 * instances, so the activity can call methods on the fragment shown at any position.
	 */
	public static class WelcomePagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {

		private ArrayList<WellcomeFragment> fragments;

		public WelcomePagerAdapter(FragmentManager fragmentManager, ArrayList<WellcomeFragment> fragments) {
			super(fragmentManager);
			this.fragments = fragments;
		}

		@Override
		public Fragment getItem(int i) {
			return getFragment(i);
		}

		@Override
		public int getCount() {
			return fragments != null ? fragments.size() : 0;
		}

		public WellcomeFragment getFragment(int index) {
			return fragments != null ? fragments.get(index) : null;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// The title is just the page index as text, for example "2" for the last page.
			return "" + position;
		}

	}
}

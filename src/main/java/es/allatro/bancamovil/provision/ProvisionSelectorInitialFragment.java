/*
 * Shows a swipeable carousel of onboarding pages with indicator dots and one action button whose
 * click handler depends on the selected page. setupPager builds page images, dot icons and
 * background colours as parallel lists indexed by page position. The page listener reads those
 * lists to repaint the dots, rebind the button and push the page colour to the host through
 * setAccentColor. A third page exists only when App.isGooglePlayAvailable() is true. onAttach must
 * run before onCreateView because setupPager calls the listener; onAttach also starts an
 * environment fetch whose callback updates page 1's text.
 */
package es.allatro.bancamovil.provision;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import es.caixagalicia.activamovil.R;
import es.allatro.bancamovil.App;

import app.onboarding.OnboardingEnvironment;

import java.util.ArrayList;

public class ProvisionSelectorInitialFragment extends NewAbstractProvisionFragment implements PagerPageFragment.PagerPageCallback
{
	/**
	 * Interfaz obligada en activitys que invocan este fragment
	 */
	public interface ProvisionSelectorInitialFragmentInterface 
	{
		/**
		 * Acción del carrusel en la página 1
		 */
		void onMiddleAction();
		
		/**
		 * Acción del carrusel en la página 2
		 */
		void onFinalAction();
		
		/**
		 * Receives the selected page's colour, an int from Color.parseColor, on every page change
		 * and once during setupPager.
		 */
		void setAccentColor(int accentcolor);
	}
	/**
	 * Host activity cast in onAttach; setupPager and the button handlers call it directly, so it
	 * must be set before the view is built.
	 */
	private ProvisionSelectorInitialFragmentInterface listener;
	
	private ProvisionPagerAdapter pagerAdapter;
	private View mainLayout;
	private Button actionButton;
	private LinearLayout indicatorPanel;
	/**
	 * Environment singleton obtained in onAttach; the onboarding, tap and tap-limit callbacks
	 * below read and change it.
	 */
	private OnboardingEnvironment provisionManager;
	/**
	 * Imágenes de cada página del carrusel
	 */
	private ArrayList<Drawable> images;
	/**
	 * Drawable resource ids for the selected dot, indexed by page position like images and colors;
	 * the raw list means values are cast back to int when read.
	 */
	private ArrayList icons;
	/**
	 * Page background and accent colours by position, three entries, read by onPageSelected and
	 * setupPager.
	 */
	private ArrayList colors;
	private final int initialStep  = 1;
	/**
	 * True until the first idle scroll at page 0 fires the synthetic onPageSelected(0); cleared
	 * right after, so that happens at most once.
	 */
	private boolean initialScroll = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View layout = inflater.inflate(R.layout.autoprovision_selector_initial,
				container, false);

		actionButton = (Button) layout.findViewById(R.id.botonAccion);
		indicatorPanel = (LinearLayout) layout.findViewById(R.id.panelPie);
		mainLayout = layout.findViewById(R.id.mainlayout);

		// setupPager must run first: it fills icons, which updateIndicators reads, and hides the
		// last dot when there is no third page.
		setupPager(layout);
		setupIndicatorClicks();
		updateIndicators(0);

		return layout;
	}

	/**
	 * Makes each dot jump to its page; every child of indicatorPanel is cast to ImageView,
	 * including a hidden last dot.
	 */
	private void setupIndicatorClicks() {
		if (indicatorPanel != null) {
			for (int i = 0; i < indicatorPanel.getChildCount(); i++) {
				// Final copy so each anonymous listener captures its own index.
				final int page = i;
				((ImageView)indicatorPanel.getChildAt(i)).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						pager.setCurrentItem(page);
					}
				});
			}
		}
	}

	/**
	 * Sets every dot to the inactive image, then gives the selected dot its page icon; e.g.
	 * position 1 shows ic_carrusel_videollamada on the second dot. A position at or past the child
	 * count leaves all dots inactive.
	 */
	private void updateIndicators(int selectedPosition){
		if (indicatorPanel != null){
			for (int i = 0; i < indicatorPanel.getChildCount(); i++)
			{
				((ImageView)indicatorPanel.getChildAt(i)).setImageResource(R.drawable.paso_prov_inicial_inactivo);
			}

			if (selectedPosition < indicatorPanel.getChildCount()) {
				((ImageView) indicatorPanel.getChildAt(selectedPosition)).setImageResource((int) icons.get(selectedPosition));
			}
		}
	}

	/**
	 * Assigned in setupPager and read at click time by the dot listeners.
	 */
	ViewPager pager;
	private void setupPager(final View parent) {

		images = new ArrayList<Drawable>();
		images.add(getResources().getDrawable(R.drawable.superheroe_cliente));
		images.add(getResources().getDrawable(R.drawable.superheroe_videollamada));
		images.add(getResources().getDrawable(R.drawable.superheroe_mapas));

		icons = new ArrayList();
		icons.add(R.drawable.ic_carrusel_configuracion);
		icons.add(R.drawable.ic_carrusel_videollamada);
		icons.add(R.drawable.ic_carrusel_mapas);

		colors = new ArrayList();
		colors.add(Color.parseColor("#70dab3"));
		colors.add(Color.parseColor("#66c5bc"));
		colors.add(Color.parseColor("#aaa5d0"));

		//Popular lista de fragments
		ArrayList<PagerPageFragment> pages = new ArrayList<PagerPageFragment>();
		// Each page gets its position and this fragment as its PagerPageCallback.
		pages.add(PagerPageFragment.newInstance(0, this));
		pages.add(PagerPageFragment.newInstance(1, this));

		if (App.isGooglePlayAvailable()) {
			pages.add(PagerPageFragment.newInstance(2, this));
		} else {
			//Esconder el último indicador
			if (indicatorPanel != null) {
				// Without Play services only two pages exist, so the last dot is hidden; images,
				// icons and colors still keep three entries each.
				indicatorPanel.getChildAt(indicatorPanel.getChildCount() - 1).setVisibility(View.GONE);
			}
		}

		pagerAdapter = new ProvisionPagerAdapter(getFragmentManager(), pages);

		pager = (ViewPager) parent.findViewById(R.id.pager);
		pager.setAdapter(pagerAdapter);

		pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
		{
			@Override
			public void onPageSelected(final int position)
			{
				// The repaint runs through the activity's runOnUiThread; colors is read by
				// position, which is at most 2 here.
				getActivity().runOnUiThread(new Runnable()
				{	
					@Override
					public void run()
					{
						updateIndicators(position);
						// Rebinds the button: page 0 calls onInitialAction, page 1 onMiddleAction,
						// page 2 onFinalAction.
						setupActionButton(position);
						mainLayout.setBackgroundColor((int)colors.get(position));
						listener.setAccentColor((int)colors.get(position));
					}
				});
			}

			@Override
			public void onPageScrolled(int pos, float offset, int position)
			{
				// ViewPager does not report the first page as selected, so the first scroll
				// callback at page 0 with both offsets zero triggers the setup for it. The third
				// argument is ViewPager's pixel offset despite its name.
				if (initialScroll && offset == 0 && position == 0) {
					//Lanzar un onPageSelected falso para cargar la info inicial de primera página
					onPageSelected(0);
					initialScroll = false;
				}

				// Cross-fades the current page and the next one; e.g. leaving page 0 with offset
				// 0.3 gives page 1 alpha 0.3 and page 0 alpha 0.7. The last page has no neighbour,
				// hence the bound.
				if (pos < pagerAdapter.getCount()-1) {
					PagerPageFragment ppf = pagerAdapter.getPage(pos);
					PagerPageFragment nextppf = pagerAdapter.getPage(pos+1);
					
					if (ppf != null && nextppf != null) {
						nextppf.setContentAlpha(offset);
						ppf.setContentAlpha(1 - offset);
					}
				}
			}

			@Override
			public void onPageScrollStateChanged(int pos) {}
		});

		// Page 0's colour is applied here directly because the synthetic selection only runs on a
		// later scroll callback.
		pager.setCurrentItem(0);
		mainLayout.setBackgroundColor((int)colors.get(0));
		listener.setAccentColor((int)colors.get(0));
	}
	
	/**
	 * Replaces the button's listener on every page change, so only the current page's action stays
	 * active. Positions outside 0 to 2 fall back to onInitialAction like page 0.
	 */
	private void setupActionButton(int position)
	{
		if (position == 0) {
			actionButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onInitialAction();
				}
			});
		}
		else if (position == 1)
		{
			actionButton.setOnClickListener(new View.OnClickListener()
			{	
				@Override
				public void onClick(View v)
				{
					listener.onMiddleAction();
				}
			});
		}
		else if (position == 2)
		{
			actionButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					listener.onFinalAction();
				}
			});
		}
		else
		{
			actionButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					onInitialAction();
				}
			});
		}
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		try {
			// A host that does not implement the interface is rethrown as ClassCastException
			// naming the context.
			listener = (ProvisionSelectorInitialFragmentInterface) context;
			provisionManager = OnboardingEnvironment.getInstance();
			provisionManager.fetchEnvironment(getActivity(), createLoadListener());
		} catch (ClassCastException ex) {
			throw new ClassCastException(context.toString() + " must implement ProvisionSelectorInitialFragmentInterface");
		}
	}

	private OnboardingEnvironment.EnvironmentCallback createLoadListener(){
		return new OnboardingEnvironment.EnvironmentCallback() {
			@Override
			public void onEnvironmentResolved(String cheatEnvironment) {

				// The result is applied only while the activity is alive and not finishing and
				// after setupPager has created the adapter; otherwise it is dropped.
				if (getActivity() != null
				&& !getActivity().isFinishing()
				&& pagerAdapter != null) {
					// Page index 1 is the page whose description depends on the resolved
					// environment string.
					PagerPageFragment page = pagerAdapter.getPage(1);
					if (page != null){
						page.setDescriptionFor(cheatEnvironment);
					}
				}
			}
		};
	}

	@Override
	public Drawable getPageImage(int position) {
		if(images != null) {
			if (position > images.size()) {
				return images.get(0);
			} else {
				return images.get(position);
			}
		}
		return null;
	}

	@Override
	public boolean isOnboardingEnabled() {
		// Onboarding is reported straight from the environment singleton set in onAttach.
		return provisionManager.isOnboarding();
	}

	@Override
	public boolean isTapEnabled() {
		// Tap handling is enabled exactly when the environment reports cheat mode.
		return provisionManager.isCheat();
	}

	@Override
	public void onTapLimitReached() {
		// When a page reports the tap limit, the environment switches from cheat mode to
		// onboarding.
		provisionManager.switchCheatToOnboarding();
	}

	/**
	 * Serves the pre-built page list; getItem returns the same instances held in pages, which
	 * getPage exposes for alpha and description updates.
	 */
	public static  class ProvisionPagerAdapter extends FragmentStatePagerAdapter
	{
		private ArrayList<PagerPageFragment> pages;

		@Override
		public Fragment getItem(int position) {
			return this.getPage(position);
		}

		public ProvisionPagerAdapter(FragmentManager fragmentManager, ArrayList<PagerPageFragment> pageList) {
			super(fragmentManager);
			this.pages = pageList;
		}

		@Override
		public int getCount() {
			// A null list yields zero pages, and getPage then returns null.
			if (pages != null) {
				return pages.size();
			} else {
				return 0;
			}
		}

		public PagerPageFragment getPage(int position) {
			if (pages != null) {
				return pages.get(position);
			} else {
				return null;
			}
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// Titles are just the position number, e.g. "1" for the second page.
			return "" + position;
		}

	}
}

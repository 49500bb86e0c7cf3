/*
 * Runs a swipeable install walkthrough: a ViewPager with five pages, a row of step dots, and next,
 * skip and finish buttons. setupViewPager builds the page list in a fixed order. Each page change
 * goes through onPageSelected, which records currentPage, refreshes the buttons and dots, and
 * starts the Lottie animation of the new page. Pages call back through
 * InstalacionListener.getSlideFile to get the animation file for their own position value. Skip,
 * finish, and a back press on a special page all hand off to ExitAction.
 */
package es.allatro.bancamovil.info.instalacion;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.elroro.screen.activity.base.LangSupportAppCompatActivity;

import es.caixagalicia.activamovil.R;

import java.util.ArrayList;

import app.navigation.ExitAction;

public class InfoInstalacionActivity extends LangSupportAppCompatActivity implements InstalacionFragment.InstalacionListener {

    /**
     * Assigned in setupViewPager. The next-button listener reads it at click time, which is after
     * onCreate has finished.
     */
    ViewPager pager;
    private ImageButton nextButton;
    private ImageButton finishButton;
    private TextView skipButton;
    private View titleView;
    private LinearLayout dotsPanel;
    /**
     * Index of the selected page, kept by onPageSelected and read by onBackPressed to decide
     * whether back leaves the walkthrough.
     */
    private int currentPage = 0;

    private InfoInstalacionActivity.InstalacionPagerAdapter adapter;
    private ArrayList<Drawable> images;
    /**
     * Lottie file names, looked up by a page's position value rather than by its pager index.
     */
    private ArrayList<String> slideFiles;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info_instalacion);

        dotsPanel = (LinearLayout) findViewById(R.id.panelPie);

        finishButton = (ImageButton) findViewById(R.id.btnFinalizar);
        finishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitOnboarding();
            }
        });

        skipButton = (TextView) findViewById(R.id.btnSaltar);
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitOnboarding();
            }
        });

        nextButton = (ImageButton) findViewById(R.id.btnSiguiente);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ViewPager clamps an index past the last page to the last page, so pressing next
                // there keeps the current page.
                pager.setCurrentItem(pager.getCurrentItem() + 1);
            }
        });

        titleView = findViewById(R.id.textoTitulo);

        setupViewPager();
        // The page listener only fires on changes, so the state for the first page is applied here
        // by hand.
        updateButtons(0);
        updateDots(0);
    }

    private void setupViewPager() {
        images = new ArrayList<>();
        images.add(getResources().getDrawable(R.drawable.img_imagen_instalacion_1));
        images.add(getResources().getDrawable(R.drawable.img_imagen_instalacion_1));
        images.add(getResources().getDrawable(R.drawable.img_imagen_instalacion_2));
        images.add(getResources().getDrawable(R.drawable.img_imagen_instalacion_2));
        images.add(getResources().getDrawable(R.drawable.img_imagen_instalacion_2));

        slideFiles = new ArrayList<>();
        slideFiles.add("slider-01.json");
        slideFiles.add("slider-02.json");
        slideFiles.add("slider-03.json");
        slideFiles.add("slider-04.json");
        slideFiles.add("slider-01.json");

        // Pager index and fragment position differ. Index 0 is the special-text fragment with
        // position 0, and indexes 1 to 4 carry positions 0 to 3. So the page at index 2 shows
        // title 2 and slider-02.json. Only the last entry is created with special true, which
        // makes it the page with the finish button.
        ArrayList<InstalacionFragment> fragments = new ArrayList<>();
        fragments.add(InstalacionEspecialFragment.newInstance2(0, false));
        fragments.add(InstalacionFragment.newInstance(0, false));
        fragments.add(InstalacionFragment.newInstance(1, false));
        fragments.add(InstalacionFragment.newInstance(2, false));
        fragments.add(InstalacionFragment.newInstance(3, true));

        adapter = new InfoInstalacionActivity.InstalacionPagerAdapter(getSupportFragmentManager(), fragments);

        pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(adapter);

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentPage = position;
                // onPageSelected is delivered on the main thread, where runOnUiThread runs the
                // block at once.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updateButtons(position);
                        updateDots(position);
                    }
                });

                // The special page has no animation to play
                if (!(adapter.getFragment(position) instanceof InstalacionEspecialFragment)) {
                    // getFragment returns the instance held in the list. playAnimation does
                    // nothing until that fragment has created its view.
                    InstalacionFragment fragment = adapter.getFragment(position);
                    if (fragment != null) {
                        fragment.playAnimation();
                    }
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    public String getSlideFile(int position) {
        // Returns null while setupViewPager has not yet filled the list.
        if (slideFiles != null) {
            // Positions beyond the list fall back to the second file
            if (position > slideFiles.size()) {
                return slideFiles.get(1);
            } else {
                return slideFiles.get(position);
            }
        }
        return null;
    }

    /**
     * Shows only the finish button on a page whose fragment has special set, and only next and
     * skip on any other page. INVISIBLE keeps each button's layout space. Skipped while finishing
     * or before the adapter exists.
     */
    private void updateButtons(int page) {
        if (!isFinishing() && adapter != null) {
            InstalacionFragment fragment = adapter.getFragment(page);
            if (fragment != null && finishButton != null) {
                finishButton.setVisibility(fragment.isSpecial() ? View.VISIBLE : View.INVISIBLE);
                nextButton.setVisibility(fragment.isSpecial() ? View.INVISIBLE : View.VISIBLE);
                skipButton.setVisibility(fragment.isSpecial() ? View.INVISIBLE : View.VISIBLE);
            }
        }
    }

    /**
     * Resets every footer child to the inactive dot, then marks the one at the page index. Each
     * child must be an ImageView. With five dots and page 4, the last dot is active; a page at or
     * past the child count leaves all dots inactive.
     */
    private void updateDots(int page) {
        if (dotsPanel != null) {
            for (int i = 0; i < dotsPanel.getChildCount(); i++) {
                ((ImageView) dotsPanel.getChildAt(i)).setImageResource(R.drawable.paso_novedad_inactivo);
            }
            if (page < dotsPanel.getChildCount()) {
                ((ImageView) dotsPanel.getChildAt(page)).setImageResource(R.drawable.paso_novedad_activo);
            }
        }
    }

    /**
     * Does not call super, so back on a page without special set is ignored, and on a special page
     * it exits. The null branch is reached only when the adapter holds no list.
     */
    @Override
    public void onBackPressed() {
        InstalacionFragment fragment = adapter.getFragment(currentPage);
        if (fragment != null) {
            if (fragment.isSpecial()) {
                exitOnboarding();
            }
        } else {
            exitOnboarding();
        }
    }

    private void exitOnboarding() {
        new ExitAction(this).launch();
    }

    /**
     * Serves the prebuilt fragment list in order. getItem hands back the same instances the
     * activity reads through getFragment.
     */
    public static class InstalacionPagerAdapter extends FragmentPagerAdapter {

        private ArrayList<InstalacionFragment> fragments;

        public InstalacionPagerAdapter(FragmentManager fm, ArrayList<InstalacionFragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return (getFragment(position));
        }

        @Override
        public int getCount() {
            return (fragments != null ? fragments.size() : 0);
        }

        /**
         * Returns null only when the list is null. An index outside the list throws
         * IndexOutOfBoundsException.
         */
        public InstalacionFragment getFragment(int position) {
            if (fragments != null) {
                return fragments.get(position);
            }
            return null;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The title is the index as text, e.g. "3" for the fourth page.
            return "" + position;
        }
    }
}

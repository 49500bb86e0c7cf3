/*
 * Runs the novedades walkthrough: a ViewPager of three pages with step dots and next, skip and
 * finish buttons. onPageSelected records currentPage and refreshes the buttons and dots. Skip,
 * finish, or back on the special page hand off to ExitAction. Pages pull a background drawable
 * from getImage by their position value, and no animation is played.
 */
package es.allatro.bancamovil.info.novedades;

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

public class InfoNovedadesActivity extends LangSupportAppCompatActivity implements NovedadesFragment.NovedadesImageProvider {

    ViewPager pager;
    private ImageButton nextButton;
    private ImageButton finishButton;
    private TextView skipButton;
    private LinearLayout dotsPanel;
    private int currentPage = 0;

    private InfoNovedadesActivity.NovedadesPagerAdapter adapter;
    /**
     * Background drawables looked up by page position, with two entries for the two text pages.
     */
    private ArrayList<Drawable> images;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info_novedades);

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
                // ViewPager clamps an index past the last page, so next on the last page stays
                // there.
                pager.setCurrentItem(pager.getCurrentItem() + 1);
            }
        });

        setupViewPager();
        // Page changes alone trigger the listener, so the first page's buttons and dots are set
        // here.
        updateButtons(0);
        updateDots(0);
    }

    private void setupViewPager() {
        images = new ArrayList<>();
        images.add(getResources().getDrawable(R.drawable.img_novedades_1));
        images.add(getResources().getDrawable(R.drawable.img_novedades_2));

        // Pager index equals position here. Only the third page, the special fragment, is created
        // with special true, so it alone shows finish.
        ArrayList<NovedadesFragment> fragments = new ArrayList<>();
        fragments.add(NovedadesFragment.newInstance(0, false));
        fragments.add(NovedadesFragment.newInstance(1, false));
        fragments.add(NovedadesEspecialFragment.newInstance3(2, true));

        adapter = new InfoNovedadesActivity.NovedadesPagerAdapter(getSupportFragmentManager(), fragments);

        pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(adapter);

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentPage = position;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updateButtons(position);
                        updateDots(position);
                    }
                });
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
    public Drawable getImage(int position) {
        // Returns null before setupViewPager fills the list.
        if (images != null) {
            // Positions beyond the list fall back to the second image
            if (position > images.size()) {
                return images.get(1);
            } else {
                return images.get(position);
            }
        }
        return null;
    }


    /**
     * A page with special set shows only finish; any other page shows next and skip. Skipped while
     * finishing or before the adapter exists.
     */
    private void updateButtons(int page) {
        if (!isFinishing() && adapter != null) {
            NovedadesFragment fragment = adapter.getFragment(page);
            if (fragment != null && finishButton != null) {
                finishButton.setVisibility(fragment.isSpecial() ? View.VISIBLE : View.INVISIBLE);
                nextButton.setVisibility(fragment.isSpecial() ? View.INVISIBLE : View.VISIBLE);
                skipButton.setVisibility(fragment.isSpecial() ? View.INVISIBLE : View.VISIBLE);
            }
        }
    }

    /**
     * Resets every footer ImageView to inactive, then activates the one at the page index. With
     * three dots and page 1, the middle dot is active.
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
     * Does not call super, so back is ignored on the two text pages and exits on the special one.
     */
    @Override
    public void onBackPressed() {
        NovedadesFragment fragment = adapter.getFragment(currentPage);
        if(fragment != null){
            if(fragment.isSpecial()){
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
     * Returns the prebuilt fragments in list order. getItem and getFragment share the same
     * instances.
     */
    public static class NovedadesPagerAdapter extends FragmentPagerAdapter {

        private ArrayList<NovedadesFragment> fragments;

        public NovedadesPagerAdapter(FragmentManager fm, ArrayList<NovedadesFragment> fragments) {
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
         * Null only when the list is null. An index outside the list throws
         * IndexOutOfBoundsException.
         */
        public NovedadesFragment getFragment(int position) {
            if (fragments != null) {
                return fragments.get(position);
            }
            return null;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return "" + position;
        }
    }
}

/*
 * Shows one page of a pager: a title, a description and a background image chosen by page index.
 * The page number lives in the fragment arguments so it survives recreation. A PagerPageCallback,
 * either passed in or found on the parent fragment or activity, supplies the image and decides
 * which description page 1 shows. On page 1, while the callback allows it, repeated taps on the
 * image report to the callback and switch the description to the onboarding text. Views are bound
 * in onCreateView, and the public setters that touch views do nothing before then.
 */
package es.allatro.bancamovil.provision;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import es.caixagalicia.activamovil.R;

public class PagerPageFragment extends Fragment {
    private TextView        titleView;
    private TextView        descriptionView;
    private ImageView       backgroundView;
    /**
     * May be null; bindContent then uses the no-onboarding text on page 1, sets no image and
     * ignores taps.
     */
    private PagerPageCallback callback;
    private int page;
    /**
     * Counts taps across clicks on the page-1 image and goes back to 0 each time the third is
     * reached.
     */
    private int tapCount = 0;
    private static final String ARG_PAGE = "page";


    public PagerPageFragment(){}

    /**
     * The page is kept in the arguments. A fragment rebuilt through the empty constructor takes its
     * callback from the parent fragment or activity when either implements PagerPageCallback.
     */
    public static PagerPageFragment newInstance(int page, PagerPageCallback callback) {
        PagerPageFragment fragment = new PagerPageFragment();
        // Arguments must exist before setPage, since setPage only writes ARG_PAGE into a non-null
        // bundle.
        fragment.setArguments(new Bundle());
        fragment.setPage(page);
        fragment.setCallback(callback);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null)
            page = getArguments().getInt(ARG_PAGE, page);
        if (callback == null) {
            // The parent fragment is checked before the activity, so a parent that implements the
            // callback wins when both do.
            if (getParentFragment() instanceof PagerPageCallback)
                callback = (PagerPageCallback) getParentFragment();
            else if (getActivity() instanceof PagerPageCallback)
                callback = (PagerPageCallback) getActivity();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.initial_pager_fragment, container, false);
        titleView = v.findViewById(R.id.textoTitulo);
        descriptionView = v.findViewById(R.id.textoDescripcion);
        backgroundView = v.findViewById(R.id.imagenFondo);
        // Runs after the three views are found, since bindContent writes to all of them.
        bindContent();
        return v;
    }

    public void bindContent(){
        // Pages 0, 1 and 2 have their own texts; any other number, including negative ones, falls
        // to the page-0 texts.
        switch (getPage()){
            case 1:
                titleView.setText(getString(R.string.title_pagina1_paso2_provision));
                // Page 1 with a callback follows isOnboardingEnabled(); without a callback it
                // always gets the no-onboarding text.
                if (callback!=null)
                    if (callback.isOnboardingEnabled()) {
                        descriptionView.setText(getString(R.string.text_pagina1_paso2_provision));
                    }
                    else {
                        descriptionView.setText(getString(R.string.text_pagina1_paso2_provision_sinOnboarding));
                    }
                else {
                    descriptionView.setText(getString(R.string.text_pagina1_paso2_provision_sinOnboarding));
                }
                break;
            case 2:
                titleView.setText(getString(R.string.title_pagina1_paso3_provision));
                descriptionView.setText(getString(R.string.text_pagina1_paso3_provision));
                break;
            case 0:
            default:
                titleView.setText(getString(R.string.title_pagina1_paso1_provision));
                descriptionView.setText(getString(R.string.text_pagina1_paso1_provision));
                break;
        }
        // With no callback the image view keeps whatever the layout set.
        if (callback != null)
            backgroundView.setImageDrawable(getCallback().getPageImage(getPage()));

        // Three taps on the second page's image switch the description to the onboarding text
        if (getPage()==1) {
            backgroundView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Taps made while isTapEnabled() is false are not counted, so the count
                    // resumes from its earlier value once taps are enabled again.
                    if (callback != null && callback.isTapEnabled()) {
                        tapCount++;
                        // With taps enabled, the first two taps only count; the third resets the
                        // count, calls onTapLimitReached and sets the onboarding description.
                        if (tapCount >= 3) {
                            tapCount=0;
                            callback.onTapLimitReached();
                            descriptionView.setText(getString(R.string.text_pagina1_paso2_provision));
                        }
                    }
                }
            });
        }
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
        // Keeps the arguments in step with the field, so a page set after creation is still
        // restored by onCreate.
        if (getArguments() != null)
            getArguments().putInt(ARG_PAGE, page);
    }

    public PagerPageCallback getCallback() {
        return callback;
    }

    public void setCallback(PagerPageCallback callback) {
        this.callback = callback;
    }


    /**
     * Each view is null-checked because the views exist only after onCreateView; calls made
     * earlier change nothing.
     */
    public void setContentAlpha(float alpha){
        if (backgroundView!=null)
            backgroundView.setAlpha(alpha);
        if (descriptionView!=null)
            descriptionView.setAlpha(alpha);
        if (titleView!=null)
            titleView.setAlpha(alpha);
    }

    public void setDescriptionFor(String type) {
        if (descriptionView!=null){
            // Only a case-insensitive match of "onboarding" selects the onboarding text; any other
            // string selects the no-onboarding text, and type must be non-null.
            if (type.equalsIgnoreCase("onboarding")){
                descriptionView.setText(getString(R.string.text_pagina1_paso2_provision));
            } else {
                descriptionView.setText(getString(R.string.text_pagina1_paso2_provision_sinOnboarding));
            }
        }
    }

    public interface PagerPageCallback {
        public Drawable getPageImage(int page);

        public boolean isOnboardingEnabled();
        public boolean isTapEnabled();
        public void onTapLimitReached();
    }
}

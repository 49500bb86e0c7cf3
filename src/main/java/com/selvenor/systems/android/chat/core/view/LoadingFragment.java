/*
 * Shows the loading screen for a chat. It inflates a fixed layout and, when built with a work
 * group, fills in the header: icon, name, and an online/offline label or blank status text. If a
 * start location is also given, it slides the activity's chatFragment container from that screen
 * point into its laid-out place. The container's final position is only known after layout, so the
 * slide is set up in a one-shot pre-draw listener.
 */
package com.selvenor.systems.android.chat.core.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.selvenor.systems.android.chat.R;
import com.selvenor.systems.android.chat.core.WorkGroup;
import com.selvenor.systems.android.chat.utilities.Logger;

public class LoadingFragment extends Fragment {

    private static final Logger LOG = Logger.getLogger(LoadingFragment.class);

    private final int[] startLocation;
    private final WorkGroup workGroup;

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them; this one
     * leaves both fields null, so only the bare layout is shown.
     */
    public LoadingFragment() {
        this(null, null);
    }

    /**
     * startLocation holds screen coordinates in the getLocationOnScreen order; only index 1, the y
     * value, is read below.
     */
    LoadingFragment(final WorkGroup workGroup, final int[] startLocation) {
        this.workGroup = workGroup;
        this.startLocation = startLocation;
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.noma_chat_loading_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without a work group there is nothing to fill in, and no slide animation is set up
        // either.
        if (workGroup != null) {
            initHeader(view);
        }
    }

    private void initHeader(final View view) {
        ((ImageView) view.findViewById(R.id.chat_icon)).setImageDrawable(workGroup.getIcon());
        ((TextView) view.findViewById(R.id.mainText)).setText(workGroup.getName());
        // When the status is hidden, the status text is set to an empty string rather than left
        // with whatever the layout holds.
        if (workGroup.isStatusVisible()) {
            ((TextView) view.findViewById(R.id.statusText)).setText(workGroup.isOnline() ? getText(R.string.noma_chat_online) : getText(R.string.noma_chat_offline));
        } else {
            ((TextView) view.findViewById(R.id.statusText)).setText("");
        }

        // The container is looked up in the hosting activity, not in this fragment's view, so this
        // needs the fragment to be attached.
        final ConstraintLayout constraintLayout = getActivity().findViewById(R.id.chatFragment);

        // A null or empty start location skips the animation, and the container stays where layout
        // put it.
        if (startLocation != null && startLocation.length > 0) {
            constraintLayout.getViewTreeObserver().addOnPreDrawListener(
                    new ViewTreeObserver.OnPreDrawListener() {
                        @Override
                        public boolean onPreDraw() {
                            // The listener removes itself, so the setup runs only on the first
                            // pre-draw after layout, when the position is final.
                            constraintLayout.getViewTreeObserver().removeOnPreDrawListener(this);

                            final int[] location = new int[2];
                            constraintLayout.getLocationOnScreen(location);

                            int xDelta = location[0];
                            int yDelta = location[1];

                            // For example, a start y of 400 with the container at screen y 100
                            // gives a translation of 300, which then animates back to 0.
                            int animationTranslationY = startLocation[1] - yDelta;

                            constraintLayout.setPivotX(0);
                            constraintLayout.setPivotY(0);
                            // Scale is set to 1 and also animated to 1, so only the translation
                            // actually moves.
                            constraintLayout.setScaleX(1f);
                            constraintLayout.setScaleY(1f);
                            constraintLayout.setTranslationX(xDelta);
                            constraintLayout.setTranslationY(animationTranslationY);

                            // The animation starts on its own over 1000 ms, slowing toward the
                            // end.
                            constraintLayout.animate()
                                    .scaleX(1f)
                                    .scaleY(1f)
                                    .translationX(0)
                                    .translationY(0)
                                    .setDuration(1000)
                                    .setInterpolator(new DecelerateInterpolator());
                            // Returning true lets the current frame draw, with the starting
                            // translation applied.
                            return true;
                        }
                    });
        }
    }
}

/*
 * A CoordinatorLayout behavior for a floating action button that hides the button when content
 * scrolls down and shows it again when content scrolls up. The two overridden nested-scroll
 * callbacks only delegate to the public methods shouldStartNestedScroll and handleNestedScroll,
 * which hold the logic. Accepting a vertical nested scroll at the start is what makes the layout
 * deliver the later onNestedScroll calls.
 */
package es.allatro.bancamovil.widgets;

import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Interpolator;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * Comportamiento del FAB: se oculta al hacer scroll hacia abajo
 * y se muestra al hacer scroll hacia arriba.
 */
public class ScrollAwareFABBehavior extends FloatingActionButton.Behavior {

    private static final Interpolator interpolator = new FastOutSlowInInterpolator();
  
    private boolean hidden = false;
  
    public ScrollAwareFABBehavior(Context context, AttributeSet attrs) {
        // Turns off the base behavior's automatic hiding so that visibility changes come from
        // handleNestedScroll.
        setAutoHideEnabled(false);
    }
  
    @Override
    public boolean onStartNestedScroll(final CoordinatorLayout coordinatorLayout, final FloatingActionButton child,
    final View directTargetChild, final View target, final int nestedScrollAxes) {
        return this.shouldStartNestedScroll(coordinatorLayout, child, directTargetChild, target, nestedScrollAxes);
    }
  
    @Override
    public void onNestedScroll(final CoordinatorLayout coordinatorLayout, final FloatingActionButton child,
            final View target, final int dxConsumed, final int dyConsumed, final int dxUnconsumed, final int dyUnconsumed) {
        this.handleNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
    }

    public boolean shouldStartNestedScroll(CoordinatorLayout coordinatorLayout, FloatingActionButton child, View directTargetChild, View target, int nestedScrollAxes) {
        // Needs an exact match with the vertical axis; any other value, including both axes
        // together, is left to the superclass to accept or refuse.
        boolean startNestedScroll = nestedScrollAxes == ViewCompat.SCROLL_AXIS_VERTICAL;
        startNestedScroll = startNestedScroll
                || super.onStartNestedScroll(coordinatorLayout, child, directTargetChild, target, nestedScrollAxes);
        return startNestedScroll;
    }
  
    /**
     * Si hay un scroll hacia abajo, se oculta el FAB
     * Si hay un scroll hacia arriba, se muestra el FAB
     */
    public void handleNestedScroll(CoordinatorLayout coordinatorLayout, FloatingActionButton child, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);

        // A positive dyConsumed means the content moved down; zero leaves the button as it is.
        if (dyConsumed > 0) {
          final int visibility = child.getVisibility();
          // Only a visible button is hidden, so repeated scroll events do not restart the hide
          // animation.
          if (visibility == View.VISIBLE) {
            child.hide(new FloatingActionButton.OnVisibilityChangedListener() {
              @Override
              public void onHidden(FloatingActionButton fab) {
                  super.onHidden(fab);
                  // FloatingActionButton.hide leaves the button GONE, and CoordinatorLayout does
                  // not pass nested scroll events to GONE children; INVISIBLE keeps this behavior
                  // receiving scrolls so the button can be shown again.
                  fab.setVisibility(View.INVISIBLE);
              }
            });
          }
        } else if (dyConsumed < 0) {
          int visibility = child.getVisibility();
          // Shows the button only when it is not already visible, so repeated upward scrolls do
          // not replay the show animation.
          if (visibility != View.VISIBLE) {
            child.show();
          }
        }
    }
}

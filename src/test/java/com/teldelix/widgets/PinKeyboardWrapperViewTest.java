/*
 * Presses the PIN keyboard's buttons and records each call of the completion listener as one
 * string in delivered, so a test can compare the full sequence of calls. type maps each digit to
 * its key button and any negative value to the back key. The tests cover a completed PIN, deleting
 * and retyping a digit, and the free-numbers container.
 */
package com.teldelix.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.TextView;

import com.teldelix.widgets.components.pinKeyboard.PinKeyboardWrapperView;
import com.teldelix.widgets.components.pinKeyboard.pinContainer.PinContainerView;

import es.caixagalicia.activamovil.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PinKeyboardWrapperViewTest {

    private PinKeyboardWrapperView pinView;
    /**
     * Each listener call adds one entry of the form "pin complete"; the PIN prints as a list, for
     * example "[1, 9, 0, 7]".
     */
    private final List<String> delivered = new ArrayList<>();

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setTheme(R.style.AppTheme);
        pinView = new PinKeyboardWrapperView(activity);
        activity.setContentView(pinView);
        pinView.setOnCompleteListener((pin, complete) -> delivered.add(pin + " " + complete));
    }

    private void type(int... keys) {
        // The array is indexed by digit, so ids[7] is key 07; a value above 9 would go past its
        // end.
        int[] ids = {R.id.ibPinKey00, R.id.ibPinKey01, R.id.ibPinKey02, R.id.ibPinKey03, R.id.ibPinKey04,
                R.id.ibPinKey05, R.id.ibPinKey06, R.id.ibPinKey07, R.id.ibPinKey08, R.id.ibPinKey09};
        for (int key : keys) {
            // Any negative value presses the back key instead of a digit.
            View v = key < 0 ? pinView.findViewById(R.id.ibImagePinKeyBack) : pinView.findViewById(ids[key]);
            v.performClick();
        }
    }

    @Test
    public void keyboardDeliversTheTypedPinToTheContainerListener() {
        type(1, 9, 0, 7);
        assertEquals(List.of("[1, 9, 0, 7] true"), delivered);
    }

    @Test
    public void deleteKeyRemovesTheLastDigitAndExtraDigitsAreDropped() {
        // With the default limit four digits complete the PIN; the fifth digit is dropped and no
        // second call happens.
        type(1, 2, 3, 4, 5);
        // The back key removes the 4, and typing 8 completes the PIN again, which gives the second
        // entry.
        type(-1, 8);
        assertEquals(List.of("[1, 2, 3, 4] true", "[1, 2, 3, 8] true"), delivered);
    }

    @Test
    public void freeNumbersContainerShowsTheDigitsAsText() {
        // The limit of 6 is set before the container type; three digits then stay below the limit,
        // so the listener is not called.
        pinView.setPinLimit(6);
        pinView.setPinContainerType(PinKeyboardWrapperView.PinContainerType.FREENUMBERS);
        type(4, 0, 2);
        PinContainerView container = pinView.getPinContainer();
        // The free-numbers container shows every digit as one text in its first child.
        assertEquals("402", ((TextView) container.getChildAt(0)).getText().toString());
        assertTrue(delivered.isEmpty());
    }
}

/*
 * Hosts the keypad fragment in a bare FragmentActivity and attaches a listener that records each
 * callback as a string. It then taps four keys and checks the recorded sequence.
 */
package es.allatro.bancamovil.view.screen.widget;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import androidx.fragment.app.FragmentActivity;

import es.caixagalicia.activamovil.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** The PIN login's keypad: each key hands its digit, and the delete key a delete, to the listener. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PinKeyboardFragmentTest {

    @Test
    public void eachKeyReachesTheListener() {
        // The class-level @Config uses the plain Application instead of the app's own.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PinKeyboardFragment keyboard = new PinKeyboardFragment();
        // commitNow adds the fragment at once, so getView is not null when the keys are looked up.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, keyboard).commitNow();
        List<String> pressed = new ArrayList<>();
        keyboard.setListener(new PinKeyboardFragment.PinKeyListener() {
            @Override
            public void onDigitPressed(int digit) {
                pressed.add(String.valueOf(digit));
            }

            @Override
            public void onDeletePressed() {
                pressed.add("del");
            }
        });

        // The delete key sits between digits, so the check also covers the order of mixed
        // callbacks.
        int[] keys = {R.id.ibPinKey07, R.id.ibPinKey00, R.id.ibPinKeyBack, R.id.ibPinKey03};
        for (int id : keys) {
            keyboard.getView().findViewById(id).performClick();
        }

        // List equality compares order as well as values.
        assertEquals(List.of("7", "0", "del", "3"), pressed);
    }
}

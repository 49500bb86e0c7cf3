package com.elroro.coreui.widgets.pincontainer;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** The PIN row tells its listener each time the PIN fills. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PinContainerTest {

    @Test
    public void aPinCorrectedAfterFillingIsDeliveredAgain() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PinContainer pin = new PinContainer(activity);
        List<String> delivered = new ArrayList<>();
        pin.setPinCompleteListener((digits, complete) -> delivered.add(digits.toString()));

        for (int key : new int[] {1, 2, 3, 4, -1, 5}) pin.keyPressed(key);

        assertEquals(List.of("[1, 2, 3, 4]", "[1, 2, 3, 5]"), delivered);
    }
}

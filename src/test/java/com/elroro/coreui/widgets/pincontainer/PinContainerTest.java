/*
 * Builds a PIN row in a bare Robolectric activity and checks two things. The completion listener
 * fires again when a full PIN is corrected. On an xhdpi screen, the split separator and the
 * free-number text take the pixel sizes of their dimension resources.
 */
package com.elroro.coreui.widgets.pincontainer;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import es.caixagalicia.activamovil.R;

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

        // Four digits fill the PIN, the -1 key takes off the last one, and 5 fills it again, so
        // the listener should see two full PINs.
        for (int key : new int[] {1, 2, 3, 4, -1, 5}) pin.keyPressed(key);

        assertEquals(List.of("[1, 2, 3, 4]", "[1, 2, 3, 5]"), delivered);
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void theSeparatorAndTheFreeNumbersShowAtTheirSizeOnADenseScreen() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PinContainer pin = new PinContainer(activity);

        pin.setSplit(true);
        // getDimension already scales by density, so both sides are in pixels on xhdpi; the
        // tolerance absorbs float rounding.
        assertEquals(activity.getResources().getDimension(R.dimen.pin_container_split_size),
                ((TextView) pin.getChildAt(2)).getTextSize(), 0.01f);

        pin.setContainerType(PinContainer.TYPE_FREENUMBERS);
        assertEquals(activity.getResources().getDimension(R.dimen.pin_container_free_text_size),
                ((TextView) pin.getChildAt(0)).getTextSize(), 0.01f);
    }
}

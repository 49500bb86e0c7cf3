package com.teldelix.widgets;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;

import com.teldelix.widgets.components.inputs.InputAmountEditText;

import es.caixagalicia.activamovil.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class InputAmountEditTextTest {

    @Test
    public void theTypedAmountShowsWithItsThousandsGrouped() {
        Locale before = Locale.getDefault();
        Locale.setDefault(new Locale("es", "ES"));
        try {
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            activity.setTheme(R.style.AppTheme);
            InputAmountEditText field = new InputAmountEditText(activity, Robolectric.buildAttributeSet().build());
            field.setText("12345,5");
            assertEquals("12.345,5", field.getText().toString());
        } finally {
            Locale.setDefault(before);
        }
    }
}

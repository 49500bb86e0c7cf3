/*
 * Creates a CurrencyEditText on a plain activity after registering ConfigProviderImpl as
 * CoreProviders' configuration provider, then drives the binding functions in
 * CurrencyEditTextBindingKt. One test writes back, while the field has focus, the value the
 * binding reads, and expects the typed "25" to remain. The other sets 3000 from the model after an
 * earlier edit, moves focus in and out again, and expects the model value to stay 3000.
 */
package com.elroro.coreui.widgets.currencyedittext;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.elroro.CoreProviders;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import es.allatro.bancamovil.moduleintegration.ConfigProviderImpl;

/** The amount field keeps the digits typed while it has the focus. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CurrencyEditTextTest {

    private Activity activity;
    private CurrencyEditText field;

    @Before
    public void openScreen() {
        // Registered before the field is built, so the field finds a configuration provider when
        // it is constructed.
        CoreProviders.setConfigurationProvider(new ConfigProviderImpl());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The AppCompat theme is applied before the field is constructed from the activity.
        activity.setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light);
        field = new CurrencyEditText(activity, Robolectric.buildAttributeSet().build());
    }

    @Test
    public void theBindingPushingBackTheTypedValueLeavesTheTypedText() {
        activity.setContentView(field);
        field.requestFocus();
        field.getText().append("25");

        // Reading the value and writing it straight back while focused must leave the text exactly
        // as typed.
        CurrencyEditTextBindingKt.setModelActionValue(field, CurrencyEditTextBindingKt.getModelActionValue(field));

        assertEquals("25", field.getText().toString());
    }

    @Test
    public void aNewAmountFromTheModelOutlivesAFocusAfterAnEarlierEdit() {
        EditText other = new EditText(activity);
        LinearLayout screen = new LinearLayout(activity);
        screen.addView(field);
        screen.addView(other);
        activity.setContentView(screen);
        field.requestFocus();
        field.getText().append("25");
        // Moving focus away ends the "25" edit before the model pushes its new amount.
        other.requestFocus();

        CurrencyEditTextBindingKt.setModelActionValue(field, 3000L);
        field.requestFocus();
        // Focus enters and leaves once more, and the model's 3000 must not be replaced by the
        // earlier typed 25.
        other.requestFocus();

        assertEquals(Long.valueOf(3000), field.getModelActionValue());
    }
}

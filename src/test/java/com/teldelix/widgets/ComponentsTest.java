/*
 * Each test builds one widget directly on a plain activity themed with AppTheme and checks a
 * single outcome. The amount field is checked for how it formats a typed amount under a chosen
 * default Locale. The phone field is checked for what it passes to its listener when Enter is
 * pressed. The chart views are checked for which root view they report. Two views are checked for
 * reading values from an attribute set, as a layout would give them.
 */
package com.teldelix.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.app.Application;
import android.view.KeyEvent;
import android.widget.LinearLayout;

import com.lanvoto.widgets.GestorGraficasTFPlanaSeguros;
import com.lanvoto.widgets.GraficaTFPlanaSegurosConIconoYValor;
import com.teldelix.widgets.components.activities.searchable.model.ContactVO;
import com.teldelix.widgets.components.inputPhoneViewWrapper.InputPhoneWrapperView;
import com.teldelix.widgets.components.inputs.InputAmountEditText;
import com.teldelix.widgets.components.operation.OperationDetailView;
import com.teldelix.widgets.components.row.MovementRowView;

import es.caixagalicia.activamovil.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import kotlin.Unit;

/** The components as a layout or a person gives them their values: the amount typed, an icon, the texts. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ComponentsTest {

    /**
     * A new activity is built before each test, so widgets never share a parent.
     */
    private Activity activity;

    @Before
    public void openScreen() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The theme is set before any widget is built, so the widgets resolve their attributes
        // from AppTheme.
        activity.setTheme(R.style.AppTheme);
    }

    @Test
    public void theTypedAmountShowsWithItsThousandsGrouped() {
        // Spanish formatting uses a comma for decimals and a dot for thousands, so "12345,5"
        // becomes "12.345,5".
        assertEquals("12.345,5", typedIn(new Locale("es", "ES"), "12345,5"));
    }

    @Test
    public void aDecimalAmountTypedWithADotKeepsItsDecimals() {
        // US formatting reverses the marks: "12345.5" becomes "12,345.5", and the decimal digit is
        // kept.
        assertEquals("12,345.5", typedIn(Locale.US, "12345.5"));
    }

    /** The amount field's text once the amount is typed where the phone's language is the one given. */
    private String typedIn(Locale locale, String amount) {
        // Locale.getDefault is JVM-wide; the finally block restores the previous value even if
        // building the field throws, so later tests see the usual locale.
        Locale before = Locale.getDefault();
        Locale.setDefault(locale);
        try {
            // The field is built inside the try so that it reads the locale set just above.
            InputAmountEditText field = new InputAmountEditText(activity, Robolectric.buildAttributeSet().build());
            field.setText(amount);
            return field.getText().toString();
        } finally {
            Locale.setDefault(before);
        }
    }

    @Test
    public void enterOnThePhoneFieldGivesItsNumberToTheListener() {
        InputPhoneWrapperView phone = new InputPhoneWrapperView(activity);
        activity.setContentView(phone);
        List<ContactVO> picked = new ArrayList<>();
        // The listener is a Kotlin function type, so a Java lambda has to return Unit.INSTANCE.
        phone.setOnSelectedContact(contact -> { picked.add(contact); return Unit.INSTANCE; });
        phone.setPhoneNumber("612345678");
        // Only an ACTION_DOWN event is sent; one key-down is enough for exactly one listener call.
        phone.findViewById(R.id.etPhoneNumber).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertEquals(1, picked.size());
        // Spaces are removed before comparing, so the check ignores any grouping in how the number
        // is stored.
        assertEquals("612345678", picked.get(0).getPhoneNumbers().get(0).replace(" ", ""));
    }

    @Test
    public void theInsuranceChartsAnswerTheWindowsRootView() {
        LinearLayout screen = new LinearLayout(activity);
        GestorGraficasTFPlanaSeguros charts = new GestorGraficasTFPlanaSeguros(activity, Robolectric.buildAttributeSet().build());
        GraficaTFPlanaSegurosConIconoYValor row = new GraficaTFPlanaSegurosConIconoYValor(activity, Robolectric.buildAttributeSet().build());
        screen.addView(charts);
        screen.addView(row);
        activity.setContentView(screen);
        // Once the layout is the activity's content, getRootView on any view in it gives the
        // window's decor view.
        assertSame(activity.getWindow().getDecorView(), charts.getRootView());
        assertSame(activity.getWindow().getDecorView(), row.getRootView());
    }

    @Test
    public void aLayoutsIconIsTheDrawableItNames() {
        // The attribute set names a drawable as a layout would, and getIconRow returns that
        // drawable's resource id.
        MovementRowView row = new MovementRowView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.iconRow, "@drawable/ic_mov_generico")
                .build());
        assertEquals(R.drawable.ic_mov_generico, row.getIconRow());
    }

    @Test
    public void theTextsALayoutGivesAreTheOnesReadBack() {
        // Both texts are given as layout attributes and must come back unchanged through the
        // getters.
        OperationDetailView view = new OperationDetailView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.operationType, "Transferencia")
                .addAttribute(R.attr.operationQuantity, "-12,50")
                .build());
        assertEquals("Transferencia", view.getOperationType());
        assertEquals("-12,50", view.getOperationQuantity());
    }
}

package com.teldelix.widgets;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;

import com.teldelix.widgets.components.operation.OperationDetailView;

import es.caixagalicia.activamovil.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OperationDetailViewTest {

    @Test
    public void theTextsALayoutGivesAreTheOnesReadBack() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setTheme(R.style.AppTheme);
        OperationDetailView view = new OperationDetailView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.operationType, "Transferencia")
                .addAttribute(R.attr.operationQuantity, "-12,50")
                .build());
        assertEquals("Transferencia", view.getOperationType());
        assertEquals("-12,50", view.getOperationQuantity());
    }
}

package com.teldelix.widgets;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;

import com.teldelix.widgets.components.row.MovementRowView;

import es.caixagalicia.activamovil.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MovementRowViewTest {

    @Test
    public void aLayoutsIconIsTheDrawableItNames() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setTheme(R.style.AppTheme);
        MovementRowView row = new MovementRowView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.iconRow, "@drawable/ic_mov_generico")
                .build());
        assertEquals(R.drawable.ic_mov_generico, row.getIconRow());
    }
}

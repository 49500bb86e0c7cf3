package com.garlavo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;

import bankserver.BankSession;
import com.elroro.coreui.widgets.currencyedittext.CurrencyEditTextBindingKt;
import com.elroro.coreui.widgets.currencyedittext.CurrencyEditText;
import com.garlavo.presentation.NewMelsaLinActivity;

/**
 * Frequent operations (ValneLin/MelsaLin) through their screens against the bank stand-in: the
 * empty list, a new operation to an IBAN for an amount, and the list showing it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ValneLinScreensTest {

    private BankSession bank;

    @Before
    public void open() throws Exception {
        bank = new BankSession();
    }

    @After
    public void close() {
        bank.close();
    }

    @Test
    public void emptyListThenANewOperationShowsInIt() throws Exception {
        ActivityController<ValneLinActivity> controller = Robolectric.buildActivity(ValneLinActivity.class).setup();
        ValneLinActivity list = controller.get();
        View empty = list.findViewById(R.id.clValneLinEmpty);
        BankSession.until(() -> empty.getVisibility() == View.VISIBLE);

        list.findViewById(R.id.btnNewMelsaLin).performClick();
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(NewMelsaLinActivity.class.getName(), next.getComponent().getClassName());

        NewMelsaLinActivity form = Robolectric.buildActivity(NewMelsaLinActivity.class, next).setup().get();
        Button save = form.findViewById(R.id.btnNewMelsaLinSave);
        ((TextView) form.findViewById(R.id.etNewMelsaLinIban)).setText("ES7921000813610123456789");
        CurrencyEditTextBindingKt.setModelActionValue((CurrencyEditText) form.findViewById(R.id.etNewMelsaLinAmount), 2500L);
        BankSession.until(save::isEnabled);
        save.performClick();
        BankSession.until(form::isFinishing);
        assertEquals(1, bank.data("operacionesFrecuentes").size());

        controller.pause().resume();
        RecyclerView rows = list.findViewById(R.id.rvValneLin);
        BankSession.until(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 1);
        assertEquals(View.GONE, empty.getVisibility());
    }
}

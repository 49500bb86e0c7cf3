/*
 * Builds loan models from the session's stored prestamos rows, copying only number and type, and
 * runs the loans action with them and index 0 from a bare activity. The activity that the action
 * started is then built from its recorded intent. The test waits until the spinner holds the
 * single loan with its number selected and a visible HIPOTECARIA text appears.
 */
package com.obberen;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.di2.KoinHelper;
import app.navigation.LoansCreditsAction;
import bankserver.BankSession;
import com.obberen.presentation.activity.LoansCreditsActivity;
import loans.LoansNavigation;
import loans.model.LoanCreditModel;
import resources.R;

/**
 * Loans and credits: the customer's loans as the bank stand-in holds them, opened the way the
 * products screens open them; the detail screen asks the bank for the selected one's detail and
 * shows it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LoansCreditsScreenTest {

    /**
     * A fresh session is made before each test and closed after it, so no stored data carries over
     * between tests.
     */
    private BankSession bank;

    @Before
    public void open() throws Exception {
        bank = new BankSession();
        // KoinHelper is initialised with the Robolectric application on every test, before any
        // activity is built.
        KoinHelper.initKoin(RuntimeEnvironment.getApplication());
    }

    @After
    public void close() {
        bank.close();
    }

    /**
     * Searches the views recursively. A TextView with exactly this text counts only if isShown
     * reports it and its ancestors visible. A hidden match returns false for that child only, and
     * the parent's loop goes on with its other children.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view.isShown();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    @Test
    public void theListedLoanOpensWithItsDetail() throws Exception {
        List<LoanCreditModel> loans = new ArrayList<>();
        for (Map<String, Object> stored : bank.data("prestamos")) {
            LoanCreditModel loan = new LoanCreditModel();
            loan.setNumber((String) stored.get("NUMEROPRESTAMO"));
            loan.setType((String) stored.get("TIPO"));
            loans.add(loan);
        }
        Activity products = Robolectric.buildActivity(Activity.class).setup().get();
        // Robolectric records the activity the action starts instead of launching it, so the
        // intent is taken from the shadow. Index 0 points at the first built loan.
        new LoansCreditsAction(products, new LoansNavigation(loans, 0)).execute();
        Intent next = shadowOf(products).getNextStartedActivity();

        LoansCreditsActivity detail = Robolectric.buildActivity(LoansCreditsActivity.class, next).setup().get();
        Spinner spinner = detail.findViewById(R.id.spinner);
        // The test polls until the adapter holds exactly the one listed loan, then compares the
        // selected item with that loan's number as a string.
        BankSession.until(() -> spinner.getAdapter() != null && spinner.getAdapter().getCount() == 1);
        assertEquals("20800000130000111", spinner.getSelectedItem());
        BankSession.until(() -> shows(detail.getWindow().getDecorView(), "HIPOTECARIA"));
    }
}

/*
 * Builds a minimal host activity whose onCreate creates a Model and hands the same instance to a
 * Screen fragment committed synchronously into a container. Each test then calls handleError on
 * that model with a BaseError and checks how the host reacts. PREVIOUS_SCREEN_ACTION starts
 * GenericErrorActivity with the error as an extra, finishes the host and leaves loading false. A
 * null action shows the popup's text in a dialog and keeps the host. TIMEOUT_EXIT_ACTION then
 * starts TimeOutActivity and finishes the host.
 */
package com.elroro.coreui.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.TextView;

import activa.model.ModelAction.ScreenAction;
import com.elroro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** A view model's error reaches the screen through BaseViewModelFragment and BaseActivity. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BaseViewModelFragmentErrorTest {

    /**
     * Model and Screen add nothing to their bases, so only the base classes' error handling is
     * exercised.
     */
    public static class Model extends BaseViewModel {
    }

    public static class Screen extends BaseViewModelFragment<Model> {
    }

    public static class Host extends BaseViewModelActivity<Model> {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            FrameLayout container = new FrameLayout(this);
            // The container takes the id the fragment transaction below adds into.
            container.setId(R.id.flFragmentContainer);
            setContentView(container);
            // The model is set on the activity before getViewModel is read, so the fragment
            // receives this same instance and errors raised on host.getViewModel() reach it.
            setViewModel(new Model());
            Screen screen = new Screen();
            screen.setViewModel(getViewModel());
            // commitNow attaches the fragment synchronously, before onCreate returns.
            getSupportFragmentManager().beginTransaction().add(R.id.flFragmentContainer, screen).commitNow();
        }
    }

    private static Host host() {
        return Robolectric.buildActivity(Host.class).setup().get();
    }

    @Test
    public void previousScreenErrorOpensTheErrorScreenWithItsPopupAndLeaves() {
        Host host = host();
        host.getViewModel().handleError(new BaseError(ScreenAction.PREVIOUS_SCREEN_ACTION,
                new PopupModel("Aviso", "Saldo insuficiente"), null));

        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals("com.elroro.coreui.errorhandling.GenericErrorActivity", started.getComponent().getClassName());
        // The error travels as a serializable extra under this literal key.
        BaseError error = (BaseError) started.getSerializableExtra("GenericErrorActivity.PARAM_BASE_ERROR");
        assertEquals(ScreenAction.PREVIOUS_SCREEN_ACTION, error.getAction());
        assertEquals("Saldo insuficiente", error.getPopup().getText());
        assertTrue(host.isFinishing());
        assertEquals(Boolean.FALSE, host.getViewModel().getLoading().getValue());
    }

    @Test
    public void unhandledErrorShowsItsPopupInADialogAndTimeoutLeavesForTheTimeoutScreen() {
        Host host = host();
        host.getViewModel().handleError(new BaseError(null, new PopupModel("Error", "Servicio no disponible"), null));

        // The latest dialog is the one the unhandled error opened.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Servicio no disponible", ((TextView) dialog.findViewById(R.id.tvText)).getText().toString());
        assertFalse(host.isFinishing());

        // The same host handles a second error after the dialog, which it stayed open for.
        host.getViewModel().handleError(new BaseError(ScreenAction.TIMEOUT_EXIT_ACTION,
                new PopupModel("Error", "Sesión caducada"), null));
        assertEquals("com.elroro.coreui.errorhandling.TimeOutActivity",
                shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        assertTrue(host.isFinishing());
    }
}

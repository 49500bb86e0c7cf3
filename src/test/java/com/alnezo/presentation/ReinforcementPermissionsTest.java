/*
 * Exercises the permission screens with a BankSession opened and Koin initialized on the
 * Robolectric application before each test, and the session closed after. In the first test, the
 * ReinforcementPermissionsActivity started by the deep-link action must finish when CAMERA is
 * already granted. In the second, DeniedPermissionHandler opens DeniedPermissionActivity for a
 * result; the test grants the permission while that screen is stopped, then hands its result back
 * to the caller so the callback sees true. In the third, the view model is built directly with a
 * recording proxy repository and a recording report lambda; a fingerprint dismissal and a
 * never-show choice must reach the repository while no report is sent.
 */
package com.alnezo.presentation;

import android.app.Application;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import androidx.appcompat.app.AppCompatActivity;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import api.Result;
import app.di2.KoinHelper;
import app.navigation.ReinforcementPermissionsAction;
import app.permissions.map.SendReinforcementSelection;
import app.permissions.repository.PermissionRepository;
import bankserver.BankSession;
import es.caixagalicia.activamovil.R;
import handler.DeniedPermissionHandler;
import permissions.viewmodel.ReinforcementPermissionsViewModel;
import permissions.viewmodel.ViewModelState;
import presentation.mapper.ExecutionScopes;

/**
 * The permission screens as the app opens them: the reinforcement screen a deep link starts
 * (ReinforcementPermissionsAction) closes at once for a permission already granted; a permission
 * Dexter reports denied opens the denied-permission screen, whose answer goes back to the caller;
 * and the choices of a fingerprint reinforcement not opened from a deep link stay on the device.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ReinforcementPermissionsTest {

    private BankSession bank;

    @Before
    public void startTheStandIn() throws Exception {
        bank = new BankSession();
        // Koin is initialized with the same application object Robolectric gives the screens built
        // later in each test.
        KoinHelper.initKoin(RuntimeEnvironment.getApplication());
    }

    @After
    public void stop() {
        bank.close();
    }

    /**
     * Idles the main looper first, so any start the launch posted has been recorded before the
     * next started intent is taken. It always builds ReinforcementPermissionsActivity from that
     * intent, whatever component the intent names.
     */
    private static Activity started(Activity from) {
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(ReinforcementPermissionsActivity.class, next).setup().get();
    }

    @Test
    public void aGrantedPermissionClosesTheReinforcementAtOnce() {
        // The grant comes before the launch, so the screen finds the permission already held when
        // it starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        new ReinforcementPermissionsAction(host, PermissionType.CAMERA).launch();
        assertTrue(started(host).isFinishing());
    }

    @Test
    public void aDeniedPermissionOpensTheDeniedScreenAndItsAnswerGoesBack() {
        AppCompatActivity caller = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        AtomicReference<Boolean> granted = new AtomicReference<>();
        // The callback is a Kotlin function returning Unit, hence the Unit.INSTANCE return. It
        // stores the answer for the final assertion.
        DeniedPermissionHandler.onPermissionDenied(caller, ExecutionScopes.FirstPermission.INSTANCE, g -> {
            granted.set(g);
            return kotlin.Unit.INSTANCE;
        });
        // The handler starts the screen for a result. The same intent is reused later to route
        // that result back.
        Intent opened = shadowOf(caller).getNextStartedActivityForResult().intent;
        assertEquals(DeniedPermissionActivity.class.getName(), opened.getComponent().getClassName());

        // the customer goes to the settings, grants the camera and comes back
        ActivityController<DeniedPermissionActivity> denied = Robolectric.buildActivity(DeniedPermissionActivity.class, opened).setup();
        assertTrue(((TextView) denied.get().findViewById(R.id.permissionName)).getText().toString().contains("Camara"));
        denied.get().findViewById(R.id.settingsButton).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Pausing and stopping, then starting again, models the trip to settings and back. The
        // grant made in between is what the restarted screen finds, so it finishes with RESULT_OK.
        denied.pause().stop().start();
        assertTrue(denied.get().isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(denied.get()).getResultCode());

        // Robolectric does not deliver the result by itself. receiveResult hands the caller the
        // denied screen's code and intent, which triggers the stored callback.
        shadowOf(caller).receiveResult(opened, shadowOf(denied.get()).getResultCode(), shadowOf(denied.get()).getResultIntent());
        assertEquals(Boolean.TRUE, granted.get());
    }

    @Test
    public void theChoicesOfAFingerprintReinforcementNotFromADeepLinkStayOnTheDevice() {
        List<String> calls = new ArrayList<>();
        // Every repository method called is recorded by name. Methods returning boolean answer
        // true, others null.
        PermissionRepository device = (PermissionRepository) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{PermissionRepository.class}, (p, m, a) -> {
                    calls.add(m.getName());
                    return m.getReturnType() == boolean.class ? Boolean.TRUE : null;
                });
        // The report lambda writes into the same list, so one list shows both the repository calls
        // and whether any report was sent.
        SendReinforcementSelection report = new SendReinforcementSelection((selection, deviceId) -> {
            calls.add("report");
            return new Result.Response2<>("OK");
        }, device);
        ReinforcementPermissionsViewModel viewModel = new ReinforcementPermissionsViewModel(false, device, report);
        viewModel.setPermission(PermissionType.FINGERPRINT);

        // Dismissing alone emits DismissState, read from the content of the current value.
        viewModel.dismiss();
        assertEquals(ViewModelState.DismissState.INSTANCE, viewModel.getSelectedOption().getValue().getContent());
        viewModel.setNeverShow();
        // After setNeverShow, optionSelected moves to SetupRequiredState. Both repository calls
        // are recorded while "report" is absent.
        viewModel.optionSelected();
        assertEquals(ViewModelState.SetupRequiredState.INSTANCE, viewModel.getSelectedOption().getValue().getContent());
        assertTrue(calls.contains("setFingerprintReinforcementLater"));
        assertTrue(calls.contains("setDoNotShowFingerprintReinforcementAgain"));
        assertTrue(!calls.contains("report"));
    }
}

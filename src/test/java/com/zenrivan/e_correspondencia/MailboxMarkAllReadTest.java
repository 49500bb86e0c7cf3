/*
 * A Robolectric test run on a signed-in AppSession. The home is built from the session's home
 * intent, its badge is read, and its mailbox button opens the mailbox. The home is then paused and
 * stopped while the mailbox runs the menu item, and restarted afterwards so the badge can be read
 * again. The badge TextView captured at the start is read before and after, so the check depends
 * on the home keeping the same view across stop and restart.
 */
package com.zenrivan.e_correspondencia;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.chat.ChatHelper;
import app.documents.NotificationData;
import es.allatro.bancamovil.home.AlternativeHomeActivity;
import es.caixagalicia.activamovil.R;
import testsupport.AppSession;
import testsupport.Mailbox;

/**
 * The mailbox's "mark all read" as a signed-in customer uses it: from the home's mailbox button, the
 * mailbox toolbar's menu item marks every message read at the bank, and back on the home the badge
 * counts no unread message (only the manager chat's).
 */
@RunWith(RobolectricTestRunner.class)
public class MailboxMarkAllReadTest {

    private AppSession session;

    @Before
    public void signIn() throws Exception {
        session = AppSession.signIn();
    }

    @After
    public void close() {
        session.close();
    }

    @Test
    public void theMailboxsMenuMarksEveryMessageReadAndTheHomesBadgeDropsThem() throws Exception {
        // The home is built from the session's prepared home intent and kept as a controller so
        // its lifecycle can be driven by hand later.
        ActivityController<AlternativeHomeActivity> home = Robolectric.buildActivity(AlternativeHomeActivity.class, session.home).setup();
        while (shadowOf(home.get()).getNextStartedActivity() != null) ;
        TextView badge = session.waitFor(() -> home.get().findViewById(R.id.txtNotifCount));
        // one unread message ("Extracto febrero") besides the chat's
        session.waitFor(() -> badge.getText().toString().equals(String.valueOf(1 + ChatHelper.getDefaultInstance().countPendingMessages())));

        home.get().findViewById(R.id.btnNotificaciones).performClick();
        Intent opened = session.waitFor(() -> shadowOf(home.get()).getNextStartedActivity());
        // The home is paused and stopped as a device would do when the mailbox covers it, so the
        // restart below runs its return path.
        home.pause().stop();
        ECorrespondenciaActivity mailbox = Robolectric.buildActivity(ECorrespondenciaActivity.class, opened).setup().get();
        Mailbox.loaded(mailbox);
        Toolbar toolbar = (Toolbar) AppSession.shown(mailbox, R.id.toolbar, 0);
        assertTrue(toolbar.getMenu().performIdentifierAction(R.id.marcar_todos_leido_menu, 0));
        // Non-message items pass the first test of the check, so only NotificationData items must
        // all report read.
        session.waitFor(() -> mailbox.listFragment.getAdapter().getItems().stream()
                .allMatch(item -> !(item instanceof NotificationData) || ((NotificationData) item).isLeido()));

        mailbox.onBackPressed();
        assertTrue(mailbox.isFinishing());
        // Restarting and resuming the home is what makes it refresh the badge once the mailbox has
        // closed.
        home.restart().resume();
        // Only the chat's pending count is left; with two chat messages the badge reads "2".
        session.waitFor(() -> badge.getText().toString().equals(String.valueOf(ChatHelper.getDefaultInstance().countPendingMessages())));
    }
}

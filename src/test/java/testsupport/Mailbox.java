package testsupport;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zenrivan.e_correspondencia.ECorrespondenciaActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.function.Predicate;

import app.documents.MessageItem;
import bankserver.BankSession;
import buzon.subida.ECorrespondenciaAction;
import es.caixagalicia.activamovil.R;
import evnotec.inbox.InboxAdapter;
import evnotec.inbox.MessageViewHolder;

/** The mailbox list as a customer uses it: opened as the home's mailbox button opens it, its rows scrolled to and tapped. */
public final class Mailbox {

    private Mailbox() {
    }

    /** The mailbox the home's button opens (ECorrespondenciaAction), once its list is loaded. */
    public static ActivityController<ECorrespondenciaActivity> open() throws InterruptedException {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        new ECorrespondenciaAction(home).execute();
        ActivityController<ECorrespondenciaActivity> mailbox = Robolectric.buildActivity(ECorrespondenciaActivity.class,
                shadowOf(home).getNextStartedActivity()).setup();
        loaded(mailbox.get());
        return mailbox;
    }

    /** The list, once the bank's answer fills it. */
    public static RecyclerView loaded(Activity mailbox) throws InterruptedException {
        BankSession.until(() -> mailbox.findViewById(R.id.rv_correspondencia) instanceof RecyclerView
                && ((RecyclerView) mailbox.findViewById(R.id.rv_correspondencia)).getAdapter() != null
                && ((RecyclerView) mailbox.findViewById(R.id.rv_correspondencia)).getAdapter().getItemCount() > 5);
        return mailbox.findViewById(R.id.rv_correspondencia);
    }

    /** The row of the first item that matches, scrolled into view. */
    public static MessageViewHolder row(Activity mailbox, Predicate<MessageItem> which) throws InterruptedException {
        RecyclerView list = loaded(mailbox);
        List<MessageItem> items = ((InboxAdapter) list.getAdapter()).getItems();
        int pos = -1;
        for (int i = items.size() - 1; i >= 0; i--) if (which.test(items.get(i))) pos = i;
        assertTrue("not listed", pos >= 0);
        list.scrollToPosition(pos);
        int at = pos;
        BankSession.until(() -> list.findViewHolderForAdapterPosition(at) != null);
        return (MessageViewHolder) list.findViewHolderForAdapterPosition(at);
    }

    /** Taps the row of the first item that matches and gives the screen it starts. */
    public static Intent tap(Activity mailbox, Predicate<MessageItem> which) throws InterruptedException {
        MessageViewHolder row = row(mailbox, which);
        View target = row.rootView != null && row.rootView.hasOnClickListeners() ? row.rootView : row.itemView;
        target.performClick();
        Intent[] next = new Intent[1];
        BankSession.until(() -> next[0] != null || (next[0] = shadowOf(mailbox).getNextStartedActivity()) != null);
        return next[0];
    }
}

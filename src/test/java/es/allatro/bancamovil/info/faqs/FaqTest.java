package es.allatro.bancamovil.info.faqs;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import es.caixagalicia.activamovil.R;
import testsupport.AppSession;

/**
 * Help (FAQ) as the privacy screen's help button opens it (no extras): the most viewed answers come from the help API
 * of the bank stand-in, a tapped one is shown, and rating it useful reaches the help API.
 */
@RunWith(RobolectricTestRunner.class)
public class FaqTest {

    private AppSession session;

    @Before
    public void startTheStandIn() throws Exception {
        session = AppSession.standIn();
    }

    @After
    public void stop() {
        session.close();
    }

    @Test
    public void popularAnswersOpenAndTheirRatingReachesTheHelpApi() throws Exception {
        FaqActivity activity = Robolectric.buildActivity(FaqActivity.class).setup().get();
        session.waitFor(() -> activity.getFaqs() != null && activity.findViewById(R.id.resultsContainer) != null);
        // most viewed first
        assertEquals("Como hago una transferencia", activity.getFaqs()[0].getTitle());

        RecyclerView list = activity.findViewById(R.id.resultsContainer);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        session.waitFor(() -> activity.findViewById(R.id.tv_respuesta) != null);
        assertEquals("Como hago una transferencia", ((TextView) activity.findViewById(R.id.tv_titulo)).getText().toString());

        activity.findViewById(R.id.bt_respuesta_si).performClick();
        Map<String, Object> first = session.server.store().list("faq").get(0);
        session.waitFor(() -> Integer.valueOf(1).equals(first.get("rating")));
    }
}
